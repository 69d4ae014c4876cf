/*
 * Edits a student's course remark, which is a text comment plus up to three images. newInstance
 * packs the student id, course and existing remark into arguments, and onViewCreated fills the
 * text field and a two-column image grid from them. While fewer than three real images exist, an
 * "add" placeholder tile is kept last. An image taken with the camera or picked from the gallery
 * goes through a crop intent into one shared local file, which the presenter uploads; the returned
 * URL is then shown. The hosting activity's save button calls handleSaveBtn, which sends the
 * comment and a bracketed list of quoted image URLs to the presenter.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import static android.app.Activity.RESULT_OK;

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

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.StudentCourseRemarkContract;
import com.zenritec.chatui.courseGenerator.presentation.model.Image;
import com.zenritec.chatui.courseGenerator.presentation.model.StudentCourseRemarkModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.StudentCourseRemarkActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.adapter.ImageAdapter;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudentCourseRemarkFragment extends RevisedBaseFragment implements StudentCourseRemarkContract.IStudentCourseRemarkView, StudentCourseRemarkActivity.OnSaveBtnListener {
    public static final String TAG = StudentCourseRemarkFragment.class.getSimpleName();
    private String stuId;
    private RecyclerView rv_images;
    private EmojiEditText et_comment;
    private ImageAdapter imageAdapter;
    /**
     * Holds real images plus at most one placeholder whose addImageNav is true; the adapter shares
     * this list, so every change is followed by notifyDataSetChanged.
     */
    private List<Image> imageUrls = new ArrayList<>();
    /**
     * Option codes are matched in onPickOption: 1 opens the camera, 0 opens the gallery.
     */
    private List<PickPictureOption> pickPictureOptions;
    private StudentCourseRemarkContract.IStudentCourseRemarkPresenter editCourseRemarkPresenter;
    private Uri curImageUri;
    /**
     * Created once per fragment in onCreate and reused as camera output, crop output and upload
     * source, so one image at a time flows through it.
     */
    private File curImageFile;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    private ClassGradeConverter.Course course;
    private StudentCourseRemarkModel courseRemarkModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from newInstance, whose keys these lookups match.
        stuId = getArguments().getString("studentId");
        course = (ClassGradeConverter.Course) getArguments().getSerializable("course");
        courseRemarkModel = (StudentCourseRemarkModel) getArguments().getSerializable("courseRemarkModel");
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        // The current time in milliseconds gives the file a name distinct from earlier instances.
        curImageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curImageUri = Uri.fromFile(curImageFile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_edit_course_remark, null);
        rv_images = view.findViewById(R.id.rv_images);
        rv_images.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        et_comment = view.findViewById(R.id.et_comment);
        imageAdapter = new ImageAdapter(getActivity(), imageUrls);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClickListener(final Image image, final int position) {
                // Tapping the placeholder opens the photo source chooser; tapping a real image
                // asks whether to delete it.
                if (image.addImageNav) {
                    fetchPhotoOptionWindow.show(getActivity().getWindow().getDecorView(), null);
                } else {
                    showExtraAlertDialog("取消", "确定", "是否删除该图片", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int label) {
                            // Only label 1 deletes; any other label leaves the list unchanged.
                            if (label == 1) {
                                imageUrls.remove(position);
                                // Two remaining images means the list held three and no
                                // placeholder before removal, so the placeholder is restored. For
                                // example, [a,b,c] loses b, giving [a,c,add]. With [a,b,add],
                                // removing a leaves one image and the placeholder is already
                                // there.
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
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }
        return string.toString();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        String commentContent = TextUtils.isEmpty(courseRemarkModel.content) ? "" : unicodeToString(courseRemarkModel.content);
        et_comment.setText(TextUtils.isEmpty(commentContent) ? "" : commentContent);
        // mPresenter comes from the base fragment and must implement the remark presenter contract
        // for this cast to succeed.
        editCourseRemarkPresenter = (StudentCourseRemarkContract.IStudentCourseRemarkPresenter) mPresenter;
        List<String> images = courseRemarkModel.images;
        // Server images replace anything already in the list; with none, the list is left as it
        // is.
        if (images != null && images.size() > 0) {
            imageUrls.clear();
            for (int i = 0; i < courseRemarkModel.images.size(); i++) {
                imageUrls.add(new Image(false, courseRemarkModel.images.get(i)));
            }

        }
        // With three server images no placeholder is added, so the grid cannot grow beyond three.
        if (getImageUrlsCount() < 3) {
            imageUrls.add(new Image(true));
        }
        imageAdapter.notifyDataSetChanged();
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<>(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T t) {
                switch (pickPictureOption.code) {
                    case 0: //local
                        toPickPictureInLocalRepository(curImageUri);
                        break;
                    case 1: //camera
                        toShoot(curImageUri);
                        break;
                }
            }
        });
    }


    @Override
    public void onStartUploadingImage() {
        displayLoadingIndicator();

    }

    @Override
    public void onUploadImageSuccess(String remoteImageFileUrl) {
        dismissLoadingIndicator();
        // Inserting at index 0 keeps the placeholder, if any, as the last item.
        imageUrls.add(0, new Image(false, remoteImageFileUrl));
        // The shared file is deleted once its upload succeeds, leaving the path free for the next
        // capture.
        if (curImageFile.exists()) curImageFile.delete();
        // At three images the last item is the placeholder and gets removed. For example,
        // [a,b,add] becomes [new,a,b,add]; the count is 3, so index 3 is dropped.
        if (getImageUrlsCount() >= 3) {
            imageUrls.remove(imageUrls.size() - 1);
        }
        imageAdapter.notifyDataSetChanged();
    }

    // 打开相册-选择图片
    private void toPickPictureInLocalRepository(Uri mCorpImageUri) {
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        // Request codes are 0 for gallery, 1 for camera and 2 for crop; onActivityResult
        // dispatches on them.
        startActivityForResult(toPictureCatchIntent, 0);
    }

    // 调用系统相机-拍照
    private void toShoot(Uri mCorpImageUri) {

        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to the shared file rather than returning it, so the
        // result for code 1 crops curImageUri itself.
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCorpImageUri);
        startActivityForResult(toPictureTokenIntent, 1);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result must carry a Uri in its data; a missing intent or Uri shows a failure
        // toast.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri;
                uri = data.getData();
                if (uri != null) _cropImage(uri);
                else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            _cropImage(curImageUri);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The crop step wrote its output into curImageFile, so that file is what gets
            // uploaded.
            if (curImageUri != null) {
                editCourseRemarkPresenter.uploadImage(curImageFile);
            }
        }
    }

    // 裁剪图片
    private void _cropImage(Uri originalUri) {
        // Requests a square 300 by 300 crop written to curImageUri; with return-data false, the
        // result intent carries no bitmap and the file is the only output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        //将剪切的图片保存到目标 Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, curImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    @Override
    public void handleSaveBtn() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < imageUrls.size(); i++) {
            Image image = imageUrls.get(i);
            if (!image.addImageNav) {
                // Each real image URL is wrapped in quotes and followed by a comma; the
                // placeholder is skipped.
                stringBuffer.append("\"" + image.imageUrl + "\",");
            }
        }
        final String content = et_comment.getText().toString();
        // An empty comment stops the save with a toast, even when images are present.
        if (TextUtils.isEmpty(content)) {
            GlobalToast.showFailureToast(getActivity(), "请输入内容");
            return;
        }
        String covers = stringBuffer.toString();
        if (!TextUtils.isEmpty(covers)) {
            // Drops the trailing comma and adds brackets, so "\"a\",\"b\"," becomes ["a","b"];
            // with no images the result is [].
            covers = "[" + covers.substring(0, covers.length() - 1) + "]";
        } else {
            covers = "[]";
        }
        // The numeric class course id is sent as a string, and the existing remark's id identifies
        // which remark the commit applies to.
        editCourseRemarkPresenter.commitRemark(content, covers, stuId, String.valueOf(course.course.classcourseid), courseRemarkModel.id);
    }

    /**
     * Counts only real images; the placeholder is excluded so the three-image limit applies to
     * uploads alone.
     */
    private int getImageUrlsCount() {
        int count = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            Image image = imageUrls.get(i);
            if (!image.addImageNav) {
                count++;
            }
        }
        return count;
    }

    /**
     * Both failure callbacks hide the loading indicator before showing the error resource.
     */
    @Override
    public void onUploadImageFail(int errorMsg) {
        dismissLoadingIndicator();
        displayFailIndicator(errorMsg);
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static StudentCourseRemarkFragment newInstance(String stuId, StudentCourseRemarkModel studentCourseRemarkModel, ClassGradeConverter.Course course) {
        StudentCourseRemarkFragment fragment = new StudentCourseRemarkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studentId", stuId);
        bundle.putSerializable("course", course);
        bundle.putSerializable("courseRemarkModel", studentCourseRemarkModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStartCommitRemark() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onCommitRemarkFail(int errorMsg) {
        dismissLoadingIndicator();
        displayFailIndicator(errorMsg);
    }

    @Override
    public void onCommitRemarkSuccess(StudentCourseRemarkModel remarkModel) {
        dismissLoadingIndicator();
        // A successful commit closes the hosting activity instead of staying on the edited form.
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "保存成功");
    }

}
