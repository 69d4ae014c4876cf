/*
 * Sends the chosen books back for return, together with the courier company and tracking number,
 * and reports the outcome through the view. returnBook flattens mModels into three comma-joined
 * strings, posts them with memberId, and shows a non-cancellable loader while sending. The
 * presenter is also the TipDialog listener, passed only with the success tip, so clicking or
 * dismissing that tip calls returnSuccess; failure tips get no listener. The task runs through
 * execute() alone, with no exception listener and no QueueManager.
 */
package com.velnoro.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.model.MyOwnBookListModel;
import com.velnoro.presenterinterface.IMyReturningBookPresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IMyReturningBookView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 还书
 */
public class MyReturningBookPresenter implements IMyReturningBookPresenter,TipDialog.onActionClickListener {
    private List<MyOwnBookListModel> mModels;
    private IMyReturningBookView mView;

    /**
     * The list is stored as given, and its order sets the order of entries in every joined string.
     */
    public MyReturningBookPresenter(IMyReturningBookView myReturningBookView,List<MyOwnBookListModel> models) {
        this.mView = myReturningBookView;
        this.mModels = models;
    }

    @Override
    public void returnBook(String expresscompany,String expressNO) {
        // 上传被选的书籍到服务器上
        StringBuilder temp_ids = new StringBuilder();
        StringBuilder temp_bookCodes = new StringBuilder();
        StringBuilder temp_cateIds = new StringBuilder();
        // Each book adds one entry to each builder, so positions line up across the three strings.
        // Example: books (id 3, cate A, barcode X1) and (id 5, cate B, barcode X2) give ids "3,5",
        // bookCodes "X1,X2" and cateIds "'A','B'".
        for (MyOwnBookListModel model : mModels) {
            String id = model.getId() + "";
            String cateId = model.getCateId();
            String bookCode = model.getBarcode();
            temp_ids.append(id + ",");
            temp_cateIds.append("'" + cateId + "',");
            temp_bookCodes.append(bookCode + ",");
        }
        // Dropping the last character removes the trailing comma. mModels must hold at least one
        // book: with none the builder is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String ids = temp_ids.substring(0, temp_ids.length() - 1);
        String bookCodes = temp_bookCodes.substring(0, temp_bookCodes.length() - 1);
        String cateIds = temp_cateIds.substring(0, temp_cateIds.length() - 1);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
        params.add(new BasicNameValuePair("ids", ids));
        params.add(new BasicNameValuePair("bookCodes", bookCodes));
        params.add(new BasicNameValuePair("cateIds", cateIds));
        params.add(new BasicNameValuePair("express", expresscompany));
        params.add(new BasicNameValuePair("expressNumber", expressNO));

        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_BOOK_RETURN, params,null);
        // The default listener gets no view; sending, success and failure are all overridden below
        // to drive mView directly.
        task.setonHttpAckListener(new DefaultHttpAckListener(null) {
            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.loadingNoCancel();
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String content) {
                mView.endLoading();
                // Only the exact bodies "ok" and "error" produce a tip; any other content just
                // ends the loading state.
                if (content.equals("ok")) {
                    mView.showSimpleTip("确定", "还书成功", MyReturningBookPresenter.this);
                } else if (content.equals("error")) {
                    mView.showSimpleTip("确定", "还书失败,请重试", null);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask excuteWhichTask, String failreason) {
                mView.endLoading();
                mView.showSimpleTip("确定", "还书失败,请重试", null);
            }
        });

        task.execute();
    }

    /**
     * tipLabel is ignored, so clicking and dismissing the success tip end the same way.
     */
    @Override
    public void onClickAction(int tipLabel) {
        mView.returnSuccess();
    }

    @Override
    public void onDismissAction() {
        mView.returnSuccess();
    }

}
