/*
 * Shows a list of streets passed in as JSON and returns the tapped one to the caller.
 * initStreetList reads the JSON from intent extra "0", parses it with Gson into StreetModel
 * objects and binds them to the list. The adapter callback marks the chosen index, puts the
 * StreetModel into result extra "0" with RESULT_OK and finishes. findViewById turns the window
 * into a full-width panel at the bottom of the screen.
 */
package com.quaterix.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.StreetListAdapter;
import com.quaterix.manage.adapter.StreetListAdapter.ConnectCallback;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.district.StreetModel;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 街道列表
 *
 */
public class StreetListDialogActivity extends BaseFragmentActivity {

	private ListView myListView;
	private StreetListAdapter streetListAdapter;
	private String jsonData;
	private Type type = new TypeToken<List<StreetModel>>() {
	}.getType();

	@Override
	public void setContentView() {
		setContentView(R.layout.street_list_dialog_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initStreetList needs myListView, which findViewById assigns, to be set by the time
		// super.onCreate returns.
		initStreetList();
	}

	@Override
	public void findViewById() {
		setTitleView("选择街道");

		Window window = this.getWindow();
		// Zero padding together with MATCH_PARENT width, WRAP_CONTENT height and bottom gravity
		// makes the window span the screen width and sit at the bottom.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;

		window.setAttributes(lp);
		myListView = (ListView) findViewById(R.id.myListView);
	}

	@Override
	public void setListener() {
		setRight_1_Btn(R.drawable.fork, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	private void initStreetList() {
		// 街道列表数据
		jsonData = getIntent().getStringExtra("0");
		// With a null or empty extra a toast is shown and no adapter is set, so the list stays
		// empty while the panel stays open.
		if (TextUtils.isEmpty(jsonData)) {
			showToast("数据错误");
			return;
		}
		List<StreetModel> listData = gson.fromJson(jsonData, type);
		streetListAdapter = new StreetListAdapter(this, listData, callback);
		myListView.setAdapter(streetListAdapter);
	}

	/**
	 * activity适配器回调
	 */
	private ConnectCallback callback = new ConnectCallback() {
		@Override
		public void itemCallback(int index, StreetModel streetModel) {
			// The chosen position is marked on the adapter before the result is sent and the panel
			// closes.
			streetListAdapter.setTag(index);
			Intent data = new Intent();
			// putExtra accepts StreetModel only because it is Serializable or Parcelable; the
			// result uses key "0", the same key that carried the input JSON.
			data.putExtra("0", streetModel);
			setResult(RESULT_OK, data);
			finishActivity();
		}
	};

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		return null;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	/**
	 * Returns false, so this panel opens and closes without the intent animation.
	 */
	@Override
	protected boolean isIntentAnimation() {
		return false;
	}
}
