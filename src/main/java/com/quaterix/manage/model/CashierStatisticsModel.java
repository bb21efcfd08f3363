/*
 * Groups two StatisticsBaseModel values, today and all, behind plain getters and setters. Both
 * fields stay null until set, and toString prints each one through that class's own toString.
 */
package com.quaterix.manage.model;

public class CashierStatisticsModel {

    private StatisticsBaseModel today;

    private StatisticsBaseModel all;

    public StatisticsBaseModel getToday() {
        return today;
    }

    public void setToday(StatisticsBaseModel today) {
        this.today = today;
    }

    public StatisticsBaseModel getAll() {
        return all;
    }

    public void setAll(StatisticsBaseModel all) {
        this.all = all;
    }

    @Override
    public String toString() {
        return "CashierStatisticsModel{" +
                "today=" + today +
                ", all=" + all +
                '}';
    }
}
