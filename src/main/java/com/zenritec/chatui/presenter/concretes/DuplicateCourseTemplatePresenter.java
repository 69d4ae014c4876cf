/*
 * Creates a course from a template in up to three asynchronous stages. When a local cover image is
 * given, it first fetches an upload token and uploads the image to get a cover URL. It then makes
 * sure a public chat group exists for the class. Finally it posts the course and stores the
 * server's reply in the local lesson database. The cancelled flag and the stored posting task are
 * shared between the caller's thread and the background thread that saveCourseOnLine starts, and
 * both are read and written under the presenter's monitor. groupId is kept across calls, so a
 * later save from the same presenter reuses the group created by an earlier one.
 */
package com.zenritec.chatui.presenter.concretes;

import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.DuplicateCourseTemplateContract;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DuplicateCourseTemplatePresenter extends BasePresenter implements DuplicateCourseTemplateContract.IDuplicateCourseTemplatePresenter {

    private StapleActivity mActivity;
    private DuplicateCourseTemplateContract.ICourseTemplateView mView;
    private SimpleAsyncTask generateCourseOnLineTask;
    /**
     * Set by cancel and cleared at the start of each generateCourseTemplate call; it is checked
     * just before the posting request would be executed.
     */
    private boolean cancelled;
    /**
     * Chat group id, null until the first successful group creation; once set, later saves on this
     * presenter skip creating a group.
     */
    private String groupId;

    /**
     * The view must also be a StapleActivity, because it is cast here and its loading methods and
     * runOnUiThread are used from the group-creation thread; any other view type makes this cast
     * throw ClassCastException.
     */
    public DuplicateCourseTemplatePresenter(DuplicateCourseTemplateContract.ICourseTemplateView view, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        mView = view;
        mActivity = (StapleActivity) view;
    }

    @Override
    public void cancel() {
        // Only the course-posting request is stored in a field, so only that request is cancelled
        // here, or skipped if it has not been sent yet. The token request and the image upload
        // started in generateCourseTemplate are not held in any field.
        synchronized (this) {
            cancelled = true;
            if (generateCourseOnLineTask != null) generateCourseOnLineTask.cancel();
        }
    }


    @Override
    public void editTask() {

    }

    @Override
    public void generateCourseTemplate(final String bookResId, String defaultCover, final File imageFile, final String teacherId,
                                       final String teacherName, final String className, final String summary, final String templateId) {
        // Clearing the flag lets a presenter that was cancelled start a new save; it is cleared
        // before any work starts, so a cancel that arrives after this point still stops the
        // posting step.
        synchronized (this) {
            cancelled = false;
        }
        // A null or nonexistent file falls through to the else branch, which uses defaultCover as
        // the cover URL with no upload.
        if (imageFile != null && imageFile.exists()) {
            // The same generated name is sent with the token request and later passed to
            // uploadFile as the upload key.
            final String name = System.currentTimeMillis() + ".jpg";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("bucketName", "word"));
            params.add(new BasicNameValuePair("fileName", name));
            SimpleAsyncTask task1 = new SimpleAsyncTask("https://wechat.courses.example/wechat/api/getUptoken", params, null, mView);
            task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                @Override
                public void onSuccess(SimpleAsyncTask task, final String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without an uptoken field throws here and is caught below, which
                        // shows the failure toast and attempts no upload.
                        String upToken = jsonObject.getString("uptoken");
                        // The loading state shown here stays until complete() calls endLoading,
                        // which it does on both the success and the failure branch.
                        mView.loadingNoCancel();
                        QiNiuUploadManager.getInstance().uploadFile(imageFile, name, upToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject jsonObject1) {
                                if (info.isOK()) {
                                    mView.endLoading();
                                    // The cover URL is the fixed host prefix followed by the key
                                    // reported to complete().
                                    String imageUrl = "http://word.courses.example/" + key;
                                    // Only a successful upload goes on to the group and posting
                                    // steps; a failed upload ends with a toast and nothing is
                                    // posted.
                                    saveCourseOnLine(bookResId, imageUrl, teacherId, teacherName, className, summary, templateId);
                                } else {
                                    mView.endLoading();
                                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSending(SimpleAsyncTask task) {
                }

                @Override
                public void onFail(SimpleAsyncTask task, String failreason) {
                    // A token request that fails at the network level shows a toast and stops
                    // here; nothing is uploaded or posted.
                    GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancel(SimpleAsyncTask task) {
                }
            });
            task1.execute();
        } else {
            // Without an image file, defaultCover is passed through unchanged as the cover URL.
            this.saveCourseOnLine(bookResId, defaultCover, teacherId, teacherName, className, summary, templateId);
        }
    }

    private void saveCourseOnLine(final String bookResId, final String coverUrl, final String teacherId, final String teacherName, final String className, final String summary, final String templateId) {
        // The group-creation call is made on a new thread, and each UI change from that thread is
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // A group is created only when no earlier call on this presenter has already set
                // groupId.
                if (groupId == null) {
                    EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                    option.maxUsers = 2000;
                    option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
                    try {
                        //create online class
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.loadingNoCancel();
                            }
                        });
                        // The group is named after the class, has a fixed description, no initial
                        // members and an empty reason string.
                        EMGroup emGroup = EMClient.getInstance().groupManager().createGroup(className, "在线课堂", new String[]{}, "", option);
                        groupId = emGroup.getGroupId();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.endLoading();
                            }
                        });
                    } catch (final HyphenateException e) {
                        e.printStackTrace();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.endLoading();
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "保存失败,请稍后重试", Toast.LENGTH_SHORT);
                            }
                        });
                        System.out.println("---ERROR：CREATE GROUP CHAT FAIL");
                        // On failure groupId stays null and no course is posted, so the next save
                        // tries to create the group again.
                        return;
                    }
                }

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("teacherId", teacherId));
                // A null or empty teacherName is sent as an empty string; every other parameter is
                // sent as given.
                params.add(new BasicNameValuePair("teacherName", !TextUtils.isEmpty(teacherName) ? teacherName : ""));
                params.add(new BasicNameValuePair("className", className));
                params.add(new BasicNameValuePair("summary", summary));
                params.add(new BasicNameValuePair("bookResId", bookResId));
                params.add(new BasicNameValuePair("cover", coverUrl));
                params.add(new BasicNameValuePair("auditingStatus", "1"));
                params.add(new BasicNameValuePair("groupId", groupId));
                params.add(new BasicNameValuePair("categoryId", "2"));
                params.add(new BasicNameValuePair("tempId", templateId));
                SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_GENERATE_COURSE, params, null, mView);
                task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSuccess(SimpleAsyncTask task, String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            // Only code 200 counts as success; any other code shows the fail
                            // indicator and nothing is stored locally.
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                PrepareLessonResultModel p = new PrepareLessonResultModel();
                                p.service_className = data.getString("className");
                                // The className and summary from the reply are each written to two
                                // fields of the model, and the numeric id and auditingStatus are
                                // turned into strings by appending an empty string.
                                p.name = data.getString("className");
                                p.service_id = data.getInt("id") + "";
                                p.service_status = data.getInt("auditingStatus") + "";
                                p.description = data.getString("summary");
                                p.service_summary = data.getString("summary");
                                p.service_teacherId = teacherId;
                                p.service_teacherName = teacherName;
                                p.templet = 0;
                                // The row id returned by insert is narrowed to int and kept in the
                                // model; the view hears of success only after the insert returns.
                                p.app_db_id = (int) PrepareLessonDBHelper.getInstance().insert(p);
                                mView.onDuplicateCourseTemplateSuccess();
                            } else {
                                mView.displayLoadFailIndicator("服务器异常，请稍后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure here, such as a missing field inside data, shows
                            // the network message even though a reply was received.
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
                // The check and the execute run under the same lock as cancel, so a cancel either
                // stops the request here or finds the stored task and cancels it; no cancel can
                // fall between the two.
                synchronized (DuplicateCourseTemplatePresenter.this) {
                    if (cancelled) return;
                    generateCourseOnLineTask = task1.execute();
                }
            }
        }.start();
    }
}
