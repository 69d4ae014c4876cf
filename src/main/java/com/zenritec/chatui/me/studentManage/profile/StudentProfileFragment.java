/*
 * Drives the student profile form, which either binds a student card number or saves a name and
 * avatar through the presenter, depending on add_student_option. Tapping the avatar opens
 * PicturePickedActivity, and the file path it returns is uploaded directly. The photo option
 * window follows a longer path: camera or gallery, then a crop step, then a preview window.
 * Meanwhile a background thread writes a JPEG to curAvatarFile, and the confirm handler waits for
 * that thread before uploading. A successful avatar upload stores its URL for the next save, and a
 * successful profile update returns the student to the caller and finishes the activity.
 */
package com.zenritec.chatui.me.studentManage.profile;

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
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PreviewPickedPhotoWindow;
import com.zenritec.chatui.me.studentManage.profile.interf.IStudentProfilePresenter;
import com.zenritec.chatui.me.studentManage.profile.interf.IStudentProfileView;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.velnoro.view.CircleImageView;
import com.hyphenate.util.HanziToPinyin;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StudentProfileFragment extends RevisedBaseFragment implements IStudentProfileView,View.OnClickListener,StudentProfileActivity.OnSaveBtnClickListener{
    public static final String TAG = StudentProfileFragment.class.getSimpleName();
    /**
     * 2 means bind a card number. 1 means a new student whose name is checked character by
     * character and saved with type 2. Any other value saves an edit that keeps
     * student.studentType.
     */
    private int add_student_option;
    private CircleImageView civ_avatar;
    private EditText et_stuCardNum;
    private EditText et_studetName;
    private IStudentProfilePresenter studentProfilePresenter;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    private   List<PickPictureOption> pickPictureOptions;
    /**
     * One file backs the camera output, the crop output and the write-back, so each new pick
     * overwrites the previous image.
     */
    private File curAvatarFile;
    private Uri curAvatarCoverUri;
    private PreviewPickedPhotoWindow previewPickedPhotoWindow;
    /**
     * Set when an option is chosen in the photo option window, then handed to the preview window,
     * which passes it back on confirm.
     */
    private UserModel.Student editStudent;
    private UserModel.Student student;
    private View v_avatar;
    /**
     * Only the most recent write thread is kept. Confirm joins it so the upload reads a fully
     * written file.
     */
    private Thread avatarWriteThread;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照",1));
        pickPictureOptions.add(new PickPictureOption("相册",0));
        // The file sits in the root of external storage and is named by the current millisecond
        // count. A recreated fragment gets a new name.
        curAvatarCoverUri = Uri.fromFile(curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg"));
        Bundle bundle = getArguments();
        // Read from the arguments built by newInstance, which survive recreation, unlike fields.
        add_student_option = bundle.getInt("add_student_option");
        student = (UserModel.Student) bundle.getSerializable("student");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_student_profile,container,false);
        civ_avatar = (CircleImageView) contentView.findViewById(R.id.civ_holder);
        civ_avatar.setOnClickListener(this);
        et_studetName = (EditText) contentView.findViewById(R.id.et_studentName);
        et_stuCardNum = (EditText) contentView.findViewById(R.id.et_stuCard);
        v_avatar = contentView.findViewById(R.id.v_avatar);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(student.avatar)?"":student.avatar,civ_avatar,ImageUtils.displayoptions);
        et_studetName.setText(TextUtils.isEmpty(student.name)?"":student.name);
        // Option 2 shows only the card-number field. Every other option shows the avatar and name
        // fields instead.
        v_avatar.setVisibility(add_student_option==2?View.GONE:View.VISIBLE);
        et_studetName.setVisibility(add_student_option==2?View.GONE:View.VISIBLE);
        et_stuCardNum.setVisibility(add_student_option==2?View.VISIBLE:View.GONE);
        showContent();
        // Every upload and save call goes through this cast reference, so it must be non-null by
        // the time the user can act.
        studentProfilePresenter = (IStudentProfilePresenter) mPresenter;
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow(getActivity(),pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                editStudent = (UserModel.Student) callBackModel;
                // Code 0 is the gallery option and code 1 the camera option, matching the list
                // built in onCreate.
                switch (pickPictureOption.code){
                    case 0:
                        toPickPictureInLocalRepository(curAvatarCoverUri);
                        break;
                    case 1:
                        toShoot(curAvatarCoverUri);
                        break;
                    default:
                        break;
                }
            }
        });
        previewPickedPhotoWindow = new PreviewPickedPhotoWindow<>(getActivity());
        previewPickedPhotoWindow.setOnConfirmBtnClickListener(new PreviewPickedPhotoWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends PreviewPickedPhotoWindow.CallBackModel> void onConfirmBtnClick(File imageFile, T callBackModel) {
                UserModel.Student editStudent = (UserModel.Student) callBackModel;
                // Blocks the calling thread until the JPEG write finishes. If interrupted, the
                // flag is restored and the upload still goes ahead.
                if(avatarWriteThread != null){
                    try {
                        avatarWriteThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                studentProfilePresenter.uploadStudentAvator(imageFile);
            }
        });
        previewPickedPhotoWindow.setTitle("学生头像");
    }

    /**
     * Stays empty until an avatar upload succeeds, so a save without a new avatar passes the empty
     * string.
     */
    private String newAvatorUrl = "";
    @Override
    public void onStartUploadStudentAvator() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUploadStudentAvatorSuccess(final String fileUrl) {
       // Posted to the UI thread because the presenter may report from another thread.
       getActivity().runOnUiThread(new Runnable() {
           @Override
           public void run() {
               dismissLoadingIndicator();
               newAvatorUrl = fileUrl;
               ImageLoader.getInstance().displayImage(fileUrl,civ_avatar,ImageUtils.displayoptions);
               // The preview closes only on success, so after a failed upload it stays open for
               // another try.
               previewPickedPhotoWindow.dismiss();
               GlobalToast.showSuccessToast(getActivity(),"上传成功");
           }
       });
    }

    @Override
    public void onUploadStudentAvatorFail(final int error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(error);
            }
        });
    }

    @Override
    public void onStartUpdateStudentProfile() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateStudnetProfileSuccess(final UserModel.Student student) {
        if(QuasaraApplication.user.studentList != null){
            for(UserModel.Student s : QuasaraApplication.user.studentList){
                if(s.id == student.id){

                    break;
                }
            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                GlobalToast.showSuccessToast(getActivity(),"操作成功");

                Intent data = new Intent();
                data.putExtra("student",student);
                // Hands the updated student back to the activity that started this one for a
                // result.
                getActivity().setResult(Activity.RESULT_OK,data);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onUpdateStudnetProfileFail(final String errorMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorMsg);
            }
        });
    }
    private void toPickPictureInLocalRepository(Uri uri){
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        // Request code 0. onActivityResult reads the picked image's URI from the result data and
        // sends it to the crop step.
        startActivityForResult(toPictureCatchIntent, 0);

    }
    private void toShoot(Uri uri){
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image straight to curAvatarCoverUri, which request code 1
        // then crops.
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }
    private void _cropImage(Uri uri)
    {
        // Asks a crop activity for a square 1:1 image scaled to 200 by 200 pixels. The result is
        // written as JPEG to curAvatarCoverUri under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, curAvatarCoverUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        // Try-with-resources closes the stream. decodeStream can also return null when the data
        // cannot be decoded.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar-tap result is uploaded as-is, with no crop or preview. The early return keeps
        // it out of the request codes below.
        if(requestCode==10000 && resultCode == Activity.RESULT_OK){
            String picPath = data.getStringExtra("result");
            if(!TextUtils.isEmpty(picPath)){
                studentProfilePresenter.uploadStudentAvator(new File(picPath));
            }else{
                GlobalToast.showFailureToast(requireContext(),"操作失败");
            }
            return;
        }

        // A gallery result needs both an intent and a data URI; if either is missing, a failure
        // toast is shown instead of cropping.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                Uri originalUri = data.getData();
                if( originalUri != null) {
                    _cropImage(originalUri);
                } else {
                    GlobalToast.showFailureToast(getActivity(),"操作失败", Toast.LENGTH_SHORT);
                }
            }else {
                GlobalToast.showFailureToast(getActivity(),"操作失败", Toast.LENGTH_SHORT);
            }
        }else if(requestCode == 1 && resultCode ==Activity.RESULT_OK){
            // The camera result's intent is not read, because the image is already at
            // curAvatarCoverUri.
            _cropImage(curAvatarCoverUri);
        }else if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            if(curAvatarCoverUri != null){
                // decodeUriAsBitmap returns null when the file cannot be opened. The preview is
                // shown before the write-back thread has finished; confirming waits for it.
                Bitmap mBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                previewPickedPhotoWindow.show(getActivity().getWindow().getDecorView(),mBitmap,curAvatarFile,editStudent);
                if (mBitmap != null) {
                    // Recompresses the cropped image at JPEG quality 90 into curAvatarFile, the
                    // same file handed to the preview window.
                    writeBitmap2Store(mBitmap,curAvatarFile);
                }
            }
        }
    }
    private void writeBitmap2Store(final Bitmap bitmap,final File file){
        // Each call starts a new thread so compression stays off the main thread. The stored
        // reference lets the confirm handler join it.
        avatarWriteThread = new Thread(){
            @Override
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG,90,fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }finally {
                    // Closes the stream even if compress throws. If the file cannot be opened,
                    // nothing is written and the error is only logged.
                    if(fout != null){
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        avatarWriteThread.start();
    }

    /**
     * The option and student travel in arguments rather than fields so they survive recreation.
     */
    public static StudentProfileFragment newInstance(int add_student_option, UserModel.Student student){
        StudentProfileFragment fragment = new StudentProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_student_option",add_student_option);
        bundle.putSerializable("student",student);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.civ_holder:
                // Request code 10000 is checked first in onActivityResult.
                startActivityForResult(new Intent(requireContext(), PicturePickedActivity.class),10000);

                break;
            default:
                break;
        }
    }

    public void handleSaveBtnClick(){
        // For option 1 the name must be non-empty. Each character must be a space, an ASCII
        // letter, or a character whose first HanziToPinyin token target starts with A to Z after
        // upper-casing.
        if(add_student_option == 1){
            String newName = et_studetName.getText().toString();
            if(TextUtils.isEmpty(newName)){
                GlobalToast.showFailureToast(getActivity(),"请输入学生名称");
                return;
            }
            // For "Li 明", indexes 0 to 2 pass as letters or a space, and only index 3 goes through
            // the pinyin lookup.
            for (int i = 0; i < newName.length(); i++) {
                String character = newName.substring(i, i+1);
                if (character.equals(" ")) {
                    continue;
                }else if(character.matches("[A-Z]")){
                    continue;
                }else if(character.matches("[a-z]")){
                    continue;
                }else{
                    ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(character);
                    HanziToPinyin.Token token = tokens.get(0);
                    String pinyin = token.target.substring(0,1).toUpperCase();
                    if(!pinyin.matches("[A-Z]")){
                        GlobalToast.showFailureToast(getActivity(),"学生姓名包含无效字符");
                        return;
                    }
                }
            }
            // New students are saved with type 2 and the uploaded avatar URL, or the empty string
            // if nothing was uploaded.
            studentProfilePresenter.updateStudentProfile(newName,newAvatorUrl,2,null,student);
        }else if(add_student_option == 2){
            String stuCardNo = et_stuCardNum.getText().toString();
            if(TextUtils.isEmpty(stuCardNo)){
                GlobalToast.showFailureToast(getActivity(),"请输入卡号");
                return;
            }
            // Binding sends the application-wide user's mobile number together with the entered
            // card number.
            studentProfilePresenter.bindStudentCard(QuasaraApplication.user.getMobile(),stuCardNo);
        }else{
            String newName = et_studetName.getText().toString();
            if(TextUtils.isEmpty(newName)){
                GlobalToast.showFailureToast(getActivity(),"请输入学生名称");
                return;
            }
            // Any other option edits the existing student and keeps its studentType.
            studentProfilePresenter.updateStudentProfile(newName,newAvatorUrl,student.studentType,null,student);
        }
    }
}
