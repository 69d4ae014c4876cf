package com.zenritec.function.qualityCourse.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 详情页中的“章节”页：课程的章节列表（CourseChapterModel 不带字段，列表为空）。
 */
public class SectionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }

    public static SectionFragment newInstance() {
        return new SectionFragment();
    }
}
