/*
 * Saves a teacher's avatar as one RxJava chain. The chain compresses the chosen image, gets a
 * Qiniu upload token for a per-user key, uploads the file, and then sends the upload's key to the
 * teacher profile API. The work runs on the io scheduler and results arrive on the Android main
 * thread. There the view is told when the save starts, succeeds or fails, and a success copies the
 * stored avatar into the passed TeacherProfileModel. The chain's Disposable is kept so that cancel
 * can stop a save in progress; each saveAvator call overwrites the stored reference.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.data.network.api.teacherProfile.TeacherProfile;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.QiniuToken;
import com.data.network.model.QiniuUploadResponse;
import com.data.network.model.SaveTeacherAvatarResponse;
import com.domain.qiniu.GetUptokenUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherAvatorContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.mvp.BasePresenter;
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

import org.json.JSONObject;

public class EditTeacherAvatorPresenter extends BasePresenter implements EditTeacherAvatorContract.IEditTeacherAvatorPresenter {
    private EditTeacherAvatorContract.IEditTeacherAvatorView mView;
    /**
     * Set in onSubscribe and cleared by cancel; it holds only the most recent saveAvator chain.
     */
    private Disposable mDisposable;
    public EditTeacherAvatorPresenter(EditTeacherAvatorContract.IEditTeacherAvatorView view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void cancel() {
        // With the null check, cancel can be called before any save or called twice; the second
        // call does nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void saveAvator(final File file, final TeacherProfileModel teacherProfileModel) {
        // Compress the image, upload it to Qiniu, then save the uploaded key as the teacher's avatar
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                File newFile = null;
                try {
                    Compressor compressor = new Compressor(QuasaraApplication.applicationContext);
                    compressor.setMaxWidth(640);
                    compressor.setMaxHeight(480);
                    compressor.setQuality(75);
                    compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                    compressor.setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                    newFile = compressor.compressToFile(file);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                    return;
                }
                e.onNext(newFile);
            }
        }).flatMap(new Function<File, ObservableSource<QiniuUploadResponse>>() {
            @Override
            public ObservableSource<QiniuUploadResponse> apply(final File file) throws Exception {
                final String uploadFileName = file.getName();
                // The key is "app/AvatorFile/", then the user's mobile, then "/", then the current
                // millis, then the compressed file's extension. For example, mobile M, millis T
                // and file "a.jpg" give "app/AvatorFile/M/T.jpg". A name without a dot makes
                // lastIndexOf return -1, and the substring call throws into onError.
                final String key = "app/AvatorFile/" + QuasaraApplication.user.getMobile()+"/" +System.currentTimeMillis()+
                        uploadFileName.substring(uploadFileName.lastIndexOf("."),uploadFileName.length());
                // The token is requested for this exact key. The upload is nested inside this
                // flatMap so that the file and key are still in scope when the token arrives.
                return new GetUptokenUnit(key).doObservable()
                        .flatMap(new Function<QiniuToken, ObservableSource<QiniuUploadResponse>>() {
                            @Override
                            public ObservableSource<QiniuUploadResponse> apply(QiniuToken o) throws Exception {
                                return uploadFile(file,key,o.uptoken);
                            }
                        });
            }
        }).flatMap(new Function<QiniuUploadResponse, ObservableSource<Model<SaveTeacherAvatarResponse>>>() {
            @Override
            public ObservableSource<Model<SaveTeacherAvatarResponse>> apply(QiniuUploadResponse qiniuUploadResponse) throws Exception {
                // The key from the upload response, not the local file path, is what gets saved as
                // the avatar.
                return saveTeacherAvatar(teacherProfileModel,qiniuUploadResponse.getKey());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Model<SaveTeacherAvatarResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe fires before any compression starts, so the view shows its saving
                // state first and mDisposable is available to cancel at once.
                mDisposable = d;
                mView.onStartUpdateAvator();
            }

            @Override
            public void onNext(Model<SaveTeacherAvatarResponse> saveTeacherAvatarResponseModel) {
                // Success needs both code 200 and a non-empty avatar in the data. Any other
                // combination falls through to the server-error message.
                if(saveTeacherAvatarResponseModel.code == 200){
                    final String avator = saveTeacherAvatarResponseModel.data.getAvatar();
                    if(!TextUtils.isEmpty(avator)){
                        teacherProfileModel.avatar = avator;
                        mView.onUpdateAvatorSuccess(teacherProfileModel);
                        return;
                    }
                }
                mView.onUpdateAvatorFail("服务器异常，请稍后重试");
            }

            @Override
            public void onError(Throwable e) {
                // Network failures surface as IOException and get the network message. Other
                // errors, such as the upload's IllegalStateException, show their own message text.
                if(e instanceof IOException){
                    mView.onUpdateAvatorFail("请检查网络是否可用");
                }else{
                    mView.onUpdateAvatorFail(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Wraps the callback-based Qiniu upload in an Observable. A successful upload emits a response
     * holding a URL built from a fixed host and the key; a failed upload becomes an
     * IllegalStateException.
     */
    private Observable<QiniuUploadResponse> uploadFile(final File uploadedFile, final String key, final String token){
        return Observable.create(new ObservableOnSubscribe<QiniuUploadResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<QiniuUploadResponse> e) throws Exception {
                QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        if(responseInfo.isOK()){
                            e.onNext(new QiniuUploadResponse("http://word.courseapp.example/"+key,true));
                        }else{
                            e.onError(new IllegalStateException("头像上传失败"));
                        }
                    }
                });
            }
        });
    }

    private Observable<Model<SaveTeacherAvatarResponse>> saveTeacherAvatar(TeacherProfileModel teacherProfileModel, String avatorUrl) {
        // The Retrofit call sends the avatar value together with the teacher's id. Because it is
        // subscribed on io, it runs in the background whichever thread the outer flatMap is using.
        return RetrofitHelper.getClient().create(TeacherProfile.class).saveTeacherAvatar(avatorUrl, teacherProfileModel.id).subscribeOn(Schedulers.io());
    }
}
