/*
 * Holds a member's profile for the my-info screen: identity, mobile, gender code, birthday, payout
 * accounts, a region and a free-text address. The region is given twice, as numeric ids and as
 * names. Every field is private with only a getter, so code outside the class can read but not
 * change it.
 */
package com.quaterix.manage.model;

/**
 * 我的信息:会员资料。gender 0 保密、1 男、2 女;province、city、area 为地区id
 */
public class UserInfoModel {

    private int uid;
    private String realname;
    private String mobile;
    private int gender;
    private String birthday;
    private String wechat;
    private String alipay;
    private String alipay_name;
    /**
     * Each region level has an id field here and a name field below; the two are separate fields
     * read independently, with nothing in this class tying one to the other.
     */
    private int province;
    private int city;
    private int area;
    private String province_name;
    private String city_name;
    private String area_name;
    private String address;

    public int getUid() {
        return uid;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWechat() {
        return wechat;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAddress() {
        return address;
    }
}
