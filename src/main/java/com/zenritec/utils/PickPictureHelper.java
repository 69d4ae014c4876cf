/*
 * Shows a bottom popup offering to take a photo or pick a gallery image, launches the matching
 * system activity, and turns its result into a compressed JPEG path for a listener. show dims the
 * host window and opens the popup. onItemClick records the choice in clickPosition (and, for the
 * camera, the target file in takePhotoUrl) and starts the activity with request code 20001 or
 * 20002. The host Activity must pass its onActivityResult to this helper, which reads
 * clickPosition, compresses the image, resets to -1 and calls the listener. The context is cast to
 * Activity throughout, so it must be one.
 */
package com.zenritec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.util.AppUtil;
import com.zenritec.chatui.utils.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickPictureHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * A row's position in this list is its popup row, and its id selects the branch in
     * onItemClick.
     */
    private List<MyPicture> datas = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * Set when the camera is chosen and read after the camera returns, so it must survive until
     * onActivityResult.
     */
    private String takePhotoUrl = "";
    /**
     * -1 means no pending request, 0 means the camera is pending and 1 means the gallery is
     * pending.
     */
    private int clickPosition = -1;

    public PickPictureHelper(final Context context) {
        datas.add(new MyPicture(0, "手机拍照"));
        datas.add(new MyPicture(1, "本地图片"));
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_listview, null);
        // Tapping the background block goes to onClick, which dismisses the popup.
        v.findViewById(R.id.pop_preparelesson_massager_block_bg).setOnClickListener(this);
        ListView lv = (ListView) v.findViewById(R.id.pop_preparelesson_massager_lv);
        lv.setAdapter(new MyAdapter());
        lv.setOnItemClickListener(this);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Restores full opacity after the 0.8 dim from show, for every kind of dismissal: item
        // tap, background tap or outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
        // A non-null background together with outside touchability lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * May stay null, in which case a finished pick is computed but nobody receives it.
     */
    private onResultListener mListener;

    public void setResultListener(onResultListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Inflates a new row on every call without reusing convertView; getItem and getItemId are
     * placeholders because clicks index datas by position.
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
            View v = LayoutInflater.from(context).inflate(R.layout.item_justonetestview, parent, false);
            // Each row is 8% of screen height, so a 2000 px tall screen gives 160 px rows.
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (ViewUtil.getScreenHeight() * 0.08)));
            TextView tv = (TextView) v.findViewById(R.id.test_title_tv);
            tv.setText(datas.get(position).title);
            return v;
        }
    }

    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses first so the window opacity is restored before the other activity opens.
        mPopupWindow.dismiss();
        MyPicture p = datas.get(position);
        Intent intent = new Intent();
        // Stays -1 only for an id other than 0 or 1; both entries in datas match a case.
        int requestCode = -1;
        switch (p.id) {
            case 0:
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size image to this external-cache file, and the path
                // is kept for onActivityResult to compress.
                takePhotoUrl = AppUtil.getExterlCachePath("fd" + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + takePhotoUrl));
                requestCode = 20001;
                clickPosition = 0;
                break;
            case 1:
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                requestCode = 20002;
                clickPosition = 1;
                break;
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The request code is not checked; the stored clickPosition alone decides how the returned
     * data is read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("resultCode:" + resultCode);
        // A cancelled or failed result clears the pending choice and skips the listener.
        if (resultCode != Activity.RESULT_OK) {
            clickPosition = -1;
            return;
        }
        // Results that arrive with no pending choice are ignored.
        if (clickPosition == -1) return;
        String picUrl = "";
        switch (clickPosition) {
            case 0:
                picUrl = JpgCompress(takePhotoUrl);
                break;
            case 1:
                // Resolves the gallery content URI to a file path through the DATA column;
                // managedQuery leaves the cursor's lifecycle to the Activity.
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = ((Activity) context).managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picUrl = cursor.getString(column_index);
                picUrl = JpgCompress(picUrl);
                break;
            case 2:
                picUrl = data.getStringExtra("picUrl");
                break;
            case 3:
                picUrl = data.getStringExtra("picUrl");
                break;
        }
        // Cleared before the listener runs, so a pick started from inside onResult is not
        // overwritten; picUrl stays "" for any other clickPosition value.
        clickPosition = -1;
        if (mListener != null) {
            mListener.onResult(picUrl);
        }
    }

    public void show(View token) {
        // The token view only supplies a window; the popup sits at the bottom at full width and
        // the window stays dimmed to 0.8 until dismissal.
        mPopupWindow.showAtLocation(token, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.8f;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public interface onResultListener {
        public void onResult(String picUrl);
    }

    /**
     * Id 0 is the camera and 1 is a local picture; title is the row label.
     */
    private static class MyPicture {
        public int id;
        public String title;

        public MyPicture(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Loads the image through ImageUtils.getScaledImg with 720 and 1280. It then applies the same
     * 200 KB quality loop as MediaMetaUtils.savePicture and writes under a timestamped name in the
     * external cache. oldOne is returned when it cannot be decoded or the write fails.
     */
    private String JpgCompress(String oldOne) {
        FileOutputStream fOut = null;
        // The output name is a timestamp in the external cache, built before decoding.
        String newOne = AppUtil.getExterlCachePath("fd" + System.currentTimeMillis() + ".jpg");
        Bitmap bmp_ = ImageUtils.getScaledImg(oldOne, 720, 1280);
        // An image that cannot be decoded is passed through unchanged as the original path.
        if (bmp_ == null) {
            return oldOne;
        }
        File file = new File(newOne);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int beginRate = 100;
        bmp_.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
        // Uses the same quality loop as MediaMetaUtils.savePicture: steps of 10 down from 100
        // while over 200 whole KB, and a final unchecked encode at 10 if quality 0 is still too
        // big.
        while (true) {
            if (bOut.size() / 1024 > 200) {
                if (beginRate > 0) {
                    beginRate -= 10;
                    bOut.reset();
                    bmp_.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                    continue;
                } else {
                    beginRate = 10;
                    bOut.reset();
                    bmp_.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                }
            }
            try {
                fOut = new FileOutputStream(file);
                fOut.write(bOut.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes the partial file and falls back to the original path; the finally block
                // still closes both streams before this return completes.
                file.delete();
                return oldOne;
            } finally {
                try {
                    bOut.close();
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return newOne;
        }
    }
}
