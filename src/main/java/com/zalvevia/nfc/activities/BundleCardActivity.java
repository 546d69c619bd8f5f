/*
 * Lists staff records from the server and lets the user bind or unbind an NFC card for each of
 * them. Records are kept in two SparseArrays keyed by numeric user_id: one holds every record, the
 * other holds the subset for the chosen bind-state filter. The keyword box narrows that subset
 * further, and the result is pushed into the adapter. A bind/unbind click opens a
 * BundleDetailDialog; card reads are forwarded to it, and its button posts the request. On success
 * the edited record is written back and both filters are reapplied in order.
 */
package com.zalvevia.nfc.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvevia.nfc.BundleAdapter;
import com.zalvevia.nfc.BundleDetailDialog;
import com.zalvevia.nfc.Consts;
import com.zalvevia.nfc.R;
import com.zalvevia.nfc.SelectBundleType;
import com.zalvevia.nfc.StaffData;
import com.zalvevia.nfc.base.nfc.NFCBaseActivity;
import com.zalvevia.nfc.http.API;
import com.zalvevia.nfc.util.ParseJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleCardActivity extends NFCBaseActivity implements View.OnClickListener {

	/**
	 * Holds the most recently opened dialog; onReadNfcContent and the dialog's button callback
	 * both read its mode through getDialogId().
	 */
	private BundleDetailDialog mDetailDialog;
	
	private static final int REQUEST_CODE_GET_STAFF = 0;
	private static final int REQUEST_CODE_BUNDLE_CARD = 1;
	private static final int REQUEST_CODE_UNBUNDLE_CARD = 2;

	/**
	 * These label strings also serve as filter keys: bundleTypeData compares its argument with
	 * them, and after a bind or unbind the current text of mBundleType is passed back in.
	 */
	private static final String BUNDLE_TYPE_NO = "未绑定";
	private static final String BUNDLE_TYPE_YES = "已绑定";
	private static final String BUNDLE_TYPE_ALL = "全部";

	private TextView mBundleType;
	private EditText mKeyWords;
	private BundleAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * Both are set when a bind/unbind button is clicked and read by the response handler to update
	 * the record at that adapter position; curPosition stays -1 until the first click.
	 */
	private String curCardno;
	private int curPosition = -1;

	/**
	 * The first array holds every fetched record keyed by Integer.parseInt(user_id); a duplicate
	 * id keeps the last record. The second holds only the records matching the chosen bind state
	 * and is the input of filterData.
	 */
	private SparseArray<StaffData> mSourceSparceArray = new SparseArray<StaffData>();
	private SparseArray<StaffData> mBunldeTypeSparceArray = new SparseArray<StaffData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bundle_card);
		mListView = (ListView) findViewById(R.id.boundle_card_list);
		findViewById(R.id.boundle_card_back).setOnClickListener(this);
		mBundleType = (TextView) findViewById(R.id.tv_bundle_type);
		mBundleType.setOnClickListener(this);

		mKeyWords = (EditText) findViewById(R.id.et_key_words);
		// Each keystroke refilters by name within the current bind-state subset.
		mKeyWords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StaffData data = (StaffData) parent.getItemAtPosition(position);

				// Tapping a row only shows details; binding is reached through the adapter's own
				// bundle click.
				mDetailDialog = new BundleDetailDialog(BundleCardActivity.this, data.user_id, data.user_name, data.nfccard_no, BundleDetailDialog.READONLY);
				mDetailDialog.show();
			}
		});

		// The adapter stays null until this response arrives, so any filtering before then leaves
		// the list untouched.
		postToServer(API.GET_STAFF_LIST, null, REQUEST_CODE_GET_STAFF, null);
	}

	/**
	 * 根据传入的条件进行筛选
	 * 
	 * @param key
	 *            条件
	 */
	private void filterData(String key) {

		List<StaffData> staffDatas = new ArrayList<StaffData>();

		int size = mBunldeTypeSparceArray.size();
		
		// SparseArray.valueAt walks keys in ascending order, so filtered lists come out sorted by
		// numeric user_id (ids "12" and "3" give 3 then 12), not in the server's order.
		for (int index = 0; index < size; index++) {
			staffDatas.add(mBunldeTypeSparceArray.valueAt(index));
		}

		List<StaffData> tempStaffDatas = new ArrayList<StaffData>();

		// An empty key shows the whole subset; otherwise the match is a case-sensitive substring
		// test on user_name, and records with a null name are dropped.
		if (TextUtils.isEmpty(key)) {
			tempStaffDatas = staffDatas;
		} else {
			for (StaffData data : staffDatas) {
				if (data.user_name != null && data.user_name.contains(key)) {
					tempStaffDatas.add(data);
				}
			}
		}
		if (mAdapter != null) {
			mAdapter.updateData(tempStaffDatas);
		}
	}

	/**
	 * 根据传入的条件进行人员类型的筛选
	 * 
	 * @param key
	 *            条件
	 */
	private void bundleTypeData(String key) {
		List<StaffData> staffDatas = new ArrayList<StaffData>();
		// Starts from the full source each time, so switching from one bind state to another never
		// narrows an already narrowed list.
		int size = mSourceSparceArray.size();
		for (int index = 0; index < size; index++) {
			staffDatas.add(mSourceSparceArray.valueAt(index));
		}
		List<StaffData> tempStaffDatas = new ArrayList<StaffData>();

		// A key equal to none of the three constants leaves tempStaffDatas empty, so the list
		// shows nothing.
		if (key.equals(BUNDLE_TYPE_ALL)) {
			tempStaffDatas = staffDatas;
		} else {
			if (key.equals(BUNDLE_TYPE_NO)) {

				for (StaffData data : staffDatas) {
					if (TextUtils.isEmpty(data.nfccard_no)) {
						tempStaffDatas.add(data);
					}
				}
			} else if (key.equals(BUNDLE_TYPE_YES)) {
				for (StaffData data : staffDatas) {
					if (!TextUtils.isEmpty(data.nfccard_no)) {
						tempStaffDatas.add(data);
					}
				}
			}
		}

		if (mAdapter != null) {
			mAdapter.updateData(tempStaffDatas);
		}

		// Rebuilds the subset so later keyword filtering works on the newly chosen bind state.
		mBunldeTypeSparceArray.clear();

		for (StaffData staffData : tempStaffDatas) {
			mBunldeTypeSparceArray.put(
					Integer.parseInt(staffData.user_id), staffData);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boundle_card_back:
			finish();
			break;
		case R.id.tv_bundle_type:
			SelectBundleType.initSelectTpePop(mBundleType,
					new SelectBundleType.OnBundleTypeItemClickListener() {

						@Override
						public void onMoreMenuItemClick(View v) {
							// Clears the keyword first so the new bind-state list is not narrowed
							// by an old search term.
							mKeyWords.setText("");
							switch (v.getId()) {
							case R.id.select_bundle_no:
								mBundleType.setText(BUNDLE_TYPE_NO);
								bundleTypeData(BUNDLE_TYPE_NO);
								break;
							case R.id.select_bundle_yes:
								mBundleType.setText(BUNDLE_TYPE_YES);
								bundleTypeData(BUNDLE_TYPE_YES);
								break;
							case R.id.select_bundle_all:
								mBundleType.setText(BUNDLE_TYPE_ALL);
								bundleTypeData(BUNDLE_TYPE_ALL);
								break;
							default:
								break;
							}
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onReadNfcContent(String text) {
		
		// Card text is used only while a dialog is showing in BUNDLE mode; read-only and unbind
		// dialogs ignore reads.
		if (mDetailDialog != null && mDetailDialog.isShowing() && mDetailDialog.getDialogId() == BundleDetailDialog.BUNDLE) {
			mDetailDialog.setCardId(text);
		}
		
	}

	@Override
	public void handleServerData(JSONObject jsonObject, int requestCode) {

		switch (requestCode) {
		case REQUEST_CODE_GET_STAFF:

			try {
				String status_code = jsonObject.getString("status_code");
				String message = jsonObject.getString("message");
				// "00" means success; any other code only shows the server's message.
				if (status_code.equals("00")) {

					JSONArray array = jsonObject.getJSONArray("data");
					// An empty data array leaves mAdapter null and the list without an adapter.
					if (array != null && array.length() != 0) {
						List<StaffData> staffDatas = ParseJsonUtil
								.getListAllStringField(array, StaffData.class);
						if (staffDatas != null && staffDatas.size() != 0) {

							// A non-numeric user_id makes parseInt throw; the catch below swallows
							// it, so the list is never shown.
							for (StaffData staffData : staffDatas) {
								mSourceSparceArray.put(
										Integer.parseInt(staffData.user_id),
										staffData);

								mBunldeTypeSparceArray.put(
										Integer.parseInt(staffData.user_id),
										staffData);

							}

							mAdapter = new BundleAdapter(this, staffDatas);
							mAdapter.setOnBundleClickListener(new BundleAdapter.onBundleClickListener() {
								
								@Override
								public void onBundleClick(int position) {
									// The position refers to the adapter's current, possibly
									// filtered, list.
									curPosition = position;
									StaffData data = (StaffData) mAdapter.getItem(position);
									if(data != null) {
										int id;
										// The dialog mode follows the card state: no card number
										// offers binding, an existing one offers unbinding.
										if(TextUtils.isEmpty(data.nfccard_no)) {
											id = BundleDetailDialog.BUNDLE;
										} else {
											id = BundleDetailDialog.UNBUNDLE;
										}
										mDetailDialog = new BundleDetailDialog(BundleCardActivity.this, data.user_id, data.user_name, data.nfccard_no, id);
										mDetailDialog.setOnButtonClickListener(new BundleDetailDialog.onButtonClickListener() {
											
											@Override
											public void onButtonClick(String cardid, String user_id) {
												JSONObject bunObject;
												JSONObject unbunObject;
												switch (mDetailDialog.getDialogId()) {
												case BundleDetailDialog.BUNDLE:
													// 绑定卡片请求接口
													curCardno = cardid;
													bunObject = new JSONObject();
													try {
														bunObject.put("card_no", cardid);
														bunObject.put("user_id", user_id);
														RequestParams params = new RequestParams();
														params.put(Consts.PARAMS, bunObject.toString());
														postToServer(API.BUNDLE_CARD, params, REQUEST_CODE_BUNDLE_CARD, null);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													break;
												case BundleDetailDialog.UNBUNDLE:
													// Unbinding sends only user_id; no card number is
													// needed.
													unbunObject = new JSONObject();
													try {
														unbunObject.put("user_id", user_id);
														RequestParams params = new RequestParams();
														params.put(Consts.PARAMS, unbunObject.toString());
														postToServer(API.UNBUNDLE_CARD, params, REQUEST_CODE_UNBUNDLE_CARD, null);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													break;
												default:
													break;
												}
												
												
											}
										});
										mDetailDialog.show();
									}
									
								}
							});
							mListView.setAdapter(mAdapter);
						}
					}
				} else {
					toast(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
			
		case REQUEST_CODE_BUNDLE_CARD:
			try {
				String status_code = jsonObject.getString("status_code");
				String message = jsonObject.getString("message");
				toast(message);
				if(status_code.equals("00")) {
					// The record at curPosition gets the new card and is copied into the source
					// array. Then the bind-state filter is rebuilt and the keyword filter
					// reapplied, in that order, because bundleTypeData resets the adapter from the
					// full list. For example, under 未绑定 the newly bound user drops out of the
					// list.
					mAdapter.getStaffDatas().get(curPosition).nfccard_no = curCardno;
					mSourceSparceArray.put(Integer.parseInt(mAdapter.getStaffDatas().get(curPosition).user_id), mAdapter.getStaffDatas().get(curPosition));
					bundleTypeData(mBundleType.getText().toString().trim());
					filterData(mKeyWords.getText().toString().trim());
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
			
		case REQUEST_CODE_UNBUNDLE_CARD:
			try {
				String status_code = jsonObject.getString("status_code");
				String message = jsonObject.getString("message");
				toast(message);
				if(status_code.equals("00")) {
					// The card number becomes null, so under the 已绑定 filter this user leaves the
					// list once the filters are reapplied.
					mAdapter.getStaffDatas().get(curPosition).nfccard_no = null;
					mSourceSparceArray.put(Integer.parseInt(mAdapter.getStaffDatas().get(curPosition).user_id), mAdapter.getStaffDatas().get(curPosition));
					bundleTypeData(mBundleType.getText().toString().trim());
					filterData(mKeyWords.getText().toString().trim());
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
}
