/*
 * Gathers the scalar coupon settings and three lists of related CouponsInfoGoodsModel,
 * CouponsInfoCategoryModel and VipLevelModel entries into one mutable bean, each field reached
 * through a plain getter and setter with no checks. It carries most of CouponsModel's fields but
 * not its usetotal, lasttotal and gettotal counters, and it holds enough as a String rather than
 * an int. toString renders every field, printing each list through the list's own toString.
 */
package com.quaterix.manage.model.coupon;

import com.quaterix.manage.model.VipLevelModel;

import java.util.List;

/**
 * description: 创建优惠券传递数据
 */
public class CouponsPostModel {

    /**
     * id starts at 0 and the bean gives 0 no special meaning; any meaning for an unset id comes
     * from the code that reads it.
     */
    private int id;
    private String name;
    private int get_type;
    private int level_limit;
    private int get_max;
    private int use_type;
    /**
     * The setter stores any string without checking that it holds a number, so a value such as
     * "100" must be parsed by whoever uses it.
     */
    private String enough;
    private int time_limit;
    private int time_days;
    private String time_start;
    private String time_end;
    private int coupon_method;
    /**
     * discount and deduct are both free text here; this bean does not check which of them applies
     * for a given coupon_method.
     */
    private String discount;
    private String deduct;
    private int total;
    private int status;
    private int display_order;
    private int is_complex;
    /**
     * All three lists start as null, not empty, so code that loops over them must handle a bean
     * where a list was never set.
     */
    private List<CouponsInfoGoodsModel> goods;
    private List<CouponsInfoCategoryModel> category;
    private List<VipLevelModel> memberLevels;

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

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getLevel_limit() {
        return level_limit;
    }

    public void setLevel_limit(int level_limit) {
        this.level_limit = level_limit;
    }

    public int getGet_max() {
        return get_max;
    }

    public void setGet_max(int get_max) {
        this.get_max = get_max;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public String getEnough() {
        return enough;
    }

    public void setEnough(String enough) {
        this.enough = enough;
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

    public int getCoupon_method() {
        return coupon_method;
    }

    public void setCoupon_method(int coupon_method) {
        this.coupon_method = coupon_method;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDeduct() {
        return deduct;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public int getIs_complex() {
        return is_complex;
    }

    public void setIs_complex(int is_complex) {
        this.is_complex = is_complex;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean and in
     * its toString.
     */
    public List<CouponsInfoGoodsModel> getGoods() {
        return goods;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list by the caller are seen
     * here too.
     */
    public void setGoods(List<CouponsInfoGoodsModel> goods) {
        this.goods = goods;
    }

    public List<CouponsInfoCategoryModel> getCategory() {
        return category;
    }

    public void setCategory(List<CouponsInfoCategoryModel> category) {
        this.category = category;
    }

    /**
     * memberLevels is camelCase unlike the other properties, so its bean property name is
     * memberLevels rather than an underscore form.
     */
    public List<VipLevelModel> getMemberLevels() {
        return memberLevels;
    }

    public void setMemberLevels(List<VipLevelModel> memberLevels) {
        this.memberLevels = memberLevels;
    }

    @Override
    public String toString() {
        // Lists print through their elements' toString, and a list never set prints as null rather
        // than [].
        return "CouponsPostModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", get_type=" + get_type +
                ", level_limit=" + level_limit +
                ", get_max=" + get_max +
                ", use_type=" + use_type +
                ", enough='" + enough + '\'' +
                ", time_limit=" + time_limit +
                ", time_days=" + time_days +
                ", time_start='" + time_start + '\'' +
                ", time_end='" + time_end + '\'' +
                ", coupon_method=" + coupon_method +
                ", discount='" + discount + '\'' +
                ", deduct='" + deduct + '\'' +
                ", total=" + total +
                ", status=" + status +
                ", display_order=" + display_order +
                ", is_complex=" + is_complex +
                ", goods=" + goods +
                ", category=" + category +
                ", memberLevels=" + memberLevels +
                '}';
    }
}
