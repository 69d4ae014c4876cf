/*
 * Submits an answer to a question. Each attached picture, video and audio file is uploaded first,
 * and the resulting remote URLs are packed with the text into a new ScriptOption. That option is
 * serialised to JSON and sent through CommitAnswerUnit, and the outcome goes to the view. Each
 * upload fetches an upload token with a blocking HTTP post and then hands the file to the upload
 * manager. Media that are not attached get a stream that emits an empty string, so the zip always
 * has three inputs. The subscription is kept so that aborted can cancel the chain.
 */
package com.zenritec.function.questioncenter.logical;

import com.data.network.model.Model;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.function.questioncenter.baseunit.CommitAnswerUnit;
import com.zenritec.function.questioncenter.model.ScriptOption;
import com.zenritec.function.questioncenter.view.ICommitAnswerView;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommitAnswerHelper implements ICommitAnswerHelper {
    /**
     * View that receives the loading, result and error callbacks; the callbacks in commit run on
     * the Android main thread.
     */
    private ICommitAnswerView mView;

    /**
     * Set in onSubscribe by each commit and disposed by aborted; it stays null until the first
     * commit subscribes.
     */
    private Disposable commitDisposable;
    /**
     * Endpoint that returns upload tokens, built once from the application's domain prefix.
     */
    private static final String getUptokenUrl = QuasaraApplication.DOMIAN + "wechat/api/getUptoken";

    public
    CommitAnswerHelper(ICommitAnswerView view) {
        this.mView = view;
    }

    /**
     * Disposing stops any pending uploads or the answer request. Before any commit has subscribed,
     * the null check makes this do nothing.
     */
    @Override
    public void aborted() {
        if (commitDisposable != null) commitDisposable.dispose();
    }

    @Override
    public void commit(final String questionId, final ScriptOption scriptOption) {
        // A null option returns before loading is shown, so the view gets no callback at all.
        if (scriptOption == null) return;
        mView.loading();
        // Each media slot defaults to a stream that emits an empty string, which becomes an empty
        // URL in the answer.
        Observable<String> picObservable = getEmptyObservable();
        Observable<String> videoObservable = getEmptyObservable();
        Observable<String> audioObservable = getEmptyObservable();
        // Only the first picture path is uploaded; any further entries in the list are not sent.
        if (scriptOption.question_pic != null && !scriptOption.question_pic.isEmpty()) {
            picObservable = getUploadObservable(new File(scriptOption.question_pic.get(0)));
        }
        if (scriptOption.question_video != null && !scriptOption.question_video.isEmpty()) {
            videoObservable = getUploadObservable(new File(scriptOption.question_video));
        }
        if (scriptOption.question_audio != null && !scriptOption.question_audio.isEmpty()) {
            audioObservable = getUploadObservable(new File(scriptOption.question_audio));
        }

        // zip waits until all three streams have emitted and then combines their first values. A
        // failed upload still emits an empty string, so the answer is sent with that URL empty
        // rather than ending in an error.
        Observable.zip(picObservable, videoObservable, audioObservable,
                new Function3<String, String, String, ScriptOption>() {
                    @Override
                    public ScriptOption apply(String picUrl, String videoUrl, String audioUrl) throws Exception {
                        // The constructor takes content, audio, video, picture, which differs from
                        // the zip order of picture, video, audio. The text is copied from the
                        // caller's option.
                        ScriptOption newScriptOption = new ScriptOption(scriptOption.question_content, audioUrl, videoUrl, picUrl);
                        return newScriptOption;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ScriptOption, ObservableSource<Model>>() {
                    @Override
                    public ObservableSource<Model> apply(ScriptOption scriptOption) throws Exception {
                        // Ids are converted to strings by concatenation from the logged-in user
                        // held by QuasaraApplication. If the user or its teacher is null, the
                        // resulting NullPointerException ends the chain in onError.
                        String teacherId = "" + QuasaraApplication.user.teacher.id;
                        String content = scriptOption.question_content;
                        String memberId = "" + QuasaraApplication.user.getId();
                        // The whole option is sent as JSON in answerScript, with remote URLs in
                        // place of local paths, while its text also goes separately as content.
                        String answerScript = new Gson().toJson(scriptOption).toString();
                        return new CommitAnswerUnit(teacherId, questionId, content, memberId, answerScript).doObservable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that aborted can dispose this commit.
                        commitDisposable = d;
                    }

                    @Override
                    public void onNext(Model value) {
                        mView.endloading();
                        // Any reply code other than 200 is reported as commit(false) rather than
                        // as a request error.
                        if(value.code == 200)
                            mView.commit(true);
                        else
                            mView.commit(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures in the token request, upload setup, serialisation or the answer
                        // request all end here, after loading is hidden.
                        mView.endloading();
                        mView.showRequestFail(e);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println();
                    }
                });
    }

    /**
     * Emits a single empty string as soon as it is subscribed; it stands in for each media slot
     * with nothing attached.
     */
    private Observable getEmptyObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext("");
            }
        });
    }


    /**
     * Builds a two-step stream for one file: a blocking token request, then the upload. It emits
     * the file's remote URL, or an empty string if the upload failed. The storage key is fixed
     * when this method runs, not when the stream is subscribed.
     */
    private Observable getUploadObservable(final File uploadFile) {
        String fileName = uploadFile.getName();
        // The suffix is whatever follows the last dot, so clip.mp4 gives mp4. With no dot,
        // lastIndexOf gives -1, so the whole name, such as clip, is used.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        // The storage key groups files under the user's mobile number and a millisecond timestamp,
        // for example app/Question/<mobile>/Question_<millis>.mp4.
        final String upName = "app/Question/" + QuasaraApplication.user.getMobile() + "/Question_" + System.currentTimeMillis() + "." + suffix;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                // Form fields for the token request; the file's own name is sent, not the
                // generated key.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("bucketName", "word"));
                params.add(new BasicNameValuePair("fileName", uploadFile.getName()));
                String result = HttpUtil.doPost(getUptokenUrl, params);
                // If the post throws or the reply is not JSON with an uptoken field,
                // Observable.create delivers the exception downstream and the commit ends in
                // onError.
                final String uptoken = new JSONObject(result).getString("uptoken");
                e.onNext(uptoken);
            }
        }).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final String uptoken) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws Exception {
                        // The upload reports through a callback, so this stream emits only when
                        // the upload manager calls complete.
                        QiNiuUploadManager.getInstance().uploadFile(uploadFile, upName, uptoken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // On success the returned key is appended to a fixed media host
                                // prefix to form the URL. On failure an empty string is emitted
                                // instead of an error.
                                if (info.isOK()) {
                                    e.onNext("http://media.example/" + key);
                                } else {
                                    e.onNext("");
                                }
                            }
                        });
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }
}
