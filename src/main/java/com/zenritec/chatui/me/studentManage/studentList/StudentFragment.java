/*
 * Shows the signed-in user's students in a list and lets the user add, edit, rename, delete and
 * re-avatar them, and open per-student features. The presenter loads the list after start() and
 * reports each operation through the view callbacks, which refresh the adapter on the main thread.
 * A row tap opens a grid of features. A long press asks to confirm a delete. The edit icon and the
 * host activity's add button first request permissions, and permissionSucceed then opens the
 * profile screen for result 10. The avatar path runs through camera or gallery, crop (request 2),
 * a preview window and a background JPEG write, with editStudent, curAvatarFile and
 * avatarWriteThread shared across those steps.
 */
package com.zenritec.chatui.me.studentManage.studentList;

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
import com.zenritec.chatui.me.studentManage.studentList.interf.IStudentPresenter;
import com.zenritec.chatui.me.studentManage.studentList.interf.IStudentView;
import com.zenritec.chatui.me.studentManage.studentList.view.CommonEditWindow;
import com.zenritec.chatui.me.studentManage.studentList.view.GridPickerWindow;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves both as the presenter's view, receiving the load, update and delete callbacks, and as the
 * host activity's listener for its add-student button.
 */
public class StudentFragment extends RevisedBaseFragment implements IStudentView, StudentActivity.OnAddStudentActionBtnClickListener {

    public static final String TAG = StudentFragment.class.getSimpleName();

    private ListView lv_students;
    private MyBaseAdapter<UserModel.Student> studentAdapter;
    /**
     * Backing list for the adapter, which is built on this same instance. A non-empty load
     * replaces it with the presenter's list. Later adds, replacements and removals change it in
     * place, so notifyDataSetChanged is enough to redraw.
     */
    private List<UserModel.Student> students = new ArrayList<>();
    private IStudentPresenter studentPresenter;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;
    private List<PickPictureOption> pickPictureOptions;

    /**
     * Created once per fragment instance and named by the creation time in millis. The camera
     * output, the crop output and the background JPEG write all target this one file, so each new
     * avatar overwrites the last.
     */
    private File curAvatarFile;
    private Uri curAvatarCoverUri;
    private PreviewPickedPhotoWindow previewPickedPhotoWindow;
    /**
     * The student the pending action applies to. The edit icon, a row tap and the photo-option
     * callback set it. permissionSucceed and the crop-result preview read it later, so it must be
     * set before those asynchronous steps return.
     */
    private UserModel.Student editStudent;
    private CommonEditWindow<UserModel.Student> commonEditWindow;
    /**
     * Holds the most recent thread writing the cropped bitmap to curAvatarFile. The preview's
     * confirm joins it so the upload reads a fully written file.
     */
    private Thread avatarWriteThread;

    private GridPickerWindow<UserModel.Student, StudentFeatureOption> gridPickerWindow;
    private CommonOptionPickerWindow commonOptionPickerWindow;
    private List<StudentFeatureOption> studentFeatureOptions;
    private List<AddStudentOption> addStudentOptions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Code 1 selects the camera and code 0 the gallery; the fetch-photo listener switches on
        // these codes.
        pickPictureOptions = new ArrayList<>();
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        // The file and its URI are built here so they exist before any capture or crop intent is
        // sent.
        curAvatarFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        curAvatarCoverUri = Uri.fromFile(curAvatarFile);
        initStudentFeatureOptions();
        initAddStudentOptions();
    }

    private void initAddStudentOptions() {
        addStudentOptions = new ArrayList<>();
        // Codes 1 and 2 are passed unchanged as the add_student_option extra to the profile
        // screen.
        addStudentOptions.add(new AddStudentOption("申请新号", 1));
        addStudentOptions.add(new AddStudentOption("绑定卡号", 2));
    }

    private void initStudentFeatureOptions() {
        studentFeatureOptions = new ArrayList<>();
        // Ids 1, 2 and 3 are matched in the grid picker listener: 1 starts the course activity, 2
        // requests permission type 3 for video, and 3 opens push records.
        studentFeatureOptions.add(new StudentFeatureOption(R.drawable.ic_student_alive, "班级课程", 1));
        studentFeatureOptions.add(new StudentFeatureOption(R.drawable.ic_student_video, "学习视频", 2));
        studentFeatureOptions.add(new StudentFeatureOption(R.drawable.ic_student_playrecord, "推送记录", 3));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_students_revised, container, false);
        lv_students = contentView.findViewById(R.id.lv_students);
        // The adapter wraps the same list object as the students field, so in-place list edits
        // show up after notifyDataSetChanged.
        studentAdapter = new MyBaseAdapter<UserModel.Student>(students) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final UserModel.Student student = getItem(position);
                ViewHolder viewHolder;
                // Rows are recycled: a new row caches its views in a ViewHolder stored as its tag,
                // and a reused row reads them back.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_student_revised, parent, false);
                    viewHolder.iv_avator = convertView.findViewById(R.id.iv_avator);
                    viewHolder.tv_studentName = convertView.findViewById(R.id.tv_studentName);
                    viewHolder.iv_edit = convertView.findViewById(R.id.iv_edit);
                    viewHolder.tv_boundEpal = convertView.findViewById(R.id.tv_boundEpal);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Clears the recycled image before the async load so a reused row doesn't briefly
                // show the previous student's avatar.
                viewHolder.iv_avator.setImageResource(R.drawable.blank);

                // A missing avatar is passed as an empty string; the loader and its display
                // options decide what is shown.
                ImageLoader.getInstance().displayImage((TextUtils.isEmpty(student.avatar) ? "" : student.avatar  ), viewHolder.iv_avator, ImageUtils.displayoptions);
                // Builds the bound-robot text from whichever parts exist. For example, nickname
                // "A" with epalId "7" gives "A(ID:7)", and epalId "7" alone gives "(ID:7)". If
                // both are empty, the no-robot label is shown instead.
                StringBuffer boundEpalRationale = new StringBuffer();
                if(!TextUtils.isEmpty(student.deviceNickName)){
                    boundEpalRationale.append(student.deviceNickName);
                }
                if(!TextUtils.isEmpty(student.epalId)){
                    boundEpalRationale.append("(ID:" + student.epalId + ")");
                }
                if (boundEpalRationale.toString().length() > 0) {
                    viewHolder.tv_boundEpal.setText("绑定:" + boundEpalRationale.toString());
                }else{
                    viewHolder.tv_boundEpal.setText("暂无绑定机器人");
                }
                // The listener is set again on every bind so it captures this row's student. It
                // requests permission type 2, and success opens that student in the profile
                // editor.
                viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editStudent = student;
                        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermission(permissions, 2);
                    }
                });
                viewHolder.tv_studentName.setText((TextUtils.isEmpty(student.name) ? "unknown" : student.name) );
                return convertView;
            }
        };
        lv_students.setAdapter(studentAdapter);
        lv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes students directly, which lines up with the adapter because both use
                // the same list.
                editStudent = students.get(arg2);
                String studentName = "";
                if (!TextUtils.isEmpty(editStudent.name)) {
                    studentName = editStudent.name;
                }
                // The tapped student is passed as the callback model, and the grid listener gets
                // it back together with the chosen feature option.
                gridPickerWindow.show("选择功能(" + studentName + ")", getActivity().getWindow().getDecorView(), studentFeatureOptions,students.get(arg2));
            }
        });

        lv_students.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only status 1 deletes. The student is read from the adapter at the captured
                // position when the dialog action fires.
                showExtraAlertDialog("取消", "确定", "是否删除该学生?", new TipDialog.onActionClickListener() {

                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int status) {
                        if (status == 1) {
                            studentPresenter.deleteStudent(studentAdapter.getItem(position));
                        }
                    }
                });
                // Returning true consumes the long press so the ordinary item click does not also
                // fire.
                return true;
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the base fragment's presenter to the student presenter; every presenter call below
        // depends on this cast.
        studentPresenter = (IStudentPresenter) mPresenter;
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow<UserModel.Student>(getActivity(), pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                editStudent = (UserModel.Student) callBackModel;
                switch (pickPictureOption.code) {
                    case 1:
                        StudentFragment.this.toShoot(curAvatarCoverUri);
                        break;
                    case 0:
                        StudentFragment.this.toPickPictureInLocalRepository(curAvatarCoverUri);
                        break;
                }
            }
        });
        previewPickedPhotoWindow = new PreviewPickedPhotoWindow<UserModel.Student>(getActivity());
        previewPickedPhotoWindow.setOnConfirmBtnClickListener(new PreviewPickedPhotoWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends PreviewPickedPhotoWindow.CallBackModel> void onConfirmBtnClick(File imageFile, T callBackModel) {
                UserModel.Student student = (UserModel.Student) callBackModel;
                // Waits on the calling thread until the background write has finished, so
                // imageFile is complete before upload. If interrupted, the interrupt flag is
                // restored and the upload still proceeds.
                if (avatarWriteThread != null) {
                    try {
                        avatarWriteThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                studentPresenter.updateStudentAvator(student, imageFile);
            }
        });
        previewPickedPhotoWindow.setTitle("学生头像");
        commonEditWindow = new CommonEditWindow<UserModel.Student>(getActivity());
        commonEditWindow.setTitle("学生姓名");
        commonEditWindow.setOnConfirmBtnClickListener(new CommonEditWindow.OnConfirmBtnClickListener() {
            @Override
            public <T extends CommonEditWindow.CallBackModel> void onConfirmBtnClick(String text, T callBackModel) {
                // An empty name only shows a toast and leaves the window open. A valid name goes
                // to the presenter, and the window is dismissed in onUpdateStudnetNameSuccess.
                if (!TextUtils.isEmpty(text)) {
                    UserModel.Student student = (UserModel.Student) callBackModel;
                    studentPresenter.updateStudentName(student, text);
                } else {
                    GlobalToast.showFailureToast(StudentFragment.this.getContext(), "请输入学生姓名");
                }
            }
        });

        gridPickerWindow = new GridPickerWindow<>(getActivity());
        gridPickerWindow.setOnItemClickListener(new GridPickerWindow.OnItemClickListener() {
            @Override
            public <T extends GridPickerWindow.CallBackModel,O extends GridPickerWindow.OptionModel> void onItemClickListener(T callBackModel,O optionModel) {
                UserModel.Student student = (UserModel.Student)callBackModel;
                StudentFeatureOption studentFeatureOption = ( StudentFeatureOption)optionModel;
                    switch (studentFeatureOption.id) {
                        case 1:
                            // The course screen receives the student's id and epalId as extras.
                            startActivity(new Intent(requireContext(), CourseAliveActivity.class)
                                    .putExtra("studentId", student.id)
                                    .putExtra("epalId",student.epalId));
                            break;
                        case 2:
                            // The video feature only asks for camera, storage and audio
                            // permissions here. The activity itself starts in permissionSucceed
                            // type 3, using the editStudent set by the row tap.
                            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                            requestPermission(permissions, 3);
                            break;
                        case 3:
                            // Push records are keyed by the robot's epalId plus the user's mobile,
                            // so a student without a bound robot only gets a toast.
                            if(!TextUtils.isEmpty(student.epalId)){
                                startActivity(new Intent(getActivity(), PushRecordsActivity.class).putExtra("epal_id",student.epalId).putExtra("userId",QuasaraApplication.user.getMobile()));
                            }else{
                                GlobalToast.showFailureToast(getActivity(),"当前学生没有绑定机器人");
                            }
                            break;
                    }
                // The grid closes after any option, including ids that match no case.
                gridPickerWindow.dismiss();
            }
        });
        commonOptionPickerWindow = new CommonOptionPickerWindow<>(getActivity());
        commonOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener() {
            @Override
            public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param t) {
                AddStudentOption addStudentOption = (AddStudentOption) option;
                switch (addStudentOption.code){
                    case 1:
                        // Both add options open the profile screen with a new empty Student and
                        // the chosen code. Its result comes back under request 10 and is merged
                        // into the list.
                        startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class).putExtra("add_student_option",1).putExtra("student",new UserModel.Student()),10);
                        break;
                    case 2:
                        startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class).putExtra("add_student_option",2).putExtra("student",new UserModel.Student()),10);
                        break;
                }
            }
        });
        // Loading starts only after all windows and listeners exist, so the callbacks find them
        // ready.
        studentPresenter.start();
    }

    @Override
    public void onLoadStudentSuccess(List<UserModel.Student> students) {
        // A null or empty result shows the empty page and leaves the current list and adapter
        // untouched.
        if (students == null || students.size() == 0) {
            displayEmptyPage();
        } else {
            showContent();
            // Swaps both the field and the adapter to the presenter's list, so later in-place
            // edits apply to that list.
            this.students = students;
            studentAdapter.setDatas(students);
        }
    }

    @Override
    public void onStartUploadStudentAvator() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUploadStudentAvatorSuccess() {
        // Presenter callbacks are posted to the main thread because they touch views, whichever
        // thread the presenter calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StudentFragment.this.dismissLoadingIndicator();
                // Only redraws rows from the current student objects; this callback makes no
                // change to the list.
                StudentFragment.this.studentAdapter.notifyDataSetChanged();
                StudentFragment.this.previewPickedPhotoWindow.dismiss();
                GlobalToast.showSuccessToast(getActivity(), "修改成功");
            }
        });
    }

    @Override
    public void onUploadStudentAvatorFail(int error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StudentFragment.this.dismissLoadingIndicator();
                StudentFragment.this.displayFailIndicator(error);
            }
        });
    }

    @Override
    public void onStartUpdateStudentName() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateStudnetNameSuccess(UserModel.Student student) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StudentFragment.this.dismissLoadingIndicator();
                StudentFragment.this.studentAdapter.notifyDataSetChanged();
                StudentFragment.this.commonEditWindow.dismiss();
                GlobalToast.showSuccessToast(getActivity(), "修改成功");
            }
        });
    }

    @Override
    public void onUpdateStudnetNameFail(int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StudentFragment.this.dismissLoadingIndicator();
                StudentFragment.this.displayFailIndicator(errorType);
            }
        });
    }

    //辅助方法
    private void toPickPictureInLocalRepository(Uri uri) {
        // Request code 0. The picked image's URI comes back in the result data, and
        // onActivityResult sends it to the crop step.
        Intent toPictureCatchIntent = new Intent(getActivity(), GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri uri) {
        // The camera writes the full image to the EXTRA_OUTPUT URI, so the request 1 result needs
        // no data and onActivityResult crops curAvatarCoverUri itself.
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    private void _cropImage(Uri uri) {
        // Request code 2 asks for a 1:1 crop at 200x200 in JPEG, written to curAvatarCoverUri. In
        // the camera flow that URI is also the input.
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
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns null if the URI cannot be opened. An IOException from reading or closing only logs,
     * and whatever bitmap was decoded (possibly null) is returned.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is a student returned by the profile screen. A matching id replaces the entry
        // in place; otherwise the student is appended. Appending posts a BIND event and shows the
        // content, since the list may have been empty.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            //创建或修改学生信息结束后触发回调函数
                UserModel.Student student = (UserModel.Student) data.getSerializableExtra("student");
                boolean flag = false;
                for(int i=0;i<this.students.size();i++){
                    UserModel.Student tempStudent =  this.students.get(i);
                    if(tempStudent.id==student.id){
                        this.students.set(i,student);
                        flag = true;
                        break;
                    }
                }
                if(!flag){
                    this.students.add(student);
                    // The bind event is posted only for newly added students, not for edits to
                    // existing ones.
                    EventBus.getDefault().post(new BindRobotEvent(BindRobotEvent.Operation.BIND, student));
                    showContent();
                }
                this.studentAdapter.notifyDataSetChanged();
        }
        // Request 10 does not return early, so it also passes through this chain, where no branch
        // matches its code.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    this._cropImage(uri);
                }else{
                    GlobalToast.showFailureToast(getActivity(),"操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(getActivity(),"操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The camera path crops the very file the camera just wrote.
            this._cropImage(curAvatarCoverUri);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (curAvatarCoverUri != null) {
                Bitmap mBitmap = this.decodeUriAsBitmap(curAvatarCoverUri);
                if (mBitmap == null) {
                    GlobalToast.showFailureToast(getActivity(),"操作失败", Toast.LENGTH_SHORT);
                    return;
                }
                // The preview appears immediately with the in-memory bitmap while the JPEG write
                // runs in the background. The confirm handler waits on that write before
                // uploading.
                previewPickedPhotoWindow.show(getActivity().getWindow().getDecorView(), mBitmap, curAvatarFile, editStudent);
                writeBitmap2Store(mBitmap, curAvatarFile);
            }
        }
    }

    /**
     * Each call starts a new thread that compresses the bitmap as JPEG at quality 90 into the
     * file, overwriting it. The thread is stored so the preview confirm can join it. If the file
     * can't be opened, the error is only printed.
     */
    private void writeBitmap2Store(final Bitmap bitmap, final File file) {
        avatarWriteThread = new Thread() {
            @Override
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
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
        avatarWriteThread.start();
    }

    @Override
    public void handleAddStudentActionBtnClick() {
            // Request type 1 leads, on success, to the add-student option picker.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermission(permissions, 1);
    }

    @Override
    public void permissionSucceed(int requestType) {
        super.permissionSucceed(requestType);
            // Request types: 1 shows the add options, 2 opens editStudent in the profile editor
            // for result 10, and 3 opens study video for editStudent.
            if(requestType == 1){
                // The options are copied into an ITextData array because the picker takes a List
                // of ITextData; the param argument is null.
                commonOptionPickerWindow.display(getActivity().getWindow().getDecorView(),null, Arrays.asList(addStudentOptions.toArray(new ITextData[0])));
            }else if(requestType==2){
                startActivityForResult(new Intent(getActivity(), StudentProfileActivity.class).putExtra("student", editStudent), 10);
        } else if(requestType==3){
                startActivity(new Intent(getActivity(), StudyVedioActivity.class).putExtra("studentId", editStudent.id)
                .putExtra("epalId", editStudent.epalId));
        }
    }

    @Override
    public void permissionFailing(int requestType, String[] deniedPermissions) {
        // Only the first denied permission gets a toast. A RECORD_AUDIO entry in first place
        // matches no case and shows nothing.
        if(deniedPermissions.length>0) {
            switch (deniedPermissions[0]) {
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
                StudentFragment.this.dismissLoadingIndicator();
                // Removes by the student object the presenter hands back, matched by the list's
                // equality check.
                StudentFragment.this.students.remove(student);
                StudentFragment.this.studentAdapter.notifyDataSetChanged();
                GlobalToast.showSuccessToast(getActivity(), "删除成功");
            }
        });
    }

    @Override
    public void onDeleteStudentFail(final String error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StudentFragment.this.dismissLoadingIndicator();
                GlobalToast.showFailureToast(getActivity(), error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work when the fragment is destroyed.
        studentPresenter.cancel();
    }

    /**
     * Per-row view cache, stored as the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView tv_studentName, tv_boundEpal;
        public ImageView iv_avator, iv_edit;
    }

    /**
     * The label is shown through getText, and the code drives the switch in the option-pick
     * listener.
     */
    private static class AddStudentOption implements ITextData{
        public int code;
        public String label;

        public AddStudentOption(String label,int code) {
            this.label = label;
            this.code = code;
        }

        @Override
        public String getText() {
            return label;
        }
    }

    /**
     * Supplies the icon and label for the grid picker. Its private id is read directly by this
     * fragment's grid listener, which the enclosing class is allowed to do.
     */
    public static class StudentFeatureOption implements GridPickerWindow.OptionModel{

        public StudentFeatureOption(int resId,String label,int id){
            this.resId = resId;
            this.label = label;
            this.id = id;
        }
        private int resId;

        private String label;
        private int id;

        @Override
        public int getResId() {
            return resId;
        }


        @Override
        public String getLabel() {
            return label;
        }

    }
}
