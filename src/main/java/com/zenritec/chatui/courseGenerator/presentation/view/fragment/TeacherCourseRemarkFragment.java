/*
 * Hosts a screen where a teacher edits a remark for a course: a text field plus a grid of up to
 * three images, shown with a trailing "add" tile while there are fewer than three. Tapping the add
 * tile opens a picker activity, and the returned file is uploaded through the presenter; a gallery
 * or camera pick goes through a crop step that writes to the shared curImageFile before upload.
 * Upload callbacks insert the remote URL into imageUrls and keep the add tile in step with the
 * count. When the save button fires, the text and image URLs are packed into strings and committed
 * through the presenter.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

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
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.courseGenerator.presentation.contract.TeacherCourseRemarkContract;
import com.zenritec.chatui.courseGenerator.presentation.model.Image;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.TeacherCourseRemarkActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.adapter.ImageAdapter;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherCourseRemarkFragment extends RevisedBaseFragment implements TeacherCourseRemarkContract.ITeacherCourseRemarkView, TeacherCourseRemarkActivity.OnSaveBtnListener {

    public final static String TAG = TeacherCourseRemarkFragment.class.getSimpleName();

    /**
     * Read from the fragment arguments in onCreate; only its id is used, as part of the commit.
     */
    private CourseScheduleContract.CourseScheduleModel course;
    private EmojiEditText et_comment;
    private List<PickPictureOption> options;
    /**
     * Backing list shared with ImageAdapter; entries with addImageNav set are the placeholder
     * "add" tile, the others are uploaded image URLs.
     */
    private List<Image> imageUrls = new ArrayList<>();

    /**
     * Single scratch file, named by a millisecond timestamp in onCreate, that is reused for every
     * camera shot and crop result; it is deleted after each successful upload.
     */
    private File curImageFile;
    private Uri curImageUri;

    private RecyclerView rv_images;
    private ImageAdapter imageAdapter;

    private TeacherCourseRemarkContract.ITeacherCourseRemarkPresenter editCourseRemarkPresenter;

    private TeacherCourseRemarkModel courseRemarkModel;

    private FetchPhotoOptionWindow fetchPhotoOptionWindow;

    /**
     * Distinct from request codes 0, 1 and 2, which onActivityResult uses for the gallery, camera
     * and crop results.
     */
    private int REQUESTCODE_PICTURE = 10001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments must be put by newInstance; otherwise getArguments() can be null and
        // these casts fail before the view exists.
        course = (CourseScheduleContract.CourseScheduleModel) getArguments().getSerializable("course");
        courseRemarkModel = (TeacherCourseRemarkModel) getArguments().getSerializable("courseRemarkModel");

        options = new ArrayList<>();
        // The numeric codes, not the labels, decide the action in onPickOption: 1 starts the
        // camera and 0 starts the gallery.
        options.add(new PickPictureOption("拍照", 1));
        options.add(new PickPictureOption("相册", 0));

        curImageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        // Camera and crop both write to this URI, so a file-scheme URI for curImageFile ties their
        // output to the file that is later uploaded.
        curImageUri = Uri.fromFile(curImageFile);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_course_remark, null);
        rv_images = view.findViewById(R.id.rv_images);
        // Two columns, so three images plus the add tile fill two rows.
        rv_images.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        et_comment = view.findViewById(R.id.et_comment);
        imageAdapter = new ImageAdapter(getActivity(), imageUrls);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final Image image, final int position) {
                // The add tile starts the picker; any real image asks for confirmation before
                // removal.
                if (image.addImageNav) {
                    startActivityForResult(new Intent(requireActivity(), PicturePickedActivity.class), REQUESTCODE_PICTURE);
                } else {
                    showExtraAlertDialog("取消", "确定", "是否删除该图片", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int label) {
                            // Label 1 is treated as confirmation; any other label leaves the list
                            // unchanged.
                            if ((label == 1)) {
                                imageUrls.remove(position);
                                // A count of 2 after removal means there were three images and no
                                // add tile, so the tile is restored; with fewer images the tile is
                                // already present.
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

    public String unicodeToString(String str) {
        StringBuffer string = new StringBuffer();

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

        // Cast from the base fragment's presenter field; all uploads and commits go through this
        // reference.
        editCourseRemarkPresenter = (TeacherCourseRemarkContract.ITeacherCourseRemarkPresenter) mPresenter;

        // Stored content is treated as escaped text and decoded before display; empty or null
        // content yields an empty field.
        et_comment.setText(!TextUtils.isEmpty(courseRemarkModel.content) ? unicodeToString(courseRemarkModel.content) : "");

        if (courseRemarkModel.images != null && courseRemarkModel.images.size() > 0) {
            // Clearing first keeps the list from doubling if the view is created again on the same
            // fragment instance.
            imageUrls.clear();
            for (int i = 0; i < courseRemarkModel.images.size(); i++) {
                imageUrls.add(new Image(false, courseRemarkModel.images.get(i)));
            }
        }


        // Only the real images are counted, so the add tile is appended only while there is room
        // for another image.
        if (getImageUrlsCount() < 3) {
            imageUrls.add(new Image(true));
        }
        imageAdapter.notifyDataSetChanged();

        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<>(getActivity(), options);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption option, T callBackInfo) {

                switch (option.code) {
                    case 0:
                        toPickPictureInLocalRepository(curImageUri);
                        break;
                    case 1:
                        toShoot(curImageUri);
                        break;
                }
            }
        });
    }

    /**
     * Callers must use this factory, since onCreate reads both models from the argument bundle
     * under these keys.
     */
    public static TeacherCourseRemarkFragment newInstance(TeacherCourseRemarkModel courseRemarkModel, CourseScheduleContract.CourseScheduleModel course) {
        TeacherCourseRemarkFragment fragment = new TeacherCourseRemarkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseRemarkModel", courseRemarkModel);
        bundle.putSerializable("course", course);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStartUploadingImage() {
        displayLoadingIndicator();
    }

    @Override
    public void onUploadImageSuccess(String remoteImageFileUrl) {
        dismissLoadingIndicator();

        // New uploads go to the front so the add tile, if present, stays last.
        imageUrls.add(0, new Image(false, remoteImageFileUrl));
        // The scratch file is only a staging copy, so it is removed once the server holds the
        // image.
        if (curImageFile.exists()) {
            curImageFile.delete();
        }

        // With three images the trailing add tile is dropped, e.g. two images plus the tile become
        // three images plus the tile, and removing the last entry leaves just the three images.
        if (getImageUrlsCount() >= 3) {
            imageUrls.remove(imageUrls.size() - 1);
        }

        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 从本地图片库拾取图片
     */
    private void toPickPictureInLocalRepository(Uri outputUri) {
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    /**
     * 拍摄
     */
    private void toShoot(Uri outputUri) {
        // EXTRA_OUTPUT makes the camera write the full image to curImageUri instead of returning a
        // thumbnail, which is why request 1 crops curImageUri rather than reading the data intent.
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns a file path under "result", which is uploaded directly without
        // cropping.
        if (requestCode == REQUESTCODE_PICTURE && resultCode == Activity.RESULT_OK) {
            String picPath = data.getStringExtra("result");
            if (!TextUtils.isEmpty(picPath)) {
                editCourseRemarkPresenter.uploadImage(new File(picPath));
            } else {
                GlobalToast.showFailureToast(requireActivity(), "操作失败");
            }
        } else {

            // A gallery pick returns a content URI, which is handed to the crop step.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri pictureUri = data.getData();
                    if (pictureUri != null) {
                        _cropImage(pictureUri);
                    } else {
                        GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                }
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                _cropImage(curImageUri);
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                if (curImageUri != null) {
                    editCourseRemarkPresenter.uploadImage(curImageFile);
                }
            }
        }
    }

    private void _cropImage(Uri croppedImageUri) {
        // Uses the system crop action to produce a square 300x300 JPEG; return-data false plus
        // EXTRA_OUTPUT send the result to curImageUri instead of an in-memory bitmap.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(croppedImageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, curImageUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, 2);
    }

    @Override
    public void handleSaveBtn() {

        StringBuffer stringBuffer = new StringBuffer();

        // Each real image URL is quoted and followed by a comma, e.g. a and b give "a","b", with a
        // trailing comma.
        for (int i = 0; i < imageUrls.size(); i++) {
            Image image = imageUrls.get(i);
            if (!image.addImageNav) {
                stringBuffer.append("\"" + image.imageUrl + "\",");
            }
        }

        String commentStr = et_comment.getText().toString();
        // Empty text stops the save with a toast and no commit, even when images are present.
        if (TextUtils.isEmpty(commentStr)) {
            GlobalToast.showFailureToast(getActivity(), "请输入内容");
            return;
        }

        String imageUrlsJsonStr = stringBuffer.toString();
        // The trailing comma is cut and brackets are added, giving ["a","b"]; with no images the
        // result is "[]". The local variable shadows the imageUrls field from here on.
        String imageUrls = !TextUtils.isEmpty(imageUrlsJsonStr) ? "[" + imageUrlsJsonStr.substring(0, imageUrlsJsonStr.length() - 1) + "]" : "[]";


        // The teacher id comes from the application-wide user, and the remark id is passed along
        // with the course id.
        editCourseRemarkPresenter.commitRemark(
                commentStr,
                imageUrls,
                QuasaraApplication.user.teacher.id + "",
                course.id + "",
                courseRemarkModel.id
        );
    }

    /**
     * Counts entries that are not the add tile; all limits on the list use this instead of size().
     */
    private int getImageUrlsCount() {
        int count = 0;
        for (int i = 0; i < this.imageUrls.size(); i++) {
            if (!imageUrls.get(i).addImageNav) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onUploadImageFail(int msg) {
        dismissLoadingIndicator();
        displayFailIndicator(msg);
    }

    @Override
    public void onStartCommitRemark() {
        // The false argument is passed on to the base fragment's indicator for the commit, unlike
        // the upload indicator shown with no argument.
        displayLoadingIndicator(false);
    }

    @Override
    public void onCommitRemarkSuccess(TeacherCourseRemarkModel courseRemark) {
        dismissLoadingIndicator();
        // A successful commit closes the hosting activity, so the fragment is not updated
        // afterwards.
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "保存成功");
    }

    @Override
    public void onCommitRemarkFail(int msg) {
        dismissLoadingIndicator();
        displayFailIndicator(msg);
    }
}
