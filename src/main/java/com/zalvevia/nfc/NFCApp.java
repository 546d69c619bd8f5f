/*
 * At process start, registers the iFlytek speech SDK app id and initialises the shared preferences
 * helper before any activity runs.
 */
package com.zalvevia.nfc;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;
import com.zalvevia.nfc.util.PreferencesUtil;

public class NFCApp extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 设置科大讯飞appid
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
		// 初始化SharedPreferences
		PreferencesUtil.initSharedPreferences(this);
	}

}
