/*
 * Abstract base for NFC screens that show a clock. initDateViews binds four text views, fills them
 * from a calendar taken when the activity was created, and starts a background thread that every
 * second asks mHandler to add one second to that calendar and redraw. Subclasses must call
 * initDateViews after setting a layout that contains the four ids. The shown time advances by
 * counting ticks rather than by rereading the system clock.
 */
package com.zalvevia.nfc.base;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zalvevia.nfc.R;
import com.zalvevia.nfc.base.nfc.NFCBaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class DateBaseActivity extends NFCBaseActivity {
	private DateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	private DateFormat formatHourMinute = new SimpleDateFormat("HH:mm",Locale.CHINA); 
	private DateFormat formatSecond = new SimpleDateFormat("ss",Locale.CHINA); 
	/**
	 * Gives the date as year年month月day日 for the date view.
	 */
	private DateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
	private DateFormat formatHMS = new SimpleDateFormat("HH:mm:ss",Locale.CHINA); 
	/**
	 * Holds the time being shown; it starts at the activity's creation time and only moves forward
	 * through mHandler.
	 */
	private Calendar calendar = Calendar.getInstance();
	private TextView mCurrentHourMinute,mSecond,mWeek,mDate;
	private static final int UPDATE_TIME = 0;
	
	protected void initDateViews() {
		mCurrentHourMinute = (TextView) findViewById(R.id.tv_current_hour_minute);
		mSecond = (TextView) findViewById(R.id.tv_current_second);
		mWeek = (TextView) findViewById(R.id.tv_current_week);
		mDate = (TextView) findViewById(R.id.tv_current_date);
		initDateData();
		// 每秒将时间加一秒并刷新显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop stops once the activity is destroyed, checked after each sleep.
				while(!isDestroyed()){
					try {
						Thread.sleep(1000);
						// The calendar and the views are changed only on the main thread through mHandler.
						mHandler.sendEmptyMessage(UPDATE_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}
		}).start();
		
	}
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				// Each message adds exactly one second, so the display follows the number of ticks
				// received, not the wall clock.
				calendar.add(Calendar.SECOND, 1);
				initDateData();
				break;
			default:
				break;
			}
		};
	};
	private void initDateData() {
		mCurrentHourMinute.setText(formatHourMinute.format(calendar.getTime()));
		mSecond.setText(formatSecond.format(calendar.getTime()));
		mWeek.setText(getWeek(calendar));
		mDate.setText(formatDate.format(calendar.getTime()));
		
	}
	/**
	 * Maps Calendar.DAY_OF_WEEK, from SUNDAY to SATURDAY, to the matching Chinese weekday name.
	 */
	private String getWeek(Calendar calendar) {
		String weekStr = null;
		int week=calendar.get(Calendar.DAY_OF_WEEK);
		switch (week) {
		case Calendar.SUNDAY:
			weekStr = "星期日";
			break;
		case Calendar.MONDAY:
			weekStr = "星期一";
			break;
		case Calendar.TUESDAY:
			weekStr = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekStr = "星期三";
			break;
		case Calendar.THURSDAY:
			weekStr = "星期四";
			break;
		case Calendar.FRIDAY:
			weekStr = "星期五";
			break;
		case Calendar.SATURDAY:
			weekStr = "星期六";
			break;

		default:
			break;
		}
		return weekStr;
	}

}
