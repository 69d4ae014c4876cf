/*
 * Abstract fragment base that hosts a subclass's content view inside a stack of full-size pages
 * and drives them from a presenter. onCreateView inflates the frame and asks the subclass for its
 * content view. It gets the loading, empty and fail pages from hook methods, then layers all four
 * in one FrameLayout. The display methods and showContent pick a page by bringing it to the front.
 * A presenter set through setPresenter is started on every onStart and from the fail page's retry
 * button. It is cancelled when back closes a cancelable loading indicator. The class also manages
 * a side bar, failure toasts and two reusable tip dialogs.
 */
package com.zenritec.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;

public abstract class BaseFragment extends Fragment implements IView {
    /**
     * Error type codes named for the int overloads of displayFailPage and displayFailIndicator.
     */
    public static final int ERROR_TYPE_EMPTY=0,ERROR_TYPE_NETWORK_UNAVAILABLE=1;
    /**
     * Starts true, is set in onAttach and cleared in onDetach, and is reported by isActive.
     */
    private boolean isActive=true;
    private View rootView;
    private FrameLayout fl_container;
    private View emptyPage,loadingPage;
    public View failPage;


    private View contentView;
    /**
     * May be null; each use in this class checks for that first.
     */
    public IPresenter presenter;


    private RelativeLayout rl_sideBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the shown or hidden state that onSaveInstanceState stored under isVisible, so a
        // recreated fragment keeps its visibility.
        if (savedInstanceState != null) {
            boolean isVisble = savedInstanceState.getBoolean("isVisible");
            if (isVisble) {
                getFragmentManager().beginTransaction().show(this).commit();
            } else {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    /**
     * Adds one more full-size view to the page stack. Added last, it sits on top until another
     * page is brought forward. It needs onCreateView to have run, because fl_container is set
     * there.
     */
    protected void addInitializedView(View view){
        FrameLayout.LayoutParams layoutParameters=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        fl_container.addView(view,layoutParameters);
    }



    protected void configSideBar(String title) {
        configSideBar(title, null);
    }

    protected void configSideBar(String title, String pre) {
        // A null pre falls back to the default back label.
        String pre_ = (pre != null ? pre : "返回");
        ((ImageView) rootView.findViewById(R.id.ibtn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_sidebarTitle)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_preTitle)).setText(pre_);
        ((TextView) rootView.findViewById(R.id.tv_preTitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        fl_container = (FrameLayout) rootView.findViewById(R.id.fl_container);

        contentView=createContentView();
        // Clickable pages consume touches, so taps on the page on top do not fall through to the
        // pages stacked beneath it.
        contentView.setClickable(true);

        emptyPage=createLoadEmptyPage();
        emptyPage.setClickable(true);

        // configFailPage is the fail-page hook; by default it returns createLoadFailPage's view
        // with its retry button wired.
        failPage=configFailPage();
        failPage.setClickable(true);


        loadingPage=createLoadingPage();
        loadingPage.setClickable(true);



        FrameLayout.LayoutParams layoutParameters=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // Later children draw above earlier ones. With this order the fail page starts on top
        // until a display method brings another page forward.
        fl_container.addView(loadingPage,layoutParameters);
        fl_container.addView(contentView,layoutParameters);

        fl_container.addView(emptyPage,layoutParameters);
        fl_container.addView(failPage,layoutParameters);


        //initialize side bar
        rl_sideBar=(RelativeLayout) rootView.findViewById(R.id.rl_sideBar);

        //init loading view
        mLoadingView=new LoadingView(getActivity());
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handles only a back event with no repeats. When the indicator is cancelable, it
                // closes and the presenter is cancelled. The event is reported as handled in both
                // cases.
                if (event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if(mCancelabel){
                        mLoadingView.endloading();
                        if(presenter!=null){
                            presenter.cancel();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Both tip dialogs are created once here and reused by the alert methods.
        mSimpleDialog=TipDialogFactory.createSimpleDialog(getActivity());
        mExtraDialog=TipDialogFactory.createExtraDialog(getActivity());
        return rootView;
    }

    protected LoadingView mLoadingView;
    private TipDialog mExtraDialog;
    private TipDialog mSimpleDialog;
    /**
     * rl_sideBar is only set once onCreateView has run, so this and hideSideBar need a created
     * view.
     */
    public void addNavTool(View view,RelativeLayout.LayoutParams layoutParams){
        rl_sideBar.addView(view,layoutParams);
    }

    public void hideSideBar(){
        rl_sideBar.setVisibility(View.GONE);
    }

    public View createLoadingPage() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadingpage, null);
    }


    public View createLoadEmptyPage() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loademptypage, null);
    }

    /**
     * The retry button resets the presenter's first-load flag before starting it again; with no
     * presenter the button does nothing.
     */
    public View createLoadFailPage() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadfailpage, null);
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.setmFirstLoad(true);
                    presenter.start();
                }
            }
        });
        return view;
    }


    /**
     * Override point for the fail page: a subclass can return a different view or adjust the
     * default one.
     */
    public View configFailPage(){
        View page=createLoadFailPage();
        return page;
    }

    public abstract View createContentView();

    @Override
    public boolean isActive(){
        return isActive;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isActive=true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isActive=false;
    }

    @Override
    public void displayLoadingPage(){
        // bringToFront reorders the FrameLayout so this page covers the others; the other display
        // methods and showContent switch pages the same way.
        loadingPage.bringToFront();
    }

    /**
     * Defaults to a cancelable indicator.
     */
    public void displayLoadingIndicator(){
        displayLoadingIndicator(true);
    }

    private boolean mCancelabel=false;
    @Override
    public void displayLoadingIndicator(boolean cancelable) {
        // The back key listener reads this flag to decide whether back closes the indicator and
        // cancels the presenter.
        mCancelabel=cancelable;
        mLoadingView.loadingNoCancel();
    }

    @Override
    public void dismissLoadingIndicator() {
        mLoadingView.endloading();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the presenter receives
        // repeated start calls.
        if(presenter!=null){
            presenter.start();
        }
    }


    public void displayEmptyPage(){
        emptyPage.bringToFront();
    }
    @Override
    public void displayEmptyPage(String txt){
        ((TextView)emptyPage.findViewById(R.id.tv_emptyPageDescription)).setText(txt);
        emptyPage.bringToFront();
    }


    public void displayEmptyIndicator(){
        // The default text is the same string that handleErrorCase matches to choose the empty
        // page.
        displayEmptyIndicator("没找到相关信息");
    }

    public void displayEmptyIndicator(String txt){
        GlobalToast.showFailureToast(getActivity(),txt);
    }


    public void displayFailPage(int errorType){

    }

    public void displayFailPage(){
        failPage.bringToFront();
    }
    @Override
    public void displayFailPage(String txt){
        ((TextView)failPage.findViewById(R.id.tv_loadFailPageDescription)).setText(txt);
        failPage.bringToFront();
    }


    public void displayFailIndicator(int errorType){

    }

    @Override
    public void displayFailIndicator(){
        displayFailIndicator("请检查网络是否可用");
    }

    @Override
    public void displayFailIndicator(String txt){
        GlobalToast.showFailureToast(getActivity(),txt);
    }




    @Override
    public void showContent(){
        contentView.bringToFront();
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        this.presenter=presenter;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore whether the fragment is shown or hidden.
        outState.putBoolean("isVisible", isVisible());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showSimpleAlertDialog(String defaultName, String tip,TipDialog.onActionClickListener mListener) {
        mSimpleDialog.show(tip);
        mSimpleDialog.setActionName(defaultName);
        mSimpleDialog.setOnActionClickListener(mListener);
    }

    /**
     * Sets both action names and the listener, then shows tip as the message.
     */
    public void showExtraAlertDialog(String defaultName,String extraName,String tip,TipDialog.onActionClickListener mListener){

        mExtraDialog.setActionName(defaultName,extraName);
        mExtraDialog.setOnActionClickListener(mListener);
        mExtraDialog.show(tip);
    }

    public void hideSimpleAlertDialog(){
        mSimpleDialog.hide();
    }

    /**
     * Page mode shows the empty page when errorType exactly equals the default empty text;
     * otherwise it shows the fail page with errorType as its text. Toast mode shows errorType as a
     * short failure toast. A null errorType throws in Page mode.
     */
    protected void handleErrorCase(String errorType,DisplayOption displayOption) {
        switch (displayOption) {
            case Page:
                if(errorType.equals("没找到相关信息")){
                    displayEmptyPage();
                }else{
                    displayFailPage(errorType);
                }
                break;
            case Toast:
                GlobalToast.showFailureToast(getActivity(), errorType, Toast.LENGTH_SHORT);
                break;
        }
    }


    public enum DisplayOption {
        Page,Toast
    }
}
