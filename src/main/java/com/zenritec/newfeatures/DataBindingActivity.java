/*
 * Base activity implementing IUI. It sets up a titleless themed window with a tinted status bar, a
 * loading dialog and two tip dialogs, and exposes loading and tip methods over them. Subclasses
 * register IFunction objects. All of them are aborted when back is pressed while the loading
 * dialog is showing, and again in onDestroy. Touch dispatch hides the soft keyboard when a press
 * lands outside the focused EditText. showRequestFail maps request errors to a tip dialog.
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

import base.kotlin.activity.BaseIMAppCompatActivity;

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

public class DataBindingActivity extends BaseIMAppCompatActivity implements IUI {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //modify theme
        setTheme(R.style.SampleTheme);

        //state bar color

        ImmersedStatusBarHelper.apply(this,getResources().getColor(R.color.themecolor));

        //simple dialog
        mTipDialog = TipDialogFactory.createSimpleDialog(this);
        //extra dialog
        mExtraDialog = TipDialogFactory.createExtraDialog(this);
        //loading dialog
        mLoadingView = new LoadingView(this);
        // With registered functions, back aborts each one, closes the loading view and consumes
        // the key. With none, it returns false so the dialog handles back itself.
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
                    if(!(iFunctions==null||iFunctions.isEmpty())){
                        for(IFunction iFunction :iFunctions){
                            iFunction.aborted();
                        }
                    }else{
                        return false;
                    }
                    endloading();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Null is ignored. The same function can be added twice and would then be aborted twice. No
     * method here removes entries.
     */
    protected void addInSuperFunctionList4Aborted(IFunction iFunction){
        if(iFunction==null){return;}
        iFunctions.add(iFunction);
    }


    private List<IFunction> iFunctions=new ArrayList<>(5);


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Aborts every registered function on destroy, including ones already aborted by a back
        // press.
        if(!(iFunctions==null||iFunctions.isEmpty())){
            for (IFunction iFunction : iFunctions) {
                iFunction.aborted();
            }
        }
    }

    protected LoadingView mLoadingView;


    @Override
    public void endloading() {
        mLoadingView.endloading();
    }

    @Override
    public void loading() {
        mLoadingView.loading();
    }

    @Override
    public void loadingNoCancel(String text) {
        mLoadingView.loadingNoCancel(text);
    }

    protected TipDialog mTipDialog;

    @Override
    public void tip(String action, String tip, TipDialog.onActionClickListener mListener) {
        // Skips the dialog while the activity is finishing, when its window may no longer accept
        // one.
        if (!isFinishing()) {
            mTipDialog.show(tip);
            mTipDialog.setActionName(action);
            mTipDialog.setOnActionClickListener(mListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always continues to super, so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Moving focus to the decor view takes it off the EditText once the keyboard
                    // is closed.
                    getWindow().getDecorView().requestFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses can clear this to keep the keyboard open on outside touches.
     */
    protected boolean isCanHideKeyInput=true;

    private boolean isShouldHideInput(View v, MotionEvent event) {

        if(!isCanHideKeyInput){
            return false;
        }

        // Only a focused EditText counts; with any other focused view, or none, the keyboard is
        // left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive. Take an EditText at left 40 and top 200 that is 300 wide and
            // 60 high: it spans x 40 to 340 and y 200 to 260. A press at (100, 230) is inside and
            // returns false, and one at (100, 300) returns true. A press at exactly x 40 counts as
            // outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }

    @Override
    public void loading(String text) {
        mLoadingView.loading(text);
    }

    @Override
    public void tip(String left, String right, String tip, TipDialog.onActionClickListener mListener) {
        // Uses the two-button dialog. The five-argument overload below instead sets two names on
        // the simple dialog.
        mExtraDialog.setActionName(left, right);
        mExtraDialog.setOnActionClickListener(mListener);
        mExtraDialog.show(tip);
    }

    protected TipDialog mExtraDialog;

    public void tip(String left, String right, String tip, TipDialog.onActionClickListener mListener, boolean couldBeCancel) {
        mTipDialog.setActionName(left, right);
        mTipDialog.setOnActionClickListener(mListener);
        // couldBeCancel chooses between show and showSeriousTip on the same simple dialog.
        if (couldBeCancel) {
            mTipDialog.show(tip);
        } else {
            mTipDialog.showSeriousTip(tip);
        }
    }

    @Override
    public void showRequestFail(Throwable t) {
        // UnknownHostException gives a network message. An HttpException gives a maintenance
        // message only for code 404, and other codes show nothing. Any other error gives a data
        // error message.
        if (t instanceof UnknownHostException) {
            tip("确定", "当前网络未连接,请连接后重试", null);
        } else if (t instanceof HttpException) {
            HttpException mHttpException = (HttpException) t;
            if (mHttpException.code() == 404) {
                tip("确定", "服务器维护中，请稍后再试", null);
            }
        } else {
            tip("确定", "数据异常", null);
        }
    }

    protected void snakeBarShow(View v,String tip){
        	// Long snackbar whose OK action has an empty listener, so tapping it only dismisses
        	// the snackbar.
        	final Snackbar snackbar=Snackbar.make(v,tip,Snackbar.LENGTH_LONG);
		snackbar.setAction("OK",new EmptyOnClickListener());
		snackbar.setActionTextColor(Color.parseColor("#4ebcd3"));
		snackbar.show();
    }
}
