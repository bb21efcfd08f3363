/*
 * Holds one withdrawal record as read-only strings: its number, request time, requested and
 * actually received amounts, and the method and status as display names rather than codes.
 */
package com.quaterix.manage.model.withdrawLog;

/**
 * description: 提现记录
 */
public class WithdrawLogModel {

    private String withdraw_sn; //提现单号
    private String created_at; //申请时间
    /**
     * Both amounts are text, so any difference between them must be computed after parsing.
     */
    private String amounts; //提现金额
    private String actual_amounts; //实际到账
    private String pay_way_name; //提现方式
    private String status_name; //状态

    public String getWithdraw_sn() {
        return withdraw_sn;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAmounts() {
        return amounts;
    }

    public String getActual_amounts() {
        return actual_amounts;
    }

    public String getPay_way_name() {
        return pay_way_name;
    }

    public String getStatus_name() {
        return status_name;
    }
}
