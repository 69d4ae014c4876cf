/*
 * Centered popup with one text field where the user enters a book name for a given code. display
 * stores the code, pre-fills the field, shows the popup and dims the activity; any dismissal
 * restores full alpha. The confirm button rejects empty input with a toast and keeps the popup
 * open; otherwise it passes the stored code and entered text to the listener set with
 * setOnConfirmBtnClickListener and closes. The second button only closes.
 */
package com.zenritec.chatui.activity.searchInterator;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.utils.ViewUtil;

public class SearchBookNavWindow {
    private PopupWindow pop_searchBookNav;
    private Activity mActivity;
    private OnConfirmBtnClickListener onConfirmBtnClickListener;
    private EditText et_inputContent;
    private Button BTN_default, btn_extra;
    private String code;

    public SearchBookNavWindow(final Activity activity) {
        mActivity = activity;
        if (pop_searchBookNav == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_dialog_input_txt, null);
            // Width is 65% of the screen width, e.g. 1080 px gives 702 px.
            pop_searchBookNav = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 0.65f), ViewGroup.LayoutParams.WRAP_CONTENT);
            ((TextView) contentView.findViewById(R.id.tvTitle)).setText("图书名称");
            pop_searchBookNav.setBackgroundDrawable(new ColorDrawable(0));
            pop_searchBookNav.setFocusable(true);
            pop_searchBookNav.setOutsideTouchable(true);
            pop_searchBookNav.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtil.setWindowAlpha(mActivity, 1f);
                }
            });

            et_inputContent = (EditText) contentView.findViewById(R.id.et_dialog_input);
            ((View) et_inputContent.getParent()).setVisibility(View.VISIBLE);
            btn_extra = (Button) contentView.findViewById(R.id.extra_button1);
            btn_extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bookName = et_inputContent.getText().toString();
                    // Empty input shows a prompt to enter a keyword and leaves the popup open.
                    if (TextUtils.isEmpty(bookName)) {
                        GlobalToast.showFailureToast(mActivity, "请输入关键字");
                    } else {
                        if (onConfirmBtnClickListener != null) {
                            // The code is the one stored by the last display call.
                            onConfirmBtnClickListener.onConfirmBtnClick(SearchBookNavWindow.this.code, bookName);
                        }
                        SearchBookNavWindow.this.pop_searchBookNav.dismiss();
                    }
                }
            });
            // Acts as cancel: it closes without calling the listener.
            contentView.findViewById(R.id.extra_button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchBookNavWindow.this.pop_searchBookNav.dismiss();
                }
            });
        }
    }

    public void setOnConfirmBtnClickListener(OnConfirmBtnClickListener onConfirmBtnClickListener) {
        this.onConfirmBtnClickListener = onConfirmBtnClickListener;
    }

    public interface OnConfirmBtnClickListener {
        public void onConfirmBtnClick(String code, String bookName);
    }

    public void display(View anchorView, String code, String bookName_Initial) {
        this.code = code;
        // A null or empty initial name leaves the field blank.
        et_inputContent.setText(TextUtils.isEmpty(bookName_Initial) ? "" : bookName_Initial);
        pop_searchBookNav.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        ViewUtil.setWindowAlpha(mActivity, 0.5f);
    }
}
