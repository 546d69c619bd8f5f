/*
 * Turns an exception's simple class name into a Chinese message and shows it in a dialog with two
 * buttons.
 */
package com.zalvevia.nfc.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user why a request failed, by the simple class name of its exception. "确定" gives
 * the listener code 1, "退出应用" code 2.
 */
public class HandleException {

	public static void showTipDialog(Context context, String classSimpleName, final OnclickListener listener) {
		String message;
		// Matching is on the simple name text alone, so any class with one of these names gets
		// that message.
		if ("ConnectException".equals(classSimpleName) || "HttpHostConnectException".equals(classSimpleName)) {
			message = "无法连接服务器,请稍后再试";
		} else if ("SocketTimeoutException".equals(classSimpleName) || "ConnectTimeoutException".equals(classSimpleName)) {
			message = "连接服务器超时,请稍后再试";
		} else if ("UnknownHostException".equals(classSimpleName)) {
			message = "找不到服务器,请检查网络";
		} else if ("HttpResponseException".equals(classSimpleName)) {
			message = "服务器出错了,请稍后再试";
		} else if ("JSONException".equals(classSimpleName)) {
			message = "服务器数据有误";
		} else {
			// Any other name is shown as is, for example "请求失败:IllegalStateException".
			message = "请求失败:" + classSimpleName;
		}
		// Because the dialog cannot be cancelled, it closes only through one of its buttons, so
		// the listener hears about every closing.
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("提示").setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(1);
					}
				}).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(2);
					}
				}).create().show();
	}

	public interface OnclickListener {
		public void onClick(int errorCode);
	}
}
