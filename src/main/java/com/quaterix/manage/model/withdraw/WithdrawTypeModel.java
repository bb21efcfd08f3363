/*
 * Groups four WithdrawBtnModel values under the names balance, wechat, alipay and manual, each set
 * and read on its own. A slot left unset stays null, so callers must check for null before using
 * it, and toString prints such a slot as null.
 */
package com.quaterix.manage.model.withdraw;

public class WithdrawTypeModel {

    private WithdrawBtnModel balance;
    private WithdrawBtnModel wechat;
    private WithdrawBtnModel alipay;
    private WithdrawBtnModel manual;

    public WithdrawBtnModel getBalance() {
        return balance;
    }

    public void setBalance(WithdrawBtnModel balance) {
        this.balance = balance;
    }

    public WithdrawBtnModel getWechat() {
        return wechat;
    }

    public void setWechat(WithdrawBtnModel wechat) {
        this.wechat = wechat;
    }

    public WithdrawBtnModel getAlipay() {
        return alipay;
    }

    public void setAlipay(WithdrawBtnModel alipay) {
        this.alipay = alipay;
    }

    public WithdrawBtnModel getManual() {
        return manual;
    }

    public void setManual(WithdrawBtnModel manual) {
        this.manual = manual;
    }

    @Override
    public String toString() {
        // Each slot's text comes from that WithdrawBtnModel's own toString, in the order balance,
        // wechat, alipay, manual.
        return "WithdrawTypeModel{" +
                "balance=" + balance +
                ", wechat=" + wechat +
                ", alipay=" + alipay +
                ", manual=" + manual +
                '}';
    }
}
