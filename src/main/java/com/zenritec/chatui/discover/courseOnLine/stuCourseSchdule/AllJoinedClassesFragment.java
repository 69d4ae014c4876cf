/*
 * Lists a student's joined classes and handles two actions: switching a class between joined and
 * quit, and renaming the student. The presenter delivers data through the view callbacks, and rows
 * are appended to mClasses, which backs the adapter. Tapping a row's status label stores that row
 * in clickedClass and opens one of two confirmation windows. Confirming asks the presenter to flip
 * the status, and the success callback picks its toast and the window to close from the flipped
 * value. Renaming uses a popup built once in onViewCreated, and a saved name is broadcast as a
 * SaveStudentNameEvent.
 */
package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.event.SaveStudentNameEvent;
import com.zenritec.chatui.model.JoinedClassModel;
import com.zenritec.chatui.utils.popupwindowbuilder.CommonPopupWindow;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.CircleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllJoinedClassesFragment extends BaseFragment implements AllJoinedClassesContract.IAllJoinedClassesView, View.OnClickListener,AllJoinedClassesActivity.OnEditStudentNameActionListener {
    /**
     * The host activity uses this tag both to add the fragment and to find it again after
     * recreation.
     */
    public static final String TAG = AllJoinedClassesFragment.class.getName();

    private AllJoinedClassesContract.IAllJoinedClassesPresenter allJoinedClassesPresenter;

    private String studentId;
    private String studentName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written by newInstance.
        studentId = getArguments().getString("studentId");
        studentName = getArguments().getString("studentName");
    }

    /**
     * Loads append to this list rather than replace it, so each successful load adds rows after
     * the existing ones.
     */
    private List<JoinedClassModel> mClasses = new ArrayList<>();
    private RecyclerView.Adapter<ViewHolder> mAdapter;
    private RecyclerView rv_classes;

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_joined_classes, null);
        rv_classes = (RecyclerView) rootView.findViewById(R.id.rv_allJoinedClasses);
        mAdapter = new RecyclerView.Adapter<ViewHolder>() {

            @Override
            public int getItemCount() {
                return mClasses == null ? 0 : mClasses.size();
            }

            @Override
            public void onBindViewHolder(final ViewHolder viewHolder, int i) {
                // Rows are recycled, so the cover view is tagged with the model it now shows. The
                // load callback compares against this tag and drops a bitmap that arrives after
                // the row has been rebound to another class.
                final JoinedClassModel joinedClassModel = mClasses.get(i);
                viewHolder.cv_cover.setTag(joinedClassModel);
                ImageLoader.getInstance().loadImage(joinedClassModel.cover, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null && viewHolder.cv_cover.getTag() == joinedClassModel) {
                            viewHolder.cv_cover.setIconBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // A missing class name shows "N/A"; a missing summary shows an empty string.
                viewHolder.tv_courseName.setText(!TextUtils.isEmpty(joinedClassModel.classGradesName) ? joinedClassModel.classGradesName : "N/A");
                // Status 1 gets the pink label. Every other value, including -1, gets the gray
                // label.
                if(joinedClassModel.gradesStatus == 1){
                    viewHolder.tv_status.setText("上课中");
                    viewHolder.tv_status.setBackground(getResources().getDrawable(R.drawable.shape_round_rectangle_stroke_pink));
                    viewHolder.tv_status.setTextColor(Color.parseColor("#55ff0000"));
                }else{
                    viewHolder.tv_status.setText("已退出");
                    viewHolder.tv_status.setTextColor(getResources().getColor(R.color.textColorGray));
                    viewHolder.tv_status.setBackground(getResources().getDrawable(R.drawable.shape_round_rectangle_stroke_draker_gray));
                }
                viewHolder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's model is kept so the confirm callbacks know which class to
                        // change. Status -1 opens the join window; any other value opens the quit
                        // window.
                        clickedClass = joinedClassModel;
                        if(joinedClassModel.gradesStatus == -1){
                            joinClass.show();
                        }else{
                            quitClass.show();
                        }
                    }
                });
                viewHolder.tv_abstract.setText(!TextUtils.isEmpty(joinedClassModel.summary) ? joinedClassModel.summary : "");
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_joined_class, viewGroup, false));
            }
        };
        rv_classes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_classes.addItemDecoration(new RecyclerView.ItemDecoration() {

            private ColorDrawable mDivider = new ColorDrawable(Color.parseColor("#ececec"));
            private int dividerHeight = 1;//分割线高度，默认为1px

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                //获取分割线尺寸
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int childAdapterPosition = parent.getChildAdapterPosition(child);
                    if (childAdapterPosition == 0) {
                        continue;
                    }
                    int _top = child.getTop() - dividerHeight;
                    int _bottom = child.getTop();

                    mDivider.setBounds(left, _top, right, _bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row but the last gets a bottom gap of dividerHeight. With three rows,
                // positions 0 and 1 get a 1px gap and position 2 gets none, which matches the
                // lines drawn above positions 1 and 2.
                int adapterPosition = parent.getChildAdapterPosition(view);

                //设置中间item的高度
                if (adapterPosition != mAdapter.getItemCount() - 1) {
                    outRect.bottom = dividerHeight;
                }
            }
        });
        rv_classes.setAdapter(mAdapter);
        return rootView;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public CircleView cv_cover;
        public TextView tv_courseName;
        public TextView tv_status;
        public TextView tv_abstract;

        public ViewHolder(View itemView) {
            super(itemView);
            cv_cover = (CircleView) itemView.findViewById(R.id.cv_cover);
            tv_courseName = (TextView) itemView.findViewById(R.id.tv_courseName);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_abstract = (TextView) itemView.findViewById(R.id.tv_abstract);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
        // The popup must exist before the host activity forwards a name-label tap to
        // onEditStudentNameAction.
        initializeInputStuNameIndicator();
        // Both windows call the same presenter method. The direction of the change comes from
        // clickedClass's current status, not from the action tag.
        joinClass = new WarningWindowHelper(getActivity(),1, new WarningWindowHelper.OnConfirmActionListener() {
            @Override
            public void onConfirmAction(int actionTag) {
                allJoinedClassesPresenter.modifyClassStatus(studentId,clickedClass);
            }
        });
        quitClass = new WarningWindowHelper(getActivity(),0, new WarningWindowHelper.OnConfirmActionListener() {
            @Override
            public void onConfirmAction(int actionTag) {
                allJoinedClassesPresenter.modifyClassStatus(studentId, clickedClass);
            }
        });
    }

    private WarningWindowHelper joinClass;
    private WarningWindowHelper quitClass;

    @Override
    public void onStart() {
        super.onStart();
        // The inherited presenter field is cast to this page's presenter interface. The presenter
        // is created in the host activity's onCreate and registers itself through setPresenter.
        allJoinedClassesPresenter = (AllJoinedClassesContract.IAllJoinedClassesPresenter) presenter;
    }

    @Override
    public void onLoadingAllJoinedClasses() {
        // With no rows yet, a full loading page is shown; once rows exist, only a small indicator
        // is used.
        if(mClasses.size() == 0){
            displayLoadingPage();
        }else{
            displayLoadingIndicator();
        }
    }

    @Override
    public void onLoadedAllJoinedClasses(List<JoinedClassModel> joinedClassModels) {
        mClasses.addAll(joinedClassModels);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadAllJoinedClassesFail(int errorType) {
        // Type 0 means the server returned no items, and type 1 means the request or parsing
        // failed. Other values are ignored. Each case uses a full page when nothing is listed and
        // an indicator otherwise.
        switch (errorType) {
            case 0://empty
                if(mClasses.size() == 0){
                    displayEmptyPage("没找到相关信息");
                }else{
                    displayEmptyIndicator();
                }
                break;
            case 1://fail
                if(mClasses.size() == 0){
                    displayFailPage("请检查网络是否可用");
                }else{
                    displayFailIndicator();
                }
                break;
        }
    }
    private JoinedClassModel clickedClass;
    /**
     * The presenter has already flipped gradesStatus before calling this. So -1 means the student
     * just quit, and the quit window is closed; any other value closes the join window. The model
     * is the same object held in mClasses, so refreshing the adapter redraws its label.
     */
    public void onModifyClassStatusSuccessfully(JoinedClassModel clickedClass){
        Iterator<JoinedClassModel> iterator = mClasses.iterator();
        while (iterator.hasNext()) {
            JoinedClassModel next = iterator.next();
            if (next.classGradesId == clickedClass.classGradesId){
                break;
            }
        }
        if(clickedClass.gradesStatus == -1){
            GlobalToast.showSuccessToast(getActivity(),"成功退出班级");
            quitClass.dismiss();
        }else{
            GlobalToast.showSuccessToast(getActivity(),"成功加入班级");
            joinClass.dismiss();
        }
        mAdapter.notifyDataSetChanged();
        // Marks the activity result as OK so the caller can tell that a status changed.
        getActivity().setResult(Activity.RESULT_OK);
    }
    public static AllJoinedClassesFragment newInstance(String studentId, String studentName) {
        AllJoinedClassesFragment fragment = new AllJoinedClassesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("studentName", studentName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private CommonPopupWindow intputStuNameIndicator;
    private EditText et_inputContent;

    private void initializeInputStuNameIndicator() {
        // Built only once; later calls keep the existing popup.
        if (intputStuNameIndicator == null) {
            CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(getActivity());
            // The width is 28/36 of the screen, so a screen 1080 pixels wide gives 840 pixels.
            intputStuNameIndicator = builder
                    .setAnimationStyle(R.style.animation_tipdialog)
                    .setOutsideTouchable(true)
                            //填充布局
                    .setView(R.layout.fs_view_dialog_input_txt)
                            //设置宽高
                    .setWidthAndHeight(Math.round(ViewUtil.getScreenWidth() * 28 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            ((TextView) view.findViewById(R.id.tv_title)).setText("请输入学生姓名");
                            // Assigned when the popup view is built; the dismiss listener and the
                            // confirm button both read it.
                            et_inputContent = (EditText) view.findViewById(R.id.et_inputContent);
                            ((View) et_inputContent.getParent()).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.btn_cancel).setOnClickListener(AllJoinedClassesFragment.this);
                            view.findViewById(R.id.btn_confirm).setOnClickListener(AllJoinedClassesFragment.this);
                        }
                    })
                    .create();
            intputStuNameIndicator.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing on dismiss means the next opening starts empty, whether the popup
                    // closed by cancel, an outside touch or a successful save.
                    et_inputContent.getText().clear();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                intputStuNameIndicator.dismiss();
                break;
            case R.id.btn_confirm:
                String _stuName = et_inputContent.getText().toString();
                // Input that is empty or only whitespace is rejected, but the untrimmed text is
                // what gets sent.
                if (!TextUtils.isEmpty(_stuName.trim())) {
                    allJoinedClassesPresenter.modifyStuName(studentId,_stuName);
                } else {
                    GlobalToast.showFailureToast(getActivity(), "请输入学生姓名");
                }
                break;
        }
    }

    @Override
    public void onModifyStuNameSuccessfully(String savedStudentName){
        GlobalToast.showSuccessToast(getActivity(),"修改成功");
        // The host activity listens for this event and updates its name label.
        EventBus.getDefault().post(new SaveStudentNameEvent(savedStudentName));
        intputStuNameIndicator.dismiss();
    }
    @Override
    public void onEditStudentNameAction() {
        // Shown centered over the activity's whole decor view.
        intputStuNameIndicator.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
