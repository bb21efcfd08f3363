/*
 * Defines five public string constants, "0" through "4", for other code to share as keys.
 */
package com.quaterix.manage.receiver;


public class MessageReceiver {
    public static final String PARA_0 = "0";
    public static final String PARA_1 = "1";
    public static final String PARA_2 = "2";
    public static final String PARA_3 = "3";
    public static final String PARA_4 = "4";

}
