/*
 * Centered popup with a title, a text field and two buttons, reused for any text-entry prompt.
 * Callers set a title and a confirm listener, then call show with a CallBackModel that is held
 * until the next show. Pressing the extra button hands the typed text and that model to the
 * listener, while the default button only dismisses. Every dismissal, by any route, clears the
 * field and sets the activity window alpha back to 1; show itself does not change the alpha.
 */
package com.zenritec.chatui.me.studentManage.studentList.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class CommonEditWindow<T extends CommonEditWindow.CallBackModel> implements View.OnClickListener {
    
    
    private Activity mActivity;
    private PopupWindow commonEditWindow;
    private EditText et_inputContent;
    private Button btn_default;
    private Button btn_extra;
    private T callBackModel;
    
    private TextView tv_title;
    
    public interface CallBackModel {
        
    }
    
    public CommonEditWindow(Activity mActivity) {
        this.mActivity=mActivity;
        View contentView= LayoutInflater.from(mActivity).inflate(R.layout.fs_view_dialog_input_txt,null);
        // Width is 28/36 of the screen width, about 78%: on a 1080 px screen, 1080*28/36f = 840
        // px. Height wraps the layout.
        commonEditWindow=new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth()*28/36f),ViewGroup.LayoutParams.WRAP_CONTENT);
        
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        et_inputContent=(EditText)contentView.findViewById(R.id.et_inputContent);
        btn_default=(Button)contentView.findViewById(R.id.btn_default);
        btn_extra=(Button)contentView.findViewById(R.id.btn_extra);
        
        btn_default.setOnClickListener(this);
        btn_extra.setOnClickListener(this);
        
        commonEditWindow.setAnimationStyle(R.style.animation_tipdialog);
        commonEditWindow.setOutsideTouchable(true);
        commonEditWindow.setFocusable(true);
        // A non-null background, here fully transparent, is what lets outside touches close a
        // PopupWindow on older Android versions.
        commonEditWindow.setBackgroundDrawable(new ColorDrawable(0));
        commonEditWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 清空内容
                et_inputContent.getText().clear();
                // 恢复透明度
                ViewUtil.setWindowAlpha(mActivity,1.0f);
            }
        });
    }
    public void setTitle(String title){
        // A null or empty title falls back to the fixed default label.
        tv_title.setText(TextUtils.isEmpty(title)?"标题":title);
    }
    public void dismiss(){
        commonEditWindow.dismiss();
    }
    public void show(T callBackModel){
        // The model is kept until the next show and returned unchanged in the confirm callback;
        // nothing stops it from being null.
        this.callBackModel=callBackModel;
        commonEditWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER,0,0);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_default:
                dismiss();
                break;
            case R.id.btn_extra:
                // Confirm does not dismiss the popup, so the listener decides when to close it.
                // The text is passed as typed, even when empty.
                if(onConfirmBtnClickListener!=null){
                    onConfirmBtnClickListener.onConfirmBtnClick(et_inputContent.getText().toString(),callBackModel);
                }
                break;
            default:
                
                break;
        }
    }
    /**
     * The method's own type parameter is inferred at each call, separately from the window's T.
     */
    public interface OnConfirmBtnClickListener {
        <T extends CommonEditWindow.CallBackModel> void onConfirmBtnClick(String content, T callBackModel);
    }
    private OnConfirmBtnClickListener onConfirmBtnClickListener;

    public void setOnConfirmBtnClickListener(OnConfirmBtnClickListener
                                                     onConfirmBtnClickListener) {
        this.onConfirmBtnClickListener = onConfirmBtnClickListener;
    }
}
