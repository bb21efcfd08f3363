/*
 * Pairs one WithdrawPostTotalModel summary with a list of WithdrawModel entries. Both start null,
 * the getters return the stored references unchanged, and toString nests the output of each part's
 * own toString.
 */
package com.quaterix.manage.model.withdraw;

import java.util.List;

public class WithdrawPostModel {

    private WithdrawPostTotalModel total;
    private List<WithdrawModel> withdrawal;

    public WithdrawPostTotalModel getTotal() {
        return total;
    }

    public void setTotal(WithdrawPostTotalModel total) {
        this.total = total;
    }

    public List<WithdrawModel> getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(List<WithdrawModel> withdrawal) {
        this.withdrawal = withdrawal;
    }

    @Override
    public String toString() {
        return "WithdrawPostModel{" +
                "total=" + total +
                ", withdrawal=" + withdrawal +
                '}';
    }
}
