/*
 * Screen for creating, editing, deleting and sharing one classroom entry, held in the shared
 * `course` model. onCreate reads a serialized model from the "data" extra; if there is none, the
 * screen switches to create mode with an empty model. The title and summary are edited in
 * EditTextActivity and come back through onActivityResult on request codes 0 and 1. The cover is
 * picked through PickPictureHelper and then cropped in place on request code 4. Save and delete
 * hand the field values to the helper, and the IClassInfoView callbacks below report the outcome
 * to the caller and close the screen.
 */
package com.zenritec.preparelesson.parentclasslist.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.data.network.model.SaveClassModel;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.databinding.ParentclassinfoActivityBinding;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.preparelesson.classlist.view.EditTextActivity;
import com.zenritec.preparelesson.parentclasslist.logical.IParentClassInfoHelper;
import com.zenritec.preparelesson.parentclasslist.logical.ParentClassInfoHelper;
import com.zenritec.utils.PackageCheckedUtils;
import com.zenritec.utils.PickPictureHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ParentClassInfoActivity extends IParentClassInfoActivity implements IHeaderLayout,
        DataBindingOnClick {

    /**
     * Generated binding for parentclassinfo_activity; it is assigned in onCreate, and every
     * handler below reads the views through it.
     */
    private ParentclassinfoActivityBinding binding;
    /**
     * Built at field initialization with this activity as its view, so the helper exists before
     * onCreate runs.
     */
    private IParentClassInfoHelper mHelper = new ParentClassInfoHelper(this);
    /**
     * Model being edited. It is never null after onCreate: it holds either the passed-in model or
     * a fresh one. The picker callback and saveSuccess write into it.
     */
    private PrepareLessonResultModel course;
    /**
     * True only when no "data" extra arrived. It makes the save button call create instead of
     * save.
     */
    private boolean isCreate = false;
    private PickPictureHelper mPickPictureHelper;
    /**
     * Share popup; built on the first showWindow call and reused after that.
     */
    private PopupWindow mWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.parentclassinfo_activity);
        addInSuperFunctionList4Aborted(mHelper);
        binding.setIheader(this);
        binding.setOnClickListener(this);
        mPickPictureHelper = new PickPictureHelper(this);
        Intent intent = getIntent();
        {
            // A missing or null extra means a new classroom is being created.
            PrepareLessonResultModel temp = (PrepareLessonResultModel) intent.getSerializableExtra
                    ("data");
            this.course = temp;
            if (temp != null) {
                // A null name or summary shows as empty text; non-null values are trimmed.
                binding.tvClasstitle.setText(temp.service_className == null ? "" : temp
                        .service_className.trim());
                binding.tvClassdetail.setText(temp.service_summary == null ? "" : temp
                        .service_summary.trim());
                ImageLoader.getInstance().displayImage(temp.service_cover, binding.ivCover,
                        ImageUtils.displayoptions);
            } else {
                isCreate = true;
                this.course = new PrepareLessonResultModel();
            }
        }
        mPickPictureHelper.setResultListener(new PickPictureHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                course.service_cover = url;
                zoom(url);
            }
        });

    }

    /**
     * Sends the picked file to the system crop action. The input and output are the same file, so
     * the cropped image overwrites the original, and return-data false means the result is read
     * from that file rather than from the returned intent. Request code 4 matches the branch in
     * onActivityResult.
     */
    private void zoom(String path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse("file:///" + path), "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 3);// 裁剪框比例
        intent.putExtra("aspectY", 4);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file:///" + path));
        startActivityForResult(intent, 4);
    }

    @Override
    public String showTitle() {
        return "课堂详情";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the picker first, whatever its request code, before this screen
        // checks its own codes.
        mPickPictureHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // EditTextActivity returns the edited text in its "data" extra, and request
                    // code 0 pairs with the title editor.
                    binding.tvClasstitle.setText(data.getStringExtra("data"));
                    break;
                case 1:
                    binding.tvClassdetail.setText(data.getStringExtra("data"));
                    break;
                case 4:
                    ImageLoader.getInstance().displayImage("file://" + course.service_cover, binding
                            .ivCover, ImageUtils.displayoptions);
                    break;
            }
        }
    }

    @Override
    public void bindingOnClick(View v) {

        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.share:
                showWindow();
                break;
            case R.id.save:
                // The title is required and the summary may be empty. An empty title shows a
                // failure toast and nothing is sent to the helper.
                String title = binding.tvClasstitle.getText().toString();
                String detail = binding.tvClassdetail.getText().toString();
                if (title.isEmpty()) {
                    GlobalToast.showFailureToast(this, "课堂名称", Toast.LENGTH_SHORT);
                } else {
                    if (isCreate) {
                        File file = null;
                        // With no cover path, create is called with a null file.
                        if (course.service_cover != null && !course.service_cover.isEmpty()) {//有照片
                            file = new File(course.service_cover);
                        }
                        // The upload key is made from the current time in milliseconds, e.g.
                        // 1234567890123 gives "fd1234567890123.jpg".
                        String picKey = "fd" + System.currentTimeMillis() + ".jpg";
                        mHelper.create(course.service_cover, picKey, file, title, detail);
                    } else {
                        //封面为本地图片时先上传图片，否则直接保存
                        if (course.service_cover == null || course.service_cover.isEmpty() || course.service_cover.startsWith
                                ("http")) {
                            mHelper.saveWithOutUploadPic(course.service_id, course.service_cover,
                                    title, detail, "" + course.categoryId);
                        } else {
                            File file = null;
                            if (course.service_cover != null && !course.service_cover.isEmpty()) {//有照片
                                file = new File(course.service_cover);
                            }
                            String picKey = "fd" + System.currentTimeMillis() + ".jpg";
                            mHelper.save(course.service_id, course.service_cover, picKey, file, title,
                                    detail, "" + course.categoryId);
                        }
                    }

                }
                break;
            case R.id.tv_classtitle:
                // The editor gets the current text, fileType 0 and a heading. Request code 0
                // routes its result back to the title view.
                startActivityForResult(new Intent(this, EditTextActivity.class).putExtra("data",
                        binding.tvClasstitle.getText().toString()).putExtra("fileType", 0).putExtra("title", "课堂名称"), 0);
                break;
            case R.id.tv_classdetail:
                // Same as the title editor, but with fileType 1 and request code 1, which lead
                // back to the summary view.
                startActivityForResult(new Intent(this, EditTextActivity.class).putExtra("data",
                        binding.tvClassdetail.getText().toString()).putExtra("fileType", 1).putExtra("title", "课堂简介"), 1);
                break;
            case R.id.ll_add:
                // Opens the picker anchored at the tapped view; the chosen image arrives through
                // the onResult listener set in onCreate.
                mPickPictureHelper.show(v);
                break;
            case R.id.ll_del:
                // Asks for confirmation before deleting. Dismissing the dialog does nothing.
                tip("取消", "确定", "是否确认删除课程?", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label) {
                        switch (label) {
                            // Only label 1 deletes the course; any other label is ignored.
                            case 1: {
                                mHelper.delete(course);
                            }
                            break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void saveSuccess(SaveClassModel model) {
        GlobalToast.showSuccessToast(this, "修改成功");
        course.service_cover = model.cover;
        course.service_className = model.className;
        course.service_summary = model.summary;
        course.categoryId = model.categoryId;
        course.categoryName = model.categoryName;
        setResult(1000, new Intent().putExtra("course", course));
        finish();
    }

    @Override
    public void createSuccess(PrepareLessonResultModel m) {
        Intent intent = new Intent(this, PrepareLessonsMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", m);
        intent.putExtras(bundle);
        intent.putExtra("operate", 0);
        startActivity(intent);
        finish();
    }


    private void showWindow() {
        // The popup and its cancel button are set up only once; the labels, URL and share
        // listeners below are set again on every call.
        if (mWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_classlist, null);
            mWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal restores the window alpha to 1, which undoes the 0.8 dim
                    // applied when the popup is shown.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });

            popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindow.dismiss();
                }
            });
        }

        // Rebuilt on each call from the current service_id and user id; the share listeners below
        // capture this value.
        final String url = QuasaraApplication.DOMIAN + "wechat/h5/article/getArticleByClass?classRoomId=" + course
                .service_id + "&memberId=" + QuasaraApplication.user.getId();
        // Thumbnail for the shared page, decoded from the blank drawable.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
        ((TextView) mWindow.getContentView().findViewById(R.id.friend)).setText("朋友圈");
        ((TextView) mWindow.getContentView().findViewById(R.id.wechat)).setText("好友");

        // The friend view, labelled for Moments, passes 1 to shareWebPage; the wechat view,
        // labelled for contacts, passes 0.
        mWindow.getContentView().findViewById(R.id.friend).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // If WeChat is missing, the method returns before dismissing, so the popup stays
                // open behind the toast.
                if (!PackageCheckedUtils.isWeixinAvilible()) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast
                            .LENGTH_SHORT);
                    return;
                }
                // A share that throws only shows a toast; the popup is dismissed in both cases.
                try {
                    WechatShareUtil.shareWebPage(bitmap, url, 1, "课程分享", course.name);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                }
                mWindow.dismiss();
            }
        });
        mWindow.getContentView().findViewById(R.id.wechat).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PackageCheckedUtils.isWeixinAvilible()) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast
                            .LENGTH_SHORT);
                    return;
                }

                try {
                    WechatShareUtil.shareWebPage(bitmap, url, 0, "课程分享", course.name);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                }
                mWindow.dismiss();
            }
        });
        // Shown at the bottom of the window that holds tvClassdetail; the activity window is then
        // dimmed to alpha 0.8 until dismissal.
        mWindow.showAtLocation(binding.tvClassdetail, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void deleteSuccess() {
        // Confirms the delete, returns the deleted course under "course" with result code 1001,
        // and closes the screen.
        GlobalToast.showSuccessToast(this, "删除成功", Toast.LENGTH_SHORT);
        setResult(1001, new Intent().putExtra("course", course));
        finish();
    }
}
