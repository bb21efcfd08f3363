/*
 * Response envelope holding a message, an integer result code and the payload kept as a raw
 * string.
 */
package com.quaterix.manage.model;

public class BaseModel {
    public String msg;
    public int result;
    public String data;

    @Override
    public String toString() {
        return "BaseModel{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
