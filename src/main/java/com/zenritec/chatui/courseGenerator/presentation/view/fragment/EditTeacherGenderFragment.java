/*
 * Lets the user pick a teacher's gender with two radio buttons and save it through the presenter.
 * newInstance puts the profile into the arguments under "teacherProfileModel". onCreate reads it
 * back, and onViewCreated uses it to preselect a button. The hosting activity's save button calls
 * handleSaveBtn, which sends the chosen label and the profile to the presenter. The presenter
 * answers through the start, success and fail callbacks; on success the new profile is returned to
 * the launcher as the activity result.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherGenderContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherGenderActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;

public class EditTeacherGenderFragment extends RevisedBaseFragment implements EditTeacherGenderContract.IEditTeacheGenderView,
        EditTeacherGenderActivity.OnSaveBtnListener{
    public static final String TAG = EditTeacherGenderFragment.class.getSimpleName();
    private TeacherProfileModel teacherProfileModel;
    private RadioButton rb_gender_male, rb_gender_female;
    private EditTeacherGenderContract.IEditTeacherGenderPresenter teacheGenderPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment needs the arguments that newInstance sets; without them getArguments()
        // returns null and this line throws.
        teacherProfileModel = (TeacherProfileModel)arguments.getSerializable("teacherProfileModel");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_teacher_gender, null);
        rb_gender_male = rootView.findViewById(R.id.rb_gender_male);
        rb_gender_female = rootView.findViewById(R.id.rb_gender_female);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        // Only the exact label "女" selects female. A null, empty or any other value, including
        // "男", falls back to male, so one of the two buttons is always checked.
        if (!TextUtils.isEmpty(teacherProfileModel.sex) && teacherProfileModel.sex.equals("女")){
            rb_gender_female.setChecked(true);
        }else {
            rb_gender_male.setChecked(true);
        }
        // The presenter comes from the base class's mPresenter and must implement this contract,
        // or the cast throws; handleSaveBtn depends on it being set here.
        teacheGenderPresenter = (EditTeacherGenderContract.IEditTeacherGenderPresenter)mPresenter;
    }

    @Override
    public void onStartUpdateGender() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onUpdateGenderSuccess(TeacherProfileModel newProfile) {
        dismissLoadingIndicator();
        Intent intent = new Intent();
        intent.putExtra("teacherProfileModel", newProfile);
        // The updated profile is returned under the same key that newInstance uses, so the
        // launcher reads it back the same way when it gets RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        GlobalToast.showSuccessToast(getActivity(), "设置性别成功");
    }

    @Override
    public void onUpdateGenderFail(String failReason) {
        dismissLoadingIndicator();
        displayFailIndicator(failReason);
    }

    @Override
    public void handleSaveBtn() {
        // One button is always checked from onViewCreated on, so if male is not checked, female
        // was chosen.
        if (rb_gender_male.isChecked()){
            teacheGenderPresenter.saveGender("男", teacherProfileModel);
        }else {
            teacheGenderPresenter.saveGender("女", teacherProfileModel);
        }
    }

    public static EditTeacherGenderFragment newInstance(TeacherProfileModel teacherProfileModel){
        EditTeacherGenderFragment fragment = new EditTeacherGenderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("teacherProfileModel", teacherProfileModel);
        fragment.setArguments(bundle);
        return fragment;
    }
}
