/*
 * Wraps one ReceiptOrderPageModel under the property data, with plain accessors and a toString
 * that embeds the page model's text.
 */
package com.quaterix.manage.model.receiptOrder;

/**
 * description: 开票申请列表数据
 */
public class ReceiptOrderBaseModel {

    private ReceiptOrderPageModel data;

    public ReceiptOrderPageModel getData() {
        return data;
    }

    public void setData(ReceiptOrderPageModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReceiptOrderBaseModel{" +
                "data=" + data +
                '}';
    }
}
