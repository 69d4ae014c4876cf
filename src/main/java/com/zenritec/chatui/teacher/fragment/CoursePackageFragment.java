/*
 * Builds the form for creating or editing a course package: a cover image, a title, a price, a
 * switch stored as integralSupport, a detail text and a list of chosen courses. An existing
 * CoursePackageModel passed through newInstance is read in onCreate and filled into the views in
 * onViewCreated. Each editable part is changed by launching another activity for a result.
 * onActivityResult dispatches on the request code to update the matching field or to hand an image
 * file to the presenter for upload. The presenter reports back through the view callbacks, which
 * store the uploaded cover URL or close the host activity with the saved model, while
 * handleConfirmBtnClick, called by the host activity, validates the form and sends the assembled
 * model to the presenter.
 */
package com.zenritec.chatui.teacher.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.teacher.activity.CoursePackageActivity;
import com.zenritec.chatui.teacher.activity.EditTextMsgActivity;
import com.zenritec.chatui.teacher.activity.TeacherPersonalCoursesActivity;
import com.zenritec.chatui.teacher.contract.EditCourseCommodityContract;
import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoursePackageFragment extends RevisedBaseFragment implements View.OnClickListener, EditCourseCommodityContract.IEditCourseCommodityView, CoursePackageActivity.OnComfirmBtnClickListener {
    public static final String TAG = CoursePackageFragment.class.getSimpleName();
    private ImageView iv_commodity_cover;
    private ImageView iv_add_cover_nav;
    private EditText et_commodityTitle;
    private SwitchCompat csv_discount;
    private TextView tv_coursePkgMsg;

    /**
     * Fixed file in external storage, named by the creation time in milliseconds, where camera and
     * crop output land; onDestroy deletes it if it exists.
     */
    private File curAvatarFile;
    private Uri curAvatarCoverUri;
    /**
     * Remote URL of the current cover, set only by a prefilled model or a successful upload; the
     * confirm check requires it.
     */
    private String curCoverUrl;
    private EditText et_commodityPrice;
    private View v_editCommodityMsgNav;
    private View v_add_course_Nav;
    private LinearLayout ll_course_container;
    /**
     * Courses shown in ll_course_container; the course picker result replaces the whole list, and
     * each row's delete button removes one entry.
     */
    private List<CourseModel> selectedCourses;
    /**
     * Assigned from the base class's mPresenter in onViewCreated, so it is null until the view has
     * been created.
     */
    private EditCourseCommodityContract.IEditCourseCommodityPresenter courseCommodityPresenter;
    private View v_discount;
    /**
     * Each option's code selects the action in the window listener: 1 opens the camera and 0 opens
     * the gallery.
     */
    private List<PickPictureOption> pickPictureOptions;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    /**
     * Null when creating a new package; when editing, the same instance is updated in place and
     * sent on confirm.
     */
    private CoursePackageModel coursePackageModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Uri is derived once from this file, so the camera, crop and upload steps all refer
        // to the same path.
        curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curAvatarCoverUri = Uri.fromFile(curAvatarFile);
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        // Only a non-null model puts the fragment into edit mode; newInstance always stores the
        // key, even when its value is null.
        if (this.getArguments().getSerializable("coursePackageModel") != null) {
            this.coursePackageModel = (CoursePackageModel) this.getArguments().getSerializable("coursePackageModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View courseCommodityView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_commodity, container, false);
        iv_commodity_cover = (ImageView) courseCommodityView.findViewById(R.id.iv_commodity_cover);
        iv_add_cover_nav = (ImageView) courseCommodityView.findViewById(R.id.iv_add_cover_nav);
        tv_coursePkgMsg = (TextView) courseCommodityView.findViewById(R.id.tv_coursePkgMsg);
        et_commodityTitle = (EditText) courseCommodityView.findViewById(R.id.et_commodityTitle);
        csv_discount = (SwitchCompat) courseCommodityView.findViewById(R.id.csv_discount);
        csv_discount.setVisibility(View.VISIBLE);
        // The switch ignores direct taps; the click handler on v_discount flips it instead, so
        // that whole area acts as the toggle.
        csv_discount.setClickable(false);
        v_discount = courseCommodityView.findViewById(R.id.v_discount);
        v_discount.setOnClickListener(this);
        et_commodityPrice = (EditText) courseCommodityView.findViewById(R.id.et_commodityPrice);
        v_editCommodityMsgNav = courseCommodityView.findViewById(R.id.v_editCommodityMsgNav);
        v_editCommodityMsgNav.setOnClickListener(this);
        v_add_course_Nav = courseCommodityView.findViewById(R.id.v_add_course_Nav);
        v_add_course_Nav.setOnClickListener(this);
        ll_course_container = (LinearLayout) courseCommodityView.findViewById(R.id.ll_course_container);
        // The cover area opens PicturePickedActivity with request code 10000, and its result is
        // uploaded directly.
        courseCommodityView.findViewById(R.id.v_upload_cover_nav).setOnClickListener(this);
        return courseCommodityView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();

        if (null != coursePackageModel) {
            String name = coursePackageModel.name;
            et_commodityTitle.setText(TextUtils.isEmpty(name) ? "" : coursePackageModel.name);
            // An integralSupport of 1 maps to checked and any other value to unchecked;
            // handleConfirmBtnClick writes it back as 1 or 0.
            csv_discount.setChecked(coursePackageModel.integralSupport == 1);
            // The price is shown through String.valueOf, so a stored 99 appears as "99.0", which
            // still parses on confirm.
            et_commodityPrice.setText(String.valueOf(coursePackageModel.price));
            // This is the model's own list object, so later row deletions also change
            // coursePackageModel.classrooms.
            selectedCourses = coursePackageModel.classrooms;
            curCoverUrl = coursePackageModel.cover;
            // The add-cover hint is hidden only when a cover URL exists, leaving the loaded image
            // visible.
            if (!TextUtils.isEmpty(curCoverUrl)) {
                iv_add_cover_nav.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(curCoverUrl) ? "" : curCoverUrl, iv_commodity_cover, ImageUtils.displayoptions);
            tv_coursePkgMsg.setText(TextUtils.isEmpty(coursePackageModel.summary) ? "" : coursePackageModel.summary);

            refreshSelectedCourseList();
        }

        courseCommodityPresenter = (EditCourseCommodityContract.IEditCourseCommodityPresenter) mPresenter;

        fetchPhotoOptionWindow = new FetchPhotoOptionWindow(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(final PickPictureOption pickPictureOption, T t) {
                // The codes match the options built in onCreate, and both paths aim their output
                // at curAvatarCoverUri.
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
    }

    /**
     * Starts the gallery with request code 0; the chosen image comes back as the result's data
     * Uri, which is then cropped.
     */
    private void toPickPictureInLocalRepository(Uri uri) {
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    /**
     * EXTRA_OUTPUT makes the camera write the photo into curAvatarFile, so the request 1 result
     * needs no data and crops that file.
     */
    private void toShoot(Uri uri) {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    /**
     * Asks the system crop activity for a square 200 by 200 JPEG written over curAvatarCoverUri
     * rather than returned inline, since return-data is false; request code 2 then uploads
     * curAvatarFile.
     */
    private void _cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);//放大后的分辨率
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);//裁剪框宽高比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);//黑边
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, curAvatarCoverUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_upload_cover_nav: {
                startActivityForResult(new Intent(requireContext(), PicturePickedActivity.class),10000);
            }
            break;
            case R.id.v_add_course_Nav: {
                //添加课程节点
                Intent intent = new Intent(getActivity(), TeacherPersonalCoursesActivity.class);
                // The current selection is passed along so the picker can start from it; with none
                // chosen yet, the extra is omitted.
                if (null != selectedCourses) {
                    intent.putExtra("selectedCourses", (Serializable) selectedCourses);
                }
                startActivityForResult(intent, 3);
            }
            break;
            case R.id.v_editCommodityMsgNav: {
                //修改商品详情
                String coursePkgMsg = tv_coursePkgMsg.getText().toString();
                // The current detail text is handed over for editing and comes back under the same
                // "text" key on request 4.
                startActivityForResult(
                        new Intent(getActivity(), EditTextMsgActivity.class).putExtra("text", coursePkgMsg), 4);
            }
            break;
            case R.id.v_discount: {
                csv_discount.setChecked(!csv_discount.isChecked());
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked file path in "result" is uploaded as is, without cropping.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // An empty or missing path shows a failure toast instead of uploading.
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                courseCommodityPresenter.uploadImage(new File(result));
            } else {
                GlobalToast.showFailureToast(requireContext(),"操作失败");
            }
        }

        //对选择课程返回结果处理
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the old one entirely before the rows are rebuilt.
            selectedCourses = (List<CourseModel>) data.getSerializableExtra("selectedCourses");
            refreshSelectedCourseList();
        }
        //对选择图片返回结果处理
        else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A missing intent or a missing data Uri both end in the same failure toast, and no
            // crop starts.
            if (data != null) {
                Uri originUri = data.getData();
                if (null != originUri) {
                    _cropImage(originUri);
                } else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The camera has already written to curAvatarCoverUri, so the crop reads and
            // overwrites that same file.
            _cropImage(curAvatarCoverUri);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The crop wrote through curAvatarCoverUri, whose backing file is curAvatarFile, so
            // that file is what gets uploaded.
            if (null != curAvatarCoverUri) {
                courseCommodityPresenter.uploadImage(curAvatarFile);
            }
        }
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("text");
            // An empty returned text keeps the previous detail text.
            if (!TextUtils.isEmpty(text)) {
                tv_coursePkgMsg.setText(text);
            }
        }
    }

    @Override
    public void onGenerateCoursePackageSuccess(CoursePackageModel coursePackageModel) {
        dismissLoadingIndicator();
        GlobalToast.showSuccessToast(getActivity(), "创建成功");
        Intent intent = new Intent();
        intent.putExtra("coursePackageModel", coursePackageModel);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onGenertateCoursePackageFail(String msg) {
        // The form stays filled, so the user can press confirm again.
        dismissLoadingIndicator();
        displayFailIndicator(msg);
    }

    /**
     * Each row shows the course cover and className, with empty strings used where a value is
     * missing, and gets its own delete button.
     */
    private void refreshSelectedCourseList() {
        // Old rows are always cleared, then rebuilt from the list. A delete removes its course from the
        // list and its row directly, with no rebuild.
        ll_course_container.removeAllViews();
        if (null != selectedCourses && selectedCourses.size() > 0) {
            for (int i = 0; i < selectedCourses.size(); i++) {
                final CourseModel courseModel = selectedCourses.get(i);
                final View item_course = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_in_pkg, ll_course_container, false);
                //显示封面
                ImageLoader.getInstance().displayImage(TextUtils.isEmpty(courseModel.cover) ? "" : courseModel.cover
                        , ((ImageView) item_course.findViewById(R.id.iv_course_cover)), ImageUtils.displayoptions);
                item_course.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures its own courseModel and row, so a delete removes
                        // exactly that entry (matched by equals) and that view, leaving other rows
                        // in place.
                        selectedCourses.remove(courseModel);
                        ll_course_container.removeView(item_course);
                    }
                });
                TextView tvClassName = ((TextView) item_course.findViewById(R.id.tv_class_sequence_num));
                tvClassName.setText(TextUtils.isEmpty(courseModel.className) ? "" : courseModel.className);
                ll_course_container.addView(item_course);
            }
        }
    }

    @Override
    public void onStartUpdateImage() {
        // Called when an upload starts; both upload callbacks dismiss the indicator.
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateImageSuccess(String cover) {
        dismissLoadingIndicator();
        // Storing the URL is what satisfies the cover check in handleConfirmBtnClick.
        this.curCoverUrl = cover;
        //隐藏添加点击区域
        iv_add_cover_nav.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(cover, iv_commodity_cover, ImageUtils.displayoptions);
        GlobalToast.showSuccessToast(getActivity(), "添加成功");
    }

    @Override
    public void onUpdateImageFail(String msg) {
        dismissLoadingIndicator();
        displayFailIndicator(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the capture file only if the camera or crop actually wrote one.
        if (curAvatarFile.exists()) {
            curAvatarFile.delete();
        }
    }

    @Override
    public void handleConfirmBtnClick() {
        //构造 CoursePackageModel
        String commodityTitle = et_commodityTitle.getText().toString();
        if (TextUtils.isEmpty(commodityTitle)) {
            GlobalToast.showFailureToast(getActivity(), "请输入商品标题");
            return;
        }
        if (TextUtils.isEmpty(curCoverUrl)) {
            GlobalToast.showFailureToast(getActivity(), "请添加商品图片");
            return;
        }
        String commodityPrice = et_commodityPrice.getText().toString();
        if (TextUtils.isEmpty(commodityPrice)) {
            GlobalToast.showFailureToast(getActivity(), "请输入商品价格");
            return;
        }
        // Text that does not parse, such as "12a", leaves coursePrice at 0, so it is rejected the
        // same way as a zero or negative price.
        double coursePrice = 0;
        try {
            coursePrice = Double.parseDouble(commodityPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (coursePrice <= 0) {
            GlobalToast.showFailureToast(getActivity(), "请输入有效的价格");
            return;
        }
        String coursePkgMsg = tv_coursePkgMsg.getText().toString();
        if (TextUtils.isEmpty(coursePkgMsg)) {
            GlobalToast.showFailureToast(getActivity(), "请输入商品详情");
            return;
        }
        if (null == selectedCourses || selectedCourses.size() == 0) {
            GlobalToast.showFailureToast(getActivity(), "请添加课程");
            return;
        }
        //拼接课程id
        StringBuffer classRoomIds = new StringBuffer();
        for (int i = 0; i < selectedCourses.size(); i++) {
            classRoomIds.append(selectedCourses.get(i).id + ",");
        }
        String newclassRoomIds = classRoomIds.toString();
        newclassRoomIds = newclassRoomIds.substring(0, newclassRoomIds.length() - 1);

        // In create mode a new model is made; in edit mode the prefilled model keeps any fields
        // the form does not set, and only the form fields are overwritten.
        if (null == coursePackageModel) {
            this.coursePackageModel = new CoursePackageModel();
        }
        coursePackageModel.teacherId = QuasaraApplication.user.teacher.id;
        coursePackageModel.classRoomIds = newclassRoomIds;
        coursePackageModel.classrooms = selectedCourses;
        coursePackageModel.name = commodityTitle;
        coursePackageModel.cover = curCoverUrl;
        // Parsing again cannot throw here, because text that did not parse has already returned at
        // the price check.
        coursePackageModel.price = Double.parseDouble(commodityPrice);
        coursePackageModel.summary = coursePkgMsg;
        coursePackageModel.integralSupport = csv_discount.isChecked() ? 1 : 0;
        // The presenter answers through onGenerateCoursePackageSuccess or
        // onGenertateCoursePackageFail.
        courseCommodityPresenter.generateCoursePackage(coursePackageModel);
    }

    /**
     * Stores the model, or null for a new package, under the key that onCreate reads back.
     */
    public static CoursePackageFragment newInstance(CoursePackageModel coursePackageModel) {
        CoursePackageFragment coursePackageFragment = new CoursePackageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coursePackageModel", coursePackageModel);
        coursePackageFragment.setArguments(bundle);
        return coursePackageFragment;
    }
}
