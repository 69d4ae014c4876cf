/*
 * A single-line text tag, padded from the screen width, that switches its text colour and
 * background between a selected and an unselected look. It keeps selection in its own isSelected
 * field. The setSelected(boolean) and isSelected overrides route through that field, so these
 * calls leave the View's built-in selected state unchanged.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class TagView extends TextView {
	private final int PADDING=Math.round(ViewUtil.getScreenWidth()/80f);
	private boolean isSelected;

	public TagView(Context context){
		super(context);
		setPadding(PADDING, PADDING, PADDING, PADDING);
		setSingleLine(true);
		// Caps the width at 20 ems. Longer text is cut with an ellipsis at the end.
		setMaxEms(20);
		setEllipsize(TextUtils.TruncateAt.END);
		ViewGroup.MarginLayoutParams params= new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);				
		setLayoutParams(params);	
	}	
	
	public void setText(String text,float textSize){
		setText(text);
		// The theme colour lasts only until setSelected or setUnselected, which set white or
		// black.
		setTextColor(getResources().getColor(R.color.themecolor));
		setGravity(Gravity.CENTER);
		// setTextSize reads the value as sp.
		setTextSize(textSize);
	}
	
	public void setUnselected(){
		isSelected=false;
		setTextColor(Color.BLACK);
		setBackgroundResource(R.drawable.drawable_tag_unselect);
	}
	
	public void setSelected(){
	    isSelected=true;
		setTextColor(Color.WHITE);
		setBackgroundResource(R.drawable.drawable_tag_select);	
	}
	
	@Override
	public void setSelected(boolean selected){
		if(selected)
			setSelected();
		else
			setUnselected();
	}

	@Override
	public boolean isSelected(){
		return isSelected;
	}
}
