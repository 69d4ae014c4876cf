/*
 * Shows a modal loading dialog with a message and an animated image; the back key can cancel it or
 * not, and an outside touch cannot. Each loading variant does nothing while the dialog is already
 * showing. endloading dismisses the dialog and stops the animation. mCancelAble holds the mode
 * last set, so callers can query it.
 */
package com.velnoro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;

public class LoadingView {

	private ImageView IV_loading;
	private TextView tv_msg;
	private Dialog mDialog;
	private boolean mCancelAble = true;

	public LoadingView(Context context) {

		mDialog = new Dialog(context, R.style.style_loadingview);
		View root = View.inflate(context, R.layout.fs_view_loading, null);
		mDialog.setContentView(root);

		IV_loading = (ImageView) mDialog.findViewById(R.id.IV_loading);
		tv_msg = (TextView) mDialog.findViewById(R.id.TV_loading_msg);
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 承载整个页面的加载，加载过程中并且可以取消
	 */
	public void loading() {
		loading("正在努力加载中...");
		// Also set after the call, so the flag and the dialog become cancelable even when an
		// already showing dialog made loading(msg) return early.
		mCancelAble = true;
		mDialog.setCancelable(true);
	}

	/**
	 * 承载整个页面的加载，加载过程中可以取消
	 * 
	 * @param msg
	 */
	public void loading(String msg) {
		if (null != mDialog && !mDialog.isShowing()) {
			mDialog.setCancelable(true);
			mCancelAble = true;
			// The animation start below needs the layout's image drawable to be an
			// AnimationDrawable; the cast fails otherwise.
			tv_msg.setText(msg);
			((AnimationDrawable) IV_loading.getDrawable()).start();
			mDialog.show();
		}
	}

	/**
	 * 默认更新数据的加载（不可以取消）
	 */
	public void loadingNoCancel() {
		loadingNoCancel("正在努力加载中...");
		mCancelAble = false;
		mDialog.setCancelable(false);
	}

	/**
	 * 不可以取消的线程开始
	 * 
	 * @param msg
	 */
	public void loadingNoCancel(String msg) {
		if (null != mDialog && !mDialog.isShowing()) {
			mCancelAble = false;
			mDialog.setCancelable(false);
			tv_msg.setText(msg);
			((AnimationDrawable) IV_loading.getDrawable()).start();
			mDialog.show();
		}
	}

	/**
	 * 线程结束
	 */
	public void endloading() {
		try {
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
				((AnimationDrawable) IV_loading.getDrawable()).stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isLoading() {
		return (null != mDialog && mDialog.isShowing());
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		mDialog.setOnDismissListener(dismissListener);
	}
	
	public void setonKeyDownListener(DialogInterface.OnKeyListener l) {
		mDialog.setOnKeyListener(l);
	}

	public void recycle() {
		try {
			endloading();
			// Afterwards the image holds no drawable, which every loading method casts and starts,
			// so no loading call should follow on this instance.
			IV_loading.clearAnimation();
			IV_loading.setImageBitmap(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isCancelAble() {
		return mCancelAble;
	}
}
