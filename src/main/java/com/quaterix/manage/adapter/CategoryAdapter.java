/*
 * Feeds a RecyclerView of categories from a list of CategoryModel. Each row shows the name, has a
 * tappable body, and has edit and delete buttons; all three report the row's position and model to
 * a ConnectCallback. Its view holder implements SlideSwapAction, giving a 140 dp action width and
 * naming slideItemView as the part that slides. Rows are removed through removeItem, which
 * refreshes every row so the click positions stay in step with the list.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.adapter.helper.SlideSwapAction;
import com.quaterix.manage.model.CategoryModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.RecViewHolder> {

    private Context mContext;
    private List<CategoryModel> models;
    private int tag = -1;
    private FinalBitmap fb;
    private ConnectCallback callback;

    /**
     * The list is kept by reference, so removeItem also changes the caller's list.
     */
    public CategoryAdapter(Context mContext, List<CategoryModel> models, ConnectCallback connectCallback){
        this.mContext = mContext;
        this.models = models;
        fb = FinalBitmap.create(mContext);
        this.callback = connectCallback;
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel model);
        void itemDeleteCallback(int position, CategoryModel model);
        void itemEditCallback(int position, CategoryModel model);
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Removes from the shared list and rebinds every row. The rebind matters because each row's
     * listeners hold the position they were bound with. A position outside the list throws
     * IndexOutOfBoundsException from List.remove.
     */
    public void removeItem(int position){
        models.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels using the screen density, rounding by adding 0.5 before truncating.
     * For example, 140 dp at density 2.0 gives 280.5, so 280; at density 1.5 it gives 210.5, so
     * 210.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.category_list_item, parent, false);
        return new RecViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecViewHolder holder, final int position) {
        holder.categoryName.setText(models.get(position).getName());
        // Each listener captures the bound position and calls models.get(position) at click time.
        // It is only correct while the list is not changed without a rebind.
        holder.itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemCallback(position,models.get(position));
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemDeleteCallback(position,models.get(position));
            }
        });
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemEditCallback(position,models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class RecViewHolder extends  RecyclerView.ViewHolder implements SlideSwapAction {
        public TextView editBtn,deleteBtn,categoryName;
        public LinearLayout slide;
        public RelativeLayout slideItemView,itemLin;

        public RecViewHolder(View itemView) {
            super(itemView);
            slide = (LinearLayout) itemView.findViewById(R.id.slide);
            slideItemView = (RelativeLayout) itemView.findViewById(R.id.slideItemView);
            itemLin = (RelativeLayout) itemView.findViewById(R.id.itemLin);
            editBtn = (TextView) itemView.findViewById(R.id.editBtn);
            deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
        }

        @Override
        public float getActionWidth() {
            return dip2px(mContext, 140);
        }

        @Override
        public View ItemView() {
            // Only slideItemView slides, not the whole itemView.
            return slideItemView;
        }
    }
}
