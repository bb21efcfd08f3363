/*
 * Holds one street under a district: its id, and its name in the areaname field, both read-only.
 */
package com.quaterix.manage.model.district;

import java.io.Serializable;

/**
 * 区县下的街道
 */
public class StreetModel implements Serializable {

    private int id;
    private String areaname;

    public int getId() {
        return id;
    }

    public String getAreaname() {
        return areaname;
    }
}
