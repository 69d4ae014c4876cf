/*
 * Edits a teacher's cover images in a two-column grid and saves their URLs through the presenter.
 * The grid shows up to three uploaded images, with an "add" tile while fewer than three are
 * present. Tapping "add" opens a picker; tapping an image asks to delete it. Picked or shot images
 * may go through a crop step and are uploaded by the presenter, whose success callback inserts the
 * returned remote URL into the grid. handleSaveBtn joins the URLs into a bracketed list and sends
 * it to the presenter; on success the new profile goes back to the launcher.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherImageContract;
import com.zenritec.chatui.courseGenerator.presentation.model.Image;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherImageActivity;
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

public class EditTeacherImageFragment extends RevisedBaseFragment implements EditTeacherImageContract.IEditImageView,
        EditTeacherImageActivity.OnSaveBtnListener{
    public static final String TAG = EditTeacherImageFragment.class.getSimpleName();
    private RecyclerView rv_images;
    private TeacherProfileModel teacherProfileModel;
    /**
     * Backing list shared with the adapter; every change here must be followed by
     * notifyDataSetChanged to show up. Entries with addImageNav set are the "add" tile, and all
     * others are real images.
     */
    private List<Image> imageUrls = new ArrayList<>();
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    private List<PickPictureOption> pickPictureOptions;
    private ImageAdapter imageAdapter;
    /**
     * The file is named from the current time in milliseconds at the external storage root and is
     * made once per fragment instance. The camera and crop steps write to its Uri, and it is
     * uploaded after a crop and deleted after a successful upload.
     */
    private File curImageFile;
    private Uri curImageUri;
    private EditTeacherImageContract.IEditImagePresenter editImagePresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        teacherProfileModel = (TeacherProfileModel)arguments.getSerializable("teacherProfileModel");
        // The option codes are matched in onPickOption: 1 starts the camera and 0 opens the
        // gallery.
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        curImageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curImageUri = Uri.fromFile(curImageFile);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_teacher_image, null);
        rv_images = rootView.findViewById(R.id.rv_images);
        rv_images.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        imageAdapter = new ImageAdapter(getActivity(), imageUrls);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(Image image, final int position) {
                if (image.addImageNav){
                    // Request code 10000 is handled in onActivityResult, which uploads the file
                    // path returned in the "result" extra.
                    startActivityForResult(new Intent(requireContext(), PicturePickedActivity.class), 10000);
                }else {
                    showExtraAlertDialog("取消", "确定", "是否删除该图片", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int which) {
                            // Only which == 1 removes the image; any other value leaves the list
                            // unchanged.
                            switch (which){
                                case 1:
                                    imageUrls.remove(position);
                                    // Removing one of three real images leaves 2 and no add tile,
                                    // so one is appended: [a,b,c] becomes [a,b,add]. With fewer
                                    // images an add tile is already there.
                                    if (getImageUrlsCount() == 2) {
                                        imageUrls.add(new Image(true));
                                    }
                                    imageAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

            }
        });
        rv_images.setAdapter(imageAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        editImagePresenter = (EditTeacherImageContract.IEditImagePresenter)mPresenter;
        List<String> covers = teacherProfileModel.cover;
        // A null or empty cover list leaves imageUrls as it is.
        if (covers != null && covers.size() > 0){
            // Clearing first keeps entries from an earlier view of this same fragment from being
            // listed twice.
            imageUrls.clear();
            for (int i = 0; i < teacherProfileModel.cover.size(); i++) {
                imageUrls.add(new Image(false, teacherProfileModel.cover.get(i)));
            }
        }
        // The add tile is added only below three real images: two covers give [c1,c2,add], while
        // three covers give no add tile.
        if (getImageUrlsCount() < 3){
            imageUrls.add(new Image(true));
        }
        imageAdapter.notifyDataSetChanged();
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<>(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T option) {
                // Both paths use curImageUri. The gallery answers with request 0 and the camera
                // with request 1; both then lead to cropping.
                switch (pickPictureOption.code){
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

    public static EditTeacherImageFragment newInstance(TeacherProfileModel teacherProfileModel){
        EditTeacherImageFragment fragment = new EditTeacherImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("teacherProfileModel", teacherProfileModel);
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
        // The new image is inserted at the front so that any add tile stays last. For example,
        // [a,b,add] becomes [new,a,b,add]; the count is now 3, so the last entry, the add tile, is
        // removed, leaving [new,a,b].
        imageUrls.add(0,new Image(false, remoteImageFileUrl));
        // The local copy is no longer needed once the remote URL is known.
        if (curImageFile.exists()){
            curImageFile.delete();
        }
        if (getImageUrlsCount() >= 3) {
            imageUrls.remove(imageUrls.size() - 1);
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadImageFail(String message) {
        dismissLoadingIndicator();
        displayFailIndicator(message);


    }


    private void toPickPictureInLocalRepository(Uri uri){
        Intent toPictureCatchIntent  = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri uri){
        Intent toPictureTokenIntent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 10000 uploads the picker's path directly, 0 crops the gallery Uri, 1
        // crops the camera output in curImageUri, and 2 uploads curImageFile after the crop step.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK){
            String picPath = data.getStringExtra("result");
            if (!TextUtils.isEmpty(picPath)){
                editImagePresenter.uploadImage(new File(picPath));
            }else {
                GlobalToast.showFailureToast(requireContext(), "操作失败");
            }
        }else if (requestCode == 0 && resultCode == Activity.RESULT_OK){
            Uri selectedImage = null;
            if (data != null){
                selectedImage = data.getData();
                if (selectedImage != null){
                    // The gallery result is cropped, and the crop then writes into curImageUri.
                    _cropImage(selectedImage);
                }else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败" ,Toast.LENGTH_SHORT);
                }
            }else {
                GlobalToast.showFailureToast(getActivity(), "操作失败" ,Toast.LENGTH_SHORT);
            }


        }else {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // The camera has already written the photo to curImageUri through EXTRA_OUTPUT, so
                // that Uri is cropped.
                _cropImage(curImageUri);
            }else if (requestCode == 2 && resultCode == Activity.RESULT_OK && curImageUri != null){
                //上传图片
                editImagePresenter.uploadImage(curImageFile);
            }
        }
    }

    /**
     * Asks the system crop action for a square 1:1, 300 by 300 JPEG written to curImageUri; its
     * result comes back with request code 2.
     */
    private void _cropImage(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);// 裁剪框的尺寸
        intent.putExtra("outputY", 300);// 裁剪框的尺寸
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);// 裁剪框比例
        intent.putExtra("scale", true);//黑边
        intent.putExtra("return-data", true);//设置为true直接返回bitmap格式，为false返回uri
        intent.putExtra("output", curImageUri);//保存到原文件

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 2);
    }

    @Override
    public void handleSaveBtn() {
        // Builds a bracketed list of quoted URLs from the real images only, skipping the add tile.
        // For example, two images u1 and u2 first give "u1","u2", with a trailing comma.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < imageUrls.size(); i++) {
            Image o = imageUrls.get(i);
            if (!o.addImageNav){
                sb.append("\"" + o.imageUrl + "\",");
            }
        }
        String s = sb.toString();
        // An empty string means there are no real images, so nothing is sent and the user is asked
        // to pick one.
        if (!TextUtils.isEmpty(s)){
            // Drops the trailing comma before wrapping, which gives ["u1","u2"].
            s = s.substring(0, s.length() - 1);
            s = "["+s+"]";
            editImagePresenter.saveTeacherImage(s, teacherProfileModel);
        }else {
            GlobalToast.showFailureToast(getActivity(), "请选择图片");
        }

    }

    @Override
    public void onStartUpdateImage() {
        displayLoadingIndicator();
    }

    @Override
    public void onUpdateImageSuccess(TeacherProfileModel newProfile) {
        dismissLoadingIndicator();
        Intent intent = new Intent();
        intent.putExtra("teacherProfileModel", newProfile);
        // Returns the updated profile under the key that newInstance uses, then finishes the
        // activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "保存成功");
    }

    @Override
    public void onUpdateImageFail(String failReason) {
        dismissLoadingIndicator();
        displayFailIndicator(failReason);
    }

    /**
     * Counts only real images, leaving out the add tile; the three-image limit is checked against
     * this count.
     */
    private int getImageUrlsCount(){
        int count = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!imageUrls.get(i).addImageNav){
                count++;
            }
        }
        return count;
    }
}
