package com.zenritec.chatui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.kotlin.activity.BaseIMAppCompatActivity;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:这是Activity的基类 提供基本的UI操作
 */
public class BaseActivity extends BaseIMAppCompatActivity implements BaseUI, DialogInterface.OnKeyListener {

    /**
     * Subclasses set this to false to keep the soft keyboard open when the user taps outside the
     * focused EditText; isShouldHideInput checks it first.
     */
    protected boolean isCanHideKeyInput = true;
    protected TipDialog mTipDialog;
    protected TipDialog mExtraDialog;
    /**
     * Set to true by onKey on the first back-key press (repeat count 0) while the loading view
     * reports keys here. It is never reset in this class.
     */
    protected boolean isCancel;
    protected LoadingView mLoadingView;

    private SimpleFinishListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialogs and loading view are built after super.onCreate and must exist before any
        // tip or loading call. The theme is set before subclasses call setContentView, so their
        // layouts use it.
        super.onCreate(savedInstanceState);
        setTheme(R.style.SampleTheme);
        mListener = new SimpleFinishListener();
        mTipDialog = TipDialogFactory.createSimpleDialog(this);
        mExtraDialog = TipDialogFactory.createExtraDialog(this);
        mLoadingView = new LoadingView(this);
        // The activity is the loading view's key listener, so back presses reach onKey until
        // setOnKeyListener replaces it.
        mLoadingView.setonKeyDownListener(this);
    }

    @Override
    public void endloading() {
        mLoadingView.endloading();
    }

    @Override
    public void loading() {
        mLoadingView.loading();
    }

    /**
     * Does nothing once the activity is finishing, so a closing screen never opens this tip.
     */
    public void showSimpleTip(String action, String tip, TipDialog.onActionClickListener listener) {
        if (isFinishing())
            return;
        mTipDialog.show(tip);
        mTipDialog.setActionName(action);
        mTipDialog.setOnActionClickListener(listener);
    }

    /**
     * Replacing the listener stops onKey from receiving keys, so isCancel is no longer set.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mLoadingView.setonKeyDownListener(onKeyListener);
    }

    /**
     * The layout must contain left_sidebar and right_title. Tapping the sidebar runs
     * handlerBackClick and then finishes the activity.
     */
    protected void configSideBar(String preTitle, String curTitle) {
        ((TextView) findViewById(R.id.left_sidebar)).setText(preTitle);
        ((TextView) findViewById(R.id.right_title)).setText(curTitle);
        findViewById(R.id.left_sidebar).setOnClickListener(mListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so the tapped view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param v     当前点击事件的editText对象
     * @param event 当前点击的位置，从而知道用户点击的是哪个view对象。
     * @return 是否隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (!isCanHideKeyInput)
            return false;

        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a CMD message to QuasaraApplication.boundmachine, with "sendtime" set to the current
     * time in milliseconds as a string.
     */
    public void sendMessage(String CMD) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = CMD;
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(QuasaraApplication.boundmachine);
        cmdMsg.setAttribute("sendtime", System.currentTimeMillis() + "");
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

    }

    public void sendMessagetoSpecial(String to, String CMD, int chatType) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = CMD;
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        // Only 1 means a single chat. Every other value sends as a group chat.
        if (chatType == 1) {
            cmdMsg.setChatType(EMMessage.ChatType.Chat);
        } else {
            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        }
        cmdMsg.setTo(to);
        cmdMsg.setAttribute("sendtime", System.currentTimeMillis() + "");
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

    }

    public void showExtraTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener listener) {
        mExtraDialog.setActionName(defaultName, extraName);
        mExtraDialog.setOnActionClickListener(listener);
        mExtraDialog.show(tip);
    }

    public void showExtraTip(String defaultName, String extraName, String des, String title, TipDialog.onActionClickListener listener) {
        mExtraDialog.setActionName(defaultName, extraName);
        mExtraDialog.setOnActionClickListener(listener);
        mExtraDialog.setTitle(title);
        mExtraDialog.show(des);
    }


    /**
     * Both an action click and a dismissal close the activity.
     */
    public class onFinishActionListener implements TipDialog.onActionClickListener {

        @Override
        public void onClickAction(int label) {
            finish();
        }

        @Override
        public void onDismissAction() {
            finish();
        }

    }

    private class SimpleFinishListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The subclass hook runs before finish, while the activity is still alive.
            handlerBackClick();
            finish();
        }

    }

    /**
     * Same as loadingNoCancel().
     */
    public void loadingNoCanclel() {
        mLoadingView.loadingNoCancel();
    }

    /**
     * Only registers the dismiss listener, the same as loadingOnDismissListener. Nothing is shown.
     */
    public void showEndloadingTip(DialogInterface.OnDismissListener mListener) {
        mLoadingView.setOnDismissListener(mListener);
    }

    /**
     * The layout must contain empty_page and tv_tip_content.
     */
    @Deprecated
    public void showEmptyPage(String tip) {
        findViewById(R.id.empty_page).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_tip_content)).setText(tip);
    }

    public void showSeriousTip(String defaultName, String tip, TipDialog.onActionClickListener mListener) {
        mTipDialog.showSeriousTip(tip);
        mTipDialog.setActionName(defaultName);
        mTipDialog.setOnActionClickListener(mListener);
    }

    public void loadingNoCancel() {
        mLoadingView.loadingNoCancel();
    }

    public void loading(String text) {
        mLoadingView.loading(text);
    }

    public void loadingNoCancel(String text) {
        mLoadingView.loadingNoCancel(text);
    }

    public void loadingOnDismissListener(DialogInterface.OnDismissListener listener) {
        mLoadingView.setOnDismissListener(listener);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Toast.makeText(getApplicationContext(), "ONKEY", Toast.LENGTH_SHORT);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isCancel = true;
        }
        // Returning false leaves the dialog's own back-key handling in place.
        return false;
    }

    protected void showVerifyWifiTip() {
        showSimpleTip("确定", "你可能连接需要验证的WIFI,请打开网页进行信息验证", null);
    }

    public void showSeriousTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener mListener) {
        // The extra component and both labels are set before the delegation below shows the tip
        // and sets the listener.
        mTipDialog.showExtraCompontent();
        mTipDialog.setActionName(defaultName, extraName);
        showSeriousTip(defaultName, tip, mListener);
    }

    public void showErrorPage(String error, View.OnClickListener listener) {
        showEmptyPage(error);
        Button btn = (Button) findViewById(R.id.btn_retry);
        if (listener == null) {
            // INVISIBLE hides the retry button but keeps its space in the layout.
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(listener);
        }
    }

    public void hideErrorPage() {
        findViewById(R.id.empty_page).setVisibility(View.GONE);
    }

    /**
     * Called before finish when the sidebar is tapped. Empty by default.
     */
    protected void handlerBackClick() {

    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = new ArrayList<>();
        // permissions and grantResults are parallel arrays, and every entry that was not granted
        // is collected. An empty result array leads to permissionSucceed.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() == 0) {
            permissionSucceed(requestCode);
        } else {
            permissionFailing(requestCode, deniedPermissions.toArray(new String[0]));
        }
    }

    /**
     * 申请权限：请调用该方法来申请权限
     *
     * @param permission  申请的权限集合。
     * @param requestCode 请求码
     */
    public void requestPermission(String[] permission, int requestCode) {
        if (checkPermissions(permission)) {
            permissionSucceed(requestCode);
        } else {
            List<String> needPermissions = getPermissions(permission);
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
        }
    }

    /**
     * 判断是否全部授权
     */
    private boolean checkPermissions(String[] permissions) {
        // Before API 23, permissions are granted at install time. An empty array also returns
        // true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns only the permissions that still need asking, so granted ones are not requested
     * again.
     */
    private List<String> getPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    public void permissionSucceed(int requestCode) {

    }

    public void permissionFailing(int requestCode, String[] permissions) {
        // Shows the name of the first denied permission, or a generic text when none are given.
        if (permissions != null && permissions.length != 0) {
            Toast.makeText(this, permissions[0], Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
