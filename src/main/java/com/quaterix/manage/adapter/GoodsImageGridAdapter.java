/*
 * Shows a grid of square thumbnails from a list of strings, each loaded as a remote URL or as a
 * local file path, and passes taps and long presses with the position and string to
 * ConnectCallback. The cell side w is computed once in the constructor from the screen width and
 * applied to every inflated cell. setListModel and removeItem change the list and redraw it.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaterix.manage.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsImageGridAdapter extends BaseAdapter {

	private Context context;
	private ConnectCallback callback;
	private List<String> listModel;

	/**
	 * Reassigned on every getView call, so it only refers to the cell being bound during that
	 * call.
	 */
	private ViewHoledr holedr;

	private DisplayMetrics localDisplayMetrics;
	private float w;
	private FinalBitmap fb;

	public GoodsImageGridAdapter(Context context, List<String> listModel, ConnectCallback callback) {
		this.context = context;
		this.listModel = listModel;
		this.callback = callback;

		fb = FinalBitmap.create(context);

		localDisplayMetrics = context.getResources().getDisplayMetrics();
		// Reserves five 10dp gaps and splits the rest over four columns; at 1080px wide and
		// density 3, dip2px gives 30, so (1080 - 150) / 4 = 232 in integer arithmetic before it
		// becomes a float.
		w = (localDisplayMetrics.widthPixels - (dip2px(context, 10) * 5)) / 4;
	}

	public void setListModel(List<String> listModel) {
		this.listModel = listModel;
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// position must be a valid index or List.remove throws IndexOutOfBoundsException.
		listModel.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holedr = new ViewHoledr();

			convertView = View.inflate(context, R.layout.image_grid_item, null);
			holedr.itemImage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_item);
			holedr.re = (RelativeLayout) convertView.findViewById(R.id.re);

			// AbsListView.LayoutParams are what a GridView accepts for its cells, giving each a w
			// by w pixel square.
			convertView.setLayoutParams(new AbsListView.LayoutParams((int) w, (int) w));
			convertView.setTag(holedr);
		} else {
			holedr = (ViewHoledr) convertView.getTag();
		}

		// Remote URLs are loaded directly, anything else is treated as a local file path
		if(!TextUtils.isEmpty(listModel.get(position)) && listModel.get(position).length() > 6){
    		// Only strings over six characters are tested; five characters cover the "http"
    		// prefix, which "https" URLs also match, in all-lower or all-upper case only.
    		String str = listModel.get(position).substring(0, 5);
    		if(str.startsWith("http") || str.startsWith("https") || str.startsWith("HTTP") || str.startsWith("HTTPS"))
    			holedr.itemImage.setImageURI(Uri.parse(listModel.get(position)));
			else
				holedr.itemImage.setImageURI(Uri.fromFile(new File(listModel.get(position))));
    	}else{
    		// Empty or short strings still go through Uri.fromFile as a file path.
    		holedr.itemImage.setImageURI(Uri.fromFile(new File(listModel.get(position))));
    	}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemCallback(position, listModel.get(position));
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				callback.itemLongCallback(position, listModel.get(position));
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});

		return convertView;
	}

	public static int dip2px(Context context, float dpValue) {
		// Rounds dp to the nearest pixel: 10dp at density 2.75 gives 0.5 + 27.5 = 28.
		return (int) (0.5F + dpValue * context.getResources().getDisplayMetrics().density);
	}

	public interface ConnectCallback {
		void itemCallback(int position, String path);
		void itemLongCallback(int position, String path);
	}

	static class ViewHoledr {
		SimpleDraweeView itemImage;
		RelativeLayout re;
	}
}
