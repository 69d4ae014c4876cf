/*
 * Shows an editable detail screen for one class, either creating a new one or changing an existing
 * one passed in the "data" extra. onCreate fills the views from that model, or builds a fresh
 * model carrying the current teacher when no extra is given. Live status, play platform and
 * subject live in LiveData on ClassInfoHelper, and observers mirror them into the views. Each
 * field is edited in a child activity started for a request code, and onActivityResult writes the
 * returned value back. The OK button validates the input and then calls the helper's create, save
 * or saveWithOutUploadPic; the saveSuccess, createSuccess and deleteSuccess overrides set the
 * result and close the screen.
 */
package com.zenritec.preparelesson.classlist.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.data.network.model.ClassListModel;
import com.data.network.model.SaveClassModel;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.utils.QuasaraFielUtil;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.preparelesson.classlist.logical.ClassInfoHelper;
import com.zenritec.preparelesson.classlist.model.ClassSubjectVO;
import com.zenritec.preparelesson.classlist.model.CoursePlayPlatform;
import com.zenritec.preparelesson.classprofile.CoursePlayPlatformActivity;
import com.zenritec.preparelesson.classprofile.EditClassTagActivity;
import com.zenritec.utils.PackageCheckedUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewClassInfoActivity extends IClassInfoActivity implements IHeaderLayout, DataBindingOnClick {

    /**
     * Built with this activity; its isLive, coursePlayPlatform and subject LiveData are the single
     * source for those three values, read both by the observers and by the OK handler.
     */
    private ClassInfoHelper mHelper = new ClassInfoHelper(this);
    /**
     * The class being shown: the passed-in model in edit mode or a new one in create mode; result
     * handlers mutate it and it is returned to the caller on save or delete.
     */
    private PrepareLessonResultModel course;
    private SwitchCompat scIsLive;
    private TextView tvClasstitle;
    private TextView tvClassdetail;
    private ImageView ivCover;
    private TextView tvCategory;
    private RecyclerView rvTag;
    /**
     * Share popup, created on the first showWindow call and reused afterwards.
     */
    private PopupWindow mWindow;

    /**
     * Created empty in onCreate and deleted in onDestroy if still zero bytes.
     */
    private File destinationFile;

    /**
     * True only when no "data" extra arrived; it decides whether OK calls create or one of the
     * save methods.
     */
    private boolean isCreate = false;//新建操作还是修改操作的标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_classinfo_activity);
        // The helper is handed to the base class here, before any helper setter below runs.
        addInSuperFunctionList4Aborted(mHelper);
        scIsLive = findViewById(R.id.sc_isLive);
        // Returning true consumes every touch, so the switch never toggles itself; a finger lift
        // only asks the helper to flip live status, and the visible checked state changes solely
        // through the isLive observer.
        scIsLive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHelper.switchLiveStatus();
                }
                return true;
            }
        });
        tvClasstitle = findViewById(R.id.tv_classtitle);
        tvClassdetail = findViewById(R.id.tv_classdetail);
        tvCategory = findViewById(R.id.tv_category);
        ivCover = findViewById(R.id.iv_cover);
        rvTag = findViewById(R.id.rv_tag);
        rvTag.setHasFixedSize(true);
        // Row direction with start justification lays tags out left to right, wrapping onto new
        // lines as width runs out.
        final FlexboxLayoutManager flexboxLayoutManager =
                new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvTag.setLayoutManager(flexboxLayoutManager);

        // A missing extra means create mode; a present one means edit mode.
        course = (PrepareLessonResultModel) getIntent().getSerializableExtra("data");
        if (course != null){//修改
            // Null text becomes empty and stored text is trimmed, so the later isEmpty check on
            // the title sees no stray spaces.
            tvClasstitle.setText(course.service_className == null ? "" : course.service_className.trim());
            tvClassdetail.setText(course.service_summary == null ? "" : course.service_summary.trim());
            ImageLoader.getInstance().displayImage(course.service_cover, ivCover, ImageUtils.displayoptions);

            // With no labels a one-item placeholder list is shown; it is not stored in
            // course.labels, so the OK handler still sends an empty category string.
            if (course.labels != null && !course.labels.isEmpty()) {
                rvTag.setAdapter(new ClassInfoTagAdapter(course.labels));
            } else {
                List<ClassListModel.Label> temp = new ArrayList<>(1);
                temp.add(new ClassListModel.Label("暂无标签"));
                rvTag.setAdapter(new ClassInfoTagAdapter(temp));
            }
        } else {//创建
            // In create mode the teacher id is turned into a string by concatenation, e.g. id 42
            // becomes "42".
            isCreate = true;
            course = new PrepareLessonResultModel();
            course.service_teacherId = QuasaraApplication.user.teacher.id + "";
            course.service_teacherName = QuasaraApplication.user.teacher.name;
        }

        //预设修改后得到的相片文件源
        destinationFile = new File(QuasaraFielUtil.getExternalPublicFolder(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        // The file name is the current time in milliseconds plus ".jpg"; createNewFile returns
        // false if the file already exists, and an IOException is only printed, so onCreate
        // carries on either way.
        try {
            boolean createRet = destinationFile.createNewFile();
            System.out.println(createRet);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These setters run before the observers are registered; LiveData hands its latest value
        // to an observer once it becomes active, so the views pick up these starting values.
        boolean isLive = getIntent().getBooleanExtra("isLive",false);
        mHelper.setCourseLiveStatus(isLive);

        Serializable serializable = getIntent().getSerializableExtra("subject");
        // instanceof already rejects null; any other type leaves the subject null, which blocks OK
        // until a subject is picked.
        if (serializable != null && (serializable instanceof ClassSubjectVO)){
            mHelper.setCourseSubject((ClassSubjectVO) serializable);
        } else {
            mHelper.setCourseSubject(null);
        }

        // Defaults to false, so without the extra the platform starts as all.
        boolean hasOnlyVisualPlatform = getIntent().getBooleanExtra("visualPlatformOnly", false);
        mHelper.setCoursePlayPlatform(hasOnlyVisualPlatform ? CoursePlayPlatform.visual : CoursePlayPlatform.all);

        final TextView tvPlatform = findViewById(R.id.tv_play_platform);


        mHelper.isLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLive) {
                // A null value shows the switch unchecked.
                scIsLive.setChecked(isLive != null && isLive);
            }
        });

        mHelper.coursePlayPlatform.observe(this, new Observer<CoursePlayPlatform>() {
            @Override
            public void onChanged(@Nullable CoursePlayPlatform coursePlayPlatform) {
                // Null is ignored and any value other than all or visual leaves the previous label
                // in place.
                if (coursePlayPlatform == null){
                    return;
                }
                if (coursePlayPlatform == CoursePlayPlatform.all){
                    tvPlatform.setText("全平台");
                } else if (coursePlayPlatform == CoursePlayPlatform.visual){
                    tvPlatform.setText("可视化终端");
                }
            }
        });

        mHelper.subject.observe(this, new Observer<ClassSubjectVO>() {
            @Override
            public void onChanged(@Nullable ClassSubjectVO classSubjectVO) {
                // A subject with an empty name leaves the earlier category text unchanged.
                if (classSubjectVO != null && !TextUtils.isEmpty(classSubjectVO.getName())){
                    tvCategory.setText(classSubjectVO.getName());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an empty file is removed, so a file that received data survives the activity.
        if (destinationFile != null && destinationFile.exists() && destinationFile.length() == 0) {
            destinationFile.delete();
        }
    }

    @Override
    public String showTitle() {
        return "课堂详情";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        NewClassInfoActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; request codes pair with the launches in bindingOnClick: 0
        // title, 1 summary, 2 tags, 5 cover, 6 platform, 8 subject.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Title and summary are kept only in the TextViews and are read back from
                    // there when OK is pressed.
                    tvClasstitle.setText(data.getStringExtra("data"));
                    break;
                case 1:
                    tvClassdetail.setText(data.getStringExtra("data"));
                    break;
                case 2:
                    // The returned list replaces course.labels, which the OK handler joins into
                    // the category string.
                    course.labels = (List<ClassListModel.Label>) data.getSerializableExtra("data");
                    rvTag.setAdapter(new ClassInfoTagAdapter(course.labels));
                    break;
                case 5:
                    // The picker's "result" string becomes the cover; whether it starts with
                    // "http" later decides whether the edit save uploads a file.
                    course.service_cover = data.getStringExtra("result");
                    Glide.with(this).load(course.service_cover).into(ivCover);
                    break;
                case 6:
                    if (data != null){
                        try {
                            // Any exception from reading or casting the extra is printed and the
                            // platform stays as it was.
                            CoursePlayPlatform platform = (CoursePlayPlatform) data.getSerializableExtra("platform");
                            mHelper.setCoursePlayPlatform(platform);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 8:
                    // A missing id falls back to 0.
                    mHelper.setCourseSubject(new ClassSubjectVO(data.getIntExtra("id", 0), data.getStringExtra("name")));
                    break;
            }
        }
    }

    @Override
    public void saveSuccess(SaveClassModel model) {
        // Server values overwrite the local model so the caller receives the saved title, summary
        // and cover with result code 1000.
        course.service_cover = model.cover;
        course.service_className = model.className;
        course.service_summary = model.summary;
        setResult(1000, new Intent().putExtra("course", course));
        NewClassInfoActivity.this.finish();
    }

    @Override
    public void createSuccess(PrepareLessonResultModel prepareLessonResultModel) {
        // After a create, the new class is opened in PrepareLessonsMainActivity with operate 1
        // instead of returning a result to the caller.
        Intent intent = new Intent(this, PrepareLessonsMainActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("data", prepareLessonResultModel);
        intent.putExtras(data);
        intent.putExtra("operate", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cover: {
                Intent intent = new Intent(this, PicturePickedActivity.class);
                startActivityForResult(intent, 5);
                break;
            }
            case R.id.iv_cancle:
                NewClassInfoActivity.this.finish();
                break;
            case R.id.tv_ok: {
                String classtitle = tvClasstitle.getText().toString();
                String classdetail = tvClassdetail.getText().toString();
                String category = "";
                // Labels are joined with commas and the trailing one is cut off, e.g. A, B, C
                // gives "A,B,C,", then "A,B,C"; null or empty labels give "".
                if (course.labels != null && !course.labels.isEmpty()){
                    StringBuilder sb = new StringBuilder();
                    for (ClassListModel.Label l : course.labels) {
                        sb.append(l.labelName + ",");
                    }
                    category = sb.substring(0, sb.length() - 1);
                }

                // Only the title and the subject are required; summary, tags and cover may be
                // empty.
                if (classtitle.isEmpty()) {
                    GlobalToast.showFailureToast(this, "课堂名称", Toast.LENGTH_SHORT);
                    return;
                }

                // This local only shadows the field and points to the same helper.
                ClassInfoHelper mHelper = this.mHelper;
                if (mHelper.subject.getValue() == null) {
                    GlobalToast.showFailureToast(this, "请选择科目", Toast.LENGTH_SHORT);
                    return;
                }

                // Three paths follow: create, edit keeping a remote cover, and edit uploading a
                // local cover.
                if (isCreate) {
                    File uploadFile = null;
                    // No cover means no file, so nothing is uploaded.
                    if (course.service_cover == null || course.service_cover.isEmpty()){
                        uploadFile = null;
                    } else {
                        uploadFile = new File(course.service_cover);
                    }
                    // The upload key is "fd" plus the current milliseconds plus ".jpg", e.g. 123
                    // gives "fd123.jpg".
                    String picKey = "fd" + System.currentTimeMillis() + ".jpg";
                    Boolean isLive = this.mHelper.isLive.getValue();
                    CoursePlayPlatform platform = this.mHelper.coursePlayPlatform.getValue();
                    // visual maps to true; all or a null platform map to false.
                    boolean hasVisualPlatformOnly = false;
                    if (platform != null) {
                        if (platform == CoursePlayPlatform.all){
                            hasVisualPlatformOnly = false;
                        } else if (platform == CoursePlayPlatform.visual){
                            hasVisualPlatformOnly = true;
                        }
                    }
                    ClassSubjectVO subject = this.mHelper.subject.getValue();
                    if (subject == null) {
                        GlobalToast.showFailureToast(this, "请选择科目");
                        return;
                    }
                    int subjectId = subject.getId();
                    // A null live value is sent as false.
                    this.mHelper.create(
                            course.service_cover
                            , picKey, uploadFile, classtitle, classdetail, category, "0",
                            isLive != null && isLive, hasVisualPlatformOnly, subjectId);
                } else {
                    // A cover already starting with "http" is taken as uploaded, so the class is
                    // saved with its URL and no file, and the method returns early.
                    if (course.service_cover != null && course.service_cover.startsWith("http")) {
                        Boolean isLive = this.mHelper.isLive.getValue();
                        CoursePlayPlatform platform = this.mHelper.coursePlayPlatform.getValue();
                        boolean hasVisualPlatformOnly = false;
                        if (platform != null) {
                            if (platform == CoursePlayPlatform.all){
                                hasVisualPlatformOnly = false;
                            } else if (platform == CoursePlayPlatform.visual){
                                hasVisualPlatformOnly = true;
                            }
                        }
                        ClassSubjectVO subject = this.mHelper.subject.getValue();

                        if (subject == null) {
                            GlobalToast.showFailureToast(this, "请选择科目");
                            return;
                        }
                        int subjectId = subject.getId();
                        this.mHelper.saveWithOutUploadPic(course.service_id, course.service_cover, classtitle, classdetail, category, "0", isLive != null && isLive, hasVisualPlatformOnly, subjectId);
                        return;
                    }
                    // Otherwise the cover is treated as a local file path and uploaded under a
                    // fresh key along with the edit.
                    File uploadFile = null;
                    if (course.service_cover == null || course.service_cover.isEmpty()){
                        uploadFile = null;
                    } else {
                        uploadFile = new File(course.service_cover);
                    }
                    String picKey = "fd" + System.currentTimeMillis() + ".jpg";
                    Boolean isLive = this.mHelper.isLive.getValue();
                    CoursePlayPlatform platform = this.mHelper.coursePlayPlatform.getValue();
                    boolean hasVisualPlatformOnly = false;
                    if (platform != null) {
                        if (platform == CoursePlayPlatform.all){
                            hasVisualPlatformOnly = false;
                        } else if (platform == CoursePlayPlatform.visual){
                            hasVisualPlatformOnly = true;
                        }
                    }
                    ClassSubjectVO subject = this.mHelper.subject.getValue();
                    if (subject == null) {
                        GlobalToast.showFailureToast(this, "请选择科目");
                        return;
                    }
                    int subjectId = subject.getId();
                    // Edits are addressed by course.service_id.
                    this.mHelper.save(course.service_id, course.service_cover, picKey, uploadFile, classtitle, classdetail, category, "0", isLive != null && isLive, hasVisualPlatformOnly, subjectId);
                }
                break;
            }
            case R.id.rl_classtitle: {
                String title = tvClasstitle.getText().toString();
                // The editor gets the current text, a fileType index and a header title; result
                // code 0 routes the edited text back to the title view.
                Intent intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("data", title);
                intent.putExtra("fileType", 0);
                intent.putExtra("title", "课堂名称");
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.rl_classdetail: {
                String detail = tvClassdetail.getText().toString();
                // Same editor as the title, but fileType 1 and result code 1 send the text to the
                // summary view.
                Intent intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("data", detail);
                intent.putExtra("fileType", 1);
                intent.putExtra("title", "课堂简介");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.rl_category: {
                // The chosen subject comes back as "id" and "name" extras under code 8.
                Intent intent = new Intent(this, ClassCategoryActivity.class);
                startActivityForResult(intent, 8);
                break;
            }
            case R.id.rl_tag: {
                Intent intent = new Intent(this, EditClassTagActivity.class);
                Bundle data = new Bundle();
                // The current labels, possibly null, are passed so the tag editor starts from
                // them.
                data.putSerializable("data", (Serializable) course.labels);
                intent.putExtras(data);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.rl_shareclass: {
                showWindow();
                break;
            }
            case R.id.rl_course_platform:{
                Intent data = new Intent(this, CoursePlayPlatformActivity.class);
                // The current platform is passed so the chooser can start from it.
                data.putExtra("platform", mHelper.coursePlayPlatform.getValue());
                startActivityForResult(data, 6);
                break;
            }
            case R.id.rl_del: {
                // Deletion runs only when the dialog reports action id 1; dismissing does nothing.
                tip("取消", "确定", "是否确认删除课程?", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int id) {
                        if (id == 1) {
                            mHelper.delete(NewClassInfoActivity.this.course);
                        }
                    }
                });
                break;
            }

        }
    }

    private void showWindow() {
        // Popup setup and its dismiss and cancel handlers happen once; later calls reuse the same
        // window.
        if (mWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_classlist, null);
            mWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
            // A background drawable is set together with outside-touchable and focusable, so the
            // popup can be dismissed by touching outside it.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimming applied at the end of showWindow, whichever way the popup
                    // is closed.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    mWindow.dismiss();
                }
            });
        }
        // The share link is rebuilt on every call from the class id and the current user's id.
        String url = QuasaraApplication.DOMIAN + "wechat/h5/article/getArticleByClass" + "?classRoomId=" + course.service_id + "&memberId=" + QuasaraApplication.user.getId();//获取连接
        final Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
        //朋友圈
        ((TextView) mWindow.getContentView().findViewById(R.id.tv_wxzone)).setText("朋友圈");
        //好友
        ((TextView) mWindow.getContentView().findViewById(R.id.tv_wxfriend)).setText("好友");
        // Listeners are reattached on every show so they use this call's link and thumbnail.
        mWindow.getContentView().findViewById(R.id.tv_wxzone).setOnClickListener(new View.OnClickListener() {//朋友圈
            @Override
            public void onClick(View v) {
                // Without the required app installed a failure toast is shown and the popup stays
                // open.
                if (!PackageCheckedUtils.isWeixinAvilible()) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);
                    return;
                }
                //分享
                try {
                    // The two share buttons differ only in the third argument, 1 here and 0 for
                    // the other button.
                    WechatShareUtil.shareWebPage(thumb, url, 1, "课程分享", course.name);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                }
                // The popup closes after the share attempt, whether it succeeded or threw.
                mWindow.dismiss();
            }
        });

        mWindow.getContentView().findViewById(R.id.tv_wxfriend).setOnClickListener(new View.OnClickListener() {//好友
            @Override
            public void onClick(View v) {
                if (!PackageCheckedUtils.isWeixinAvilible()) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);
                    return;
                }
                //分享
                try {
                    // Same flow as the other button, with 0 as the third argument.
                    WechatShareUtil.shareWebPage(thumb, url, 0, "课程分享", course.name);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                }
                mWindow.dismiss();
            }
        });
        // The popup is placed at the bottom of the window that holds the summary view.
        mWindow.showAtLocation(tvClassdetail, Gravity.BOTTOM, 0, 0);

        // The activity window is dimmed to 0.8 alpha while the popup shows and set back to 1 in
        // the dismiss listener.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
    }

    @Override
    public void deleteSuccess() {
        // Result code 1001 with the course tells the caller which class was deleted.
        GlobalToast.showSuccessToast(this, "删除成功", Toast.LENGTH_SHORT);
        setResult(1001,new Intent().putExtra("course",course));
        NewClassInfoActivity.this.finish();

    }
}
