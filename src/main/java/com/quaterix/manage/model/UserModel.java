/*
 * Holds the token returned on login, read through its one getter.
 */
package com.quaterix.manage.model;

/**
 * 登录返回的用户信息
 */
public class UserModel {

    private String token;

    public String getToken() {
        return token;
    }
}
