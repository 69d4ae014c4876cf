/*
 * Base fragment for screens driven by a presenter. onCreateView inflates a shared frame with a
 * back arrow, two title views, a sidebar and a container, then creates a loading overlay and two
 * tip dialogs. The presenter, set through setPresenter, reports progress through the IView
 * callbacks. On page 1 these callbacks swap the container between a loading page, a failure page
 * with a reload button, an empty page, or the subclass view from createContentView. On later pages
 * they use the overlay or a toast instead. The fragment starts the presenter once its activity
 * exists and cancels it on destroy.
 */
package com.velnoro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.presenter.IPresenter;
import com.velnoro.view.IView;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;

public abstract class StapleFragment extends Fragment implements IView, View.OnClickListener,DialogInterface.OnKeyListener {
    public LoadingView mLoadingView;
    protected TipDialog mTipDialog,mExtraDialog;
    protected IPresenter mPresenter;
    private ImageView iv_back;
    private LinearLayout ll_container;
    private RelativeLayout mSideBar;
    private TextView tv_preTitle,tv_curTitle;
    /**
     * Built anew on every showContent call; the returned view fills the whole container.
     */
    public abstract View createContentView();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View contentView=inflater.inflate(R.layout.fragment_staple,container,false);
        // The back arrow and the previous-title text both use this fragment's onClick, so either
        // one finishes the host activity.
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_preTitle=contentView.findViewById(R.id.tv_preTitle);
        tv_preTitle.setOnClickListener(this);
        tv_curTitle=contentView.findViewById(R.id.tv_curTitle);
        mSideBar=contentView.findViewById(R.id.sidebar);
        ll_container = contentView.findViewById(R.id.ll_container);
        mLoadingView=new LoadingView(getActivity());
        // The overlay passes key presses to onKey below, which is how the back key can cancel a
        // load in progress.
        mLoadingView.setonKeyDownListener(this);
        mTipDialog= TipDialogFactory.createSimpleDialog(getActivity());
        mExtraDialog=TipDialogFactory.createExtraDialog(getActivity());
        return contentView;
    }

    @Override
    public void loadingIndicator(boolean noCancel) {
        // mPresenter is read without a null check, so setPresenter must run first. On page 1 the
        // whole container is replaced by a loading layout. On any other page the shown content
        // stays and the overlay appears; for example, page 2 with noCancel true shows an overlay
        // the back key cannot cancel.
        if(mPresenter.getCurrentPage()!=1)//后续页
        {
            if(noCancel)
            mLoadingView.loadingNoCancel();
            else
                mLoadingView.loading();
        }
        else//首次加载
        {
            ll_container.removeAllViews();
            View loadingView = View.inflate(getActivity(), R.layout.page_load_loading,null);//加载中布局
            ll_container.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void showContent()
    {
            // Removes any loading, failure or empty page before adding the subclass view.
            ll_container.removeAllViews();
            View contentView=createContentView();
            ll_container.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadFail(String reason) {
        // Same page split as loadingIndicator: later pages keep their content and only show the
        // reason in a toast.
        if(mPresenter.getCurrentPage()!=1)//后续页
        {
            GlobalToast.showFailureToast(getActivity(),reason,Toast.LENGTH_SHORT);
        }
        else
        {
            ll_container.removeAllViews();
            View failView = View.inflate(getActivity(), R.layout.page_load_fail,null);//加载失败
            ((TextView)failView.findViewById(R.id.tv_fail_reason)).setText(reason);
            failView.findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload restarts the presenter, which calls back into loadingIndicator and so
                    // shows the loading page again.
                    mPresenter.start();
                }
            });

                ll_container.addView(failView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPresenter(IPresenter presenter){
        mPresenter=presenter;
    }

    @Override
    public void loadEmpty() {
        ll_container.removeAllViews();
        // The container is cleared even when the fragment has no activity; only the empty layout
        // is skipped then.
        if (getActivity() != null) {
            View emptyView = View.inflate(getActivity(), R.layout.page_load_empty, null);
            ll_container.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
    /**
     * A null argument leaves that title unchanged.
     */
    public void configSideBar(String preTitle,String curTitle)
    {
        if(preTitle!=null)
            tv_preTitle.setText(preTitle);
        if(curTitle!=null)
            tv_curTitle.setText(curTitle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);//开启获取数据
        // Auto-starts only on page 1, so a presenter already past its first page is not reloaded
        // here; with no presenter, nothing loads.
        if(mPresenter!=null&&mPresenter.getCurrentPage()==1)
        mPresenter.start();
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void dismissLoadingIndicator() {
        mLoadingView.endloading();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first down event of a back press, with no repeat, counts, and only while the
        // overlay is cancellable. The overlay then closes, the presenter stops, and loadFail
        // reports the cancel, which on page 1 puts the failure page with reload into the
        // container.
        if ((mPresenter != null) && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)&&mLoadingView.isCancelAble())
        {
            mLoadingView.endloading();
            mPresenter.cancel();
            loadFail("操作取消");
        }
        // Returns true for every key, so the overlay never handles keys itself, including back
        // while it is not cancellable.
        return true;//一律拦截按键
    }

    public void hideSideBar(){
        mSideBar.setVisibility(View.GONE);
    }

    /**
     * Both tip methods reuse the dialogs created in onCreateView, so each call replaces the
     * previous action name and listener.
     */
    public void showSimpleTip(String actionName,String tip,TipDialog.onActionClickListener mListener){
        mTipDialog.setActionName(actionName);
        mTipDialog.setOnActionClickListener(mListener);
        mTipDialog.show(tip);
    }

    public void showExtraTip(String actionName,String extraname ,String tip, TipDialog.onActionClickListener mListener){
        mExtraDialog.setActionName(actionName,extraname);
        mExtraDialog.setOnActionClickListener(mListener);
        mExtraDialog.show(tip);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when no presenter was ever set.
        if(mPresenter!=null)//停止进行的数据访问
        {
            mPresenter.cancel();
        }
    }
}
