/*
 * Runs thumbnail extraction and video trimming off the main thread with RxJava and reports back to
 * an IVideoClipView on the main thread. getThumbs samples one frame per second, groups the frames
 * into VideoClipModel buckets in the shared modelList, then calls showThumbs. clip hands the work
 * to VideoClipHelper and passes its result string, or null on error, to clipResult. Each call
 * shows a loading state first and ends it on both the success and error paths. aborted disposes
 * whichever subscriptions exist.
 */
package videoclip.logical;

import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import videoclip.MediaUtils;
import videoclip.model.VideoClipModel;
import videoclip.view.IVideoClipView;

public class VideoClipLogicalHelper implements  IVideoClipHelper{
    private Disposable clipDisposable;
    private Disposable getThumbsDisposable;
    private IVideoClipView mView;
    /**
     * getThumbs only appends to this list, so a second call adds to the models from earlier runs.
     */
    private List<VideoClipModel> modelList = new ArrayList<>();
    public VideoClipLogicalHelper(IVideoClipView view) {
        this.mView = view;
    }
    /**
     * Disposing stops delivery of pending results, so the view gets no further callbacks from work
     * started before this call.
     */
    @Override
    public void aborted() {
        if(clipDisposable!=null){
            clipDisposable.dispose();
        }
        if (getThumbsDisposable!=null){
            getThumbsDisposable.dispose();
        }
    }

    @Override
    public void getThumbs(final String path, final int thumbsLimit) {
        mView.loading();
        getThumbsDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                List<Bitmap> bitmapList = MediaUtils.getFrameList(path);
                // For example, 23 frames with a limit of 10 give piece 2 and remainder 3, which
                // makes ten models of 2 with the last three frames added to the tenth. A
                // thumbsLimit of 0 throws ArithmeticException, which reaches the error consumer.
                if (bitmapList.size()>thumbsLimit){
                    // Group the frames into thumbsLimit models; a remainder over 5 widens each group
                    int piece = bitmapList.size()/thumbsLimit;
                    int pointless = bitmapList.size()%thumbsLimit;
                    if (pointless > 5){
                        piece++;
                    }
                    int position = 0;
                    for (int i=0;i<thumbsLimit;i++){
                        VideoClipModel videoClipModel = new VideoClipModel();
                        for (int j=0;j<piece;j++){
                            // Guards the widened piece so that grouping never reads past the last
                            // frame.
                            if (position!=bitmapList.size()){
                                videoClipModel.thumbList.add(bitmapList.get(position));
                                videoClipModel.secList.add(position);
                                position++;
                            }
                        }
                        // With a widened piece the frames can run out early; for example, 26
                        // frames with a limit of 20 fill only 13 models of 2, and the empty ones
                        // are dropped.
                        if (!videoClipModel.thumbList.isEmpty()){
                            modelList.add(videoClipModel);
                        }
                    }
                    // A small remainder goes into the last model
                    if (pointless<=5){
                        // When the remainder is 5 or less, no group came up short, so the
                        // remaining frames are exactly the remainder and all go to the last model.
                        VideoClipModel modelItem = modelList.get(modelList.size()-1);
                        for (int i=0;i<pointless;i++){
                            if (position!=bitmapList.size()){
                                modelItem.thumbList.add(bitmapList.get(position));
                                modelItem.secList.add(position);
                                position++;
                            }
                        }
                    }

                }else{
                    // With no more frames than the limit, each frame gets its own model, indexed
                    // by its one-per-second slot.
                    for (int i=0;i<bitmapList.size();i++){
                            VideoClipModel model = new VideoClipModel();
                        model.thumbList.add(bitmapList.get(i));
                        model.secList.add(i);
                        modelList.add(model);
                    }
                }
                // The consumer ignores the emitted value and reads modelList directly, and no
                // completion is signalled.
                e.onNext(modelList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mView.endloading();
                mView.showThumbs(modelList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
            }
        });
    }

    @Override
    public List<VideoClipModel> getVideoClipModel() {
        return this.modelList;
    }

    @Override
    public void clip(final String path,final int clipStartTime,final int clipEndTime) {
        mView.loading("正在裁剪");
        clipDisposable = Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // A fresh helper is built for each call, and setClipBlock must come before clip().
                VideoClipHelper videoClipHelper = new VideoClipHelper(path);
                videoClipHelper.setClipBlock(clipStartTime,clipEndTime);
                String result = videoClipHelper.clip();
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                mView.endloading();
                mView.clipResult(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                // A null result tells the view that trimming failed.
                mView.clipResult(null);
            }
        });
    }
}
