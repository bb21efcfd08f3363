/*
 * Wraps the withdrawable income entries in the list named data.
 */
package com.quaterix.manage.model.withdraw;

import java.util.List;

/**
 * description: 可提现收入列表
 */
public class WithdrawBaseModel {

    private List<WithdrawModel> data;

    public List<WithdrawModel> getData() {
        return data;
    }
}
