/*
 * Holds the preferences file name and the keys under which SpImp saves each value.
 */
package com.quaterix.manage.sp;


public class SpPublic {

    public static final String SP_NAME = "data";
    public static final String USER_MODEL = "user_model";
    public static final String TOKEN = "token";
    public static final String STORE_INFO = "storeInfo";
    public static final String EXPRESS_INFO = "expressInfo";
    public static final String PUSH_TOKEN = "pushToken";
}
