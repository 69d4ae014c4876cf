/*
 * Loads the list of behaviours for one epal id from the server and sends a single edited behaviour
 * back. editTask reads the id from the task parameters and starts the fetch, whose reply drives
 * the view into its content, empty or fail state and marks the presenter as loaded. A modification
 * reports its outcome with toasts and, on success, passes the new doTime to the view. Each
 * request's task is kept in a field so cancel can stop the latest fetch and the latest
 * modification.
 */
package com.zenritec.chatui.presenter.concretes;

import android.app.Activity;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.BehaviourContract;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FetchBehavioursPresenter extends BasePresenter implements BehaviourContract.IFetchBehavioursPresenter {

    private BehaviourContract.IDiaplayBehavioursView mView;
    private Activity mActivity;
    /**
     * Each field holds only the most recent task of its kind; starting a new request replaces the
     * reference, so cancel reaches only the latest ones.
     */
    private SimpleAsyncTask obtainBehavioursTask, modifyBehaviourTask;

    public FetchBehavioursPresenter(boolean isLoadTask, Map<String, String> taskParams, BehaviourContract.IDiaplayBehavioursView view) {
        super(isLoadTask, taskParams);
        mView = view;
        // The view must also be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) view;
    }

    @Override
    public void cancel() {
        if (obtainBehavioursTask != null) obtainBehavioursTask.cancel();
        if (modifyBehaviourTask != null) modifyBehaviourTask.cancel();

    }

    @Override
    public void editTask() {
        // The id comes from the epal_id entry of taskParams; a missing entry passes null on to the
        // fetch.
        String epalid = taskParams.get("epal_id");
        this.fetchBaviours(epalid);
    }

    @Override
    public void registerSendMessageManager() {

    }

    @Override
    public void unregisterSendMessageManager() {

    }

    public void fetchBaviours(String epalId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("epalId", epalId));
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_BEHAVIOURS, params, null, mView);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int success = object.getInt("success");
                    // A success value other than 1 shows the fail indicator, and the load is
                    // still marked as done below.
                    if (success == 1) {
                        JSONObject dataObj = object.getJSONObject("data");
                        Gson gson = new Gson();
                        // The items array is turned back into a string and parsed by Gson, with a
                        // TypeToken so the generic list element type is known at runtime.
                        List<BehaviourContract.Behaviour> behaviours = gson.fromJson(dataObj.getJSONArray("items").toString(), new TypeToken<List<BehaviourContract.Behaviour>>() {
                        }.getType());
                        // A null or empty list shows the empty page instead of the content.
                        if (behaviours != null && behaviours.size() > 0) {
                            mView.showContent();
                            mView.displayBehaviours(behaviours);
                        } else {
                            mView.displayLoadEmptyPage();
                        }
                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // hasLoaded is set after every reply that reaches onSuccess, whether it held data,
                // was empty, failed or threw; network failures set it in onFail, and a cancelled
                // task leaves it unchanged.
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
        obtainBehavioursTask = task1.execute();
    }

    @Override
    public void modifyBehavious(final BehaviourContract.Behaviour behaviour) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", behaviour.id + ""));
        // The epalId sent here is the app-wide boundmachine value, not the id used by the fetch.
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        params.add(new BasicNameValuePair("doTime", behaviour.doTime));
        // doSlot is turned into a string by concatenation, so a slot of 3 is sent as "3".
        params.add(new BasicNameValuePair("doSlot", behaviour.doSlot + ""));
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_MODIFY_BEHAVIOURS, params, null, mView);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int success = object.getInt("success");
                    if (success == 1) {
                        GlobalToast.showSuccessToast(QuasaraApplication.applicationContext,"修改成功",Toast.LENGTH_SHORT);
                        // The view receives the doTime that was sent, not a value from the reply,
                        // and only after the server answers with success 1.
                        mView.onModifyBehaviourSuccess(behaviour.doTime);
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍后重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        modifyBehaviourTask = task1.execute();
    }

}
