/*
 * Holds a district, the last level of the region tree: v is its id and n its name, and it has no
 * child list.
 */
package com.quaterix.manage.model.district;

import java.io.Serializable;

/**
 * 地区第三级(区县):v 为id,n 为名称
 */
public class Address3Model implements Serializable {

    private int v;
    private String n;

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }
}
