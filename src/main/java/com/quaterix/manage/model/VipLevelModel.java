/*
 * Holds one member level, its id and display name, with both getters and setters; it is
 * Serializable, so Java serialization can write it.
 */
package com.quaterix.manage.model;

import java.io.Serializable;

/**
 * description: 会员等级
 */
public class VipLevelModel implements Serializable {

    private int id;
    private String level_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }
}
