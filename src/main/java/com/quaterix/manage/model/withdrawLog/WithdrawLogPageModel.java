/*
 * Wraps one page of withdrawal records in the list named data.
 */
package com.quaterix.manage.model.withdrawLog;

import java.util.List;

/**
 * description: 提现记录(一页)
 */
public class WithdrawLogPageModel {

    private List<WithdrawLogModel> data;

    public List<WithdrawLogModel> getData() {
        return data;
    }
}
