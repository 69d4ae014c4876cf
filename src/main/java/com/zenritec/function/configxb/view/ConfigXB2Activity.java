/*
 * Collects what the device should be configured with (home Wi-Fi name and password, an owner
 * student, or both), joins the phone to the device hotspot, and hands the settings to
 * ConfigXB3Activity. Two checkboxes pick the modes, and the connect button stays enabled only
 * while at least one of them is checked. A tap runs validate() and then start(). On Android Q and
 * later, a network request for the hotspot ends in boxing() through networkCallback. On older
 * versions the helper joins the hotspot and an IP-address poll runs before boxing(). The result
 * from ConfigXB3Activity decides whether this screen finishes too.
 */
package com.zenritec.function.configxb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityConfigXb2Binding;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.ThreeChoiceTipDialog;
import com.zenritec.function.configxb.RetryWithDelay;
import com.zenritec.function.configxb.logical.ConfigXBHelper;
import com.zenritec.function.configxb.logical.WifiHelper;
import com.zenritec.function.configxb.model.XBWifiConfig;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.chatui.utils.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ConfigXB2Activity extends IConfigXBActivity implements IHeaderLayout, DataBindingOnClick {
    private ActivityConfigXb2Binding binding;
    /**
     * Caution popup for names that look like 5 GHz networks; built once in
     * initPopCourseRuleExplaination and reused on every show.
     */
    private PopupWindow pop_wifiConfigurationCautions;
    private CheckBox cbPickOwner,cbWifiConfiguration;
    private View vWifiConfiguration;

    /**
     * Colour of the enabled connect button; forbidFromConnecting swaps it for light grey.
     */
    private final int themeColor= Color.parseColor("#ff9d1c");
    private WifiHelper wifiHelper;
    /**
     * Subscription of the running IP-address poll, kept so onNext and onDestroy can dispose it.
     */
    private Disposable validateIpAddressDisposable;
    /**
     * Created once in onCreate and reused for every Q+ request, which is why start() unregisters
     * it before requesting again.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SampleTheme);
        binding= DataBindingUtil.setContentView(this, R.layout.activity_config_xb2);
        binding.setIheader(this);
        binding.setOnClickListener(this);

        mHelper =new ConfigXBHelper(this);
        addInSuperFunctionList4Aborted(mHelper);
        wifiHelper=new WifiHelper(this);
        vWifiConfiguration = findViewById(R.id.v_wifi_configuration);
        // The SSID passed by the caller pre-fills the home Wi-Fi field. When the phone already
        // sits on the device hotspot, that SSID would be the wrong network to send, so the field
        // starts empty instead.
        String currentSSID=getIntent().getStringExtra("currentSSID");
        if(!TextUtils.isEmpty(currentSSID)&& currentSSID.equals("xiaobo_robot")){
            currentSSID="";
        }
        binding.edtWifissid.setText(currentSSID);

        new ThreeChoiceTipDialog(this);

        cbWifiConfiguration = findViewById(R.id.cb_wifi_configuration);

        // Checking either mode enables the button. Unchecking one disables the button only if the
        // other mode is also off, so at least one mode is always required. cbPickOwner is assigned
        // further down, but this listener runs only on later taps, by which time it is set.
        cbWifiConfiguration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    enableWifiConfig();
                    allowConnecting();
                }else{
                    disableWifiConfig();
                    if(!cbPickOwner.isChecked()){
                        forbidFromConnecting();
                    }
                }

            }
        });

        /** 获取当前的 user  */
        setCurStudent();

        cbPickOwner = findViewById(R.id.cb_pick_owner);
        cbPickOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    allowConnecting();
                    enableOwnerPicker();
                    // Checking owner mode opens the student picker at once; the chosen student
                    // comes back in onActivityResult under request code 0.
                    startActivityForResult(new Intent(ConfigXB2Activity.this,ConfigXBGetStudentActivity.class),0);

                }else{
                    disableOwnerPicker();
                    if(!cbWifiConfiguration.isChecked()){
                        forbidFromConnecting();
                    }
                }
            }
        });

        // Listeners do not fire for the checked state the layout starts with, so the look of both
        // sections is synced by hand here.
        if(cbPickOwner.isChecked()){
            enableOwnerPicker();
        }else{
            disableOwnerPicker();
        }
        if(cbWifiConfiguration.isChecked()){
            enableWifiConfig();
        }else{
            disableWifiConfig();
        }

        initPopCourseRuleExplaination();
        // Used only on Android Q and later: once the system joins the hotspot requested in
        // start(), onAvailable goes straight to boxing() without the IP poll that older versions
        // run.
        networkCallback= new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                boxing();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        };
        connectivityManager=(ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);


    }
    /** 初始化 5G wifi 提示弹窗 */
    private void initPopCourseRuleExplaination() {
        // Guarded so the popup and its listeners are built only once.
        if(pop_wifiConfigurationCautions == null){
            //加载弹出窗体的布局
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_xb_wifi_configutaion_cautions, null);
            // The width is 83% of the screen, rounded: a 1080 px wide screen gives 896.4, so 896
            // px.
            pop_wifiConfigurationCautions = new PopupWindow(contentView,Math.round(ViewUtil.getScreenWidth()*0.83f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Together with setOutsideTouchable, a background drawable lets a tap outside the
            // popup dismiss it.
            pop_wifiConfigurationCautions.setBackgroundDrawable(new ColorDrawable(0));
            pop_wifiConfigurationCautions.setAnimationStyle(R.style.animation_loadingview);
            pop_wifiConfigurationCautions.setFocusable(true);
            pop_wifiConfigurationCautions.setOutsideTouchable(true);
            pop_wifiConfigurationCautions.getContentView().findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_wifiConfigurationCautions.dismiss();
                }
            });

            pop_wifiConfigurationCautions.getContentView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_wifiConfigurationCautions.dismiss();
                    // Confirming calls start() directly, because the popup is reached only after
                    // validate() has passed its SSID and owner checks.
                    start();
                }
            });

            // Every way of closing the popup restores the full window alpha that validate()
            // lowered to 0.5.
            pop_wifiConfigurationCautions.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    }

    @Override
    public void loading() {
        // Runs when the IP poll subscribes; the button stays disabled until endloading() is called
        // on success or on error.
        binding.tvWifitip.setText("等待连接嘀嗒迷你热点");
        binding.tvWifitipSsid.setText("");
        binding.btnConfig.setText("正在尝试连接嘀嗒迷你热点");
        binding.btnConfig.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void endloading() {
        binding.btnConfig.setEnabled(true);
    }

    @Override
    public String showTitle() {
        return "配置信息";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    private UserModel.Student curStudent;

    /**
     * Takes the first student whose device_type is "oo" as the default owner. With no such
     * student, curStudent stays null and the label asks for a choice, which validate() then
     * enforces in owner mode.
     */
    private void setCurStudent(){
         /** 获取当前的 user  */
        List<UserModel.Student> studentList=new ArrayList<>(3);

        // QuasaraApplication.user and its studentList must be non-null here.
        for(UserModel.Student student:QuasaraApplication.user.studentList){
            String device_type=student.device_type;
            if(device_type!=null&&device_type.equals("oo")){
                studentList.add(student);
            }
        }
        if(!studentList.isEmpty()) {
            curStudent = studentList.get(0);//只取列表的第一个
            binding.tvStudentname.setText(curStudent.name+"("+curStudent.epalId + ")");
            // The more-arrow is made visible in every branch.
            if(studentList.size()>1){
                binding.ivStudentnameMore.setVisibility(View.VISIBLE);
            }else{
                binding.ivStudentnameMore.setVisibility(View.VISIBLE);
            }
        }else{
            binding.tvStudentname.setText("选择主人");
            binding.ivStudentnameMore.setVisibility(View.VISIBLE);
        }
    }

    /** 启用 wifi 配置 */
    private void enableWifiConfig(){
        binding.edtWifissid.setEnabled(true);
        binding.edtWifipassword.setEnabled(true);
        vWifiConfiguration.setBackgroundColor(Color.WHITE);
    }
    /** 禁用 wifi 配置 */
    private void disableWifiConfig(){
        binding.edtWifissid.setEnabled(false);
        binding.edtWifipassword.setEnabled(false);
        vWifiConfiguration.setBackgroundColor(Color.LTGRAY);
    }
    /** 更换 Owner（小主人）*/
    private void enableOwnerPicker(){
        binding.containerStudent.setEnabled(true);
        binding.containerStudent.setBackgroundColor(Color.WHITE);
    }
    /** 禁用更换 Owner（小主人）*/
    private void disableOwnerPicker(){
        binding.containerStudent.setEnabled(false);
        binding.containerStudent.setBackgroundColor(Color.LTGRAY);
    }
    /** 可以点击后进入下一阶段 */
    private void allowConnecting(){
        binding.btnConfig.setEnabled(true);
        binding.btnConfig.setBackgroundColor(themeColor);
    }
    /** 禁止点击连接按钮 */
    private void forbidFromConnecting(){
        binding.btnConfig.setEnabled(false);
        binding.btnConfig.setBackgroundColor(Color.LTGRAY);
        // Shown whenever the last checked mode is unchecked.
        GlobalToast.showFailureToast(ConfigXB2Activity.this,"请至少选择一种配置模式");
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config:
                if (validate()) start();
                break;
            case R.id.containerStudent:
                // Uses the same picker and request code as checking the owner box.
                // containerStudent is disabled while owner mode is off, so taps reach here only
                // with that mode on.
                startActivityForResult(new Intent(this,ConfigXBGetStudentActivity.class),0);
                break;

        }
    }

    /**
     * Checks in order: an empty SSID in Wi-Fi mode, then a missing owner in owner mode, then the 5
     * GHz name. Each failing case returns false without starting. The 5 GHz case also opens the
     * caution popup, whose OK button calls start().
     */
    private boolean validate() {
        if(cbWifiConfiguration.isChecked()){
            String ssid = binding.edtWifissid.getText().toString();
            if (ssid.isEmpty()) {
                GlobalToast.showFailureToast(getApplicationContext(), "wifi名字不能为空");
                return false;
            }
        }

        if (cbPickOwner.isChecked()&&curStudent == null) {
            GlobalToast.showFailureToast(getApplicationContext(), "请选择主人");
            return false;
        }
        /** 如果使用的是 5G wifi */
        if(cbWifiConfiguration.isChecked()){
            String ssid = binding.edtWifissid.getText().toString();
            // Only the name suffix is checked: "Home_5G" and "Home_5g" open the popup, but
            // "Home5G" does not.
            if(ssid.endsWith("_5G") || ssid.endsWith("_5g")){
                pop_wifiConfigurationCautions.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                setBackgroundAlpha(0.5f);
                return false;
            }
        }
        return true;
    }

    /**
     * 点击连接按钮后的响应函数
     */
    private void start() {
        /** 联网，尝试链接嘀嗒迷你热点 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The specifier limits the request to the device hotspot SSID and its WPA2 passphrase.
            // requestNetwork then asks the system to join that network and reports back through
            // networkCallback.
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsid("xiaobo_robot")
                    .setWpa2Passphrase("12345678")
                    .build();


            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();


            try{
                // A callback from an earlier tap must be released before it can be requested again.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }catch (Exception e){
                // Not registered yet.
            }
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }else{
            // In this branch the inner SDK check always holds, so configed only records whether
            // the phone already sits on the hotspot.
            boolean configed=false;
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                String connectedWifiSSID=mHelper.getCurrenctSSID();
                // Both the bare and the double-quoted SSID count as connected, because Android
                // reports a valid UTF-8 SSID wrapped in quotes.
                configed=(connectedWifiSSID.equals("xiaobo_robot")||connectedWifiSSID.equals("\"xiaobo_robot\""))?true:false;
            }
            if(!configed){
                // The phone is not yet on the hotspot, so the helper is asked to join it.
                mHelper.connectWifi("xiaobo_robot", "12345678",2);

            }else{
                // The phone is already on the hotspot, so joining is skipped and the screen goes
                // straight to waiting for an address.
                validateIpAddress();
            }
        }
    }

    private void validateIpAddress(){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                String ipAddress= wifiHelper.getIpAddress();
                if(ipAddress.equals("0.0.0.0")){
                    e.onError(new Exception("ipAddress:"+ipAddress));
                }else{
                    e.onNext(new Object());
                }
            }
        }).retryWhen(new RetryWithDelay(4,1500))
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                // loading() disables the button for the length of the poll. The disposable is
                // stored so that onDestroy can cancel a poll that is still running.
                loading();
                validateIpAddressDisposable=d;
            }

            @Override
            public void onNext(Object o) {
                endloading();
                // The source never completes, so the subscription is disposed by hand after the
                // first success.
                validateIpAddressDisposable.dispose();
                binding.btnConfig.setText("连接成功");
                boxing();
            }

            @Override
            public void onError(Throwable e) {
                endloading();
                binding.btnConfig.setText("再次尝试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Packs the chosen settings into an XBWifiConfig and opens ConfigXB3Activity with request code
     * 10. The Wi-Fi fields are filled only in Wi-Fi mode. Owner mode reads curStudent, which
     * validate() requires to be non-null before either path reaches start(). Without owner mode,
     * epalId is empty and no student is sent.
     */
    private void boxing(){
        Bundle bundle=new Bundle();
        XBWifiConfig xbConfig = new XBWifiConfig();
        String phone = QuasaraApplication.user.getMobile();
        if(cbWifiConfiguration.isChecked()){
            xbConfig.ssid = binding.edtWifissid.getText().toString();
            xbConfig.password = binding.edtWifipassword.getText().toString();
        }

        if(cbPickOwner.isChecked()){
            UserModel.Student student=curStudent;
            xbConfig.epalId=student.epalId;
            String epal_pwd=student.epal_pwd;
            xbConfig.student=student;
        }else{
            xbConfig.epalId="";
            xbConfig.student=null;
        }

        bundle.putSerializable("key", xbConfig);

        // pickOwner is true only in owner-only mode: owner checked with Wi-Fi unchecked gives
        // true, while both checked gives false. ConfigXB3Activity uses the flag to switch its
        // texts.
        startActivityForResult(new Intent(ConfigXB2Activity.this, ConfigXB3Activity.class).putExtras(bundle).putExtra("pickOwner",cbPickOwner.isChecked()&&!cbWifiConfiguration.isChecked()),10);
    }

    private ConfigXBHelper mHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the student picker, 1 rechecks the hotspot SSID, and 10 is
        // ConfigXB3Activity.
        switch (requestCode) {
            case 0:
                if(resultCode==Activity.RESULT_OK){
                    if(cbPickOwner.isChecked()){
                        // A picked student replaces curStudent only while owner mode is still on.
                        curStudent=(UserModel.Student) data.getSerializableExtra("data");
                        binding.tvStudentname.setText(curStudent.name+"("+curStudent.epalId+")");
                    }
                }
                break;
            case 1:
                // Case 1 ignores resultCode and looks only at which network the phone is on now.
                if(!mHelper.getCurrenctSSID().equals("xiaobo_robot") && !mHelper.getCurrenctSSID().equals("\"xiaobo_robot\"")){
                    binding.tvWifitip.setText("嘀嗒迷你热点连接失败");
                    binding.tvWifitipSsid.setText("");
                }else{
                    binding.tvWifitip.setText("嘀嗒迷你热点已连接");
                    binding.tvWifitipSsid.setText("xiaobo_robot");
                }
                break;
            case 10:
                // RESULT_OK from ConfigXB3Activity (its roll-back button) closes this screen too.
                // Any other result, such as leaving with back, resets the button label so the user
                // can start over.
                if(resultCode==RESULT_OK){
                    finish();
                }else{
                    binding.btnConfig.setText("开始配置");
                }
                break;
        }
    }

    @Override
    public void showWifiConfigResult(boolean isSuccess) {
        if(isSuccess){
            binding.tvWifitip.setText("嘀嗒迷你热点已连接");
            binding.tvWifitipSsid.setText("xiaobo_robot");
            validateIpAddress();
        }else{
            binding.tvWifitip.setText("嘀嗒迷你热点连接失败");
            binding.tvWifitipSsid.setText("");
            binding.btnConfig.setText("点击重试");
            GlobalToast.showFailureToast(this,"连接嘀嗒迷你热点失败，请点击重试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a poll that is still running, so its callbacks cannot touch the views of a
        // destroyed activity.
        if(validateIpAddressDisposable!=null&&!validateIpAddressDisposable.isDisposed()){
            validateIpAddressDisposable.dispose();
        }
        // The callback is only ever requested on Q and later. Unregistering a callback that was
        // never requested throws, and that exception is caught and logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try{
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float alpha) {
        // Changing the window alpha dims this whole screen behind the caution popup: 0.5 while it
        // shows, 1 once it is dismissed.
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.alpha = alpha;
        mWindow.setAttributes(params);
    }
}
