/*
 * A dialog for one user that runs in one of three modes, chosen by the id given at construction:
 * bind (card field editable), unbind (card field prefilled and not keyboard-editable) or read-only
 * view. The same mode value decides the layout and what the confirm button does. Confirming closes
 * the dialog and passes the card id and user id to the listener, and in bind mode an empty card
 * field stops it with a toast. setCardId lets the caller fill the card field after construction.
 */
package com.zalvevia.nfc;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class BundleDetailDialog extends Dialog {
	
	public static final int 	BUNDLE 					= 1;
	public static final int 	UNBUNDLE 				= 2;
	public static final int 	READONLY 				= 3;

	/**
	 * Set once in the constructor; both the setup switch and the confirm handler branch on it.
	 */
	private int  				mDialogid;
	private Button  			mButton, mclose;		// 确定按钮
	private EditText  			mCardid;				// 卡号
	private EditText  			mUsername;  			// 用户名
	private LinearLayout        mBtnLayout;				// 确定按钮组的layout
	private onButtonClickListener mButtonClickListener;
	

	public BundleDetailDialog(final Context context, final String userid, String username, String cardid,int id) {
		super(context);
		mDialogid = id;
		
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_bundle_detail, null);
		mCardid 		= (EditText) view.findViewById(R.id.et_dialog_budle_cardid);
		mUsername 		= (EditText) view.findViewById(R.id.et_dialog_budle_username);
		mButton 		= (Button) view.findViewById(R.id.btn_dialog_budle_ok);
		mBtnLayout 		= (LinearLayout) view.findViewById(R.id.rl_btn_layout);
		mclose 			= (Button) view.findViewById(R.id.btn_dialog_budle_close);
		// For an id other than the three constants, no text is set, the buttons keep their layout
		// visibility and the confirm button does nothing.
		switch (mDialogid) {
		case BUNDLE:
			mUsername.setText(username);
			mButton.setText("绑定");
			setTitle("员工绑定");
			// 显示确定按钮 隐藏关闭按钮
			mBtnLayout.setVisibility(View.VISIBLE);
			mclose.setVisibility(View.GONE);
			break;
		case UNBUNDLE:
			// With no key listener the field takes no typed input, so the card number being
			// unbound stays as shown.
			mCardid.setKeyListener(null);
			mCardid.setText(cardid);
			mUsername.setText(username);
			mButton.setText("解绑");
			setTitle("解除绑定");
			// 显示确定按钮 隐藏关闭按钮
			mBtnLayout.setVisibility(View.VISIBLE);
			mclose.setVisibility(View.GONE);
			break;
		case READONLY:
			mCardid.setKeyListener(null);
			mCardid.setText(cardid);
			mUsername.setText(username);
			mButton.setText("关闭");
			setTitle("查看信息");
			// 隐藏确定按钮 显示关闭按钮
			mBtnLayout.setVisibility(View.GONE);
			mclose.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (mDialogid) {
				case BUNDLE:	// 绑定用户
					// Trimmed first, so input of only spaces counts as empty, raises the toast and
					// leaves the dialog open.
					String cardid 	= mCardid.getText().toString().trim();
					if (TextUtils.isEmpty(cardid)) {
						toast(context, "请输入或者读取卡号");
						return;
					}
					// The dialog is closed before the listener runs, and the values were already
					// read into locals.
					dismiss();
					if (mButtonClickListener != null) {
						mButtonClickListener.onButtonClick(cardid, userid);
					}
					break;
				case UNBUNDLE:	// 解绑用户
					// No emptiness check in unbind mode: whatever the read-only field holds, even
					// an empty string, goes to the listener.
					String un_cardid 	= mCardid.getText().toString().trim();
					
					dismiss();
					if (mButtonClickListener != null) {
						mButtonClickListener.onButtonClick(un_cardid, userid);
					}
					break;
					
				default:
					break;
				}
			}
		});
		
		mclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 点击取消按钮
		view.findViewById(R.id.btn_dialog_budle_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(view);
	}

	public void setOnButtonClickListener(onButtonClickListener _buttonClickListener) {
		mButtonClickListener = _buttonClickListener;
	}
	
	public int getDialogId() {
		return mDialogid;
	}
	
	// 设置卡号EditText的内容
	public void setCardId(String cardid) {
		// Works in every mode; a field without a key listener still has its text replaced by
		// setText.
		mCardid.setText(cardid);
	}
	
	private void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public interface onButtonClickListener {
		public void onButtonClick(String cardId, String userId);
	}

}
