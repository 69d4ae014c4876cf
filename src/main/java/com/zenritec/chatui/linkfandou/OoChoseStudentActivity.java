/*
 * Shows the logged-in user's students whose device type is "oo" and sends the tapped one back to
 * the screen that launched it. onCreate filters the application-wide student list into the
 * students field once. An anonymous RecyclerView adapter then draws each name and handles taps. A
 * tap puts that student into the launching intent as a Serializable extra under "key", sets
 * RESULT_OK and finishes. The header back button finishes without setting a result.
 */
package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityOoChoseStudentBinding;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.IHeaderLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OoChoseStudentActivity extends DataBindingActivity implements IHeaderLayout {
    private ActivityOoChoseStudentBinding binding;
    /**
     * Filled once in onCreate before the adapter is attached, so the adapter only reads a list
     * that is already complete.
     */
    private List<UserModel.Student> students = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_oo_chose_student);
        binding.setIheader(this);
        for (UserModel.Student student : QuasaraApplication.user.studentList) {
            // The null check comes before equals, so a student with no device type is skipped
            // instead of throwing.
            if (student.device_type!=null&&student.device_type.equals("oo")){
                students.add(student);
            }
        }
        binding.rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_justonetestview, parent, false);
                RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
                };
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView tv = holder.itemView.findViewById(R.id.name);
                tv.setText(students.get(position).name);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The cast is needed because putSerializable takes a Serializable. The
                        // caller reads the student back with the key "key".
                        bundle.putSerializable("key", (Serializable) students.get(position));
                        // The launching intent is reused as the result, so the caller gets back
                        // its own extras plus the chosen student.
                        getIntent().putExtras(bundle);
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return students == null ? 0 : students.size();
            }
        });
    }

    @Override
    public String showTitle() {
        return "选择学生";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // With no setResult call, the result code stays at the Android default of RESULT_CANCELED.
        finish();
    }
}
