/*
 * Wraps one page of cashier commission rows in the list named data.
 */
package com.quaterix.manage.model.cashierUnitInfo;

import java.util.List;

/**
 * 收银台提成明细的一页
 */
public class CashierUnitInfoPageModel {

    private List<CashierUnitInfoModel> data;

    public List<CashierUnitInfoModel> getData() {
        return data;
    }
}
