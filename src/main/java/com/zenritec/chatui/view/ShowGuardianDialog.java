/*
 * Relays the input and buttons of a dialog to an OnOperateListener. show and hide check the
 * dialog's current state, so repeated calls do nothing. A click on button2 hands the dialog and
 * the typed text to onCommit. A click on forget_password asks the listener to recover the password
 * and then closes the dialog. Closing the dialog notifies the listener and clears the input.
 */
package com.zenritec.chatui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zenritec.chatui.R;

public class ShowGuardianDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	public interface onActionClickListener {
	}

	public interface OnOperateListener {
		void onDismissAction();
		void onCommit(Dialog dialog, String action);
		void onGetBackPwd();
	}

	private Dialog mDialog;
	private EditText et_input_content;
	private OnOperateListener mListener;

	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void hide() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The input is cleared only while a listener is set.
		if (mListener != null) {
			mListener.onDismissAction();

			et_input_content.setText("");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button2:
			if (mListener != null) {
				// The dialog is passed along so the listener decides whether to close it. This
				// branch does not hide it.
				mListener.onCommit(mDialog,
					et_input_content.getText().toString());
			}
			break;

		case R.id.forget_password:
			if (mListener != null) {
				mListener.onGetBackPwd();
				// Closing only happens while a listener is set.
				hide();
			}
			break;
		}
	}
}
