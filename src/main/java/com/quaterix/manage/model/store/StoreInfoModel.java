/*
 * Holds a store's settings: its manager, its name, logo and banner images, a location on four
 * levels given as both ids and names, a street address with coordinates, a contact number, an
 * introduction, a voice switch and an open-or-closed switch, and opening hours. All fields are
 * private with getters only, so code outside the class reads them but cannot change them.
 */
package com.quaterix.manage.model.store;

/**
 * 门店设置:门店资料。audio_open 1 为开启语音;operating_state 0 为营业、1 为休息
 */
public class StoreInfoModel {

    private HasOneMember has_one_member;
    private String store_name;
    private String thumb;
    private String banner_thumb;
    /**
     * The location uses four ids, from province down to street, each paired with a name field
     * below; unlike the member profile, it goes down to the street level.
     */
    private int province_id;
    private int city_id;
    private int district_id;
    private int street_id;
    private String province_name;
    private String city_name;
    private String district_name;
    private String street_name;
    private String address;
    /**
     * Longitude and latitude are strings, so any map or distance code must parse them before use.
     */
    private String longitude;
    private String latitude;
    private String mobile;
    private String store_introduce;
    /**
     * Both switches are int codes rather than booleans, so callers compare them with the numbers
     * given in the class comment.
     */
    private int audio_open;
    private int operating_state;
    /**
     * The opening hours are two plain strings, start and end, and no time format is enforced in
     * this class.
     */
    private String business_hours_start;
    private String business_hours_end;

    public HasOneMember getHas_one_member() {
        return has_one_member;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getBanner_thumb() {
        return banner_thumb;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public int getStreet_id() {
        return street_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getStreet_name() {
        return street_name;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStore_introduce() {
        return store_introduce;
    }

    public int getAudio_open() {
        return audio_open;
    }

    public int getOperating_state() {
        return operating_state;
    }

    public String getBusiness_hours_start() {
        return business_hours_start;
    }

    public String getBusiness_hours_end() {
        return business_hours_end;
    }
}
