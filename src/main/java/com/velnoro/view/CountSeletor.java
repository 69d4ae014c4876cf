/*
 * Builds a horizontal counter row from a decrement image, a number text and an increment image.
 * All three share one weighted 50x100 px layout params object. This view listens for clicks on
 * both images and tells them apart by their integer tags.
 */
package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountSeletor extends LinearLayout implements
		android.view.View.OnClickListener {

	private int count = 1;

	private ImageView iv_add, iv_reduce;
	private TextView tv_count;

	public CountSeletor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		iv_add = new ImageView(context);
		iv_reduce = new ImageView(context);
		tv_count = new TextView(context);

		iv_add.setTag(1);
		iv_reduce.setTag(2);

		iv_add.setOnClickListener(this);
		iv_reduce.setOnClickListener(this);
		tv_count.setText(count + "");
		tv_count.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LayoutParams(50, 100);
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		addView(iv_reduce, params);
		addView(tv_count, params);
		addView(iv_add, params);
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			count++;
			break;

		case 2:
			// Decrement stops at zero; a press while the count is already zero resets it to 1.
			if (count > 0) {
				count--;
			} else {
				count = 1;
			}
			break;
		}
		tv_count.setText(count + "");
	}

}
