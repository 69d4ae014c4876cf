/*
 * Loads the bound robot's feature switches, shows one of them, and saves the switches back.
 * obtainRobotFeatures reads the int fields of the returned config by reflection. Each recognised
 * field goes into two lists under a Chinese feature name: configs holds the working values, and
 * temp holds separate copies of the loaded values. Only the recommend entry goes to the view, and
 * it is the same object as in configs, so changes made through the view show up in configs.
 * saveRobotFeatureConfig sends every entry of configs, and ifNecessaryToDisplaySaveConfigNav
 * compares configs with temp to decide whether to prompt for a save.
 */
package com.zenritec.chatui.presenter.concretes;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.RobotFeaturesListActivity;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.presenter.ipresenters.IManageFeaturesPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.views.iviews.IDisplayRobotFeatureListView;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ManageFeaturesPresenter extends BasePresenter implements IManageFeaturesPresenter{

    private SimpleAsyncTask obtainEpalFeaturesTask;
    private SimpleAsyncTask saveEpalConfigTask;
    private IDisplayRobotFeatureListView mView;
    private boolean hasSavedConfig;
    /**
     * Loaded values kept in the same order as configs but as distinct objects, so edits to configs
     * never reach them.
     */
    private List<RobotFeaturesListActivity.EpalConfigModel> temp = new ArrayList<>();
    /**
     * Working values sent by the save. The recommend entry is also the object shown by the view.
     */
    private List<RobotFeaturesListActivity.EpalConfigModel> configs = new ArrayList<>();

    public ManageFeaturesPresenter(IDisplayRobotFeatureListView mView,
                                   boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        this.mView=mView;
    }

    @Override
    public void cancel() {
        // Each handle is null until its request has been started, hence the checks.
        if (obtainEpalFeaturesTask != null) {
            obtainEpalFeaturesTask.cancel();
        }
        if(saveEpalConfigTask != null){
            saveEpalConfigTask.cancel();
        }
    }

    @Override
    public void editTask() {
        obtainRobotFeatures();
    }

    /**
     * 获取机器人信息
     */
    public void obtainRobotFeatures() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The robot is always the one in QuasaraApplication.boundmachine.
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        SimpleAsyncTask featuresTask = new SimpleAsyncTask("https://wechat.vendor.example/wechat/app/getEpalSystem", params, null, mView);
        featuresTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    BasicModel<RobotFeaturesListActivity.EpalFeatureConfigModel> baseModel = new Gson().fromJson(json,new TypeToken<BasicModel<RobotFeaturesListActivity.EpalFeatureConfigModel>>(){}.getType());
                    if(baseModel.success == 1){
                        if(baseModel.data != null){
                            List<RobotFeaturesListActivity.EpalConfigModel> shownConfigs = new ArrayList<>();
                            RobotFeaturesListActivity.EpalFeatureConfigModel epalFeatureConfigModel = baseModel.data;
                            // Fields are matched by name below, so the order of configs and temp
                            // follows the order in which reflection returns the fields.
                            Field[] fields = RobotFeaturesListActivity.EpalFeatureConfigModel.class.getDeclaredFields();
                            for(int i = 0;i < fields.length;i++){
                                Class<?> type = fields[i].getType();
                                // Only primitive int fields are considered; fields of any other
                                // type, including Integer, are skipped.
                                if(type.equals(int.class)){
                                    String key = fields[i].getName();
                                    int value = (int)fields[i].get(epalFeatureConfigModel);
                                    if(key.equals("distinguish")){
                                        configs .add(new RobotFeaturesListActivity.EpalConfigModel("自动识别",value));
                                        temp.add(new RobotFeaturesListActivity.EpalConfigModel("自动识别",value));
                                    }else if(key.equals("recommend")){
                                        // One object goes to both configs and the view list, while
                                        // temp gets its own copy. This is what lets later edits be
                                        // detected as differences.
                                        RobotFeaturesListActivity.EpalConfigModel shownConfig = new RobotFeaturesListActivity.EpalConfigModel("自动推荐",value);
                                        configs .add(shownConfig);
                                        temp.add(new RobotFeaturesListActivity.EpalConfigModel("自动推荐",value));
                                        shownConfigs.add(shownConfig);
                                    }else if(key.endsWith("schedule")){
                                        configs .add(new RobotFeaturesListActivity.EpalConfigModel("日程安排",value));
                                        temp.add(new RobotFeaturesListActivity.EpalConfigModel("日程安排",value));
                                    }else if(key.equals("testing")){
                                        configs .add(new RobotFeaturesListActivity.EpalConfigModel("儿童检测",value));
                                        temp.add(new RobotFeaturesListActivity.EpalConfigModel("儿童检测",value));
                                    }
                                }
                            }
                            // The content is shown even if no recommend field was found, in which
                            // case the view gets an empty list.
                            mView.showContent();
                            mView.displayRobotFeatures(shownConfigs);
                        }else{
                            mView.displayLoadEmptyPage("没找到相关的机器人配置信息");
                        }
                    }else{
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // Loading is marked done after success, after a server error and after a parse
                // failure, since the catch falls through to here.
                setHasLoaded(true);
            }

            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });

        obtainEpalFeaturesTask = featuresTask.execute();
    }

    /**
     * 设置机器人功能
     */
    @Override
    public void saveRobotFeatureConfig() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each feature name maps back to a form parameter. The recommend entry is sent as
        // "recommendnew", and the others use the field names they were read from.
        for(RobotFeaturesListActivity.EpalConfigModel epalConfigModel : configs){
            if(epalConfigModel.featureName.equals("自动识别")){
                params.add(new BasicNameValuePair("distinguish",epalConfigModel.status+""));
            }else if(epalConfigModel.featureName.equals("自动推荐")){
                params.add(new BasicNameValuePair("recommendnew",epalConfigModel.status+""));
            }else if(epalConfigModel.featureName.endsWith("日程安排")){
                params.add(new BasicNameValuePair("schedule",epalConfigModel.status+""));
            }else if(epalConfigModel.featureName.equals("儿童检测")){
                params.add(new BasicNameValuePair("testing",epalConfigModel.status+""));
            }
        }
        // The robot id is added after all the switch parameters.
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));

        SimpleAsyncTask saveTask = new SimpleAsyncTask("https://wechat.vendor.example/wechat/app/saveEpalSystem", params, null, mView);

        saveTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("success") == 1) {
                        hasSavedConfig = true;
                        GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "保存成功", Toast.LENGTH_SHORT);
                        // The view exits only after a successful save; on failure a toast is shown
                        // and the screen stays open.
                        mView.exit();
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "保存失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });

       saveEpalConfigTask = saveTask.execute();
    }

    @Override
    public boolean ifNecessaryToDisplaySaveConfigNav() {
        // Returns false without notifying unless this is a load task that has finished loading.
        // Entries are compared by index. Example: configs statuses [1,0] against temp [1,1] differ
        // at index 1, so the notification is shown once and true is returned.
        if(isLoadTask() && hasLoaded()){
            for(int i = 0;i<configs.size();i++){
                if(configs.get(i).status != temp.get(i).status){
                    mView.displaySaveEpalConfigNotification();
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
