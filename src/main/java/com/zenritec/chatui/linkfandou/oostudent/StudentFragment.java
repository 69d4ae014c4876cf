/*
 * Shows the user's students whose device_type is "oo" in a list and lets the user pick, delete,
 * add or edit them. The presenter, taken from the base fragment in onViewCreated, loads and
 * changes students and reports back through the IStudentView callbacks, which update the shared
 * students list behind the adapter on the UI thread. Tapping a row returns that student to the
 * host activity and finishes it, while a long press asks before deleting. Avatar changes pass
 * through gallery or camera, a crop step and a preview window keyed by request codes 0, 1 and 2,
 * and profile screens return under request code 10.
 */
package com.zenritec.chatui.linkfandou.oostudent;

import android.Manifest;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.data.network.client.RetrofitHelper;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.StudyVedioActivity;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PreviewPickedPhotoWindow;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view.PushRecordsActivity;
import com.zenritec.chatui.event.BindRobotEvent;
import com.zenritec.chatui.me.studentManage.profile.StudentProfileActivity;
import com.zenritec.chatui.me.studentManage.studentList.api.StudentApi;
import com.zenritec.chatui.me.studentManage.studentList.interf.IStudentPresenter;
import com.zenritec.chatui.me.studentManage.studentList.interf.IStudentView;
import com.zenritec.chatui.me.studentManage.studentList.view.CommonEditWindow;
import com.zenritec.chatui.me.studentManage.studentList.view.GridPickerWindow;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.StudentResponse;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's student view and as the handler for the host activity's
 * add-student button.
 */
public class StudentFragment extends RevisedBaseFragment implements IStudentView, com.zenritec.chatui.me.studentManage.studentList.StudentActivity.OnAddStudentActionBtnClickListener {


    public static final String TAG = StudentFragment.class.getSimpleName();

    /**
     * Backing list handed to the adapter at creation and again through setDatas;
     * onLoadStudentSuccess, onActivityResult and onDeleteStudentSuccess change it and then refresh
     * the adapter, and row clicks index into it directly.
     */
    private List<UserModel.Student> students = new ArrayList<>();

    private ListView lv_students;
    private MyBaseAdapter<UserModel.Student> studentAdapter;


    /**
     * Each option's code is matched by the switch in onPickOption: code 1 launches the camera and
     * code 0 opens the gallery.
     */
    private List<PickPictureOption> pickPictureOptions;
    /**
     * Camera output, crop output and decoding all use this one Uri, so every avatar pick in this
     * fragment's lifetime overwrites the same file.
     */
    private Uri curAvatarCoverUri;
    private File curAvatarFile;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    private PreviewPickedPhotoWindow previewPickedPhotoWindow;
    private GridPickerWindow<UserModel.Student, StudentFeatureOption> gridPickerWindow;
    private List<StudentFeatureOption> studentFeatureOptions;
    private List<AddStudentOption> addStudentOptions;
    private CommonOptionPickerWindow commonOptionPickerWindow;

    private IStudentPresenter studentPresenter;
    /**
     * Student whose avatar or study videos are in progress; set before leaving for the gallery,
     * camera or a permission request, because onActivityResult and permissionSucceed receive only
     * request codes and need it to know which student to act on.
     */
    private UserModel.Student editStudent;
    private CommonEditWindow<UserModel.Student> commonEditWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));

        // One file per fragment instance in the external storage root, named from the current time
        // in milliseconds, for example 1700000000000.jpg.
        curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curAvatarCoverUri = Uri.fromFile(curAvatarFile);


        initStudentFeatureOptions();
        initAddStudentOptions();
    }

    private void initAddStudentOptions() {
        addStudentOptions = new ArrayList<>();
        // Codes 1 and 2 are matched in onOptionPick, and each is forwarded to
        // StudentProfileActivity as the "add_student_option" extra.
        addStudentOptions.add(new AddStudentOption("申请新号", 1));
        addStudentOptions.add(new AddStudentOption("绑定卡号", 2));
    }

    private void initStudentFeatureOptions() {
        studentFeatureOptions = new ArrayList<>();
        // Ids are matched in the grid picker switch: 1 opens CourseAliveActivity, 2 requests
        // permissions before opening study videos, and 3 opens push records.
        studentFeatureOptions.add(new StudentFeatureOption(R.drawable.ic_student_alive, "课堂Alive", 1));
        studentFeatureOptions.add(new StudentFeatureOption(R.drawable.ic_student_video, "学习视频", 2));
        studentFeatureOptions.add(new StudentFeatureOption(R.drawable.ic_student_playrecord, "推送记录", 3));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_students_revised, container, false);
        lv_students = contentView.findViewById(R.id.lv_students);
        // Rows are recycled through a ViewHolder stored in the view's tag, so findViewById runs
        // only when a new row view is inflated.
        studentAdapter = new MyBaseAdapter<UserModel.Student>(students) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                final UserModel.Student student = getItem(position);
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_student_oo, parent, false);
                    viewHolder.iv_avator = (ImageView) convertView.findViewById(R.id.iv_avator);
                    viewHolder.tv_studentName = (TextView) convertView.findViewById(R.id.tv_studentName);
                    viewHolder.tv_boundEpal = convertView.findViewById(R.id.tv_boundEpal);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Resetting to the blank image first keeps a recycled row from showing the
                // previous student's avatar while the new one loads.
                viewHolder.iv_avator.setImageResource(R.drawable.blank);
                // A null or empty avatar is passed to ImageLoader as an empty string.
                ImageLoader.getInstance().displayImage(null != student.avatar
                        && !TextUtils.isEmpty(student.avatar) ? student.avatar : "", viewHolder.iv_avator, ImageUtils.displayoptions);
                // Builds the bound-robot text from the nickname and the epal id; for example
                // nickname "Bot" and id "42" give "绑定:Bot(ID:42)", only the id gives "绑定:(ID:42)",
                // and neither gives the no-robot message.
                StringBuffer boundEpalRationale = new StringBuffer();
                if (!TextUtils.isEmpty(student.deviceNickName)) {
                    boundEpalRationale.append(student.deviceNickName);
                }
                if (!TextUtils.isEmpty(student.epalId)) {
                    boundEpalRationale.append("(ID:" + student.epalId + ")");
                }
                if (boundEpalRationale.toString().length() > 0) {
                    viewHolder.tv_boundEpal.setText("绑定:" + boundEpalRationale.toString());
                } else {
                    viewHolder.tv_boundEpal.setText("暂无绑定机器人");
                }
                // An empty or null name is shown as "unknown".
                viewHolder.tv_studentName.setText(!TextUtils.isEmpty(student.name) ? student.name : "unknown");
                return convertView;
            }
        };
        lv_students.setAdapter(studentAdapter);
        lv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bundle bundle = new Bundle();
                // The clicked student goes back to the caller under the "key" extra; arg2 is the
                // row position, which matches the index in students because the adapter shows that
                // same list.
                bundle.putSerializable("key", students.get(arg2));
                // The extras are placed on the activity's own launching intent, which is then
                // reused as the result intent.
                getActivity().getIntent().putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                getActivity().finish();
            }
        });
        lv_students.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Only a click value of 1 deletes; any other value or a dismissal leaves the list
                // untouched. arg2 is final so this listener can read the row's student when the
                // user answers.
                showExtraAlertDialog("取消", "确定", "是否删除该学生?", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int value) {
                        if (value == 1) {
                            studentPresenter.deleteStudent(studentAdapter.getItem(arg2));
                        }
                    }
                });
                // Returning true consumes the long press, so the item click that would return a
                // student and finish the activity is not also delivered.
                return true;
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPresenter comes from the base fragment; it must be cast here before any listener below
        // or start() uses studentPresenter.
        studentPresenter = (IStudentPresenter) mPresenter;

        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<UserModel.Student>(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                // The student travels through the option window as its callback model and is saved
                // so the crop result can later be previewed for that student.
                editStudent = (UserModel.Student) callBackModel;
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
        previewPickedPhotoWindow = new PreviewPickedPhotoWindow<UserModel.Student>(getActivity());
        previewPickedPhotoWindow.setOnConfirmBtnClickListener(new PreviewPickedPhotoWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends PreviewPickedPhotoWindow.CallBackModel> void onConfirmBtnClick(File imageFile, T callBackModel) {
                // Confirming the preview hands the student and cropped file to the presenter,
                // which answers through onStartUploadStudentAvator and the avatar success or fail
                // callbacks.
                UserModel.Student student = (UserModel.Student) callBackModel;
                studentPresenter.updateStudentAvator(student, imageFile);
            }
        });
        previewPickedPhotoWindow.setTitle("学生头像");
        commonEditWindow = new CommonEditWindow<>(getActivity());
        commonEditWindow.setTitle("学生姓名");
        commonEditWindow.setOnConfirmBtnClickListener(new CommonEditWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends CommonEditWindow.CallBackModel> void onConfirmBtnClick(String nickname, T callBackModel) {
                // An empty name only shows a toast; the edit window stays open and the presenter
                // is not called.
                if (!TextUtils.isEmpty(nickname)) {
                    UserModel.Student student = (UserModel.Student) callBackModel;
                    studentPresenter.updateStudentName(student, nickname);
                } else {
                    GlobalToast.showFailureToast(getContext(), "请输入学生姓名");
                }
            }
        });
        gridPickerWindow = new GridPickerWindow<>(getActivity());
        gridPickerWindow.setOnItemClickListener(new GridPickerWindow.OnItemClickListener() {
            @Override
            public <T extends GridPickerWindow.CallBackModel, O extends GridPickerWindow.OptionModel> void onItemClickListener(T
                                                                                                                                      callBackModel, O
                                                                                                                                      optionModel) {
                UserModel.Student student = (UserModel.Student) callBackModel;
                StudentFeatureOption studentFeatureOption = (StudentFeatureOption) optionModel;
                switch (studentFeatureOption.id) {
                    case 1: // 课堂学习
                        // Course live view receives both the student id and the epal id, which may
                        // be empty.
                        startActivity(new Intent(requireContext(), CourseAliveActivity.class)
                                .putExtra("studentId", student.id)
                                .putExtra("epalId", student.epalId)
                        );
                        break;
                    case 2:
                        String[] permissions = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        };
                        // Saved because permissionSucceed gets only request code 3 and reads the
                        // student id from editStudent.
                        editStudent = student;
                        requestPermission(permissions, 3);
                        break;
                    case 3:
                        // Push records need a bound robot id; without one only a failure toast is
                        // shown.
                        if (!TextUtils.isEmpty(student.epalId)) {
                            startActivity(new Intent(getActivity(), PushRecordsActivity.class)
                                    .putExtra("epal_id", student.epalId)
                                    .putExtra("userId", QuasaraApplication.user.getMobile())
                            );
                        } else {
                            GlobalToast.showFailureToast(getActivity(), "当前学生没有绑定机器人");
                        }
                        break;
                }
                // The picker closes after every option, including when a toast was shown instead
                // of opening a screen.
                gridPickerWindow.dismiss();
            }
        });
        commonOptionPickerWindow = new CommonOptionPickerWindow<UserModel.Student>(getActivity());
        commonOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener() {
            @Override
            public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param t) {
                AddStudentOption addStudentOption = (AddStudentOption) option;
                switch (addStudentOption.code) {
                    case 1:
                        // Request code 10 brings the created student back to onActivityResult,
                        // where it is merged into the list.
                        startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class)
                                .putExtra("add_student_option", 1)
                                .putExtra("student", new UserModel.Student()), 10);
                        break;
                    case 2:
                        startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class)
                                .putExtra("add_student_option", 2)
                                .putExtra("student", new UserModel.Student()), 10);
                        break;
                }
            }
        });
        // Started last so that every window and listener above exists before the presenter can
        // call back.
        studentPresenter.start();
    }

    @Override
    public void onLoadStudentSuccess(List<UserModel.Student> students) {

        // A null or empty result shows the empty page and leaves the current list unchanged.
        if (students == null || students.size() == 0) {
            displayEmptyPage();
            return;
        }
        showContent();
        // Only students whose device_type is exactly "oo" are kept; a null device_type is skipped.
        for (UserModel.Student student : students) {
            String feature = student.device_type;
            if (null != feature && feature.equals("oo")) {
                this.students.add(student);
            }
        }
        studentAdapter.setDatas(this.students);

    }

    @Override
    public void onStartUploadStudentAvator() {
        // Each start callback shows a loading indicator that the matching success or fail callback
        // dismisses.
        displayLoadingIndicator(false);
    }

    @Override
    public void onUploadStudentAvatorSuccess() {
        // Results are posted with runOnUiThread so the view work runs on the UI thread whatever
        // thread the presenter calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                studentAdapter.notifyDataSetChanged();
                previewPickedPhotoWindow.dismiss();
                GlobalToast.showSuccessToast(getActivity(), "修改成功");
            }
        });

    }

    @Override
    public void onUploadStudentAvatorFail(final int error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // The error code is passed as is to the base fragment's failure indicator.
                displayFailIndicator(error);
            }
        });
    }

    @Override
    public void onStartUpdateStudentName() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateStudnetNameSuccess(final UserModel.Student student) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                studentAdapter.notifyDataSetChanged();
                commonEditWindow.dismiss();
                GlobalToast.showSuccessToast(getActivity(), "修改成功");
            }
        });
    }

    @Override
    public void onUpdateStudnetNameFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorType);
            }
        });
    }

    /**
     * Label and code pair for the add-student option picker; getText supplies the label shown, and
     * code selects the branch in onOptionPick.
     */
    private static class AddStudentOption implements ITextData {

        public String label;
        public int code;

        public AddStudentOption(String label, int code) {
            this.label = label;
            this.code = code;
        }

        @Override
        public String getText() {
            return label;
        }
    }

    /**
     * Grid entry with an icon resource and label for display; id is read directly in the grid
     * picker switch.
     */
    public static class StudentFeatureOption implements GridPickerWindow.OptionModel {

        private int resId;
        private String label;
        private int id;

        public StudentFeatureOption(int resId, String label, int id) {
            this.resId = resId;
            this.label = label;
            this.id = id;
        }

        @Override
        public int getResId() {
            return resId;
        }

        @Override
        public String getLabel() {
            return label;
        }
    }


    /**
     * Opens GalleryActivity under request code 0; the chosen image's Uri comes back in the result
     * data and is sent to cropping.
     */
    private void toPickPictureInLocalRepository(Uri curAvatarCoverUri) {
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    /**
     * EXTRA_OUTPUT makes the camera write the photo to the shared avatar Uri, so the request code
     * 1 result crops that Uri rather than reading the result data.
     */
    private void toShoot(Uri curAvatarCoverUri) {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, curAvatarCoverUri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    /**
     * Asks for a square 1:1 crop scaled to 200 by 200 pixels, written as JPEG to the shared avatar
     * Uri, with the result under request code 2.
     */
    private void _cropImage(Uri targetUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(targetUri, "image/*");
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
        startActivityForResult(intent, 2);
    }

    /**
     * Returns null when the stream cannot be opened or read; BitmapFactory also returns null when
     * the data cannot be decoded.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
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
        // A returned student replaces the entry with the same id, or is appended when no id
        // matches; only an appended student posts a BIND event and leaves the empty page through
        // showContent.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            UserModel.Student student = (UserModel.Student) data.getSerializableExtra("student");

            boolean isExist = false;
            for (int i = 0; i < students.size(); i++) {
                UserModel.Student tempStudent = students.get(i);
                if (tempStudent.id == student.id) {
                    students.set(i, student);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                students.add(student);
                EventBus.getDefault().post(new BindRobotEvent(BindRobotEvent.Operation.BIND, student));
                showContent();
            }
            studentAdapter.notifyDataSetChanged();
        }
        // Gallery result: a missing intent or a missing Uri shows the same failure toast instead
        // of cropping.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Uri targetUri = data.getData();
                if (targetUri != null) {
                    _cropImage(targetUri);
                } else {
                    GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(), "操作失败", Toast.LENGTH_SHORT);
            }

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Camera result: the photo is already at the shared Uri, so it goes straight to
            // cropping.
            _cropImage(curAvatarCoverUri);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (curAvatarCoverUri != null) {
                // The preview is shown even when decoding returns null; only a non-null bitmap is
                // written back to the avatar file.
                Bitmap mBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                previewPickedPhotoWindow.show(getActivity().getWindow().getDecorView(), mBitmap, curAvatarFile, editStudent);
                if (mBitmap != null) {
                    writeBitmap2Store(mBitmap, curAvatarFile);
                }
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 90 into the file on a new thread; errors are only
     * printed, and the stream is closed in finally when it was opened.
     */
    private void writeBitmap2Store(final Bitmap bitmap, final File file) {
        new Thread() {
            @Override
            public void run() {

                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fout != null) {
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
    public void handleAddStudentActionBtnClick() {
        // Asks for camera and storage access under request code 1, which permissionSucceed turns
        // into an add-student profile screen.
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        requestPermission(permissions, 1);
    }

    @Override
    public void permissionSucceed(int requestCode) {
        super.permissionSucceed(requestCode);
        // Codes 1 and 2 both return through request code 10; 1 opens a blank new student and 2
        // opens editStudent.
        if (requestCode == 1) {
            startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class)
                    .putExtra("add_student_option", 1)
                    .putExtra("student", new UserModel.Student()), 10);
        } else if (requestCode == 2) {
            startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class)
                    .putExtra("student", editStudent), 10);
        } else if (requestCode == 3) {
            // Code 3 comes from grid option 2, which stored the chosen student in editStudent
            // first.
            startActivity(new Intent(getActivity(), StudyVedioActivity.class)
                    .putExtra("studentId", editStudent.id)
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Refetches the student list on an IO thread and stores it on the application user only
        // when the response code is 200 and the list is non-empty; errors are printed, and the
        // callbacks run on the IO thread since no observeOn is set.
        RetrofitHelper.getClient().create(StudentApi.class)
                .students(QuasaraApplication.user.getMobile())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<StudentResponse>() {
                    @Override
                    public void accept(StudentResponse studentResponse) throws Exception {
                        if (studentResponse.code == 200) {
                            List<UserModel.Student> students = studentResponse.data;
                            if (null != students && students.size() > 0) {
                                QuasaraApplication.user.studentList = studentResponse.data;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void permissionFailing(int requestCode, String[] failedPermissions) {
        // Only the first denied permission picks the toast; when it is not camera or storage, such
        // as audio, no message is shown.
        if (failedPermissions.length > 0) {
            switch (failedPermissions[0]) {
                case Manifest.permission.CAMERA:
                    GlobalToast.showFailureToast(getActivity(), "请开访问摄像头的权限");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    GlobalToast.showFailureToast(getActivity(), "请开访问本地文件的权限");
                    break;
            }
        }
    }

    @Override
    public void onStartDeleteStudent() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onDeleteStudentSuccess(final UserModel.Student student) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // Removes the student by equals from the shared list before refreshing, so the
                // deleted row disappears.
                students.remove(student);
                studentAdapter.notifyDataSetChanged();
                GlobalToast.showSuccessToast(getActivity(), "删除成功");
            }
        });
    }

    @Override
    public void onDeleteStudentFail(final String error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                GlobalToast.showFailureToast(getActivity(), error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels presenter work when the fragment is destroyed, after the view has gone.
        studentPresenter.cancel();
    }

    /**
     * Holds one row's views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public ImageView iv_avator;
        public TextView tv_studentName;
        public TextView tv_boundEpal;
    }
}
