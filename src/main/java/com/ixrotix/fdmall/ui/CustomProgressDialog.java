package com.ixrotix.fdmall.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带文字的转圈等待框
 */
public class CustomProgressDialog {

	private ProgressDialog mDialog;

	public CustomProgressDialog(Context context) {
		mDialog = new ProgressDialog(context);
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void showProgressDialog(Context context, String message) {
		show(message, context);
	}

	public void show(String message, Context context) {
		mDialog.setMessage(message);
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void hideProgressDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
