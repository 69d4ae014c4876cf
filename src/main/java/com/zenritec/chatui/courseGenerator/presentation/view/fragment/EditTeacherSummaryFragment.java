/*
 * Edits a teacher's summary text and saves it through the presenter, using the same layout as the
 * name editor. newInstance passes the profile in the arguments, and onCreate reads it back.
 * onViewCreated fills the field from the profile's dec value and takes the presenter from the base
 * class. The hosting activity's save button calls handleSaveBtn. The presenter reports through the
 * start, success and fail callbacks, and success sends the updated profile back as the activity
 * result.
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
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherSummaryContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherSummaryActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;

public class EditTeacherSummaryFragment extends RevisedBaseFragment implements EditTeacherSummaryContract.IEditTeacherSummaryView,
        EditTeacherSummaryActivity.OnSaveBtnListener{
    public static final String TAG = EditTeacherSummaryFragment.class.getSimpleName();
    private TeacherProfileModel teacherProfileModel;
    private EditText et_summary;
    private EditTeacherSummaryContract.IEditTeacherSummaryPresenter editTeacherSummaryPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment needs the arguments from newInstance; without them getArguments() returns
        // null and this line throws.
        teacherProfileModel = (TeacherProfileModel)arguments.getSerializable("teacherProfileModel");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The name layout and its et_name field are reused for the summary, and the hint is
        // cleared so none of that layout's hint text is shown.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_teacher_name, null);
        et_summary = rootView.findViewById(R.id.et_name);
        et_summary.setHint("");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        // A null dec is shown as an empty field.
        et_summary.setText(TextUtils.isEmpty(teacherProfileModel.dec)?"":teacherProfileModel.dec);
        // mPresenter must implement the summary presenter contract or the cast throws;
        // handleSaveBtn relies on this field.
        editTeacherSummaryPresenter = (EditTeacherSummaryContract.IEditTeacherSummaryPresenter)mPresenter;

    }

    @Override
    public void handleSaveBtn() {
        String s = et_summary.getText().toString();
        // An empty summary is rejected with a toast and never sent to the presenter.
        if (!TextUtils.isEmpty(s)){
            editTeacherSummaryPresenter.saveSummary(s, teacherProfileModel);
        }else {
            GlobalToast.showFailureToast(getActivity(), "请输入简介");
        }
    }

    public static EditTeacherSummaryFragment newInstance(TeacherProfileModel teacherProfileModel){
        EditTeacherSummaryFragment fragment = new EditTeacherSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("teacherProfileModel", teacherProfileModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStartUpdateSummary() {
        displayLoadingIndicator(false);

    }

    @Override
    public void onUpdateSummarySuccess(TeacherProfileModel teacherProfileModel) {
        dismissLoadingIndicator();
        Intent intent = new Intent();
        intent.putExtra("teacherProfileModel", teacherProfileModel);
        // The updated profile goes back under the same key newInstance uses, and then the activity
        // finishes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "修改简介成功");
    }

    @Override
    public void onUpdateSummaryFail(String failReason) {
        dismissLoadingIndicator();
        displayFailIndicator(failReason);
    }
}
