package com.zenritec.chatui.discover.courseOnLine.learningStatics.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.contract.LearningStaticsContract;
import com.telbelix.RevisedBaseFragment;

/**
 * 学习统计页：标题取参数 "title"，内容为 WebView，由 LearningStaticsPresenter 加载统计图表页面。
 */
public class LearningStaticsFragment extends RevisedBaseFragment implements LearningStaticsContract.ILearningStaticsView {
    public static final String TAG = LearningStaticsFragment.class.getSimpleName();
    private WebView webView;

    public static LearningStaticsFragment newInstance(String title) {
        LearningStaticsFragment fragment = new LearningStaticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_statics, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments() == null ? null : getArguments().getString("title"));
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.start();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
