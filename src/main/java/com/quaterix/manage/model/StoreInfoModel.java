/*
 * Carries a store's thumbnail, name and full address as three strings with plain accessors and a
 * toString that prints all three in quotes. Setters accept any value without checks and getters
 * return it unchanged. An unset field therefore stays null and prints as 'null'.
 */
package com.quaterix.manage.model;

public class StoreInfoModel {

    private String store_thumb;
    private String store_name;
    private String full_address;


    public String getStore_thumb() {
        return store_thumb;
    }

    public void setStore_thumb(String store_thumb) {
        this.store_thumb = store_thumb;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    @Override
    public String toString() {
        return "StoreInfoModel{" +
                "store_thumb='" + store_thumb + '\'' +
                ", store_name='" + store_name + '\'' +
                ", full_address='" + full_address + '\'' +
                '}';
    }
}
