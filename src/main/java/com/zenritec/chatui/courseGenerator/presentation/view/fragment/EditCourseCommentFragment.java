/*
 * Collects a new course comment from three star ratings, a text field and an anonymity toggle, and
 * submits it when the host activity's save button calls handleSaveBtn. The course is read in
 * onCreate from the arguments set by newInstance, and its room name and cover fill the header. The
 * presenter reports start, success and failure. On success the created comment is returned as the
 * activity result under "courseCommentModel" and the activity finishes, which is what
 * CourseCommentListFragment.onActivityResult consumes.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiEditText;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditCourseCommentContract;
import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseCommentActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.StarRatingBar;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EditCourseCommentFragment extends RevisedBaseFragment implements EditCourseCommentContract.IEditCourseCommentView, EditCourseCommentActivity.OnSaveBtnListener {
    public final static String TAG = EditCourseCommentFragment.class.getSimpleName();
    private EditCourseCommentContract.IEditCourseCommentPresenter editCourseCommentPresenter;

    private StarRatingBar rb_comprehensiveRating;
    private StarRatingBar rb_courseRating;
    private StarRatingBar rb_teacherRating;
    private EmojiEditText et_comment;
    /**
     * Flipped by each tap on iv_ratingStealthily, whose image shows the current value, and passed
     * to commitComment as a flag.
     */
    private boolean mIsRatingStealthily = false;
    private ImageView iv_ratingStealthily;
    private ImageView iv_courseCover;

    private ClassGradeConverter.Course course;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        course = (ClassGradeConverter.Course) getArguments().getSerializable("course");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_course_comment, container, false);

        rb_comprehensiveRating = rootView.findViewById(R.id.rb_comprehensiveRating);
        rb_comprehensiveRating.setVisibility(View.VISIBLE);
        // Each bar starts at progress 5, so a user who never touches them submits 5 * 5 * 2 = 50
        // for every rating.
        rb_comprehensiveRating.setProgress(5);
        rb_courseRating = rootView.findViewById(R.id.rb_courseRating);
        rb_courseRating.setVisibility(View.VISIBLE);
        rb_courseRating.setProgress(5);
        rb_teacherRating = rootView.findViewById(R.id.rb_teacherRating);
        rb_teacherRating.setVisibility(View.VISIBLE);
        rb_teacherRating.setProgress(5);

        TextView tv_course = rootView.findViewById(R.id.tv_course);
        // Requires course.course to be non-null; a null or empty room name shows a fixed
        // placeholder instead.
        tv_course.setText(TextUtils.isEmpty(course.course.roomname) ? "未知课程" : course.course.roomname);
        et_comment = rootView.findViewById(R.id.et_comment);
        iv_ratingStealthily = rootView.findViewById(R.id.iv_ratingStealthily);
        iv_ratingStealthily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsRatingStealthily = !mIsRatingStealthily;
                iv_ratingStealthily.setImageResource(mIsRatingStealthily ? R.drawable.ic_checked : R.drawable.ic_unchecked);
            }
        });

        iv_courseCover = rootView.findViewById(R.id.iv_courseCover);
        // The cover is loaded only for a non-empty URL; otherwise the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(course.course.cover)) {
            ImageLoader.getInstance().displayImage(course.course.cover, iv_courseCover);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No data needs loading before editing, so content is shown right after the presenter is
        // cast from the base class's mPresenter.
        editCourseCommentPresenter = (EditCourseCommentContract.IEditCourseCommentPresenter)mPresenter;
        showContent();
    }

    @Override
    public void onStartCommitComment() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onCommitCommentSuccess(CourseCommentModel courseCommentModel) {
        dismissLoadingIndicator();
        GlobalToast.showSuccessToast(getActivity(), "提交成功");
        Intent data = new Intent();
        data.putExtra("courseCommentModel", courseCommentModel);
        // The extra key must match the one CourseCommentListFragment reads, and RESULT_OK is what
        // makes it append the comment.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onCommitCommentFail(String errorMsg) {
        dismissLoadingIndicator();
        // The screen stays open after a failure, so the user can press save again to retry.
        displayFailIndicator(errorMsg);
    }

    @Override
    public void handleSaveBtn() {
        String commentContent = et_comment.getText().toString();
        // An empty comment is rejected with a toast before any rating is read or the presenter is
        // called.
        if (TextUtils.isEmpty(commentContent)) {
            GlobalToast.showFailureToast(getActivity(), "请输入评论内容");
            return;
        }

        // Each rating is sent as bar progress times 10, e.g. progress 3 gives 30.
        float comprehensiveRating = rb_comprehensiveRating.getProgress() * 5 * 2;
        float ratingCourse = rb_courseRating.getProgress() * 5 * 2;
        float ratingTeacher = rb_teacherRating.getProgress() * 5 * 2;

        // QuasaraApplication.user must already be set, or getId() cannot be called here.
        editCourseCommentPresenter.commitComment(course.course.roomid, QuasaraApplication.user.getId(),commentContent, 0, 0, "[]", mIsRatingStealthily, comprehensiveRating, ratingCourse, ratingTeacher);

    }

    /**
     * Stores the course under the "course" key that onCreate reads back.
     */
    public static EditCourseCommentFragment newInstance(ClassGradeConverter.Course course) {
        EditCourseCommentFragment editCourseCommentFragment = new EditCourseCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", course);
        editCourseCommentFragment.setArguments(bundle);
        return editCourseCommentFragment;
    }

}
