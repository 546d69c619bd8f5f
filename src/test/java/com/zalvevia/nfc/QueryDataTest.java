/*
 * Runs the query screen against the in-memory server. After login, the list is expected to show
 * records twenty at a time and to narrow to names containing the typed text. It should fetch the
 * rest when scrolled to its end and empty when no name matches.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import com.zalvevia.nfc.activities.QueryDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class QueryDataTest extends AppTestCase {

	@Test
	public void todaysRecordsByNameTwentyAPageMoreAtTheEndAndNoneClears() {
		// Twenty-five checks on one card fill a page of 20 and leave five; the one check on the
		// other card should be the only hit for 李.
		for (int i = 0; i < 25; i++) {
			server.check("示例科技", "04A1B2C3", null, null, null);
		}
		server.check("示例科技", "04D4E5F6", null, null, null);
		login();
		QueryDataActivity query = Robolectric.buildActivity(QueryDataActivity.class).setup().get();
		LoadMoreListView list = (LoadMoreListView) query.findViewById(R.id.lv_query_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);

		type(query, R.id.et_staff_name, "李");
		query.findViewById(R.id.btn_query).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四", ((StaffData) list.getItemAtPosition(0)).user_name);

		type(query, R.id.et_staff_name, "张三");
		query.findViewById(R.id.btn_query).performClick();
		waitFor(() -> list.getAdapter().getCount() == 20);
		// Selecting the last row, letting the looper run 100 ms and reporting the idle scroll
		// state is expected to fetch the next page, taking the count from 20 to 25.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 25);

		type(query, R.id.et_staff_name, "无此人");
		query.findViewById(R.id.btn_query).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}
}
