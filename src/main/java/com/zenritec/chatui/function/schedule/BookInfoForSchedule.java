/*
 * Presenter that fetches a book's base info over HTTP and derives a language-to-audio-URL map for
 * the view. getBookBaseInfo pushes the request onto the shared queue. On success it parses the
 * JSON into mModels and calls getAuditionInfo, which builds auditionMap and gives the language set
 * to the view. startAudition then looks up the chosen language in that map, so it only finds a URL
 * after a successful fetch.
 */
package com.zenritec.chatui.function.schedule;

import android.app.Activity;
import android.content.Context;

import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.BookInfoModel;
import com.velnoro.presenterinterface.IBookInfoPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IBookShopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookInfoForSchedule implements IBookInfoPresenter {

    private IBookShopView mView;
    private Context mContext;
    private List<BookInfoModel> mModels;
    private Map<String,String> auditionMap;
    public BookInfoForSchedule(Activity activity)
    {
        mContext = activity;

        // The cast throws ClassCastException if the activity does not implement IBookShopView.
        mView = (IBookShopView) activity;
    }
    @Override
    public void register() {

    }

    @Override
    public void unregister() {

    }

    @Override
    public void getBookBaseInfo(final String cateId) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cateId",cateId));
        QueueManager instance = QueueManager.getInstance();
        // On an HTTP failure, dismissing the error closes the view through finishSelf, and
        // clicking its action retries the same request with the same cateId.
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_BOOKINFO, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String type) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String type) {
                getBookBaseInfo(cateId);
            }
        }));
        task1.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                super.onSuccess(task, json);
                Gson gson = new Gson();
                // Parsed as a JSON array of BookInfoModel; each success replaces the field, so a
                // refresh overwrites earlier results.
                mModels = gson.fromJson(json, new TypeToken<List<BookInfoModel>>() {}.getType());

                getAuditionInfo();
            }
        });
        // The result of execute() is pushed onto the shared QueueManager, whose task stack the
        // base activity cancels in onDestroy.
        instance.push(task1.execute());
    }

    @Override
    public void getBookDetailInfo() {

    }

    @Override
    public void startAudition(String language, int method) {

    }

    @Override
    public void stopAudition() {

    }

    @Override
    public void getAuditionInfo(int method) {

    }

    @Override
    public void collection(boolean isCollection) {

    }

    @Override
    public void getIsCollectionInfo(String cateId) {

    }



    public void getAuditionInfo() {

        // Missing or empty data shows an error tip and leaves auditionMap as it was.
        if(mModels == null || mModels.size() == 0)

        {

            mView.showSimpleTip("确定", "数据获取失败,请退出重试", null);

            return;

        }



        // A fresh map on each call keeps languages from an earlier book from carrying over.
        auditionMap =new HashMap<>();

        BookInfoModel model = mModels.get(0);

        String mp3 = model.getMp3();

        Integer mp3Type = model.getMp3Type();

        // mp3Type holds one bit per language, so zero means the book has no audio at all.
        if (mp3Type==0){

            mView.showTip("不存在音频资源",null);
            return;
        }
        // 按位检查每种语言是否有对应的音频
        int length=C.AUDIO_LANGUAGES.length;
        int mask=1;
        // Bit i is tested with mask 1<<i, and a language is added when the masked value equals its
        // AUDIO_LANGUAGEVALUES entry; for example, mp3Type 5 gives masked values 1, 0 and 4 for
        // the first three masks.
        for (int i=0;i<length;i++){
            int flag=mp3Type&mask;
            if (flag==C.AUDIO_LANGUAGEVALUES[i]){
                String s = String.valueOf(C.AUDIO_LANGUAGEIDS[i]);
                // The URL is the mp3 base, a slash, then the category id followed directly by the
                // language id with no separator.
                String url = mp3 + "/" + model.getCateID() + s;
                auditionMap.put(C.AUDIO_LANGUAGES[i], url);
            }
            mask=mask<<1;
        }



        // Nothing is shown when no bit matched, for example when every set bit lies beyond the
        // language table.
        if (auditionMap != null && auditionMap.size() > 0) {

            Set<String> languages = auditionMap.keySet();

            mView.showAuditionInfo(new BookInfoAuditionAdapter(mContext, languages));

        }

    }

    @Override
    public void startAudition(String language) {
        // An unknown language yields a null URL that is still passed on; any exception, including
        // one thrown inside the view's getVoiceUrl, is swallowed.
        try {
            String url=auditionMap.get(language);

            mView.getVoiceUrl(url,mModels.get(0).getName());

        }catch (Exception e){

        }
    }
}
