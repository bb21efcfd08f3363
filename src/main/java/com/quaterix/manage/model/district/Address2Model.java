/*
 * Holds a city in the region tree: v is its id, n its name and c its districts. The province above
 * it uses the same v, n, c naming, and c has a getter but no setter.
 */
package com.quaterix.manage.model.district;

import java.io.Serializable;
import java.util.List;

/**
 * 地区第二级(市):v 为id,n 为名称,c 为下一级(区县)
 */
public class Address2Model implements Serializable {

    private int v;
    private String n;
    private List<Address3Model> c;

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

    public List<Address3Model> getC() {
        return c;
    }
}
