/*
 * Holds one withdrawal method: the label to show and the value to submit.
 */
package com.quaterix.manage.model.withdraw;

/**
 * description: 提现方式(名称, 提交的值)
 */
public class WithdrawBtnModel {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
