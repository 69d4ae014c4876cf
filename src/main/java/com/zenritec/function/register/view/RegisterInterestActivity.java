/*
 * The last registration step shows six interests in a three-column grid and lets the user toggle
 * each one. Confirming joins the picked names into a comma-separated string in the registration
 * temp data and saves the child info through the helper, which expects a result. Skipping saves
 * the child info without interests and goes straight to login. showSaveInterestResult and the skip
 * path both open login prefilled with the mobile and password from the temp data. loginSuccess
 * clears the registration stack and opens the main screen.
 */
package com.zenritec.function.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.databinding.RegisterInterestActivityBinding;
import com.zenritec.function.login.logical.ILoginHelper;
import com.zenritec.function.login.logical.LoginHelper2;
import com.zenritec.function.login.view.ILoginView;
import com.zenritec.function.login.view.LoginActivity;
import com.zenritec.function.register.logical.IRegisterHelper;
import com.zenritec.function.register.logical.RegisterHelper;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.function.register.model.RegisterInterest;
import com.zenritec.function.register.model.RegisterTemp;
import com.zenritec.function.register.tools.RegisterActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.IMDataBindingActivity;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;
import com.zenritec.newfeatures.tools.tranfer.TranferHelper;
import com.zenritec.newfeatures.tools.tranfer.TranferModel;

import java.util.ArrayList;
import java.util.List;

public class RegisterInterestActivity extends IMDataBindingActivity implements IRegisterView,ILoginView,IHeaderLayout, DataBindingOnClick {

    private RegisterInterestActivityBinding binding;
    private DataBindingRecycleAdapter<RegisterInterest>adapter;
    /**
     * The list is filled in the constructor, before onCreate builds the adapter over it, so the
     * grid always starts with six unpicked items.
     */
    private List<RegisterInterest> interests = new ArrayList<RegisterInterest>(6);
    /**
     * Both helpers receive this activity as their view, and their results arrive through the
     * callbacks in this class.
     */
    private IRegisterHelper mRegHelper = new RegisterHelper(this);
    private ILoginHelper mLoginHelper = new LoginHelper2(this);

    public RegisterInterestActivity() {
        interests.add(new RegisterInterest(false, "英语", R.drawable.register_circle_unpicked));
        interests.add(new RegisterInterest(false, "故事", R.drawable.register_circle_unpicked));
        interests.add(new RegisterInterest(false, "阅读", R.drawable.register_circle_unpicked));
        interests.add(new RegisterInterest(false, "早教", R.drawable.register_circle_unpicked));
        interests.add(new RegisterInterest(false, "诗词", R.drawable.register_circle_unpicked));
        interests.add(new RegisterInterest(false, "儿歌", R.drawable.register_circle_unpicked));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mRegHelper);
        super.addInSuperFunctionList4Aborted(mLoginHelper);
        // The activity is pushed onto the registration stack so that the back handling and
        // loginSuccess can remove it.
        RegisterActivityStackeHelper.put(this);
        binding = DataBindingUtil.setContentView(this,R.layout.register_interest_activity);
        binding.tvRegisterInterestSkip.setText(Html.fromHtml("<u>" + "跳过" + "</u>"));
        // The adapter is given the same list instance, and the confirm path reads it back through
        // getData.
        adapter = new DataBindingRecycleAdapter<RegisterInterest>(this,R.layout.register_interest_item,interests);
        adapter.setOnItemClickListener(new DBindingRecycleViewOnItemClickListener<RegisterInterest>(){

            @Override
            public void OnItemClickListener(View v, RegisterInterest data) {
                // Each tap flips the item, and setRes swaps the drawable to match, so tapping
                // twice returns the item to unpicked.
                data.isPick =!data.isPick;
                data.setRes(data.isPick == true ? R.drawable.register_circle_picked :R.drawable.register_circle_unpicked);
            }
        });

        binding.setIheader(this);
        binding.setOnClicklistener(this);
        // Three columns over six items give two rows.
        binding.setLayout(new GridLayoutManager(this,3, GridLayoutManager.VERTICAL,false));
        binding.setAdapter(adapter);
        // The tip joins the role, the age and the gender chosen on the earlier steps.
        binding.setPretip(mRegHelper.getRole()+" "+mRegHelper.getAge()+" "+mRegHelper.getGender());
    }

    @Override
    public String showTitle() {
        return "您的孩子需要哪些课程";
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
       // Missing temp data ends in a tip, because the login extras come from it.
       final TranferModel<RegisterTemp> rt =    TranferHelper.get(RegisterTemp.class.getName());
       if(rt == null){
           tip("确定","请尝试退出注册界面重新登录",null);
            return;
       }
        startActivity(new Intent(this, LoginActivity.class).putExtra("userName", rt.data.mobile).putExtra("password", rt.data.password));
    }

    @Override
    public void OnHeaderBackClick(View v) {
        RegisterActivityStackeHelper.removeCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after removeCurrent, so the default back handling does not run.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            RegisterActivityStackeHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindingOnClick(View v) {
        // The temp data is checked before the switch, so any click, including skip, shows the tip
        // and does nothing when the data is missing.
        final TranferModel<RegisterTemp> rt =    TranferHelper.get(RegisterTemp.class.getName());
        if(rt == null){
            tip("确定","请尝试退出注册界面重新登录",null);
            return;
        }
        switch(v.getId()){
            case R.id.tv_register_interest_confirm:
                List<RegisterInterest> interests = adapter.getData();
                StringBuilder builder = new StringBuilder();
                // Picked names are appended in list order, each followed by a comma. For example,
                // picking 英语 and 阅读 builds "英语,阅读,".
                for(RegisterInterest i:interests){
                    if(i.isPick){
                         builder.append(i.name+",");
                    }
                }
                // An empty builder means nothing was picked, so a tip asks for at least one
                // interest and nothing is saved.
                if(builder.length() == 0){
                    tip("确定","请至少选择一个兴趣",null);
                }else {
                    // The last character is dropped to remove the trailing comma, so "英语,阅读," is
                    // stored as "英语,阅读".
                    rt.data.interest = builder.substring(0,builder.length()-1);
                    mRegHelper.saveChildInfoWithResult();
                }
                break;
            case R.id.tv_register_interest_skip:
                // Skip saves the child info without writing any interest and opens login at once.
                mRegHelper.saveChildInfo();
                startActivity(new Intent(this, LoginActivity.class).putExtra("userName", rt.data.mobile).putExtra("password", rt.data.password));
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // The whole registration stack is cleared before the main screen opens.
        RegisterActivityStackeHelper.removeAll();
        startActivity(new Intent(this,MainActivity.class));
    }
}
