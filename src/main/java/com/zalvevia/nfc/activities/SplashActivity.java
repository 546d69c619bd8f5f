/*
 * Shows the installed version for two seconds, then checks the network and asks the update
 * endpoint whether a newer version exists before moving on to LoginActivity. The delayed runnable
 * sends GO_MAINACTIVITY to mHandler, which either calls hasUpdate or shows a no-network dialog. A
 * reply without an update goes straight to login; otherwise UpdateManager shows a notice, and
 * cancelling it closes the app for a forced update or goes to login for an optional one. A failed
 * request shows an error tip and closes the splash.
 */
package com.zalvevia.nfc.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalvevia.nfc.Consts;
import com.zalvevia.nfc.R;
import com.zalvevia.nfc.base.BaseActivity;
import com.zalvevia.nfc.http.API;
import com.zalvevia.nfc.http.HandleException;
import com.zalvevia.nfc.http.NetClient;
import com.zalvevia.nfc.util.NetUtil;
import com.zalvevia.nfc.util.PackageUtil;
import com.zalvevia.nfc.util.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private final static int GO_MAINACTIVITY = 0;
	private TextView mVersion;
	private UpdateManager mUpdateManager = null;
	private boolean isForceUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mVersion = (TextView) findViewById(R.id.tv_version);
		mVersion.setText("当前版本:" + PackageUtil.getVersionName(this));
		mUpdateManager = new UpdateManager(this);
		// After 2000 ms the runnable hands the message to mHandler, which does the network check
		// on the main thread.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(GO_MAINACTIVITY);
			}
		}, 2000);
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_MAINACTIVITY:
					if (NetUtil.isNetworkAvailable(SplashActivity.this)) {
						hasUpdate();
					} else {
						new AlertDialog.Builder(SplashActivity.this).setIcon(android.R.drawable.ic_dialog_info).setTitle("提示").setMessage("貌似网络开小差了...")
								.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}).setNegativeButton("设置网络", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										NetUtil.goWirelessSettings(SplashActivity.this);
										// The splash finishes after opening the settings, so the
										// app has to be started again to pass this screen.
										finish();
									}
								}).create().show();
					}
					break;
			}
		}
	};
	private void hasUpdate() {
		// The update URL is built from the installed version code and the app code.
		String url = API.UPDATE_APP_URL(PackageUtil.getVersionCode(this), Consts.APP_CODE);
		NetClient.getClient(this).get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (!response.has("download_url")) {
					// 	无更新
					toLogin();
				} else {
					try {
						String download_url = response.getString("download_url");
						// "0" means an optional update; any other value makes the update forced.
						if (response.getString("force_update").equals("0")) {	// 非强制更新
							isForceUpdate = false;
						} else {
							isForceUpdate = true;
						}
						// isForceUpdate is a field so the cancel listener can read the value set
						// just above.
						mUpdateManager.showNoticeDialog(isForceUpdate, download_url, getResources().getString(R.string.app_name), Consts.UPDATE_PATH,new UpdateManager.onCancelListener() {
							@Override
							public void onCancel() {
								if(isForceUpdate){
									finish();
								}else{
									toLogin();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// Only the exception's class simple name is passed to the tip dialog, and every
				// button press on it finishes the splash.
				String classSimpleName = e.getClass().getSimpleName();
				HandleException.showTipDialog(SplashActivity.this,classSimpleName,new HandleException.OnclickListener() {
					@Override
					public void onClick(int errorCode) {
						finish();
					}
				});
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the delay cancels the pending check.
		mHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Finishing after starting LoginActivity keeps the back key from returning to the splash.
	 */
	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
