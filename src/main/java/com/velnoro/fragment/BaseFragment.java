/*
 * Base fragment that implements BaseInterface by delegating loading indicators to one LoadingView
 * and tips to two TipDialogs, all created in onCreate. Any of these calls made before onCreate
 * reaches null fields. The empty-page and network-error helpers look up views through getView().
 * They therefore need the inflated layout to contain the fs blank-page ids, and they work only
 * once onCreateView has returned. onDestroy cancels queued SimpleAsyncTasks and hides and recycles
 * the dialogs.
 */
package com.velnoro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.BaseInterface;

import java.util.List;

/**
 * 提供了基本的处理消息机制
 * 一般的tip可通过showSimpleTip | showExtraTip
 * 每个Fragment都应该继承自此,以实现基本的同步消息机制
 * 以及基本的消息提示
 * */
public class BaseFragment extends Fragment implements BaseInterface,DialogInterface.OnDismissListener {
    /**
     * Shared by showTip, showSimpleTip and the three-argument showSeriousTip, so a later call
     * replaces the text, action name and listener of an earlier one.
     */
    protected TipDialog mTipDialog;
    protected LoadingView mLoadingView;
    /**
     * Created through createExtraDialog and used only by showExtraTip, which sets two action
     * names.
     */
    protected TipDialog mExtraDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipDialog = TipDialogFactory.createSimpleDialog(getContext());
        mExtraDialog = TipDialogFactory.createExtraDialog(getContext());
        mLoadingView = new LoadingView(getContext());
        // Dismissing the loading view calls onDismiss below. That method is empty here, so
        // subclasses override it to react.
        mLoadingView.setOnDismissListener(this);
    }

    /**
     * 默认可取消
     * */
    @Override
    public void loading() {
        mLoadingView.loading();
    }

    @Override
    public void loadingNoCancel() {
        mLoadingView.loadingNoCancel();
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mLoadingView.setonKeyDownListener(onKeyListener);
    }

    @Override
    public void showTip(String tip, TipDialog.onActionClickListener mListener) {
        // This overload shows the dialog before it sets the listener, while the three-argument
        // overload sets the action name and listener first.
        mTipDialog.show(tip);
        mTipDialog.setOnActionClickListener(mListener);
    }

    @Override
    public void endLoading() {
        mLoadingView.endloading();
    }

    @Override
    public void finishSelf() {

    }

    public void onTrigger() {}

    protected boolean isLogin(){
        // Logged in means QuasaraApplication.user is set.
        return QuasaraApplication.user != null;
    }

    protected void toLogInIntent(){

    }
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stack comes from the process-wide QueueManager, so tasks started by any screen are
        // cancelled, not just this fragment's.
        List<SimpleAsyncTask> taskStack = QueueManager.getInstance().getSimpleAsyncTaskStack();
        if(taskStack != null && taskStack.size() > 0) {
            for (SimpleAsyncTask mTask : taskStack) {
                mTask.cancel();
            }
        }
        mTipDialog.hide();
        mExtraDialog.hide();
        mLoadingView.recycle();
    }


    public void loading(String txt){
        mLoadingView.loading(txt);
    }

    public void loadingNoCancel(String txt){
        mLoadingView.loadingNoCancel(txt);
    }

    @Override
    public void showEmptyPage(String tip){
        this.getView().findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.VISIBLE);
        ((TextView) this.getView().findViewById(R.id.fs_txt_networkerror)).setText(tip);
        // The empty page hides the refresh control, while showNetWorkErrorPage shows it. Both
        // share the same container and text view.
        this.getView().findViewById(R.id.fs_txt_networkerror_refresh).setVisibility(View.INVISIBLE);
    }

    public void showNetWorkErrorPage(String tip, View.OnClickListener mListener){
        this.getView().findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.VISIBLE);
        ((TextView) this.getView().findViewById(R.id.fs_txt_networkerror)).setText(tip);
        this.getView().findViewById(R.id.fs_txt_networkerror_refresh).setVisibility(View.VISIBLE);
        // The listener is attached on every call, replacing any earlier one on the refresh
        // control.
        this.getView().findViewById(R.id.fs_txt_networkerror_refresh).setOnClickListener(mListener);
    }

    @Override
    public void showSeriousTip(String defaultName,String tip, TipDialog.onActionClickListener mListener) {
        mTipDialog.showSeriousTip(tip);
        mTipDialog.setActionName(defaultName);
        mTipDialog.setOnActionClickListener(mListener);
    }

    /**
     * 带有默认tip名称的提示
     *
     * */
    public void showTip(String actionName,String tip, TipDialog.onActionClickListener mListener) {
        mTipDialog.setActionName(actionName);
        mTipDialog.setOnActionClickListener(mListener);
        mTipDialog.show(tip);

    }

    @Override
    public void hideEmptyPage(){
        this.getView().findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.INVISIBLE);
    }

    public void hideNetWorkErrorPage(){
        // Hides the same container as hideEmptyPage, so either call clears whichever page was
        // shown.
        this.getView().findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.INVISIBLE);
    }
    @Override
    public void showSimpleTip(String defaultName, String tip, TipDialog.onActionClickListener mListener) {
            // Delegates to the three-argument showTip, which sets the action name and listener
            // before showing.
            showTip(defaultName,tip,mListener);
    }

    @Override
    public void showExtraTip(String defaultName,String extraName, String tip, TipDialog.onActionClickListener mListener) {
        mExtraDialog.setActionName(defaultName,extraName);
        mExtraDialog.setOnActionClickListener(mListener);
        mExtraDialog.show(tip);
    }

    @Override
    public void showSeriousTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener mListener) {

    }
}
