/*
 * Shows the courses saved in a local file and filters them as the user types, then opens the
 * detail screen for the tapped course. onCreate reads the launch extras, loads and deserializes
 * the file into allCourses, and gives the adapter the list newList. Each text change refills
 * newList in place from allCourses through searchItem. The tapped row's course, together with the
 * launch extras, is passed on to CourseOnLineDetailActivity.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.utils.AppUtils;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalCourseActivity extends StapleActivity implements View.OnClickListener {
    private ListView listView;
    private EditText editText;
    private MyBaseAdapter<CourseOnLineModel> classAdapter;
    private List<CourseOnLineModel> allCourses;
    private List<CourseOnLineModel> newList;//过滤后的课程列表
    private boolean isTeacher=false;
    private String stuId;
    private String teacherId;
    private String teacherName;
    private boolean isFromQuoteCourse=false;
    private ArrayList<ObtainAddedCoursePresenter.CourseScriptType> parcelableArrayListExtra;
    /**
     * The saved course list is read from the file "course" under this folder on external storage.
     */
    private final String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenriTec/";
    @Override
    public View createContentView() {
        contentView= LayoutInflater.from(this).inflate(R.layout.search_local_course_layout,null);
        listView = (ListView) contentView.findViewById(R.id.lv);
        contentView.findViewById(R.id.back).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        //设置过滤
        editText = (EditText) contentView.findViewById(R.id.et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter holds this same list object, so it is cleared and refilled rather
                // than replaced; a new list would never reach the screen.
                newList.clear();
                newList.addAll(searchItem(editText.getText().toString()));
                classAdapter.notifyDataSetChanged();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(
                new TextView.OnEditorActionListener(){
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Filtering already runs on every keystroke, so the search key only hides
                        // the keyboard and returns true to consume the action.
                        if(actionId==EditorInfo.IME_ACTION_SEARCH){
                            KeyBoardUtil.hideKeyboard(editText);
                            return true;
                        }
                        return false;
                    }
                });
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSideBar();
        showContent();

        Intent intent = getIntent();
        this.isTeacher = intent.getBooleanExtra("isTeacher",false);
        this.isFromQuoteCourse = intent.getBooleanExtra("isFromQuoteCourse",false);
        this.stuId = intent.getStringExtra("stuId");
        // This list is not used here; it is handed unchanged to the detail screen on a click.
        parcelableArrayListExtra = (ArrayList<ObtainAddedCoursePresenter.CourseScriptType>) intent.getSerializableExtra("EXTRA");
        // Outside the quote flow teacherId and teacherName stay null and are passed on as null
        // extras.
        if(isFromQuoteCourse){
            this.teacherId = intent.getStringExtra("teacherId");
            this.teacherName = intent.getStringExtra("teacherName");
        }

        // A read or parse failure is caught, and a null result becomes an empty list, so
        // searchItem and the adapter never see a null allCourses.
        String localCourseString = AppUtils.readFileSdcardFile(localPath+"course");
        try {
            allCourses = QuasaraApplication.getInstance().deSerializationList(localCourseString);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (allCourses == null) {
            allCourses = new ArrayList<>();
        }
        // A full copy, so every course shows before anything is typed.
        newList = new ArrayList<>();
        newList.addAll(allCourses);
        classAdapter = new MyBaseAdapter<CourseOnLineModel>(newList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(SearchLocalCourseActivity.this).inflate(R.layout.search_local_course_list_item,parent,false);
                    // Each row's height is 5/32 of the screen height; on a 1920-pixel screen that
                    // is 1920*5/32 = 300 pixels.
                    convertView.findViewById(R.id.im_iv_ll).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight()*5/32.0f)));
                    viewHolder.IV_cover = (ImageView) convertView.findViewById(R.id.iv_course_online);
                    viewHolder.courseName = (TextView) convertView.findViewById(R.id.course_name_online);
                    viewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_online);
                    viewHolder.from = (TextView) convertView.findViewById(R.id.tv_from);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Rows read from the filtered newList, whose positions match what the adapter
                // reports.
                viewHolder.courseName.setText(newList.get(position).className);
                viewHolder.teacherName.setText("老师："+newList.get(position).teacherName);
                viewHolder.from.setText("来源："+newList.get(position).tag);
                ImageLoader.getInstance().displayImage(newList.get(position).cover, viewHolder.IV_cover, ImageUtils.displayoptions);
                return convertView;
            }
        };
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, so after filtering to two matches,
                // position 1 is the second match and not the second saved course.
                CourseOnLineModel courseOnLineModel = newList.get(position);
                Intent intent = new Intent(SearchLocalCourseActivity.this, CourseOnLineDetailActivity.class);
                intent.putExtra("course", courseOnLineModel);
                intent.putExtra("EXTRA", parcelableArrayListExtra);
                intent.putExtra("stuId", stuId);
                intent.putExtra("groupId", courseOnLineModel.groupId);
                intent.putExtra("isFromQuoteCourse",isFromQuoteCourse);
                // This screen always opens the detail screen with the template flag off.
                intent.putExtra("flag_template",false);
                intent.putExtra("teacherId",teacherId);
                intent.putExtra("teacherName",teacherName);
                // The extra is only added for teachers; otherwise the detail screen gets no value
                // and falls back to its default.
                if(isTeacher) {
                    intent.putExtra("isTeacher", true);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the cancel button close the screen without any other action.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    class ViewHolder {
        ImageView IV_cover;
        TextView courseName,teacherName,from;
    }

    /**
     * Case-sensitive substring match that keeps the saved order; for example "数学" matches a course
     * named "高中数学". An empty query matches every course because indexOf("") returns 0, so clearing
     * the box shows the full list again.
     */
    public List<CourseOnLineModel> searchItem(String newText){
        List<CourseOnLineModel> mSearchList = new ArrayList<>();
        for (int i = 0; i < allCourses.size(); i++) {
            int index = allCourses.get(i).className.indexOf(newText);//indexOf方法：判断字符串当中是否包含xxx的字符串内容。如果包含就返回其位置，否则返回-1
            if (index != -1) {
                mSearchList.add(allCourses.get(i));
            }
        }
        return mSearchList;
    }
}
