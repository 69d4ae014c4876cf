/*
 * Shows a course illustration as HTML inside a nested-scrolling web view. The text is a fixed
 * string loaded once the view exists. newInstance is the factory the root fragment's pager calls
 * for page 1.
 */
package com.zenritec.function.qualityCourse.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zenritec.base.BaseFragment;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.CourseIllustrationFragmentBinding;
import com.zenritec.chatui.view.NestedScrollWebView;

public class CourseIllustrationFragemnt extends BaseFragment {

    private CourseIllustrationFragmentBinding courseIllustrationFragmentBinding;
    private NestedScrollWebView nwv_illustration;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        courseIllustrationFragmentBinding = DataBindingUtil.inflate(inflater,R.layout.course_illustration_fragment,container,false);
        nwv_illustration = courseIllustrationFragmentBinding.getRoot().findViewById(R.id.nwv_illustration);
        return courseIllustrationFragmentBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content area is made visible before the page loads.
        showContent();
        String strHtml = "红猪小妹是一只非常可爱的小粉红猪,她与弟弟乔治,爸爸,妈妈快乐地住在一起.粉红猪小妹最喜欢做的事情是玩游戏,打扮的漂漂亮亮,渡假,以及住在小泥坑里快乐的跳上跳下!除了这些,她还喜欢到处探险,虽然有些时候会遇到一些小状况,但总可以化险为夷,而且都会带给大家意外的惊喜!";
        // The charset is given in the MIME type so that the non-ASCII text is decoded as UTF-8.
        nwv_illustration.loadData(strHtml,"text/html; charset=UTF-8",null);
    }

    /**
     * It takes no arguments, so every instance shows the same text.
     */
    public static CourseIllustrationFragemnt newInstance() {
        CourseIllustrationFragemnt instance = new CourseIllustrationFragemnt();
        return instance;
    }
}
