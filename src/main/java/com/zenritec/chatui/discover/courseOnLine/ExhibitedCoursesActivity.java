/*
 * Shows courses grouped by category and routes taps to the category, course and search screens.
 * onCreate first stores the launch intent's stuId, isTeacher and isFromQuoteCourse values, plus
 * teacherId and teacherName only when quoting. It then creates one presenter that serves as both
 * mPresenter and the click handlers' source of script types. displayExhibitedCourses builds one
 * row per category with a title, a more link that opens CourseCategoryDetailActivity and a
 * horizontal strip of course tiles. A tile tap opens CourseOnLineDetailActivity with the course
 * and the stored launch values, and onDestroy cancels the presenter.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.ObtainExhibitedCoursesContract;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainExhibitedCoursesPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.function.teacherCourseManage.courseCategory.CourseCategoryDetailActivity;
import com.zenritec.preparelesson.classsearch.view.ClassSearchActivity;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExhibitedCoursesActivity extends StapleActivity implements ObtainExhibitedCoursesContract.IDisplayExhibitedCoursesView,View.OnClickListener {
    /**
     * Replaced on each displayExhibitedCourses call.
     */
    private MyBaseAdapter<ObtainExhibitedCoursesPresenter.Item> mAdapter;

    public class ViewHolder {
        public TextView tv_title;
        public TextView tv_more;
        public RecyclerView rv_courses;
    }
    public class CourseViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_cover;
        public TextView tv_name;
        public CourseViewHolder(View itemView){
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    private ListView lv_courses;
    private String stuId;
    /**
     * Filled from the launch intent in onCreate; isTeacher is forwarded to the detail screen only
     * when it is true.
     */
    private boolean isTeacher = false;
    private boolean isFromQuoteCourse = false;
    /**
     * These stay null unless the activity was launched with isFromQuoteCourse set, and they are
     * forwarded as they are, null included.
     */
    private String teacherId,teacherName;
    private ObtainExhibitedCoursesContract.IObtainExhibitedCoursesPresenter obtainExhibitedCoursesPresenter;

    @Override
    public void displayExhibitedCourses(final List<ObtainExhibitedCoursesPresenter.Item> items, List<CourseOnLineModel> allCourses) {
        mAdapter = new MyBaseAdapter<ObtainExhibitedCoursesPresenter.Item>(items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ObtainExhibitedCoursesPresenter.Item item = items.get(position);
                ViewHolder viewHolder;
                // Views are looked up and styled only when a row is first inflated; recycled rows
                // reuse the holder from the tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(ExhibitedCoursesActivity.this).inflate(R.layout.item_rv_courses, parent, false);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_title.setTextColor(Color.parseColor("#40505f"));
                    viewHolder.rv_courses = (RecyclerView) convertView.findViewById(R.id.rv_courses);
                    viewHolder.rv_courses.setLayoutManager(new LinearLayoutManager(ExhibitedCoursesActivity.this, RecyclerView.HORIZONTAL, false));
                    viewHolder.rv_courses.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                    viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // A category without a name gets a fixed default title.
                viewHolder.tv_title.setText(TextUtils.isEmpty(item.name) ? "课程分类" : item.name);
                // The listener is set on every bind, so a recycled row's more link opens the
                // category it now shows rather than the one it held before.
                viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ExhibitedCoursesActivity.this, CourseCategoryDetailActivity.class).putExtra("categoryId",item.categoryId));
                    }
                });
                // A fresh adapter on each bind ties the row's strip to this category's courses; a
                // null course list gives zero tiles.
                viewHolder.rv_courses.setAdapter(new RecyclerView.Adapter<CourseViewHolder>() {
                    @Override
                    public int getItemCount() {
                        return item.courses == null ? 0 : item.courses.size();
                    }

                    @Override
                    public void onBindViewHolder(CourseViewHolder viewHolder, int position) {
                        // Unlike the template screen, this screen passes the CourseOnLineModel
                        // directly and sends its groupId as a separate extra.
                        final CourseOnLineModel course = item.courses.get(position);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ExhibitedCoursesActivity.this, CourseOnLineDetailActivity.class);
                                intent.putExtra("course",course);
                                // Script types are read from the presenter when the tile is
                                // tapped, not when the row is bound.
                                intent.putExtra("EXTRA", obtainExhibitedCoursesPresenter.getCourseScriptTypes());
                                intent.putExtra("stuId", stuId);
                                intent.putExtra("groupId", course.groupId);
                                intent.putExtra("isFromQuoteCourse", isFromQuoteCourse);
                                // The template screen sends true for this same extra.
                                intent.putExtra("flag_template", false);
                                intent.putExtra("teacherId", teacherId);
                                intent.putExtra("teacherName",teacherName);
                                // When isTeacher is false no extra is added, so the detail screen
                                // falls back to its own default.
                                if (isTeacher) {
                                    intent.putExtra("isTeacher", true);
                                }
                                startActivity(intent);
                            }
                        });

                        // An empty class name shows the literal text className.
                        if(!TextUtils.isEmpty(course.className)){
                            viewHolder.tv_name.setText(course.className);
                        }else {
                            viewHolder.tv_name.setText("className");
                        }
                        // The cover is loaded with the shared ImageUtils.displayoptions, as on the
                        // template screen.
                        ImageLoader.getInstance().displayImage(course.cover,viewHolder.iv_cover, ImageUtils.displayoptions);
                    }

                    @Override
                    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new  CourseViewHolder(LayoutInflater.from(ExhibitedCoursesActivity.this).inflate(R.layout.item_rv_book,parent,false));
                    }
                });
                return convertView;
            }
        };
        lv_courses.setAdapter(mAdapter);
    }

    @Override
    public View createContentView(){
        // The layout is also stored in the inherited contentView field, not only returned.
        contentView = LayoutInflater.from(this).inflate(R.layout.course_alive_category_list, null);
        lv_courses = (ListView) contentView.findViewById(R.id.rv_course_classify);
        contentView.findViewById(R.id.header_muc_serach).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close_search).setOnClickListener(this);
        contentView.findViewById(R.id.back).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSideBar();
        // Launch values are read once here; the fields then hold them for every later tap.
        Intent intent = getIntent();
        stuId = intent.getStringExtra("stuId");
        isTeacher = intent.getBooleanExtra("isTeacher", false);
        isFromQuoteCourse = intent.getBooleanExtra("isFromQuoteCourse", false);
        if (isFromQuoteCourse) {
            teacherId = intent.getStringExtra("teacherId");
            teacherName = intent.getStringExtra("teacherName");
        }
        // mPresenter, the base-class field, and the click handlers share one instance, so the
        // script types it loads are the ones passed on.
        ObtainExhibitedCoursesPresenter presenter = new ObtainExhibitedCoursesPresenter(this, true, null, this);
        obtainExhibitedCoursesPresenter = presenter;
        mPresenter = presenter;
    }

    @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.back:
             // Back and close-search both just finish this screen.
             case R.id.iv_close_search:
                 finish();
                 break;
             case R.id.header_muc_serach:
                 // The search header opens ClassSearchActivity without passing any of this
                 // screen's launch values.
                 startActivity(new Intent(ExhibitedCoursesActivity.this, ClassSearchActivity.class));
                 break;
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter after the base class has run its own teardown.
        mPresenter.cancel();
    }
}
