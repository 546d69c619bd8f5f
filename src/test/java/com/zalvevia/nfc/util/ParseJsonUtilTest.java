/*
 * Checks how ParseJsonUtil maps JSON arrays onto StaffData. The all-string variant turns the
 * number 7 into "7", and both variants leave a field null when its key is missing or holds JSON
 * null.
 */
package com.zalvevia.nfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvevia.nfc.StaffData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonUtilTest {

	@Test
	public void missingOrNullKeysStayNullAndAllStringFieldTurnsNumbersToText() throws Exception {
		JSONArray array = new JSONArray("[{\"user_id\":7,\"user_name\":\"王五\",\"nfccard_no\":null}]");
		List<StaffData> staff = ParseJsonUtil.getListAllStringField(array, StaffData.class);
		assertEquals("7", staff.get(0).user_id);
		assertEquals("王五", staff.get(0).user_name);
		assertNull(staff.get(0).nfccard_no);
		// work_datetime is absent from this object, so it stays null just like the explicit null
		// in nfccard_no.
		assertNull(staff.get(0).work_datetime);

		// getList copies the string field unchanged and leaves the absent user_id null.
		StaffData row = ParseJsonUtil.getList(new JSONArray("[{\"user_name\":\"李四\",\"work_datetime\":\"2026-12-17 08:00:00\"}]"), StaffData.class).get(0);
		assertEquals("2026-12-17 08:00:00", row.work_datetime);
		assertNull(row.user_id);
	}
}
