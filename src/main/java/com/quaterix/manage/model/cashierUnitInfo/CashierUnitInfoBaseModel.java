/*
 * Wraps one CashierUnitInfoPageModel under the property data, with a plain getter and setter and a
 * toString that embeds the page model's own text.
 */
package com.quaterix.manage.model.cashierUnitInfo;

/**
 * description: 收银台-事项item信息
 */
public class CashierUnitInfoBaseModel {

    private CashierUnitInfoPageModel data;

    public CashierUnitInfoPageModel getData() {
        return data;
    }

    public void setData(CashierUnitInfoPageModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CashierUnitInfoBaseModel{" +
                "data=" + data +
                '}';
    }
}
