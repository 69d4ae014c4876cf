/*
 * Shows a tip message in a dialog with a default button and an optional extra button, and reports
 * presses and dismissals to one listener. Callers set the labels, optionally reveal the extra
 * button, then call show or showSeriousTip.
 */
package com.velnoro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class TipDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	private Dialog mDialog;
	private Button BTN_default;
	private Button BTN_extra;

	private onActionClickListener mListener;

	public TipDialog(Context context) {
		mDialog = new Dialog(context, R.style.style_tipdialog);
		// Width is 28/36 of the screen width, rounded, so it is 560 px on a 720 px screen; height
		// wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Math.round(ViewUtil
				.getScreenWidth() * 28 / 36F), ViewGroup.LayoutParams.WRAP_CONTENT);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.fs_view_dialog_tip, null);
		mDialog.setContentView(contentView, params);
		BTN_default = (Button) mDialog.findViewById(R.id.btn1);
		BTN_extra = (Button) mDialog.findViewById(R.id.btn2);
		// These tags, 0 for the default button and 1 for the extra one, are what onClickAction
		// receives as the position.
		BTN_default.setTag(0);
		BTN_extra.setTag(1);
		BTN_default.setOnClickListener(this);
		BTN_extra.setOnClickListener(this);
		mDialog.setOnDismissListener(this);
	}

	public void showExtraCompontent() {
		// The container is made visible as well, since a visible button inside a hidden parent
		// would stay hidden.
		mDialog.findViewById(R.id.btn_container).setVisibility(View.VISIBLE);
		BTN_extra.setVisibility(View.VISIBLE);
	}

	public void setActionName(String name) {
		BTN_default.setText(name);
	}

	public void setActionName(String defaultName, String extraName) {
		BTN_default.setText(defaultName);
		BTN_extra.setText(extraName);
	}

	public void show(String tip) {
		if (mDialog != null) {
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			TextView tv = (TextView) mDialog.findViewById(R.id.tip);
			tv.setText(tip);
			mDialog.show();
		}
	}

	public void showSeriousTip(String tip) {
		if (mDialog != null) {
			// Unlike show, back presses and outside touches cannot close this tip, so only a
			// button or hide() does.
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			TextView tv = (TextView) mDialog.findViewById(R.id.tip);
			tv.setText(tip);
			mDialog.show();
		}
	}

	public void hide() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	public void setOnActionClickListener(onActionClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Fires on every dismissal, whether from a button, hide(), back or an outside touch.
		if (mListener != null)
			mListener.onDismissAction();
	}

	@Override
	public void onClick(View v) {
		// Hiding first means each press also dismisses the dialog, so the listener gets both
		// callbacks.
		hide();
		if (mListener != null) {
			mListener.onClickAction((Integer) v.getTag());
		}
	}

	public interface onActionClickListener {
		void onClickAction(int position);

		void onDismissAction();
	}
}
