/*
 * Shows the course templates of the teacher whose id and name come in the launching intent.
 * onCreate hands that teacherId to the template presenter. The list arrives through the view
 * callback displayCourseTemplates, whose first call builds the adapter and the row click handler.
 * Tapping a row opens PrepareLessonsMainActivity with that template. The add entry, on the list
 * page or on the empty page, opens EditCourseTemplateNavActivity for the same teacher, and a new
 * intent reloads the list.
 */
package com.zenritec.chatui.discover.courseOnLine.courseTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.CourseTemplatesContract;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.presenter.concretes.ObtainCoursesTemplatePresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我编辑的课程模板
 *
 */
public class CourseTemplateListActivity extends StapleActivity implements CourseTemplatesContract.IDisplayCourseTemplatesView,View.OnClickListener{

    private ListView lv_courseTemplates;
    private MyBaseAdapter<PrepareLessonResultModel> mAdapter;
    private CourseTemplatesContract.IObtainCourseTemplatesPresenter obtainCourseTemplatesPresenter;
    /**
     * Both values are read from the launching intent in onCreate and forwarded unchanged when
     * adding a template.
     */
    private String teacherId;
    private String teacherName;

    @Override
    public View createContentView() {
        // The add container's click goes to this activity's onClick, the same handler the empty
        // page uses.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_course_online, null);
        lv_courseTemplates = contentView.findViewById(R.id.listview);
        ((TextView)contentView.findViewById(R.id.add)).setText("新增课堂模板");
        contentView.findViewById(R.id.container_add).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configSideBar("课堂模板");
        Intent intent = getIntent();
        teacherId = intent.getStringExtra("teacherId");
        teacherName = intent.getStringExtra("teacherName");
        // The only query parameter is teacherId; a missing extra puts null into the map.
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("teacherId",teacherId);
        obtainCourseTemplatesPresenter = new ObtainCoursesTemplatePresenter(true,taskParams,this);
        // obtainCourseTemplatesPresenter and mPresenter are built from the same arguments, but
        // onNewIntent reloads only obtainCourseTemplatesPresenter.
        mPresenter = new ObtainCoursesTemplatePresenter(true,taskParams,this);
    }

    @Override
    public void displayCourseTemplates(final List<PrepareLessonResultModel> courses) {
        // The adapter and item listener are created only on the first call. Later calls keep them,
        // and both go on reading the list passed on that first call.
        if(mAdapter == null){
            mAdapter = new MyBaseAdapter<PrepareLessonResultModel>(courses) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final PrepareLessonResultModel course = courses.get(position);
                    ViewHolder mViewHolder;
                    // This is the ViewHolder pattern: child views are looked up once per inflated
                    // row, stored in its tag, and reused when the ListView recycles the row.
                    if(convertView == null){
                        mViewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(CourseTemplateListActivity.this).inflate(R.layout.item_edited_course,parent,false);
                        mViewHolder.iv_courseCover = convertView.findViewById(R.id.iv_courseCover);
                        mViewHolder.tv_courseName = convertView.findViewById(R.id.tv_courseName);
                        mViewHolder.tv_lookOverStuNav = convertView.findViewById(R.id.tv_lookOverStuNav);
                        mViewHolder.tv_editNav = convertView.findViewById(R.id.tv_editNav);
                        mViewHolder.tv_courseSummary = convertView.findViewById(R.id.tv_courseSummary);
                        mViewHolder.tv_courseCreateDate = convertView.findViewById(R.id.tv_courseCreateDate);
                        mViewHolder.tv_editor = convertView.findViewById(R.id.tv_editor);
                        convertView.setTag(mViewHolder);
                    }else{
                        mViewHolder = (ViewHolder) convertView.getTag();
                    }

                    ImageLoader.getInstance().displayImage(course.service_cover,mViewHolder.iv_courseCover, ImageUtils.displayoptions);
                    // The editor label and edit entry are hidden on every bind, so a recycled row
                    // never shows them.
                    mViewHolder.tv_editor.setVisibility(View.GONE);
                    mViewHolder.tv_lookOverStuNav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    mViewHolder.tv_editNav.setVisibility(View.GONE);
                    // Empty or null fields fall back to placeholder text. A missing create time
                    // shows an empty string, so no stale text is left from a recycled row.
                    mViewHolder.tv_courseSummary.setText(!TextUtils.isEmpty(course.service_summary) ? course.service_summary : "简介:无");
                    mViewHolder.tv_courseName.setText(!TextUtils.isEmpty(course.service_className) ? course.service_className : "N/A");
                    mViewHolder.tv_courseCreateDate.setText(!TextUtils.isEmpty(course.service_createTime) ? course.service_createTime : "");
                    return convertView;
                }
            };
            lv_courseTemplates.setAdapter(mAdapter);
            lv_courseTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked template goes to PrepareLessonsMainActivity as a Serializable
                    // under "data". Its audioId, the flag_template marker and the fixed "operate"
                    // value travel as separate extras.
                    PrepareLessonResultModel course = courses.get(position);
                    Intent intent = new Intent(CourseTemplateListActivity.this, PrepareLessonsMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", course);
                    intent.putExtras(bundle);
                    intent.putExtra("operate", 16777216);
                    intent.putExtra("audioId", course.audioId);
                    intent.putExtra("flag_template", true);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought back with a new intent, the template query runs again
        // through the presenter.
        obtainCourseTemplatesPresenter.reload();
    }

    @Override
    public void createLoadEmptyPage() {
        // The empty-state page reuses the same onClick, so a template can still be added when the
        // list is empty.
        loadEmptyPage = LayoutInflater.from(this).inflate(R.layout.activity_course_online_empty, null);
        ((TextView)loadEmptyPage.findViewById(R.id.tv_hint1)).setText("新增课堂模板");
        ((TextView)loadEmptyPage.findViewById(R.id.tv_hint2)).setText("没有模板");
        loadEmptyPage.findViewById(R.id.container_add).setOnClickListener(this);
    }

    /**
     * Holds one row's child views so getView can skip findViewById on recycled rows.
     */
    static class ViewHolder{
        public ImageView iv_courseCover;
        public TextView tv_courseName;
        public TextView tv_lookOverStuNav;
        public TextView tv_editNav;
        public TextView tv_courseCreateDate;
        public TextView tv_courseSummary;
        public TextView tv_editor;
    }

    /**
     * Every registered view here is an add entry, so the handler does not check the view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, EditCourseTemplateNavActivity.class);
        // Concatenating with "" turns a null teacherId into the text "null" rather than a null
        // extra.
        intent.putExtra("teacherId", "" + teacherId);
        intent.putExtra("teacherName", teacherName);
        startActivityForResult(intent, 1);
    }
}
