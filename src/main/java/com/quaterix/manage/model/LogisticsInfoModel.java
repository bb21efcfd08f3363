/*
 * Holds one tracking entry: its text and its time, both as strings and read-only.
 */
package com.quaterix.manage.model;

/**
 * 物流轨迹的一条:内容与时间
 */
public class LogisticsInfoModel {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }
}
