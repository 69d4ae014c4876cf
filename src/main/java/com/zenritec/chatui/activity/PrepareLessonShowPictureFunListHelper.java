/*
 * Offers four ways to get a picture from a bottom popup (camera, gallery, an in-app picture
 * library and a drawing panel) and reports the chosen picture's path or URL to a listener. show()
 * asks for camera and storage permission before opening the popup. A row click launches the
 * matching activity for a result and remembers the choice in clickPosition. The host activity has
 * to pass its onActivityResult through to this helper, which dispatches on clickPosition rather
 * than on the request code, compresses camera and gallery images and then calls the listener. The
 * context must be an Activity, since it is cast for window dimming, permission requests and
 * launching.
 */
package com.zenritec.chatui.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.function.utils.PermissionUtil;
import com.velnoro.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import palette.DrawPanelActivity;

public class PrepareLessonShowPictureFunListHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cache path the camera is told to write to; it is read back when the camera result arrives.
     */
    private String takePhotoUrl = "";
    private onResultListener mListener;
    private PopupWindow mPopupWindow;
    private List<MyPicture> datas = new ArrayList<>();
    /**
     * Id of the option awaiting a result, or -1 when none is pending; reset on every result.
     */
    private int clickPosition = -1;
    private MyAdapter adapter;
    private Context context;

    /**
     * Options are keyed by id rather than list position, so after hideDrawPad removes one, the
     * remaining rows still dispatch to the right action.
     */
    public PrepareLessonShowPictureFunListHelper(Context context) {
        datas.add(new MyPicture(0, "手机拍照"));
        datas.add(new MyPicture(1, "本地图片"));
        datas.add(new MyPicture(2, "素材库(网络)图片"));
        datas.add(new MyPicture(3, "标注图片"));

        this.context = context;
        final View v = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_listview, null);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        ListView lv = v.findViewById(R.id.lv_pop_preparelesson);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // A full-width popup shown at the bottom; its dismiss listener restores the full window
        // opacity that show() lowered.
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }

    public interface onResultListener {
        void onResult(String picUrl);
    }

    private static class MyPicture {
        public MyPicture(int id, String desc) {
            this.id = id;
            this.title = desc;
        }

        public int id;
        public String title;
    }

    public void setResultListener(onResultListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Removes the drawing-panel option (id 3); walking backwards keeps the indices valid while
     * items are removed.
     */
    public void hideDrawPad() {
        for (int i = datas.size() - 1; i >= 0; i--) {
            MyPicture picture = datas.get(i);
            if (picture.id == 3) {
                datas.remove(picture);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first restores the window's opacity through the dismiss listener before the
        // chosen screen opens.
        mPopupWindow.dismiss();
        MyPicture p = datas.get(position);
        Intent intent = new Intent();
        int CALLBACK = 0;
        switch (p.id) {
            case 0:
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each capture gets a fresh timestamped file name, and the camera is given a
                // FileProvider URI for it as the output target, so onActivityResult reads the
                // image from that file.
                takePhotoUrl = AppUtil.getExterlCachePath("pic" + System.currentTimeMillis() + ".jpg");
                File file = new File(takePhotoUrl);
                Uri uri = null;
                uri = FileProvider.getUriForFile(context, "com.zenritec.chatui.fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request codes 20001 to 20004 are only passed through to the launch; results are
                // matched by clickPosition.
                CALLBACK = 20001;
                clickPosition = 0;
                break;
            case 1:
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                CALLBACK = 20002;
                clickPosition = 1;
                break;
            case 2:
                intent.setClass(context, PrepareLessonPictureActivity.class);
                CALLBACK = 20003;
                clickPosition = 2;
                break;
            case 3:
                intent.setClass(context, DrawPanelActivity.class).putExtra("isPicture", true);
                CALLBACK = 20004;
                clickPosition = 3;
                break;
            default:
                return;
        }

        ((Activity) context).startActivityForResult(intent, CALLBACK);
    }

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
            // A new row is inflated on every call; the list holds at most four rows.
            View view = LayoutInflater.from(context).inflate(R.layout.item_justonetestview, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(datas.get(position).title);
            return view;
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, final Intent result) {
        // Only an OK result with a pending choice is consumed and reported. Any other result
        // clears the pending choice and returns false so the caller can handle it.
        if (resultCode == Activity.RESULT_OK && clickPosition != -1) {
            String picUrl = "";
            switch (clickPosition) {
                case 0:
                    picUrl = JpgCompress(takePhotoUrl);
                    break;

                case 1:
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column of the first row, then compresses that file.
                    Uri originalUri = result.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = ((Activity) context).managedQuery(originalUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    picUrl = cursor.getString(column_index);
                    picUrl = JpgCompress(picUrl);
                    break;

                case 2:
                    // The library and drawing screens return their picture under "picUrl", which
                    // is passed on unchanged.
                    picUrl = result.getStringExtra("picUrl");
                    break;

                case 3:
                    picUrl = result.getStringExtra("picUrl");
                    break;
            }
            clickPosition = -1;
            if (mListener != null) {
                mListener.onResult(picUrl);
            }
            return true;
        } else {
            clickPosition = -1;
        }
        return false;
    }

    public void show(final View token) {
        // The popup opens, and the window dims to 60%, only once the permissions are granted.
        PermissionUtil.Companion.requestCamAndStorage((Activity) context, new PermissionUtil.OnPermissionGranted() {
            @Override
            public void onGranted() {
                mPopupWindow.showAtLocation(token, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 0.6f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * The image is scaled with limits 760 and 820, re-encoded as JPEG under about 200 KB into a
     * new cache file, and that file's path is returned; if decoding or writing fails, the original path is returned.
     */
    private String JpgCompress(String oldOne) {
        // The output name is chosen before decoding; when decoding fails nothing is written and
        // the input path is returned.
        String newOne = AppUtil.getExterlCachePath("pic" + System.currentTimeMillis() + ".jpg");
        Bitmap newBmp = ImageUtils.getScaledImg(oldOne, 760, 820);
        if (newBmp == null) {
            return oldOne;
        }

        File file = new File(newOne);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileOutputStream fout = null;
        // Quality starts at 100 and drops by 10 per pass, with the buffer reset so each pass
        // re-encodes from scratch.
        int beginRate = 100;
        newBmp.compress(Bitmap.CompressFormat.JPEG, beginRate, out);
        // Integer division makes the limit 200 whole kilobytes: 205,823 bytes gives 200 and stops
        // the loop, while 206,848 bytes gives 202 and triggers another pass.
        while (out.size() / 1024 > 200) {
            if (beginRate > 0) {
                beginRate -= 10;
                out.reset();
                newBmp.compress(Bitmap.CompressFormat.JPEG, beginRate, out);
            } else {
                // quality cannot go lower: settle for a last pass at 10
                beginRate = 10;
                out.reset();
                newBmp.compress(Bitmap.CompressFormat.JPEG, beginRate, out);
                break;
            }
        }
        try {
            // Writes the buffered JPEG in one call; on failure the partial file is deleted and the
            // caller gets the original path.
            fout = new FileOutputStream(file);
            fout.write(out.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
            file.delete();
            return oldOne;
        } finally {
            // Both streams are closed whatever the outcome; a close failure is only logged and
            // does not change the returned path.
            try {
                out.close();
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newOne;
    }
}
