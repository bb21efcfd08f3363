/*
 * Carries a withdrawal total as two float amounts and a pay_way text, all stored as set without
 * any check; the floats start at 0.0 and pay_way at null.
 */
package com.quaterix.manage.model.withdraw;

public class WithdrawPostTotalModel {

    /**
     * toString prints these floats through Float.toString, so setAmounts(12.5f) shows
     * amounts=12.5.
     */
    private float amounts;
    private float poundage;
    private String pay_way;

    public float getAmounts() {
        return amounts;
    }

    public void setAmounts(float amounts) {
        this.amounts = amounts;
    }

    public float getPoundage() {
        return poundage;
    }

    public void setPoundage(float poundage) {
        this.poundage = poundage;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    @Override
    public String toString() {
        return "WithdrawPostTotalModel{" +
                "amounts=" + amounts +
                ", poundage=" + poundage +
                ", pay_way='" + pay_way + '\'' +
                '}';
    }
}
