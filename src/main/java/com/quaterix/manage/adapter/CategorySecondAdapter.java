/*
 * Feeds a RecyclerView of second-level categories from a list of CategoryChildrenModel, inflating
 * category_second_list_item for each row. The row body, edit button and delete button each pass
 * the row's position and model to a ConnectCallback. The view holder reports a 140 dp action width
 * and slideItemView through SlideSwapAction. removeItem edits the shared list and refreshes all
 * rows, which keeps the positions held by the click listeners current.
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
import com.quaterix.manage.model.CategoryChildrenModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CategorySecondAdapter extends RecyclerView.Adapter<CategorySecondAdapter.RecViewHolder> {

    private Context mContext;
    private List<CategoryChildrenModel> models;
    private int tag = -1;
    private FinalBitmap fb;
    private ConnectCallback callback;

    /**
     * Kept by reference: the list passed in is the one read by getItemCount and onBindViewHolder
     * and edited by removeItem.
     */
    public CategorySecondAdapter(Context mContext, List<CategoryChildrenModel> models, ConnectCallback connectCallback){
        this.mContext = mContext;
        this.models = models;
        fb = FinalBitmap.create(mContext);
        this.callback = connectCallback;
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryChildrenModel model);
        void itemDeleteCallback(int position, CategoryChildrenModel model);
        void itemEditCallback(int position, CategoryChildrenModel model);
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry and rebinds every row, so listeners bound with later positions pick up
     * their shifted index. A position outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int position){
        models.remove(position);
        notifyDataSetChanged();
    }

    /**
     * dp to pixels, rounded by adding 0.5 and then truncating. For example, 140 dp at density 3.0
     * gives exactly 420.5, so 420.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.category_second_list_item, parent, false);
        return new RecViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecViewHolder holder, final int position) {
        holder.categoryName.setText(models.get(position).getName());
        // The position is fixed at bind time, while the model is read from models when the click
        // happens. Both stay correct only if every change to models is followed by a notify that
        // rebinds.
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
            // Only this inner view is moved by the slide; the rest of itemView stays in place.
            return slideItemView;
        }
    }
}
