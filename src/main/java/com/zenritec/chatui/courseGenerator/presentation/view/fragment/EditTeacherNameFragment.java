/*
 * Edits a teacher's name in a single text field and saves it through the presenter. newInstance
 * passes the profile in the arguments, and onCreate reads it back. onViewCreated fills the field
 * from it and takes the presenter from the base class. The hosting activity's save button calls
 * handleSaveBtn, and the presenter answers through the start, success and fail callbacks. On
 * success the updated profile is returned to the launcher before the activity finishes.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherNameContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherNameActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;

public class EditTeacherNameFragment extends RevisedBaseFragment implements EditTeacherNameContract.IEditTeacheNameView,
        EditTeacherNameActivity.OnSaveBtnListener{

    public static final String TAG = EditTeacherNameFragment.class.getSimpleName();

    private TeacherProfileModel teacherProfileModel;
    private EditText et_name;
    private EditTeacherNameContract.IEditTeacheNamePresenter editTeacheNamePresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment needs the arguments from newInstance; if none were set, getArguments()
        // returns null and this line throws.
        teacherProfileModel = (TeacherProfileModel)arguments.getSerializable("teacherProfileModel");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_teacher_name, null);
        et_name = rootView.findViewById(R.id.et_name);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        // A null name is shown as an empty field instead of being passed to setText.
        et_name.setText(TextUtils.isEmpty(teacherProfileModel.name)?"":teacherProfileModel.name);
        // The cast requires mPresenter to implement this contract; handleSaveBtn uses the
        // presenter set here.
        editTeacheNamePresenter = (EditTeacherNameContract.IEditTeacheNamePresenter)mPresenter;
    }

    @Override
    public void handleSaveBtn() {
        String s = et_name.getText().toString();
        // An empty field is rejected with a toast and never reaches the presenter. The text is not
        // trimmed, so input of only spaces still passes.
        if (!TextUtils.isEmpty(s)){
            editTeacheNamePresenter.saveName(s, teacherProfileModel);
        }else {
            GlobalToast.showFailureToast(getActivity(), "请输入姓名");
        }
    }

    public static EditTeacherNameFragment newInstance(TeacherProfileModel teacherProfileModel){
        EditTeacherNameFragment fragment = new EditTeacherNameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("teacherProfileModel", teacherProfileModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStartUpdateName() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateNameSuccess(TeacherProfileModel newProfile) {
        dismissLoadingIndicator();
        Intent intent = new Intent();
        intent.putExtra("teacherProfileModel", newProfile);
        // The new profile is returned under "teacherProfileModel", the same key newInstance uses,
        // so the launcher can read it back on RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "修改姓名成功");
    }

    @Override
    public void onUpdateNameFail(String failReason) {
        dismissLoadingIndicator();
        displayFailIndicator(failReason);
    }
}
