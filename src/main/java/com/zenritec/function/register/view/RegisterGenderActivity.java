/*
 * A registration step where the user marks the child as a boy or a girl. The choice is stored
 * through the register helper, and the interest step then opens with a shared-element transition.
 * The two RegisterGender models are bound into the layout, and bindingOnClick keeps exactly one of
 * them picked while swapping their drawables through the observable resId. The skip link saves the
 * child info without a gender choice and opens login prefilled from the registration temp data
 * that TranferHelper holds. loginSuccess clears the registration activity stack and opens the main
 * screen.
 */
package com.zenritec.function.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.databinding.RegisterGenderActivityBinding;
import com.zenritec.function.login.logical.ILoginHelper;
import com.zenritec.function.login.logical.LoginHelper2;
import com.zenritec.function.login.view.ILoginView;
import com.zenritec.function.login.view.LoginActivity;
import com.zenritec.function.register.logical.IRegisterHelper;
import com.zenritec.function.register.logical.RegisterHelper;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.function.register.model.RegisterGender;
import com.zenritec.function.register.model.RegisterTemp;
import com.zenritec.function.register.tools.RegisterActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.IMDataBindingActivity;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;
import com.zenritec.newfeatures.tools.tranfer.TranferHelper;
import com.zenritec.newfeatures.tools.tranfer.TranferModel;

public class RegisterGenderActivity extends IMDataBindingActivity implements IHeaderLayout, DataBindingOnClick, IRegisterView, ILoginView {

    private RegisterGenderActivityBinding binding;
    /**
     * Both helpers take this activity as their view, so their results come back through the
     * IRegisterView and ILoginView callbacks below.
     */
    private IRegisterHelper mRegHelper = new RegisterHelper(this);
    private ILoginHelper mLoginHelper = new LoginHelper2(this);
    /**
     * The boy starts picked, with the picked drawable, and the girl starts unpicked, so confirming
     * without a tap saves gender 0.
     */
    private RegisterGender boyGener = new RegisterGender(true, R.drawable.register_gender_boy_picked);
    private RegisterGender girlGener = new RegisterGender(false, R.drawable.register_gender_girl_unpicked);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are registered with the base activity before the layout is bound.
        super.addInSuperFunctionList4Aborted(mRegHelper);
        super.addInSuperFunctionList4Aborted(mLoginHelper);
        // The activity is pushed onto the registration stack so that removeCurrent and removeAll
        // can act on it later.
        RegisterActivityStackeHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.register_gender_activity);
        // Html.fromHtml is used only to underline the skip label.
        binding.tvRegisterGenderSkip.setText(Html.fromHtml("<u>" + "跳过" + "</u>"));
        binding.setIheader(this);
        binding.setBoyGender(boyGener);
        binding.setGirlGender(girlGener);
        binding.setOnClicklistener(this);
        // The header tip sums up the earlier choices from the helper, for example the role
        // followed by the age.
        binding.setPretip(mRegHelper.getRole() + " " + mRegHelper.getAge());
    }

    @Override
    public String showTitle() {
        return "您的孩子是男孩还是女孩";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        RegisterActivityStackeHelper.removeCurrent();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after removeCurrent, so the default back handling never runs,
        // the same as with the header back button.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            RegisterActivityStackeHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void bindingOnClick(View v) {
       switch(v.getId()){
           case R.id.tv_register_gender_confirm:
               // Each branch below sets one flag true and the other false, so exactly one model is
               // picked here: boy saves 0 and girl saves 1.
               if(boyGener.isPicked){
                   mRegHelper.saveGender(0);
               }else if(girlGener.isPicked){
                   mRegHelper.saveGender(1);
               }
               // The tip view is the shared element, under the same transition name that the role
               // step uses.
               ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,binding.tvRegisterGenderTip,"registersharecomponent");
               ContextCompat.startActivity(this,new Intent(this,RegisterInterestActivity.class),options.toBundle());
               break;
           case R.id.img_register_gender_boy:
               // The flag and the drawable change together so that the model and the bound image
               // stay in step.
               boyGener.isPicked = true;
               boyGener.resId.set(R.drawable.register_gender_boy_picked);
               girlGener.isPicked = false;
               girlGener.resId.set(R.drawable.register_gender_girl_unpicked);
               break;
           case R.id.img_register_gender_girl:
               girlGener.isPicked = true;
               girlGener.resId.set(R.drawable.register_gender_girl_picked);
               boyGener.isPicked = false;
               boyGener.resId.set(R.drawable.register_gender_boy_unpicked);
               break;
           case R.id.tv_register_gender_skip:
               // Without the registration temp data, no credentials can be prefilled, so a tip is
               // shown and the user stays on this screen.
               TranferModel<RegisterTemp> rt =   TranferHelper.get(RegisterTemp.class.getName());
               if(rt == null){
                   tip("确定","请尝试退出注册界面重新登录",null);
                   return;
               }
               mRegHelper.saveChildInfo();
                // Login opens with the stored mobile and password as extras.
                startActivity(new Intent(this, LoginActivity.class).putExtra("userName", rt.data.mobile).putExtra("password", rt.data.password));
               break;
       }
    }

    @Override
    public void showCountDown(int value) {

    }

    @Override
    public void showGetIdentifyCodeTip(boolean isGetIdentifyCodeSuccess) {

    }

    @Override
    public void showVerifyIdentifyCodeTip(boolean isVerifyIdentifyCodeSuccess) {

    }

    @Override
    public void showRegisterTip(boolean bRegisterSuccess, int userId) {

    }

    @Override
    public void showAgeRanges(DataBindingRecycleAdapter<RegisterAgeModel> adapter) {

    }

    @Override
    public void showSaveInterestResult(boolean bSuccess) {

    }

    @Override
    public void loginSuccess() {
        // The whole registration stack is cleared before the main screen opens.
        RegisterActivityStackeHelper.removeAll();
        startActivity(new Intent(this,MainActivity.class));
    }
}
