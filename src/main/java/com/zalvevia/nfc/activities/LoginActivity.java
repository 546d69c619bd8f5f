/*
 * Handles login for two account types and logs in automatically when encrypted credentials were
 * saved earlier. Type 0 also needs an enterprise name, which is sent as the tenant field; type 1
 * hides that field. On a "00" response the type, user name, password and, for type 0, the
 * enterprise name are stored with DesUtil.encrypt before MainActivity opens. The next onCreate
 * reverses this: it decrypts those values, fills the form and calls login.
 */
package com.zalvevia.nfc.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.loopj.android.http.RequestParams;
import com.zalvevia.nfc.Consts;
import com.zalvevia.nfc.R;
import com.zalvevia.nfc.base.BaseActivity;
import com.zalvevia.nfc.http.API;
import com.zalvevia.nfc.util.ActivityUtil;
import com.zalvevia.nfc.util.DesUtil;
import com.zalvevia.nfc.util.PreferencesUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/** 登录类型:0 为部门管理员,1 为管理员 */
	private int loginType = 0;
	
	private static final int REQUEST_CODE_LOGIN = 0;
	
	private EditText mEnterpriseName, mLoginName, mLoginPwd;
	
	private RadioButton mDepartAdmin;
	
	private RadioButton mAdmin;
	
	private String enterpriseName;
	private String userName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEnterpriseName = (EditText) findViewById(R.id.et_enterprise_name);
		mLoginName = (EditText) findViewById(R.id.et_login_name);
		mLoginPwd = (EditText) findViewById(R.id.et_password);
		mDepartAdmin = (RadioButton) findViewById(R.id.department_admin);
		mDepartAdmin.setOnClickListener(this);
		
		mAdmin = (RadioButton) findViewById(R.id.admin);
		mAdmin.setOnClickListener(this);
		
		findViewById(R.id.btn_reg).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		
		try {
			// Stored credentials exist only after a successful login, so a missing login type
			// means a first run or a cleared store, and the form stays empty.
			String logintype = PreferencesUtil.getString(Consts.LT, null);
			if(logintype != null) {
				loginType = Integer.parseInt(DesUtil.decrypt(logintype, "DES_KEY_PLACEHOLDER"));
				if(loginType == 0) {
					// The enterprise name is restored only for type 0, matching the save step,
					// which stores it only for that type.
					enterpriseName = DesUtil.decrypt(PreferencesUtil.getString(Consts.EN), "DES_KEY_PLACEHOLDER");
					mEnterpriseName.setVisibility(View.VISIBLE);
					mEnterpriseName.setText(enterpriseName);
					mDepartAdmin.setChecked(true);
					mLoginName.setHint(getResources().getString(R.string.login_phone_num_string));
				} else {
					mLoginName.setHint(getResources().getString(R.string.login_account_string));
					mEnterpriseName.setVisibility(View.INVISIBLE);
					mAdmin.setChecked(true);
				}
				userName = DesUtil.decrypt(PreferencesUtil.getString(Consts.UN), "DES_KEY_PLACEHOLDER");
				mLoginName.setText(userName);
				password = DesUtil.decrypt(PreferencesUtil.getString(Consts.PW), "DES_KEY_PLACEHOLDER");
				mLoginPwd.setText(password);
				login();
			}
		} catch (Exception e) {
			// Any decrypt or parse failure stops the restore here, which can leave the form partly
			// filled and skip the automatic login.
			e.printStackTrace();
		}
	}
	
	private void login() {
		// Checks run in this order and stop at the first missing value; the enterprise name is
		// required only when loginType is 0.
		if(loginType == 0 && TextUtils.isEmpty(enterpriseName)) {
			toast("请输入企业名称");
		} else if(TextUtils.isEmpty(userName)) {
			toast("请输入登录名称");
		} else if(TextUtils.isEmpty(password)) {
			toast("请输入登录密码");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				// The tenant is sent only for type 0, even though the enterprise field is still
				// read on every login click.
				if(loginType == 0) {
					jsonObject.put(Consts.TENANT, enterpriseName);
				} 
				jsonObject.put(Consts.LOGIN_NAME, userName);
				jsonObject.put(Consts.PASSWORD, password);
				jsonObject.put(Consts.LOGIN_TYPE, loginType);
				RequestParams params = new RequestParams();
				params.put(Consts.PARAMS, jsonObject.toString());
				postToServer(API.LOGIN_URL, params, REQUEST_CODE_LOGIN, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void handleServerData(JSONObject jsonObject, int requestCode) {
		
		if(requestCode == REQUEST_CODE_LOGIN) {
			try {
				if(jsonObject.getString("status_code").equals("00")) {
					// Values are saved only after the server accepts them, so a failed login never
					// replaces earlier stored credentials.
					PreferencesUtil.setValue(Consts.LT, DesUtil.encrypt(String.valueOf(loginType), "DES_KEY_PLACEHOLDER"));
					PreferencesUtil.setValue(Consts.UN, DesUtil.encrypt(userName, "DES_KEY_PLACEHOLDER"));
					PreferencesUtil.setValue(Consts.PW, DesUtil.encrypt(password, "DES_KEY_PLACEHOLDER"));
					if(loginType == 0) {
						PreferencesUtil.setValue(Consts.EN, DesUtil.encrypt(enterpriseName, "DES_KEY_PLACEHOLDER"));
					}
					ActivityUtil.toNewActivity(this, MainActivity.class);
					finish();
				} else {
					toast(jsonObject.getString("message"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_reg:
			String url = "http://register.example/register.html";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;
		case R.id.department_admin:
			loginType = 0;
			// INVISIBLE rather than GONE keeps the field's space in the layout when switching
			// between the two types.
			mEnterpriseName.setVisibility(View.VISIBLE);
			mLoginName.setHint(getResources().getString(R.string.login_phone_num_string));
			break;
		case R.id.admin:
			loginType = 1;
			mEnterpriseName.setVisibility(View.INVISIBLE);
			mLoginName.setHint(getResources().getString(R.string.login_account_string));
			break;
		case R.id.login:
			enterpriseName = mEnterpriseName.getText().toString().trim();
			userName = mLoginName.getText().toString().trim();
			password = mLoginPwd.getText().toString().trim();
			login();
			break;
		default:
			break;
		}
	}
}
