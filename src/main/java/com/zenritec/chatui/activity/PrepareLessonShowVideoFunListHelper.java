/*
 * Shows a bottom popup menu of video sources, starts the screen for the tapped row, and turns the
 * returned result into a local path plus a feature flag for the registered listener. show builds
 * the rows from a bit mask and waits for the permission grant before it shows the popup and dims
 * the host window. onItemClick records the choice in clickPosition and launches the screen, and
 * the host's results must then be passed to onActivityResult. Camera, device and drawing-board
 * results go through VideoClipActivity first (request 30005), so a pick can take two result rounds
 * before the listener is called. The Context must be an Activity, because every window, launch and
 * permission call casts it.
 */
package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.utils.PermissionUtil;

import filePicker.MediaFileActivity;
import filePicker.MediaFileUtil;

import java.util.ArrayList;
import java.util.List;

import palette.doddle.DoodleScreenRecordActivity;

import videoclip.view.VideoClipActivity;

public class PrepareLessonShowVideoFunListHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Feature flags are single bits (1, 2, 4, 8), so callers can combine them with |, and show
     * tests each one with & to decide which rows to list.
     */
    public final static int feature_pickFromRepository = 1;
    public final static int feature_screenRecord = 1<<1;
    public final static int feature_pickFromDevice = 1<<2;
    public final static int feature_film = 1<<3;
    private String takePhotoUrl = "";
    private onResultListener mListener;
    private PopupWindow mPopupWindow;
    /**
     * Id of the row last tapped, or -1 when no pick is pending; onActivityResult ignores results
     * while it is -1.
     */
    private int clickPosition = -1;
    private Context context;
    private MyAdapter adapter;
    /**
     * All four bits are set, value 15, so the one-argument show lists every source.
     */
    private int defaultFeatureList = feature_screenRecord | feature_pickFromRepository | feature_pickFromDevice | feature_film;
    /**
     * Rows of the popup list in display order; each row's id, not its position, picks the action
     * in onItemClick.
     */
    private List<MyPicture> datas = new ArrayList<PrepareLessonShowVideoFunListHelper.MyPicture>();
    /**
     * Request codes are matched again in onActivityResult; 30005, used inline, is the clip screen.
     */
    private final static int request_film = 30001;
    private final static int request_pickFromDevice = 30002;
    private final static int request_screenRecord = 30003;
    private final static int request_pickFromRepository = 30004;
    public final static int VIDEO_MAX_SIZE = 30;
    public final static int VIDEO_RATIO = 900 * 1000;
    public PrepareLessonShowVideoFunListHelper(final Context context) {
        // Initial rows, in the same order show produces; show clears and rebuilds this list before
        // every display.
        datas.add(new MyPicture(0, "手机录像"));
        datas.add(new MyPicture(1, "本地视频"));
        datas.add(new MyPicture(3, "素材库（网络）视频"));
        datas.add(new MyPicture(2, "画板录像"));
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_listview, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.lv_questionContent);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Restores full opacity of the host window, undoing the 0.6 dimming applied in show,
        // however the popup closes.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        // A background drawable set together with outside-touchable lets a tap outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Receives the final video path and the feature flag of its source; the path can be empty and
     * the feature -1 when no usable result was found.
     */
    public interface onResultListener {
        void onResult(String localPath, int funId);

    }

    public void setResultListener(onResultListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Handles the cancel button, the only view given this listener: it closes the popup and
        // resets the window's alpha.
        mPopupWindow.dismiss();
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        MyPicture select = datas.get(position);
        Intent intent = new Intent();
        int requestCode = -1;
        // Row ids map to sources: 0 camera capture, 1 device file picker, 2 drawing-board screen
        // recording, 3 lesson material library. Each case stores the id in clickPosition so that
        // the later result is accepted.
        switch (select.id) {
            case 0:
                intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                requestCode = request_film;
                clickPosition = 0;
                break;
            case 1:
                intent.setClass(context, MediaFileActivity.class);
                requestCode = request_pickFromDevice;
                clickPosition = 1;
                break;
            case 2:
                intent.setClass(context, DoodleScreenRecordActivity.class);
                requestCode = request_screenRecord;
                clickPosition = 2;
                break;
            case 3:
                intent.setClass(context, PrepareLessonVVideoActivity.class);
                requestCode = request_pickFromRepository;
                clickPosition = 3;
                break;
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true when it consumed a result, meaning the result is RESULT_OK and a pick is
     * pending; any other result clears clickPosition and returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && clickPosition != -1) {
            String path = "";
            int feature = -1;
            switch (requestCode) {
                // Camera result: the file path is read from the DATA column of the returned
                // content URI, then the clip screen opens with feature_film. Returning early keeps
                // clickPosition set, so the clip screen's 30005 result is still accepted. If no
                // row is found, path stays empty and feature stays -1.
                case request_film:
                    Uri uri = data.getData();
                    ContentResolver cr = ((Activity) context).getContentResolver();
                    Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            if (column_index > -1) {
                                path = cursor.getString(column_index);
                                ((Activity) context).startActivityForResult(new Intent(context, VideoClipActivity.class).putExtra("path", path).putExtra("srcVideoMode", PrepareLessonShowVideoFunListHelper.feature_film), 30005);
                                cursor.close();
                                return true;
                            }
                        }
                        cursor.close();
                    }
                    break;
                // The material library screen returns its URL in "src", which goes straight to the
                // listener with no clipping.
                case request_pickFromRepository:
                    path = data.getStringExtra("src");
                    feature = feature_pickFromRepository;
                    break;
                case request_pickFromDevice:
                    // A device pick is converted from its content URI to a local path and sent to
                    // the clip screen. Without a URI a failure toast is shown, and if data itself
                    // was present the listener gets an empty path and -1.
                    if (data != null&&data.getData()!=null) {
                        path= MediaFileUtil.Companion.getLocalPath(context, data.getData());
                        ((Activity) context).startActivityForResult(new Intent(context, VideoClipActivity.class).putExtra("path", path).putExtra("srcVideoMode", PrepareLessonShowVideoFunListHelper.feature_pickFromDevice), 30005);
                        return true;
                    }else{
                        GlobalToast.showFailureToast(context, "获取视频失败");
                    }
                    break;
                // Screen recording returns its path in "data" and is clipped first as well; the
                // return keeps clickPosition set for the 30005 result.
                case request_screenRecord: {
                    path = data.getStringExtra("data");
                    ((Activity) context).startActivityForResult(new Intent(context, VideoClipActivity.class).putExtra("path", path).putExtra("srcVideoMode", PrepareLessonShowVideoFunListHelper.feature_screenRecord), 30005);
                }
                return true;
                // result of the video clip screen
                case 30005:
                    path = data.getStringExtra("src");
                    // The feature flag is read back from srcVideoMode, the extra set when the clip
                    // screen was started, or is -1 if it is missing.
                    feature = data.getIntExtra("srcVideoMode", -1);
                    break;

            }
            // Clearing the pending pick keeps a later result from being accepted for this one; the
            // listener is skipped when data is null.
            clickPosition = -1;
            if (mListener != null && data != null) mListener.onResult(path, feature);
            return true;
        } else
            clickPosition = -1;
        return false;
    }

    /**
     * Rebuilds the rows from defaultFeatureList and shows the popup only after the camera, storage
     * and recording permissions are granted; the host window is dimmed to 0.6 while it is open.
     */
    public void show(View view) {
        datas.clear();
        if ((defaultFeatureList & feature_film) > 0) datas.add(new MyPicture(0, "手机录像"));
        if ((defaultFeatureList & feature_pickFromDevice) > 0) datas.add(new MyPicture(1, "本地视频"));
        if ((defaultFeatureList & feature_pickFromRepository) > 0)
            datas.add(new MyPicture(3, "素材库（网络）视频"));
        if ((defaultFeatureList & feature_screenRecord) > 0) datas.add(new MyPicture(2, "画板录像"));
        adapter.notifyDataSetChanged();
        PermissionUtil.Companion.requestCamAndStorageAndRecord((Activity) context, new PermissionUtil.OnPermissionGranted() {
            @Override
            public void onGranted() {
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 0.6f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Works like show(View) but with a caller-given mask. For example, feature_film |
     * feature_pickFromDevice = 9 lists only the camera and device rows, in that order, and a mask
     * of 0 gives an empty list.
     */
    public void show(View view, int featureList) {
        datas.clear();
        if ((featureList & feature_film) > 0) datas.add(new MyPicture(0, "手机录像"));
        if ((featureList & feature_pickFromDevice) > 0) datas.add(new MyPicture(1, "本地视频"));
        if ((featureList & feature_pickFromRepository) > 0)
            datas.add(new MyPicture(3, "素材库（网络）视频"));
        if ((featureList & feature_screenRecord) > 0) datas.add(new MyPicture(2, "画板录像"));
        adapter.notifyDataSetChanged();
        PermissionUtil.Companion.requestCamAndStorageAndRecord((Activity) context, new PermissionUtil.OnPermissionGranted() {
            @Override
            public void onGranted() {
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 0.6f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Adapter over datas: each row is a newly inflated item showing its title. getItem and
     * getItemId carry no data, so clicks resolve rows through datas.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_justonetestview, parent, false);
            TextView tV_name = (TextView) view.findViewById(R.id.tv_name);
            tV_name.setText(datas.get(position).title);
            return view;
        }
    }

    /**
     * One menu row: id selects the action in onItemClick, and title is the displayed text.
     */
    private static class MyPicture {
        public int id;
        public String title;

        public MyPicture(int id, String title) {
            this.id = id;
            this.title = title;
        }

    }


}
