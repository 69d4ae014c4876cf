/*
 * Shows the current user's students whose device_type is "oo" and returns the one the user taps to
 * the screen that launched this one. onCreate filters QuasaraApplication.user.studentList into a
 * local list, and the adapter holds that same list. The header's right icon opens
 * StudentProfileActivity to add a student. A successful result is appended to the list and the
 * view is refreshed. Tapping a row sets RESULT_OK with that student under "data" and finishes.
 */
package com.zenritec.function.configxb.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityConfigXbgetStudentBinding;
import com.zenritec.chatui.me.studentManage.profile.StudentProfileActivity;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.newfeatures.IHeaderWithRightIconLayout;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

// 选择主人
public class ConfigXBGetStudentActivity extends IConfigXBGetStudentActivity implements IHeaderWithRightIconLayout {

    private ActivityConfigXbgetStudentBinding binding;
    /**
     * The adapter keeps this exact instance, so it must be changed in place rather than
     * reassigned, or the list shown would stop following later additions.
     */
    private List<UserModel.Student> studentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding  = DataBindingUtil.setContentView(this,R.layout.activity_config_xbget_student);
        binding.setIheader(this);
        if (QuasaraApplication.user.studentList != null) {
            // 筛选设备类型为 oo 的学生
            for (UserModel.Student student : QuasaraApplication.user.studentList) {
                if (student.device_type != null && student.device_type.equals("oo")) {
                    studentList.add(student);
                }
            }
        }
        binding.rvStudentlist.addItemDecoration(new DefaultItemDecoration());
        binding.rvStudentlist.setAdapter(new MyAdapter(studentList));
    }
    @Override
    public String showTitle() {
        return "选择主人";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public int OnRightIconDrawable() {
        return R.drawable.circle_add;
    }

    @Override
    public void OnRightIconClick(View v) {
        // Opens the profile screen with add_student_option 1 and a fresh empty Student, under
        // request code 10.
        startActivityForResult(new Intent(this,StudentProfileActivity.class).putExtra("add_student_option",1).putExtra("student",new UserModel.Student()),10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, so any RESULT_OK coming back to this activity is read as a
        // student under the "student" extra.
        if (resultCode == RESULT_OK) {
            UserModel.Student student = (UserModel.Student) data.getSerializableExtra("student");
            // The returned student goes into the global list, when there is one, and the shown
            // list, without the "oo" filter from onCreate.
            if (QuasaraApplication.user.studentList != null) {
                QuasaraApplication.user.studentList.add(student);
            }
            studentList.add(student);
            // A full refresh is enough because the adapter reads the same list that was just
            // appended to.
            binding.rvStudentlist.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Uses the raw adapter type and looks up row views with findViewById on every bind instead of
     * keeping them in a typed holder.
     */
    private class MyAdapter extends RecyclerView.Adapter{

        private List<UserModel.Student> studentList;

        public MyAdapter(List<UserModel.Student> studentList) {
            this.studentList = studentList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_config_xbget_student, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass that only
            // wraps the inflated root view.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(viewDataBinding.getRoot()) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final UserModel.Student student = studentList.get(position);

            ImageView iv = holder.itemView.findViewById(R.id.head_view);
            // Both branches load into the same ImageView, so a recycled row never keeps the
            // previous student's avatar; a null or empty URL shows the blank drawable.
            if (student.avatar != null && !student.avatar.isEmpty()) {
                Glide.with(holder.itemView).load(student.avatar).apply(RequestOptions.circleCropTransform()).into(iv);
            }else{
                Glide.with(holder.itemView).load(R.drawable.blank).apply(RequestOptions.circleCropTransform()).into(iv);
            }

            TextView tv_name = holder.itemView.findViewById(R.id.tv_current_student_name_inside_item);
            tv_name.setText(student.name);
            TextView tv_content = holder.itemView.findViewById(R.id.student_inside_item);
            // Renders as nickname(id), e.g. "Bear(1024)"; a null field shows as the text "null"
            // through string concatenation.
            tv_content.setText(student.deviceNickName + "(" + student.epalId + ")");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("data", student);
                    // Reuses the intent that started this activity, so the caller gets its own
                    // extras back along with "data".
                    ConfigXBGetStudentActivity.this.setResult(RESULT_OK,getIntent().putExtras(b));
                    ConfigXBGetStudentActivity.this.finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return studentList.size();
        }
    }
}
