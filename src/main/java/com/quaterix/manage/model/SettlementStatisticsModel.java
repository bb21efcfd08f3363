/*
 * Holds one row of store settlement statistics, a title and a value, both strings set by the
 * constructor and never changed afterwards.
 */
package com.quaterix.manage.model;

/**
 * 门店结算统计的一行:名称与数值
 */
public class SettlementStatisticsModel {

    private String titleName;
    private String value;

    public SettlementStatisticsModel(String titleName, String value) {
        this.titleName = titleName;
        this.value = value;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getValue() {
        return value;
    }
}
