/*
 * Holds the store manager's nickname and mobile number, as nested inside the store settings.
 */
package com.quaterix.manage.model.store;

/**
 * 门店的店长(会员)
 */
public class HasOneMember {

    private String nickname;
    private String mobile;

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}
