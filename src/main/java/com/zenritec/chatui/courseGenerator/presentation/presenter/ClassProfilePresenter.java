/*
 * Drives the class-profile screen: uploading a cover image, saving a class to the server and
 * submitting a class for auditing. Each stage reports back to the view through start, success and
 * fail callbacks, with 1000 and 1001 as failure codes. The file-based saveClass chains
 * compression, an upload-token request, the upload and the server save into one RxJava pipeline.
 * That pipeline runs on the io scheduler and delivers results on the main thread. The other
 * saveClass skips the upload and reuses the model's current cover. Both save paths copy the
 * server's returned entity into the caller's ClassModel, which apply then marks as applying once
 * the server accepts it.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.data.network.api.classManagement.ClassProfileApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.QiniuToken;
import com.data.network.model.QiniuUploadResponse;
import com.data.network.model.classManage.ClassEntity;
import com.data.network.model.classManage.SaveClassResponse;
import com.domain.qiniu.GetUptokenUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.domain.usecase.ModifyClassUseCase;
import com.zenritec.chatui.courseGenerator.model.ClassDataSource;
import com.zenritec.chatui.courseGenerator.presentation.contract.ClassProfileContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassProfilePresenter extends BasePresenter implements ClassProfileContract.IClassProfilePresenter {
    private ClassProfileContract.IClassProfileView mView;
    /**
     * Latest cover address: starts as "", is replaced by a non-empty constructor argument, and is
     * overwritten with the CDN address after each successful uploadCover.
     */
    private String remoteImageUrl = "";

    public ClassProfilePresenter(ClassProfileContract.IClassProfileView view,String defaultImageUrl){
        mView = view;
        // A null or empty default leaves the field as "" rather than null.
        if (!TextUtils.isEmpty(defaultImageUrl)){
            remoteImageUrl = defaultImageUrl;
        }
        // The view gets this presenter before any request can start, so its actions can call back
        // into it.
        mView.setPresenter(this);
        ModifyClassUseCase unit =new ModifyClassUseCase(new ClassDataSource());

    }
    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void uploadCover(final File coverFile) {
        // The object key is the current epoch milliseconds plus ".jpg", so a clock value of 42
        // gives "42.jpg"; the same key goes to both the token request and the upload so they
        // match.
        final String key = System.currentTimeMillis()+".jpg";
        final List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("bucketName", "word"));
        parameters.add(new BasicNameValuePair("fileName", key));
        String coverNetAddress = null;
        SimpleAsyncTask asyncTask=new SimpleAsyncTask("https://app.example/wechat/api/getUptoken",parameters,null);
        asyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String mes) {
                try {
                    // The reply must be a JSON object with a string "uptoken"; a malformed body or
                    // a missing field lands in the catch and reports 1000.
                    String uptoken = new JSONObject(mes).getString("uptoken");
                    QiNiuUploadManager.getInstance().uploadFile(coverFile, key, uptoken, new UpCompletionHandler() {
                        @Override
                        public void complete(String k, ResponseInfo info, JSONObject response) {
                            // The address is built from the key the storage callback hands back,
                            // and the field is set before the view is told, so a later read of
                            // remoteImageUrl sees the new cover.
                            if(info.isOK()){
                                remoteImageUrl =  "http://cdn.example/" + k;
                                mView.onUploadCoverSuccess(remoteImageUrl);
                            }else {
                                mView.onUploadCoverFail(1000);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUploadCoverFail(1000);
                }

            }
            @Override
            public void onSending(SimpleAsyncTask task) {
                // Fires when the token request begins, so the view enters its uploading state
                // before the file upload itself starts.
                mView.onStartUploadingCover();
            }
            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // A failed token request reports 1001, kept apart from the 1000 used for a bad
                // token reply or a rejected upload.
                mView.onUploadCoverFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        asyncTask.execute();
    }

    @Override
    public void saveClass(final File cover, final ClassModel srcClass, final String className, final String classSummary) {
      // Each stage feeds the next: compressed file, then upload key and token, then upload result,
      // then the server save; an error at any stage skips the rest and goes straight to onError.
      Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> e) throws Exception {
                        // Only an IOException is caught here. Any other exception thrown from
                        // subscribe is routed to onError by Observable.create, so every
                        // compression failure still reaches the observer.
                        try {
                            Compressor compressor=new Compressor(QuasaraApplication.applicationContext);
                            // The image is shrunk to fit within 640x480 and written as a JPEG at
                            // quality 75 into a private cache directory.
                            compressor.setMaxWidth(640);
                            compressor.setMaxHeight(480);
                            compressor.setQuality(75);
                            compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                            // Compressed copies are written under the app cache in a "compressed"
                            // folder; uploadFile deletes each one once its upload finishes.
                            compressor.setDestinationDirectoryPath(new File(QuasaraApplication.applicationContext.getCacheDir(), "compressed").getAbsolutePath());
                            File uploadFile = compressor.compressToFile(cover);
                            e.onNext(uploadFile);
                        }catch (IOException error){
                            error.printStackTrace();
                            e.onError(error);
                        }
                    }
                })
                .flatMap(new Function<File, ObservableSource<QiniuUploadResponse>>() {
                    @Override
                    public ObservableSource<QiniuUploadResponse> apply(final File file) throws Exception {
                        String uploadFileName=file.getName();
                        // The key keeps the compressed file's extension, dot included. For
                        // example, "abc.jpg" gives "app/AvatorFile/<mobile>/<millis>.jpg". This
                        // needs a non-null QuasaraApplication.user and a file name that contains a
                        // dot.
                        final String key = "app/AvatorFile/"+ QuasaraApplication.user.getMobile()+"/"+System.currentTimeMillis()+uploadFileName.substring(uploadFileName.lastIndexOf("."),uploadFileName.length());
                        // The token is fetched for this exact key, and the nested flatMap keeps
                        // both file and key in scope for the upload.
                        return new GetUptokenUnit(key).doObservable().flatMap(new Function<QiniuToken, ObservableSource<QiniuUploadResponse>>() {
                            @Override
                            public ObservableSource<QiniuUploadResponse> apply(QiniuToken qiniuToken) throws Exception {
                                return uploadFile(file, key,qiniuToken.uptoken);
                            }
                        });
                    }
                })
                .flatMap(new Function<QiniuUploadResponse, ObservableSource<SaveClassResponse>>() {
                    @Override
                    public ObservableSource<SaveClassResponse> apply(QiniuUploadResponse qiniuUploadResponse) throws Exception {
                        // getKey() here is what uploadFile emitted, the CDN prefix joined to the
                        // key, so the server stores a full cover URL rather than the bare key.
                        return save(srcClass,className, qiniuUploadResponse.getKey(),classSummary);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveClassResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs on the calling thread as soon as the chain is subscribed, before
                        // compression begins.
                        mView.onStartSavingClass();
                    }

                    @Override
                    public void onNext(SaveClassResponse saveClassResponseModel) {
                        // success 1 means the server saved the class. Its fields replace the
                        // model's so the caller holds server values, although createTime takes the
                        // local clock. auditingStatus 1 is the state that apply later moves to 2.
                        if (saveClassResponseModel.getSuccess()==1){
                            ClassEntity classEntity = saveClassResponseModel.getData();
                            srcClass.classGradesName = classEntity.getClassGradesName();
                            srcClass.classOpenDate = classEntity.getClassOpenDate();
                            srcClass.cover = classEntity.getCover();
                            srcClass.createTime = System.currentTimeMillis();
                            srcClass.gradesType = classEntity.getGradesType();
                            srcClass.id = classEntity.getId();
                            srcClass.joinStatus = classEntity.getJoinStatus();
                            srcClass.sort = classEntity.getSort();
                            srcClass.status = classEntity.getStatus();
                            srcClass.summary = classEntity.getSummary();
                            srcClass.teacherId = classEntity.getTeacherId();
                            srcClass.auditingStatus = 1;
                            mView.onSaveClassSuccess(srcClass);
                        }else {
                            mView.onSaveClassFail(1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // IOException covers compression errors and Retrofit transport failures
                        // and maps to 1001; anything else maps to 1000. That includes the
                        // IllegalStateException from a rejected upload.
                        if (e instanceof IOException){
                            mView.onSaveClassFail(1001);
                        }else{
                            mView.onSaveClassFail(1000);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Turns the callback-style upload into an Observable that emits one QiniuUploadResponse with
     * the CDN URL and true, or fails with IllegalStateException when the storage service rejects
     * the upload.
     */
    private Observable<QiniuUploadResponse> uploadFile(final File uploadedFile,final String key,final String token){
        return Observable.create(new ObservableOnSubscribe<QiniuUploadResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<QiniuUploadResponse> emitter) throws Exception {
                QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
                        // The file is deleted before the result is checked, so the compressed copy
                        // is removed whether the upload succeeded or not.
                        uploadedFile.delete();
                        if (info.isOK()){
                            emitter.onNext(new QiniuUploadResponse("http://cdn.example/" + key,true));
                        }else {
                            emitter.onError(new IllegalStateException());
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds the save request. sort is fixed at 0 and id at 1, and teacherId comes from the
     * logged-in user, so QuasaraApplication.user and its teacher must be non-null. An empty
     * gradesType defaults to "virtualClass".
     */
    private Observable<SaveClassResponse> save(final ClassModel srcClass,final String className,final String cover,final String classSummary){
        final ClassProfileApi api = RetrofitHelper.getClient().create(ClassProfileApi.class);
        int sort = 0;
        int id = 1;
        int teacherId = QuasaraApplication.user.teacher.id;
        String gradesType = TextUtils.isEmpty(srcClass.gradesType) ? "virtualClass" : srcClass.gradesType;
        int joinStatus = 0;
        Integer classGradesId = null;
        // classGradesId is sent only for a positive model id, so an id of 0 or below sends null.
        if (srcClass.id > 0){
            classGradesId = srcClass.id;
        }
        String classOpenDate = null;
        if (!TextUtils.isEmpty(srcClass.classOpenDate))classOpenDate=srcClass.classOpenDate;
        String price = null;
        // price carries the model's joinStatus as text unless it is -1: a joinStatus of 0 sends
        // "0", while -1 sends null. The joinStatus parameter itself is always "0".
        if (srcClass.joinStatus != -1){
            price = String.valueOf(srcClass.joinStatus);
        }
        // subscribeOn is applied here, so both saveClass variants make the network call off the
        // main thread.
        return api.save(className, cover, classSummary, String.valueOf(sort), String.valueOf(id), teacherId,
                gradesType, String.valueOf(joinStatus),classGradesId,classOpenDate,price).subscribeOn(Schedulers.io());
    }
    @Override
    public void saveClass(final ClassModel srcClass, final String className, final String classSummary){
        // No compression or upload: the model's existing cover string is sent unchanged, and the
        // observer below maps results and errors exactly as the file-based saveClass does.
        save(srcClass,className,srcClass.cover,classSummary)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveClassResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.onStartSavingClass();
                    }

                    @Override
                    public void onNext(SaveClassResponse saveClassResponseModel) {
                        if (saveClassResponseModel.getSuccess()==1){
                            ClassEntity classEntity = saveClassResponseModel.getData();
                            srcClass.classGradesName = classEntity.getClassGradesName();
                            srcClass.classOpenDate = classEntity.getClassOpenDate();
                            srcClass.cover = classEntity.getCover();
                            srcClass.createTime = System.currentTimeMillis();
                            srcClass.gradesType = classEntity.getGradesType();
                            srcClass.id = classEntity.getId();
                            srcClass.joinStatus = classEntity.getJoinStatus();
                            srcClass.sort = classEntity.getSort();
                            srcClass.status = classEntity.getStatus();
                            srcClass.summary = classEntity.getSummary();
                            srcClass.teacherId = classEntity.getTeacherId();
                            srcClass.auditingStatus = 1;
                            mView.onSaveClassSuccess(srcClass);
                        }else {
                            mView.onSaveClassFail(1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof IOException){
                            mView.onSaveClassFail(1001);
                        }else{
                            mView.onSaveClassFail(1000);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Submits the class for auditing with the given price.
     **/
    @Override
    public void apply(final ClassModel srcClass, double price){
        final List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("classGradesId", String.valueOf(srcClass.id)));
        // US symbols force a dot as the decimal separator, and "#.00" keeps two decimals with no
        // leading zero: 12.5 gives "12.50", 3 gives "3.00", 0.5 gives ".50".
        DecimalFormat fnum  = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        parameters.add(new BasicNameValuePair("price", fnum.format(price)));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/teacher/classGradesHandle/applyAuditing", parameters, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String mes) {
                try {
                    JSONObject JSONObj = new JSONObject(mes);
                    // Only code 200 counts as accepted; for any other code the server's own "msg"
                    // text is shown, not a numeric failure code.
                    if (JSONObj.getInt("code")==200) {
                        srcClass.auditingStatus = 2;//applying
                        mView.onApplyingSuccess(srcClass);
                    }else {
                        mView.displayFailIndicator(JSONObj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onApplyingFail(1000);//Other Fail
                }

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartApplying();
            }
            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onApplyingFail(1001);//Network Error
            }
            @Override
            public void onCancel(RevisedAsyncTask task) {
            }
        });
        task.execute();
    }
}
