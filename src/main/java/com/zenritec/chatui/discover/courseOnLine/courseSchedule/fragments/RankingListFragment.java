/*
 * Lists a student's rankings in a ListView, showing unread ones with a black title and a red dot
 * and read ones in grey. Tapping an unread row asks the presenter to mark it read, and the page
 * opens only in onUpdateRankingReadStatusSuccess. A read row opens RankingContentActivity straight
 * away. Each row's share control stores that row's URL and an icon bitmap in fields, then shows a
 * single reused popup whose choices send them to WeChat Moments or a chat. Results are appended to
 * the list the adapter draws from, and whether loading or errors take the whole page or only an
 * indicator depends on whether rows already exist.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.RankingContentActivity;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingListContract;
import com.zenritec.chatui.model.RankingModel;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.view.RoundTextView;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankingListFragment extends BaseFragment implements RankingListContract.IRankingView {

    public static final String TAG = RankingListFragment.class.getSimpleName();
    /**
     * onSuccess appends to this list and nothing in this class clears it. Its size decides between
     * the full-page states and the indicators.
     */
    private List<RankingModel> rankings = new ArrayList<>();
    private MyBaseAdapter<RankingModel> mAdapter;
    private ListView lv_rankings;
    private RankingListContract.IRankingPresenter rankingPresenter;
    private String stuId;
    /**
     * Built on the first share and reused afterwards.
     */
    private PopupWindow pop_wechatShareOption = null;
    /**
     * The url and bitmap are written by the row most recently tapped for sharing and read by the
     * popup's handler, so the popup always shares the latest row.
     */
    private String url;
    private Bitmap bitmap;

    public static RankingListFragment newInstance(String stuId) {
        RankingListFragment rankingFragment = new RankingListFragment();
        Bundle args = new Bundle();
        args.putString("stuId", stuId);
        rankingFragment.setArguments(args);
        return rankingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stuId = getArguments().getString("stuId");
        // Paired with WechatShareUtil.unregister in onDestroy.
        WechatShareUtil.registerToWechat(getActivity());
    }

    @Override
    public View createContentView() {
        lv_rankings = new ListView(getActivity());
        lv_rankings.setBackgroundColor(Color.parseColor("#f7f7f5"));
        lv_rankings.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
        lv_rankings.setDividerHeight(1);
        mAdapter = new MyBaseAdapter<RankingModel>(rankings) {
            @Override
            public View getView(int position, View convertView, final ViewGroup parent) {
                final RankingModel rankingModel = getItem(position);
                ViewHolder holder;
                // Rows are recycled. A new row inflates its layout and caches its child views in a
                // ViewHolder tag, while a reused row takes them back from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_shareNav = (TextView) convertView.findViewById(R.id.tv_shareNav);
                    holder.rt_status = (RoundTextView) convertView.findViewById(R.id.rt_status);
                    // The dot color is the same for every row, so it is set once when the row is
                    // inflated.
                    holder.rt_status.setBg(Color.RED);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_title.setText(!TextUtils.isEmpty(rankingModel.categoryName) ? rankingModel.categoryName : "N/A");
                // A readStatus of 0 means unread. Any other value is drawn as read.
                if (rankingModel.readStatus == 0) {
                    holder.tv_title.setTextColor(Color.BLACK);
                    holder.rt_status.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_title.setTextColor(Color.DKGRAY);
                    // INVISIBLE rather than GONE keeps the row layout the same for read and unread
                    // rows.
                    holder.rt_status.setVisibility(View.INVISIBLE);
                }
                // The listener is set again on every bind because a recycled row must share its
                // current item, not the one it first showed.
                holder.tv_shareNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These are fields rather than locals because the popup's click handler is
                        // created only once. For example, id 7 and stuId "12" give DOMIAN +
                        // "wechat/api/getRanking?categoryId=7&studentId=12".
                        url = QuasaraApplication.DOMIAN + "wechat/api/getRanking?categoryId=" + rankingModel.id + "&studentId=" + stuId;
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wechat_share_icon);
                        displayWechatShareOptionToPost();
                    }
                });
                return convertView;
            }
        };
        lv_rankings.setAdapter(mAdapter);
        lv_rankings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RankingModel rankingModel = mAdapter.getItem(position);
                // Unread rows go through the presenter so that the read status is updated before
                // the page opens.
                if (rankingModel.readStatus == 0) {
                    rankingPresenter.updateRankingReadStaus(stuId, rankingModel);
                } else {
                    String url = QuasaraApplication.DOMIAN + "wechat/api/getRanking?categoryId=" + rankingModel.id + "&studentId=" + stuId;
                    Intent intent = new Intent(getActivity(), RankingContentActivity.class);
                    intent.putExtra("src", url);
                    startActivity(intent);
                }
            }
        });

        return lv_rankings;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the side bar title for this page.
        configSideBar("榜单列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast happens on each start. The item click handler depends on it for unread rows.
        rankingPresenter = (RankingListContract.IRankingPresenter) presenter;
    }

    @Override
    public void onStartRetrieveRanking() {
        // With no rows yet the full loading page is shown. Otherwise only an indicator appears, so
        // existing rows stay visible.
        if (rankings.size() == 0) {
            displayLoadingPage();
        } else {
            displayLoadingIndicator();
        }
    }

    @Override
    public void onSuccess(List<RankingModel> rankings) {
        showContent();
        // Appends the new results to the rows already shown, then redraws the list.
        this.rankings.addAll(rankings);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errorType) {
        // A full empty or fail page appears only while the list is empty. With rows present, just
        // the fail indicator is shown over them.
        if (rankings.size() == 0) {
            if (errorType == "没找到相关信息") {
                displayEmptyPage("没找到相关信息");
            } else {
                displayFailPage(errorType);
            }
        } else {
            displayFailIndicator(errorType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WechatShareUtil.unregister();
    }

    @Override
    public void onUpdateRankingReadStatusSuccess(RankingModel ranking) {
        // Redraws the rows so any read status the presenter changed on the model shows when the
        // user returns, then opens the ranking page.
        mAdapter.notifyDataSetChanged();
        String url = QuasaraApplication.DOMIAN + "wechat/api/getRanking?categoryId=" + ranking.id + "&studentId=" + stuId;
        Intent intent = new Intent(getActivity(), RankingContentActivity.class);
        intent.putExtra("src", url);
        startActivity(intent);
    }

    /**
     * Holds the cached child views of one row and is stored as that row's tag.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_shareNav;
        RoundTextView rt_status;

    }

    private void displayWechatShareOptionToPost() {
        // The popup and its option list are built only on the first call. Later calls just show it
        // again.
        if (pop_wechatShareOption == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);
            ListView lv_view_list = (ListView) popView.findViewById(R.id.lv_view_list);
            TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
            tv_title.setText("请选择");
            // The popup is 25/36 of the screen width, so a 720 px wide screen gives 500 px.
            pop_wechatShareOption = new PopupWindow(popView, Math.round(25 * ViewUtil.getScreenWidth() / 36f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_wechatShareOption.setAnimationStyle(R.style.animation_tipdialog);
            pop_wechatShareOption.setOutsideTouchable(true);
            pop_wechatShareOption.setFocusable(true);
            // With a background drawable set and outside touches enabled, tapping outside the
            // popup dismisses it.
            pop_wechatShareOption.setBackgroundDrawable(new ColorDrawable(0));
            final List<String> options = Arrays.asList("分享到朋友圈", "分享到聊天会话", "取消");
            lv_view_list.setAdapter(new MyBaseAdapter<String>(options) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Each option row is inflated fresh, without recycling, for the three fixed
                    // options.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    AbsListView.LayoutParams params =
                            new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64f));
                    view.setLayoutParams(params);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_content.setText(options.get(position));
                    return view;
                }
            });

            lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Scene 1 shares to Moments, scene 0 to a chat
                    switch (position) {
                        case 0:
                            WechatShareUtil.shareWebPage(bitmap, url, 1);
                            break;
                        case 1:
                            WechatShareUtil.shareWebPage(bitmap, url, 0);
                            break;
                        // Cancel shares nothing. The dismiss below runs for all three choices.
                        case 2:
                            break;
                    }
                    pop_wechatShareOption.dismiss();
                }
            });
        }
        // The popup is centered over the activity's decor view with no offset.
        pop_wechatShareOption.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
