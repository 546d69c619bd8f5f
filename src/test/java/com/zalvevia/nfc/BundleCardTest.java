/*
 * Drives the card binding screen after a login. It checks the list shown by the bound and unbound
 * filters and by the keyword box, binding through a typed or NFC-read card number, refusing a card
 * that is already taken, unbinding, and the filters on a list with an unnamed staff member or no
 * staff at all.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvevia.nfc.activities.BundleCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BundleCardTest extends AppTestCase {

	private ListView list;

	/**
	 * Builds one token per row: the user name, plus ":" and the card number when the row has a
	 * non-empty card. Tokens are separated by spaces, so an empty list gives "".
	 */
	private String names() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StaffData data = (StaffData) list.getItemAtPosition(i);
			names.append(data.user_name).append(data.nfccard_no == null || data.nfccard_no.isEmpty() ? "" : ":" + data.nfccard_no).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Opens the type popup from the filter label and taps one of its items.
	 */
	private void filter(BundleCardActivity activity, int item) {
		activity.findViewById(R.id.tv_bundle_type).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
	}

	/** Taps the bind or unbind button of a row and returns the dialog it opens. */
	private BundleDetailDialog rowButton(int position) {
		// getView builds a fresh row for that position, so its bind or unbind button can be
		// clicked without the list being laid out.
		list.getAdapter().getView(position, null, list).findViewById(R.id.staff_bundle_yes_no).performClick();
		return (BundleDetailDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void filtersBindsACardReadByNfcAndUnbinds() {
		login();
		ActivityController<BundleCardActivity> controller = Robolectric.buildActivity(BundleCardActivity.class).setup();
		BundleCardActivity activity = controller.get();
		list = (ListView) activity.findViewById(R.id.boundle_card_list);
		// The adapter is set only when the staff list reply arrives, so this waits for the first
		// load.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("张三:04A1B2C3 李四:04D4E5F6 王五 赵六", names());

		// The type filter and the keyword box narrow the list together; the keyword is applied
		// within the unbound rows here.
		filter(activity, R.id.select_bundle_yes);
		assertEquals("张三:04A1B2C3 李四:04D4E5F6", names());
		filter(activity, R.id.select_bundle_no);
		assertEquals("王五 赵六", names());
		type(activity, R.id.et_key_words, "赵");
		assertEquals("赵六", names());

		// Tapping the row itself opens the detail dialog read-only, unlike its button.
		shadowOf(list).performItemClick(0);
		BundleDetailDialog detail = (BundleDetailDialog) ShadowDialog.getLatestDialog();
		assertEquals(BundleDetailDialog.READONLY, detail.getDialogId());
		detail.dismiss();

		BundleDetailDialog bind = rowButton(0);
		bind.findViewById(R.id.btn_dialog_budle_ok).performClick();
		// Confirming with an empty card field only shows a toast; nothing is sent.
		assertEquals("请输入或者读取卡号", ShadowToast.getTextOfLatestToast());
		// A tag intent reaches NFCBaseActivity, whose hex text of bytes 04 77 AB fills the open
		// dialog's card field.
		controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[] { 0x04, 0x77, (byte) 0xAB }));
		assertEquals("0477AB", ((EditText) bind.findViewById(R.id.et_dialog_budle_cardid)).getText().toString());
		bind.findViewById(R.id.btn_dialog_budle_ok).performClick();
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		// The fourth staff record on the server now holds the card.
		assertEquals("0477AB", server.staff.get(3).cardNo);
		assertEquals("", names());	// 赵六 no longer matches 未绑定

		filter(activity, R.id.select_bundle_all);
		// Row 2 is unbound, and the card set here already belongs to row 0, so the server refuses
		// and the list stays as it was.
		BundleDetailDialog taken = rowButton(2);
		taken.setCardId("04A1B2C3");
		taken.findViewById(R.id.btn_dialog_budle_ok).performClick();
		waitFor(() -> "此卡已绑定其他员工".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张三:04A1B2C3 李四:04D4E5F6 王五 赵六:0477AB", names());
		// Row 0 is bound, so its button opens the unbind dialog, which needs no card.
		rowButton(0).findViewById(R.id.btn_dialog_budle_ok).performClick();
		waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		// Unbinding stores an empty string on the server, which names() prints as no card.
		assertEquals("", server.staff.get(0).cardNo);
		assertEquals("张三 李四:04D4E5F6 王五 赵六:0477AB", names());
	}

	/**
	 * Checks that the keyword filter skips a staff member with a null name, and that the filters
	 * and keyword work on an empty list.
	 */
	@Test
	public void filtersTakeAStaffWithoutNameAndAnEmptyList() {
		login();
		// The name is cleared before the screen is built, so the staff list reply carries the
		// null.
		server.staff.get(1).userName = null;
		BundleCardActivity activity = Robolectric.buildActivity(BundleCardActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.boundle_card_list);
		waitFor(() -> list.getAdapter() != null);
		type(activity, R.id.et_key_words, "张");
		assertEquals("张三:04A1B2C3", names());

		server.staff.clear();
		BundleCardActivity empty = Robolectric.buildActivity(BundleCardActivity.class).setup().get();
		// The loading dialog closes once the empty reply is handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(empty, R.id.et_key_words, "张");
		filter(empty, R.id.select_bundle_no);
		// With no rows, the filter label still changes to the chosen type.
		assertEquals("未绑定", ((TextView) empty.findViewById(R.id.tv_bundle_type)).getText().toString());
	}
}
