package com.zenritec.chatui.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.ToDoModel;
import com.zenritec.chatui.view.GlobalToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页的“章节”选项卡：列出子课程(参数 list)，点击播放按钮把该章节加入推送列表，
 * 并由宿主(ParabolaPainter)画出飞入推送列表的动画
 */
public class ChapterFragment extends Fragment implements ChapterAdapter.ObtainPlayList {

	private List<Course> courses;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		courses = getArguments() == null ? null : (List<Course>) getArguments().getSerializable("list");
		if (courses == null) {
			courses = new ArrayList<Course>();
		}
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ChapterAdapter(courses, getActivity(), this));
		return listView;
	}

	@Override
	public void obtainPlayList(int position, int[] location) {
		Course course = courses.get(position);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", String.valueOf(course.getCourseId()));
			jsonObject.put("name", course.getChapterName());
			jsonObject.put("url", course.getChapterRes());
			jsonObject.put("action", 1);
			jsonObject.put("times", 1);
			jsonObject.put("start", 1);
			jsonObject.put("type", "audio");
			jsonObject.put("ext", new JSONObject());
		} catch (JSONException e) {
			GlobalToast.showFailureToast(getActivity(), "无效音频");
			return;
		}
		BatchPushManager.getInstance().add(new ToDoModel(TextUtils.isEmpty(course.getChapterName()) ? "unkonwn" : course.getChapterName(), jsonObject));
		if (getActivity() instanceof ParabolaPainter) {
			((ParabolaPainter) getActivity()).perform(location);
		}
	}
}
