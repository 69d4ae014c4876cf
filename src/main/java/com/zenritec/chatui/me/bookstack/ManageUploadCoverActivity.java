/*
 * Shows the current user's uploaded book-stack files in a three-column grid and deletes one after
 * the user confirms a tap. onCreate wires the grid to a BookAdapter over the books list and starts
 * the list request; a confirmed tap starts the delete request. Both requests are AsyncTasks that
 * post form parameters in the background and show a loading dialog meanwhile. They update books
 * and the adapter in onPostExecute on the UI thread. Pressing back while a dialog is up cancels
 * the request that set that dialog's key listener.
 */
package com.zenritec.chatui.me.bookstack;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.BookAdapter;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.me.UploadedResForScheduleActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.velnoro.util.HttpUtil;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManageUploadCoverActivity extends BaseActivity {


    /**
     * The same list object is held by mAdapter, so it is changed in place and never reassigned;
     * changes happen in onPostExecute, each followed by a grid refresh.
     */
    private List<UploadedFileModel> books = new ArrayList<>();
    private GridView gv_books;

    private BaseAdapter mAdapter;
    /**
     * Kept in fields so that the loading dialog's back-key listener can reach and cancel the
     * running task.
     */
    private AsyncTask<String, Integer, String> obtainUploadedBooksTask;
    private AsyncTask<String, Integer, String> deleteFileTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_uploaded_cover);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("上传的封面", "返回");
        gv_books = (GridView) findViewById(R.id.gv_books);
        gv_books.setNumColumns(3);
        mAdapter = new BookAdapter(this, books);
        gv_books.setAdapter(mAdapter);
        gv_books.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only label 1, the confirm choice, starts a delete; dismissing the dialog or any
                // other label leaves the book in place.
                showExtraTip("取消", "确定", "是否删除该图书", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            // The position is the one captured at tap time. After the request
                            // returns, the book that was at this index is removed.
                            deleteFileTask(position);
                        }
                    }
                });
            }
        });
        obtainUploadedVolumesViaRestAPI();
    }


    private void obtainUploadedVolumesViaRestAPI() {
        obtainUploadedBooksTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog cannot be dismissed the usual way, so the back key handled
                // below is the way out. It ends the loading view and cancels the task, and a
                // cancelled AsyncTask skips onPostExecute, so books stays as it was.
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            ManageUploadCoverActivity.this.obtainUploadedBooksTask.cancel(true);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                // params[0] is the URL passed to execute at the end of this method.
                String url = params[0];
                List<NameValuePair> parameters = new ArrayList<>();
                // The list is keyed by QuasaraApplication.boundmachine as read when the request
                // runs.
                parameters.add(new BasicNameValuePair("userId", QuasaraApplication.boundmachine));
                parameters.add(new BasicNameValuePair("type", "bookStack"));
                String ack = HttpUtil.doPost(url, parameters);
                // A null or empty reply becomes null, which onPostExecute reports as a failed list
                // fetch.
                if (TextUtils.isEmpty(ack)) {
                    return null;
                }
                return ack;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                if (TextUtils.isEmpty(s)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                            "获取图书列表失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        // A body that is not valid JSON throws inside the try and ends in the
                        // catch below, which shows the network toast.
                        BasicModel<List<UploadedFileModel>> basicModel = new Gson().fromJson(s, new TypeToken<BasicModel<List<UploadedFileModel>>>() {
                        }.getType());
                        // Any success value other than 1 is reported as a server error, and the
                        // grid keeps its current books.
                        if (basicModel.success == 1) {
                            List<UploadedFileModel> tempModel = basicModel.data;
                            // A missing or empty list only shows the "no books" toast and keeps the
                            // current grid.
                            if (tempModel == null || tempModel.size() == 0) {
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                        "您还没上传过任何图书", Toast.LENGTH_SHORT);
                            } else {
                                // The list is cleared and refilled in place because mAdapter holds
                                // this same object. Setting the adapter again makes the grid
                                // redraw from the new contents.
                                books.clear();
                                books.addAll(tempModel);
                                gv_books.setAdapter(mAdapter);
                            }
                        } else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                    "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }

                }
            }
        };
        // Starts the background request; this URL becomes params[0] in doInBackground.
        obtainUploadedBooksTask.execute("https://service.example/wechat/api/getUploadFileList");
    }


    /**
     * The local item is removed only after the server answers with success 1.
     */
    private void deleteFileTask(final int position) {
        // The book is read on the UI thread before the task starts, so the request id and the
        // later removal both use this object; position must be a valid index in books at this
        // moment.
        final UploadedFileModel book = books.get(position);
        deleteFileTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            // A cancelled task skips onPostExecute, so the list is left as it was
                            // and only the failure toast shows.
                            deleteFileTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                    "删除失败 "
                                    , Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                // params[0] is the URL passed to execute at the end of this method.
                String url = params[0];
                List<NameValuePair> parameters = new ArrayList<>();
                // The id comes from the book captured on the UI thread when the delete started.
                parameters.add(new BasicNameValuePair("id", book.id));
                String ack = HttpUtil.doPost(url, parameters);
                if (TextUtils.isEmpty(ack)) {
                    return null;
                }
                return ack;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                // Only a body with success 1 counts as deleted. An empty, failed or unreadable
                // answer keeps the book.
                if (!UploadedResForScheduleActivity.deleted(s)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                            "删除失败", Toast.LENGTH_SHORT);
                } else {
                    GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "删除成功", Toast.LENGTH_SHORT);
                    // The book captured when the delete started is removed, wherever it now sits.
                    books.remove(book);
                    // notifyDataSetChanged is enough here because books is the adapter's own list,
                    // already changed in place.
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        // This URL becomes params[0] in doInBackground.
        deleteFileTask.execute("https://service.example/wechat/api/deleteUploadFile");
    }

}
