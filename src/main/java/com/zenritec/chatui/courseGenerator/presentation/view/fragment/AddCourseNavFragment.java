/*
 * Shows a vertical list of courses in which the user can tick a course, set its day count and
 * assign it a time slot. The presenter is started in onViewCreated, and displayCourses then
 * rebuilds the time-slot popup, refills the time-tag and course lists and submits a copy of the
 * courses to the adapter. Each row writes the user's edits straight into its bound model object:
 * typed days, plus and minus taps, ticks and slot picks. A time tap records the row's model in
 * clickedCourse, so that the one shared popup knows which course its choice belongs to. Ticked
 * models collect in selectedCourses, which getSelectedCourses returns.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.courseGenerator.presentation.contract.AddCoursesNavContract;
import com.zenritec.chatui.model.TimeTagResponse;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.utils.ViewUtil;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCourseNavFragment extends RevisedBaseFragment implements AddCoursesNavContract.IAddCoursesNavView{
    public static final String TAG = AddCourseNavFragment.class.getSimpleName();
    private RecyclerView rv_courses;
    private CourseAdapter mRecyclerViewAdapter;
    private AddCoursesNavContract.IAddCoursesNavPresenter addCoursesNavPresenter;
    private PopupWindow pop_time;
    /**
     * Working copy of the models from the latest displayCourses call; the adapter is handed a
     * separate copy of this list.
     */
    private List<CourseScheduleContract.CourseScheduleModel> courses = new ArrayList<>();
    /**
     * Slots used by onBindViewHolder to turn a course's doSlot id into the name shown in the row.
     */
    private List<TimeTagResponse.TimeTagModel> timeTags = new ArrayList<>();
    /**
     * Ticked models in tick order: a tick adds the model object and an untick removes that same
     * object.
     */
    private List<CourseScheduleContract.CourseScheduleModel> selectedCourses = new ArrayList<>();
    /**
     * 安排日程界面，点击了哪个课程
     */
    private CourseScheduleContract.CourseScheduleModel clickedCourse;

    /**
     * Popup height, measured again on each time tap to decide whether the popup fits below the
     * tapped row.
     */
    private int windowHeight;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.fragment_add_course_nav, container, false);
        // The adapter starts with an empty list; rows appear only once displayCourses submits
        // data.
        rv_courses = (RecyclerView) contentView.findViewById(R.id.rv_courses);
        rv_courses.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerViewAdapter = new CourseAdapter();
        rv_courses.setAdapter(mRecyclerViewAdapter);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the base class presenter to this screen's contract, so later calls go through the
        // typed interface, and then starts it.
        addCoursesNavPresenter = (AddCoursesNavContract.IAddCoursesNavPresenter) mPresenter;
        addCoursesNavPresenter.start();
    }


    /** 当前勾选的课程（宿主页面确认时取走） */
    public List<CourseScheduleContract.CourseScheduleModel> getSelectedCourses() {
        return selectedCourses;
    }

    @Override
    public void displayCourses(List<CourseScheduleContract.CourseScheduleModel> presentationLayerModelList,List<TimeTagResponse.TimeTagModel> times, Map<String,Integer> map) {
        showContent();
        // The popup is built before the lists are refilled. Any earlier popup is dropped first, so
        // each time list gets its own options.
        if (pop_time != null) {
            pop_time.dismiss();
            pop_time = null;
        }
        configPopWindow(times);

        timeTags.clear();
        timeTags.addAll(times);
        courses.clear();
        courses.addAll(presentationLayerModelList);

        // A new ArrayList is submitted because ListAdapter does nothing when it is given the same
        // list instance it already holds, so passing courses itself would skip the diff on later
        // refills.
        mRecyclerViewAdapter.submitList(new ArrayList<>(courses));
    }

    @Override
    public void onDestroyView() {
        // Dismissing here also runs the dismiss listener set in configPopWindow, which puts the
        // activity window alpha back to 1.
        if (pop_time != null) {
            pop_time.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Rows are matched by id, and id must be non-null because equals is called on it. Contents are
     * compared only by classGradesId, so a change to the day, slot or tick alone does not mark a
     * row as changed.
     */
    public class CourseAdapter extends ListAdapter<CourseScheduleContract.CourseScheduleModel,MyViewHolder>{
        public CourseAdapter() {
            super(new DiffUtil.ItemCallback<CourseScheduleContract.CourseScheduleModel>() {
                @Override
                public boolean areItemsTheSame(@NonNull CourseScheduleContract.CourseScheduleModel oldItem, @NonNull CourseScheduleContract.CourseScheduleModel newItem) {
                    return oldItem.id.equals(newItem.id);
                }

                @Override
                public boolean areContentsTheSame(@NonNull CourseScheduleContract.CourseScheduleModel oldItem, @NonNull CourseScheduleContract.CourseScheduleModel newItem) {
                    return oldItem.classGradesId==newItem.classGradesId;
                }
            });
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, int position) {
            // Listeners are set again on every bind and capture this model and holder, so a
            // recycled holder always writes to the model it currently shows.
            CourseScheduleContract.CourseScheduleModel courseScheduleModel = getItem(position);
            viewHolder.tv_courseName.setText(!TextUtils.isEmpty(courseScheduleModel.doTitle)?courseScheduleModel.doTitle:"N/A");
            // -1 means no slot. Any other value is looked up by id in timeTags, and a miss also
            // shows the prompt: with tags 1 and 2, doSlot 3 shows "请选择".
            if(courseScheduleModel.doSlot!=-1){
                boolean hit = false;
                for(int i=0;i<timeTags.size();i++){
                    if(timeTags.get(i).id==courseScheduleModel.doSlot){
                        viewHolder.tv_time.setText(timeTags.get(i).name);
                        hit = true;
                        break;
                    }
                }
                if(!hit){
                    viewHolder.tv_time.setText("请选择");
                }
            }else{
                viewHolder.tv_time.setText("请选择");
            }
            ImageLoader.getInstance().displayImage(courseScheduleModel.cover,viewHolder.iv_courseCover,ImageUtils.displayoptions);
            // doDay is an int, and appending it to "" turns it into text for the field.
            viewHolder.et_day.setText(courseScheduleModel.doDay+"");
            viewHolder.et_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The typed value is committed only when the field loses focus. For example
                    // "0" or "abc" both become 1, while "42" is stored as 42.
                    if(!hasFocus){
                        try{
                            String dayCount = viewHolder.et_day.getText().toString();
                            int day = Integer.parseInt(dayCount);
                            // Typed values from 1 to 365 are kept. Other values, or text that is not
                            // a number, reset the day to 1 with a toast.
                            if(day>=1 && day<=365){
                                viewHolder.et_day.setText(String.valueOf(day));
                                courseScheduleModel.doDay = day;
                            }else{
                                viewHolder.et_day.setText("1");
                                courseScheduleModel.doDay = 1;
                                GlobalToast.showFailureToast(getActivity(),"请输入有效的数字");
                            }
                        }catch(NumberFormatException e){
                            e.printStackTrace();
                            viewHolder.et_day.setText("1");
                            courseScheduleModel.doDay = 1;
                            GlobalToast.showFailureToast(getActivity(),"请输入有效的数字");
                        }
                    }
                }
            });
            viewHolder.tv_courseSummary.setText(!TextUtils.isEmpty(courseScheduleModel.summary)?courseScheduleModel.summary:"");
            if(courseScheduleModel.isChecked){
                viewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_checked);
            }else{
                viewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_unchecked);
            }

            viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The base is the text in the field, not doDay, so a typed value that has not
                    // been committed yet is the one that gets incremented.
                    String numStr = viewHolder.et_day.getText().toString();
                    try{
                        int num = Integer.parseInt(numStr);
                        // The increment happens before the bound check. 98 becomes 99 and is
                        // saved, while 99 would give 100, so it shows the toast and the field
                        // stays at 99. A typed day above 99 cannot be raised. Text that is not a
                        // number is ignored.
                        if(++num<=99){
                            viewHolder.et_day.setText(String.valueOf(num));
                            courseScheduleModel.doDay = num;
                        }else{
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"不能大于99",Toast.LENGTH_SHORT);
                        }
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.tv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String numstr = viewHolder.et_day.getText().toString();
                    try{
                        int num = Integer.parseInt(numstr);
                        // 2 becomes 1 and is saved, while 1 would give 0, so it shows the toast
                        // and the field keeps 1.
                        if(--num>=1){
                            viewHolder.et_day.setText(String.valueOf(num));
                            courseScheduleModel.doDay = num;
                        }else{
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"不能小于1",Toast.LENGTH_SHORT);
                        }
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tick state lives on the model, so a later rebind shows the same icon
                    // that this toggle sets.
                    courseScheduleModel.isChecked = !courseScheduleModel.isChecked;
                    if(courseScheduleModel.isChecked){
                        viewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_checked);
                        selectedCourses.add(courseScheduleModel);
                    }else{
                        viewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_unchecked);
                        selectedCourses.remove(courseScheduleModel);
                    }
                }
            });
            viewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the target course before the popup opens, because the popup's option
                    // listener writes the chosen slot into clickedCourse.
                    clickedCourse = courseScheduleModel;
                    windowHeight = pop_time.getContentView().getMeasuredHeight();/**获得窗口高度。*/
                    int[] location = new int[2];
                    viewHolder.tv_time.getLocationOnScreen(location);
                    int screenHeight = ViewUtil.getScreenHeight();
                    // The popup drops below the view when the space under the view's top is larger
                    // than the popup; otherwise it is placed above. With screen 1920, view top
                    // 1700 and popup 300, 220 is less than 300, so the popup is shown at y 1400.
                    if(screenHeight-location[1]>windowHeight){
                        // This horizontal offset lines up the popup's right edge with the view's:
                        // a popup 200 wide over a view 80 wide gives -120.
                        int dy = -(pop_time.getContentView().getMeasuredWidth()-viewHolder.tv_time.getWidth());
                        pop_time.showAsDropDown(viewHolder.tv_time,dy,0);
                    }else{
                        pop_time.showAtLocation(viewHolder.tv_time, Gravity.NO_GRAVITY, location[0]-(pop_time.getContentView().getMeasuredWidth()-viewHolder.tv_time.getWidth()), location[1]-windowHeight);

                    }
                    // Dims the window while the popup is open; the dismiss listener undoes this.
                    ViewUtil.setWindowAlpha(getActivity(),0.5f);
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_arranged_course, parent, false));
        }
    }

    /**
     * Builds a popup only when none exists, so displayCourses nulls the old one to get fresh
     * options. Each tag becomes one clickable row, in list order.
     */
    private void configPopWindow(List<TimeTagResponse.TimeTagModel> timeTags) {
        if (pop_time == null) {
            LinearLayout ll_timeList = new LinearLayout(getActivity());
            ll_timeList.setOrientation(LinearLayout.VERTICAL);
            /**设置每个子布局的参数*/
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (final TimeTagResponse.TimeTagModel ttm: timeTags) {
                TextView txt2 = new TextView(getActivity());
                txt2.setText(ttm.name);
                txt2.setPadding(10, 10, 10, 10);
                txt2.setTextColor(Color.BLACK);
                txt2.setBackgroundColor(Color.parseColor("#f7f7f5"));
                txt2.setGravity(Gravity.CENTER);
                /**
                 * 对textView设置监听事件
                 */
                txt2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismisses first, which also restores the window alpha, then stores the
                        // tag id and rebinds every row. The diff callback ignores doSlot, so the
                        // new slot name only shows through this full refresh.
                        pop_time.dismiss();
                        clickedCourse.doSlot = ttm.id;
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
                ll_timeList.addView(txt2, mLayoutParams);
            }
            /**最后把这个布局添加到popUpWindow中*/
            pop_time = new PopupWindow(ll_timeList, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_time.setAnimationStyle(R.style.animation_tipdialog);
            pop_time.setOutsideTouchable(false);
            pop_time.setFocusable(true);
            /**
             * 设置透明背景
             */
            pop_time.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            /**
             * 消失后背景恢复透明度
             */
            pop_time.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtil.setWindowAlpha(getActivity(),1f);
                }
            });
        }
        /**自适应布局的大小*/
        pop_time.getContentView().measure(0, 0);
    }


    /**
     * Holds one course row. INVISIBLE on toPush hides it but keeps its space in the row layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_checked;
        public TextView tv_courseName;
        public ImageView iv_courseCover;
        public EditText et_day;
        public TextView tv_add;
        public TextView tv_minus;
        public TextView tv_time;
        public TextView tv_courseSummary;
        public TextView toPush;

        public MyViewHolder(View rootView) {
            super(rootView);
            iv_checked = (ImageView) rootView.findViewById(R.id.iv_checked);
            iv_checked.setVisibility(View.VISIBLE);
            tv_courseName = (TextView) rootView.findViewById(R.id.tv_courseName);
            iv_courseCover = (ImageView) rootView.findViewById(R.id.iv_courseCover);
            et_day = (EditText) rootView.findViewById(R.id.et_day);
            tv_add = (TextView) rootView.findViewById(R.id.tv_add);
            tv_minus = (TextView) rootView.findViewById(R.id.tv_minus);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_courseSummary = (TextView) rootView.findViewById(R.id.tv_courseSummary);
            toPush = (TextView) rootView.findViewById(R.id.toPush);
            toPush.setVisibility(View.INVISIBLE);
        }
    }

}
