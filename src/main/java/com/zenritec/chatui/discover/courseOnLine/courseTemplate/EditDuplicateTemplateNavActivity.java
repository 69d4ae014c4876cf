/*
 * Copies a course template after letting the user change its name, summary and cover. The course
 * arrives as a serialized extra, and its cover is shown first. The cover can be replaced from the
 * camera or a gallery activity, and either source then goes through the system crop to a 200x200
 * bitmap. A background thread writes that bitmap into iconFile. Publishing checks the two text
 * fields and waits for that thread. It then passes the course data, the new texts and iconFile to
 * the presenter, whose success callback offers two follow-up screens.
 */
package com.zenritec.chatui.discover.courseOnLine.courseTemplate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.DuplicateCourseTemplateContract;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseListActivity;
import com.zenritec.chatui.discover.courseOnLine.ExhibitedCourseTemplatesActivity;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.concretes.DuplicateCourseTemplatePresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑该课堂模板
 *
 */
public class EditDuplicateTemplateNavActivity extends StapleActivity implements DuplicateCourseTemplateContract.ICourseTemplateView,
    View.OnClickListener{

    /**
     * The layout is shared with course editing. Its confirm button, add-volume entry and pull
     * refresh are switched off in createContentView.
     */
    private ListView lv_volumes;
    private ImageView iv_cover;
    private SwipeRefreshLayout refresh;
    private PopupWindow pw_gatherPhoto;
    /**
     * The temporary cover file is named from the time the activity object is built. The camera
     * writes to it, the crop writer overwrites it, publishing passes it on, and onDestroy deletes
     * it.
     */
    private final File iconFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
    private EditText et_courseName;
    private EditText et_summary;
    private InputMethodManager imm;
    /**
     * This is the camera output target. It is saved in onSaveInstanceState so the camera result
     * can still be cropped after the activity is recreated.
     */
    private Uri uri;
    /**
     * The most recent cover-writing thread. Publishing joins it so iconFile is complete before it
     * is handed to the presenter.
     */
    private Thread coverWriter;
    private CourseOnLineModel course;
    private DuplicateCourseTemplateContract.IDuplicateCourseTemplatePresenter duplicateCourseTemplatePresenter;
    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_edit_course_nav, null);
        lv_volumes = contentView.findViewById(R.id.listview);
        iv_cover = contentView.findViewById(R.id.iv_cover);
        View sure = contentView.findViewById(R.id.sure);
        sure.setVisibility(View.GONE);
        iv_cover.setOnClickListener(this);
        et_courseName = contentView.findViewById(R.id.et_courseName);
        et_summary = contentView.findViewById(R.id.et_summary);
        refresh = contentView.findViewById(R.id.refresh);
        refresh.setMode(SwipeRefreshLayout.Mode.DISABLED);
        refresh.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_orange_light);
        contentView.findViewById(R.id.tv_publish).setOnClickListener(this);
        contentView.findViewById(R.id.back2).setOnClickListener(this);
        contentView.findViewById(R.id.img_back).setOnClickListener(this);
        contentView.findViewById(R.id.tv_addVolume).setVisibility(View.GONE);
        contentView.findViewById(R.id.nav_container_et_courseName).setOnClickListener(this);
        contentView.findViewById(R.id.nav_container_et_summary).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uri is restored before anything else, because the camera result may arrive right
        // after recreation.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        hideSideBar();
        Intent intent = getIntent();
        duplicateCourseTemplatePresenter = new DuplicateCourseTemplatePresenter(this, false, null);
        mPresenter = duplicateCourseTemplatePresenter;
        // The intent must carry a CourseOnLineModel under "course". Its cover is read on the next
        // line, so a missing extra fails here.
        course = (CourseOnLineModel) intent.getSerializableExtra("course");
        ImageLoader.getInstance().displayImage(course.cover, iv_cover,ImageUtils.displayoptions);
        showContent();
        // The photo-source popup is built once here and only shown when the cover is tapped.
        configPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                pw_gatherPhoto.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_publish:
                String courseName = et_courseName.getText().toString();
                String summary = et_summary.getText().toString();
                // The name is checked first, then the summary, so only the first empty field
                // produces a toast.
                if (TextUtils.isEmpty(courseName)) {
                    GlobalToast.showFailureToast(this, "请输入课程名称", Toast.LENGTH_SHORT);
                    return;
                } else if (TextUtils.isEmpty(summary)) {
                    GlobalToast.showFailureToast(this, "请输入课程简介", Toast.LENGTH_SHORT);
                    return;
                }
                // This join blocks the UI thread until the cropped bitmap is fully written. If
                // interrupted, it restores the interrupt flag and publishes anyway.
                if (coverWriter != null) {
                    try {
                        coverWriter.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // iconFile is passed whether or not a new cover was picked, next to course.cover,
                // the existing cover string. The ids go as strings: bookResId through
                // String.valueOf, and id by concatenation.
                duplicateCourseTemplatePresenter.generateCourseTemplate(String.valueOf(course.bookResId), course.cover, iconFile, course.teacherId, course.teacherName, courseName, summary,""+course.id);
                break;
            case R.id.back2:
            case R.id.img_back:
                finish();
                break;
            case R.id.nav_container_et_courseName:
                et_courseName.requestFocus();
                imm = (InputMethodManager) et_courseName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard for the field that just took focus, or hides
                // it if it is already up.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.nav_container_et_summary:
                et_summary.requestFocus();
                imm = (InputMethodManager) et_summary.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    private void configPop(){
        View view = LayoutInflater.from(EditDuplicateTemplateNavActivity.this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = view.findViewById(R.id.listview);
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        tv_hint.setText("请选择图片来源");
        // The popup is 25/36 of the screen width; on a 1080-pixel-wide screen that is
        // Math.round(750.0) = 750 pixels. Its height wraps the three rows.
        pw_gatherPhoto = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_gatherPhoto.setAnimationStyle(R.style.animation_tipdialog);
        pw_gatherPhoto.setOutsideTouchable(true);
        pw_gatherPhoto.setFocusable(true);
        // A transparent background drawable is set together with outside-touchable and focusable,
        // so a tap outside or the back key closes the popup.
        pw_gatherPhoto.setBackgroundDrawable(new ColorDrawable(0));
        final String[] msgs = {"拍照", "相册", "取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return msgs.length;
            }
            @Override
            public Object getItem(int position) {
                // The click handler works from position only, so getItem and getItemId never need
                // real values.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated anew each time without convertView reuse. Each is 5/64 of the
                // screen height, so 1920 pixels gives 150.
                View view = LayoutInflater.from(EditDuplicateTemplateNavActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
                TextView tv_itemView = view.findViewById(R.id.tv_itemView);
                tv_itemView.setText(msgs[position]);
                return view;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the gallery and 0 the camera. Position 2, cancel, matches neither
                // case and only dismisses the popup.
                switch (position) {
                    case 1:
                        toPictureCatch();
                        break;
                    case 0:
                        //拍照
                        uri = Uri.fromFile(iconFile);
                        toPictureToken();
                        break;
                }
                pw_gatherPhoto.dismiss();
            }
        });
    }

    /**
     * 拍摄图片
     */
    private void toPictureToken() {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 marks a camera result. The photo is written to uri, so onActivityResult
        // reads it from there.
        startActivityForResult(toPictureTokenIntent, 1);
    }

    /**
     * 图片库选择
     */
    private void toPictureCatch() {
        Intent toPictureCatchIntent = new Intent(this, GalleryActivity.class);
        // Request code 0 marks a gallery result. The chosen picture is expected as the data Uri of
        // the returned intent.
        startActivityForResult(toPictureCatchIntent, 0);
    }

    /**
     * 系统裁剪
     */
    private void cropImageUri(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        setScropMode(cropIntent);
        // With return-data set, the crop result comes back as a Bitmap under the "data" extra
        // instead of a file. Request code 2 routes it to the crop branch of onActivityResult.
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, 2);
    }

    private void setScropMode(Intent intent) {
        intent.putExtra("crop", "true");
        // These extras ask for a square 1:1 crop scaled to 200 by 200 pixels.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
    }

    private void writeBitmap2Store(final Bitmap bitmap) {
        // Each call replaces the coverWriter reference, so publishing waits only for the most
        // recent write.
        coverWriter = new Thread() {
            @Override
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(iconFile);
                    // The bitmap is stored as JPEG at quality 90, overwriting iconFile. A failure
                    // to open the file is only logged, and the stream is closed in finally.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        coverWriter.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 (gallery) crops the returned Uri. A missing intent or Uri shows a failure
        // toast.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri pictureUri = data.getData();
                if (pictureUri != null) {
                    cropImageUri(pictureUri);
                } else
                    GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
            } else
                GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 (camera) crops the file that the camera wrote to uri.
            cropImageUri(uri);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 (crop) shows the bitmap at once and starts saving it. When the crop
            // returns no intent at all, nothing happens.
            if (data != null) {
                if (data.getExtras() != null) {
                    Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                    if (mBitmap == null) {
                        GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                        return;
                    }
                    iv_cover.setImageBitmap(mBitmap);
                    writeBitmap2Store(mBitmap);
                } else
                    GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera target is kept across recreation; see the restore at the top of onCreate.
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temporary cover file is removed whenever the activity is destroyed, whether or not
        // it was published.
        if (iconFile.exists()) iconFile.delete();
    }

    @Override
    public void onDuplicateCourseTemplateSuccess() {
        showExtraTip("取消", "继续拷贝", "拷贝课堂模板成功,继续拷贝", new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int label) {
                // Label 0 opens CourseListActivity and label 1 opens
                // ExhibitedCourseTemplatesActivity. Neither branch finishes this activity.
                switch (label){
                    case 0:
                        Intent intent = new Intent(EditDuplicateTemplateNavActivity.this, CourseListActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(new Intent(EditDuplicateTemplateNavActivity.this,ExhibitedCourseTemplatesActivity.class));
                        break;
                }
            }
        });
    }
}
