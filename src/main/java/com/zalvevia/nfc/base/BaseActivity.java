/*
 * Base for the app's activities: it goes full screen, registers itself with ActivityUtil and
 * reports page start and end to MobclickAgent. postToServer sends a POST through NetClient, shows
 * a progress dialog while it runs, and passes the JSON reply together with the caller's
 * requestCode to handleServerData, which subclasses override. Failures go to handleException,
 * which shows a tip dialog whose error code 2 exits the app. The back key simply finishes the
 * activity.
 */
package com.zalvevia.nfc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvevia.nfc.http.HandleException;
import com.zalvevia.nfc.http.HandleServerData;
import com.zalvevia.nfc.http.NetClient;
import com.zalvevia.nfc.util.ActivityUtil;
import com.zalvevia.nfc.util.LogUtil;
import com.zalvevia.nfc.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaseActivity extends Activity implements HandleServerData {
	private final static String TAG = "BaseActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Registers this activity with ActivityUtil, whose exitApp the dialogs below call.
		ActivityUtil.addActivity(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
	}
	/**
	 * 向服务器提交请求，结果交给handleServerData处理
	 */
	protected void postToServer(String url, RequestParams params, final int requestCode, final String message) {
		// When offline nothing is sent and a dialog offers either exiting the app or opening the
		// network settings.
		if (NetUtil.isNetworkAvailable(this)) {
			LogUtil.dLog(TAG, "url::"+ url);
			if (params == null) {
				LogUtil.dLog(TAG, "params::"+ "null");
			} else {
				LogUtil.dLog(TAG, "params＝＝＝＝＝"+ params.toString());
			}
			NetClient.getClient(this).post(url, params, new JsonHttpResponseHandler() {
				private ProgressDialog loading = null;

				@Override
				public void onStart() {
					super.onStart();
					// Each request holds its own dialog, and its onFinish dismisses it and clears
					// the field.
					loading = new ProgressDialog(BaseActivity.this);
					loading.setMessage("加载中...");
					loading.show();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					// A null reply is only dropped, so the subclass gets no handleServerData call
					// for it.
					if (response != null) {
						LogUtil.dLog(TAG, "onSuccess＝＝＝＝＝"+ response.toString());
						// requestCode is passed back unchanged so a subclass that sends several
						// kinds of request can tell the replies apart.
						handleServerData(response, requestCode);
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					if (e != null) {
						LogUtil.dLog(TAG, "onFailure::"+ e.toString());
						String classSimpleName = e.getClass().getSimpleName();
						// handleException receives only the exception's class simple name, not its
						// message.
						handleException(classSimpleName);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so the dialog closes either
					// way.
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
						loading = null;
					}
				}
			});
		} else {
			new AlertDialog.Builder(BaseActivity.this).setIcon(android.R.drawable.ic_dialog_info).setTitle("提示").setMessage("貌似网络出现故障了...").setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActivityUtil.exitApp();
				}
			}).setNegativeButton("设置网络", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NetUtil.goWirelessSettings(BaseActivity.this);
				}
			}).create().show();
		}
	}
	/**
	 * Does nothing by default; subclasses that call postToServer override it to read the reply.
	 */
	@Override
	public void handleServerData(JSONObject jsonObject, int requestCode) {
	}
	protected void handleException(String classSimpleName) {
		HandleException.showTipDialog(BaseActivity.this, classSimpleName,new HandleException.OnclickListener() {
			@Override
			public void onClick(int errorCode) {
				// Error code 2 from the tip dialog exits the whole app; other codes take no action
				// here.
				switch (errorCode) {
					case 2:
						ActivityUtil.exitApp();
						break;
					default:
						break;
				}
			}
		});
	}
	protected void toast(String message) {
		Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The runtime class's simple name is used, so each subclass is reported under its own page
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed() {
		// The back key only finishes this activity.
		finish();
	}
}
