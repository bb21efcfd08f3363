/*
 * Bottom-anchored sheet for shipping one store order. It receives the order, its list position and
 * the delivery address through intent extras, and shows the recipient. The user picks a courier
 * from CourierListActivity and types a tracking number, and both are posted to the order-operation
 * send route. On success it returns RESULT_OK carrying the same position, so the caller can tell
 * which row was shipped; without an address it shows a toast and closes at once.
 */
package com.quaterix.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.storeOrder.AddressModel;
import com.quaterix.manage.model.storeOrder.ExpressModel;
import com.quaterix.manage.model.storeOrder.StoreOrderModel;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 发货界面
 */
public class SendGoodsDialogActivity extends BaseFragmentActivity {

	//快递公司
	private RelativeLayout courierLin;

	//收货信息
	private TextView nameAndPhoneTv;
	private TextView addressTv;

	//快递信息
	private TextView courierName;//选择快递公司
	private EditText courierCodeEd;//快递单号

	private Button sureBtn;//确认发货

	private AddressModel addressModel;
	private ExpressModel expressModel;
	private StoreOrderModel storeOrderModel;

	/**
	 * Defaults to -1 when extra "1" is missing; it is only echoed back in the result intent.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so these fields are filled before any
		// base-class setup runs.
		storeOrderModel = (StoreOrderModel) getIntent().getSerializableExtra("0");
		position = getIntent().getIntExtra("1", -1);
		addressModel = (AddressModel) getIntent().getSerializableExtra("2");
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate because the text views it writes to are looked up in
		// findViewById.
		initAddressInfo();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.send_goods_dialog_activity);
	}

	@Override
	public void findViewById() {
		// Zero decor padding plus full width, content height and bottom gravity make the window
		// sit as a sheet along the bottom edge of the screen.
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);

		courierLin = (RelativeLayout) findViewById(R.id.courierLin);
		nameAndPhoneTv = (TextView) findViewById(R.id.nameAndPhoneTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		courierName = (TextView) findViewById(R.id.courierName);
		courierCodeEd = (EditText) findViewById(R.id.courierCodeEd);
		sureBtn = (Button) findViewById(R.id.sureBtn);
	}

	@Override
	public void setListener() {
		setTitleView("确认发货");
		this.setRight_1_Btn(R.drawable.fork, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		//快递公司
		courierLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2000 is the one onActivityResult checks to read back the chosen
				// courier.
				onStartActivityForResult(2000, CourierListActivity.class);
			}
		});

		//确认发货
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOrder();
			}
		});
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	/**
	 * 初始化收货信息
	 */
	private void initAddressInfo() {
		// A missing address extra ends the screen before anything can be sent.
		if (addressModel == null) {
			showToast("数据错误");
			finishActivity();
			return;
		}
		nameAndPhoneTv.setText(addressModel.getRealname() + " (" + addressModel.getMobile() + ")");
		addressTv.setText(addressModel.getAddress());
	}

	/**
	 * 初始化快递信息
	 */
	private void initExpressInfo() {
		if (expressModel != null){
			courierName.setText(expressModel.getName());
		}
	}

	/**
	 * 发货
	 */
	private void sendOrder() {
		// Both checks are needed: the label text shows that a pick was made, and expressModel
		// supplies the code that is posted.
		if (TextUtils.isEmpty(courierName.getText().toString().trim()) || expressModel == null) {
			showToast("请选择快递公司");
			return;
		}

		if (TextUtils.isEmpty(courierCodeEd.getText().toString().trim())) {
			showToast("请填写快递单号");
			return;
		}

		showSweetDialogLoading("提交中...");
		try {
			this.postDataTask("plugin.store-cashier.frontend.store.center.order-operation.send",
					this.getAjaxParams2(
							String.valueOf(storeOrderModel.getId()),
							expressModel.getCode(),
							courierCodeEd.getText().toString().trim()
                    ),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(final String s) {
							try {
								BaseModel baseModel = fromJsonGetData(s);
								// A result of 1 means the server accepted the shipment; any other
								// value only shows the server's message and keeps the sheet open.
								if (baseModel.result == 1) {
									Intent intent = new Intent();
									// Sends back the position received in extra "1", under key
									// "0".
									intent.putExtra("0", position);
									setResult(RESULT_OK, intent);
									finishActivity();
									showToast(baseModel.msg);
								} else {
									showToast(baseModel.msg);
								}
							} catch (Exception e) {
								// Any exception while parsing the reply is reported through
								// onBaseFailure.
								e.printStackTrace();
								onBaseFailure(null);
							}
							// These two calls run after both outcomes, including the parse-failure
							// path.
							super.onSuccess(s);
							SendGoodsDialogActivity.this.onBaseSuccess(null);
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// The HTTP failure message is passed on to onBaseFailure.
							SendGoodsDialogActivity.this.onBaseFailure(null,strMsg);
						}
					}
			);
		} catch (Exception e) {
			// Catches errors from building the parameters or starting the post, including the
			// checked exceptions getAjaxParams2 declares.
			e.printStackTrace();
			this.onBaseFailure(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 2000 replaces expressModel; cancelling the picker
		// keeps any earlier choice.
		if (requestCode == 2000 && resultCode == RESULT_OK) {
			expressModel = (ExpressModel) data.getSerializableExtra("0");
			//快递信息
			initExpressInfo();
		}
	}

	/**
	 * 获取发货请求参数
	 * @param order_id
	 * @param express_code
	 * @param express_sn
	 */
	public AjaxParams getAjaxParams2(String order_id, String express_code ,String express_sn) throws JSONException, ParseException {
		// Sends the stored login token with the order id, courier code and tracking number. For
		// example, order 57, courier code X and number 123 become order_id=57, express_code=X and
		// express_sn=123.
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("order_id", order_id);
		params.put("express_code", express_code);
		params.put("express_sn", express_sn);
		return params;
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		return null;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
