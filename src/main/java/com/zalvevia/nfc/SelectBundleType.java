/*
 * Shows or hides a popup of three bundle-filter choices next to an anchor view, with all state
 * held in static fields so only one popup exists at a time. While the popup is showing, a call
 * only dismisses it. Otherwise the content is measured before display, offsets are computed to
 * centre it horizontally over the anchor, and it is shown below the anchor. A chosen item closes
 * the popup and passes the clicked view to the listener from the latest call.
 */
package com.zalvevia.nfc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class SelectBundleType {

	private static PopupWindow mMenuMore;
	private static ClickImp clickImp;
	private static OnBundleTypeItemClickListener _itemClickListener;

	public static void initSelectTpePop(View anchor, OnBundleTypeItemClickListener itemClickListener) {
		_itemClickListener 	= itemClickListener;

		if (mMenuMore != null && mMenuMore.isShowing()) {
			mMenuMore.dismiss();
			mMenuMore = null;
		} else {
			clickImp 	= new ClickImp();
			View view 	= LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_select_bundletype, null);

			view.findViewById(R.id.select_bundle_no).setOnClickListener(clickImp);
			view.findViewById(R.id.select_bundle_yes).setOnClickListener(clickImp);
			view.findViewById(R.id.select_bundle_all).setOnClickListener(clickImp);
			
			mMenuMore 	= new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mMenuMore.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mMenuMore.setOutsideTouchable(true);
			mMenuMore.setFocusable(true);
			
			// An unspecified measure spec of size 0 lets the content take its natural size, since
			// the view has no width until it has been laid out.
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);

			// The anchor's parent is cast to View, and the anchor and parent must already be laid
			// out, or their sizes read as 0.
			View parent 			= (View) anchor.getParent();  
			int popupWidth 	= view.getMeasuredWidth();  	//获取测量后的宽度  
			int showWidth 			= anchor.getWidth();			//获取锚点View的宽度  
			int ParentHeight 		= parent.getHeight();			// 获取父窗口的高度
			
			//计算偏移量
			int xoff = popupWidth/2-showWidth/2;
			// Example: popup 300 wide and anchor 100 wide give xoff 150 - 50 = 100, and showing at
			// -100 puts the popup's centre over the anchor's centre. A parent 800 tall and an
			// anchor 100 tall give yoff 400 - 50 = 350 below the anchor's bottom edge. Integer
			// division drops odd halves.
			int yoff = (ParentHeight/2 - anchor.getHeight() / 2);
			//使用计算好的偏移显示到指定位置
			mMenuMore.showAsDropDown(anchor, -xoff, yoff);
			mMenuMore.update();
		}
	}

	static class ClickImp implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The popup is dismissed but not nulled, so the next call builds and measures a fresh
			// one.
			mMenuMore.dismiss();
			_itemClickListener.onMoreMenuItemClick(view);
		}
	}

	public interface OnBundleTypeItemClickListener {
		public void onMoreMenuItemClick(View view);
	}
}
