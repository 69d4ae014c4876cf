/*
 * A DialogFragment base that lays a loading page, a default failure page and per-error-type
 * failure pages over the subclass's own root view, and switches their visibility as the presenter
 * reports state. onCreate creates the page map and the message map. onViewCreated inflates and
 * attaches every overlay and builds the two tip dialogs, so the display and dialog methods need
 * the view to exist first. Error codes key both maps: one picks which overlay to show, the other
 * picks toast text. Runtime permission requests go through requestPermission and
 * onRequestPermissionsResult to the overridable permissionSucceed and permissionFailing hooks.
 */
package com.telbelix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the view side of the presenter contract; a subclass supplies the root layout from
 * onCreateView and a presenter through setPresenter.
 */
public class RevisedBaseFragment extends DialogFragment implements IView{

    protected LoadingView mLoadingView;
    private View loadingPage;
    /**
     * Every use in this class checks for null first, so a fragment with no presenter still runs;
     * it is only cancelled or restarted, never created here.
     */
    protected IPresenter mPresenter;
    private View defaultFailPage;
    /**
     * These four codes are keys in both error maps; any other int passed to the error methods
     * falls back to the default page or to the unknown-error text.
     */
    public static final int ERROR_SERVER_EXCEPTION=1000;
    public static final int ERROR_NETWORK_UNAVAILABLE=1001;
    public static final int ERROR_TYPE_EMPTY=1002;
    public static final int ERROR_NOTHING_MORE=1003;
    /**
     * Maps an error type to an overlay view that has already been added to the root;
     * configFailPage keeps one view per type.
     */
    private Map<Integer,View> additionalErrorPages;
    /**
     * Message per error type used by displayFailIndicator(int); configFailRationale can add or
     * overwrite entries.
     */
    public Map<Integer,String> additionalErrorRationales;

    private TipDialog mSimpleDialog;
    private TipDialog mExtraDialog;
    /**
     * True only between onAttach and onDetach.
     */
    private boolean isActive = false;

    // Attention: onBackPressed 暂时只对, 使用 {LoadingView} 的页面有效
    private DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back event is consumed, and it asks the presenter to cancel; held-key
            // repeats and other keys return false and are left to normal handling.
            if (event.getRepeatCount()==0 && event.getKeyCode()== KeyEvent.KEYCODE_BACK) {
                if(mPresenter!=null){
                    mPresenter.cancel();
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the shown or hidden state written in onSaveInstanceState, using a separate
        // transaction on the fragment manager.
        if(savedInstanceState!=null){
            boolean isVisible=savedInstanceState.getBoolean("isVisible");
            if(isVisible) {
                getFragmentManager().beginTransaction().show(this).commit();
            }else{
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
        // Created here, before onViewCreated fills it through configFailPage.
        additionalErrorPages=new HashMap<>();
        initializeErrorRationale();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Precondition: onCreateView must return a view, since every overlay is attached to it.
        if(getView()==null) throw new IllegalStateException("you have to override the method named onCreateView and return a view which is instance of either RelativeLayout or FrameLayout");
        ViewGroup rootView= ((ViewGroup) getView());
        // Overlays are added full size; in a RelativeLayout or FrameLayout they stack over the
        // existing content, which is what lets them cover it.
        if(!((rootView instanceof RelativeLayout) || (rootView instanceof FrameLayout))) throw new IllegalStateException("you have to render a view which is instance of either RelativeLayout or FrameLayout");

        mLoadingView=new LoadingView(getActivity());
        // Pages are inflated first and only then attached, so the null checks in the attach
        // helpers see the rendered views.
        loadingPage=renderLoadingPage();
        defaultFailPage=renderDefaultFailPage("请检查网络是否可用");

        // Views added later sit on top, so the additional error pages added below draw above the
        // loading and default pages.
        loadContainerWithRenderedLoadingPage(rootView);
        loadContainerWithRenderedDefaultFailPage(rootView);

        // Each call renders a default failure page with its own text and registers it under that
        // error type.
        loadContainerWithRenderedDefaultAdditionalFailPage(ERROR_SERVER_EXCEPTION,"服务器异常,请稍后重试");
        loadContainerWithRenderedDefaultAdditionalFailPage(ERROR_NETWORK_UNAVAILABLE,"请检查网络是否可用");
        loadContainerWithRenderedDefaultAdditionalFailPage(ERROR_NOTHING_MORE,"没有更多了");

        // The empty type gets its own layout, which has no reload button wired by this class.
        configFailPage(ERROR_TYPE_EMPTY, LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loademptypage,null));
        mSimpleDialog=TipDialogFactory.createSimpleDialog(getActivity());
        mExtraDialog=TipDialogFactory.createExtraDialog(getActivity());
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
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key.
        outState.putBoolean("isVisible",isVisible());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any outstanding presenter work when the fragment is destroyed.
        if(mPresenter!=null){
            mPresenter.cancel();
        }
    }

    private void initializeErrorRationale(){
        additionalErrorRationales =new HashMap<>();
        additionalErrorRationales.put(ERROR_SERVER_EXCEPTION,"服务器异常,请稍后重试");
        additionalErrorRationales.put(ERROR_NETWORK_UNAVAILABLE,"请检查网络是否可用");
        additionalErrorRationales.put(ERROR_TYPE_EMPTY,"没找到相关信息");
        additionalErrorRationales.put(ERROR_NOTHING_MORE,"没有更多了");
    }

    public View renderLoadingPage(){
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadingpage,null);
        return view;
    }

    private View renderDefaultFailPage(String txt){
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadfailpage,null);
        // The reload button restarts the presenter, so a failed load can be retried from any
        // default-style failure page.
        TextView tv_failReason = (TextView) view.findViewById(R.id.tv_failReason);
        tv_failReason.setText(txt);
        view.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter!=null) mPresenter.start();
            }
        });

        return view;
    }

    private void loadContainerWithRenderedLoadingPage(ViewGroup rootView){
        if(loadingPage!=null) {
            // MATCH_PARENT in both directions makes the page cover the whole root.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(loadingPage, layoutParams);
        }
    }

    private void loadContainerWithRenderedDefaultFailPage(ViewGroup rootView){
        if(defaultFailPage!=null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(defaultFailPage, layoutParams);
        }
    }

    @Override
    public boolean isActive(){
        return isActive;
    }

    @Override
    public void displayLoadingPage() {
        // Showing the loading page hides the default failure page and every additional one.
        loadingPage.setVisibility(View.VISIBLE);
        defaultFailPage.setVisibility(View.GONE);
        hideAdditionalErrorPages();
    }

    public void displayLoadingIndicator(){
        // The no-argument form installs the back-key listener, so pressing back cancels the
        // presenter.
        mLoadingView.loadingNoCancel();
        mLoadingView.setonKeyDownListener(onKeyListener);
    };

    /**
     * @param cancelable true，可退出的，false表示不可退出
     */
    @Override
    public void displayLoadingIndicator(boolean cancelable) {
        // true reuses the listener path; false clears the listener, so back no longer reaches the
        // presenter.
        if (cancelable) {
            displayLoadingIndicator();
        } else {
            mLoadingView.loadingNoCancel();
            mLoadingView.setonKeyDownListener(null);
        }
    }

    @Override
    public void dismissLoadingIndicator() {
        mLoadingView.endloading();
    }

    public void displayEmptyPage() {
        // Hides every overlay, which is the same result as showContent.
        loadingPage.setVisibility(View.GONE);
        defaultFailPage.setVisibility(View.GONE);
        hideAdditionalErrorPages();
    };

    @Override
    public void displayEmptyPage(String txt) {
    };

    public void displayEmptyIndicator(){
        GlobalToast.showFailureToast(getActivity(),"没找到相关信息");
    }

    public void displayEmptyIndicator(String txt){
        GlobalToast.showFailureToast(getActivity(),txt);
    }

    public void configFailRationale(int errorType,String msg){
        // Overwrites any earlier message for the same type.
        additionalErrorRationales.put(errorType,msg);
    }

    public void configFailPage(int errorType,View failPage){
        ViewGroup rootView= ((ViewGroup) getView());
        // When a page already exists for this type, the old view is first removed from the root,
        // so replacing a page never leaves a stale overlay behind.
        if(!additionalErrorPages.keySet().contains(errorType)){
            additionalErrorPages.put(errorType,failPage);
        }else{
            rootView.removeView(additionalErrorPages.get(errorType));
            additionalErrorPages.put(errorType,failPage);
        }
        // A null page is still stored in the map but is not added to the root.
        if(failPage!=null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(failPage, layoutParams);
        }
    }

    public void displayFailPage() {
        loadingPage.setVisibility(View.GONE);
        defaultFailPage.setVisibility(View.VISIBLE);
        hideAdditionalErrorPages();
    }

    /**
     * Shows only the page for the given type. For example, ERROR_NOTHING_MORE makes that page
     * visible and hides the others; an unregistered type such as 42 matches no key and leaves the
     * default failure page visible.
     */
    public void displayFailPage(int errorType) {
        loadingPage.setVisibility(View.GONE);
        defaultFailPage.setVisibility(View.GONE);
        boolean flag=false;
        Set<Integer> errorTypes = additionalErrorPages.keySet();
        for(Integer key:errorTypes){
            // The Integer key is unboxed for this comparison, so values compare by number, not by
            // identity.
            if(key==errorType){
                flag=true;
                additionalErrorPages.get(key).setVisibility(View.VISIBLE);
            }else{
                additionalErrorPages.get(key).setVisibility(View.GONE);
            }
        }
        if(!flag)   defaultFailPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayFailPage(String txt) {
    }

    @Override
    public void displayFailIndicator() {
        GlobalToast.showFailureToast(getActivity(),"操作失败");
    }

    @Override
    public void displayFailIndicator(String txt) {
        GlobalToast.showFailureToast(getActivity(),txt);
    }

    public void displayFailIndicator(int errorType){
        // Lookup by type. For example, ERROR_TYPE_EMPTY gives the no-results text, and an unknown
        // type keeps this fallback.
        String txt="未知错误";
        Set<Integer> errorTypes = additionalErrorRationales.keySet();
        for(Integer key:errorTypes){
            if(key==errorType){
                txt=additionalErrorRationales.get(key);
                break;
            }
        }
        displayFailIndicator(txt);
    }

    @Override
    public void showContent() {
        loadingPage.setVisibility(View.GONE);
        defaultFailPage.setVisibility(View.GONE);
        hideAdditionalErrorPages();
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showSimpleAlertDialog(String defaultName, String tip, TipDialog.onActionClickListener mListener) {
        // The simple dialog is shown before its action name and listener are set; the extra dialog
        // below sets both first.
        mSimpleDialog.show(tip);
        mSimpleDialog.setActionName(defaultName);
        mSimpleDialog.setOnActionClickListener(mListener);
    }

    public void showExtraAlertDialog(String defaultName,String extraName,String tip,TipDialog.onActionClickListener mListener){
        mExtraDialog.setActionName(defaultName, extraName);
        mExtraDialog.setOnActionClickListener(mListener);
        mExtraDialog.show(tip);
    }

    public void hideSimpleAlertDialog(){};

    private void hideAdditionalErrorPages(){
        Set<Integer> errorTypes = additionalErrorPages.keySet();
        for(Integer errorType:errorTypes){
            additionalErrorPages.get(errorType).setVisibility(View.GONE);
        }
    }

    private void loadContainerWithRenderedDefaultAdditionalFailPage(int errorType,String txt){
        configFailPage(errorType,renderDefaultFailPage(txt));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays. An empty result array records no
        // denials and so reaches permissionSucceed.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() == 0) {
            this.permissionSucceed(requestCode);
        } else {
            this.permissionFailing(requestCode, deniedPermissions.toArray(new String[0]));
        }
    }

    /**
     * 申请用到的权限
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // If everything is already granted, the success hook runs at once and no system dialog
        // appears.
        if (checkPermissions(permissions)) {
            permissionSucceed(requestCode);
        } else {
            List<String> needPermissions = getPermissions(permissions);
            // The system's answer comes back through onRequestPermissionsResult with the same
            // requestCode.
            requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), requestCode);
        }
    }

    /**
     * 权限的检测
     */
    private boolean checkPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install time, so this counts them all as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        final int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String checkPermission = permissions[i];
            if (ContextCompat.checkSelfPermission(getActivity(), checkPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 筛选出需要申请的权限
     */
    private List<String> getPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        final int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            // Keeps permissions that are not granted, plus any for which the platform advises
            // showing a rationale.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED
                    || this.shouldShowRequestPermissionRationale(permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * 权限申请成功
     */
    public void permissionSucceed(int requestCode) {
    }

    /**
     * 申请权限失败。
     */
    public void permissionFailing(int requestCode, String[] deniedPermissions) {
        // Only the first denied permission name is toasted; a null or empty array gets the generic
        // failure text.
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), deniedPermissions[0], Toast.LENGTH_SHORT).show();
        }
    }
}
