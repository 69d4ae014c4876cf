package com.ixrotix.fdmall.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示：创建即显示
 */
public class MyToast {

	public MyToast(Context context, String text, int iconRes) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
