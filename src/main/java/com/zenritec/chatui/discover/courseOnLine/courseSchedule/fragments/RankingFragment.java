/*
 * Shows one ranking card in loading, empty and content states, each inflated from the same layout
 * and each carrying the student's name plus a short avatar label from getUserName, along with a
 * plain text fail page. The presenter reports back through onStartRetrieveRanking, onSuccess and
 * onFail. onSuccess stores the student and category ids that the click handlers use later. Tapping
 * the card asks the presenter to mark the ranking read, and only onUpdateRankingReadStatusSuccess
 * opens the ranking page in RankingContentActivity. A SaveStudentNameEvent from EventBus relabels
 * all three state views with a new name.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.RankingContentActivity;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.RankingListActivity;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingContract;
import com.zenritec.chatui.event.SaveStudentNameEvent;
import com.zenritec.chatui.view.RoundTextView;
import com.zenritec.mvp.BaseFragment;

import de.greenrobot.event.EventBus;

public class RankingFragment extends BaseFragment implements RankingContract.IRankingView {

    public static final String TAG = RankingFragment.class.getSimpleName();
    private TextView tv_userName_empty;
    private TextView tv_userName_loading;
    private RoundTextView rt_name_empty;
    private RoundTextView rt_name_loading;
    private RoundTextView rt_name_content;
    private TextView tv_userName_content;
    /**
     * Comes from the arguments and is later replaced by SaveStudentNameEvent. A null or empty name
     * shows as "N/A" with an empty avatar label.
     */
    private String userName;
    private TextView tv_lable_more_ranking;
    private TextView tv_rankingExplanation;
    private RankingContract.IRankingPresenter rankingPresenter;
    /**
     * Both ids are set only in onSuccess, as strings of the ints it receives, and are null until
     * then.
     */
    private String stuId;
    private String categoryId;

    /**
     * The name is stored in the arguments Bundle under "stuName" so that onCreate can read it
     * back.
     */
    public static RankingFragment newInstance(String stuName) {
        RankingFragment rankingFragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putString("stuName", stuName);
        rankingFragment.setArguments(args);
        return rankingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the fragment having been built through newInstance, which sets the
        // arguments.
        userName = getArguments().getString("stuName");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View createLoadingPage() {
        // In the loading state the more link is hidden and a grey placeholder message appears
        // where the category name later goes.
        ViewGroup layout_rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_learning_ranking, null);
        TextView tv_lable_more_ranking = (TextView) layout_rootView.findViewById(R.id.tv_lable_more_ranking);
        tv_lable_more_ranking.setVisibility(View.INVISIBLE);
        TextView tv_rankingExplanation = (TextView) layout_rootView.findViewById(R.id.tv_rankingExplanation);
        tv_rankingExplanation.setText("正在获取榜单...");
        tv_rankingExplanation.setTextColor(android.graphics.Color.parseColor("#d6d6d5"));
        String lableUserName = getUserName(userName);
        // The name views are kept in fields, unlike the local TextViews above, because onEvent
        // rewrites them later.
        tv_userName_loading = (TextView) layout_rootView.findViewById(R.id.tv_userName_content);
        tv_userName_loading.setText(!TextUtils.isEmpty(userName) ? userName : "N/A");
        rt_name_loading = (RoundTextView) layout_rootView.findViewById(R.id.rt_name_content);
        rt_name_loading.setText(lableUserName);
        return layout_rootView;
    }

    @Override
    public View createContentView() {
        ViewGroup layout_rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_learning_ranking, null);
        tv_rankingExplanation = (TextView) layout_rootView.findViewById(R.id.tv_rankingExplanation);
        tv_rankingExplanation.setTextColor(getResources().getColor(R.color.themecolor));
        tv_lable_more_ranking = (TextView) layout_rootView.findViewById(R.id.tv_lable_more_ranking);
        tv_lable_more_ranking.setVisibility(View.INVISIBLE);
        tv_lable_more_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes along the stuId stored by onSuccess.
                Intent intent = new Intent(getActivity(), RankingListActivity.class);
                intent.putExtra("stuId", stuId);
                startActivity(intent);
            }
        });
        // Tapping the card does not open the ranking directly. It asks the presenter to mark the
        // ranking read, and the page opens in onUpdateRankingReadStatusSuccess.
        layout_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankingPresenter.updateRankingReadStaus(stuId, categoryId);
            }
        });
        String labelUserName = getUserName(userName);
        rt_name_content = (RoundTextView) layout_rootView.findViewById(R.id.rt_name_content);
        tv_userName_content = (TextView) layout_rootView.findViewById(R.id.tv_userName_content);
        rt_name_content.setText(labelUserName);
        tv_userName_content.setText(!TextUtils.isEmpty(userName) ? userName : "N/A");
        return layout_rootView;
    }

    @Override
    public View createLoadFailPage() {
        // The fail page is a bare centered TextView rather than the shared layout, so it shows no
        // name.
        TextView tv_failNotice = new TextView(getActivity());
        tv_failNotice.setGravity(Gravity.CENTER);
        tv_failNotice.setText("获取榜首失败,点击重试");
        tv_failNotice.setBackgroundColor(android.graphics.Color.WHITE);
        tv_failNotice.setTextColor(android.graphics.Color.BLACK);
        tv_failNotice.setTextSize(12);
        return tv_failNotice;
    }

    @Override
    public View createLoadEmptyPage() {
        // Mirrors the loading page except for the message, and keeps its own name views for
        // onEvent.
        ViewGroup layout_rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_learning_ranking, null);
        TextView tv_lable_more_ranking = (TextView) layout_rootView.findViewById(R.id.tv_lable_more_ranking);
        tv_lable_more_ranking.setVisibility(View.INVISIBLE);
        TextView tv_rankingExplanation = (TextView) layout_rootView.findViewById(R.id.tv_rankingExplanation);
        tv_rankingExplanation.setText("暂无榜单");
        tv_rankingExplanation.setTextColor(android.graphics.Color.parseColor("#d6d6d5"));
        String lableUserName = getUserName(userName);
        rt_name_empty = (RoundTextView) layout_rootView.findViewById(R.id.rt_name_content);
        rt_name_empty.setText(lableUserName);
        tv_userName_empty = (TextView) layout_rootView.findViewById(R.id.tv_userName_content);
        tv_userName_empty.setText(!TextUtils.isEmpty(userName) ? userName : "N/A");
        return layout_rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read from the inherited presenter field each time the fragment starts. The click handler
        // depends on it, so it must be set before the card is tapped.
        rankingPresenter = (RankingContract.IRankingPresenter) presenter;
    }

    @Override
    public void onSuccess(int stuId, int categoryId, String categoryName) {
        // tv_rankingExplanation is assigned in createContentView, which must have run before this
        // line. The category name then replaces the explanation text.
        showContent();
        this.stuId = String.valueOf(stuId);
        this.categoryId = String.valueOf(categoryId);
        tv_rankingExplanation.setText(categoryName);
    }

    /**
     * Rewrites the name pairs of all three states, content, empty and loading, so whichever state
     * is shown carries the new name.
     */
    public void onEvent(SaveStudentNameEvent event) {
        userName = event.studentName;
        String labelUserName = getUserName(userName);
        rt_name_content.setText(labelUserName);
        tv_userName_content.setText(!TextUtils.isEmpty(userName) ? userName : "N/A");
        rt_name_empty.setText(labelUserName);
        tv_userName_empty.setText(!TextUtils.isEmpty(userName) ? userName : "N/A");
        rt_name_loading.setText(labelUserName);
        tv_userName_loading.setText(!TextUtils.isEmpty(userName) ? userName : "N/A");
    }

    // Avatar label: the first letter of a Latin name, otherwise up to two characters of the name.
    private String getUserName(String userName) {
        // For example, "Anna" has only letters, so the label is "A". A non-Latin name c0c1c2c3
        // gives c1c2. A non-Latin name of one or two characters is returned whole, and null or
        // empty gives "".
        String labelUserName = "";
        if (!TextUtils.isEmpty(userName)) {
            boolean isEnglish = true;
            char[] chars = userName.toCharArray();
            for (int c = 0; c < chars.length; c++) {
                char m = chars[c];
                // A single character outside the two ranges marks the whole name as non-Latin. The
                // loop does not stop early.
                if (!((m >= '<' && m <= 'Z') || (m >= 'a' && m <= 'z'))) {
                    isEnglish = false;
                }
            }
            if (isEnglish) {
                labelUserName = userName.substring(0, 1);
            } else {
                if (userName.length() == 1) {
                    labelUserName = userName;
                }
                if (userName.length() == 2) {
                    labelUserName = userName;
                } else if (userName.length() >= 3) {
                    // Skips the first character and takes the next two.
                    labelUserName = userName.substring(1, 3);
                }
            }
        }
        return labelUserName;
    }

    @Override
    public void onFail(String errorType) {
        // The text "没找到相关信息" selects the empty page, and any other error shows the fail page.
        if (errorType == "没找到相关信息") {
            displayEmptyPage();
        } else {
            displayFailPage();
        }
    }

    @Override
    public void onStartRetrieveRanking() {
        // Every retrieval swaps in the loading page, whatever state was showing before.
        displayLoadingPage();
    }

    @Override
    public void onUpdateRankingReadStatusSuccess() {
        // Uses the ids saved in onSuccess. For example, categoryId "5" and stuId "12" give DOMIAN
        // + "wechat/api/getRanking?categoryId=5&studentId=12", which is passed under "src".
        String url = QuasaraApplication.DOMIAN + "wechat/api/getRanking?categoryId=" + categoryId + "&studentId=" + stuId;
        Intent intent = new Intent(getActivity(), RankingContentActivity.class);
        intent.putExtra("src", url);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
