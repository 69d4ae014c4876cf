/*
 * Base activity that gives subclasses shared UI plumbing: a loading view, two tip dialogs,
 * status-bar tinting, a portrait lock and hiding the keyboard on a tap outside the input. The IUI
 * methods hand off directly to mLoadingView or the dialogs, and showRequestFail turns network
 * exceptions into a tip. Subclasses register abortable requests through
 * addInSuperFunctionList4Aborted. That list is shared with the loading view's back-key handler and
 * with onDestroy, and both call aborted on every entry. The dialogs and loading view are built in
 * onCreate, so no IUI method may be called before it runs.
 */
package com.zenritec.newfeatures;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import base.kotlin.activity.BaseAppCompatActivity;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.zenritec.function.IFunction;
import com.zenritec.function.IUI;
import com.zenritec.newfeatures.listener.EmptyOnClickListener;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.velnoro.view.LoadingView;
import com.google.android.material.snackbar.Snackbar;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class IMDataBindingActivity extends BaseAppCompatActivity implements IUI {

    // 点击空白区域是否隐藏输入框
    protected boolean isCanHideKeyInput = true;

    //对话框
    protected TipDialog mTipDialog;
    /**
     * Two-button dialog used only by the four-argument tip; mTipDialog serves the three-argument
     * one.
     */
    protected TipDialog mExtraDialog;
    protected LoadingView mLoadingView;

    // 返回键取消加载或页面销毁时需要中止的请求
    private List<IFunction> iFunctions = new ArrayList<>(5);

    /**
     * Null is ignored and duplicates are kept, so a request added twice is aborted twice. Entries
     * are never removed here, so every request ever added is aborted again in onDestroy.
     */
    protected void addInSuperFunctionList4Aborted(IFunction iFunction) {
        if (iFunction == null) {
            return;
        }
        iFunctions.add(iFunction);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme and the window feature are set before any subclass calls setContentView.
        // Android rejects window feature requests once content has been added.
        setTheme(R.style.SampleTheme);
        ImmersedStatusBarHelper.apply(this, getResources().getColor(R.color.themecolor));
        //对话框初始化
        mTipDialog = TipDialogFactory.createSimpleDialog(this);
        mExtraDialog = TipDialogFactory.createExtraDialog(this);
        mLoadingView = new LoadingView(this);
        // Pressing back on the loading view cancels work only when requests are registered. Each
        // request is aborted, the loading view is hidden, and returning true consumes the key.
        // With an empty list it returns false, so the loading view's default back handling
        // applies.
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && iFunctions != null && !iFunctions.isEmpty()) {
                    for (IFunction iFunction : iFunctions) {
                        iFunction.aborted();
                    }
                    endloading();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Aborts every registered request on destroy, so subclasses need not cancel them
        // individually.
        if (iFunctions != null && !iFunctions.isEmpty()) {
            for (IFunction iFunction : iFunctions) {
                iFunction.aborted();
            }
        }
    }


    @Override
    public void loading() {
        mLoadingView.loading();
    }

    @Override
    public void endloading() {
        mLoadingView.endloading();
    }

    @Override
    public void loadingNoCancel(String message) {
        mLoadingView.loadingNoCancel(message);
    }

    @Override
    public void tip(String action, String tip,TipDialog.onActionClickListener listener) {
        // Skips the dialog while the activity is finishing, so no dialog is attached to an
        // activity that is going away. The text is shown first, and the action name and listener
        // are then set on the same dialog.
        if (!isFinishing()) {
            mTipDialog.show(tip);
            mTipDialog.setActionName(action);
            mTipDialog.setOnActionClickListener(listener);
        }
    }

    @Override
    public void loading(String message) {
        mLoadingView.loading(message);
    }

    @Override
    public void tip(String cancel, String action, String tip,TipDialog.onActionClickListener listener) {
        // Sets both button names and the listener before the text is shown.
        mExtraDialog.setActionName(cancel, action);
        mExtraDialog.setOnActionClickListener(listener);
        mExtraDialog.show(tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is requested again on every resume, which overrides any orientation a subclass
        // set earlier.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down is checked. The event always continues to super, so views
        // still receive the tap after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                //收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Moving focus to the decor view takes it off the EditText, so the cursor goes
                    // away along with the keyboard.
                    getWindow().getDecorView().requestFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only when hiding is enabled, the focused view is an EditText and the touch lies
     * outside its bounds. The bounds are strict, so a touch exactly on an edge counts as outside.
     * For an EditText at (0, 100) sized 300 by 50, a touch at (150, 120) returns false, while
     * (150, 150) has y not below 150 and returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (isCanHideKeyInput) {
            if (v != null && (v instanceof EditText)) {
                int[] leftTop = {0, 0};
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                //在输入框内点击则不收起键盘
                return !(event.getX() > left) || !(event.getX() < right)
                        || !(event.getY() > top) || !(event.getY() < bottom);
            }
        }
        return false;
    }

    @Override
    public void showRequestFail(Throwable t) {
        // A missing host is reported as no network connection and an HTTP 404 as server
        // maintenance. Any other exception type gets a generic data-error tip.
        if (t instanceof UnknownHostException) {
            tip("确定", "当前网络未连接,请连接后重试",null);
        } else if (t instanceof HttpException) {
            HttpException mHttpException = (HttpException) t;
            if (mHttpException.code() == 404) {
                tip("确定", "服务器维护中，请稍后再试",null);
            }
        } else {
            tip("确定", "数据异常",null);
        }
    }

    /**
     * Shows a long snackbar whose OK action only dismisses it, because tapping a snackbar action
     * closes the snackbar.
     */
    protected void snakeBarShow(View v, String tip) {
        Snackbar snackbar = Snackbar.make(v, tip, Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new EmptyOnClickListener());
        snackbar.setActionTextColor(Color.parseColor("#4ebcd3"));
        snackbar.show();
    }


}
