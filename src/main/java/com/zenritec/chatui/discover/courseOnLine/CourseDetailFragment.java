/*
 * Shows the scripts of one online course as a numbered vertical list, with a header of summary,
 * teacher and time above the first entry. newInstance packs the course data into the fragment's
 * arguments, and onCreate reads them back. onCreate then builds a presenter with the tag and the
 * script types and sets up its load task for the classroom. createContentView supplies the
 * RecyclerView, and diaplayCourseOnLineScript later fills it with the loaded scripts.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.ObtainCourseOnLineDetailContract;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.presenter.ObtainCourseOnLineDetailPresenter;
import com.velnoro.fragment.StapleFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CourseDetailFragment extends StapleFragment implements ObtainCourseOnLineDetailContract.IDisplayCourseOnlineDetailView {
    private String summary;
    private String classRoomId;
    private String teacherName;
    private String createTime;
    private RecyclerView rv_courseDetail;
    private ObtainCourseOnLineDetailContract.IObtainCourseOnLineDetailPresenter obtainCourseOnLineDetailPresenter;
    /**
     * Overwritten in onCreate by the tag argument; newInstance always sets that argument.
     */
    private int tag = 1;
    private ArrayList<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment comes from newInstance; without them the
        // reads below throw.
        Bundle bundle = getArguments();
        summary = bundle.getString("summary");
        classRoomId = bundle.getString("classRoomId");
        teacherName = bundle.getString("teacherName");
        createTime = bundle.getString("createTime");
        tag = bundle.getInt("tag");
        courseScriptTypes = bundle.getParcelableArrayList("courseScriptTypes");
        // mPresenter and obtainCourseOnLineDetailPresenter are the same object, so the presenter
        // that runs the load task also has the script types.
        ObtainCourseOnLineDetailPresenter presenter = new ObtainCourseOnLineDetailPresenter(this, tag);
        mPresenter = presenter;
        obtainCourseOnLineDetailPresenter = presenter;
        obtainCourseOnLineDetailPresenter.setCourseScriptTypes(courseScriptTypes);
        // A page size of 10000 asks for the classroom's scripts in one page.
        mPresenter.configLoadTask(new BasicNameValuePair("classRoomId", classRoomId), new BasicNameValuePair("pageSize", "10000"));
    }

    /**
     * Storing everything in the arguments Bundle lets the framework restore it when it recreates
     * the fragment.
     */
    public static CourseDetailFragment newInstance(ArrayList<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes, String summary, String classRoomId, String createTime, String teacherName, int tag) {
        CourseDetailFragment instance = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("summary", summary);
        bundle.putString("classRoomId", classRoomId);
        bundle.putString("createTime", createTime);
        bundle.putString("teacherName", teacherName);
        bundle.putInt("tag", tag);
        bundle.putParcelableArrayList("courseScriptTypes", courseScriptTypes);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Every entry has a header block, but only the first entry shows it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_header;
        public TextView tv_summary;
        public TextView tv_script;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_header = itemView.findViewById(R.id.ll_header);
            tv_summary = itemView.findViewById(R.id.tv_summary);
            tv_script = itemView.findViewById(R.id.tv_script);
        }
    }

    @Override
    public void diaplayCourseOnLineScript(final List<ObtainCourseOnLineDetailPresenter.ClassRoomNormalScriptModel> courseScripts) {
        rv_courseDetail.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                return courseScripts == null ? 0 : courseScripts.size();
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int i) {
                ObtainCourseOnLineDetailPresenter.ClassRoomNormalScriptModel classRoomNormalScriptModel = courseScripts.get(i);
                // Only position 0 carries the header, so every other bind hides it; otherwise a
                // recycled first row would show its header again further down.
                if (i == 0) {
                    viewHolder.ll_header.setVisibility(View.VISIBLE);
                    // An empty summary reads "简介:无"; otherwise the summary starts on a new line,
                    // and teacher and time fall back to "无" and "未知".
                    viewHolder.tv_summary.setText("简介:" + (TextUtils.isEmpty(summary) ? "无" : "\n" + summary) + "\n\n"
                            + "老师:" + (TextUtils.isEmpty(teacherName) ? "无" : teacherName) + "\n\n" +
                            "时间:" + (TextUtils.isEmpty(createTime) ? "未知" : createTime));
                } else {
                    viewHolder.ll_header.setVisibility(View.GONE);
                }
                // Numbering starts at 1, so position 0 with type name Reading shows "1.Reading",
                // and an empty name shows "unknown".
                viewHolder.tv_script.setText((i + 1) + "." + (TextUtils.isEmpty(classRoomNormalScriptModel.classScriptTypeName) ? "unknown" : classRoomNormalScriptModel.classScriptTypeName) + "\n");
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_course_online_detail, viewGroup, false));
            }
        });
    }

    @Override
    public View createContentView() {
        // Built in code, not inflated, and laid out as a top-to-bottom list; it exists before the
        // presenter delivers scripts.
        rv_courseDetail = new RecyclerView(getActivity());
        rv_courseDetail.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return rv_courseDetail;
    }
}
