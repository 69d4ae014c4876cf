/*
 * Drives the class edit screen: it deletes a class, creates or updates its profile, and holds the
 * live flag, subject and play platform as LiveData for the UI. Create and save first fetch an
 * upload token for the picture key, then upload the picture file, then send the resulting image
 * URL with the other fields to the matching Retrofit API. saveWithOutUploadPic skips the token and
 * upload steps and sends the given picture URL directly. Each request reports through
 * IClassInfoView on the main thread, and the Disposables kept by delete, save, create and
 * saveWithOutUploadPic are what aborted cancels.
 */
package com.zenritec.preparelesson.classlist.logical;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeStatusModel;
import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;
import com.domain.RxBus2;
import com.domain.preparelesson.DeleteClassUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.preparelesson.classlist.api.CreateClassApi;
import com.zenritec.preparelesson.classlist.api.SaveClassProfileApi;
import com.zenritec.preparelesson.classlist.model.ClassSubjectVO;
import com.zenritec.preparelesson.classlist.model.CoursePlayPlatform;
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
import io.reactivex.functions.Action;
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

public class ClassInfoHelper implements IClassInfoHelper{
    private IClassInfoView mView;
    private DeleteClassUnit mDeleteClassUnit = new DeleteClassUnit();
    /**
     * One token unit is shared by save and create. Each call overwrites its key through set before
     * subscribing.
     */
    private QiNiuUpTokenUnit mGetUptokenUnit = new QiNiuUpTokenUnit();
    /**
     * Each Disposable field is filled when its request subscribes, and it is only read by aborted.
     */
    private Disposable mDeleteCLassDisposable;
    private Disposable mSaveClassInfoDisposable;
    private Disposable mCreateClassInfoDisposable;
    private Disposable mSaveClassInfoWithOutPicDisposable;
     // 是否是直播
    private final MutableLiveData<Boolean> _isLive = new MutableLiveData<>();
    /**
     * Read-only view of _isLive for observers. Writes go through switchLiveStatus and
     * setCourseLiveStatus.
     */
    public final LiveData<Boolean> isLive = _isLive;
    // 课程所属科目
    private final MediatorLiveData<ClassSubjectVO> _subject = new MediatorLiveData<ClassSubjectVO>();
    public final LiveData<ClassSubjectVO> subject = _subject;
    // 课程播放平台
    private final MutableLiveData<CoursePlayPlatform> _coursePlayPlatform = new MutableLiveData<>();
    public final LiveData<CoursePlayPlatform> coursePlayPlatform = _coursePlayPlatform;



    /**
     * Disposing stops results from a running request reaching the view. A field that is still null
     * because its request never started is skipped.
     */
    @Override
    public void aborted() {
        if (mDeleteCLassDisposable != null){
            mDeleteCLassDisposable.dispose();
        }
        if (mSaveClassInfoDisposable != null){
            mSaveClassInfoDisposable.dispose();
        }
        if (mCreateClassInfoDisposable != null){
            mCreateClassInfoDisposable.dispose();
        }
        if (mSaveClassInfoDisposable != null){
            mSaveClassInfoDisposable.dispose();
        }
        if (mSaveClassInfoWithOutPicDisposable != null){
            mSaveClassInfoWithOutPicDisposable.dispose();
        }
    }


    public ClassInfoHelper(IClassInfoView view) {
        this.mView = view;
    }

    /**
     * Only code 200 leads to deleteSuccess. Any other code just ends loading, with no message.
     * Errors end loading and pass the Throwable to showRequestFail.
     */
    public void delete(PrepareLessonResultModel model) {
        this.mView.loadingNoCancel("正在删除课程");
        this.mDeleteClassUnit.set(model.service_id)
            .doObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<CodeStatusModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mDeleteCLassDisposable = d;
                }

                @Override
                public void onNext(CodeStatusModel t) {
                    mView.endloading();
                    if (t.code == 200) {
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

    public void switchLiveStatus() {
        // A value that was never set counts as not live, so the first call turns live on and each
        // later call flips it.
        Boolean value = _isLive.getValue();
        if (value != null && value){
            _isLive.setValue(false);
        }else{
            _isLive.setValue(true);
        }
    }

    /**
     * This setter and the other setters here use setValue, which LiveData only allows on the main
     * thread.
     */
    public void setCoursePlayPlatform(CoursePlayPlatform platform){
        _coursePlayPlatform.setValue(platform);
    }

    // 设置课程科目
    public void setCourseSubject(ClassSubjectVO subject){
        _subject.setValue(subject);
    }

    // 设置直播状态
    public void setCourseLiveStatus(boolean status){
        _isLive.setValue(status);
    }

    /**
     * Runs three steps in order: fetch a token for picKey, upload picFile under that key, then
     * update the profile for id with the uploaded URL. isAlive is sent as 2 when true and 1 when
     * false, and isVisualPlatformOnly as 1 or 0, followed by a fixed 0. For example, a live class
     * limited to the visual platform sends 2, 1, 0.
     */
    public void save(final String id, String picUrl, final String picKey, final File picFile, final String title, final String intro, final String labels, final String category, final boolean isAlive,final boolean isVisualPlatformOnly,final  int subjectId) {
        this.mView.loadingNoCancel("正在保存课程");
        this.mGetUptokenUnit.set(picKey).getObservable()
            .flatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String token) throws Exception {
                    // An empty token becomes an error, so the upload and save are skipped and
                    // onError shows the failure.
                    if (token.isEmpty()){
                        return Observable.error(new Exception("getToken Fail"));
                    }else{
                        return new QiNiuUploadUnit().set(token,picFile,picKey).getObservable();
                    }
                }
            })
            .observeOn(Schedulers.io())
            .flatMap(new Function<String, ObservableSource<Model<SaveClassModel>>>() {
                // The observeOn(Schedulers.io()) just before this step moves the save request onto
                // an io thread, rather than whatever thread the upload step emits on.
                @Override
                public ObservableSource<Model<SaveClassModel>> apply(String t) throws Exception {
                    //save
                    SaveClassProfileApi api = RetrofitHelper.getClient().create(SaveClassProfileApi.class);
                    // t is the URL from the upload step. It is an empty string when picFile was
                    // null or the upload was not OK, and that value is still sent as the picture.
                    return api.save(SaveClassProfileApi.Companion.getUrl(),id,t, title, intro, labels,category,(isAlive? 2:1),isVisualPlatformOnly?1:0,0,subjectId);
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
                public void onNext(Model<SaveClassModel> response) {
                    mView.endloading();
                    if (response.code == 200){
                        mView.saveSuccess(response.data);
                    } else {
                        // A non-200 response shows a tip with the server's msg, or a fixed
                        // fallback text when msg is empty.
                        mView.tip("确定", TextUtils.isEmpty(response.msg) ? "保存失败，请稍后重试" : response.msg, null);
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
     * Runs the same token, upload and save chain as save, but the final call goes to
     * CreateClassApi with no class id. The teacher id and name come from QuasaraApplication.user,
     * and "0" and "" are passed as fixed arguments.
     */
    public void create(String picUrl, final String picKey, final File picFile, final String title, final String intro, final String labels, final String category, final boolean isAlive,final boolean isVisualPlatformOnly,final int subjectId) {
        this.mView.loadingNoCancel("正在创建课程");
        this.mGetUptokenUnit.set(picKey).getObservable()
            .flatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String token) throws Exception {
                    if (token.isEmpty()){
                        return Observable.error(new Exception("getToken Fail"));
                    }else{
                        return new QiNiuUploadUnit().set(token,picFile,picKey).getObservable();
                    }
                }
            })
            .observeOn(Schedulers.io())
            .flatMap(new Function<String, ObservableSource<Model<SaveClassModel>>>() {
                @Override
                public ObservableSource<Model<SaveClassModel>> apply(String t) throws Exception {
                    //save
                    String accountId =   QuasaraApplication.user.teacher.id +"";
                    String userName = QuasaraApplication.user.teacher.name;
                    CreateClassApi api = RetrofitHelper.getClient().create(CreateClassApi.class);

                    return api.save(CreateClassApi.Companion.getUrl(),t, title, intro, labels,accountId,userName,"0","",category,(isAlive? 2:1),isVisualPlatformOnly?1:0,0,subjectId);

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
                public void onNext(Model<SaveClassModel> response) {
                    mView.endloading();
                    if (response.code == 200){
                        // On success, a PrepareLessonResultModel for the new class is assembled
                        // locally from the response data plus the current user and time.
                        PrepareLessonResultModel model = new PrepareLessonResultModel();
                        // name and service_className get the same className, just as description
                        // and service_summary share the summary further down.
                        model.service_className = model.name = response.data.className;
                        // service_createTime is the device's current local time in the pattern
                        // year-month-day hours:minutes:seconds. The date field holds the same
                        // moment as epoch milliseconds in text form.
                        model.service_createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        model.date = System.currentTimeMillis() +"";
                        model.service_id = response.data.id+"";
                        model.service_cover= response.data.cover;
                        model.service_status = response.data.status+"";
                        model.description = model.service_summary = response.data.summary;
                        model.service_teacherId = QuasaraApplication.user.teacher.id +"";;
                        model.service_teacherName=QuasaraApplication.user.teacher.name;
                        model.groupId = "";
                        model.templet = 0;
                        model.categoryId = response.data.categoryId;
                        model.categoryName = response.data.categoryName;
                        // The model is posted on RxBus2 before createSuccess, so bus subscribers
                        // hear of the new class in the same main-thread pass as the view.
                        RxBus2.instance().post(model);
                        mView.createSuccess(model);
                    }else{
                        mView.tip("确定", TextUtils.isEmpty(response.msg) ? "保存失败，请稍后重试" : response.msg, null);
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
     * Sends picUrl straight to SaveClassProfileApi, with the same 2/1 and 1/0 encoding of isAlive
     * and isVisualPlatformOnly as save. Success, non-200 and error handling match save.
     */
    public void saveWithOutUploadPic(String id, String picUrl, String title, String intro, String labels, String category, boolean isAlive, boolean isVisualPlatformOnly,int subjectId) {
        this.mView.loadingNoCancel("正在保存课程");
        SaveClassProfileApi api = RetrofitHelper.getClient().create(SaveClassProfileApi.class);
        // The Disposable returned by subscribe is stored directly, which is why the onSubscribe
        // consumer below does nothing.
        this.mSaveClassInfoWithOutPicDisposable = api.save(SaveClassProfileApi.Companion.getUrl(),id,picUrl, title, intro, labels,category,(isAlive? 2:1),isVisualPlatformOnly?1:0,0,subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Model<SaveClassModel>>() {
                            @Override
                            public void accept(Model<SaveClassModel> response) throws Exception {
                                mView.endloading();
                                if (response.code == 200) {
                                    mView.saveSuccess(response.data);
                                } else {
                                    mView.tip("确定", TextUtils.isEmpty(response.msg) ? "保存失败，请稍后重试" : response.msg, null);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.endloading();
                                mView.showRequestFail(throwable);
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        },
                        new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {

                            }
                        });
    }

    /**
     * Wraps one upload as an Observable that emits a single string and then completes. The string
     * is the public URL for the key on success, or an empty string when there is no file or the
     * upload is not OK. A failed upload is therefore not an error downstream.
     */
    public class QiNiuUploadUnit{
        private String token;
        private File file;
        private String key;

        /**
         * Returns this, so a fresh unit can be configured and turned into an Observable in one
         * expression.
         */
        public QiNiuUploadUnit set(String token, File file, String key){
            this.token = token;
            this.file = file;
            this.key = key;
            return this;
        }

        public Observable<String> getObservable(){
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> e) throws Exception {
                    // With no file, an empty string is emitted at once, so the save step still
                    // runs without a new picture.
                    if (file == null){
                        e.onNext("");
                        e.onComplete();
                        return;
                    }
                    QiNiuUploadManager.getInstance().uploadFile(file, key, token,  new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                e.onNext("http://media.example/" + key);
                            }else{
                                e.onNext("");
                            }
                            e.onComplete();
                        }
                    });
                }
            });
        }
    }





    /**
     * Fetches an upload token for a file key by posting the bucket name and key to the token
     * endpoint. The token is requested at subscription, so the blocking post runs on the io
     * scheduler the callers subscribe on.
     */
    private class QiNiuUpTokenUnit{
        private String key;

        public QiNiuUpTokenUnit set(String key){
            this.key = key;
            return this;
        }

        public Observable<String> getObservable(){
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {

                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("bucketName", "word"));
                    params.add(new BasicNameValuePair("fileName", key));
                    String result = HttpUtil.doPost("https://api.example/wechat/api/getUptoken",params);
                    // If the reply lacks an "uptoken" field or is not a JSON object, JSONObject
                    // throws. Observable.create routes that exception to onError, which ends
                    // loading and shows the failure.
                    JSONObject obj = new JSONObject(result);
                    String uptoken = obj.getString("uptoken");
                    e.onNext(uptoken);
                    e.onComplete();
                }
            });
        }
    }

}
