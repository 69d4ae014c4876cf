/*
 * Shows a centered popup list of three fixed rows over an activity and passes the first two to an
 * OnItemClickListener. The constructor builds the whole popup once. show() displays it and sets
 * the activity window's alpha to 0.5. The dismiss listener sets it back to 1 however the popup
 * closes. A row click runs the listener callback first and then dismisses the popup.
 */
package com.zenritec.chatui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class PlayMusicWindow {
	private PopupWindow pop_method;
	private Activity mActivity;
	private OnItemClickListener mListener;
	
	public PlayMusicWindow(Activity mActivity) {
		this.mActivity = mActivity;
		View root = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null);
		ListView lv_view_list = (ListView) root.findViewById(R.id.lv_view_list);
		TextView tv_view_tip = (TextView) root.findViewById(R.id.tv_view_tip);
		tv_view_tip.setText("请选择试听方式");
		// Width is 25/36 of the screen width, e.g. 1080 px gives round(750.0) = 750; height wraps
		// the list.
		pop_method = new PopupWindow(root, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), WindowManager.LayoutParams.WRAP_CONTENT);
		pop_method.setAnimationStyle(R.style.animation_tipdialog);
		pop_method.setOutsideTouchable(true);
		pop_method.setFocusable(true);
		// A fully transparent background drawable is set so the layout's own look shows, while
		// outside touches can still dismiss the focusable popup.
		pop_method.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop_method.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				// This runs on every dismissal, including the one after a row click, so the alpha
				// set by show() does not outlive the popup.
				backgroundAlpha(mActivity, 1f);
			}});
		// Row order must match the switch in the click listener: index 0 maps to onPushItemClick,
		// 1 to onAuditionItemClick, and the last row has no callback.
		final String[] msgs = {"推送到机器人","手机试听", "取消"};
		lv_view_list.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = LayoutInflater.from(mActivity).inflate(R.layout.fs_item_view_list_textview, parent, false);
				// Each row is 5/64 of the screen height tall, e.g. 1920 px gives 150 px; the row
				// is inflated anew on every call.
				item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
				TextView tv_item_text = (TextView) item.findViewById(R.id.tv_item_text);
				tv_item_text.setText(msgs[position]);
				return item;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return msgs.length;
			}
		});

		lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (position) {
				case 0:
					// A null listener is allowed; the click then only dismisses the popup.
					if(mListener != null){
						mListener.onPushItemClick();
					}
					break;
				case 1:
					if(mListener != null){
						mListener.onAuditionItemClick();
					}
					break;
				}

				// Reached for every position, including the last one, which has no case of its
				// own.
				pop_method.dismiss();
			}
		});
	}
	
	public void setOnItemClickListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The alpha applies to the whole activity window: show() passes 0.5 and the dismiss
		// listener passes 1.
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	public void show() {
		// Skips a second show while the popup is visible, which would otherwise re-anchor it and
		// lower the alpha again.
		if(pop_method == null || pop_method.isShowing()) return;
		// The decor view only provides the window token; CENTER with zero offsets puts the popup
		// in the middle of the screen.
		pop_method.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		backgroundAlpha(mActivity, 0.5f);
	}
	
	public interface OnItemClickListener{
		void onPushItemClick();
		void onAuditionItemClick();
	}
}
