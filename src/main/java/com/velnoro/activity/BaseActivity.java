package com.velnoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.function.login.view.LoginActivity;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.BaseInterface;

import java.util.List;

/**
 * 提供了基本的处理消息机制，与 fragment.BaseFragment 相同
 * 一般的tip可通过showSimpleTip | showExtraTip
 * 标题栏(configSideBar)要求布局里有 tv_preTitle、tv_curTitle，点击 tv_preTitle 返回
 */
public class BaseActivity extends FragmentActivity implements BaseInterface, DialogInterface.OnDismissListener {

	// 对话框
	protected TipDialog mTipDialog;
	// 对话框
	protected TipDialog mExtraDialog;
	// 加载界面
	protected LoadingView mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTipDialog = TipDialogFactory.createSimpleDialog(this);
		mExtraDialog = TipDialogFactory.createExtraDialog(this);
		mLoadingView = new LoadingView(this);
		mLoadingView.setOnDismissListener(this);
	}

	/**
	 * 标题栏：preTitle 可点击返回，curTitle 为右侧文字；传 null 的保持原样
	 */
	public void configSideBar(String preTitle, String curTitle) {
		TextView tv_preTitle = (TextView) findViewById(R.id.tv_preTitle);
		if (preTitle != null)
			tv_preTitle.setText(preTitle);
		if (curTitle != null)
			((TextView) findViewById(R.id.tv_curTitle)).setText(curTitle);
		tv_preTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 标题栏右侧的功能按钮(tools_view)
	 */
	public void configToolsView(String name, View.OnClickListener listener) {
		TextView tools_view = (TextView) findViewById(R.id.tools_view);
		tools_view.setText(name);
		tools_view.setVisibility(View.VISIBLE);
		tools_view.setOnClickListener(listener);
	}

	/**
	 * 默认可取消
	 */
	@Override
	public void loading() {
		mLoadingView.loading();
	}

	@Override
	public void loadingNoCancel() {
		mLoadingView.loadingNoCancel();
	}

	public void loadingNoCancel(String txt) {
		mLoadingView.loadingNoCancel(txt);
	}

	@Override
	public void endLoading() {
		mLoadingView.endloading();
	}

	@Override
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		mLoadingView.setonKeyDownListener(onKeyListener);
	}

	@Override
	public void showTip(String tip, TipDialog.onActionClickListener mListener) {
		mTipDialog.show(tip);
		mTipDialog.setOnActionClickListener(mListener);
	}

	@Override
	public void showSimpleTip(String defaultName, String tip, TipDialog.onActionClickListener mListener) {
		mTipDialog.setActionName(defaultName);
		mTipDialog.setOnActionClickListener(mListener);
		mTipDialog.show(tip);
	}

	protected void showVerifyWifiTip() {
		showSimpleTip("确定", "你可能连接需要验证的WIFI,请打开网页进行信息验证", null);
	}

	public void hideSimpleDialog() {
		mTipDialog.hide();
	}

	@Override
	public void showExtraTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener mListener) {
		mExtraDialog.setActionName(defaultName, extraName);
		mExtraDialog.setOnActionClickListener(mListener);
		mExtraDialog.show(tip);
	}

	@Override
	public void showSeriousTip(String defaultName, String tip, TipDialog.onActionClickListener mListener) {
		mTipDialog.showSeriousTip(tip);
		mTipDialog.setActionName(defaultName);
		mTipDialog.setOnActionClickListener(mListener);
	}

	@Override
	public void showSeriousTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener mListener) {
		mTipDialog.showExtraCompontent();
		mTipDialog.setActionName(defaultName, extraName);
		showSeriousTip(defaultName, tip, mListener);
	}

	/**
	 * 布局须含 fs_layout_blankpage_container 和 fs_txt_networkerror
	 */
	@Override
	public void showEmptyPage(String tip) {
		findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.fs_txt_networkerror)).setText(tip);
	}

	@Override
	public void hideEmptyPage() {
		findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.INVISIBLE);
	}

	public void hideNetWorkErrorPage() {
		hideEmptyPage();
	}

	@Override
	public void finishSelf() {

	}

	protected boolean isLogin() {
		return QuasaraApplication.user != null;
	}

	protected void toLogInIntent() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消共享栈里所有未完成的请求
		List<SimpleAsyncTask> taskStack = QueueManager.getInstance().getSimpleAsyncTaskStack();
		if (taskStack != null && taskStack.size() > 0) {
			for (SimpleAsyncTask mTask : taskStack) {
				mTask.cancel();
			}
		}
		mTipDialog.hide();
		mExtraDialog.hide();
		mLoadingView.recycle();
	}
}
