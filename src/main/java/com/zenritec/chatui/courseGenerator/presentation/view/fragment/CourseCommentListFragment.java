/*
 * Shows the comments for one course in a list and lets the user add their own, with a presenter
 * driving loading through the contract callbacks. newInstance stores the course in the arguments,
 * and onCreate reads it back. onCreateView binds an inline adapter to the courseComments list, and
 * onViewCreated sets up the empty page before starting the presenter. The presenter then reports
 * start, success or failure. Tapping the add button opens EditCourseCommentActivity for a result,
 * and a returned comment is appended to the same list, so every change to courseComments must be
 * followed by notifyDataSetChanged.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.contract.CourseCommentListContract;
import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseCommentActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.utils.ImageUtils;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseCommentListFragment extends RevisedBaseFragment implements CourseCommentListContract.ICourseCommentListView,View.OnClickListener {

    public final static String TAG = CourseCommentListFragment.class.getSimpleName();
    private CourseCommentListContract.ICourseCommentListPresenter courseCommentListPresenter;

    private ListView lv_courseComments;
    private TextView tv_addComment;

    /**
     * Handed to the adapter in onCreateView and afterwards only changed in place through clear,
     * addAll and add, each followed by notifyDataSetChanged.
     */
    private List<CourseCommentModel> courseComments = new ArrayList<>();
    private MyBaseAdapter<CourseCommentModel> courseCommentModelsAdapter;
    private ClassGradeConverter.Course course;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; a fragment created any other way has
        // null arguments and fails here.
        course = (ClassGradeConverter.Course) getArguments().getSerializable("course");
    }

    // Decodes text stored as a sequence of \\uXXXX escapes; anything before the first escape is dropped
    public String unicodeToString(String str) {
        StringBuffer string = new StringBuffer();
        String[] hex = str.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }
        return string.toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_comment_list,null);
        tv_addComment = rootView.findViewById(R.id.tv_addComment);
        tv_addComment.setOnClickListener(this);
        lv_courseComments = rootView.findViewById(R.id.lv_courseComments);
        courseCommentModelsAdapter = new MyBaseAdapter<CourseCommentModel>(courseComments) {
            // One formatter is shared by all rows of this adapter and renders only the date part
            // of a timestamp.
            private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                CourseCommentModel courseCommentModel = getItem(position);

                ViewHolder viewHolder = null;
                // Standard view-holder reuse: row views are looked up once per inflated row and
                // cached in the tag, so recycled rows skip findViewById.
                if (convertView == null)
                {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_comment, parent, false);
                    viewHolder.iv_otherRatingIcon = convertView.findViewById(R.id.iv_otherRatingIcon);
                    viewHolder.tv_userName = convertView.findViewById(R.id.tv_userName);
                    viewHolder.tv_commentMoment = convertView.findViewById(R.id.tv_commentMoment);
                    viewHolder.tv_rating = convertView.findViewById(R.id.tv_rating);
                    viewHolder.tv_comment = convertView.findViewById(R.id.tv_comment);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Passes an empty string rather than null when the comment has no head image URL.
                ImageLoader.getInstance().displayImage(TextUtils.isEmpty(courseCommentModel.headImgUrl) ? "" : courseCommentModel.headImgUrl, viewHolder.iv_otherRatingIcon, ImageUtils.displayoptions);
                String nickName = courseCommentModel.nickName;
                if (!TextUtils.isEmpty(nickName)) {
                    // Anonymous comments keep only the first and last characters, e.g. "Alice"
                    // becomes "A**e" and a one-character "A" becomes "A**". A null or empty
                    // nickname falls through to the fixed placeholder below.
                    if (courseCommentModel.isAnonymous == 1) {
                        if (nickName.length() == 1) {
                            viewHolder.tv_userName.setText(nickName + "**");
                        } else {
                            String formatNickName = nickName.substring(0, 1) + "**" + nickName.substring(nickName.length() - 1, nickName.length());
                            viewHolder.tv_userName.setText(formatNickName);
                        }
                    } else {
                        viewHolder.tv_userName.setText(nickName);
                    }
                } else {
                    viewHolder.tv_userName.setText("匿名"+"**"+"用户:");
                }

                try {
                    // insertTime is treated as epoch milliseconds, so 0 formats as 1970-01-01 in
                    // the device time zone. Any formatting exception leaves the field blank
                    // instead of breaking the row.
                    String time = simpleDateFormat.format(new Date(courseCommentModel.insertTime));
                    viewHolder.tv_commentMoment.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.tv_commentMoment.setText("");
                }

                viewHolder.tv_rating.setText("总体评分"+":" + String.valueOf(courseCommentModel.score));
                // Non-empty content goes through unicodeToString, so a NumberFormatException from
                // a malformed escape is not caught here and propagates out of getView.
                viewHolder.tv_comment.setText(!TextUtils.isEmpty(courseCommentModel.content)? unicodeToString(courseCommentModel.content):"");

                return convertView;
            }
        };
        lv_courseComments.setAdapter(courseCommentModelsAdapter);
        return rootView;
    }

    /**
     * Inflates a separate copy of the list layout, wires its add button to this fragment and
     * registers it with configFailPage under code 1002. That is the same code displayFailPage uses
     * when the loaded list is empty, so users can still add the first comment from the empty page.
     */
    private void loadEmptyPage() {
        View failPage = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_comment_list, null);
        failPage.findViewById(R.id.tv_addComment).setOnClickListener(this);
        configFailPage(1002, failPage);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty page must be configured before the presenter starts, because start may
        // immediately report an empty result that displays page 1002.
        loadEmptyPage();
        // mPresenter comes from the base class; the cast assumes it implements this fragment's
        // presenter contract.
        courseCommentListPresenter = (CourseCommentListContract.ICourseCommentListPresenter)mPresenter;
        courseCommentListPresenter.start();

    }

    @Override
    public void onStartRetrievingCourseComment() {
        displayLoadingPage();
    }

    @Override
    public void onRetrieveCourseCommentSuccess(boolean hasCommented, List<CourseCommentModel> courseCommentModels) {
        // A null or empty result shows the empty page and returns before the button or list is
        // touched, so both keep their previous state.
        if (courseCommentModels == null || courseCommentModels.size() == 0) {
            displayFailPage(1002);
            return;
        }

        showContent();
        // hasCommented switches the button between disabled and enabled, together with its
        // matching text and background.
        if (hasCommented) {
            tv_addComment.setEnabled(false);
            tv_addComment.setText("已评论");
            tv_addComment.setBackgroundResource(android.R.color.darker_gray);
        } else {
            tv_addComment.setEnabled(true);
            tv_addComment.setText("评论");
            tv_addComment.setBackgroundResource(R.color.themecolor);
        }

        // Rows replace those already held.
        courseComments.clear();
        courseComments.addAll(courseCommentModels);
        courseCommentModelsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRetrieveCourseCommentFail(int errorType) {
        displayFailPage(errorType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one used in onClick. If the list was empty the empty page is
        // showing, so content is switched on first; data must carry the new comment under
        // "courseCommentModel".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (courseComments.size() == 0)
                showContent();
            CourseCommentModel courseCommentModel = (CourseCommentModel) data.getSerializableExtra("courseCommentModel");
            // The new comment is appended at the end without refetching, so its position can
            // differ from the order the presenter returns.
            courseComments.add(courseCommentModel);
            courseCommentModelsAdapter.notifyDataSetChanged();

            // Puts the button into the same disabled state that onRetrieveCourseCommentSuccess
            // uses when hasCommented is true.
            tv_addComment.setEnabled(false);
            tv_addComment.setText("已评论");
            tv_addComment.setBackgroundResource(android.R.color.darker_gray);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_addComment) {
            Intent intent = new Intent(getActivity(), EditCourseCommentActivity.class);
            intent.putExtra("course", course);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Stores the course under the "course" key that onCreate reads; the same course is forwarded
     * to the editor in onClick.
     */
    public static CourseCommentListFragment newInstance(ClassGradeConverter.Course course) {
        CourseCommentListFragment courseCommentListFragment = new CourseCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", course);
        courseCommentListFragment.setArguments(bundle);
        return courseCommentListFragment;
    }

    /**
     * Caches the five row views for one recycled list item.
     */
    private static class ViewHolder {
        ImageView iv_otherRatingIcon;
        TextView tv_userName;
        TextView tv_commentMoment;
        TextView tv_rating;
        EmojiAppCompatTextView tv_comment;
    }
}
