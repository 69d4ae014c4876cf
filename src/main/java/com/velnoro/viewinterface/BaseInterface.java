/*
 * Defines the screen contract that most view interfaces here extend: cancellable and
 * non-cancellable loading, tip dialogs whose buttons report through
 * TipDialog.onActionClickListener, an empty page with a message, closing the screen, and a
 * DialogInterface key listener.
 */
package com.velnoro.viewinterface;

import android.content.DialogInterface;

import com.velnoro.view.TipDialog;

public interface BaseInterface {

	void loading();

	void loadingNoCancel();

	void endLoading();

	void showSimpleTip(String msg, String btnName, TipDialog.onActionClickListener listener);
	
	@Deprecated
	void showTip(String msg, TipDialog.onActionClickListener listener);

	/**
	 * 显示额外的提示信息，tip+extraName的显示格式相似于：服务器开小差，请重新尝试 或者点击 XXX
	 * 
	 * @param msg
	 * @param defaultBtnName
	 * @param extraName
	 * @param listener
	 */
	void showExtraTip(String msg, String defaultBtnName, String extraName, TipDialog.onActionClickListener listener);

	void showSeriousTip(String msg, String btnName, TipDialog.onActionClickListener listener);

	/**
	 * This overload adds a label for a second, extra button.
	 */
	void showSeriousTip(String msg, String btnName, String extraBtnName, TipDialog.onActionClickListener listener);

	void finishSelf();

	void showEmptyPage(String msg);

	void hideEmptyPage();

	void setOnKeyListener(DialogInterface.OnKeyListener listener);
}
