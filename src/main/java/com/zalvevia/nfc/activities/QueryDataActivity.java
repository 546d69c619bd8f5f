/*
 * Lets the user filter records by staff name and a single day, posts a paged query, and shows the
 * results in a list that loads more pages as it is scrolled. onCreate runs a first query for today
 * with an empty name. The query button resets paging and replaces the list, while the load-more
 * listener moves to the next page and appends. Responses arrive in handleServerData through
 * BaseActivity.postToServer with the QUERY_DATA request code, and the isSame flag set by getData
 * tells it whether to append or replace.
 */
package com.zalvevia.nfc.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvevia.nfc.Consts;
import com.zalvevia.nfc.LoadMoreListView;
import com.zalvevia.nfc.QueryAdapter;
import com.zalvevia.nfc.R;
import com.zalvevia.nfc.StaffData;
import com.zalvevia.nfc.base.BaseActivity;
import com.zalvevia.nfc.http.API;
import com.zalvevia.nfc.util.NetUtil;
import com.zalvevia.nfc.util.ParseJsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDataActivity extends BaseActivity implements View.OnClickListener{
	private LoadMoreListView mListView;
	private QueryAdapter mAdapter;
	private List<StaffData> mStaffDatas;
	private EditText mStaffName;
	private TextView mQueryTime;
	private Calendar calendar = Calendar.getInstance();
	private DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);  
	/**
	 * Formatted once when the activity is created, so it is the default date for the first query
	 * and the fallback when the date field is empty.
	 */
	private String currentDate = formatDate.format(calendar.getTime());
	/**
	 * These hold the filters of the last submitted query, and load-more reuses them, so editing
	 * the name field without pressing query does not change later pages.
	 */
	private String queryName="",queryDate=currentDate;
	private int page = 1;
	private int limit = 20;
	/**
	 * Set from the server's currPage and totalPage in handleServerData; while false, load-more
	 * only ends the loading state.
	 */
	private boolean hasNextPage = true;
	/**
	 * True means the next response is appended to mStaffDatas instead of replacing it.
	 */
	private boolean isSame = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_data);
		initViews();
		// When offline no first request is sent, so the list stays empty until the query button is
		// pressed.
		if (NetUtil.isNetworkAvailable(this)) {
			getData(false);
		}
	}
	private void initViews() {
		findViewById(R.id.query_back).setOnClickListener(this);
		mQueryTime = (TextView) findViewById(R.id.tv_time);
		mQueryTime.setText(queryDate);
		mQueryTime.setOnClickListener(this);
		mStaffName=(EditText) findViewById(R.id.et_staff_name);
		findViewById(R.id.btn_query).setOnClickListener(this);
		mListView = (LoadMoreListView) findViewById(R.id.lv_query_list);
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page number goes up before the request, and getData(true) marks the response
				// to be appended.
				if (hasNextPage) {
					page+=1;
					getData(true);
				}else {
					mListView.onLoadMoreComplete();
				}
			}
		});
	}
	/**
	 * The filters go as one JSON string under Consts.PARAMS, and the paging values go as separate
	 * parameters; the date range covers the whole chosen day from 00:00:00 to 23:59:59.
	 */
	private void getData(boolean _isSame) {
		isSame = _isSame;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Consts.USER_NAME, queryName);
			jsonObject.put(Consts.BEGIN_DATE, queryDate+" 00:00:00");
			jsonObject.put(Consts.END_DATE, queryDate+" 23:59:59");
			RequestParams params = new RequestParams();
			params.put(Consts.PARAMS, jsonObject.toString());
			params.put("page", String.valueOf(page));
			// start is the zero-based offset of the page's first row, e.g. page 3 with limit 20
			// gives (3-1)*20 = 40.
			params.put("start", String.valueOf((page-1) * limit));
			params.put("limit", String.valueOf(limit));
			postToServer(API.QUERY_CHECK_URL, params, Consts.QUERY_DATA, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_back:
			finish();
			break;
		case R.id.tv_time:
			selectDate();
			break;
		case R.id.btn_query:
			// The date is read back from the TextView, which selectDate fills in yyyy-MM-dd form.
			String query_date = mQueryTime.getText().toString().trim();
			String staff_Name = mStaffName.getText().toString().trim();
			if (TextUtils.isEmpty(staff_Name)) {
				staff_Name="";
			}
			queryName = staff_Name;
			if (TextUtils.isEmpty(query_date)) {
				query_date = currentDate;
			}
			queryDate = query_date;
			// Going back to page 1 with getData(false) makes the response replace the list rather
			// than append to it.
			page = 1;
			limit = 20;
			getData(false);
			break;
		default:
			break;
		}
	}
	/**
	 * 用当前系统时间初始化DatePickerDialog
	 */
	private void selectDate() {
		// The picker opens on the date held in calendar, which is the creation time of the
		// activity, not the last date picked.
		int years = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker's month is zero-based, so 1 is added; monthOfYear 0 and dayOfMonth 5
				// give "01" and "05".
				String currentDateTime=year+"-"+String.format("%02d", (monthOfYear+1))+"-"+String.format("%02d", (dayOfMonth));
				// Picking a date only changes the text; the query runs when the query button is
				// pressed.
				mQueryTime.setText(currentDateTime);
			}
		}, years, monthOfYear , dayOfMonth);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	public void handleServerData(JSONObject jsonObject, int requestCode) {
		// Called before any checks so the list leaves its loading state on every response,
		// whatever its status code.
		mListView.onLoadMoreComplete();
		try {
			if (requestCode == Consts.QUERY_DATA) {
				if (jsonObject.getString("status_code").equals("00")) {
					// The server's current page replaces the local counter, so the next load-more
					// counts on from what the server returned.
					page = jsonObject.getInt("currPage");
					int totalPage = jsonObject.getInt("totalPage");
					if (page == totalPage) {
						hasNextPage = false;
					} else {
						hasNextPage = true;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					List<StaffData> staffDatas = ParseJsonUtil.getList(jsonArray, StaffData.class);
					// Load-more responses are added to the current list; a fresh query swaps in
					// the new list.
					if (isSame) {
						mStaffDatas.addAll(staffDatas);
					}else{
						mStaffDatas = staffDatas;
					}

					// With no rows the adapter is cleared and the method returns before creating
					// or updating anything.
					if(mStaffDatas==null||mStaffDatas.size()==0){
						if(mAdapter!=null){
							mAdapter.clearData();
						}
						return;
					}
					// The adapter is created on the first non-empty result and only given new data
					// after that.
					if (mAdapter == null) {
						mAdapter = new QueryAdapter(this, mStaffDatas);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.updateData(mStaffDatas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
