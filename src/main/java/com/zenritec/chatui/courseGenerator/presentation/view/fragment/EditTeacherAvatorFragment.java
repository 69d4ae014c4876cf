/*
 * Lets a teacher replace the avatar held in a TeacherProfileModel that is passed in through
 * newInstance. A picture can come from a picker activity started by handlePickBtnClick, from the
 * system gallery or from the camera. Each successful reply points curAvatarFile at the chosen
 * image, shows it and makes the save control visible. Tapping save hands the file and the model to
 * the presenter. On success the updated model is returned to the calling activity as its result.
 * The presenter callbacks here update views directly, without posting to the UI thread.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherAvatorContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherAvatorActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class EditTeacherAvatorFragment extends RevisedBaseFragment implements EditTeacherAvatorContract.IEditTeacherAvatorView, View.OnClickListener, EditTeacherAvatorActivity.OnPickBtnListener {

    public static final String TAG = EditTeacherAvatorFragment.class.getSimpleName();

    private List<PickPictureOption> pickPictureOptions;
    private ImageView piv_previewPhoto;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    /**
     * Begins as a timestamp-named file in external storage whose URI receives camera output. The
     * gallery and picker branches repoint curAvatarFile at the chosen image, while
     * curAvatarCoverUri keeps naming the camera file, and comparing the two later identifies a
     * camera shot.
     */
    private File curAvatarFile;
    private Uri curAvatarCoverUri;
    private EditTeacherAvatorContract.IEditTeacherAvatorPresenter editTeacherAvatorPresenter;
    private TextView tv_saveAvatorNav;
    private TeacherProfileModel teacherProfileModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curAvatarCoverUri  = Uri.fromFile(curAvatarFile);
        // getArguments is used without a null check, so the fragment must be built by newInstance
        // or otherwise given the teacherProfileModel argument before onCreate.
        teacherProfileModel = (TeacherProfileModel) getArguments().getSerializable("teacherProfileModel");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_teacher_avator, null);
        piv_previewPhoto = view.findViewById(R.id.piv_previewPhoto);
        tv_saveAvatorNav = view.findViewById(R.id.tv_saveAvatorNav);
        tv_saveAvatorNav.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        editTeacherAvatorPresenter = (EditTeacherAvatorContract.IEditTeacherAvatorPresenter) mPresenter;
        // A null or empty avatar URL becomes an empty string before it reaches the image loader.
        ImageLoader.getInstance().displayImage(!TextUtils.isEmpty(teacherProfileModel.avatar)?teacherProfileModel.avatar:"",piv_previewPhoto, ImageUtils.displayoptions);
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<>(getActivity(),pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                // Code 1 starts the camera and code 0 the system gallery, and the option labels
                // are only displayed.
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

    }
    private void toPickPictureInLocalRepository(Uri tmpUri){
        // The system gallery replies with a content URI, which the code 0 branch converts into a
        // file path through parseFilePath.
        Intent toPictureCatchIntent = new Intent(Intent.ACTION_PICK);
        toPictureCatchIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri tmpUri){
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    private String parseFilePath(Uri uri){
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Get the cursor
        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null){
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
            return imgDecodableString;
        }
        return  null;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10000 comes from handlePickBtnClick, and the picker replies with a file path in the
        // result extra rather than a URI.
        if(requestCode==10000&&resultCode==Activity.RESULT_OK){
            String result = data.getStringExtra("result");
            if(!TextUtils.isEmpty(result)){
                curAvatarFile = new File(result);
                ImageLoader.getInstance().displayImage(Uri.fromFile(curAvatarFile).toString(),piv_previewPhoto,ImageUtils.displayoptions);
                tv_saveAvatorNav.setVisibility(View.VISIBLE);
            }else{
                GlobalToast.showFailureToast(requireContext(),"操作失败");
            }

        }else if (requestCode == 0 && resultCode == Activity.RESULT_OK) { // 相册图片选取成功
            if(data==null){
                GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
                return;
            }
            // 获取返回的照片uri
            Uri uri = data.getData();
            if (uri != null){
                // 如果图片存在
                String avatarFilePath = parseFilePath(uri);
                if(!TextUtils.isEmpty(avatarFilePath)){
                    curAvatarFile = new File(avatarFilePath);
                    ImageLoader.getInstance().displayImage(Uri.fromFile(curAvatarFile).toString(),piv_previewPhoto,ImageUtils.displayoptions);
                    tv_saveAvatorNav.setVisibility(View.VISIBLE);
                }else{
                    GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
                }
            }else{
                GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            try {
                // curAvatarCoverUri was built by Uri.fromFile, so its string is a file-scheme URI
                // that java.net.URI and File(URI) accept. The rebuilt File names the path the
                // camera wrote, which restores curAvatarFile after an earlier gallery or picker
                // choice had moved it.
                URI uri = new URI(curAvatarCoverUri.toString());
                curAvatarFile = new File(uri);
                ImageLoader.getInstance().displayImage(curAvatarCoverUri.toString(),piv_previewPhoto,ImageUtils.displayoptions);
                tv_saveAvatorNav.setVisibility(View.VISIBLE);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(getActivity(),"操作失败",Toast.LENGTH_SHORT);
            }

        }else if (requestCode == 2 && resultCode == Activity.RESULT_OK) { // 获取裁切图片结果
            if (curAvatarCoverUri != null) {
                // The preview is set from the decoded bitmap before the null check, and the file
                // is rewritten only when decoding produced a bitmap.
                Bitmap mBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                piv_previewPhoto.setImageBitmap(mBitmap);
                tv_saveAvatorNav.setVisibility(View.VISIBLE);
                if (mBitmap != null) {
                    writeBitmap2Store(mBitmap,curAvatarFile);
                }
            }
        }


    }


    private Bitmap decodeUriAsBitmap(Uri uri){
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeBitmap2Store(final Bitmap bitmap, final File file){
        // This thread is started rather than run in place, so the method returns before the JPEG
        // is written, and any failure is only logged on that thread.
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
        }.start();


    }


    @Override
    public void onStartUpdateAvator() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateAvatorSuccess(TeacherProfileModel model) {
        dismissLoadingIndicator();
        Intent data = new Intent();
        data.putExtra("teacherProfileModel",model);
        // The result Intent carries the updated model under the same key that newInstance uses.
        // finish only schedules the close, so the cleanup and toast below still run.
        getActivity().setResult(Activity.RESULT_OK,data);
        getActivity().finish();
        // Deletes curAvatarFile only when it is the camera file. A file chosen from the gallery
        // or the picker is kept.
        if(curAvatarFile.exists()&&Uri.fromFile(curAvatarFile).equals(curAvatarCoverUri)){
            curAvatarFile.delete();
        }
        GlobalToast.showSuccessToast(getActivity(),"设置成功");
    }

    @Override
    public void onUpdateAvatorFail(String errorMsg) {
        dismissLoadingIndicator();
        displayFailIndicator(errorMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_saveAvatorNav:
                // Sends whichever file the last successful branch of onActivityResult set, and
                // each of those branches sets curAvatarFile before it makes this control visible.
                editTeacherAvatorPresenter.saveAvator(curAvatarFile,teacherProfileModel);
                break;
        }
    }

    /**
     * Puts the model in the arguments Bundle, where onCreate reads it back, so the model is
     * restored if the system recreates the fragment.
     */
    public static EditTeacherAvatorFragment newInstance(TeacherProfileModel teacherProfileModel){
        EditTeacherAvatorFragment fragment = new EditTeacherAvatorFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("teacherProfileModel",teacherProfileModel);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void handlePickBtnClick() {
        // Opens the picker screen with request code 10000, the first case that onActivityResult
        // checks.
        startActivityForResult(new Intent(requireContext(), PicturePickedActivity.class),10000);

    }
}
