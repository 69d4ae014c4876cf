/*
 * Screen for adding or editing a class: it fills a cover image, name and summary from the
 * ClassModel in its arguments, lets the user replace the cover, and hands saving, cover upload and
 * price-based applying to the presenter. Cover picking goes through startActivityForResult, and
 * onActivityResult stores the chosen image in curAvatarFile, which the submit click later checks
 * to decide whether a file is sent. The presenter's progress callbacks for saving and uploading
 * post to the UI thread before touching views, while the applying callbacks act on views directly.
 * classModel, curAvatarFile and curAvatarCoverUri are the state shared by these paths.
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.ClassProfileContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PreviewPickedPhotoWindow;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;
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

public class ClassProfileFragment extends RevisedBaseFragment implements ClassProfileContract.IClassProfileView, View.OnClickListener {
    public static final String TAG = ClassProfileFragment.class.getSimpleName();
    private ImageView iv_cover;
    private EditText et_className;
    private EditText et_summary;
    /**
     * Output target handed to the camera intent; for request code 1, onActivityResult turns it
     * back into curAvatarFile.
     */
    private Uri curAvatarCoverUri;
    /**
     * Image sent on submit. It starts as a timestamp-named path in external storage that does not
     * exist yet, so its length stays 0 until the camera writes it or a picked file replaces it.
     */
    private File curAvatarFile;
    private ClassProfileContract.IClassProfilePresenter classProfilePresenter;
    private PreviewPickedPhotoWindow previewPickedPhotoWindow;
    private List<PickPictureOption> pickPictureOptions;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    /**
     * Null, or an id of 0 or less, means a new class is being added rather than an existing one
     * edited.
     */
    private ClassModel classModel;
    private InputTxtDialog mInputTxtDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newInstance does, or getArguments returns null here; the
        // stored model itself may be null.
        classModel = (ClassModel) getArguments().getSerializable("class");

        pickPictureOptions = new ArrayList<>();
        // The option codes must match the switch in onPickOption: 1 opens the camera and 0 opens
        // the gallery.
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curAvatarCoverUri = Uri.fromFile(curAvatarFile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_profile_preview, container, false);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        et_className = (EditText) view.findViewById(R.id.et_className);
        et_summary = (EditText) view.findViewById(R.id.et_summary);

        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        view.findViewById(R.id.tv_apply).setOnClickListener(this);
        // This replaces the anonymous back listener set above, so back presses now go through
        // onClick, which also finishes the activity.
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        iv_cover.setOnClickListener(this);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPresenter comes from the base fragment and must implement the class profile presenter
        // interface, or this cast throws.
        classProfilePresenter = (ClassProfileContract.IClassProfilePresenter) mPresenter;
        showContent();
        // A positive id selects the detail title; a null model or an id of 0 or less selects the
        // add title.
        if (classModel != null && classModel.id > 0) {
            ((TextView)(view.findViewById(R.id.tv_title))).setText("班级详情");
        } else {
            ((TextView)(view.findViewById(R.id.tv_title))).setText("新增班级");
        }
        // Without a model or cover URL a blank placeholder is shown; otherwise the remote cover is
        // loaded asynchronously by ImageLoader.
        if (classModel == null || TextUtils.isEmpty(classModel.cover)) {
            iv_cover.setImageResource(R.drawable.blank);
        } else {
            ImageLoader.getInstance().displayImage(classModel.cover, iv_cover);
        }
        // A null model or an empty name or summary leaves the matching field empty.
        String className = classModel != null ? classModel.classGradesName : null;
        et_className.setText(TextUtils.isEmpty(className) ? "" : className);
        String classSummary = classModel != null ? classModel.summary : null;
        et_summary.setText(TextUtils.isEmpty(classSummary) ? "" : classSummary);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                // Codes come from the options built in onCreate; any other code is ignored.
                switch (pickPictureOption.code) {
                    case 0:
                        toPickPictureInLocalRepository(curAvatarCoverUri);
                        break;
                    case 1:
                        toShoot(curAvatarCoverUri);
                        break;
                }
            }
        });

        previewPickedPhotoWindow = new PreviewPickedPhotoWindow(getActivity());
        previewPickedPhotoWindow.setOnConfirmBtnClickListener(new PreviewPickedPhotoWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends PreviewPickedPhotoWindow.CallBackModel> void onConfirmBtnClick(final File saveFile, T callBackModel) {
                // The confirmed preview file is sent for upload; onUploadCoverSuccess later
                // dismisses this window.
                classProfilePresenter.uploadCover(saveFile);
            }
        });
        mInputTxtDialog = new InputTxtDialog(getActivity());
        mInputTxtDialog.setTitle("是否提交审核");
        mInputTxtDialog.setTextHint("请输入价格");
        // Numeric keyboard with a decimal point, so input like 12.5 can be typed.
        mInputTxtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mInputTxtDialog.setActionName("取消", "确定");
        mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label, String txt) {
                // Label 1 is treated as confirm; any other label only hides the dialog.
                if (label != 1) {
                    mInputTxtDialog.hide();
                } else {
                    // Empty input keeps the dialog open and shows a toast.
                    if (TextUtils.isEmpty(txt)) {
                        GlobalToast.showFailureToast(getActivity(), "请输入价格", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        // The dialog is hidden before validation, so an invalid price closes it
                        // and the user must tap apply again.
                        mInputTxtDialog.hide();
                        try {
                            // Parse failures and non-positive values both land in the catch: "0"
                            // or "-3" shows the invalid-price toast, while "12.5" passes and
                            // reaches apply.
                            double price = Double.parseDouble(txt);
                            if(price <= 0) {
                                throw new Exception();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                            GlobalToast.showFailureToast(getActivity(), "请输入有效的价格", Toast.LENGTH_SHORT);
                            return;
                        }
                        // The text is parsed a second time here; it already passed the check
                        // above, so this cannot throw.
                        classProfilePresenter.apply(classModel, Double.parseDouble(txt));
                    }
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }

    private void toPickPictureInLocalRepository(Uri uri) {
        Intent toPictureCatchIntent = new Intent("android.intent.action.PICK");
        toPictureCatchIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 0 is matched in onActivityResult; the uri argument is not passed to this
        // intent.
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri uri) {
        Intent toPictureTokenIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
        // returning a thumbnail, which is why request 1 reads curAvatarCoverUri rather than the
        // returned intent.
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    /**
     * Returns null when the stream cannot be opened or the data is not a decodable image;
     * try-with-resources closes the stream in both cases.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; returns null when
     * the query yields no cursor.
     */
    private String parseFilePath(Uri uri) {
        String picturePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor
                    .getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
        }
        return picturePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10000 comes from the cover click; PicturePickedActivity returns the chosen file
        // path in the "result" extra, and an empty path shows a failure toast.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String _path = data.getStringExtra("result");
            if (!TextUtils.isEmpty(_path)) {
                curAvatarFile = new File(_path);
                ImageLoader.getInstance().displayImage(Uri.fromFile(curAvatarFile).toString(), iv_cover, ImageUtils.displayoptions);
            } else {
                GlobalToast.showFailureToast(requireContext(), "操作失败");
            }
            return;
        }
        // Gallery result: the content URI is turned into a real file path so it can be uploaded as
        // a File; a null intent, URI or path each shows a failure toast.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri avatarSourceUri = data.getData();
                if (avatarSourceUri != null) {
                    String avatarFilePath = parseFilePath(avatarSourceUri);
                    if (!TextUtils.isEmpty(avatarFilePath)) {
                        curAvatarFile = new File(avatarFilePath);
                        ImageLoader.getInstance().displayImage(Uri.fromFile(curAvatarFile).toString(), iv_cover, ImageUtils.displayoptions);
                    } else {
                        GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Camera result: the image is already in the file behind curAvatarCoverUri, so only
            // that URI is converted back into a File and displayed.
            try {
                URI fileUri = new URI(curAvatarCoverUri.toString());
                curAvatarFile = new File(fileUri);
                ImageLoader.getInstance().displayImage(curAvatarCoverUri.toString(), iv_cover, ImageUtils.displayoptions);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The decoded bitmap is previewed, and if decoding succeeded it is rewritten to
            // curAvatarFile on a background thread.
            if (curAvatarCoverUri != null) {
                Bitmap curBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                previewPickedPhotoWindow.show(getActivity().getWindow().getDecorView(), curBitmap, curAvatarFile, null);
                if (curBitmap != null) {
                    writeBitmap2Store(curBitmap, curAvatarFile);
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 90 on a new thread so the UI thread does not block on file
     * I/O; failures are only logged, and the stream is closed in finally.
     */
    private void writeBitmap2Store(final Bitmap curBitmap, final File cacheFile) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(cacheFile);
                    curBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }


    @Override
    public void onStartUploadingCover() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUploadCoverSuccess(final String remoteImageFileUrl) {
        // Presenter callbacks may arrive off the main thread, so view work is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                ImageLoader.getInstance().displayImage(remoteImageFileUrl, iv_cover);
                // Closing the preview only after a successful upload lets the user retry from the
                // same window on failure.
                previewPickedPhotoWindow.dismiss();
            }
        });

    }

    @Override
    public void onUploadCoverFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorType);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                // The result comes back in onActivityResult under request code 10000.
                startActivityForResult(new Intent(requireContext(), PicturePickedActivity.class), 10000);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_submit:
                String className = et_className.getText().toString();
                String classSummary = et_summary.getText().toString();
                // The name is trimmed only for this check and sent untrimmed; a name of only
                // spaces shows the missing-name toast.
                if (!TextUtils.isEmpty(className.trim())) {
                    // File.length is 0 for a missing file, so with no cover chosen the overload
                    // without a file is used and the existing cover is kept.
                    if (curAvatarFile.length() > 0) {
                        classProfilePresenter.saveClass(curAvatarFile, classModel, className, classSummary);
                    } else {
                        classProfilePresenter.saveClass(classModel, className, classSummary);
                    }
                } else {
                    GlobalToast.showFailureToast(getActivity(), "请输入班级名称");
                }
                break;
            case R.id.tv_apply:
                // Clearing after show keeps a previously typed price from reappearing.
                mInputTxtDialog.show();
                mInputTxtDialog.setTextContent("");
                break;
        }
    }

    /**
     * Stores the model under the "class" key that onCreate reads; pass null to open the screen in
     * add mode.
     */
    public static ClassProfileFragment newInstance(ClassModel classModel) {
        ClassProfileFragment classProfileFragment = new ClassProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("class", classModel);
        classProfileFragment.setArguments(bundle);
        return classProfileFragment;
    }

    @Override
    public void onStartSavingClass() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onSaveClassSuccess(final ClassModel gradeModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // Returns the saved model to the caller under "class" with RESULT_OK before
                // closing.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("class", gradeModel));
                GlobalToast.showSuccessToast(getActivity(), "操作成功");
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveClassFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorType);
            }
        });

    }

    @Override
    public void onStartApplying() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onApplyingSuccess(ClassModel classModel) {
        // Unlike the save and upload callbacks, these update views without posting to the UI
        // thread.
        dismissLoadingIndicator();
        // The result is set before the dialog appears, so the caller still receives the applied
        // model if the activity closes some other way; confirming the dialog finishes it.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("class", classModel));
        showSimpleAlertDialog("确定", "提交成功", new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                getActivity().finish();
            }

            @Override
            public void onDismissAction() {

            }
        });
    }

    @Override
    public void onApplyingFail(int errorType) {
        // Hides the loading indicator and shows the failure indicator for the given error type.
        dismissLoadingIndicator();
        displayFailIndicator(errorType);
    }
}
