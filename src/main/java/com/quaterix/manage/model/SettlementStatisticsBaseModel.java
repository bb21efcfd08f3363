/*
 * Holds one settlement summary as twenty-one string fields, each with a plain getter and setter
 * and no validation, plus a toString that prints all of them. Money amounts, counts, rewards,
 * deductions and the score all arrive and stay as text, so nothing here adds, compares or formats
 * them. A caller that needs numbers must parse them itself and decide how to handle null or
 * non-numeric text.
 */
package com.quaterix.manage.model;

public class SettlementStatisticsBaseModel {


    private String full_address; //上门地址
    private String order_price; //订单总价
    private String order_total; //订单件数
    /**
     * Kept as text like every other field, so ids must be compared with equals, not ==.
     */
    private String id;
    private String validity_status_name; //确认状态
    private String deduct_coupon; //优惠券抵扣
    private String remard_buyer_love; //奖励消费者爱心值
    private String dispatch; //运费
    private String remard_store_point; //奖励店铺积分
    private String remard_store_love; //奖励店铺爱心值
    private String love_name; //爱心名称
    private String cashier_id; //用户id
    private String receivable_price; //实收金额
    private String deduct_love; //爱心币抵扣
    private String finish_withdraw; //到账佣金
    private String remard_buyer_point; //奖励消费者积分
    private String remard_buyer_coupon; //奖励优惠券
    private String is_open_love; //是否开启爱心币
    private String deduct_point; //积分抵扣
    private String average_score; //平均评分
    private String not_withdraw; //未到账佣金

    /**
     * Accessors are grouped by meaning rather than declaration order; each setter overwrites
     * without checks, so passing null clears a value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    /**
     * Receivable price and order price are stored independently; no code here keeps them
     * consistent with the deduction fields.
     */
    public String getReceivable_price() {
        return receivable_price;
    }

    public void setReceivable_price(String receivable_price) {
        this.receivable_price = receivable_price;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    /**
     * Settled and pending commission are separate strings, and any total is the caller's job; for
     * example, new BigDecimal("10.00").add(new BigDecimal("2.50")) gives 12.50.
     */
    public String getFinish_withdraw() {
        return finish_withdraw;
    }

    public void setFinish_withdraw(String finish_withdraw) {
        this.finish_withdraw = finish_withdraw;
    }

    public String getNot_withdraw() {
        return not_withdraw;
    }

    public void setNot_withdraw(String not_withdraw) {
        this.not_withdraw = not_withdraw;
    }

    /**
     * None of the five reward values below shares a total or a unit here; each is returned exactly
     * as it was stored.
     */
    public String getRemard_buyer_point() {
        return remard_buyer_point;
    }

    public void setRemard_buyer_point(String remard_buyer_point) {
        this.remard_buyer_point = remard_buyer_point;
    }

    public String getRemard_buyer_love() {
        return remard_buyer_love;
    }

    public void setRemard_buyer_love(String remard_buyer_love) {
        this.remard_buyer_love = remard_buyer_love;
    }

    public String getRemard_store_point() {
        return remard_store_point;
    }

    public void setRemard_store_point(String remard_store_point) {
        this.remard_store_point = remard_store_point;
    }

    public String getRemard_store_love() {
        return remard_store_love;
    }

    public void setRemard_store_love(String remard_store_love) {
        this.remard_store_love = remard_store_love;
    }

    public String getRemard_buyer_coupon() {
        return remard_buyer_coupon;
    }

    public void setRemard_buyer_coupon(String remard_buyer_coupon) {
        this.remard_buyer_coupon = remard_buyer_coupon;
    }

    /**
     * The deduction values follow the same rule: text in, text out, with no check that they are
     * non-negative.
     */
    public String getDeduct_point() {
        return deduct_point;
    }

    public void setDeduct_point(String deduct_point) {
        this.deduct_point = deduct_point;
    }

    public String getDeduct_love() {
        return deduct_love;
    }

    public void setDeduct_love(String deduct_love) {
        this.deduct_love = deduct_love;
    }

    public String getDeduct_coupon() {
        return deduct_coupon;
    }

    public void setDeduct_coupon(String deduct_coupon) {
        this.deduct_coupon = deduct_coupon;
    }

    public String getLove_name() {
        return love_name;
    }

    public void setLove_name(String love_name) {
        this.love_name = love_name;
    }

    /**
     * is_open_love is a string rather than a boolean, so a caller must compare it against the text
     * the source sends instead of testing it directly.
     */
    public String getIs_open_love() {
        return is_open_love;
    }

    public void setIs_open_love(String is_open_love) {
        this.is_open_love = is_open_love;
    }

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    /**
     * The score is text as well; Double.parseDouble turns "4.5" into 4.5, while null or empty text
     * throws.
     */
    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    /**
     * Compared as strings, "10" sorts before "3", so parse the count before ordering by it.
     */
    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getValidity_status_name() {
        return validity_status_name;
    }

    public void setValidity_status_name(String validity_status_name) {
        this.validity_status_name = validity_status_name;
    }

    @Override
    public String toString() {
        // Lists all 21 fields in accessor order; each value is wrapped in quotes, so an unset
        // field prints as 'null' and looks the same as the literal text null.
        return "SettlementStatisticsBaseModel{" +
                "id='" + id + '\'' +
                ", cashier_id='" + cashier_id + '\'' +
                ", receivable_price='" + receivable_price + '\'' +
                ", order_price='" + order_price + '\'' +
                ", finish_withdraw='" + finish_withdraw + '\'' +
                ", not_withdraw='" + not_withdraw + '\'' +
                ", remard_buyer_point='" + remard_buyer_point + '\'' +
                ", remard_buyer_love='" + remard_buyer_love + '\'' +
                ", remard_store_point='" + remard_store_point + '\'' +
                ", remard_store_love='" + remard_store_love + '\'' +
                ", remard_buyer_coupon='" + remard_buyer_coupon + '\'' +
                ", deduct_point='" + deduct_point + '\'' +
                ", deduct_love='" + deduct_love + '\'' +
                ", deduct_coupon='" + deduct_coupon + '\'' +
                ", love_name='" + love_name + '\'' +
                ", is_open_love='" + is_open_love + '\'' +
                ", full_address='" + full_address + '\'' +
                ", dispatch='" + dispatch + '\'' +
                ", average_score='" + average_score + '\'' +
                ", order_total='" + order_total + '\'' +
                ", validity_status_name='" + validity_status_name + '\'' +
                '}';
    }
}
