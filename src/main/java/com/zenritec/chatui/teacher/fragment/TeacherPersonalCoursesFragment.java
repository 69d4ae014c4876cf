/*
 * Lets a teacher tick courses from a list that a presenter loads, search within that list in an
 * overlay, and hand the ticked courses back to the hosting activity. A prior selection arrives
 * through the arguments made by newInstance and is read in onCreate. onViewCreated starts the
 * presenter, and onRetrieveCourseSuccess pre-checks the matching courses before filling the main
 * list. Check icons in both the main list and the search list add to or remove from the one shared
 * selectedCourses list. When the keyboard appears, the search list is raised above the main list,
 * and cancel lowers it again. A confirm press in the activity calls handleConfirmBtnClick, which
 * returns the selection as the activity result.
 */
package com.zenritec.chatui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.teacher.activity.TeacherPersonalCoursesActivity;
import com.zenritec.chatui.teacher.contract.TeacherPersonalCoursesContract;
import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.utils.KeyboardChangeListener;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherPersonalCoursesFragment extends RevisedBaseFragment implements TeacherPersonalCoursesContract.ITeacherPersonalCoursesView
        , KeyboardChangeListener.KeyBoardListener, View.OnClickListener, TeacherPersonalCoursesActivity.OnComfirmBtnClickListener {
    public static final String TAG = TeacherPersonalCoursesFragment.class.getSimpleName();
    /**
     * Backing list for courseAdapter; it is appended to in place, never reassigned, so the adapter
     * keeps seeing the same list.
     */
    private List<CourseModel> courseModels = new ArrayList<>();
    /**
     * Null until either newInstance passes a list or the first check icon is tapped; both list
     * adapters and the confirm handler share it.
     */
    private List<CourseModel> selectedCourses;
    private TeacherPersonalCoursesContract.ITeacherPersonalCoursesPresenter teacherPersonalCoursesPresenter;
    private ListView lv_courses, lv_searchCourseResult;
    private MyBaseAdapter<CourseModel> courseAdapter;
    private MyBaseAdapter<CourseModel> seachedCourseAdapter;
    private TextView tv_cancelSearchAction;
    private EditText et_searchCourse;
    /**
     * Backing list for the search overlay's adapter; it is refilled by onSearchCourseSuccess and
     * emptied by hideSearchLayer.
     */
    private List<CourseModel> searchLesssons = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is present only when newInstance was given a non-null list, so a fresh selection
        // starts as null here.
        if (getArguments().getSerializable("selectedCourses") != null) {
            selectedCourses = (List<CourseModel>) getArguments().getSerializable("selectedCourses");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teacher_personal_courses, container, false);
        lv_courses = (ListView) view.findViewById(R.id.prefrs_list_lv);
        // Built over the courseModels field itself, so adding to that list and calling
        // notifyDataSetChanged is how loaded courses appear.
        courseAdapter = new MyBaseAdapter<CourseModel>(courseModels) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final CourseModel courseModel = getItem(position);
                ViewHolder viewHolder;
                // Views and a holder are created only for new rows; recycled rows reuse the holder
                // stored in their tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_class_list_to_push, parent, false);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.class_cover_iv);
                    viewHolder.iv_checked = (ImageView) convertView.findViewById(R.id.class_choice_iv);
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.class_name_tv);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();
                // A course with an empty or null name shows "unknown", and an empty cover passes
                // an empty string to the image loader.
                viewHolder.tv_name.setText(!TextUtils.isEmpty(courseModel.className) ? courseModel.className : "unknown");
                ImageLoader.getInstance().displayImage(!TextUtils.isEmpty(courseModel.cover) ? courseModel.cover : ""
                        , viewHolder.iv_image, ImageUtils.displayoptions);
                viewHolder.iv_checked.setImageResource(courseModel.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                // The listener is set again on every bind so it captures this row's model rather
                // than the row the recycled view last showed.
                viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag and redraws the row, then mirrors the new state in
                        // selectedCourses. Tapping once adds the course and tapping again removes
                        // it, so two taps leave the selection as it was.
                        courseModel.isChecked = !courseModel.isChecked;
                        notifyDataSetChanged();
                        if (selectedCourses == null) {
                            selectedCourses = new ArrayList<CourseModel>();
                        }
                        if (courseModel.isChecked) {
                            selectedCourses.add(courseModel);
                        } else {
                            selectedCourses.remove(courseModel);
                        }
                    }
                });
                return convertView;
            }
        };
        lv_courses.setAdapter(courseAdapter);
        lv_searchCourseResult = (ListView) view.findViewById(R.id.prefrs_list_lv_search_result);
        // Same row layout and toggle logic as the main list, but over searchLesssons. Ticks made
        // here land in the same selectedCourses list.
        seachedCourseAdapter = new MyBaseAdapter<CourseModel>(searchLesssons) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final CourseModel courseModel = getItem(position);
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_class_list_to_push, parent, false);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.class_cover_iv);
                    viewHolder.iv_checked = (ImageView) convertView.findViewById(R.id.class_choice_iv);
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.class_name_tv);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.tv_name.setText(!TextUtils.isEmpty(courseModel.className) ? courseModel.className : "unknown");
                ImageLoader.getInstance().displayImage(!TextUtils.isEmpty(courseModel.cover) ? courseModel.cover : ""
                        , viewHolder.iv_image, ImageUtils.displayoptions);
                viewHolder.iv_checked.setImageResource(courseModel.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        courseModel.isChecked = !courseModel.isChecked;
                        notifyDataSetChanged();
                        if (selectedCourses == null) {
                            selectedCourses = new ArrayList<CourseModel>();
                        }
                        if (courseModel.isChecked) {
                            selectedCourses.add(courseModel);
                        } else {
                            selectedCourses.remove(courseModel);
                        }
                    }
                });
                return convertView;
            }
        };
        lv_searchCourseResult.setAdapter(seachedCourseAdapter);
        tv_cancelSearchAction = (TextView) view.findViewById(R.id.cancel);
        tv_cancelSearchAction.setOnClickListener(this);
        et_searchCourse = (EditText) view.findViewById(R.id.et_search);
        et_searchCourse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, returning true. Any other action
                // returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = et_searchCourse.getText().toString().trim();
                    if (keyWord.length() != 0) {
                        // The whole loaded course list is passed along, and the presenter does the
                        // matching against it.
                        teacherPersonalCoursesPresenter.searchCourseByKeyWord(keyWord, courseModels);
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT);
                    }
                    // The keyboard is hidden whether or not a keyword was entered.
                    KeyBoardUtil.hideKeyboard(et_searchCourse);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(getActivity());
        keyboardChangeListener.setKeyBoardListener(this);
        // The base class's presenter is cast to the contract type and stored before start, because
        // the search listener calls through this field.
        teacherPersonalCoursesPresenter = (TeacherPersonalCoursesContract.ITeacherPersonalCoursesPresenter) mPresenter;
        teacherPersonalCoursesPresenter.start();
    }

    @Override
    public void onStartRetrieveCourse() {
        displayLoadingPage();
    }

    @Override
    public void onRetrieveCourseSuccess(List<CourseModel> courseModels) {
        showContent();
        // Pre-checking only runs when a non-empty earlier selection was passed in. Whether a
        // course matches depends on how CourseModel defines equality.
        if (selectedCourses != null && selectedCourses.size() > 0) {
            for (int i = 0; i < courseModels.size(); i++) {
                CourseModel courseModel = courseModels.get(i);
                if (selectedCourses.contains(courseModel)) {
                    courseModel.isChecked = true;
                }
            }
        }
        // The new courses are appended to the adapter's existing list rather than replacing it.
        this.courseModels.addAll(courseModels);
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRetrieveCourseFail(String failMsg) {
        displayFailPage(failMsg);
    }


    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Only the keyboard opening is handled. Closing the keyboard leaves the overlay on top,
        // and only the cancel button puts the main list back.
        if (isShow) {
            lv_searchCourseResult.bringToFront();
            tv_cancelSearchAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel text view is the only view this fragment registers for clicks.
            case R.id.cancel:
                hideSearchLayer();
                break;
        }
    }

    /**
     * Empties the results and the keyword, raises the main list, hides cancel, and refreshes both
     * adapters so that check states changed during search are redrawn.
     */
    private void hideSearchLayer() {
        searchLesssons.clear();
        et_searchCourse.getText().clear();
        lv_courses.bringToFront();
        tv_cancelSearchAction.setVisibility(View.GONE);
        seachedCourseAdapter.notifyDataSetChanged();
        courseAdapter.notifyDataSetChanged();
        KeyBoardUtil.hideKeyboard(et_searchCourse);
    }

    @Override
    public void onStartSearchCourse() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onSearchCourseSuccess(final List<CourseModel> courseModel) {
        // The result is posted to the UI thread, so the adapter's list is only changed and redrawn
        // on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // Each search replaces the previous results instead of adding to them.
                searchLesssons.clear();
                searchLesssons.addAll(courseModel);
                seachedCourseAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSearchCourseFail(final String failMsg) {
        // A failed search dismisses the spinner and shows the message, leaving earlier results in
        // place.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(failMsg);
            }
        });
    }

    /**
     * Caches a row's name, check and cover views so that rebinding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_checked, iv_image;
    }

    /**
     * A bundle is always attached, even when it is empty, so getArguments in onCreate has
     * something to read. A null list simply leaves the key out.
     */
    public static TeacherPersonalCoursesFragment newInstance(List<CourseModel> selectedCourses) {
        TeacherPersonalCoursesFragment instance = new TeacherPersonalCoursesFragment();
        Bundle bundle = new Bundle();
        if (selectedCourses != null) {
            // The cast needs the list's runtime class to be Serializable. For example, an
            // ArrayList passes and is stored under the key onCreate reads.
            bundle.putSerializable("selectedCourses", (Serializable) selectedCourses);
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void handleConfirmBtnClick() {
        if (selectedCourses != null && selectedCourses.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("selectedCourses", (Serializable) selectedCourses);
            // The selection goes back under the same "selectedCourses"
            // key the fragment reads on creation.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }
        GlobalToast.showFailureToast(getActivity(), "请选择课堂");
    }
}
