/*
 * Holds one coupon record as a mutable bean of twenty-one fields, each read and written through a
 * plain getter and setter that stores or returns the value unchanged, with no validation and no
 * derived values. Counts, flags and limits are ints, while the name, the time_start and time_end
 * values and the deduct and discount values are Strings, so no parsing or arithmetic happens here.
 * toString dumps every field for logging.
 */
package com.quaterix.manage.model.coupon;

import java.io.Serializable;

/**
 * description: 优惠券
 */
public class CouponsModel implements Serializable {

    /**
     * Until set, the int fields read 0 and the String fields read null, so an unset int field
     * cannot be told apart from one explicitly set to 0.
     */
    private int id;
    private String name;
    private int display_order;
    private int status;
    /**
     * enough is an int here but a String in CouponsPostModel, so copying between the two needs a
     * parse or format step, for example "100" to 100 and back.
     */
    private int enough;
    private int level_limit;
    private int time_limit;
    private int time_days;
    /**
     * time_start and time_end are stored as given, with no parsing and no check that one comes
     * before the other.
     */
    private String time_start;
    private String time_end;
    private int is_complex;
    private int coupon_method;
    /**
     * deduct and discount are kept as text; any calculation with them has to parse them first, and
     * the setters accept any string, including null.
     */
    private String deduct;
    private String discount;
    private int use_type;
    private int get_type;
    private int get_max;
    private int total;
    /**
     * usetotal, lasttotal and gettotal appear only on this model, not on CouponsPostModel; nothing
     * here derives them from total or from each other, so each holds whatever was last set.
     */
    private int usetotal;
    private int lasttotal;
    private int gettotal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessor names keep the underscore, so bean-style property naming yields display_order,
     * the same as the field; renaming a getter or setter changes that property name.
     */
    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnough() {
        return enough;
    }

    public void setEnough(int enough) {
        this.enough = enough;
    }

    public int getLevel_limit() {
        return level_limit;
    }

    public void setLevel_limit(int level_limit) {
        this.level_limit = level_limit;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getTime_days() {
        return time_days;
    }

    public void setTime_days(int time_days) {
        this.time_days = time_days;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public int getIs_complex() {
        return is_complex;
    }

    public void setIs_complex(int is_complex) {
        this.is_complex = is_complex;
    }

    public int getCoupon_method() {
        return coupon_method;
    }

    public void setCoupon_method(int coupon_method) {
        this.coupon_method = coupon_method;
    }

    public String getDeduct() {
        return deduct;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getGet_max() {
        return get_max;
    }

    public void setGet_max(int get_max) {
        this.get_max = get_max;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUsetotal() {
        return usetotal;
    }

    public void setUsetotal(int usetotal) {
        this.usetotal = usetotal;
    }

    public int getLasttotal() {
        return lasttotal;
    }

    public void setLasttotal(int lasttotal) {
        this.lasttotal = lasttotal;
    }

    public int getGettotal() {
        return gettotal;
    }

    public void setGettotal(int gettotal) {
        this.gettotal = gettotal;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare, so an unset name
        // prints as name='null' and an unset total as total=0.
        return "CouponsModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", display_order=" + display_order +
                ", status=" + status +
                ", enough=" + enough +
                ", level_limit=" + level_limit +
                ", time_limit=" + time_limit +
                ", time_days=" + time_days +
                ", time_start='" + time_start + '\'' +
                ", time_end='" + time_end + '\'' +
                ", is_complex=" + is_complex +
                ", coupon_method=" + coupon_method +
                ", deduct='" + deduct + '\'' +
                ", discount='" + discount + '\'' +
                ", use_type=" + use_type +
                ", get_type=" + get_type +
                ", get_max=" + get_max +
                ", total=" + total +
                ", usetotal=" + usetotal +
                ", lasttotal=" + lasttotal +
                ", gettotal=" + gettotal +
                '}';
    }
}
