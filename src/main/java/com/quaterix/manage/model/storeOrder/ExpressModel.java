/*
 * Holds one courier company, a display name and a code, both read-only.
 */
package com.quaterix.manage.model.storeOrder;

import java.io.Serializable;

/**
 * 快递公司:名称与编码
 */
public class ExpressModel implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
