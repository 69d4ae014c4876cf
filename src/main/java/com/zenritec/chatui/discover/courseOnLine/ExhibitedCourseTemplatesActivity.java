/*
 * Shows course templates grouped by teacher and lets the user open any template in
 * CourseOnLineDetailActivity. onCreate builds one presenter with this activity as its view.
 * displayExhibitedCourseTemplates then fills a vertical list in which each teacher row holds a
 * horizontal RecyclerView of template tiles. Entering a keyword and pressing the keyboard's search
 * action asks the presenter to search, and displaySearchedCourseTemplates loads the matches into a
 * second list. A tap on a tile or on a search result copies the template into a CourseOnLineModel
 * and opens the detail screen with the presenter's script types, the forwarded isFromQuoteCourse
 * flag and flag_template set to true.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.ExhibitedCourseTemplatesContract;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.concretes.ObtainExhibitedCourseTemplatesPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExhibitedCourseTemplatesActivity extends StapleActivity implements ExhibitedCourseTemplatesContract.IDisplayExhibitedCourseTemplatesView, View.OnClickListener {
    /**
     * Rebuilt from scratch on every displayExhibitedCourseTemplates call, so a later call replaces
     * the whole teacher list rather than merging into it.
     */
    private MyBaseAdapter<ObtainExhibitedCourseTemplatesPresenter.Item> mAdapter;

    /**
     * Cached in each row's tag so a recycled row reuses its title view and horizontal RecyclerView
     * instead of looking them up again.
     */
    public class ViewHolder {
        public TextView tv_title;
        public RecyclerView rv_courses;
    }
    /**
     * Holds the cover image and name of one template tile inflated from item_rv_book.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_cover;
        public TextView tv_name;
        public CourseViewHolder(View itemView){
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    private ListView lv_courseTemplates;
    private EditText et_inputNav;
    private ListView lv_searchResults;
    private RelativeLayout rl_root;
    /**
     * Starts with null data and gets matches only through displaySearchedCourseTemplates; the back
     * button clears it.
     */
    private MyBaseAdapter<ExhibitedCourseTemplatesContract.CourseTemplateModel> searchResultAdapter;
    /**
     * Same instance as the inherited mPresenter, set in onCreate; the click handlers call
     * getCourseScriptTypes on it at tap time.
     */
    private ExhibitedCourseTemplatesContract.IObtainExhibitedCourseTemplatesPresenter obtainExhibitedCourseTemplatesPresenter;

    @Override
    public void displayExhibitedCourseTemplates(final List<ObtainExhibitedCourseTemplatesPresenter.Item> items) {
        mAdapter = new MyBaseAdapter<ObtainExhibitedCourseTemplatesPresenter.Item>(items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ObtainExhibitedCourseTemplatesPresenter.Item item = items.get(position);
                ViewHolder viewHolder;
                // The layout manager, colours and background are set only when a row is first
                // inflated; recycled rows keep them and only get new content below.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(ExhibitedCourseTemplatesActivity.this).inflate(R.layout.item_rv_courses, parent, false);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_title.setTextColor(Color.parseColor("#40505f"));
                    viewHolder.rv_courses = (RecyclerView) convertView.findViewById(R.id.rv_courses);
                    viewHolder.rv_courses.setLayoutManager(new LinearLayoutManager(ExhibitedCourseTemplatesActivity.this, RecyclerView.HORIZONTAL, false));
                    viewHolder.rv_courses.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Falls back to a fixed label when the teacher has no name; item.teacher itself is
                // dereferenced, so each item needs a non-null teacher.
                viewHolder.tv_title.setText(TextUtils.isEmpty(item.teacher.teacherName) ? "老师" : item.teacher.teacherName);
                // A new inner adapter is created on every bind, so a recycled row's RecyclerView
                // shows the current teacher's templates instead of the previous row's.
                viewHolder.rv_courses.setAdapter(new RecyclerView.Adapter<CourseViewHolder>() {
                    @Override
                    public int getItemCount() {
                        // A null template list counts as zero tiles, so onBindViewHolder is never
                        // reached with a null list.
                        return item.courseTemplates == null ? 0 : item.courseTemplates.size();
                    }

                    @Override
                    public void onBindViewHolder(CourseViewHolder viewHolder, int position) {
                        // Final so the click listener below captures this tile's template; the
                        // listener is replaced on each bind, which keeps a recycled tile tied to
                        // its current template.
                        final ExhibitedCourseTemplatesContract.CourseTemplateModel course = item.courseTemplates.get(position);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ExhibitedCourseTemplatesActivity.this, CourseOnLineDetailActivity.class);
                                // The detail screen receives a CourseOnLineModel, so the
                                // template's fields are copied across one by one; the
                                // search-result handler repeats the same copy.
                                CourseOnLineModel courseOnLine = new CourseOnLineModel();
                                courseOnLine.bookResId = course.bookResId;
                                courseOnLine.className = course.className;
                                courseOnLine.cover = course.cover;
                                courseOnLine.teacherName = course.teacherName;
                                courseOnLine.summary = course.summary;
                                courseOnLine.createTime = course.createTime;
                                // String concatenation turns teacherId into its text form, for
                                // example 42 becomes "42".
                                courseOnLine.teacherId = course.teacherId+"";
                                courseOnLine.id = course.id;
                                intent.putExtra("course",courseOnLine);
                                intent.putExtra("EXTRA", obtainExhibitedCourseTemplatesPresenter.getCourseScriptTypes());
                                // Read from this activity's launching intent at tap time and
                                // passed through unchanged; it is false when the extra is absent.
                                boolean isFromQuoteCourse = ExhibitedCourseTemplatesActivity.this.getIntent().getBooleanExtra("isFromQuoteCourse", false);
                                intent.putExtra("isFromQuoteCourse", isFromQuoteCourse);
                                // ExhibitedCoursesActivity sends false for this same extra when it
                                // opens the detail screen.
                                intent.putExtra("flag_template", true);
                                startActivity(intent);
                            }
                        });
                        // An empty or null class name shows the literal text className instead of
                        // a blank tile.
                        if(!TextUtils.isEmpty(course.className)){
                            viewHolder.tv_name.setText(course.className);
                        }else {
                            viewHolder.tv_name.setText("className");
                        }
                        ImageLoader.getInstance().displayImage(course.cover,viewHolder.iv_cover, ImageUtils.displayoptions);
                    }

                    @Override
                    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new CourseViewHolder(LayoutInflater.from(ExhibitedCourseTemplatesActivity.this).inflate(R.layout.item_rv_book,parent,false));
                    }
                });
                return convertView;
            }
        };
        lv_courseTemplates.setAdapter(mAdapter);
    }

    @Override
    public View createContentView(){
        View exhibitedCourseTemplatesLayout = LayoutInflater.from(this).inflate(R.layout.activity_exhibited_course_templates, null);
        lv_courseTemplates = (ListView) exhibitedCourseTemplatesLayout.findViewById(R.id.lv_courseTemplates);
        exhibitedCourseTemplatesLayout.findViewById(R.id.iv_search).setOnClickListener(this);
        exhibitedCourseTemplatesLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        et_inputNav = (EditText) exhibitedCourseTemplatesLayout.findViewById(R.id.et_inputNav);
        et_inputNav.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed with true; other
                // actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = et_inputNav.getText().toString().trim();
                    // The input is trimmed first, so a keyword of only spaces gets the failure
                    // toast instead of a search; the keyboard is hidden in both cases.
                    if (keyWord.length() == 0) {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT);
                    } else {
                        obtainExhibitedCourseTemplatesPresenter.searchCourseTemplatesAtLocal(keyWord);
                    }
                    KeyBoardUtil.hideKeyboard(et_inputNav);
                    return true;
                }
                return false;
            }
        });
        lv_searchResults = (ListView) exhibitedCourseTemplatesLayout.findViewById(R.id.lv_searchResults);
        lv_searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExhibitedCourseTemplatesActivity.this, CourseOnLineDetailActivity.class);
                // The position indexes the search adapter's current data, which is the last list
                // passed to displaySearchedCourseTemplates.
                ExhibitedCourseTemplatesContract.CourseTemplateModel course = searchResultAdapter.getItem(position);
                CourseOnLineModel courseOnLine = new CourseOnLineModel();
                courseOnLine.bookResId = course.bookResId;
                courseOnLine.className = course.className;
                courseOnLine.cover = course.cover;
                courseOnLine.teacherName = course.teacherName;
                courseOnLine.summary = course.summary;
                courseOnLine.createTime = course.createTime;
                courseOnLine.teacherId = course.teacherId+"";
                courseOnLine.id = course.id;
                intent.putExtra("course",courseOnLine);
                intent.putExtra("EXTRA", obtainExhibitedCourseTemplatesPresenter.getCourseScriptTypes());
                boolean isFromQuoteCourse = ExhibitedCourseTemplatesActivity.this.getIntent().getBooleanExtra("isFromQuoteCourse", false);
                intent.putExtra("isFromQuoteCourse", isFromQuoteCourse);
                intent.putExtra("flag_template", true);
                startActivity(intent);
            }
        });
        rl_root = (RelativeLayout) exhibitedCourseTemplatesLayout.findViewById(R.id.rl_root);
        searchResultAdapter = new MyBaseAdapter<ExhibitedCourseTemplatesContract.CourseTemplateModel>(null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SearchResultItemHolder vh;
                ExhibitedCourseTemplatesContract.CourseTemplateModel courseTemplateModel = getItem(position);
                if (convertView == null) {
                    vh = new SearchResultItemHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_local_course_list_item, parent, false);
                    // Each result row is forced to 5/32 of the screen height; on a screen 1920
                    // pixels tall that is 1920 * 5 / 32 = 300 pixels.
                    convertView.findViewById(R.id.root_search_item).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 32f)));
                    vh.IV_cover = (ImageView) convertView.findViewById(R.id.cover2);
                    vh.courseName = (TextView) convertView.findViewById(R.id.name);
                    vh.teacherName = (TextView) convertView.findViewById(R.id.teacherName);
                    // INVISIBLE rather than GONE, so the course-type view still takes up its space
                    // in the row.
                    convertView.findViewById(R.id.courseType).setVisibility(View.INVISIBLE);
                    convertView.setTag(vh);
                } else {
                    vh = (SearchResultItemHolder) convertView.getTag();
                }
                vh.courseName.setText(courseTemplateModel.className);
                // The teacher name is shown after a fixed prefix label.
                vh.teacherName.setText("老师：" + courseTemplateModel.teacherName);
                ImageLoader.getInstance().displayImage(courseTemplateModel.cover, vh.IV_cover, ImageUtils.displayoptions);
                return convertView;
            }
        };
        lv_searchResults.setAdapter(searchResultAdapter);
        return exhibitedCourseTemplatesLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configSideBar("课堂模板");
        // mPresenter is the base-class field. The click handlers read script types from the same
        // instance, so they get the types it loads.
        ObtainExhibitedCourseTemplatesPresenter presenter = new ObtainExhibitedCourseTemplatesPresenter(this,true,null);
        mPresenter = presenter;
        obtainExhibitedCourseTemplatesPresenter = presenter;
    }

    @Override
     public void onClick(View v) {
         // bringToFront moves the first child of rl_root to the end of the child order so it draws
         // on top; the next call therefore acts on the child that was second.
         switch (v.getId()) {
             case R.id.iv_back:
                 // Back also empties the search results and the input field, so the next search
                 // starts with an empty list and an empty field.
                 rl_root.getChildAt(0).bringToFront();
                 searchResultAdapter.clearData();
                 et_inputNav.getText().clear();
                 break;
             case R.id.iv_search:
                 rl_root.getChildAt(0).bringToFront();
                 break;
         }
    }

    /**
     * Cached in each search-result row's tag so recycled rows skip the view lookups.
     */
    static class SearchResultItemHolder {
        ImageView IV_cover;
        TextView courseName;
        TextView teacherName;
    }

    @Override
    public void displaySearchedCourseTemplates(List<ExhibitedCourseTemplatesContract.CourseTemplateModel> courseTeplates) {
        // Replaces the search list's data with the matches the presenter delivers.
        searchResultAdapter.setDatas(courseTeplates);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the result as OK whenever the running activity gets a new intent; the activity
        // stays open, and the caller sees the result only if it started this screen for one.
        setResult(RESULT_OK);
    }
}
