/*
 * Lets a user give a new course a name, a summary and a cover picture, then asks the presenter to
 * save the course. Tapping the cover opens an option window that starts either the camera or a
 * gallery screen. Either image then goes to the system crop screen, whose output lands at
 * curAvatarCoverUri, is rewritten as JPEG into curAvatarFile and is shown in a preview window.
 * Confirming the preview uploads that file through the presenter, and the returned URL is kept for
 * the save that the hosting activity triggers through handleSaveBtnClickAction. Presenter
 * callbacks that report a finished step post their view work through runOnUiThread.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditCourseContract;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseNavActivity;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PreviewPickedPhotoWindow;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditCourseNavFragment extends RevisedBaseFragment implements EditCourseContract.IEditCourseView, View.OnClickListener, EditCourseNavActivity.OnSaveBtnClickListener {
    public static final String TAG = EditCourseNavFragment.class.getSimpleName();
    private EditCourseContract.IEditCoursePresenter editCoursePresenter;
    private EditText et_courseNameNav;
    private EditText et_summaryNav;
    private List<PickPictureOption> pickPictureOptions;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    /**
     * Named from the current time in milliseconds at onCreate, this file and its URI serve as
     * camera output, crop output and upload source for every pick in this fragment instance, so
     * each new pick overwrites the last one.
     */
    private File curAvatarFile;
    private Uri curAvatarCoverUri;
    private PreviewPickedPhotoWindow previewPickedPhotoWindow;
    private ImageView iv_courseCover;
    /**
     * Stays empty until a cover upload succeeds, so a course saved without a cover sends an empty
     * string as its cover URL.
     */
    private String newAvatorUrl="";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code of each option picks the branch in onPickOption: 1 starts the camera and 0 the
        // gallery screen, while the label text is only displayed.
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curAvatarCoverUri  = Uri.fromFile(curAvatarFile);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_create_course_nav, null);
        iv_courseCover = view.findViewById(R.id.iv_courseCover);
        iv_courseCover.setOnClickListener(this);
        et_courseNameNav = view.findViewById(R.id.et_courseNameNav);
        et_summaryNav = view.findViewById(R.id.et_summaryNav);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPresenter comes from the base fragment and must already implement IEditCoursePresenter
        // by the time the view is created, or this cast throws.
        editCoursePresenter = (EditCourseContract.IEditCoursePresenter) mPresenter;
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<>(getActivity(),pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                switch (pickPictureOption.code){
                    case 0:
                        toPickPictureInLocalRepository(curAvatarCoverUri);
                        break;
                    case 1:
                        toShoot(curAvatarCoverUri);
                        break;
                }
            }
        });
        previewPickedPhotoWindow = new PreviewPickedPhotoWindow<>(getActivity());
        previewPickedPhotoWindow.setOnConfirmBtnClickListener(new PreviewPickedPhotoWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends PreviewPickedPhotoWindow.CallBackModel> void onConfirmBtnClick(File file, T callBackModel) {
                // The file handed over is curAvatarFile as last written in onActivityResult, and
                // the outcome arrives in onUploadUploadCoverSuccess or onUploadUploadCoverFail.
                editCoursePresenter.uploadCover(file);
            }
        });
        previewPickedPhotoWindow.setTitle("封面");
        editCoursePresenter.start();

    }


    private void toPickPictureInLocalRepository(Uri tmpUri){
        // Request code 0 routes the reply in onActivityResult, which expects the chosen image as
        // the data URI of the returned Intent.
        Intent toPictureCatchIntent = new Intent(getActivity(),GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri tmpUri){
        // The camera writes the full image to the URI in EXTRA_OUTPUT, which is why the branch for
        // code 1 reads curAvatarCoverUri instead of the returned Intent.
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled camera, gallery or crop screen changes
        // nothing. The gallery and camera branches both lead into _cropImage, and only the crop
        // result with code 2 reaches the preview window.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) { // 相册图片选取成功
            if(data==null){
                GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
                return;
            }
            // 获取返回的照片uri
            Uri uri = data.getData();
            if (uri != null){
                // 如果图片存在
                _cropImage(uri);
            }else{
                GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            // 拍照获取的图片
            _cropImage(curAvatarCoverUri);
        }else if (requestCode == 2 && resultCode == Activity.RESULT_OK) { // 获取裁切图片结果
            if (curAvatarCoverUri != null) {
                // 图片裁切完成后，将图片显示出来
                Bitmap mBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                if (mBitmap == null) {
                    GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
                    return;
                }
                // Rewrites curAvatarFile as JPEG at quality 90 and returns once it is written.
                writeBitmap2Store(mBitmap,curAvatarFile);
                // The preview receives the decoded bitmap together with the file just written, so
                // the image the user confirms is the same one that uploadCover sends.
                previewPickedPhotoWindow.show(getActivity().getWindow().getDecorView(),mBitmap,curAvatarFile,null);
            }
        }


    }
    private void _cropImage(Uri uri) {
        // 处理图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("output", curAvatarCoverUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2); // croppedImage
    }
    private Bitmap decodeUriAsBitmap(Uri uri){
        // BitmapFactory reads the whole stream. Null comes back when the URI cannot be opened and
        // also when the content does not decode as an image, and try-with-resources closes the
        // stream in either case.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the calling thread and returns once the file is written. A FileNotFoundException is
     * logged and the file is left as it was.
     * The stream is closed in finally whenever it was opened.
     */
    private void writeBitmap2Store(final Bitmap bitmap, final File file){
        new Thread(){
            @Override
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }finally {
                    try {
                        if(fout!=null){
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.run();


    }

    @Override
    public void onStartSavingCourse() {
        // The start callbacks show the indicator directly, while the finish callbacks below post
        // their view and toast work through runOnUiThread.
        displayLoadingIndicator(false);
    }

    @Override
    public void onSaveCourseFail(String failReaon) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                GlobalToast.showFailureToast(getActivity(),"上传失败");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_courseCover:
                fetchPhotoOptionWindow.show(getActivity().getWindow().getDecorView(),null);
                break;
        }
    }

    @Override
    public void onStartUploadCover() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUploadUploadCoverSuccess(final String fileUrl) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // Keeping the URL here is what links a cover upload to a later save. A second
                // upload replaces the URL, so only the last one is sent.
                newAvatorUrl=fileUrl;
                ImageLoader.getInstance().displayImage(fileUrl,iv_courseCover, ImageUtils.displayoptions);
                previewPickedPhotoWindow.dismiss();
                GlobalToast.showSuccessToast(getActivity(),"上传成功");
            }
        });

    }

    @Override
    public void onUploadUploadCoverFail(final String failReaon) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(failReaon);
            }
        });

    }

    @Override
    public void onSaveCourseSuccess(final PrepareLessonResultModel lessonModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // The saved lesson goes to PrepareLessonsMainActivity under the key data with
                // operate set to 0, and the hosting activity is then finished.
                Intent intent = new Intent(getActivity(), PrepareLessonsMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",lessonModel);
                intent.putExtras(bundle);
                intent.putExtra("operate",0);
                startActivity(intent);
                getActivity().finish();
            }
        });


    }

    @Override
    public void handleSaveBtnClickAction() {
        // Only the course name is required, and an empty summary is passed on as an empty string.
        // Neither text is trimmed, so a name made only of spaces passes the isEmpty check.
        String trim = et_courseNameNav.getText().toString();
        String trim1 = et_summaryNav.getText().toString();
        if(!TextUtils.isEmpty(trim)){
            // Teacher id and name come from the user held in QuasaraApplication. Both user and
            // teacher must be non-null here.
            editCoursePresenter.saveCourse(newAvatorUrl, String.valueOf(QuasaraApplication.user.teacher.id), String.valueOf(QuasaraApplication.user.teacher.name), trim,trim1);
        }else{
            GlobalToast.showFailureToast(getActivity(),"请输入课程名称");
        }

    }
}
