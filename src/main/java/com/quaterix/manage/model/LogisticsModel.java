/*
 * Carries one shipment's details as five strings plus a list of LogisticsInfoModel entries under
 * data. Every field has a plain getter and setter with no checks, so any field may be null.
 * getData returns the stored list reference itself, so a caller that edits that list changes this
 * model too.
 */
package com.quaterix.manage.model;

import java.util.List;

public class LogisticsModel {

    private String express_sn;
    private String company_name;
    private String thumb;
    private String tel;
    private String status_name;

    /**
     * Holds whatever list the setter received; no code here fills, copies or sorts it.
     */
    private List<LogisticsInfoModel> data;


    public String getExpress_sn() {
        return express_sn;
    }

    public void setExpress_sn(String express_sn) {
        this.express_sn = express_sn;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public List<LogisticsInfoModel> getData() {
        return data;
    }

    public void setData(List<LogisticsInfoModel> data) {
        this.data = data;
    }

    /**
     * The list is printed through its own toString, so each entry's format appears inside the
     * output.
     */
    @Override
    public String toString() {
        return "LogisticsModel{" +
                "express_sn='" + express_sn + '\'' +
                ", company_name='" + company_name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tel='" + tel + '\'' +
                ", status_name='" + status_name + '\'' +
                ", data=" + data +
                '}';
    }
}
