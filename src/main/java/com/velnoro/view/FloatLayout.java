/*
 * Lays out tag views in wrapping rows and tracks which of them are selected. onMeasure measures
 * every child and stores each child's rectangle in positionList. onLayout then applies those
 * rectangles in child order, so a layout must follow a measure. A click toggles a tag and applies
 * the Mode rules. The selected indexes are then joined into a comma string such as "1,3" and
 * passed to both listeners; showSelectedItem accepts that same string back.
 */
package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatLayout extends ViewGroup implements View.OnClickListener {

	/**
	 * Gap between tags and between rows; a 1080 px screen width gives 30.
	 */
	private final int Padding = Math.round(ViewUtil.getScreenWidth() / 36F);

	private final int textSize = Math.round(ViewUtil.px2dp(getContext(),
			ViewUtil.getScreenHeight() * 0.019F));

	private int totalWidth = Padding;
	private int totalHeight = Padding;
	/**
	 * Index of the last clicked tag, or -1 when none; Single mode deselects it on the next click
	 * on a different tag.
	 */
	private int tabPosition = -1;
	private Mode mode;

	private boolean enabled = true;
	private List<Integer[]> positionList = new ArrayList<Integer[]>();
	private onFilterClickListener mListener;
	private onFilterClickListener2 mListener2;
	private int layoutWidth;

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnFilterClickListener(onFilterClickListener listener) {
		this.mListener = listener;
	}

	public void setOnFilterClickListener2(onFilterClickListener2 listener) {
		this.mListener2 = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		positionList.clear();
        if(widthMeasureSpec == 0 || getChildCount() == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The first tag starts at 0,0, while wrapped rows start at Padding.
        totalWidth = 0;
        totalHeight = 0;
		layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View mView = getChildAt(i);
			measureChild(mView, widthMeasureSpec, heightMeasureSpec);
		}
		for (int i = 0; i < count; i++) {
			View mView = getChildAt(i);
            int l_ = totalWidth;
            int t_ = totalHeight;
			int r_ = l_ + mView.getMeasuredWidth();
			int b_ = t_ + mView.getMeasuredHeight();
            // onLayout reads the entries of this list, which each measure pass rebuilds in child
            // order.
            positionList.add(new Integer[] { l_, t_, r_, b_ });
            totalWidth = r_ + Padding;
            if(i < count - 1){
                int otherwidth = getChildAt(i + 1).getMeasuredWidth();
                // The wrap check looks ahead at the next child. Example: width 300, Padding 30,
                // three tags 100 wide and 40 tall. Tag 0 spans 0-100 and tag 1 spans 130-230. Then
                // 260 + 100 > 300, so tag 2 moves to 30-130 on a row starting at y 70.
                if(totalWidth + otherwidth > layoutWidth){
                    totalWidth = Padding;
                    totalHeight = b_ + Padding;
                }
            }
		}
        // Height is the last row's top plus the first child's height, which is 110 in that
        // example; rows are treated as being as tall as tag 0.
        setMeasuredDimension(layoutWidth, totalHeight + getChildAt(0).getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count && i < positionList.size(); i++) {
			View mView = getChildAt(i);
			int l_ = positionList.get(i)[0];
			int t_ = positionList.get(i)[1];
			int r_ = positionList.get(i)[2];
			int b_ = positionList.get(i)[3];
			mView.layout(l_, t_, r_, b_);
		}
	}

	public void setDisplayData(String[] datas) {
		removeAllViews();
		tabPosition = -1;
		for (int i = 0; i < datas.length; i++) {
			TagView mTagView = new TagView(getContext());
			mTagView.setText(datas[i], textSize);
			mTagView.setUnselected();
			mTagView.setTag(i);
			mTagView.setOnClickListener(this);
			addView(mTagView);
		}
	}

	public void addDisplayData2End(String data) {

		TagView mTagView = new TagView(getContext());
		mTagView.setText(data, textSize);
		mTagView.setUnselected();
		// The tag index equals the child count, matching the position onClick reports for it.
		mTagView.setTag(getChildCount());
		mTagView.setOnClickListener(this);
		addView(mTagView);
	}

	public void setDisplayData(List<String> datas) {
		removeAllViews();
		tabPosition = -1;
		if (datas == null || datas.isEmpty()) {
			return;
		}
		for (int i = 0; i < datas.size(); i++) {
			TagView mTagView = new TagView(getContext());
			mTagView.setText(datas.get(i), textSize);
			mTagView.setUnselected();
			mTagView.setTag(i);
			mTagView.setOnClickListener(this);
			addView(mTagView);
		}
	}

	public void clearAllData() {
		removeAllViews();
	}

	@Override
	public void onClick(View v) {
		if (!enabled) {
			return;
		}
		TagView temp = (TagView) v;
		int clickPosition = (Integer) temp.getTag();
		final int count = getChildCount();
		// The toggle runs first in every mode; in Single mode the tag is then selected again, so a
		// click never leaves it deselected.
		temp.setSelected(!temp.isSelected());
		if (mode == Mode.Total_Part) {

			tabPosition = clickPosition;
			// In Total_Part, tag 0 acts as an all option: selecting it clears the others, and
			// selecting anything else clears it. Once every other tag is selected, they collapse
			// back to tag 0 alone.
			if (clickPosition == 0 && temp.isSelected()) {
				for (int i = 1; i < count; i++) {
					((TagView) getChildAt(i)).setUnselected();
				}
			} else {
				((TagView) getChildAt(0)).setUnselected();
				int add = 0;
				for (int i = 1; i < count; i++) {
					if (((TagView) getChildAt(i)).isSelected()) {
						add++;
					}
				}
				// With a single tag, count - 1 and add are both 0, so tag 0 ends up selected
				// again.
				if (add == count - 1) {
					((TagView) getChildAt(0)).setSelected();
					for (int i = 1; i < count; i++) {
						((TagView) getChildAt(i)).setUnselected();
					}
				}
			}
		} else if (mode == Mode.Single) {

			if (clickPosition != tabPosition && tabPosition != -1) {
				((TagView) getChildAt(tabPosition)).setUnselected();
			}
			tabPosition = clickPosition;
			((TagView) getChildAt(tabPosition)).setSelected();
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (((TagView) getChildAt(i)).isSelected()) {
				result.append(i + ",");
			}
		}
		// Stays empty when nothing is selected; otherwise the trailing comma is cut off.
		String selectedResult = "";
		if (result.length() > 0) {
			selectedResult = result.toString().substring(0,
					result.length() - 1);
		}
		if (mListener != null) {
			mListener.onResult(this, selectedResult);
		}
		if (mListener2 != null) {
			mListener2.onResult(v, clickPosition, selectedResult);
		}
	}

	/**
	 * Expects the onClick result format; each entry must parse as an int and be a valid child
	 * index.
	 */
	public void showSelectedItem(String selectedResult) {
		if (selectedResult == null || selectedResult.isEmpty()) {
			return;
		}
		String[] selected = selectedResult.split(",");
		for (int i = 0; i < selected.length; i++) {
			int position = Integer.parseInt(selected[i]);
			((TagView) getChildAt(position)).setSelected();
		}
	}

	/**
	 * Selects every tag whose text equals an entry; nothing is deselected first.
	 */
	public void setSelectedItem(List<String> titlelist) {

		for (String t : titlelist) {
			for (int i = 0; i < getChildCount(); i++) {
				TagView tagView = (TagView) getChildAt(i);
				if (tagView.getText().equals(t)) {
					tagView.setSelected();
				}
			}
		}
	}

	/**
	 * Only gates onClick through the enabled field; the superclass state is left unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public interface onFilterClickListener {
		void onResult(FloatLayout v, String selectedResult);
	}

	public interface onFilterClickListener2 {
		void onResult(View v, int position, String selectedResult);
	}

	/**
	 * Only the tag at tabPosition is deselected, so other tags selected in multi-select modes keep
	 * their state.
	 */
	public void cleanSelectTag() {
		if (tabPosition != -1) {
			((TagView) getChildAt(tabPosition)).setUnselected();
		}
		tabPosition = -1;
	}

	public enum Mode {
		Single, Mulit, Total_Part
	}

}
