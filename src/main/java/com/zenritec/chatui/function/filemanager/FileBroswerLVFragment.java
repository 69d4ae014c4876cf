/*
 * Shows a list of file entries, handed in through the fragment arguments, in a ListView inside a
 * pull-to-load container. Tapping a row lets the user either send a res_play command or, after a
 * confirmation, a res_delete command through the hosting FileManageActivity. The inner adapter
 * registers with FileManager as an observer, so mode switches arrive in updateCheckStyle and new
 * content arrives in updateFileContent. Load-more and delete requests both show the shared
 * progress dialog and start a 10-second timeout on the shared Timer. A reply reaching
 * updateFileContent while the dialog is showing hides the dialog and cancels that timer.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.FileDelModel;
import com.zenritec.chatui.model.ResourceFileModel;
import com.zenritec.chatui.utils.FileUtil;
import com.zenritec.chatui.view.TipDialog;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.ixrotix.fdmall.ui.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by a FileManageActivity, because the load, push and delete handlers cast
 * getActivity() to that class.
 */
public class FileBroswerLVFragment extends Fragment {

    private SwipeRefreshLayout srl_filesListContainer;
    private ListView lv_files;
    private View mWindowView;
    private MyAdapter mAdapter;
    /**
     * Read from the arguments under the key "files", and stays null when no arguments were set;
     * the adapter reads this field directly on every redraw.
     */
    private ArrayList<ResourceFileModel> files;

    /**
     * Starts as Single and is changed only by updateCheckStyle; getView reads it to decide whether
     * each row shows its check icon.
     */
    private FileManager.Mode mode = FileManager.Mode.Single;
    /**
     * Files the user ticked in multi mode; the delete timeout resets their isChoose to "false" and
     * empties this list.
     */
    private ArrayList<ResourceFileModel> filesToDel = new ArrayList<>();
    private CustomProgressDialog mDialog = null;
    private OnGetMoreFilesListener onGetMoreFilesListener;
    /**
     * One timer shared by the load-more and delete timeouts; null means no timeout is pending, and
     * releaseTimer always returns it to null.
     */
    private Timer mTimer = null;

    private Gson gson = new Gson();

    /**
     * Reused for every delete request instead of building a new list each time.
     */
    private List<String> fileDelIds = new ArrayList<>();

    /**
     * 监听加载更多的标识位
     */
    private boolean isLoadMoreData = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Gets back the list that newInstance stored under the same key.
            files = bundle.getParcelableArrayList("files");
        }
        // Runs in onCreate, where the fragment is already attached, so getActivity() inside
        // initWindowConfig has an activity to use.
        initWindowConfig();
    }

    /**
     * 设置监听器
     *
     * @param onGetMoreFilesListener
     */
    public void setOnGetMoreFilesListener(OnGetMoreFilesListener onGetMoreFilesListener) {
        this.onGetMoreFilesListener = onGetMoreFilesListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Created only once, so the same dialog is reused if the view is destroyed and created
        // again.
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(getActivity());
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_broswer_lv_style, container, false);
        srl_filesListContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_filesListContainer);

        //设置下拉刷新的按钮的颜色
        srl_filesListContainer.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Only an OnLoadListener is attached, so the pull gesture selected by this mode is how the
        // user asks for more files.
        srl_filesListContainer.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        srl_filesListContainer.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The activity's hasShowAllData decides this; when it is true, no request is sent
                // and the loading indicator is stopped at once.
                if (!((FileManageActivity) getActivity()).hasShowAllData) {
                    if (onGetMoreFilesListener != null) {
                        mDialog.show("正在获取文件信息,请稍候...", getActivity());
                        // Set before the timer starts, so that a timeout knows it must also stop
                        // the loading indicator.
                        isLoadMoreData = true;
                        // The timeout is armed before the request goes out; configTimer schedules
                        // nothing if a timer already exists.
                        configTimer();
                        onGetMoreFilesListener.onGetMoreFiles();
                    }
                } else {
                    Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                    srl_filesListContainer.setLoading(false);
                }
            }
        });

        lv_files = (ListView) view.findViewById(R.id.lv_files);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView's listener setup because lv_files must already
        // exist; the register call is paired with unregister in onDestroyView.
        mAdapter = new MyAdapter();
        FileManager.getInstance().register(mAdapter);
        lv_files.setAdapter(mAdapter);
        lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                ((FileManageActivity) getActivity()).showExtraTip("推送", "删除",
                        "请选择以下操作", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int label) {
                                switch (label) {
                                    case 0: {
                                        // Label 0 serialises the tapped file with Gson and sends
                                        // it as a single-entry play list.
                                        String fileGson = gson.toJson(files.get(position));
                                        String cmd = fileGson;
                                        // The serialized file has its isChoose entry removed
                                        // before it is sent, whichever value it holds. The entry
                                        // is removed with its trailing comma, or with its leading
                                        // comma when it is the last field in the JSON.
                                        if (fileGson.contains("\"isChoose\":\"true\",")) {
                                            cmd = fileGson.replace("\"isChoose\":\"true\",", "");
                                        } else if (fileGson.contains("\"isChoose\":\"false\",")) {
                                            cmd = fileGson.replace("\"isChoose\":\"false\",", "");
                                        } else if (fileGson.contains(",\"isChoose\":\"true\"")) {
                                            cmd = fileGson.replace(",\"isChoose\":\"true\"", "");
                                        } else if (fileGson.contains(",\"isChoose\":\"false\"")) {
                                            cmd = fileGson.replace(",\"isChoose\":\"false\"", "");
                                        }
                                        // Example: if the cleaned entry is {"id":"a","name":"x"},
                                        // the command becomes res_play:{"catalog":"<escaped
                                        // catalog>","fileList":[{"id":"a","name":"x"}],"position":1}.
                                        // The catalog is passed through escapeJson before it is
                                        // embedded in the string.
                                        cmd = "res_play:{\"catalog\":\"" + FileManageActivity.escapeJson(((FileManageActivity) getActivity()).catalog) + "\",\"fileList\":[" + cmd + "],\"position\":1}";
                                        String cmdFomart = cmd;
                                        ((FileManageActivity) getActivity()).sendMessage(cmdFomart);
                                    }
                                    break;
                                    case 1: {
                                        ((FileManageActivity) getActivity()).showExtraTip("取消", "确定", "是否删除?", new TipDialog.onActionClickListener() {
                                            @Override
                                            public void onDismissAction() {

                                            }

                                            @Override
                                            public void onClickAction(int label) {
                                                switch (label) {
                                                    // Only the confirming label 1 builds a request; any
                                                    // other label leaves the file as it is.
                                                    case 1:
                                                        FileDelModel fileDelBean = new FileDelModel();
                                                        fileDelBean.setCatalog(((FileManageActivity) getActivity()).catalog);
                                                        // fileDelIds is a field and is cleared here, so each
                                                        // delete request carries only this file's id.
                                                        fileDelIds.clear();
                                                        fileDelIds.add(files.get(position).getId());
                                                        fileDelBean.setFiles(fileDelIds);
                                                        String jsonFomart = "res_delete:" + gson.toJson(fileDelBean);
                                                        // Marks the model as chosen, so the row shows as
                                                        // checked the next time the adapter redraws it.
                                                        files.get(position).isChoose = "true";
                                                        sendMessageToDeleteFile(jsonFomart);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                    break;
                                }
                            }
                        });
            }
        });
    }

    /**
     * The list travels in the arguments bundle, so onCreate can read it back with the same "files"
     * key.
     */
    public static FileBroswerLVFragment newInstance(ArrayList<ResourceFileModel> files) {
        FileBroswerLVFragment fileBroswerLVFragment = new FileBroswerLVFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("files", files);
        fileBroswerLVFragment.setArguments(bundle);
        return fileBroswerLVFragment;
    }

    /**
     * Draws the rows from the fragment's files field and receives mode and content updates from
     * FileManager while it is registered.
     */
    class MyAdapter extends BaseAdapter implements FileManager.FileObserver {

        @Override
        public int getCount() {
            // A null list is drawn as an empty list rather than failing.
            return files == null ? 0 : files.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so no state
            // from a recycled row carries over and the listeners are bound again for each row.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_file_list_lv_style, parent, false);
            final ResourceFileModel file = files.get(position);
            TextView tv_fileName = (TextView) convertView.findViewById(R.id.tv_fileName);
            TextView tv_lastModifyTime = (TextView) convertView.findViewById(R.id.tv_lastModifyTime);
            TextView tv_fileSize = (TextView) convertView.findViewById(R.id.tv_fileSize);
            if (!TextUtils.isEmpty(file.name))
                tv_fileName.setText(file.name);
            try {
                // lastModifyTime goes to Date(long), so it is read as epoch milliseconds. A
                // failure here is only logged, which leaves the time and size views at their
                // layout defaults without breaking the row.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                tv_lastModifyTime.setText(simpleDateFormat.format(new Date(file.lastModifyTime)));
                tv_fileSize.setText(FileUtil.formetFileSize(file.size));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ImageView iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);

            // parseBoolean gives true only for "true" in any case; null or any other text counts
            // as unchecked.
            if (Boolean.parseBoolean(file.isChoose)) {
                iv_isChecked.setSelected(true);
            } else {
                iv_isChecked.setSelected(false);
            }

            // The icon always follows the view's selected state, which was set just above.
            showCheckStatus(iv_isChecked);
            // The check icon is visible and focusable only in Multi mode; in Single mode it is
            // removed from the layout.
            if (mode == FileManager.Mode.Multi) {
                iv_isChecked.setVisibility(View.VISIBLE);
                iv_isChecked.setFocusable(true);
            } else {
                iv_isChecked.setVisibility(View.GONE);
                iv_isChecked.setFocusable(false);
            }

            iv_isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    // The new state is the opposite of the view's current one. Example: tapping an
                    // unselected icon gives true, so isChoose becomes "true" and the file is added
                    // to filesToDel.
                    boolean currentCheckedStatus = !imageView.isSelected();
                    if (currentCheckedStatus) {
                        file.isChoose = "true";
                        filesToDel.add(file);
                    } else {
                        file.isChoose = "false";
                        filesToDel.remove(file);
                    }
                    iv_isChecked.setSelected(currentCheckedStatus);
                    showCheckStatus(imageView);
                }
            });

            return convertView;
        }

        @Override
        public void updateCheckStyle(final FileManager.Mode mode) {
            // Stored in the outer field so that every getView call after notifyDataSetChanged sees
            // the new mode.
            FileBroswerLVFragment.this.mode = mode;
            switch (mode) {
                case Single:
                    // Switching back to Single clears the choice flag on every file before the
                    // list is redrawn.
                    for (ResourceFileModel file : files) {
                        file.isChoose = "false";
                    }
                    notifyDataSetChanged();
                    break;
                case Multi:
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void updateFileContent(ArrayList<ResourceFileModel> files) {
            // A showing dialog means a request was pending, so its timeout is cancelled here as
            // the reply has arrived.
            if (mDialog.isShowing()) {
                mDialog.hideProgressDialog();
                releaseTimer();
            }
            // If a load-more was running, its indicator is stopped, the user is told it finished,
            // and the load-more flag is cleared.
            if (srl_filesListContainer.isLoading()) {
                srl_filesListContainer.setLoading(false);
                Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
                isLoadMoreData = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the default display's size and inflates window_file_operate into mWindowView with no
     * parent view.
     */
    private void initWindowConfig() {
        //获取window管理器
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        //得到屏幕的宽高
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // 由自定义布局得到视图组件
        mWindowView = View.inflate(getActivity(), R.layout.window_file_operate, null);

    }

    /**
     * Schedules a 10000 ms timeout only when no timer is pending. On expiry it hides the dialog,
     * releases the timer, shows a timeout toast and, for a load-more, stops the loading indicator.
     */
    private void configTimer() {

        if (mTimer == null) {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the view and toast work
                    // is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mDialog.hideProgressDialog();
                            releaseTimer();
                            Toast.makeText(getActivity(), "请求超时，请重试...", Toast.LENGTH_SHORT).show();

                            if (isLoadMoreData) {
                                srl_filesListContainer.setLoading(false);
                            }
                        }
                    });
                }
            }, 10000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is set to null and the next
     * request creates a new Timer.
     */
    private void releaseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /*发送删除文件的指令，超时则提示删除失败*/
    private void sendMessageToDeleteFile(String cmd) {
        ((FileManageActivity) getActivity()).sendMessage(cmd);
        // The dialog is shown after the command is sent and stays up until updateFileContent or
        // the timeout hides it.
        mDialog.show("正在删除文件...", getActivity());
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // If nothing cancels the timer within 10000 ms, the delete is reported as failed.
        // updateFileContent cancels it, through releaseTimer, only while the dialog is showing,
        // and onDestroyView cancels it when the view is destroyed.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.hideProgressDialog();
                        releaseTimer();
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        // Files are matched by reference (==), so only the same model objects that
                        // were ticked get their isChoose reset to "false".
                        for (int i = 0; i < filesToDel.size(); i++) {
                            for (int j = 0; j < files.size(); j++) {
                                ResourceFileModel fileBean = files.get(j);
                                if (fileBean == filesToDel.get(i)) {
                                    fileBean.isChoose = "false";
                                    break;
                                }
                            }
                        }
                        // Emptied after the reset so that a later timeout does not touch these
                        // files again.
                        filesToDel.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 10000);
    }

    /*设置文件是否选中的图标*/
    private void showCheckStatus(ImageView imageView) {

        // Chooses the checked or unchecked drawable from the view's selected state.
        boolean isSelected = imageView.isSelected();
        if (isSelected) {
            imageView.setImageResource(R.drawable.ic_checked);
        } else {
            imageView.setImageResource(R.drawable.ic_unchecked);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a pending timeout from touching the dialog and views after they
        // are gone; unregistering stops FileManager from calling this adapter.
        releaseTimer();
        FileManager.getInstance().unregister(mAdapter);
    }

    /**
     * Implemented by the host to fetch further files; the result is expected to come back through
     * the adapter's updateFileContent.
     */
    interface OnGetMoreFilesListener {
        void onGetMoreFiles();
    }
}
