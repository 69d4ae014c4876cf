/*
 * Shows the user's uploaded book-stack files in a three-column grid, deletes one after the user
 * confirms a tap, and appends books announced through EventBus. onCreate sets up the grid and
 * click handlers, registers with the default EventBus and requests the list; onDestroy
 * unregisters. Both server calls go through SimpleAsyncTask with form parameters and a listener.
 * Its onSending shows a loading view, and onSuccess or onFail ends it. onEvent moves to the UI
 * thread before it changes books.
 */
package com.zenritec.chatui.me.bookstack;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.BookAdapter;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.me.UploadedResForScheduleActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RobotStackActivity extends BaseActivity implements View.OnClickListener {


    private GridView gv_books;
    private TextView tv_edit;
    /**
     * Set only when a service connection delivers its binder; it stays null until then.
     */
    private IUploadController mUploadController;
    private List<UploadedFileModel> books = new ArrayList<>();
    private BookAdapter mAdapter;
    /**
     * Read once when the activity object is constructed. The requests below read
     * QuasaraApplication.boundmachine again at call time rather than this copy.
     */
    private String boundmachine = QuasaraApplication.boundmachine;



    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must itself implement IUploadController, or this cast throws
            // ClassCastException.
            mUploadController = (IUploadController) service;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_stack);
        AutoLayoutConifg.getInstance().init(this);

        gv_books = (GridView) findViewById(R.id.gv_books);

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        findViewById(R.id.imgv_return).setOnClickListener(this);
        findViewById(R.id.tv_manage_uploads).setOnClickListener(this);
        gv_books.setNumColumns(3);
        Intent uploadService = new Intent(RobotStackActivity.this, UploadService.class);
        mAdapter = new BookAdapter(this, books);
        // BookAdapter reads the books list itself, so later changes to books only need
        // notifyDataSetChanged.
        gv_books.setAdapter(mAdapter);
        gv_books.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showExtraTip("取消", "确定", "是否删除该图书", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        // Only label 1, the confirm choice, starts a delete. The id is read from
                        // books when the user confirms, and the position is passed on so the
                        // success handler can remove by index.
                        if (label == 1) {
                            deleteFileTask(position, books.get(position).id);
                        }
                    }
                });
            }
        });
        // Registration lets onEvent receive AddBookCallBackEvent posts. It is paired with the
        // unregister in onDestroy, without which the bus would keep a reference to this activity
        // after it is destroyed.
        EventBus.getDefault().register(this);

        obtainUploadedVolumesViaRestAPI();
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the file id to the delete endpoint built from QuasaraApplication.DOMIAN. On a reply
     * with success 1 it removes the entry at position by index, not by object.
     */
    private void deleteFileTask(final int position, final String fileId) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("id", fileId));
        // The URL is built from QuasaraApplication.DOMIAN, not a fixed host.
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/deleteUploadFile", parameters, null);
        simpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String ack) {
                endLoading();
                // Only a body with success 1 counts as deleted. An empty, failed or unreadable
                // answer keeps the book.
                if (!UploadedResForScheduleActivity.deleted(ack)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                            "删除失败", Toast.LENGTH_SHORT);
                } else {
                    GlobalToast.showSuccessToast(RobotStackActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    // Appends from onEvent go to the end of books, so they do not shift the index
                    // of an earlier entry.
                    books.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                // A transport failure only shows a toast; the book stays in the list.
                GlobalToast.showFailureToast(RobotStackActivity.this, "请检查网络是否可用"
                );
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        simpleAsyncTask.execute();
    }


    @Override
    public void onClick(View v) {
        // Only the return image and the manage-uploads link have cases; a click on any other view
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.imgv_return:
                finish();
                break;
            case R.id.tv_manage_uploads:
                // Opens the upload list screen without asking for a result; onActivityResult here
                // only forwards to the superclass.
                Intent intent = new Intent(this, UploadedCoverListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取已上传的绘本
     */
    private void obtainUploadedVolumesViaRestAPI() {
        List<NameValuePair> parameters = new ArrayList<>();
        // userId is read from QuasaraApplication.boundmachine at call time, not from the field
        // copy.
        parameters.add(new BasicNameValuePair("userId", QuasaraApplication.boundmachine));
        parameters.add(new BasicNameValuePair("type", "bookStack"));
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN +
                "wechat/api/getUploadFileList", parameters, null);
        simpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String ack) {
                endLoading();
                try {
                    // A body Gson cannot parse throws JsonSyntaxException, caught below. A null or
                    // empty ack gives a null model, which the null check sends to the server-error
                    // toast.
                    BasicModel<List<UploadedFileModel>> basicModel = new Gson().fromJson(ack, new TypeToken<BasicModel<List<UploadedFileModel>>>() {
                    }.getType());
                    // Any success value other than 1 is reported as a server error, and the grid
                    // keeps its current books.
                    if (basicModel != null && basicModel.success == 1) {
                        List<UploadedFileModel> tempModel = basicModel.data;
                        if (tempModel == null || tempModel.size() == 0) {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                    "您还没上传过任何图书", Toast.LENGTH_SHORT);
                        } else {
                            // books is cleared and refilled in place because mAdapter holds this
                            // list object; an empty or missing list earlier leaves the grid as it
                            // was.
                            books.clear();
                            books.addAll(tempModel);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                            "请检查网络是否可用", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                        "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        simpleAsyncTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * EventBus calls this for each posted AddBookCallBackEvent, on the thread that posted it, so
     * the append is moved to the UI thread. A null fileModel is ignored. Duplicates are not
     * checked, so the same model posted twice shows twice.
     */
    public void onEvent(final AddBookCallBackEvent addBookCallBackEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != addBookCallBackEvent.fileModel && null != books) {
                    books.add(addBookCallBackEvent.fileModel);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
