/*
 * Shows a classroom's students as a checkable list and collects the checked ids. After a title is
 * typed into a popup, it opens EditCommentActivity with those ids, the title, teacherId and
 * classRoomId. onCreate reads both ids from the arguments set in newInstance. The presenter pushes
 * loaded students in through displayStudents and reports problems through onloadStudentFail. The
 * confirm button in the navigation bar stores a comma-terminated id string in stuIds, which the
 * popup's right button later trims and forwards, so those two clicks must happen in that order.
 * Check state lives on each StudentModel, not in the row views.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.PickStuToCommentContract;
import com.zenritec.chatui.model.StudentModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PickStudentToCommentFragemnt extends BaseFragment implements PickStuToCommentContract.IPickStudentView, View.OnClickListener {
    private List<StudentModel> students = new ArrayList<>();
    private MyBaseAdapter<StudentModel> mAdapter;
    private PopupWindow pop_inputTxt;
    private EditText et_inputContent;
    private String teacherId;
    private String classRoomId;
    private String stuIds;

    /**
     * Builds the popup at most once, with a width of 28/36 of the screen; a 1080-pixel screen
     * gives 840. Setting a background drawable together with outside-touchable and focusable lets
     * a tap outside the popup, or Back, close it.
     */
    private void initializePopinputTxt() {
        if (pop_inputTxt == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_dialog_input_txt, null);
            pop_inputTxt = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 28 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_inputTxt.setAnimationStyle(R.style.animation_tipdialog);
            pop_inputTxt.setOutsideTouchable(true);
            pop_inputTxt.setFocusable(true);
            pop_inputTxt.setBackgroundDrawable(new ColorDrawable(0));
            et_inputContent = (EditText) pop_inputTxt.getContentView().findViewById(R.id.et_inputtxt_content);
            pop_inputTxt.getContentView().findViewById(R.id.btn_left).setOnClickListener(this);
            pop_inputTxt.getContentView().findViewById(R.id.btn_right).setOnClickListener(this);
            pop_inputTxt.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every way of dismissing the popup restores full window alpha and empties the
                    // text, so the next opening starts blank.
                    backgroundAlpha(getActivity(), 1);
                    et_inputContent.getText().clear();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values come from the bundle written by newInstance, so the fragment must be
        // created through that factory.
        teacherId = getArguments().getString("teacherId");
        classRoomId = getArguments().getString("classRoomId");
    }

    @Override
    public View createContentView() {
        ListView lv_students = new ListView(getActivity());
        lv_students.setBackground(new ColorDrawable(0xffffffff));
        // The adapter wraps the same students list that displayStudents appends to, so calling
        // notifyDataSetChanged there is enough to show new rows.
        lv_students.setAdapter(mAdapter = new MyBaseAdapter<StudentModel>(students) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder mViewHolder = null;
                final StudentModel studentModel = getItem(position);
                // New rows inflate the layout and cache their child views in a ViewHolder tag.
                // Recycled rows reuse that holder instead of looking the views up again.
                if (convertView == null) {
                    mViewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_picked_students, parent, false);
                    mViewHolder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                    mViewHolder.tv_studentName = (TextView) convertView.findViewById(R.id.tv_studentName);
                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                // The icon is reset from the model on every bind because a recycled row may still
                // show another student's state.
                if (studentModel.isChecked)
                    mViewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_checked);
                else
                    mViewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_unchecked);
                // The listener writes the toggle to the model first, so the state survives
                // recycling. It then updates this row's icon directly, without refreshing the
                // whole list.
                final ViewHolder holder = mViewHolder;
                mViewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        studentModel.isChecked = !studentModel.isChecked;
                        if (studentModel.isChecked){
                            holder.iv_checked.setImageResource(R.drawable.ic_radio_button_checked);
                        }
                        else{
                            holder.iv_checked.setImageResource(R.drawable.ic_radio_button_unchecked);
                        }
                    }
                });
                mViewHolder.tv_studentName.setText(TextUtils.isEmpty(studentModel.studentName) ? "N/A" : studentModel.studentName);
                // The popup is created lazily from row binding, so it exists only once at least
                // one row has been drawn. The confirm handler therefore checks it for null.
                initializePopinputTxt();
                return convertView;
            }
        });
        return lv_students;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        configSideBar("选择学生");
        TextView tv_confirm = new TextView(getActivity());
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked students with ids 3 and 7 produce "3,7,". The trailing comma is removed
                // later, in onClick.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < students.size(); i++) {
                    StudentModel student = students.get(i);
                    if (student.isChecked)
                        sb.append(student.id + ",");
                }
                int length = (stuIds = sb.toString()).length();
                // With nothing checked the string is empty, so a toast appears and the popup is
                // not opened.
                if (length == 0) {
                    GlobalToast.showFailureToast(getActivity(), "请选择学生");
                    return;
                }
                // The isShowing check stops a second tap from showing the popup twice, and the
                // window behind it is dimmed to half alpha.
                if (pop_inputTxt != null && !pop_inputTxt.isShowing()) {
                    pop_inputTxt.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    backgroundAlpha(getActivity(), 0.5f);
                }
            }
        });
        // Scales the label with the screen: the text size is the screen width divided by 26 times
        // the density.
        tv_confirm.setTextSize(Math.round(ViewUtil.getScreenWidth() / (ViewUtil.getDensity() * 26)));
        tv_confirm.setText("确定");
        tv_confirm.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addNavTool(tv_confirm, params);
        return view;
    }

    @Override
    public void onloadStudentFail(int errorType) {
        // The presenter uses 0 for an empty result and 1 for a failed or rejected request. When
        // rows are already on screen, only an indicator is shown; otherwise a full page replaces
        // the list.
        if (errorType == 0) {
            if (students.size() > 0)
                displayEmptyIndicator("没有找到学生");
            else
                displayEmptyPage("没有找到学生");
        } else if (errorType == 1) {
            if (students.size() > 0)
                displayFailIndicator("请检查网络是否可用");
            else
                displayFailPage("请检查网络是否可用");
        }
    }

    @Override
    public void displayStudents(List<StudentModel> students) {
        // Appends rather than replaces, so a second delivery adds to the rows already shown.
        this.students.addAll(students);
        mAdapter.notifyDataSetChanged();
    }

    public static PickStudentToCommentFragemnt newInstance(String classRoomId, String teacherId) {
        PickStudentToCommentFragemnt instance = new PickStudentToCommentFragemnt();
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        bundle.putString("classRoomId", classRoomId);
        instance.setArguments(bundle);
        return instance;
    }

    class ViewHolder {
        ImageView iv_checked;
        TextView tv_studentName;
    }

    @Override
    public void onClick(View v) {
        // btn_left cancels and closes the popup, and btn_right continues to the comment editor.
        switch (v.getId()) {
            case R.id.btn_left:
                et_inputContent.getText().clear();
                pop_inputTxt.dismiss();
                break;
            case R.id.btn_right:
                String txt = et_inputContent.getText().toString().trim();
                // A title is required. If the text is empty after trimming, a toast appears and
                // the popup stays open.
                if (TextUtils.isEmpty(txt)) {
                    GlobalToast.showFailureToast(getActivity(), "请输入标题", Toast.LENGTH_SHORT);
                    break;
                }
                pop_inputTxt.dismiss();
                Intent intent = new Intent(getActivity(), EditCommentActivity.class);
                // Drops the trailing comma, turning "3,7," into "3,7". The confirm handler only
                // opens the popup after stuIds is non-empty.
                intent.putExtra("studentIds", stuIds.substring(0, stuIds.length() - 1));
                intent.putExtra("commentTitle", txt);
                intent.putExtra("teacherId", teacherId);
                intent.putExtra("classRoomId", classRoomId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Callers pass 0.5 to dim the window and 1 to restore it. FLAG_DIM_BEHIND is added on every
     * call, including the restore.
     */
    private void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}
