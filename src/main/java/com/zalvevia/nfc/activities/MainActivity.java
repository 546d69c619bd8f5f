/*
 * Main screen, which keeps the screen on and turns each NFC card read into a check-in request
 * carrying the card number and the current address and coordinates. The server's reply message is
 * passed to mTts, and on success the user name and check time are shown. A popup menu opens the
 * other screens or logs off, and the back key must be pressed twice within two seconds to exit.
 */
package com.zalvevia.nfc.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvevia.nfc.Consts;
import com.zalvevia.nfc.MainMoreMenu;
import com.zalvevia.nfc.R;
import com.zalvevia.nfc.base.bdmap.BDBaseActivity;
import com.zalvevia.nfc.http.API;
import com.zalvevia.nfc.util.ActivityUtil;
import com.zalvevia.nfc.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BDBaseActivity implements MainMoreMenu.OnMoreMenuItemClickListener {

	private static final int REQUEST_CODE_CHECK = 0;

	private TextView mCheckResult;

	/**
	 * Static, so the last back-press time outlives this activity instance.
	 */
	private static long back_pressed;

	private Button mMoreMenuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		initDateViews();

		mCheckResult = (TextView) findViewById(R.id.tv_check_result);

		// 更多按钮监听
		mMoreMenuLayout = (Button) findViewById(R.id.bt_main_more);
		mMoreMenuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainMoreMenu.initMenuPop(mMoreMenuLayout, MainActivity.this);
			}
		});

	}

	@Override
	public void onMoreMenuItemClick(View v) {
		switch (v.getId()) {
		case R.id.more_menu_query_data:
			ActivityUtil.toNewActivity(this, QueryDataActivity.class);
			break;
		case R.id.more_menu_bundle:
			ActivityUtil.toNewActivity(this, BundleCardActivity.class);
			break;
		case R.id.more_menu_logoff:
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定注销?")
					.setPositiveButton("是的", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears stored preferences before opening LoginActivity, whose
							// onCreate logs in automatically only when it finds a stored login
							// type.
							PreferencesUtil.clearData();
							ActivityUtil.toNewActivity(MainActivity.this, LoginActivity.class);
							finish();
						}
					}).setNegativeButton("点错了", null).create().show();
			break;
		case R.id.more_menu_feedback:
			ActivityUtil.toNewActivity(this, FeedBackActivity.class);
			break;
		case R.id.more_menu_about:
			ActivityUtil.toNewActivity(this, AboutActivity.class);
			break;
		default:
			break;
		}
	}

	// 读取到卡片后,提交卡号和当前位置进行打卡
	@Override
	public void onReadNfcContent(String text) {
		try {
			JSONObject object = new JSONObject();
			object.put("card_no", text);
			// mAddress, mLongitude and mLatitude come from the base class and are sent as they
			// stand at the moment the card is read.
			object.put(Consts.WORK_ADDRESS, mAddress);
			object.put(Consts.WORK_X, mLongitude);
			object.put(Consts.WORK_Y, mLatitude);
			RequestParams params = new RequestParams();
			params.put(Consts.PARAMS, object.toString());
			postToServer(API.CHECK_URL, params, REQUEST_CODE_CHECK, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleServerData(JSONObject jsonObject, int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_CHECK:
			try {
				String status_code = jsonObject.getString("status_code");
				String message = jsonObject.getString("message");
				// The message is spoken for both success and failure replies; only success updates
				// the result text.
				mTts.startSpeaking(message, null);
				if (status_code.equals("00")) {
					JSONObject object = jsonObject.getJSONObject("data");
					String user_name = object.getString(Consts.USER_NAME);
					String work_datetime = object.getString("work_datetime");
					// Shows the name and the check time on two lines.
					mCheckResult.setText(user_name + "\n" + work_datetime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// Exit happens only when the previous press was less than 2000 ms ago: a press at 10000
		// then one at 11500 gives 12000 > 11500, so the activity exits. Because back_pressed
		// starts at 0, the first press only shows the toast.
		if (back_pressed + 2000 > System.currentTimeMillis())
			super.onBackPressed();
		else
			toast("再点击一次退出应用");
		back_pressed = System.currentTimeMillis();
	}
}
