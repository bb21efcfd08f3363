/*
 * Renders the goods lines of one store order as rows of an AdapterView, each with a thumbnail,
 * price, quantity, option title and title. StoreOrderListAdapter builds one of these for each
 * order row it binds and passes null as the callback. Rows are inflated once and then recycled,
 * with their child views cached in a ViewHolder stored in the row's tag. On reuse, getView only
 * rebinds the image and the text.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaterix.manage.R;
import com.quaterix.manage.model.storeOrder.HasManyOrderGoods;

import java.util.List;

public class StoreOrderGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holder of the row being bound in the current getView call; it is replaced on every call.
     */
    private ViewHolder holder;

    //回调对象
    private ConnectCallback callback;
    private List<HasManyOrderGoods> models;

    private int tag = -1;

    public StoreOrderGoodsAdapter(Context context, List<HasManyOrderGoods> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Appends to the list passed to the constructor; the view does not refresh until
     * notifyDataSetChanged is called.
     */
    public void addItem(HasManyOrderGoods model) {
        this.models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Stores the index and forces every visible row to rebind.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // five child views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.store_order_goods_item, null);

            holder.goodsIconIv = (SimpleDraweeView) convertView.findViewById(R.id.goodsIconIv);
            holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.goodsPriceTv);
            holder.goodsCountTv = (TextView) convertView.findViewById(R.id.goodsCountTv);
            holder.goodsDescTv = (TextView) convertView.findViewById(R.id.goodsDescTv);
            holder.goodsOptionTv = (TextView) convertView.findViewById(R.id.goodsOptionTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HasManyOrderGoods model = models.get(position);

        // The thumb string is parsed into a Uri and handed to the drawee view, which loads the
        // image.
        holder.goodsIconIv.setImageURI(Uri.parse(model.getThumb()));
        // Price and count carry fixed prefixes: a price of 12.50 and a total of 3 show as ¥12.50
        // and x3.
        holder.goodsPriceTv.setText("¥" + model.getPrice());
        holder.goodsCountTv.setText("x" + model.getTotal());
        holder.goodsOptionTv.setText("规格：" + model.getGoods_option_title());
        holder.goodsDescTv.setText(model.getTitle());

        return convertView;
    }

    static class ViewHolder {

        SimpleDraweeView goodsIconIv;
        TextView goodsPriceTv;
        TextView goodsCountTv;
        TextView goodsOptionTv;
        TextView goodsDescTv;
    }

    public interface ConnectCallback {

        public void itemCallback(int position, HasManyOrderGoods model);

        public void itemLongCallback(int position, HasManyOrderGoods model);
    }
}
