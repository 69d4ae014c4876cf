/*
 * Edits a course remark made of text and up to three images, then submits it through a presenter.
 * newInstance stores the remark model and course id, which onCreate reads back. onViewCreated
 * fills the text box and the image grid from that model. Picked, shot or cropped pictures come
 * back through onActivityResult and are uploaded by the presenter, whose callbacks add the
 * returned URL to imageUrls. When the host activity's save button calls handleSaveBtn, the text
 * and image URLs are packed and committed, and success closes the activity.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.TeacherCourseRemarkContract;
import com.zenritec.chatui.courseGenerator.presentation.model.Image;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.chatui.courseGenerator.presentation.view.adapter.ImageAdapter;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseRemarkActivity;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherCourseRemarkFragment extends RevisedBaseFragment implements TeacherCourseRemarkContract.ITeacherCourseRemarkView, TeacherCourseRemarkActivity.OnSaveBtnListener {


    private RecyclerView rv_images;
    private EmojiEditText et_comment;
    private TeacherCourseRemarkContract.ITeacherCourseRemarkPresenter editCourseRemarkPresenter;
    /**
     * Backing list for imageAdapter: real images plus, while fewer than three are real, one
     * trailing Image(true) entry that acts as the add button; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Image> imageUrls = new ArrayList<>();
    private ImageAdapter imageAdapter;
    /**
     * Request code for PicturePickedActivity, kept apart from the codes 0, 1 and 2 that
     * onActivityResult uses for gallery, camera and crop results.
     */
    private int REQUESTCODE_PICTURE = 10001;
    private List<PickPictureOption> pickPictureOptions;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;

    public static final String TAG = TeacherCourseRemarkFragment.class.getSimpleName();
    /**
     * Single scratch file and its URI, shared by camera capture, cropping and upload; created once
     * per fragment with a timestamp name and deleted after each successful upload, so later
     * captures reuse the same path.
     */
    private File curImageFile;
    private Uri curImageUri;

    private int courseId;
    private TeacherCourseRemarkModel courseRemarkModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must match those written by newInstance; courseRemarkModel is dereferenced
        // without a null check in onViewCreated.
        courseId = getArguments().getInt("courseId");
        courseRemarkModel = (TeacherCourseRemarkModel) getArguments().getSerializable("courseRemarkModel");

        /** 初始化拍照对话框**/
        pickPictureOptions = new ArrayList<>();
        // The numeric codes are what the switch in the option listener in onViewCreated matches: 1
        // starts the camera, 0 the gallery.
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));

        curImageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curImageUri = Uri.fromFile(curImageFile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_edit_course_remark, null);
        rv_images = view.findViewById(R.id.rv_images);
        rv_images.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        et_comment = view.findViewById(R.id.et_msg);
        imageAdapter = new ImageAdapter(getActivity(), imageUrls);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(Image image, int position) {
                // The placeholder entry opens the picture picker; tapping a real image asks for
                // confirmation before deleting it.
                if (image.addImageNav) {
                    startActivityForResult(new Intent(requireActivity(), PicturePickedActivity.class), REQUESTCODE_PICTURE);
                } else {
                    showExtraAlertDialog("取消","确定", "是否删除该图片", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int buttonIdx) {
                            // Button index 1 confirms. With three real images there is no
                            // placeholder, so when removal drops the count from 3 to 2 one is
                            // appended; with fewer images the placeholder already exists and
                            // nothing is added.
                            if(buttonIdx == 1){
                                imageUrls.remove(position);
                                if (getImageUrlsCount() == 2) {
                                    imageUrls.add(new Image(true));
                                }
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }

        });
        rv_images.setAdapter(imageAdapter);
        return view;
    }

    //编码转中文
    public String unicodeToString(String str) {
        StringBuffer string = new StringBuffer();
        //bnvb\u6211\u7684\u5fc3
        String[] hex = str.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);
            // 追加成string
            string.append((char) data);
        }
        return string.toString();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        // mPresenter comes from the base class; the cast requires it to implement
        // ITeacherCourseRemarkPresenter, and onActivityResult and handleSaveBtn both call through
        // this field.
        editCourseRemarkPresenter = (TeacherCourseRemarkContract.ITeacherCourseRemarkPresenter) mPresenter;
        // Stored content is decoded from escapes here; empty content leaves the box empty.
        et_comment.setText(!TextUtils.isEmpty(courseRemarkModel.content)? unicodeToString(courseRemarkModel.content):"");
        List<String> images = courseRemarkModel.images;
        // Server images replace whatever the list holds. The add placeholder is then appended only
        // while fewer than three real images exist, the same rule the delete and upload paths
        // keep.
        if(null!=images&&images.size()>0){
            imageUrls.clear();
            for(int i=0;i<courseRemarkModel.images.size();i++){
                imageUrls.add(new Image(false, courseRemarkModel.images.get(i)));
            }
        }
        if(getImageUrlsCount()<3){
            imageUrls.add(new Image(true));
        }
        imageAdapter.notifyDataSetChanged();
        // The listener sends camera and gallery choices to toShoot or
        // toPickPictureInLocalRepository according to the option code.
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption option, T callBackModel) {
                switch (option.code) {
                    case 1://拍照
                        toShoot(curImageUri);
                        break;
                    case 0://相册
                        toPickPictureInLocalRepository(curImageUri);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * The keys written here are the ones onCreate reads; the model type must be Serializable to go
     * into the Bundle.
     */
    public static TeacherCourseRemarkFragment newInstance(TeacherCourseRemarkModel courseRemarkModel, int courseId){
        TeacherCourseRemarkFragment newFragment = new TeacherCourseRemarkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseRemarkModel", courseRemarkModel);
        bundle.putInt("courseId", courseId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onStartUploadingImage() {
        displayLoadingIndicator();
    }

    @Override
    public void onUploadImageSuccess(String remoteImageFileUrl) {
        dismissLoadingIndicator();
        // A new upload goes to the front so the placeholder stays last. With two images and the
        // placeholder, the list becomes three images plus the placeholder; the count is 3, so the
        // last element, the placeholder, is removed.
        imageUrls.add(0, new Image(false, remoteImageFileUrl));
        // The scratch file is deleted even when the upload came from PicturePickedActivity, whose
        // uploaded file is a different path.
        if (curImageFile.exists()) {
            curImageFile.delete();
        }
        if (getImageUrlsCount() >= 3) {
            imageUrls.remove(imageUrls.size() - 1);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 到本地照片库选择照片
     **/
    private void toPickPictureInLocalRepository(Uri curImageUri) {
        // The URI argument is not used; the gallery result comes back as data.getData() under
        // request code 0.
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    /**
     * 到相机拍摄照片
     **/
    private void toShoot(Uri curImageUri) {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write to the scratch file, so the code 1 result needs no
        // data from the intent.
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, curImageUri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PicturePickedActivity returns a file path in the "result" extra, which is uploaded
        // directly without cropping; the return keeps the later branches from running.
        if (requestCode == REQUESTCODE_PICTURE && resultCode == Activity.RESULT_OK) {
            String picPath = data.getStringExtra("result");
            if (!TextUtils.isEmpty(picPath)) {
                editCourseRemarkPresenter.uploadImage(new File(picPath));
            } else {
                GlobalToast.showFailureToast(requireActivity(), "操作失败");
            }
            return;
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Uri uri = data.getData();
                if (null != uri) {
                    _cropImage(uri);
                } else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            _cropImage(curImageUri);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != curImageUri) {
            editCourseRemarkPresenter.uploadImage(curImageFile);
        }
    }

    private void _cropImage(Uri source) {
        // Asks a crop activity for a 300 by 300 square JPEG written to curImageUri instead of
        // returned as bitmap data, which is why the code 2 result uploads curImageFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, curImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void handleSaveBtn() {
        StringBuffer stringBuffer = new StringBuffer();
        // Each real image URL is wrapped in quotes and followed by a comma; placeholders are
        // skipped.
        for (int i = 0; i < imageUrls.size(); i++) {
            Image remoteUrl = imageUrls.get(i);
            if (!remoteUrl.addImageNav) {
                stringBuffer.append("\""+ remoteUrl.imageUrl + "\",");
            }
        }
        String content = et_comment.getText().toString();
        // Empty text stops the save with a toast before anything is sent.
        if(TextUtils.isEmpty(content)){
            GlobalToast.showFailureToast(getActivity(), "请输入内容");
            return;
        }
        String images = stringBuffer.toString();
        if(!TextUtils.isEmpty(images)){
            // Drops the last comma and wraps the list: URLs a and b give "a","b", then ["a","b"];
            // no images give [].
            images = "["+ images.substring(0, images.length()-1) +"]";
        }else{
            images = "[]";
        }
        // The teacher id comes from the global logged-in user, and the remark id from the model
        // passed to newInstance.
        editCourseRemarkPresenter.commitRemark(content, images, String.valueOf(QuasaraApplication.user.teacher.id), String.valueOf(courseId), courseRemarkModel.id);
    }
    /**
     * Counts only real images, so the three-image checks do not depend on whether the placeholder
     * is present.
     */
    private int getImageUrlsCount(){
        int count = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!imageUrls.get(i).addImageNav) count+=1;
        }
        return count;
    }

    @Override
    public void onUploadImageFail(int errorMsg) {
        dismissLoadingIndicator();
        displayFailIndicator(errorMsg);
    }

    @Override
    public void onStartCommitRemark() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onCommitRemarkSuccess(TeacherCourseRemarkModel courseRemarkModel) {
        dismissLoadingIndicator();
        // Success closes the host activity instead of refreshing this view.
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "保存成功");
    }

    @Override
    public void onCommitRemarkFail(int errorMsg) {
        dismissLoadingIndicator();
        displayFailIndicator(errorMsg);
    }

}
