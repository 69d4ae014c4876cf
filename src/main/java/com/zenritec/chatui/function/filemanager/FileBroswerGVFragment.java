/*
 * Shows a list of resource files as a grid and lets the user push or delete an item through the
 * host FileManageActivity, which every action casts getActivity() to. The file list arrives
 * through the arguments built by newInstance. An adapter registered with the FileManager singleton
 * receives check-mode changes and content updates. Reaching the last item after scrolling stops
 * asks a listener for more files. Load and delete requests each show a shared progress dialog and
 * arm a 10-second Timer; a reply cancels the timer, and otherwise the timer's task closes the
 * dialog and shows a timeout toast.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.FileDelModel;
import com.zenritec.chatui.model.ResourceFileModel;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;
import com.ixrotix.fdmall.ui.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileBroswerGVFragment extends Fragment {
    /**
     * Grid adapter, created in onActivityCreated and also notified by FileManager.
     */
    private MyAdapter mAdapter;
    private ArrayList<ResourceFileModel> files;
    private OnGetMoreFilesListener onGetMoreFilesListener;
    /**
     * Single mode hides the check images; Multi shows them.
     */
    private FileManager.Mode mode = FileManager.Mode.Single;
    private GridView   gv_files;
    private Gson gson =new Gson();
    /**
     * Items the user has ticked through the check image, used to reset their check state when a
     * delete times out.
     */
    private ArrayList<ResourceFileModel> filesToDel = new ArrayList<>();
    private CustomProgressDialog mDialog = null;
    /**
     * The one pending timeout Timer, shared by load-more and delete requests; null when nothing is
     * pending.
     */
    private Timer mTimer = null;
    private List<String> fileDelIds = new ArrayList<>();
    /**
     * Set when a load-more request starts, so updateFileContent shows the completion toast only
     * for that kind of reply.
     */
    private boolean isLoadMoreData = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments files stays null, and getCount then reports 0.
            files = bundle.getParcelableArrayList("files");
        }
        initWindowConfig();
    }

    /**
     * Needs an attached activity, which holds in onCreate; inflates the operation-window layout
     * into mWindowView.
     */
    private void initWindowConfig(){
        WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        mWindowView = View.inflate(getActivity(), R.layout.window_file_operate, null);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field outlives view recreation, so one dialog instance is reused.
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(getActivity());
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_broswer_gv_style, container, false);
        gv_files = (GridView) view.findViewById(R.id.gv_files);
        gv_files.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling stops on the last item: with 20 files the last visible
                // position must be 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && gv_files.getLastVisiblePosition() == files.size() - 1) {
                    // The host's hasShowAllData decides between requesting more and telling the
                    // user nothing is left.
                    if (!((FileManageActivity)getActivity()).hasShowAllData) {
                        if (onGetMoreFilesListener != null) {
                            // The flag and the timeout are set before the request goes out, so a
                            // fast reply still clears both and a missing reply ends the dialog
                            // after 10 seconds.
                            isLoadMoreData =true;
                            mDialog.show("正在获取文件信息,请稍候...",getActivity());
                            configTimer();
                            onGetMoreFilesListener.onGetMoreFiles();
                        }
                    }else {
                        Toast.makeText(getActivity(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        return view;
    }


    interface OnGetMoreFilesListener {
        public void onGetMoreFiles();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnGetMoreFilesListener(OnGetMoreFilesListener onGetMoreFilesListener) {
        this.onGetMoreFilesListener = onGetMoreFilesListener;
        System.out.println();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here lets FileManager mode and content changes redraw this grid;
        // onDestroyView unregisters it. gv_files must already exist from onCreateView.
        mAdapter = new MyAdapter();
        FileManager.getInstance().register(mAdapter);
        gv_files.setAdapter(mAdapter);

        gv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ((FileManageActivity)getActivity()).showExtraTip("推送", "删除","请选择以下操作",new TipDialog.onActionClickListener(){
                    @Override
                    public void onClickAction(int label) {
                        switch (label){
                            case 0://推送
                                    // position is final so the callbacks can read it later; Gson
                                    // writes isChoose as a quoted string because the field is a
                                    // String.
                                    String fileGson = gson.toJson(files.get(position));
                                    String cmd = fileGson ;
                                    // The isChoose field is stripped with its trailing comma, or with
                                    // its leading comma when it is the last field. The UI's choice
                                    // state is not sent to the device.
                                    if(fileGson.contains("\"isChoose\":\"true\",")){//表明是被选中的
                                        cmd = fileGson.replace("\"isChoose\":\"true\",","");
                                    }else if(fileGson.contains("\"isChoose\":\"false\",")){
                                        cmd = fileGson.replace("\"isChoose\":\"false\",","");
                                    }else if(fileGson.contains(",\"isChoose\":\"true\"")){
                                        cmd = fileGson.replace(",\"isChoose\":\"true\"","");
                                    }else if(fileGson.contains(",\"isChoose\":\"false\"")){
                                        cmd = fileGson.replace(",\"isChoose\":\"false\"","");
                                    }
                                    // For catalog docs and an item serialised as {"name":"a"}, the
                                    // command becomes
                                    // res_play:{"catalog":"docs","fileList":[{"name":"a"}],"position":1};
                                    // the catalog passes through the host's escapeJson first.
                                    cmd = "res_play:{\"catalog\":\"" + FileManageActivity.escapeJson(((FileManageActivity)getActivity()).catalog) + "\",\"fileList\":[" + cmd + "],\"position\":1}";
                                    final String cmdFomart =cmd;
                                    ((FileManageActivity)getActivity()).sendMessage(cmdFomart);
                                break;
                            case 1://删除
                                ((FileManageActivity)getActivity()).showExtraTip("取消", "确定","是否删除?",new TipDialog.onActionClickListener(){
                                    @Override
                                    public void onClickAction(int label) {
                                        if (label == 1) {

                                            FileDelModel fileDelBean = new FileDelModel();
                                            fileDelBean.setCatalog(((FileManageActivity)getActivity()).catalog);
                                            // fileDelIds holds only the id of this delete, so no
                                            // earlier id is sent again.
                                            fileDelIds.clear();
                                            fileDelIds.add(files.get(position).getId());
                                            fileDelBean.setFiles(fileDelIds);
                                            // The delete request body is the Gson form of
                                            // FileDelModel after a res_delete: prefix.
                                            String jsonFomart = "res_delete:" + gson.toJson(fileDelBean);
                                            // Marks the item chosen, which getView shows as a
                                            // selected check on the next redraw.
                                            files.get(position).isChoose ="true";
                                            sendMessageToDeleteFile(jsonFomart);
                                        }
                                    }

                                    @Override
                                    public void onDismissAction() {

                                    }
                                });
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });

            }
        });
    }
    /**
     * Stores the list under the key files, the same key onCreate reads back.
     */
    public static FileBroswerGVFragment newInstance(ArrayList<ResourceFileModel> files) {
        FileBroswerGVFragment fileBroswerGVFragment = new FileBroswerGVFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("files", files);
        fileBroswerGVFragment.setArguments(bundle);
        return fileBroswerGVFragment;
    }
    /**
     * Serves as both the grid's adapter and FileManager's observer, reading the fragment's files
     * field directly.
     */
    class MyAdapter extends BaseAdapter implements FileManager.FileObserver {
        @Override
        public int getCount() {
            int count = files == null? 0 : files.size();
            return count;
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
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_file_list_gridview_style, parent, false);
            final ResourceFileModel file = files.get(position);
            TextView tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
            if (!TextUtils.isEmpty(file.name)) {
                tv_fileName.setText(file.name);
            }
            final ImageView iv_isChecked = (ImageView) view.findViewById(R.id.iv_isChecked);
            // isChoose is a String; parseBoolean yields true only for "true" in any case, so null
            // or any other text counts as unchecked.
            if(Boolean.parseBoolean(file.isChoose)){
                iv_isChecked.setSelected(true);
            }else {
                iv_isChecked.setSelected(false);
            }
            // Must follow setSelected, because the image is picked from the selected state.
            showCheckStatus(iv_isChecked);
            // The check image is shown and focusable only in Multi mode.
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
                    // The new state is the inverse of the current one: an unselected image becomes
                    // checked.
                    boolean currentCheckedStatus = !imageView.isSelected();

                    // save file object.
                    if (currentCheckedStatus) {
                        file.isChoose ="true";
                        // Checking adds the item to filesToDel and unchecking removes it, keeping
                        // that list in step with isChoose.
                        filesToDel.add(file);
                    } else {
                        file.isChoose ="false";
                        filesToDel.remove(file);
                    }
                    iv_isChecked.setSelected(currentCheckedStatus);
                    showCheckStatus(imageView);
                }
            });
            return view;
        }

        @Override
        public void updateCheckStyle(FileManager.Mode mode) {
            // The mode is stored on the fragment so that getView reads it on the redraw.
            FileBroswerGVFragment.this.mode = mode;
            switch (mode) {
                case Single:
                    // Leaving for Single mode clears the check on every item before redrawing.
                    for (ResourceFileModel file : files) {
                        file.isChoose ="false";
                    }
                    notifyDataSetChanged();
                    break;
                case Multi:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            notifyDataSetChanged();
        }

        @Override
        public void updateFileContent(ArrayList<ResourceFileModel> files) {
            // Stopping the timer together with the dialog keeps the timeout toast from firing
            // after a reply has come.
            if(mDialog.isShowing()){
                mDialog.hideProgressDialog();
                releaseTimer();
            }
            if(isLoadMoreData){
                Toast.makeText(getActivity(),"加载完成",Toast.LENGTH_SHORT).show();
                isLoadMoreData = false;
            }
            notifyDataSetChanged();
        }
    }
    private View mWindowView;

    private void configTimer(){
        // Arms a timeout only when none is pending, so repeated load-more requests share a single
        // 10-second deadline.
        if(mTimer == null){
            if(mTimer == null){
                mTimer = new Timer();
            }
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's thread; getActivity is null once the fragment
                    // is detached, and UI work is posted to the main thread.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.hideProgressDialog();
                            // A cancelled java.util.Timer cannot schedule again, so nulling it
                            // lets the next request create a fresh one.
                            releaseTimer();
                            Toast.makeText(activity,"请求超时，请重试...",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            },10*1000);
        }
    }
    private void releaseTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * Sends the delete command, shows the dialog and adds a 10-second timeout task, reusing a
     * pending timer if there is one.
     */
    private void sendMessageToDeleteFile(String cmd){
        ((FileManageActivity)getActivity()).sendMessage(cmd);
        mDialog.show("正在删除文件...",getActivity());
        if(mTimer == null){
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.hideProgressDialog();
                        releaseTimer();
                        Toast.makeText(activity,"删除失败",Toast.LENGTH_SHORT).show();
                        // Each ticked item is matched by reference in files and reset to
                        // unchecked; break stops at the first match, e.g. two ticked items end
                        // with both unchecked.
                        for(int i=0;i<filesToDel.size(); i++ ){
                            for(int j = 0;j<files.size();j++){
                                ResourceFileModel fileBean = files.get(j);
                                if(fileBean == filesToDel.get(i)){
                                    fileBean.isChoose = "false";
                                    break;
                                }
                            }
                        }
                        // Clears the sent ids once the delete has timed out.
                        fileDelIds.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        },10*1000);
    }
    /**
     * Selected shows the checked drawable, otherwise the unchecked one.
     */
    private void showCheckStatus(ImageView imageView) {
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
        // Stops FileManager from calling the adapter after the view is gone and cancels any
        // pending timeout.
        FileManager.getInstance().unregister(mAdapter);
        releaseTimer();
    }
}
