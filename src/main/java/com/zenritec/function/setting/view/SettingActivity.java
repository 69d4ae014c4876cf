/*
 * Settings screen that restores the auto-login switch from the "latelyLogin" preferences when
 * created and writes it back only in onDestroy, so the stored value changes when the activity is
 * destroyed rather than when the switch is toggled. It also shows the app version name and a
 * status line chosen from network and robot-binding state. Clicks on views wired through the
 * data-binding layout all arrive at bindingOnClick. That method dispatches on the view id to open
 * other screens or start an update check, or it shows a confirm dialog first before clearing
 * cached lesson data or sending a power-off command to the bound robot.
 */
package com.zenritec.function.setting.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.RobotFeaturesListActivity;
import com.zenritec.chatui.databinding.SettingActivityBinding;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.me.SwitchGuardianhipStatusActivity;
import com.zenritec.chatui.register.PrivatePolicyActivity;
import com.zenritec.chatui.register.UserProtocolActivity;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.passwordretrieved.view.PasswordRetrievedActivity;
import com.zenritec.function.setting.tools.AppUpdateHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.tools.ConfigHelper;
import com.zenritec.newfeatures.tools.NetworkHepler;

public class SettingActivity extends ISettingActivity implements IHeaderLayout , DataBindingOnClick{
    /**
     * Assigned in onCreate and read again in onDestroy to save the switch state.
     */
    private SettingActivityBinding binding;
    /**
     * Forwarded as the "hasTurnOnGuardianPwd" extra when the guardianship screen is opened.
     */
    private boolean hasTurnOnGuardianPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as header and click handler lets the layout take its title from
        // showTitle, and routes back and item clicks to OnHeaderBackClick and bindingOnClick.
        binding = DataBindingUtil.setContentView(this, R.layout.setting_activity);
        binding.setIheader(this);
        binding.setOnClickListener(this);
        SharedPreferences s1 = getSharedPreferences("latelyLogin", MODE_PRIVATE);
        // A missing key reads as false, so the switch starts unchecked until a value has been
        // saved.
        if (s1.getBoolean("isAutoLogin", false)) {
            binding.autoLogin.setChecked(true);
        } else {
            binding.autoLogin.setChecked(false);
        }
        binding.tvMeSettingGender.setText(ConfigHelper.getVersionName());
        initSendMessageManager();
        // The first matching case wins: with no network the offline text is shown even if no robot
        // is bound, and the status-loading text appears only when online with a non-empty bound
        // machine id.
        if(!NetworkHepler.isNetworkAvaiable()){
            binding.tvGuardianshipStatus.setText("当前网络不可用" );
        }else if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            binding.tvGuardianshipStatus.setText("没有绑定机器人" );
        }else {
            binding.tvGuardianshipStatus.setText("正在获取监控密保状态" );
        }
    }


    private void initSendMessageManager() {

    }


    @Override
    protected void onDestroy() {
        // The switch is saved here rather than on each toggle. commit writes synchronously, so the
        // value is stored before super.onDestroy runs.
        SharedPreferences s1 = getSharedPreferences("latelyLogin", MODE_PRIVATE);
        SharedPreferences.Editor editor = s1.edit();
        editor.putBoolean("isAutoLogin", binding.autoLogin.isChecked());
        editor.commit();
        super.onDestroy();
    }

    @Override
    public String showTitle() {
        // Returns the header title, which reads "Settings".
        return "设置";
    }


    @Override
    public void OnHeaderBackClick(View view) {
        finish();
    }

    @Override
    public void bindingOnClick(View view) {
        // A single Intent is shared by the branches that call setClass; the branches that build
        // their own Intent leave it unused.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btnMase:
                tip("取消", "确定", "是否确定清除缓存", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int actionIndex) {
                        // Only action index 1 clears the cached lesson data through the helper
                        // singleton; any other index or a dismiss leaves it untouched.
                        if (actionIndex == 1) {
                            GlobalToast.showSuccessToast(getApplicationContext(), "清除成功");
                            PrepareLessonMainDBHelper.getInstance().deleteAll();
                        }
                    }
                    @Override
                    public void onDismissAction() {
                    }
                });
                break;
            case R.id.imgTtemMineProtocol:
                Intent intent1 = new Intent(this, UserProtocolActivity.class);
                startActivity(intent1);
                break;
            case R.id.imgTtemMinePolicy:
                Intent intentPrivatePolicy = new Intent(this, PrivatePolicyActivity.class);
                startActivity(intentPrivatePolicy);
                break;
            case R.id.tvVersion://App升级
               // Creates a new update helper on each tap and passes it a fixed app identifier
               // string.
               new AppUpdateHelper(SettingActivity.this).checkUpdate("QuasaraPal");
                break;
            case R.id.imgTtemMineAbout://关于我们
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.imgTtemMineService://客服中心
                intent.setClass(this, ServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.imgTtemMineChangepassword://修改密码
                // Reuses the password-retrieval screen, with the title extra set to "change
                // password".
                intent.setClass(this, PasswordRetrievedActivity.class).putExtra("title","修改密码");
                startActivity(intent);
                break;
            case R.id.view_developing://功能开发中
                GlobalToast.showFailureToast(this, "开发中");
                break;
            case R.id.llGuardianship:
                intent.setClass(SettingActivity.this,SwitchGuardianhipStatusActivity.class);
                intent.putExtra("hasTurnOnGuardianPwd",hasTurnOnGuardianPwd);
                startActivity(intent);
                break;
            case R.id.llQuicklyOpenMotor://快速开启监控驱动
                // Uses the same empty-or-null bound machine check as onCreate; without a bound
                // robot only a snackbar is shown.
                if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
                    snakeBarShow(view,"你还没有绑定机器人" );
                }else {
                    startActivity(new Intent(this, RobotFeaturesListActivity.class));
                }
                break;
            case R.id.item_close_device:
                tip("取消", "确定", "确定要关闭机器人？", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int actionIndex) {
                        // On confirm, opens the command-sending screen with a power-off command,
                        // null as the second argument, and a scene-transition animation bundle.
                        if (actionIndex == 1) SendCommandActivity.Companion.navigate(SettingActivity.this, null, CommandGeneratorKt.powerOffCommand(), SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(SettingActivity.this));
                    }
                    @Override
                    public void onDismissAction() {
                    }
                });
                break;
        }
    }
}
