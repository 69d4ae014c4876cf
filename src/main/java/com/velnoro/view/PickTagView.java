/*
 * Builds a removable tag chip: a horizontal row holding the text and a delete icon, both sized
 * from screen metrics. Tapping anywhere on the chip removes it from its parent and then passes its
 * text to the onDeleteListener, if one is set.
 */
package com.velnoro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class PickTagView extends LinearLayout implements View.OnClickListener {
	private TextView mTextView;
	private ImageView mImageView;
	private onDeleteListener mListener;
	
	@SuppressWarnings("deprecation")
	public PickTagView(Context context,String text) {
		super(context);
		setOrientation(HORIZONTAL);		
		LinearLayout.LayoutParams container_params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		container_params.gravity=Gravity.CENTER_VERTICAL;
		container_params.setMargins(8, 0, 8, 0);
		this.setLayoutParams(container_params);
		this.setOnClickListener(this);
		this.setBackgroundResource(R.drawable.drawable_cirangle_white_bg);		
		mTextView=new TextView(context);
		mImageView=new ImageView(context);		
		// Text size is the screen width divided by 30 times the density. For example, 1080 px at
		// density 3 gives 1080 / 90 = 12, which setTextSize reads as sp.
		mTextView.setTextSize(Math.round(ViewUtil.getScreenWidth()/(ViewUtil.getDensity()*30)));
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setPadding(5, 5, 5, 5);
		mTextView.setText(text);
		mImageView.setImageResource(R.drawable.icon_delete);		
		this.addView(mTextView);
		// The icon is a square one thirty-sixth of the screen width, for example 30 px on a 1080
		// px screen.
		LinearLayout.LayoutParams imgCrosrParams=new LinearLayout.LayoutParams(Math.round(ViewUtil.getScreenWidth()/36),Math.round(ViewUtil.getScreenWidth()/36));
		imgCrosrParams.gravity=Gravity.CENTER_VERTICAL;
		imgCrosrParams.setMargins(0, 0, 5, 0);
		this.addView(mImageView,imgCrosrParams);	
	}
	
	public void setPickTagText(String text){
		mTextView.setText(text);
	}
	
	public void setonDeleteListener(onDeleteListener listener){
		mListener=listener;
	}

	@Override
	public void onClick(View v) {	
		// The click listener is registered on the chip itself, so v is this view and its parent is
		// the container that holds the chip.
		ViewGroup parent=(ViewGroup) v.getParent();
		parent.removeView(this);
		if(mListener!=null){
			// The text is read after removal. The TextView still holds it, so the callback gets
			// the removed tag's text.
			mListener.onDelete(mTextView.getText().toString());
		}
	}
	
	
	/**
	 * Called once per tap, with the text of the chip that was just removed.
	 */
	public interface onDeleteListener{
		public void onDelete(String content);
	}
}
