/*
 * Shows or hides a drop-down menu under an anchor view, with one static popup shared by every
 * caller. Calling initMenuPop while the popup is showing only dismisses it; otherwise it inflates
 * the menu, wires five items to one shared click handler and shows it. A chosen item closes the
 * menu and passes the clicked view to the listener from the most recent call.
 */
package com.zalvevia.nfc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class MainMoreMenu {

	private static PopupWindow mMenuMore;
	private static ClickImp clickImp;
	private static OnMoreMenuItemClickListener _itemClickListener;

	public static void initMenuPop(View anchor, OnMoreMenuItemClickListener itemClickListener) {
		// The listener is replaced even when this call only closes the menu.
		_itemClickListener 	= itemClickListener;

		if (mMenuMore != null && mMenuMore.isShowing()) {
			mMenuMore.dismiss();
			mMenuMore = null;
		} else {
			clickImp 	= new ClickImp();
			View view 	= LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_more_menu, null);

			view.findViewById(R.id.more_menu_query_data).setOnClickListener(clickImp);
			view.findViewById(R.id.more_menu_feedback).setOnClickListener(clickImp);
			view.findViewById(R.id.more_menu_about).setOnClickListener(clickImp);
			view.findViewById(R.id.more_menu_bundle).setOnClickListener(clickImp);
			view.findViewById(R.id.more_menu_logoff).setOnClickListener(clickImp);

			mMenuMore 	= new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A background is set together with outside-touchable and focusable so that a touch
			// outside the popup or the back key can close it.
			mMenuMore.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mMenuMore.setOutsideTouchable(true);
			mMenuMore.setFocusable(true);

			mMenuMore.showAsDropDown(anchor, 0, 0);
		}
	}

	static class ClickImp implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// mMenuMore is not nulled here, so the next initMenuPop sees it not showing and builds
			// a new popup.
			mMenuMore.dismiss();
			_itemClickListener.onMoreMenuItemClick(view);
		}
	}

	public interface OnMoreMenuItemClickListener {
		public void onMoreMenuItemClick(View view);
	}

}
