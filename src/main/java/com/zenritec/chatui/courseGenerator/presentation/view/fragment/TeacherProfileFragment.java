/*
 * Shows and edits a teacher's profile: avatar, name, gender, summary and a horizontal strip of
 * cover images. The presenter is started at the end of onViewCreated and reports back through
 * onStartFetchingTearcherProfile, onFetchTeacherProfileSuccess and onFetchTeacherProfileFail,
 * which switch between loading, content and failure pages and fill the views. Tapping a row opens
 * an edit activity with the current TeacherProfileModel under request codes 3 to 7, and
 * onActivityResult takes the returned model and refreshes only the matching view. A separate photo
 * path under request codes 0, 1 and 2 shoots or picks a picture, crops it into one shared file,
 * previews it and writes it back as JPEG on a background thread.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.TeacherProfileContract;
import com.zenritec.chatui.courseGenerator.presentation.model.Image;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherAvatorActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherGenderActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherImageActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherNameActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherSummaryActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.adapter.ImageAdapter;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PreviewPickedPhotoWindow;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.teacherCourseCommodity.viewController.CourseCommodityMainActivity;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TeacherProfileFragment extends RevisedBaseFragment implements TeacherProfileContract.ITeacherProfileView, View.OnClickListener {
    public static final String TAG = TeacherProfileFragment.class.getSimpleName();
    private PreviewPickedPhotoWindow previewPickedPhotoWindow;
    private List<PickPictureOption> pickPictureOptions;
    /**
     * Built once from curAvatarFile and used as camera output, crop output and decode source, so
     * every step of the photo path reads and writes the same file.
     */
    private Uri curAvatarCoverUri;
    private File curAvatarFile;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    private RecyclerView rv_images;
    private ImageAdapter imageAdapter;
    /**
     * Never reassigned: the same instance is handed to ImageAdapter, then cleared and refilled in
     * place before each notifyDataSetChanged.
     */
    private List<Image> imageUrls = new ArrayList<>();
    private TeacherProfileContract.ITeacherProfilePresenter teacherProfilePresenter;

    private ImageView iv_teacherAvator;
    private TextView tv_teacherName;
    private TextView tv_gender;
    private TextView tv_summary;
    /**
     * Set by onFetchTeacherProfileSuccess and replaced by the model each edit activity returns;
     * onClick forwards whatever is held here, so successive edits build on the newest copy.
     */
    private TeacherProfileModel teacherProfileModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Option codes are read in onPickOption: code 1 goes to the camera and code 0 to the
        // gallery, matching the request codes that toShoot and toPickPictureInLocalRepository use.
        pickPictureOptions =new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("\u62cd\u7167",1));
        pickPictureOptions.add(new PickPictureOption("\u76f8\u518c",0));

        // Only the path is built here, named by the current time in milliseconds with a .jpg
        // suffix; the file itself is written later by the camera, the crop step or
        // writeBitmap2Store.
        curAvatarFile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+"."+"jpg");
        curAvatarCoverUri = Uri.fromFile(curAvatarFile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teacher_profile, null);

        iv_teacherAvator = (ImageView) view.findViewById(R.id.iv_teacherAvator);
        tv_teacherName = (TextView) view.findViewById(R.id.tv_teacherName);
        tv_gender = (TextView) view.findViewById(R.id.tv_gender);
        tv_summary = (TextView) view.findViewById(R.id.tv_summary);
        rv_images = (RecyclerView) view.findViewById(R.id.rv_images);

        // Every row routes to onClick, which dispatches on the view id.
        view.findViewById(R.id.rl_teacherName).setOnClickListener(this);
        view.findViewById(R.id.rl_teacherGender).setOnClickListener(this);
        view.findViewById(R.id.rl_summary).setOnClickListener(this);
        view.findViewById(R.id.rl_selectedWorks).setOnClickListener(this);
        view.findViewById(R.id.rl_selectedWorks).setOnClickListener(this);
        view.findViewById(R.id.rl_course_commodity_entry).setOnClickListener(this);
        view.findViewById(R.id.rl_teacherAvator).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Horizontal, not reversed, so cover images scroll sideways in list order.
        rv_images.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));

        // imageUrls is usually still empty here; the presenter callback or request code 7 fills it
        // later.
        imageAdapter = new ImageAdapter(getActivity(), imageUrls);
        rv_images.setAdapter(imageAdapter);

        fetchPhotoOptionWindow = new FetchPhotoOptionWindow(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel>  void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                switch (pickPictureOption.code) {
                    case 1:
                        toShoot(curAvatarCoverUri);
                        break;
                    case 0:
                        toPickPictureInLocalRepository(curAvatarCoverUri);
                        break;
                    default:
                        break;
                }
            }
        });

        previewPickedPhotoWindow = new PreviewPickedPhotoWindow(getActivity());
        previewPickedPhotoWindow.setOnConfirmBtnClickListener(new PreviewPickedPhotoWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends PreviewPickedPhotoWindow.CallBackModel> void onConfirmBtnClick(File imageFile, T callBackModel) {
            }
        });
        previewPickedPhotoWindow.setTitle("\u5c01\u9762");
        // mPresenter comes from the base class and is cast to this contract; start() is called
        // last because its callbacks write into the views, adapter and windows set up above.
        teacherProfilePresenter = (TeacherProfileContract.ITeacherProfilePresenter) mPresenter;
        teacherProfilePresenter.start();

    }


    private void toPickPictureInLocalRepository(Uri imageUri) {
        // Opens GalleryActivity under request code 0; the chosen image comes back as
        // data.getData() in onActivityResult.
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri imageUri) {
        // With EXTRA_OUTPUT the camera writes the full image to imageUri, so onActivityResult for
        // code 1 reads curAvatarCoverUri instead of the result intent.
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0, 1 and 2 form the photo chain gallery or camera, then crop, then
        // preview; any result other than RESULT_OK is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri localImgUri = data.getData();
                if (localImgUri != null) {
                    _cropImage(localImgUri);
                } else {
                    // A missing data Uri and a missing intent both end in the same failure toast.
                    GlobalToast.showFailureToast(getActivity(), "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(), "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // On the camera path the crop reads from and writes to the same file,
            // curAvatarCoverUri.
            _cropImage(curAvatarCoverUri);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (curAvatarCoverUri != null) {
                // Returns null if the file cannot be opened. That null is passed on to the
                // preview, but nothing is written.
                Bitmap mBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                // The preview gets the in-memory bitmap, so it does not wait for the background
                // write below to finish.
                previewPickedPhotoWindow.show(getActivity().getWindow().getDecorView(), mBitmap, curAvatarFile, null);
                if (mBitmap != null) {
                    writeBitmap2Store(mBitmap,curAvatarFile);
                }
            }
        }

        // Codes 3 to 7 are distinct, so at most one of these blocks runs; each replaces
        // teacherProfileModel with the editor's returned model and refreshes just its own field.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            teacherProfileModel= (TeacherProfileModel) data.getSerializableExtra("teacherProfileModel");


            // Uses ImageUtils.displayoptions, while the initial load in
            // onFetchTeacherProfileSuccess uses the loader's default options.
            ImageLoader.getInstance().displayImage(teacherProfileModel.avatar,iv_teacherAvator,ImageUtils.displayoptions);
        }
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            teacherProfileModel= (TeacherProfileModel) data.getSerializableExtra("teacherProfileModel");
            tv_gender.setText(teacherProfileModel.sex);
        }
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            teacherProfileModel= (TeacherProfileModel) data.getSerializableExtra("teacherProfileModel");
            tv_teacherName.setText(teacherProfileModel.name);
        }
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            teacherProfileModel= (TeacherProfileModel) data.getSerializableExtra("teacherProfileModel");
            tv_summary.setText(teacherProfileModel.dec);
        }
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            teacherProfileModel= (TeacherProfileModel) data.getSerializableExtra("teacherProfileModel");
            // Always rebuilds the strip from the returned cover list; for example three URLs give
            // three Image entries, each created with false.
            imageUrls.clear();
            for (int i = 0; i < teacherProfileModel.cover.size(); i++) {
                imageUrls.add(new Image(false, teacherProfileModel.cover.get(i)));
            }
            imageAdapter.notifyDataSetChanged();
        }

    }

    private void _cropImage(Uri originalUri) {
        // The crop result arrives under request code 2. Aspect 1:1 with a 200 by 200 output makes
        // a square image, and return-data false means the result is written to curAvatarCoverUri
        // as JPEG instead of coming back in the intent's extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, curAvatarCoverUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    private Bitmap decodeUriAsBitmap(Uri localImgUri) {
        Bitmap bitmap = null;
        // The stream is closed by try-with-resources; an IOException, including a file that cannot
        // be opened, leaves bitmap null, and data that cannot be decoded also yields null from
        // decodeStream.
        try (InputStream in = getContext().getContentResolver().openInputStream(localImgUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 把bitmap写进本地存储
     */
    private void writeBitmap2Store(final  Bitmap bitmap, final File file) {
        // One new thread per call, so the JPEG encoding and file write stay off the calling
        // thread; the same file is overwritten each time.
        Thread thread = new Thread() {
            @Override
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                    // JPEG at quality 90, written straight into the file stream, which the finally
                    // block closes even when compress fails.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Row ids map to request codes: avatar 3, gender 4, name 5, summary 6, selected works 7,
        // matching the branches in onActivityResult. The course entry uses startActivity with no
        // result and passes only the teacher id.
        switch (v.getId()) {
            case R.id.rl_teacherGender:

                startActivityForResult(new Intent(getActivity(), EditTeacherGenderActivity.class).putExtra("teacherProfileModel", teacherProfileModel),4);

                break;
            case R.id.rl_summary:

                startActivityForResult(new Intent(getActivity(), EditTeacherSummaryActivity.class).putExtra("teacherProfileModel", teacherProfileModel),6);

                break;
            case R.id.rl_teacherName:

                startActivityForResult(new Intent(getActivity(), EditTeacherNameActivity.class).putExtra("teacherProfileModel", teacherProfileModel),5);
                break;
            case R.id.rl_teacherAvator:

                startActivityForResult(new Intent(getActivity(), EditTeacherAvatorActivity.class).putExtra("teacherProfileModel", teacherProfileModel),3);

                break;
            case R.id.rl_selectedWorks:
                startActivityForResult(new Intent(getActivity(), EditTeacherImageActivity.class).putExtra("teacherProfileModel", teacherProfileModel),7);
                break;
            case R.id.rl_course_commodity_entry:
                startActivity(new Intent(getActivity(), CourseCommodityMainActivity.class).putExtra("teacherId", teacherProfileModel.id));
                break;
        }
    }

    @Override
    public void onStartFetchingTearcherProfile() {
        displayLoadingPage();
    }

    @Override
    public void onFetchTeacherProfileSuccess(TeacherProfileModel teacherProfileModel) {
        // Stored before the views are filled so that later taps forward this model to the editors.
        this.teacherProfileModel = teacherProfileModel;
        showContent();
        // TextUtils.isEmpty treats null and empty alike, so each view gets an empty string instead
        // of null.
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(teacherProfileModel.avatar)?"":teacherProfileModel.avatar, iv_teacherAvator);
        tv_gender.setText(TextUtils.isEmpty(teacherProfileModel.sex)?"":teacherProfileModel.sex);

        tv_teacherName.setText(TextUtils.isEmpty(teacherProfileModel.name)?"":teacherProfileModel.name);
        tv_summary.setText(TextUtils.isEmpty(teacherProfileModel.dec)?"":teacherProfileModel.dec);

        // A null or empty cover list leaves the current strip untouched, unlike request code 7,
        // which always clears it first.
        if (teacherProfileModel.cover != null && teacherProfileModel.cover.size() > 0) {
            imageUrls.clear();
            for (int i = 0; i < teacherProfileModel.cover.size(); i++) {
                imageUrls.add(new Image(false, teacherProfileModel.cover.get(i)));
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchTeacherProfileFail(String errorReason) {
        // The base class shows the failure page with the presenter's reason text.
        displayFailPage(errorReason);
    }
}
