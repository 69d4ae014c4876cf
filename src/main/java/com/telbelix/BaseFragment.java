/*
 * Fragment base for the view side of an MVP pair: a subclass supplies the content view, and the
 * base stacks loading, content, empty and fail pages in one FrameLayout and switches between them
 * by bringing one to the front. A presenter given through setPresenter is started on every onStart
 * and again from the fail page's retry button. Pressing back during a cancelable blocking loading
 * indicator ends the indicator and cancels the presenter. Visibility is saved in the instance
 * state and reapplied with a show or hide transaction when the fragment is recreated.
 */
package com.telbelix;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;

/**
 * MVP封装View 层 (基类）
 */
public abstract class BaseFragment extends Fragment implements IView {
    /**
     * Blocking loading indicator, created in onCreateView, so the indicator methods need the view
     * to exist first.
     */
    protected LoadingView mLoadingView;
    /**
     * Flipped by onAttach and onDetach and reported through isActive().
     */
    private boolean isActive = true;
    private TipDialog mSimpleDialog;
    //只是针对LoadingIndicator 这种阻塞情况吧  Loading Page Indicator 使用的是可自定义的View
    private boolean mCancelabel =false;
    /**
     * May stay null; every use below checks for null first.
     */
    public IPresenter presenter ;

    /**
     * 页面堆叠 容器
     */
    private FrameLayout fl_container;
    /**
     * All four pages fill fl_container, and whichever was last brought to front covers the others.
     */
    private View loadingPage;
    private View contentView;
    private View failPage;
    private View emptyPage;

    private  RelativeLayout rl_sideBar;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is only non-null on recreation, and its "isVisible" entry comes from
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            /**
             * 通过获取保存的状态的bundle判断是显示的还是隐藏的
             * */
            boolean isVisible = savedInstanceState.getBoolean("isVisible");
            if (isVisible) {
                getFragmentManager().beginTransaction().show(this).commit();
            } else {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }

    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_base,container,false);
        fl_container = rootView.findViewById(R.id.fl_container);

        // The subclass must return a non-null view, since setClickable is called on it at once.
        contentView = createContentView();
        // A clickable page consumes touches, so taps on the front page don't reach the pages
        // stacked behind it.
        contentView.setClickable(true);

        emptyPage = createLoadEmptyPage();
        emptyPage.setClickable(true);

        //失败页面就同时刷新页面把：函数体重写
        failPage = configFailPage();
        failPage.setClickable(true);

        loadingPage = createLoadingPage();
        loadingPage.setClickable(true);//这个应该和其他的是一致的



        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Later children draw above earlier ones, so until a display or showContent call brings
        // another page forward, the fail page added last is on top.
        fl_container.addView(loadingPage,layoutParams);

        fl_container.addView(contentView,layoutParams);

        fl_container.addView(emptyPage,layoutParams);

        fl_container.addView(failPage,layoutParams);

        rl_sideBar = rootView.findViewById(R.id.rl_sideBar);

        // 判断阻塞对话框可能阻塞的界面 可以做处理，一般是要阻塞的
        mLoadingView = new LoadingView(getActivity());
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeat count 0 skips auto-repeated key events. Returning true consumes back in
                // both cases, so the indicator only closes through endloading.
                if (event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    //这种情况下 一般不是存在不允许关闭的情况的
                    if (mCancelabel){
                        mLoadingView.endloading();
                        if (presenter!=null) {
                            presenter.cancel();
                        }
                    }
                    return true;
                }
                return false;
            }
        });



        // Single dialog instance reused by every showSimpleAlertDialog call.
        mSimpleDialog = TipDialogFactory.createSimpleDialog(getActivity());

        TipDialog exceptionDialog = TipDialogFactory.createExtraDialog(getActivity());
        return rootView;
    }

    public abstract View createContentView();

    public View createLoadingPage(){

        // Inflated without a parent, so the layout's root params are ignored; onCreateView adds
        // MATCH_PARENT params instead.
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadingpage,null);
    }

    public View createLoadEmptyPage(){

        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loademptypage,null);
    }

    public View createLoadFailPage() {
        View failPage = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadfailpage,null);
        failPage.findViewById(R.id.btn_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The first-load flag is set before start() so the presenter runs its load as
                    // a first load.
                    presenter.setmFirstLoad(true);
                    presenter.start();
                }
            }
        });
        return failPage;
    }

    /**
     * The default returns createLoadFailPage's view unchanged, including its retry handler.
     */
    public View configFailPage(){
        View failPage = createLoadFailPage();

        return failPage;
    }




    @Override
    public boolean isActive() {
        return isActive;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isActive = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isActive = false;
    }

    @Override
    public void displayLoadingPage() {
        // bringToFront reorders the page within fl_container so it draws over its siblings.
        loadingPage.bringToFront();
    }

    @Override
    public void displayLoadingIndicator(boolean Cancelabel) {
        // Only affects what back does; the indicator is shown through loadingNoCancel either way.
        mCancelabel = Cancelabel;//决定 后退行为

        mLoadingView.loadingNoCancel();

    }

    @Override
    public void dismissLoadingIndicator() {
        mLoadingView.endloading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the started state, so the presenter restarts each time.
        if (presenter !=null) {
            presenter.start();
        }
    }

    @Override
    public void displayEmptyPage(String emptyTip) {
        // Looked up on each call, so the empty layout must contain tv_emptyTip.
        TextView tv_emptyTip = emptyPage.findViewById(R.id.tv_emptyTip);
        tv_emptyTip.setText(emptyTip);
        emptyPage.bringToFront();
    }

    @Override
    public void displayFailPage(String failTip) {
        TextView tv_fail_tip =failPage.findViewById(R.id.tv_fail_tip);

        tv_fail_tip.setText(failTip);
        failPage.bringToFront();
    }

    @Override
    public void displayFailIndicator() {
        displayFailIndicator("请检查网络是否可用");
    }

    @Override
    public void displayFailIndicator(String tips) {
        GlobalToast.showFailureToast(getActivity(), tips);
    }

    @Override
    public void showContent() {
        contentView.bringToFront();
    }



    @Override
    public void setPresenter(IPresenter presenter) {
        this.presenter = presenter;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so onCreate can restore show or hide after recreation.
        outState.putBoolean("isVisible", isVisible());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showSimpleAlertDialog(String ActionName, String tip, TipDialog.onActionClickListener mListener) {
        // The same dialog is reused, so each call replaces the previous action name and listener.
        mSimpleDialog.show(tip);
        mSimpleDialog.setActionName(ActionName);
        mSimpleDialog.setOnActionClickListener(mListener);
    }

}
