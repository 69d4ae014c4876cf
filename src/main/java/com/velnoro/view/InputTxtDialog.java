/*
 * Wraps a Dialog that holds a text input and two buttons: a left default button tagged 0 and a
 * right extra button tagged 1. The setters change the text, hint, input type, title and button
 * labels. A button click passes its tag and the current input text to the onActionClickListener
 * without closing the dialog. Any dismissal, including hide(), calls onDismissAction.
 */
package com.velnoro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class InputTxtDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

	private Dialog mDialog;
	private EditText et_inputContent;
	private Button BTN_default;
	private Button BTN_extra;
	private onActionClickListener mListener;

	public InputTxtDialog(Context mContext) {

		mDialog = new Dialog(mContext, R.style.style_tipdialog);
		// The dialog is 28/36 of the screen width, rounded: a 1080 px screen gives 840 px. Its
		// height fits the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Math.round( 28
				* ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
		View ll_body = LayoutInflater.from(mContext).inflate(R.layout.fs_view_dialog_input_txt, null);

		mDialog.setContentView(ll_body, params);

		et_inputContent = (EditText) mDialog.findViewById(R.id.ET_input_dialog_content);
		((View) et_inputContent.getParent()).setVisibility(View.VISIBLE);
		BTN_default = (Button) mDialog.findViewById(R.id.BTN_dialog_default);
		BTN_extra = (Button) mDialog.findViewById(R.id.BTN_dialog_extra);

		// These tags become the location argument of onClickAction, so 0 means the default button
		// and 1 the extra one.
		BTN_default.setTag(0);
		BTN_extra.setTag(1);

		BTN_default.setOnClickListener(this);
		BTN_extra.setOnClickListener(this);
		mDialog.setOnDismissListener(this);
	}

	public void setTextContent(String content) {
		et_inputContent.setText(content);
	}
	
	public void setInputType(int type) {
		et_inputContent.setInputType(type);
	}

	public void setTextHint(String hint) {
		et_inputContent.setHint(hint);
	}

	public void setTitle(String title) {
		((TextView) mDialog.findViewById(R.id.TV_dialog_input_title)).setText(title);
	}

	/**
	 * 设置确认按钮的名称
	 * @param action0 左边（默认）
	 * @param action1 右边（额外）
	 */
	public void setActionName(String action0, String action1) {
		BTN_default.setText(action0);
		BTN_extra.setText(action1);
	}

	public void hideButton(int button) {
		// A value of 1 hides the left default button; any other value, 0 included, hides the extra
		// button.
		if (button == 1) {
			BTN_default.setVisibility(View.GONE);
		} else {
			BTN_extra.setVisibility(View.GONE);
		}
	}

	public void setActionNameWithDivider(String action0, String action1) {
		BTN_default.setText(action0);
		BTN_extra.setText(action1);
		// Unlike setActionName, this also makes the layout's divider view visible.
		mDialog.findViewById(R.id.View_dialog_divider).setVisibility(View.VISIBLE);
	}

	public void setEdittextHint(String hintStr) {
		et_inputContent.setHint(hintStr);
	}

	public void clearEdittextContent() {
		et_inputContent.setText("");
	}

	public void show() {
		// Both show variants tie back-key cancel and outside-touch cancel to one setting; this
		// variant enables both.
		if (mDialog != null) {
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		}
	}

	public void show(boolean cancelable) {
		if (mDialog != null) {
			mDialog.setCancelable(cancelable);
			mDialog.setCanceledOnTouchOutside(cancelable);
			mDialog.show();
		}
	}

	public void hide() {
		// cancel() dismisses the dialog, so onDismiss runs and the listener's onDismissAction is
		// called.
		mDialog.cancel();
	}

	public void setOnActionClickListener(onActionClickListener l) {
		this.mListener = l;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (null != mListener) {
			mListener.onDismissAction();
		}
	}

	@Override
	public void onClick(View v) {
		if (null != mListener) {
			// The tag is unboxed as an Integer, so only views that carry the 0 or 1 tag set in the
			// constructor should reach here.
			mListener.onClickAction(((Integer) v.getTag()), et_inputContent.getText().toString());
		}
	}
	
	public interface onActionClickListener {
		void onClickAction(int location, String input);

		void onDismissAction();
	}
}
