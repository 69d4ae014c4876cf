/*
 * Shows a teacher's classes in a list, grouped under type headers, and turns taps on each row into
 * presenter calls or screen launches. The presenter drives loading, keyword search, status
 * changes, schedule checks and comment checks, and answers through the view callbacks below, which
 * run their UI work on the main thread. The full list lives in classModels, while the adapter
 * shows either that list or a search result until the search layer is closed. Popups and the share
 * sheet are built in onActivityCreated, and the presenter is taken in onViewCreated. Rows can only
 * be tapped once both are in place.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.contract.ClassListContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassProfileActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EleClassRemoteControllerActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.ShareClassActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.ShareOption;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.OptionPickerWindow;
import com.zenritec.chatui.discover.courseOnLine.ChoiceGradeActivity;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity;
import com.zenritec.chatui.discover.courseOnLine.rating.activities.BatchRatingByPeriodActivity;
import com.zenritec.chatui.model.CourseModel;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.utils.KeyboardChangeListener;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.commnetPeriodically.viewController.activity.LearningRecordListForCommentActivity;
import com.zenritec.function.courseLearningLogRating.LearningLogRatingActivity;
import com.zenritec.function.student.viewController.StudentInClassActivity;
import com.zenritec.function.teacherCourseManage.classManage.viewController.BottomSheetView;
import com.zenritec.function.teacherCourseManage.classManage.viewController.Option;
import com.zenritec.function.teacherCourseManage.teacherManage.activities.TeacherListActivity;
import com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseScheduleActivity;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fragment view for the class-list contract. It also handles its own button clicks and keyboard
 * show or hide events.
 */
public class ClassListFragment extends RevisedBaseFragment implements ClassListContract.IClassListView, View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    /**
     * Log and exception prefix, built from the class's simple name.
     */
    public final static String TAG = ClassListFragment.class.getSimpleName();
    /**
     * Teacher whose classes are listed, read from the arguments that newInstance sets. It is
     * passed to search and to some launched screens.
     */
    private int teacherId;

    /**
     * The list is brought to the front again when the search layer closes.
     */
    private ListView lv_classes;
    /**
     * Adapter over classModels, or over search results while a search is shown.
     */
    private MyBaseAdapter<ClassModel> classesAdapter;
    private TextView tv_cancelSearchClassAction;
    private EditText et_searchClass;
    /**
     * Full class list, filled by load callbacks and by results from the class profile screen.
     * Search results never replace it, so closing a search can restore it.
     */
    private List<ClassModel> classModels = new ArrayList<>();
    /**
     * Set in onViewCreated from the base fragment's presenter, and used by every later callback
     * and click.
     */
    private ClassListContract.IClassListPresenter classListPresenter;
    /**
     * Formats createTime for each row. It is only used inside getView.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Operation menu for a row, built in onActivityCreated. Its pick listener dispatches on
     * ClassOperationOption.code.
     */
    private OptionPickerWindow optionPickerWindow;
    /**
     * Menu for the user's own classes of any type other than "eleClass". It has no code 8.
     */
    private List<ClassOperationOption> personalNormalClassOperateoptions;
    /**
     * Menu for classes owned by another teacher. It leaves out class details (2) and teacher
     * management (9).
     */
    private List<ClassOperationOption> inCompletedOptions;
    /**
     * Menu for the user's own "eleClass" classes. It is the normal own-class menu plus code 8.
     */
    private List<ClassOperationOption> personalEleClassOperateOptions;
    /**
     * Bottom sheet used to choose a share target, created in onActivityCreated.
     */
    private BottomSheetView bottomSheetView;
    private List<ShareOption> shareOptions;
    /**
     * Picker whose listener maps RatingOption codes 1 and 2 to actions.
     */
    private CommonOptionPickerWindow<ClassModel> ratingOptionPicker;
    /**
     * Filled in initOptions with codes 1, 2 and 3.
     */
    private List<RatingOption> ratingOptions;

    /**
     * Reads teacherId from the arguments, so the fragment must be made through newInstance. It
     * also builds every option list before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teacherId = getArguments().getInt("teacherId");
        initOptions();
        shareOptions = new ArrayList<>();
        shareOptions.add(new ShareOption("好友", ShareOption.ShareType.Contact));
        shareOptions.add(new ShareOption("朋友圈", ShareOption.ShareType.Moment));
    }

    /**
     * Inflates the layout, builds the row adapter, and wires the add button, the cancel-search
     * button and the search action.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_qy_class, container, false);
        contentView.findViewById(R.id.iv_addClass).setOnClickListener(this);
        lv_classes = (ListView) contentView.findViewById(R.id.lv_classes);
        // Row taps do nothing here; actions come from the per-row buttons set in getView.
        lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Binds one ClassModel per row. Listeners are set again on every bind because rows are
        // recycled, so each listener refers to the item currently shown.
        classesAdapter = new MyBaseAdapter<ClassModel>(classModels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Taken first because both branches below read it.
                final ClassModel classModel = getItem(position);
                ClassViewHolder classViewHolder;
                // A new row inflates its layout and caches its child views in a ClassViewHolder
                // stored as the tag. A recycled row gets the holder back from its tag.
                if (convertView == null) {
                    classViewHolder = new ClassViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_qy_class, parent, false);
                    classViewHolder.tv_className = (TextView) convertView.findViewById(R.id.tv_className);
                    classViewHolder.cs_shouldDisplay = (CustomizedSwitchView) convertView.findViewById(R.id.cs_shouldDisplay);
                    classViewHolder.iv_courseCover = (ImageView) convertView.findViewById(R.id.iv_courseCover);
                    classViewHolder.tv_auditingStatus = (TextView) convertView.findViewById(R.id.tv_auditingStatus);
                    classViewHolder.tv_courseCreateDate = (TextView) convertView.findViewById(R.id.tv_courseCreateDate);
                    classViewHolder.tv_courseSummary = (TextView) convertView.findViewById(R.id.tv_courseSummary);
                    classViewHolder.tv_classType = (TextView) convertView.findViewById(R.id.tv_classType);
                    classViewHolder.tv_classTypeLabel = (TextView) convertView.findViewById(R.id.tv_classTypeLabel);
                    classViewHolder.tv_classManage = (TextView) convertView.findViewById(R.id.tv_classManage);
                    classViewHolder.tv_classManage.setVisibility(View.GONE);
                    classViewHolder.tvClassManageNav = (TextView) convertView.findViewById(R.id.tvClassManageNav);
                    classViewHolder.tvClassShareNav = (TextView) convertView.findViewById(R.id.tvClassShareNav);
                    convertView.setTag(classViewHolder);
                } else {
                    classViewHolder = (ClassViewHolder) convertView.getTag();
                }

                // The display switch is shown only on the current user's own classes. INVISIBLE
                // keeps its space, so the row layout does not shift.
                classViewHolder.cs_shouldDisplay.setVisibility(classModel.teacherId == QuasaraApplication.user.teacher.id ? View.VISIBLE : View.INVISIBLE);
                // Sets the manage label by ownership: one text for own classes, another for
                // classes the user assists with.
                classViewHolder.tvClassManageNav.setText(classModel.teacherId == QuasaraApplication.user.teacher.id ? "班级管理" : "协助管理");
                // A type header appears on the first row and wherever the type label changes from
                // the previous row. For example, types [eleClass, eleClass, empty, basicClass]
                // show headers on rows 0, 2 and 3. An empty and an unknown type share one label,
                // so they do not split a group.
                if (position == 0){
                    classViewHolder.tv_classType.setVisibility(View.VISIBLE);
                    classViewHolder.tv_classType.setText(getClassType(classModel.gradesType));
                }else {
                    if (!getClassType(getItem(position).gradesType).equals(getClassType(getItem(position-1).gradesType))){
                        classViewHolder.tv_classType.setVisibility(View.VISIBLE);
                        classViewHolder.tv_classType.setText(getClassType(classModel.gradesType));
                    }else {
                        classViewHolder.tv_classType.setVisibility(View.GONE);
                    }
                }


                // Sets the audit label by code, but only code 4 makes it visible. Codes 0, 1 and 2
                // and every other value, including 3, set a label that stays hidden.
                switch (classModel.auditingStatus) {
                    case 0:
                        classViewHolder.tv_auditingStatus.setText("审核不通过");
                        classViewHolder.tv_auditingStatus.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        classViewHolder.tv_auditingStatus.setText("待审核");
                        classViewHolder.tv_auditingStatus.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        classViewHolder.tv_auditingStatus.setText("审核中");
                        classViewHolder.tv_auditingStatus.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        classViewHolder.tv_auditingStatus.setText("已成为商品");
                        classViewHolder.tv_auditingStatus.setVisibility(View.VISIBLE);
                        break;
                    default:
                        classViewHolder.tv_auditingStatus.setText("内容违规");
                        classViewHolder.tv_auditingStatus.setVisibility(View.INVISIBLE);
                        break;
                }
                // Empty or null names and summaries are shown as empty text.
                classViewHolder.tv_className.setText(TextUtils.isEmpty(classModel.classGradesName) ? "" : classModel.classGradesName);
                classViewHolder.tv_courseSummary.setText(TextUtils.isEmpty(classModel.summary) ? "" : classModel.summary);
                String createDate = "";
                // If formatting createTime throws, the date cell stays empty and the row still
                // binds.
                try {
                    createDate = simpleDateFormat.format(new Date(classModel.createTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                classViewHolder.tv_courseCreateDate.setText(TextUtils.isEmpty(createDate) ? "" : createDate);
                // The switch reflects status == 1. It changes only when the row is bound again
                // after the model changes.
                classViewHolder.cs_shouldDisplay.setChecked(classModel.status == 1);
                // The cover loads asynchronously into the recycled image view with shared display
                // options.
                ImageLoader.getInstance().displayImage(classModel.cover, classViewHolder.iv_courseCover, ImageUtils.displayoptions);
                // Consuming every touch stops the switch from toggling itself. On finger-up the
                // presenter is asked to change the status, and the success callback refreshes the
                // list so the new state shows.
                classViewHolder.cs_shouldDisplay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            classListPresenter.modifyClassStatus(classModel);
                        }
                        return true;
                    }
                });
                classViewHolder.tvClassManageNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the item at click time from the adapter, whose data may have
                        // changed since the bind. The choice below picks which menu to show.
                        final ClassModel classModel = classesAdapter.getItem(position);
                        if (QuasaraApplication.user.teacher.id == classModel.teacherId){
                            // An own class of type "eleClass" gets the menu with remote control
                            // (code 8). Other own classes get the normal menu.
                            if (!TextUtils.isEmpty(classModel.gradesType) && classModel.gradesType.equals("eleClass"))
                                optionPickerWindow.display(getActivity().getWindow().getDecorView(), classModel, personalEleClassOperateOptions);
                            else
                                optionPickerWindow.display(getActivity().getWindow().getDecorView(), classModel, personalNormalClassOperateoptions);
                        }else {
                            // A class of another teacher gets the reduced menu.
                            optionPickerWindow.display(getActivity().getWindow().getDecorView(), classModel, inCompletedOptions);
                        }

                    }
                });
                // Opens the share sheet for this row's class. The chosen target starts the share
                // screen.
                classViewHolder.tvClassShareNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // shareOptions holds only ShareOption objects, so the cast in the callback
                        // holds.
                        bottomSheetView.show(shareOptions, new Function1<Option, Unit>() {
                            @Override
                            public Unit invoke(Option option) {
                                ShareOption shareOption = (ShareOption) option;
                                // Passes the class name, summary, cover and teacher name. The
                                // shared link is built from the app domain, the class id and the
                                // current member id.
                                startActivity(new Intent(getActivity(), ShareClassActivity.class)
                                        .putExtra("shareOption", shareOption)
                                        .putExtra("title", classModel.classGradesName)
                                        .putExtra("description", classModel.summary)
                                        .putExtra("teacherName", QuasaraApplication.user.teacher.name)
                                        .putExtra("cover", classModel.cover)
                                        .putExtra("src", QuasaraApplication.DOMIAN + "wechat/h5/article/gradeShare?grade="
                                                + classModel.id + "&member=" + QuasaraApplication.user.getId()));
                                // The sheet is hidden only after the share screen has been
                                // started.
                                bottomSheetView.hide();
                                return null;
                            }
                        });
                    }
                });
                return convertView;
            }
        };
        lv_classes.setAdapter(classesAdapter);
        tv_cancelSearchClassAction = (TextView) contentView.findViewById(R.id.tv_cancelSearchClassAction);
        et_searchClass = (EditText) contentView.findViewById(R.id.et_searchClass);
        tv_cancelSearchClassAction.setOnClickListener(this);
        // Search runs only on the keyboard's search action. Other editor actions return false and
        // are left to the default handling.
        et_searchClass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = et_searchClass.getText().toString().trim();
                    // A keyword that is empty after trimming shows a toast and sends no request. A
                    // non-empty keyword goes to the presenter together with the full list.
                    if (keyWord.length() != 0) {
                        classListPresenter.fetchClassByKeyWord(teacherId, keyWord, classModels);
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入要搜索的班级名称", Toast.LENGTH_SHORT);
                    }
                    // The keyboard is hidden in both branches, and true marks the action as
                    // handled.
                    KeyBoardUtil.hideKeyboard(et_searchClass);
                    return true;
                }
                return false;
            }
        });
        return contentView;
    }

    /**
     * Maps the gradesType code to a header label. "eleClass" and "basicClass" have their own
     * labels, while null, empty and any other value fall back to the default label.
     */
    private String getClassType(String classTypeStr){
        if (TextUtils.isEmpty(classTypeStr)){
            return "虚拟班级";
        }
        switch (classTypeStr){
            case "eleClass":
                return "电教班";
            case "basicClass":
                return "basic班级";
        }
        return "虚拟班级";
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private static class ClassViewHolder {
        CustomizedSwitchView cs_shouldDisplay;
        TextView tv_className;
        ImageView iv_courseCover;
        TextView tv_auditingStatus;
        TextView tv_courseCreateDate;
        TextView tv_courseSummary;
        TextView tv_classType;
        TextView tv_classTypeLabel;
        TextView tv_classManage;
        TextView tvClassManageNav;
        TextView tvClassShareNav;
    }

    /**
     * The empty page is registered before the presenter starts, so a first empty load can show it.
     * mPresenter comes from the base fragment and must implement the contract presenter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadEmptyClasstPage();
        classListPresenter = (ClassListContract.IClassListPresenter) mPresenter;
        classListPresenter.start();
    }

    /**
     * Runs after onViewCreated in the fragment lifecycle, so the presenter is already set. It
     * re-checks applying messages every time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        classListPresenter.ifHasApplyingMsg(teacherId);
    }

    /**
     * Inflates the empty-list page with its own add-class button routed to onClick. It is given to
     * configFailPage under code 1002, the code the callbacks here treat as an empty result.
     */
    private void loadEmptyClasstPage() {
        View failpage = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_in_kindergarten, null);
        failpage.findViewById(R.id.iv_addClass).setOnClickListener(this);
        configFailPage(1002, failpage);
    }


    /**
     * Builds the share sheet, both pickers and the keyboard listener. They need an attached
     * activity, and row clicks use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bottomSheetView = new BottomSheetView(getActivity());
        ratingOptionPicker = new CommonOptionPickerWindow<>(getActivity());
        // Code 1 opens batch rating by period with ids as strings, and code 2 asks the presenter
        // whether any course needs a comment. Code 3 and any other code do nothing.
        ratingOptionPicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<ClassModel>() {
            @Override
            public void onOptionPick(ITextData option, ClassModel classModel) {
                RatingOption ratingOption = (RatingOption) option;
                switch (ratingOption.code) {
                    case 1:
                        Intent toBatchComment = new Intent(getActivity(), BatchRatingByPeriodActivity.class);
                        toBatchComment.putExtra("classGradeId", String.valueOf(classModel.id));
                        toBatchComment.putExtra("teacherId", String.valueOf(classModel.teacherId));
                        startActivity(toBatchComment);
                        break;
                    case 2:
                        classListPresenter.ifHasCourseToComment(classModel);
                        break;
                }
            }
        });
        // Each ClassOperationOption code maps to one action. Code 7 and any code without a case
        // close nothing here and do nothing.
        optionPickerWindow = new OptionPickerWindow(getActivity());
        optionPickerWindow.setOnOptionPickListener(new OptionPickerWindow.OnOptionPickListener() {
            @Override
            public void onOptionPick(ClassOperationOption classOperationOption, final ClassModel classModel) {
                // Code 1 goes through the presenter, which first checks the schedule and then
                // calls one of the verify callbacks.
                switch (classOperationOption.code){
                    case 1:
                        classListPresenter.ifHasValidCourseSchdule(classModel);
                        break;
                    case 2:
                        Intent modifyClassAction = new Intent(getActivity(), ClassProfileActivity.class);
                        modifyClassAction.putExtra("class", classModel);
                        // Request code 1 is shared with the add-class button; onActivityResult
                        // does not check it.
                        startActivityForResult(modifyClassAction, 1);
                        break;
                    case 3:
                        Intent intent = new Intent(getActivity(), StudentInClassActivity.class);
                        intent.putExtra("classId", classModel.id);
                        intent.putExtra("teacherId", String.valueOf(classModel.teacherId));
                        // Here ownership is judged against the fragment's teacherId, while the
                        // schedule screen judges it against the logged-in teacher.
                        intent.putExtra("belongToMe", teacherId == classModel.teacherId);
                        intent.putExtra("classModel", classModel);
                        startActivity(intent);
                        break;
                    case 4:
                        startActivity(new Intent(requireContext(), LearningLogRatingActivity.class)
                                .putExtra("classGradeId", classModel.id)
                                .putExtra("className", classModel.classGradesName)
                                .putExtra("teacherId", teacherId));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), ChoiceGradeActivity.class)
                                .putExtra("classId", String.valueOf(classModel.id))
                                .putExtra("teacherId",String.valueOf(classModel.teacherId)));
                        break;
                    case 6:
                        Intent toLearningStataics = new Intent(getActivity(), LearningStaticsActivity.class);
                        toLearningStataics.putExtra("src", QuasaraApplication.DOMIAN + "wechat/h5/route/getLineChartPage?objectType=grade&id=" + classModel.id).putExtra("title", "学习统计");
                        startActivity(toLearningStataics);
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(), EleClassRemoteControllerActivity.class)
                                .putExtra("classModel", classModel));
                        break;
                    case 9:
                        startActivity(new Intent(getActivity(), TeacherListActivity.class)
                                .putExtra("classGradeId", classModel.id));
                        break;
                }
            }
        });

        // Reports keyboard show and hide events to onKeyboardChange.
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(getActivity());
        keyboardChangeListener.setKeyBoardListener(this);
    }

    /**
     * Builds the three menus and the rating options. The codes must match the switch cases in the
     * pick listeners.
     */
    private void initOptions() {
        personalNormalClassOperateoptions = new ArrayList<>();
        personalNormalClassOperateoptions.add(new ClassOperationOption("课程表", 1));
        personalNormalClassOperateoptions.add(new ClassOperationOption("班级详情", 2));
        personalNormalClassOperateoptions.add(new ClassOperationOption("老师管理",9));
        personalNormalClassOperateoptions.add(new ClassOperationOption("查看学生", 3));
        personalNormalClassOperateoptions.add(new ClassOperationOption("老师点评", 4));
        personalNormalClassOperateoptions.add(new ClassOperationOption("自动评价模板",5));
        personalNormalClassOperateoptions.add(new ClassOperationOption("班级学习情况统计", 6));
        personalNormalClassOperateoptions.add(new ClassOperationOption("取消",7));
        // The menu for other teachers' classes has no class details (2) and no teacher management
        // (9).
        inCompletedOptions = new ArrayList<>();
        inCompletedOptions.add(new ClassOperationOption("课程表", 1));
        inCompletedOptions.add(new ClassOperationOption("查看学生", 3));
        inCompletedOptions.add(new ClassOperationOption("老师点评", 4));
        inCompletedOptions.add(new ClassOperationOption("自动评价模板",5));
        inCompletedOptions.add(new ClassOperationOption("班级学习情况统计", 6));
        inCompletedOptions.add(new ClassOperationOption("取消",7));
        // The "eleClass" menu adds remote control (8) just before cancel.
        personalEleClassOperateOptions = new ArrayList<>();
        personalEleClassOperateOptions.add(new ClassOperationOption("课程表", 1));
        personalEleClassOperateOptions.add(new ClassOperationOption("班级详情", 2));
        personalEleClassOperateOptions.add(new ClassOperationOption("老师管理", 9));
        personalEleClassOperateOptions.add(new ClassOperationOption("查看学生", 3));
        personalEleClassOperateOptions.add(new ClassOperationOption("老师点评", 4));
        personalEleClassOperateOptions.add(new ClassOperationOption("自动评价模板", 5));
        personalEleClassOperateOptions.add(new ClassOperationOption("班级学习情况统计", 6));
        personalEleClassOperateOptions.add(new ClassOperationOption("上课控制", 8));
        personalEleClassOperateOptions.add(new ClassOperationOption("取消", 7));

        // Codes 1 and 2 are handled by ratingOptionPicker's listener, and code 3 is cancel.
        ratingOptions = new ArrayList<>();
        ratingOptions.add(new RatingOption("按时间评价",1));
        ratingOptions.add(new RatingOption("按课程评价",2));
        ratingOptions.add(new RatingOption("取消",3));
    }

    /**
     * With no classes yet, the full loading page is shown. Otherwise a small indicator appears
     * over the existing list.
     */
    @Override
    public void onLoadingClass() {
        if (classModels.size() == 0) {
            displayLoadingPage();
        } else {
            displayLoadingIndicator(false);
        }
    }

    /**
     * Results are added to the end of classModels and are not replaced, then the adapter is
     * refreshed on the UI thread.
     */
    @Override
    public void onLoadClassSuccess(final List<ClassModel> classModels) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
                ClassListFragment.this.classModels.addAll(classModels);
                classesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * With nothing loaded yet, the error type picks a full fail page, so 1002 gives the empty
     * page. Otherwise the indicator is swapped for a failure notice and the list stays.
     */
    @Override
    public void onLoadClassFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (classModels.size() == 0) {
                    displayFailPage(errorType);
                } else {
                    dismissLoadingIndicator();
                    displayFailIndicator(errorType);
                }
            }
        });
    }

    /**
     * Handles results from the class profile screen for both an edited and a new class. On
     * RESULT_OK, data must carry the class under "class".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            showContent();
            ClassModel classModel = (ClassModel) data.getSerializableExtra("class");
            // An entry equal to the returned class is replaced in place. If none matches, the
            // class is inserted at the top, so a new class appears first. In both cases the search
            // layer closes, which restores the full list.
            for (int i = 0; i < classModels.size(); i++) {
                if (classModels.get(i).equals(classModel)) {
                    classModels.set(i, classModel);
                    classesAdapter.notifyDataSetChanged();
                    hideSearchClassLayer();
                    return;
                }
            }
            classModels.add(0, classModel);
            classesAdapter.notifyDataSetChanged();
            hideSearchClassLayer();
        }
    }


    /**
     * Throws for teacherId <= 0; for example, newInstance(0) throws IllegalStateException. A valid
     * id is stored in the arguments that onCreate reads.
     */
    public static ClassListFragment newInstance(int teacherId) {
        ClassListFragment instance = new ClassListFragment();
        if (teacherId <= 0) {
            throw new IllegalStateException(TAG + ": you must pass a classTeacher Id which is not less than or equals to zero");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("teacherId", teacherId);
        instance.setArguments(bundle);
        return instance;
    }


    /**
     * Clears the keyword, brings the list back in front, hides the cancel button, and points the
     * adapter back at the full list.
     */
    private void hideSearchClassLayer() {
        et_searchClass.getText().clear();
        lv_classes.bringToFront();
        tv_cancelSearchClassAction.setVisibility(View.GONE);
        classesAdapter.setDatas(classModels);
        classesAdapter.notifyDataSetChanged();
        KeyBoardUtil.hideKeyboard(et_searchClass);
    }

    /**
     * The add button, on both the list layout and the empty page, opens the profile screen with a
     * blank ClassModel under request code 1. The cancel button closes search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addClass:
                startActivityForResult(new Intent(getActivity(), ClassProfileActivity.class).putExtra("class", new ClassModel()), 1);
                break;
            case R.id.tv_cancelSearchClassAction:
                hideSearchClassLayer();
                break;
        }
    }

    /**
     * Shows the cancel-search button when the keyboard opens. Hiding the keyboard does not hide
     * the button; only hideSearchClassLayer does.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        if (isShow) {
            tv_cancelSearchClassAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartRetrievingClass() {
        displayLoadingIndicator(false);
    }

    /**
     * Search results replace the adapter's data only. classModels stays intact so
     * hideSearchClassLayer can restore it.
     */
    @Override
    public void onRetrieveClassSuccess(final List<ClassModel> classes) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                classesAdapter.setDatas(classes);
                classesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A failed search leaves the current list shown and only reports the error.
     */
    @Override
    public void onRetrieveClassFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorType);
            }
        });
    }

    @Override
    public void onStartModifyingClassStatus() {
        displayLoadingIndicator(false);
    }

    /**
     * The list is redrawn so each switch re-reads its model's status.
     */
    @Override
    public void onModifyClassStatusSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                GlobalToast.showSuccessToast(getActivity(), "修改成功");
                classesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The switch keeps its earlier checked state because the row is not redrawn here.
     */
    @Override
    public void onnModifyClassStatusFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorType);
            }
        });
    }

    @Override
    public void onStartVerifyingCourseSchdule() {
        displayLoadingIndicator(false);
    }

    /**
     * Opens the schedule screen with ids as strings. Ownership is checked against the logged-in
     * teacher.
     */
    @Override
    public void onVerifyingCourseSchduleSuccess(final ClassModel classModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                Intent intent = new Intent(getActivity(), TeacherCourseScheduleActivity.class);
                intent.putExtra("teacherId", String.valueOf(classModel.teacherId));
                intent.putExtra("classGradeId", String.valueOf(classModel.id));
                intent.putExtra("belongToMe", QuasaraApplication.user.teacher.id == classModel.teacherId);
                intent.putExtra("classModel", classModel);
                intent.putExtra("gradesType",classModel.gradesType);
                // The open date is passed only when it is non-empty and joinStatus is 1. Otherwise
                // an empty string is sent.
                intent.putExtra("classOpenDate",!TextUtils.isEmpty(classModel.classOpenDate) && classModel.joinStatus == 1 ? classModel.classOpenDate:"");
                startActivity(intent);
            }
        });
    }

    /**
     * Code 1002 is handled apart from other errors. The owner still opens the schedule screen with
     * the same extras as the success path, while others get an empty-schedule toast. Any other
     * code shows a failure indicator.
     */
    @Override
    public void onVerifyingCourseSchduleFail(final ClassModel classModel, final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                switch (errorType) {
                    case 1002:
                        if (QuasaraApplication.user.teacher.id == classModel.teacherId) {
                            Intent intent = new Intent(getActivity(), TeacherCourseScheduleActivity.class);
                            intent.putExtra("teacherId", String.valueOf(classModel.teacherId));
                            intent.putExtra("classGradeId", String.valueOf(classModel.id));
                            intent.putExtra("belongToMe", QuasaraApplication.user.teacher.id == classModel.teacherId);
                            intent.putExtra("classModel", classModel);
                            intent.putExtra("gradesType",classModel.gradesType);
                            intent.putExtra("classOpenDate",!TextUtils.isEmpty(classModel.classOpenDate) && classModel.joinStatus == 1 ? classModel.classOpenDate:"");
                            startActivity(intent);
                        } else {
                            GlobalToast.showFailureToast(getActivity(), "课程表为空");
                        }
                        break;
                    default:
                        displayFailIndicator(errorType);
                        break;
                }
            }
        });
    }

    /**
     * Opens the comment list only for a non-empty course list. An empty or null list just
     * dismisses the indicator.
     */
    @Override
    public void onRetrievingLearningSuccess(final ClassModel classModel, final List<CourseModel> courses) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                if (courses != null && courses.size() > 0) {
                    Intent intent = new Intent(getActivity(), LearningRecordListForCommentActivity.class);
                    intent.putExtra("classGradeId", String.valueOf(classModel.id));
                    intent.putExtra("teacherId", String.valueOf(teacherId));
                    Bundle bundle = new Bundle();
                    // The list is passed as Serializable under "EXTRA", so its implementation must
                    // be serializable for this cast to hold.
                    bundle.putSerializable("EXTRA", (Serializable) courses);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Code 1002 means no learning records and shows a toast instead of the generic failure
     * indicator.
     */
    @Override
    public void onRetrievingLearningFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                switch (errorType) {
                    case 1002:
                        GlobalToast.showFailureToast(getActivity(), "暂无学习记录,无须进行评价");
                        break;
                    default:
                        displayFailIndicator(errorType);
                        break;
                }
            }
        });
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnVerifyApplyingMsgStatusListener(OnVerifyApplyingMsgStatusListener onVerifyApplyingMsgStatusListener) {
        this.onVerifyApplyingMsgStatusListener = onVerifyApplyingMsgStatusListener;
    }

    private OnVerifyApplyingMsgStatusListener onVerifyApplyingMsgStatusListener;

    /**
     * Receives the applying-message results that the presenter reports after ifHasApplyingMsg in
     * onStart.
     */
    public interface OnVerifyApplyingMsgStatusListener {
        void onVerifyingApplyingMsgSuccess(int status);

        void onVerifyingApplyingMsgStatusFail();
    }

    /**
     * Both applying-message callbacks forward to the listener and are dropped when none is set.
     */
    @Override
    public void onVerifyingApplyingMsgSuccess(int status) {
        if (onVerifyApplyingMsgStatusListener != null) {
            onVerifyApplyingMsgStatusListener.onVerifyingApplyingMsgSuccess(status);
        }
    }

    @Override
    public void onVerifyingApplyingMsgStatusFail() {
        if (onVerifyApplyingMsgStatusListener != null) {
            onVerifyApplyingMsgStatusListener.onVerifyingApplyingMsgStatusFail();
        }
    }


    /**
     * A menu entry: the label is shown, and the code selects the case in optionPickerWindow's
     * listener.
     */
    public static class ClassOperationOption {
        public String label;
        public int code;

        public ClassOperationOption(String label, int code) {
            this.label = label;
            this.code = code;
        }
    }

    /**
     * A rating entry whose code picks the action in ratingOptionPicker's listener.
     */
    public static class RatingOption implements ITextData{
        public String label;
        public int code;

        public RatingOption(String label, int code) {
            this.label = label;
            this.code = code;
        }

        /**
         * The picker shows this text for the entry.
         */
        @Override
        public String getText() {
            return label;
        }
    }
}
