/*
 * Drives a book shop screen. getBookShopInfo fills the view at once, while getFliterInfo fetches
 * filter categories on a plain background thread and reports back through a Handler. The worker
 * stores the parsed list in mCatalogModel and in the shared QuasaraApplication.cataMap, creates
 * mAdapter, and then posts one of four codes. The handler ends loading and shows the filters, a
 * resource tip, a failure toast or a network tip. mAdapter is written before code 0 is sent, so
 * the view receives a built adapter.
 */
package com.velnoro.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.adapter.BookShopFilterInfoAdapter;
import com.velnoro.adapter.BookShopInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.model.CatelogModel;
import com.velnoro.presenterinterface.IBookShopPresenter;
import com.velnoro.util.HttpUtil;
import com.velnoro.viewinterface.IBookShopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShopPresenter implements IBookShopPresenter{

    private IBookShopView mView;
    private Context mContext;
    private int fromTag = 0;

    private List<CatelogModel> mCatalogModel;

    private BookShopFilterInfoAdapter mAdapter;

    public BookShopPresenter(Context mContext, IBookShopView mView,int fromTag) {
        super();
        this.mContext = mContext;
        this.mView = mView;
        this.fromTag = fromTag;
    }

    @Override
    public void getBookShopInfo() {
        mView.hideEmptyPage();
        // The view itself is passed to the adapter together with fromTag.
        mView.showBookShopInfo(new BookShopInfoAdapter(mContext,mView,fromTag));
        mView.showHotSearchInfo(new String[]{"", "", ""});
    }

    @Override
    public void getFliterInfo() {
        // Paired with endLoading, which the handler calls first for every code.
        mView.loading();

        new Thread(){
            @Override
            public void run() {

                String jsonString;

                // A blocking network call, which is why it runs off the calling thread; no
                // parameters are sent.
                jsonString = HttpUtil.doPost(C.HTTP_TAB, null);

                // A failed request is recognised by the substring EXCEPTION anywhere in the
                // response and maps to code 2.
                if (jsonString.contains("EXCEPTION")) {
                    handler.sendEmptyMessage(2);
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        // Expects an object whose data field holds an infoList array. A missing
                        // field or invalid JSON throws JSONException, which the catch turns into
                        // code 3.
                        JSONArray info = jsonObj.getJSONObject("data").getJSONArray("infoList");
                        String jsonArr = info.toString();
                        mCatalogModel = new Gson().fromJson(jsonArr, new TypeToken<List<CatelogModel>>() {}.getType());
                        if(mCatalogModel !=null && mCatalogModel.size()>0){
                            // Stored in the application-wide map before the adapter is created and
                            // before code 0 is posted.
                            QuasaraApplication.cataMap.put(C.general[2],mCatalogModel);
                            mAdapter= new BookShopFilterInfoAdapter(mContext);
                            handler.sendEmptyMessage(0);
                        }
                        else{
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }.start();

    }

    /**
     * Built when the presenter is constructed, using the no-argument Handler constructor, so it
     * binds to that thread's Looper. Construction must happen on a thread with a Looper, such as
     * the main thread, and the view calls below then run on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.endLoading();
            switch (msg.what) {
                case 0:  //success.
                    mView.showFilterInfo(mAdapter);
                    break;
                case 1:  //success,but data is null.
                    mView.showTip("资源出错",null);
                    break;
                case 2:
                    GlobalToast.showFailureToast(mContext, "请求失败，请稍后重试", Toast.LENGTH_SHORT);
                    break;
                case 3:
                    mView.showTip("请求失败,请查看网络是否连通",null);
                    break;
            }
        };
    };
}
