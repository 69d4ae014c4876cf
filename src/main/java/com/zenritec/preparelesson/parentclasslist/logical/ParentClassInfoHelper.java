/*
 * Runs the network work behind a class edit screen and reports each outcome to an IClassInfoView,
 * wrapping every request in loading and endloading. Save and create share a three-stage chain. It
 * fetches an upload token for the cover key, uploads the file to Qiniu storage and turns it into a
 * public URL, then sends that URL with the class fields to the save or create unit. Delete, save
 * and create each keep their Rx Disposable in a field so aborted can cancel whatever is still
 * running. A successful create is also broadcast on RxBus2 as a PrepareLessonResultModel, which
 * ParentClassListHelper.newClassObserver inserts at the top of its list.
 */
package com.zenritec.preparelesson.parentclasslist.logical;

import com.data.network.model.CodeStatusModel;
import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;
import com.domain.RxBus2;
import com.domain.preparelesson.DeleteClassUnit;
import com.domain.preparelesson.GetClassCategoryUnit;
import com.domain.register.CreateParentClassInfoUnit;
import com.domain.register.SaveClassInfoUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.preparelesson.classlist.view.IClassInfoView;
import com.velnoro.util.HttpUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ParentClassInfoHelper implements IParentClassInfoHelper {
    private DeleteClassUnit mDeleteClassUnit = new DeleteClassUnit();
    /**
     * Reused across calls; set overwrites its key before every save or create request.
     */
    private QiNiuUpTokenUnit mGetUptokenUnit = new QiNiuUpTokenUnit();
    private SaveClassInfoUnit mSaveClassInfoUnit = new SaveClassInfoUnit();
    private CreateParentClassInfoUnit mCreateParentClassInfoUnit = new CreateParentClassInfoUnit();
    private IClassInfoView mView;
    /**
     * Each disposable holds the latest subscription of its operation, assigned in onSubscribe. It
     * stays null until that operation first runs, hence the null checks in aborted.
     */
    private Disposable mDeleteCLassDisposable;
    private Disposable mSaveClassInfoDisposable;
    private Disposable mCreateClassInfoDisposable;

    public ParentClassInfoHelper(IClassInfoView view) {
        new GetClassCategoryUnit();
        mView = view;
    }

    @Override
    public void aborted() {
        if (mDeleteCLassDisposable != null) {
            mDeleteCLassDisposable.dispose();
        }
        if (mSaveClassInfoDisposable != null) {
            mSaveClassInfoDisposable.dispose();
        }
        if (mCreateClassInfoDisposable != null) {
            mCreateClassInfoDisposable.dispose();
        }
    }

    @Override
    public void delete(PrepareLessonResultModel resultModel) {
        mView.loading();
        mDeleteClassUnit.set(resultModel.service_id)
                .doObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CodeStatusModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDeleteCLassDisposable = d;
                    }

                    @Override
                    public void onNext(CodeStatusModel codeStatusModel) {
                        mView.endloading();
                        if (codeStatusModel.code == 200) {
                            mView.deleteSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        mView.showRequestFail(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void save(String classId, final String qnCovername, final String covername, final File file, final String classname, final String summary, final String classCategoryId) {
        mView.loading();
        mGetUptokenUnit.set(qnCovername)
                .getObservable()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String uptoken) throws Exception {
                        // An empty token ends the chain with an error, so onError reports it and
                        // neither upload nor save is attempted.
                        if (uptoken.isEmpty()) {
                            return Observable.error(new Exception("getToken Fail"));
                        }
                        // A fresh upload unit per call, since it keeps the token, file and key as
                        // fields.
                        QiNiuUploadUnit upload = new QiNiuUploadUnit();
                        return upload.set(uptoken, file, qnCovername).getObservable();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Model<SaveClassModel>>>() {
                    @Override
                    public ObservableSource<Model<SaveClassModel>> apply(String s) throws Exception {
                        // s is the cover URL from the upload step, or empty. The observeOn before
                        // this flatMap moves the save request onto an io thread, whichever thread
                        // the upload callback ran on.
                        return mSaveClassInfoUnit.set(classId, s, classname, summary, "", classCategoryId).doObservable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Model<SaveClassModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSaveClassInfoDisposable = d;
                    }

                    @Override
                    public void onNext(Model<SaveClassModel> saveClassModelModel) {
                        mView.endloading();
                        // Only code 200 counts as saved and passes the server's data to the view;
                        // any other code shows a generic retry-later tip.
                        if (saveClassModelModel.code == 200) {
                            mView.saveSuccess(saveClassModelModel.data);
                        } else {
                            mView.tip("确定", "保存失败，请稍后重试", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        mView.showRequestFail(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void saveWithOutUploadPic(final String classId, final String covername, final String classname, final String summary, final String classCategoryId) {
        mView.loading();
        mSaveClassInfoUnit.set(classId, covername, classname, summary, "", classCategoryId)
                .mySubscribe(new Consumer<Model<SaveClassModel>>() {
                    @Override
                    public void accept(Model<SaveClassModel> saveClassModelModel) throws Exception {
                        mView.endloading();
                        if (saveClassModelModel.code == 200) {
                            mView.saveSuccess(saveClassModelModel.data);
                        } else {
                            mView.tip("确定", "保存失败，请稍后重试", null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.endloading();
                        mView.showRequestFail(throwable);
                    }
                });
    }

    @Override
    public void create(final String qnCovername, final String covername, final File file, final String classname, final String summary) {
        mView.loading();
        mGetUptokenUnit.set(qnCovername)
                .getObservable()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String uptoken) throws Exception {
                        if (uptoken.isEmpty()) {
                            return Observable.error(new Exception("getToken Fail"));
                        }
                        QiNiuUploadUnit upload = new QiNiuUploadUnit();
                        return upload.set(uptoken, file, qnCovername).getObservable();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Model<SaveClassModel>>>() {
                    @Override
                    public ObservableSource<Model<SaveClassModel>> apply(String s) throws Exception {
                        // Concatenation turns the numeric account_id into a string;
                        // QuasaraApplication.user must be non-null here or this throws inside the
                        // chain and surfaces through onError.
                        String teacherId = QuasaraApplication.user.account_id + "";
                        return mCreateParentClassInfoUnit.set(s, classname, summary, teacherId).doObservable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Model<SaveClassModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCreateClassInfoDisposable = d;
                    }

                    @Override
                    public void onNext(Model<SaveClassModel> saveClassModelModel) {
                        mView.endloading();
                        if (saveClassModelModel.code == 200) {
                            // Builds the list-row model locally from the reply. The class name
                            // fills both name fields, the summary fills both summary fields, and
                            // the id, status and cover are stringified or copied as they come.
                            PrepareLessonResultModel classModel = new PrepareLessonResultModel();
                            classModel.service_className = saveClassModelModel.data.className;
                            classModel.name = saveClassModelModel.data.className;
                            // service_createTime gets the device's current local time in
                            // year-month-day hour:minute:second form. date gets the current epoch
                            // milliseconds as a string, not a value from the server.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String time = format.format(new Date(System.currentTimeMillis()));
                            classModel.service_createTime = time;
                            classModel.date = System.currentTimeMillis() + "";
                            classModel.service_id = saveClassModelModel.data.id + "";
                            classModel.service_cover = saveClassModelModel.data.cover;
                            classModel.service_status = saveClassModelModel.data.status + "";
                            classModel.description = saveClassModelModel.data.summary;
                            classModel.service_summary = saveClassModelModel.data.summary;
                            // Teacher id and name stay unset when the signed-in user has no
                            // teacher record.
                            if (QuasaraApplication.user.teacher != null) {
                                classModel.service_teacherId = QuasaraApplication.user.teacher.id + "";
                                classModel.service_teacherName = QuasaraApplication.user.teacher.name;
                            }
                            // A newly created class starts with an empty group id and templet 0.
                            classModel.groupId = "";
                            classModel.templet = 0;
                            classModel.categoryId = saveClassModelModel.data.categoryId;
                            classModel.categoryName = saveClassModelModel.data.categoryName;
                            // Broadcast so that a ParentClassListHelper listening through
                            // newClassObserver prepends this class; the view then receives the
                            // same object through createSuccess.
                            RxBus2.instance().post(classModel);
                            mView.createSuccess(classModel);
                        } else {
                            mView.tip("确定", "保存失败，请稍后重试", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        mView.showRequestFail(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Wraps the token request as a cold Observable: nothing is sent until subscription, and each
     * subscription posts again with the key held at that moment.
     */
    private class QiNiuUpTokenUnit {
        private String key;

        public QiNiuUpTokenUnit set(String key) {
            this.key = key;
            return this;
        }

        public Observable<String> getObservable() {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Asks for a token scoped to a fixed bucket name and to this file key.
                    params.add(new BasicNameValuePair("bucketName", "word"));
                    params.add(new BasicNameValuePair("fileName", key));
                    String json = HttpUtil.doPost("https://wechat.service.example/wechat/api/getUptoken", params);
                    // A non-JSON reply or a missing uptoken field throws inside subscribe, which
                    // Observable.create turns into onError for the caller.
                    JSONObject jsobj = new JSONObject(json);
                    String uptoken = jsobj.getString("uptoken");
                    e.onNext(uptoken);
                    e.onComplete();
                }
            });
        }
    }

    /**
     * Uploads one file under a key with a token and emits exactly one string, then completes. The
     * string is the public URL or, when there is nothing uploaded, empty.
     */
    private class QiNiuUploadUnit {
        private String token;
        private File file;
        private String key;

        public QiNiuUploadUnit set(String uptoken, File file, String key) {
            this.token = uptoken;
            this.file = file;
            this.key = key;
            return this;
        }

        public Observable<String> getObservable() {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> e) throws Exception {
                    // no file to upload: emit an empty cover url
                    if (file == null) {
                        e.onNext("");
                        e.onComplete();
                        return;
                    }
                    QiNiuUploadManager
                            .getInstance()
                            .uploadFile(file,
                                    key,
                                    token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            // A failed upload is not an error here. It emits an
                                            // empty string so the next step still runs without a
                                            // cover. On success the fixed public base address with
                                            // the key appended is emitted.
                                            if (info.isOK()) {
                                                e.onNext("http://word.service.example/" + key);
                                            } else {
                                                e.onNext("");
                                            }
                                            e.onComplete();
                                        }
                                    });
                }
            });
        }
    }
}
