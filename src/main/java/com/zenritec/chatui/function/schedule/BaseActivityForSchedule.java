/*
 * Base activity for the schedule screens. It implements the shared view interface by passing each
 * call to one of three helpers built in onCreate: a one-button tip dialog, a two-button extra
 * dialog and a loading overlay. Subclasses must call super.onCreate before any tip or loading
 * method, because the helpers are null until then. On destroy it cancels every task in the shared
 * queue's stack and recycles the loading view.
 */
package com.zenritec.chatui.function.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.BaseInterface;

import java.util.List;

public class BaseActivityForSchedule extends Activity implements BaseInterface,DialogInterface.OnDismissListener {


	// 对话框
	protected TipDialog mTipDialog;
	// 对话框
	protected TipDialog mExtraDialog;
	// 加载界面
	protected LoadingView mLoadingView;
	/**
	 * The activity registers itself as the loading view's dismiss listener here, so onDismiss
	 * receives that callback.
	 */
	public void   onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mTipDialog = TipDialogFactory.createSimpleDialog(this);
		mExtraDialog = TipDialogFactory.createExtraDialog(this);
		mLoadingView = new LoadingView(this);
		mLoadingView.setOnDismissListener(this);
	}

	@Override
	public void loading() {
		mLoadingView.loading();
	}

	@Override
	public void showTip(String tip, TipDialog.onActionClickListener actionClickListener) {
		// This overload shows the tip first and sets the listener afterwards, while the
		// three-argument overload sets the listener before showing.
		mTipDialog.show(tip);
		mTipDialog.setOnActionClickListener(actionClickListener);

	}

	@Override
	public void endLoading() {

		mLoadingView.endloading();

	}

	@Override
	public void finishSelf() {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The stack comes from the QueueManager singleton, so every task it holds at this point is
		// cancelled, whoever pushed it.
		List<SimpleAsyncTask> taskStack = QueueManager.getInstance().getSimpleAsyncTaskStack();
		if(taskStack != null){
			if(taskStack.size() > 0){
				for (SimpleAsyncTask simpleAsyncTask : taskStack) {
					simpleAsyncTask.cancel();
				}
			}
		}

		// Recycled after super.onDestroy, so the loading view must not be used after this point.
		mLoadingView.recycle();
	}



	@Override
	public void showEmptyPage(String hint) {
		// The subclass layout must contain emptypage and tv_empty_page_hint, otherwise
		// findViewById returns null and these calls throw NullPointerException.
		findViewById(R.id.emptypage).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_empty_page_hint)).setText(hint);

	}

	/**
	 * Sets a custom button label and the listener before showing, so both are in place when the
	 * dialog appears.
	 */
	public void showTip(String actionName,String tip, TipDialog.onActionClickListener actionClickListener) {
        mTipDialog.setActionName(actionName);
		mTipDialog.setOnActionClickListener(actionClickListener);
		mTipDialog.show(tip);

	}
	@Override
	public void hideEmptyPage() {

	}
	@Override
	public void showSimpleTip(String defaultName, String tip, TipDialog.onActionClickListener lImpl) {
		// Delegates to the three-argument showTip, so a simple tip reuses mTipDialog with
		// defaultName as its button label.
		showTip(defaultName,tip,lImpl);

	}

	@Override
	public void showExtraTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener lImpl) {
		// Uses the second dialog so that two action labels can be set without touching the single
		// label of mTipDialog.
		mExtraDialog.setActionName(defaultName,extraName);
		mExtraDialog.setOnActionClickListener(lImpl);
		mExtraDialog.show(tip);

	}

	@Override
	public void showSeriousTip(String defaultName, String tip, TipDialog.onActionClickListener lImpl) {
		// The dialog is shown in the serious style first, and its label and listener are then set
		// on the already visible dialog.
		mTipDialog.showSeriousTip(tip);
		mTipDialog.setActionName(defaultName);
		mTipDialog.setOnActionClickListener(lImpl);

	}

	@Override
	public void setOnKeyListener(DialogInterface.OnKeyListener keyListener){

	}

	@Override
	public void loadingNoCancel() {
		mLoadingView.loadingNoCancel();
	}

	@Override
	public void showSeriousTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener lImpl) {

	}
}
