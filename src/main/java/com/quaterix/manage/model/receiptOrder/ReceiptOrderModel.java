/*
 * Describes one order record as a mutable bean: scalar order fields plus a list of
 * HasManyOrderGoods entries, each reached through a plain getter and setter that stores or returns
 * the value unchanged. Ids, counts and flags are ints, while every price and amount field, both
 * time fields and the invoice fields are Strings, so nothing here parses, formats or calculates.
 * Unlike CouponsModel it does not implement Serializable. toString prints every field in
 * declaration order, ending with pay_type_name and the goods list.
 */
package com.quaterix.manage.model.receiptOrder;

import com.quaterix.manage.model.storeOrder.HasManyOrderGoods;

import java.util.List;

/**
 * The accessors keep the underscore field names, so bean property names match the fields, for
 * example getOrder_sn gives the property order_sn; renaming an accessor changes that name.
 */
public class ReceiptOrderModel {

    /**
     * Until set, the int fields read 0 and the String fields read null, so a record never filled
     * in prints status=0 and price='null' in toString.
     */
    private int id;
    private String order_sn;
    /**
     * Every price here is held as the text given; comparing or summing prices needs parsing first,
     * and "10.00" and "10" stay distinct strings that are not equal.
     */
    private String price;
    private String goods_price;
    private int goods_total;
    private int status;
    /**
     * cancel_pay_time and cancel_send_time are plain strings with no parsing, ordering or
     * time-zone handling in this class.
     */
    private String cancel_pay_time;
    private String cancel_send_time;
    /**
     * dispatch_type_id and pay_type_id are ints, while pay_type_name and status_name are separate
     * strings; nothing here derives a name from its id or from status, so each must be set on its
     * own.
     */
    private int dispatch_type_id;
    private String dispatch_price;
    private String discount_price;
    private int pay_type_id;
    private String order_goods_price;
    private String deduction_price;
    /**
     * refund_id reads 0 until set, and the bean gives 0 no special meaning of its own.
     */
    private int refund_id;
    /**
     * is_plugin, is_virtual, is_pending, no_refund, need_address and auto_receipt are ints rather
     * than booleans, so any int can be stored, not only 0 and 1.
     */
    private int is_plugin;
    private String change_price;
    private String change_dispatch_price;
    private int comment_status;
    /**
     * order_pay_id is a String while the other ids are ints, so it keeps whatever text it is
     * given, leading zeros included.
     */
    private String order_pay_id;
    private int plugin_id;
    private int is_virtual;
    private String mark;
    private int is_pending;
    private String note;
    /**
     * cost_amount and fee_amount are text like the prices; the bean does not relate them to price
     * or to each other.
     */
    private String cost_amount;
    private String shop_name;
    private int no_refund;
    private int need_address;
    /**
     * invoice_type, rise_type, collect_name, company_number and invoice are independent strings;
     * no check here makes sure they fit together.
     */
    private String invoice_type;
    private String rise_type;
    private String collect_name;
    private String company_number;
    private String invoice;
    private int auto_receipt;
    private String fee_amount;
    private String status_name;

    /**
     * These accessors come before the field they use; that is legal Java, since field declaration
     * order does not affect access from methods.
     */
    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    /**
     * pay_type_name is an ordinary instance field like the rest and starts as null.
     */
    private String pay_type_name;
    /**
     * The order's goods entries; null until set rather than an empty list, so callers must check
     * before looping.
     */
    private List<HasManyOrderGoods> has_many_order_goods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(int goods_total) {
        this.goods_total = goods_total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCancel_pay_time() {
        return cancel_pay_time;
    }

    public void setCancel_pay_time(String cancel_pay_time) {
        this.cancel_pay_time = cancel_pay_time;
    }

    public String getCancel_send_time() {
        return cancel_send_time;
    }

    public void setCancel_send_time(String cancel_send_time) {
        this.cancel_send_time = cancel_send_time;
    }

    public int getDispatch_type_id() {
        return dispatch_type_id;
    }

    public void setDispatch_type_id(int dispatch_type_id) {
        this.dispatch_type_id = dispatch_type_id;
    }

    public String getDispatch_price() {
        return dispatch_price;
    }

    public void setDispatch_price(String dispatch_price) {
        this.dispatch_price = dispatch_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public int getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_type_id(int pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public String getOrder_goods_price() {
        return order_goods_price;
    }

    public void setOrder_goods_price(String order_goods_price) {
        this.order_goods_price = order_goods_price;
    }

    public String getDeduction_price() {
        return deduction_price;
    }

    public void setDeduction_price(String deduction_price) {
        this.deduction_price = deduction_price;
    }

    public int getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(int refund_id) {
        this.refund_id = refund_id;
    }

    public int getIs_plugin() {
        return is_plugin;
    }

    public void setIs_plugin(int is_plugin) {
        this.is_plugin = is_plugin;
    }

    public String getChange_price() {
        return change_price;
    }

    public void setChange_price(String change_price) {
        this.change_price = change_price;
    }

    public String getChange_dispatch_price() {
        return change_dispatch_price;
    }

    public void setChange_dispatch_price(String change_dispatch_price) {
        this.change_dispatch_price = change_dispatch_price;
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    public String getOrder_pay_id() {
        return order_pay_id;
    }

    public void setOrder_pay_id(String order_pay_id) {
        this.order_pay_id = order_pay_id;
    }

    public int getPlugin_id() {
        return plugin_id;
    }

    public void setPlugin_id(int plugin_id) {
        this.plugin_id = plugin_id;
    }

    public int getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(int is_virtual) {
        this.is_virtual = is_virtual;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getIs_pending() {
        return is_pending;
    }

    public void setIs_pending(int is_pending) {
        this.is_pending = is_pending;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCost_amount() {
        return cost_amount;
    }

    public void setCost_amount(String cost_amount) {
        this.cost_amount = cost_amount;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getNo_refund() {
        return no_refund;
    }

    public void setNo_refund(int no_refund) {
        this.no_refund = no_refund;
    }

    public int getNeed_address() {
        return need_address;
    }

    public void setNeed_address(int need_address) {
        this.need_address = need_address;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getRise_type() {
        return rise_type;
    }

    public void setRise_type(String rise_type) {
        this.rise_type = rise_type;
    }

    public String getCollect_name() {
        return collect_name;
    }

    public void setCollect_name(String collect_name) {
        this.collect_name = collect_name;
    }

    public String getCompany_number() {
        return company_number;
    }

    public void setCompany_number(String company_number) {
        this.company_number = company_number;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public int getAuto_receipt() {
        return auto_receipt;
    }

    public void setAuto_receipt(int auto_receipt) {
        this.auto_receipt = auto_receipt;
    }

    public String getFee_amount() {
        return fee_amount;
    }

    public void setFee_amount(String fee_amount) {
        this.fee_amount = fee_amount;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this record and what
     * toString prints.
     */
    public List<HasManyOrderGoods> getHas_many_order_goods() {
        return has_many_order_goods;
    }

    /**
     * Keeps the given list reference without copying it; the caller's later changes to that list
     * are seen here.
     */
    public void setHas_many_order_goods(List<HasManyOrderGoods> has_many_order_goods) {
        this.has_many_order_goods = has_many_order_goods;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and ints bare, and the goods list prints through its
        // elements' toString, so a list never set appears as has_many_order_goods=null.
        return "ReceiptOrderModel{" +
                "id=" + id +
                ", order_sn='" + order_sn + '\'' +
                ", price='" + price + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_total=" + goods_total +
                ", status=" + status +
                ", cancel_pay_time='" + cancel_pay_time + '\'' +
                ", cancel_send_time='" + cancel_send_time + '\'' +
                ", dispatch_type_id=" + dispatch_type_id +
                ", dispatch_price='" + dispatch_price + '\'' +
                ", discount_price='" + discount_price + '\'' +
                ", pay_type_id=" + pay_type_id +
                ", order_goods_price='" + order_goods_price + '\'' +
                ", deduction_price='" + deduction_price + '\'' +
                ", refund_id=" + refund_id +
                ", is_plugin=" + is_plugin +
                ", change_price='" + change_price + '\'' +
                ", change_dispatch_price='" + change_dispatch_price + '\'' +
                ", comment_status=" + comment_status +
                ", order_pay_id='" + order_pay_id + '\'' +
                ", plugin_id=" + plugin_id +
                ", is_virtual=" + is_virtual +
                ", mark='" + mark + '\'' +
                ", is_pending=" + is_pending +
                ", note='" + note + '\'' +
                ", cost_amount='" + cost_amount + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", no_refund=" + no_refund +
                ", need_address=" + need_address +
                ", invoice_type='" + invoice_type + '\'' +
                ", rise_type='" + rise_type + '\'' +
                ", collect_name='" + collect_name + '\'' +
                ", company_number='" + company_number + '\'' +
                ", invoice='" + invoice + '\'' +
                ", auto_receipt=" + auto_receipt +
                ", fee_amount='" + fee_amount + '\'' +
                ", status_name='" + status_name + '\'' +
                ", pay_type_name='" + pay_type_name + '\'' +
                ", has_many_order_goods=" + has_many_order_goods +
                '}';
    }

}
