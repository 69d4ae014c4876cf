/*
 * Builds an expandable item. A header inflated from a layout holds title, language, cover,
 * expand-icon and read-button views, and sits above a vertical content container that starts
 * hidden. Tapping the header's LL_expand_ISBN area shows or hides the container, and isExpanded
 * tracks which, but only when subViewCount is above 1. A click on a read button whose tag is an
 * Integer is passed to the registered onISBNReadListener, along with this view.
 */
package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.model.ISBNModel;

public class ISBNExpandedView extends LinearLayout implements View.OnClickListener {

	private View HeadView;
	private LinearLayout ContentCotainer;
	private TextView TV_head_title;
	private TextView TV_head_languages;
	private ImageView IV_expand_more;
	private ImageView IV_expand_cover;
	private Button BTN_expand_read;

	/**
	 * Mirrors the container's visibility. It starts false to match GONE and is flipped together
	 * with the container in onClick.
	 */
	private boolean isExpanded;
	private onISBNReadListener mListener;

	private int subViewCount;

	public ISBNExpandedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);

		// 内容容器初始化
		ContentCotainer = new LinearLayout(context);
		ContentCotainer.setOrientation(VERTICAL);
		ContentCotainer.setVisibility(GONE);
		ContentCotainer.setClickable(false);

		// 展开视图
		HeadView = LayoutInflater.from(context).inflate(
				R.layout.fs_view_expand_head, null);
		TV_head_title = (TextView) HeadView
				.findViewById(R.id.TV_expand_head_title);
		TV_head_languages = (TextView) HeadView
				.findViewById(R.id.TV_expand_head_language);
		BTN_expand_read = (Button) HeadView
				.findViewById(R.id.BTN_expand_read);
		IV_expand_cover = (ImageView) HeadView
				.findViewById(R.id.IV_expand_cover);
		IV_expand_more = (ImageView) HeadView.findViewById(R.id.IV_expand_more);

		BTN_expand_read.setFocusable(false);
		BTN_expand_read.setFocusableInTouchMode(false);

		// 监听器绑定
		BTN_expand_read.setOnClickListener(this);
		HeadView.findViewById(R.id.LL_expand_ISBN).setOnClickListener(this);

		// 视图显示
		addView(HeadView, new LayoutParams(LayoutParams.MATCH_PARENT, Math
				.round(ViewUtil.getScreenHeight() / 8.0F)));
		addView(ContentCotainer);
	}

	public void setDisplayData(ISBNModel isbn) {
		isbn.getName();
		throw null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LL_expand_ISBN:
			// With subViewCount at 0 or 1, header taps neither open nor close the container.
			if (subViewCount <= 1) { // 不响应点击
				return;
			}
			if (!isExpanded) {
				ContentCotainer.setVisibility(View.VISIBLE);
				isExpanded = true;
			} else {
				ContentCotainer.setVisibility(View.GONE);
				isExpanded = false;
			}
			break;
		// Buttons with the BTN_item_read id take this path when this view is their click listener,
		// and their tag supplies the position.
		case R.id.BTN_item_read:
		case R.id.BTN_expand_read:
			if (null != mListener && v.getTag() instanceof Integer) {
				// The clicked button's tag must hold an Integer; otherwise the listener is not
				// called.
				mListener.onRead(this, (Integer) v.getTag());
			}
			break;
		default:
			break;
		}
	}

	public void setOnISBNReadListener(onISBNReadListener l) {
		this.mListener = l;
	}

	public interface onISBNReadListener {
		void onRead(View root, int position);
	}
}
