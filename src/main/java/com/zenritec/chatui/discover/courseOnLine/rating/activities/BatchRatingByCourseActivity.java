/*
 * Lists the courses handed over in the launching intent beside a BatchRatingByCourseFragment, lets
 * the user switch between the list and the fragment, lets the user search the list by classroom
 * name, and tells the fragment which course to show. The course list and fragment_container are
 * stacked in rl_contentContainer. Every switch brings the child at index 0 to the front, so the
 * view that was underneath becomes the visible one. Picking a course from the list or from the
 * search popup updates the title and passes the class grade id and course id to the fragment. The
 * fragment starts on the first course, and Start and Finish events received over EventBus hide and
 * show the course-picking control.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.discover.courseOnLine.rating.fragments.BatchRatingByCourseFragment;
import com.zenritec.chatui.discover.courseOnLine.rating.presenters.BatchRatingByCoursePresenter;
import com.zenritec.chatui.event.OnLoadLearningRecordEvent;
import com.zenritec.chatui.model.CourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BatchRatingByCourseActivity extends BaseActivity {
    /**
     * Callback for handing a picked course to whatever shows it; here the activity calls it on the
     * fragment with the class grade id and the course's classCourseId as a string.
     */
    public interface OnPickCourseActionListener {
        void onPickCourseAction(String classGardeId, String classCourseId);
    }

    private String teacherId;
    private String classGradeId;
    private FrameLayout fragment_container;
    private BatchRatingByCourseFragment batchRatingFragment;
    private RecyclerView rv_courses;
    /**
     * Read from the "EXTRA" intent extra and used by both the recycler list and the search. Its
     * first entry sets the initial title and the course the fragment starts on, so it must hold at
     * least one course.
     */
    private List<CourseModel> courses;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_pickCourseNav;
    private ImageView iv_seach;
    private RelativeLayout rl_contentContainer;
    private RecyclerView.Adapter<MyViewHolder> mRecyclerViewAdaper;
    private BatchRatingByCourseContract.IBatchRatingPresenter batchRatingPresenter;
    /**
     * Measured once the window first gains focus and 0 until then; used as the search popup's
     * height.
     */
    private int applicationAreaHeight = 0;
    /**
     * Screen height minus applicationAreaHeight; used as the popup's top offset so the popup opens
     * below the status bar.
     */
    private int statusBarHeight = 0;
    /**
     * Built lazily on the first search tap and reused afterwards, so its listeners are attached
     * only once.
     */
    private PopupWindow pop_searchLayer = null;
    /**
     * Feeds the popup's result list; its data is replaced on each successful search and cleared
     * whenever the popup is dismissed.
     */
    private MyBaseAdapter<CourseModel> searchResultAdapter;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The applicationAreaHeight == 0 check limits the measurement to the first focus gain, so
        // later focus changes, such as returning from the popup, do not measure again.
        if (hasFocus && applicationAreaHeight == 0) {
            applicationAreaHeight = ViewUtil.getAreaHeight(this);
            // Example: a 1920-pixel screen with an 1860-pixel application area gives a 60-pixel
            // offset.
            statusBarHeight = ViewUtil.getScreenHeight() - applicationAreaHeight;
        }
    }

    /**
     * Opens a full-width search popup as tall as the application area. The view, adapter and
     * listeners are built only on the first call; later calls just show the same popup again.
     */
    private void displaySearchLayer() {
        if (pop_searchLayer == null) {
            View view = LayoutInflater.from(BatchRatingByCourseActivity.this).inflate(R.layout.search_layer, null);
            pop_searchLayer = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, applicationAreaHeight);
            pop_searchLayer.setOutsideTouchable(true);
            pop_searchLayer.setFocusable(true);
            // PopupWindow needs a background drawable so that outside touches and the back key can
            // dismiss it on older Android versions; color 0 keeps it fully transparent.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            pop_searchLayer.setBackgroundDrawable(colorDrawable);
            final EditText et_search = (EditText) view.findViewById(R.id.et_search);
            ListView lv_searchResult = (ListView) view.findViewById(R.id.lv_searchResult);
            // The adapter starts with no data, so the list stays empty until searchCourses
            // supplies matches.
            lv_searchResult.setAdapter(searchResultAdapter = new MyBaseAdapter<CourseModel>(null) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final CourseModel course = getItem(position);
                    // A new item view is inflated on every call and convertView is ignored, so no
                    // row state carries over between rows.
                    View itemView = LayoutInflater.from(BatchRatingByCourseActivity.this).inflate(R.layout.item_edited_course, parent, false);
                    ImageView iv_courseCover = (ImageView) itemView.findViewById(R.id.iv_courseCover);
                    TextView tv_courseName = (TextView) itemView.findViewById(R.id.tv_courseName);
                    // The shared course item layout also holds delete, edit and pick controls;
                    // only the cover, name, summary and day label are shown here.
                    itemView.findViewById(R.id.rl_delete).setVisibility(View.GONE);
                    itemView.findViewById(R.id.rl_edit).setVisibility(View.GONE);
                    TextView tv_doDay = (TextView) itemView.findViewById(R.id.tv_doDay);
                    tv_doDay.setVisibility(View.VISIBLE);
                    TextView tv_courseSummary = (TextView) itemView.findViewById(R.id.tv_courseSummary);
                    itemView.findViewById(R.id.btn_pick).setVisibility(View.GONE);


                    ImageLoader.getInstance().displayImage(course.cover, iv_courseCover, ImageUtils.displayoptions);
                    tv_courseName.setText(!TextUtils.isEmpty(course.doTitle) ? course.doTitle : "N/A");
                    tv_courseSummary.setText(!TextUtils.isEmpty(course.summary) ? course.summary : "N/A");
                    tv_doDay.setText("第" + course.doDay + "天");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same switch as a tap in the course list. It brings the view
                            // underneath, the fragment container, to the front and sets the title
                            // to the classroom name or the fallback. It then hands the course to
                            // the fragment, closes the popup and hides the search icon, since
                            // search only applies to the list.
                            rl_contentContainer.getChildAt(0).bringToFront();
                            tv_title.setText(!TextUtils.isEmpty(course.classRoomName) ? course.classRoomName : "学习记录");
                            batchRatingFragment.onPickCourseAction(classGradeId, String.valueOf(getItem(position).classCourseId));
                            pop_searchLayer.dismiss();
                            iv_seach.setVisibility(View.GONE);
                        }
                    });
                    return itemView;
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_searchLayer.dismiss();
                }

            });
            // Because text and results are cleared on every dismissal (cancel, outside tap or
            // picking a result), each opening starts with an empty search.
            pop_searchLayer.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    et_search.getText().clear();
                    searchResultAdapter.clearData();
                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is handled; it is consumed by returning
                    // true, and the keyboard is hidden whether or not the keyword was empty. Any
                    // other action returns false so default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyWord = et_search.getText().toString();
                        if (!TextUtils.isEmpty(keyWord)) {
                            searchCourses(keyWord);
                        } else {
                            GlobalToast.showFailureToast(BatchRatingByCourseActivity.this, "请输入搜索关键字");
                        }
                        KeyBoardUtil.hideKeyboard(et_search);
                        return true;
                    }
                    return false;
                }
            });
        }
        pop_searchLayer.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, statusBarHeight);
    }

    /**
     * Keeps the courses whose classRoomName contains the keyword, case-sensitively, and shows them
     * in the popup list; a course with a null name never matches. Example: "Math" keeps "Math 2"
     * and "Applied Math" but not "math club". When nothing matches, or courses is empty, only a
     * failure toast appears and the adapter keeps its previous results.
     */
    private void searchCourses(String keyWord) {
        if (courses != null && courses.size() > 0) {
            List<CourseModel> searchCourses = new ArrayList<CourseModel>();
            for (int i = 0; i < courses.size(); i++) {
                String name = courses.get(i).classRoomName;
                int index = name == null ? -1 : name.indexOf(keyWord);
                if (index != -1) {
                    searchCourses.add(courses.get(i));
                }
            }
            if (searchCourses.size() > 0) {
                searchResultAdapter.setDatas(searchCourses);
            } else {
                GlobalToast.showFailureToast(BatchRatingByCourseActivity.this, "没找到相关课程");
            }
        } else {
            GlobalToast.showFailureToast(BatchRatingByCourseActivity.this, "没找到相关课程");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_rating);
        // Registered here and unregistered in onDestroy, so onEvent receives load events for the
        // whole life of the activity.
        EventBus.getDefault().register(this);

        iv_seach = (ImageView) findViewById(R.id.iv_seach);
        iv_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySearchLayer();
            }
        });

        // Assumes the extras bundle exists and holds a serialized list under "EXTRA". The cast is
        // unchecked, so a list of another element type fails only when an item is read.
        courses = (List<CourseModel>) getIntent().getExtras().getSerializable("EXTRA");
        classGradeId = getIntent().getStringExtra("classGradeId");
        teacherId = getIntent().getStringExtra("teacherId");

        tv_pickCourseNav = (TextView) findViewById(R.id.tv_pickCourseNav);
        // Leaves the fragment for the course list: child 0 is the list at this point, so bringing
        // it to the front shows it. The nav is hidden, the presenter's media player is stopped,
        // and the search icon, which belongs to the list, is shown.
        tv_pickCourseNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_contentContainer.getChildAt(0).bringToFront();
                tv_title.setText(".");
                tv_pickCourseNav.setVisibility(View.GONE);
                batchRatingPresenter.stopMediaPlayer();
                iv_seach.setVisibility(View.VISIBLE);
            }
        });
        rl_contentContainer = (RelativeLayout) findViewById(R.id.rl_contentContainer);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // courses.get(0) throws if the list is empty; an empty or missing classroom name falls
        // back to the default title.
        String defaultTitle = courses.get(0).classRoomName;
        tv_title.setText(!TextUtils.isEmpty(defaultTitle) ? defaultTitle : "学习记录");

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If fragment_container is not at index 0, it is on top, so back leaves the
                // activity. Otherwise the course list is showing, and back brings the fragment
                // forward again, restoring the pick control and hiding search.
                if (!rl_contentContainer.getChildAt(0).equals(fragment_container)) {
                    finish();
                } else {
                    rl_contentContainer.getChildAt(0).bringToFront();
                    tv_pickCourseNav.setVisibility(View.VISIBLE);
                    iv_seach.setVisibility(View.GONE);
                }

            }
        });

        rv_courses = (RecyclerView) findViewById(R.id.rv_courses);

        rv_courses.setLayoutManager(new LinearLayoutManager(this));
        // Binds each course to a MyViewHolder with the same fields and fallbacks as the search
        // results; tapping a row shows the fragment for that course.
        mRecyclerViewAdaper = new RecyclerView.Adapter<MyViewHolder>() {
            @Override
            public int getItemCount() {
                // A null list yields zero rows instead of an exception.
                return courses == null ? 0 : courses.size();
            }

            @Override
            public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
                final CourseModel course = courses.get(position);
                ImageLoader.getInstance().displayImage(course.cover, viewHolder.iv_courseCover, ImageUtils.displayoptions);
                viewHolder.tv_courseName.setText(!TextUtils.isEmpty(course.doTitle) ? course.doTitle : "N/A");
                viewHolder.tv_courseSummary.setText(!TextUtils.isEmpty(course.summary) ? course.summary : "N/A");
                viewHolder.tv_doDay.setText("第" + course.doDay + "天");
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_contentContainer.getChildAt(0).bringToFront();
                        tv_title.setText(!TextUtils.isEmpty(course.classRoomName) ? course.classRoomName : "学习记录");
                        // position is the value captured at bind time. courses is assigned only in
                        // onCreate and never modified, so the position still points at the same
                        // course.
                        batchRatingFragment.onPickCourseAction(classGradeId, String.valueOf(courses.get(position).classCourseId));
                        iv_seach.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyViewHolder(LayoutInflater.from(BatchRatingByCourseActivity.this).inflate(R.layout.item_edited_course, parent, false));
            }
        };
        rv_courses.setAdapter(mRecyclerViewAdaper);

        // On a fresh start, the fragment is created with the first course and added under its tag.
        // After recreation, the fragment manager has already restored the fragment, so it is
        // looked up by that tag instead of being added twice.
        if (savedInstanceState == null) {
            batchRatingFragment = BatchRatingByCourseFragment.newInstance(teacherId, classGradeId, String.valueOf(courses.get(0).classCourseId));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // the first argument is the id of the container view.
            // the last argument is the tag of the fragment.
            transaction.add(R.id.fragment_container, batchRatingFragment, BatchRatingByCourseFragment.TAG);
            transaction.show(batchRatingFragment).commit();
        } else {
            // in case of the recreation.
            batchRatingFragment = (BatchRatingByCourseFragment) getSupportFragmentManager().findFragmentByTag(BatchRatingByCourseFragment.TAG);
        }
        // A new presenter is built on every onCreate, including recreation, from the new or
        // restored fragment and the first course's id. It is kept so the nav tap can stop its
        // media player.
        batchRatingPresenter = new BatchRatingByCoursePresenter(batchRatingFragment, classGradeId, String.valueOf(courses.get(0).classCourseId));
    }

    /**
     * EventBus calls this by method name for each posted OnLoadLearningRecordEvent. Start hides
     * the pick control and Finish shows it again; any other status changes nothing.
     */
    public void onEvent(OnLoadLearningRecordEvent event) {
        switch (event.status) {
            case Start: {
                tv_pickCourseNav.setVisibility(View.GONE);
                break;
            }
            case Finish: {
                tv_pickCourseNav.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caches a row's views and hides the delete, edit and pick controls once per holder rather
     * than on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_courseCover;
        public TextView tv_courseName;
        public TextView tv_courseSummary;
        public TextView tv_doDay;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_courseCover = (ImageView) itemView.findViewById(R.id.iv_courseCover);
            tv_courseName = (TextView) itemView.findViewById(R.id.tv_courseName);
            iv_courseCover = (ImageView) itemView.findViewById(R.id.iv_courseCover);
            itemView.findViewById(R.id.rl_delete).setVisibility(View.GONE);
            itemView.findViewById(R.id.rl_edit).setVisibility(View.GONE);
            tv_doDay = (TextView) itemView.findViewById(R.id.tv_doDay);
            tv_doDay.setVisibility(View.VISIBLE);
            tv_courseSummary = (TextView) itemView.findViewById(R.id.tv_courseSummary);
            itemView.findViewById(R.id.btn_pick).setVisibility(View.GONE);
        }
    }
}
