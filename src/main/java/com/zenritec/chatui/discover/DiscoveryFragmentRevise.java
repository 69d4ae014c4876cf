/*
 * Shows a discovery screen as a list. Its headers are a banner pager with page dots and, if it
 * loaded, a horizontal word-card strip; below them is one row per course item, each with a
 * horizontal course strip. Loading runs in a chain: showCurrentStatus(0) starts the word-card
 * request, and that request's success or failure starts the course request. The course response is
 * flattened into exhibitedCourseModels, caculateTitlePosition marks the section headings, setData
 * builds the adapters, and status 1 reveals the list. A catalog popup built from mChooseList
 * scrolls the list to a chosen row, a badge mirrors the to-do count from BatchPushManager, and
 * tapping a course fetches its details before opening a detail screen.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.GetShopInfo;
import com.zenritec.chatui.adapter.DiscoveryChooseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.adapter.CommodityAdapter;
import com.zenritec.chatui.discover.adapter.WordCardAdapter;
import com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity;
import com.zenritec.chatui.mall.CommunityShopActivity;
import com.zenritec.chatui.mall.CourseDetailActivity;
import com.zenritec.chatui.mall.ShopDetail;
import com.zenritec.chatui.mall.ShopDetailActivity;
import com.zenritec.chatui.mall.ShopDetailListResponse;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.DiscoveryDataModel;
import com.zenritec.chatui.model.ExhibitedCourseModel;
import com.zenritec.chatui.model.WordGroupModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own touch listener for the root view, and as a listener for to-do count changes that
 * update the badge.
 */
public class DiscoveryFragmentRevise extends Fragment implements View.OnTouchListener, BatchPushManager.OnToDoCountChangeListener{


    /**
     * Loading overlay shown while state 0 is active; showCurrentStatus toggles it.
     */
    private LinearLayout page_loading;
    /**
     * Failure overlay with a retry button; shown in state -1.
     */
    private LinearLayout page_loadFail;
    private ListView lv_productsList;
    /**
     * Holds what execute() returned for the word-card request, so onDestroy can cancel it.
     */
    private SimpleAsyncTask obtainWordCardDataTask;
    /**
     * Holds the course request task itself, so onDestroy can cancel it.
     */
    private SimpleAsyncTask obtainCommodityDataTask;
    private LinearLayout ll_dots;
    private ViewPager vp_banner;
    /**
     * Default gap in pixels; initDotConfig replaces it from the screen height before any dot is
     * created.
     */
    private int spaceBetweenDots = 18;
    private View bannerView;
    private int dot_widht;
    private int dot_height;
    /**
     * One ImageView per banner, indexed the same way as the pager pages; refreshDots walks this
     * list.
     */
    private ArrayList<ImageView> dots = new ArrayList<>();
    /**
     * Set only when the word-card response parses far enough; setData checks it for null to decide
     * whether to add the word-card header.
     */
    private List<WordGroupModel.WordGroupSummaryModel> wordGroups;
    /**
     * Word-card header row, built from the same layout as the course rows.
     */
    private View wordCardItem;
    private List<DiscoveryDataModel.Banner> banners;
    private List<ExhibitedCourseModel> exhibitedCourseModels;
    private DiscoveryDataModel discoveryDataModel;
    /**
     * Screen state: -1 means load failed, 0 means loading, 1 means content shown.
     */
    private int currentStatus = 0;
    private LinearLayout ll_search;
    private PopupWindow mPopupWindow;
    private ListView lv_pop_discovery;
    private DiscoveryChooseAdapter chooseAdapter;
    /**
     * One entry per course category, appended while parsing the course response and cleared at the
     * end of caculateTitlePosition.
     */
    private ArrayList<TitlePosition> titlePositions = new ArrayList<>();
    /**
     * Shared intent slot reused by the course click handlers; each tap overwrites it.
     */
    private Intent intent = null;
    /**
     * Detail entries parsed from the most recent course-detail response.
     */
    private List<ShopDetail> list;
    /**
     * Catalog groups listed in the popup; the first group is always the word-card group added in
     * caculateTitlePosition.
     */
    private List<ChooseModel> mChooseList = new ArrayList<>();

    /**
     * 初始化小圆点相关的配置信息
     */
    private void initDotConfig() {
        // Dot size and spacing scale with the screen, e.g. on 1080x1920 the size is
        // (int)(1080*0.017)=18 px and the gap is (int)(1920*0.024)=46 px.
        dot_height = dot_widht = (int) (ViewUtil.getScreenWidth() * 0.017f);
        spaceBetweenDots = (int) (ViewUtil.getScreenHeight() * 0.024f);
    }

    /**创建小圆点*/

    private void createDots(int dotsCount){
        // Appends dotsCount dots to ll_dots and to dots without removing existing ones.
        for(int i=0; i<dotsCount; i++){
            ImageView iv_dot = new ImageView(getActivity());
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(dot_widht,dot_height);
            iv_dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only dots after the first get a left margin, so the row starts flush; the first
            // starts selected to match pager page 0.
            if(i!=0){
                params.leftMargin = spaceBetweenDots;
                iv_dot.setImageResource(R.drawable.dot_unselect);
            }else{
                iv_dot.setImageResource(R.drawable.dot_select);
            }
            iv_dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ll_dots.addView(iv_dot, params);
            dots.add(iv_dot);
        }
    }

    /**
     * 刷新dot的颜色
     * */
    private void refreshDots(int currentIndex){
        // Exactly one dot shows as selected when currentIndex is in range; an index outside the
        // list leaves all dots unselected.
        for(int i=0; i<dots.size(); i++){
            if(i==currentIndex){
                dots.get(i).setImageResource(R.drawable.dot_select);
            }else {
                dots.get(i).setImageResource(R.drawable.dot_unselect);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The popup, its list and its adapter are built once on first use and then reused, so later
     * calls only show it and dim the window again.
     */
    private void showChooseList(){

        if(mPopupWindow==null) {
            View      view      = LayoutInflater.from(getActivity()).inflate(R.layout.pop_discovery, null);
            lv_pop_discovery = view.findViewById(R.id.lv_pop_discovery);
            // Full width and 60% of the screen height, e.g. 1920 px tall gives
            // (int)(1920*0.6)=1152 px.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, (int) (ViewUtil.getScreenHeight() * 0.6d));
            // A background drawable, together with outside-touchable and focusable, lets a touch
            // outside the popup or the back key dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores window alpha to 1 on dismiss, undoing the 0.6 dim applied each time
                    // the popup is shown.
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            });

            chooseAdapter = new DiscoveryChooseAdapter(getActivity(), mChooseList);
            chooseAdapter.onChooseClickListener = new DiscoveryChooseAdapter.OnChooseClickListener() {
                @Override
                public void onClick(ChooseModel.SubModel subModel) {
                    // titleHeight is half the screen. The word-card entry scrolls to list position
                    // 0, the banner header, with offset -titleHeight*0.5; e.g. on a 1920 px screen
                    // the offset is -480.
                    int titleHeight = ViewUtil.getScreenHeight() / 2;
                    if(subModel.name.equals("单词卡")){
                        lv_productsList.smoothScrollToPositionFromTop(0, -(int) (titleHeight*0.5) );
                        mPopupWindow.dismiss();
                        return;
                    }
                    // Other entries are matched by name against course rows, and the first match
                    // wins. The row index is shifted by the header count because course rows come
                    // after the headers: with banner and word-card headers, row 3 is list position
                    // 5. With no match the popup stays open.
                    for (int i = 0; i < exhibitedCourseModels.size(); i++) {
                        ExhibitedCourseModel exhibitedCourseModel = exhibitedCourseModels.get(i);
                        if(exhibitedCourseModel.titleName.equals(subModel.name)){
                            lv_productsList.smoothScrollToPositionFromTop(i + lv_productsList.getHeaderViewsCount(), -titleHeight);
                            mPopupWindow.dismiss();
                            break;
                        }
                    }
                }
            };
            lv_pop_discovery.setAdapter(chooseAdapter);
        }
        // Anchored just below the search bar, found through getView(), so this needs the fragment
        // view to exist.
        mPopupWindow.showAsDropDown(getView().findViewById(R.id.ll_search), 0, 0);
        // Dims the activity window while the popup is open; the dismiss listener resets it.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
    }

    private AppCompatTextView tv_count;
    private View batchPushNav;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Dot sizes are computed first because createDots, run later from setData, reads them.
        initDotConfig();
        // Registered here and removed in onDestroy; OnToDoCountChange writes to tv_count, which is
        // assigned a few lines below.
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discovery_modify, container, false);
        view.findViewById(R.id.iv_leftBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.tv_catalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseList();
            }
        });
        tv_count = view.findViewById(R.id.tv_count);
        batchPushNav = view.findViewById(R.id.toolbar_action);
        batchPushNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The batch push screen is opened only while a user is set on the application;
                // otherwise a failure toast is shown.
                if (QuasaraApplication.user == null) {
                    GlobalToast.showFailureToast(getActivity(), "当前帐号异常,请重新登录");
                    return;
                }

                startActivity(new Intent(getContext(), BatchPushActivity.class));
            }
        });
        // The badge is capped at 99, e.g. a count of 150 shows "99".
        int actualCount = BatchPushManager.getInstance().getToDoCount();
        if (actualCount > 99) {
            actualCount = 99;
        }
        tv_count.setText(String.valueOf(actualCount));
        ll_search = view.findViewById(R.id.ll_search);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchCourseActivity.class);
                startActivity(intent);
            }
        });
        page_loadFail = view.findViewById(R.id.ll_page_load);
        Button btn_loadAgain = page_loadFail.findViewById(R.id.btn_load_again);
        btn_loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns to state 0, which restarts the whole request chain from the
                // word-card request.
                currentStatus = 0;
                showCurrentStatus(currentStatus);
            }
        });
        page_loading = view.findViewById(R.id.ll_page_loading);
        lv_productsList = view.findViewById(R.id.lv_mine);
        lv_productsList.setVerticalScrollBarEnabled(false);
        // Inflated here, but attached to the list only in setData, once course data has arrived.
        bannerView = View.inflate(getActivity(), R.layout.header_banner, null);
        ll_dots = bannerView.findViewById(R.id.ll_dots);
        vp_banner = bannerView.findViewById(R.id.vp_banner);
        bannerView.findViewById(R.id.rl_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
                GlobalToast.showFailureToast(getContext(), "你还没有绑定凡豆机器人", Toast.LENGTH_SHORT);
            }else{
                Intent intent = new Intent(getActivity(), ShowCalendarViewActivity.class);
                startActivity(intent);}
            }
        });
        bannerView.findViewById(R.id.rl_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
                    GlobalToast.showFailureToast(getContext(), "你还没有绑定凡豆机器人", Toast.LENGTH_SHORT);
                }else{
                    Intent intent = new Intent(getActivity(), StudyPlanActivity.class);
                    intent.putExtra("isFromSchedule",false);
                    startActivity(intent);}
            }
        });
        return view;
    }
    /**
     * Switches the overlays and the list for the given state; the search bar is visible only in
     * state 1, and any value other than -1, 0 or 1 changes nothing.
     */
    private void showCurrentStatus(int status){
        switch (status) {
            case -1:
                ll_search.setVisibility(View.GONE);
                page_loading.setVisibility(View.INVISIBLE);
                page_loadFail.setVisibility(View.VISIBLE);
                lv_productsList.setVisibility(View.INVISIBLE);
                break;
            case 0:
                ll_search.setVisibility(View.GONE);
                page_loading.setVisibility(View.VISIBLE);
                page_loadFail.setVisibility(View.INVISIBLE);
                // The requests run asynchronously, so the list stays hidden and adapter-less until
                // a callback moves the screen to state 1 or -1.
                obtainDataFromServer();
                lv_productsList.setAdapter(null);
                lv_productsList.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ll_search.setVisibility(View.VISIBLE);
                lv_productsList.setVisibility(View.VISIBLE);
                page_loading.setVisibility(View.INVISIBLE);
                page_loadFail.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has assigned every view that showCurrentStatus
        // and the callbacks use.
        showCurrentStatus(0);
    }

    /**动态获取单词卡的数据,*/
    private void obtainWordCardData() {

        // Requests the word-card groups; their outcome only decides whether the word-card header
        // appears.
        String wordCardUrl = QuasaraApplication.DOMIAN + "wechat/api/getWordGroupList?type=category";
        SimpleAsyncTask task = new SimpleAsyncTask(wordCardUrl, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BasicModel<WordGroupModel>>
                            () {
                    }.getType();
                    // Parses the envelope whose data holds the groups. Any exception, such as null
                    // data, is caught, and wordGroups may stay null so the header is skipped.
                    BasicModel<WordGroupModel> baseModel = gson.fromJson(json, type);
                    WordGroupModel wordGroupModel = baseModel.data;
                    wordGroups = wordGroupModel.items;
                    // Reuses the course row layout with fixed titles and a hidden "more" area.
                    wordCardItem = View.inflate(getActivity(), R.layout.item_product_in_discovery, null);
                    ((TextView) wordCardItem.findViewById(R.id.tv_classifyName)).setText("欢乐单词卡");
                    wordCardItem.findViewById(R.id.rl_getMore).setVisibility(View.INVISIBLE);
                    ((TextView) wordCardItem.findViewById(R.id.tv_title)).setText("单词卡");
                    RecyclerView rv_content = wordCardItem.findViewById(R.id.rv_productsContainer);
                    WordCardAdapter wordCardAdapter = new WordCardAdapter(getActivity(), wordGroups);
                    wordCardAdapter.setOnItemClickListener(new WordCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(getActivity(), WordCardDetailActivity.class);
                            // The click passes the id and image of the tapped group to the
                            // word-card detail screen.
                            intent.putExtra("groupId", wordGroups.get(position).id);
                            intent.putExtra("wordCardImage", wordGroups.get(position).image);
                            startActivity(intent);
                        }
                    });
                    // A one-span horizontal staggered grid gives a single horizontally scrolling
                    // strip.
                    rv_content.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    rv_content.setAdapter(wordCardAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so the course request still starts when parsing throws;
                    // onFail chains the same way, while onCancel ends the chain without a state
                    // change.
                    obtainCourseData();
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                obtainCourseData();
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }


        });
        // Keeps the value returned by execute() so onDestroy can cancel it.
        obtainWordCardDataTask = task.execute();
    }

    /**
     * Final step of the chain: sends the member id and always ends by setting state 1 on success
     * or -1 on any failure or cancel.
     */
    private void obtainCourseData() {
        List<NameValuePair> courseParams = new ArrayList<>();
        courseParams.add(new BasicNameValuePair("memberId", String.valueOf(QuasaraApplication.getInstance().getMemberId())));
        SimpleAsyncTask task = new SimpleAsyncTask("https://wechat.app.example/wechat/api/curriculumIndex", courseParams, null);
        obtainCommodityDataTask = task;
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // Only the "data" object is mapped by Gson into DiscoveryDataModel.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    discoveryDataModel = gson.fromJson(data.toString(), DiscoveryDataModel.class);
                    // Flattens categories into rows. Each category adds a TitlePosition with its
                    // item count, and each item becomes one row tagged with the category title,
                    // e.g. A with 2 items and B with 3 gives 5 rows: A at 0-1 and B at 2-4.
                    exhibitedCourseModels = new ArrayList<>();
                    for (DiscoveryDataModel.CourseInfo globalData : discoveryDataModel.dataList) {
                        TitlePosition titlePosition = new TitlePosition();
                        titlePosition.itemsCount = globalData.curriculumList.size();
                        titlePositions.add(titlePosition);
                        for (DiscoveryDataModel.CourseItemInfo courseItemInfo : globalData.curriculumList) {
                            ExhibitedCourseModel exhibitedCourseModel = new ExhibitedCourseModel();
                            exhibitedCourseModel.titleName = courseItemInfo.title;
                            exhibitedCourseModel.typeName = globalData.title;
                            exhibitedCourseModel.titleId =  courseItemInfo.catId;
                            List<ExhibitedCourseModel.Course> courses = new ArrayList<>();
                            // An exception while reading infoList is swallowed, so the row is
                            // still added with whatever courses were copied before it.
                            try {
                                for (DiscoveryDataModel.CourseShortCut courseShortCut : courseItemInfo.infoList) {
                                    ExhibitedCourseModel.Course course = exhibitedCourseModel.new Course();
                                    course.id = courseShortCut.id;
                                    course.logo = courseShortCut.cover;
                                    course.name = courseShortCut.name;
                                    course.price = courseShortCut.price;
                                    courses.add(course);
                                }

                            }catch (Exception e){
                            }

                            exhibitedCourseModel.productList = courses;
                            exhibitedCourseModels.add(exhibitedCourseModel);
                        }

                    }
                    // Heading flags must be set before setData because getView reads hasTitle;
                    // banners must be set first because the pager adapter and createDots read it.
                    caculateTitlePosition();
                    banners = discoveryDataModel.bannerList;
                    setData();
                    showCurrentStatus(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showCurrentStatus(-1);
                }

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                showCurrentStatus(-1);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                // A cancelled course request is treated as a failure.
                showCurrentStatus(-1);
            }
        });
        task.execute();

    }

    /**
     * Entry point of the load chain; the course request is started from the word-card callbacks.
     */
    private void obtainDataFromServer() {
        obtainWordCardData();

    }


    private void setData() {
        // Headers are added before setAdapter, as ListView before API 19 rejects addHeaderView
        // once an adapter is set.
        lv_productsList.addHeaderView(bannerView);
        if (wordGroups != null) {
            lv_productsList.addHeaderView(wordCardItem);
        }
        lv_productsList.setAdapter(new BaseAdapter() {
            // Holder of the row currently being bound; each getView call replaces it before use.
            private ViewHolder mViewHolder;

            @Override
            public int getCount() {
                // One row per flattened course item; header views are not counted here.
                return exhibitedCourseModels.size();
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row view is inflated and its subviews looked up once; recycled views get
                // them back from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_in_discovery, parent, false);
                    mViewHolder = new ViewHolder();
                    mViewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                    mViewHolder.rl_itemTitle = convertView.findViewById(R.id.rl_itemTitle);
                    mViewHolder.rl_classify = convertView.findViewById(R.id.rl_classify);
                    mViewHolder.iv_classifyIcon = convertView.findViewById(R.id.iv_classifyIcon);
                    mViewHolder.tv_classifyName = convertView.findViewById(R.id.tv_classifyName);
                    mViewHolder.recyclerView = convertView.findViewById(R.id.rv_productsContainer);
                    mViewHolder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    mViewHolder.tv_getMoreData = convertView.findViewById(R.id.tv_getMoreData);
                    // The layout manager is installed only on fresh views, so recycled rows keep
                    // theirs.
                    mViewHolder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                final ExhibitedCourseModel exhibitedCommidityModel = exhibitedCourseModels.get(position);
                // Heading rows show the category strip with zero top margin. Other rows hide it
                // and get a top margin of 1/64 of the screen height, e.g. round(1920*0.015625)=30
                // px.
                if (exhibitedCommidityModel.hasTitle) {
                    mViewHolder.rl_classify.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(exhibitedCommidityModel.typeName)) {
                        mViewHolder.tv_classifyName.setText(exhibitedCommidityModel.typeName);
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewHolder.rl_itemTitle.getLayoutParams();
                    layoutParams.topMargin = 0;
                    mViewHolder.rl_itemTitle.setLayoutParams(layoutParams);
                } else {
                    mViewHolder.rl_classify.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewHolder.rl_itemTitle.getLayoutParams();
                    layoutParams.topMargin = Math.round(ViewUtil.getScreenHeight() * 0.015625f);
                    mViewHolder.rl_itemTitle.setLayoutParams(layoutParams);
                }
                // The title is cleared explicitly when empty, so a recycled row does not keep the
                // text of its previous use.
                if (!TextUtils.isEmpty(exhibitedCommidityModel.titleName)) {
                    mViewHolder.tv_title.setText(exhibitedCommidityModel.titleName);
                } else {
                    mViewHolder.tv_title.setText("");
                }
                // Each row view gets one CommodityAdapter, created on first bind and then
                // repointed at the current row's products on every bind.
                if (mViewHolder.recyclerView.getAdapter() == null) {
                    mViewHolder.recyclerView.setAdapter(new CommodityAdapter(getActivity(), exhibitedCommidityModel.productList));
                }
                CommodityAdapter commodityAdapter = (CommodityAdapter) mViewHolder.recyclerView.getAdapter();
                commodityAdapter.setCommodities(exhibitedCommidityModel.productList);
                // The listener is replaced on every bind so it captures the model of the row now
                // shown, not the one the recycled view showed before.
                commodityAdapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // The intent picked here only decides whether details are requested; the
                        // screen finally opened is chosen again from the response's mp3Type.
                        if (exhibitedCommidityModel.type != 0) {
                            switch (exhibitedCommidityModel.type) {
                                case 1:
                                    intent = new Intent(getActivity(), ShopDetailActivity.class);
                                    intent = new Intent(getActivity(), CourseDetailActivity.class);

                                    break;
                            }
                        } else {
                            intent = new Intent(getActivity(), ShopDetailActivity.class);

                        }
                        if (intent != null) {

                            ((BaseActivity) getActivity()).loading();

                            // Requests details for the product at the tapped position in this row.
                            new GetShopInfo(new GetShopInfo.GetMessage() {
                                @Override
                                public void getFail() {
                                    ((BaseActivity) getActivity()).endloading();
                                    Toast.makeText(getContext(), "获取失败", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void ReturnMessage(String json) {
                                    ((BaseActivity) getActivity()).endloading();
                                    list = new ArrayList<>();
                                    ShopDetailListResponse listss;
                                    // An empty-string saleProductList is turned into an empty
                                    // array so Gson can read it as a list, e.g.
                                    // "saleProductList":"" becomes "saleProductList":[].
                                    if (json.contains("\"saleProductList\":\"\"")) {
                                        json = json.replace("\"saleProductList\":\"\"", "\"saleProductList\":[]");
                                    }

                                    // A parse error, a null response, a missing info list or an
                                    // empty list each show a failure toast and stop without
                                    // navigating.
                                    try {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ShopDetailListResponse>() {
                                        }.getType();
                                        listss = gson.fromJson(json, type);
                                    } catch (Exception e) {
                                        GlobalToast.showFailureToast(getContext(), "访问失败", Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    if (listss == null || listss.getInfoList() == null) {
                                        GlobalToast.showFailureToast(getContext(), "访问失败", Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    for (ShopDetail l : listss.getInfoList()) {
                                        list.add(l);
                                    }
                                    if (list.isEmpty()) {
                                        GlobalToast.showFailureToast(getContext(), "访问失败", Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    // If the first entry's mp3Type is 2, the course detail screen
                                    // opens; otherwise the shop detail screen opens. Both get the
                                    // raw json and isNeedRequest=false so the target reuses this
                                    // response, plus the tapped product's id.
                                    if (list.get(0).getMp3Type() == 2) {
                                        intent = new Intent(getActivity(), CourseDetailActivity.class);
                                        intent.putExtra("shopId", exhibitedCommidityModel.productList.get(position).id);
                                        intent.putExtra("isNeedRequest", false);
                                        intent.putExtra("json", json);
                                        startActivity(intent);

                                    } else {
                                        intent = new Intent(getActivity(), ShopDetailActivity.class);
                                        intent.putExtra("isNeedRequest", false);
                                        intent.putExtra("json", json);
                                        intent.putExtra("shopId", exhibitedCommidityModel.productList.get(position).id);
                                        startActivity(intent);

                                    }

                                }

                            }
                                    , getActivity(), exhibitedCommidityModel.productList.get(position).id);

                        } else {
                            GlobalToast.showFailureToast(getActivity(), "商品不存在", Toast.LENGTH_SHORT);
                        }

                    }
                });
                // The "more" link opens the community shop list filtered by this row's titleId and
                // titleName.
                mViewHolder.tv_getMoreData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CommunityShopActivity.class);
                        intent.putExtra("labelId", exhibitedCommidityModel.titleId);
                        intent.putExtra("titleName",exhibitedCommidityModel.titleName);
                        getActivity().startActivity(intent);
                    }
                });
                return convertView;
            }
        });

        // Each page is an ImageView created when the pager asks for it and removed when it is
        // destroyed; images load through ImageLoader with shared options and stretch to fill.
        vp_banner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv_banner = new ImageView(getActivity());
                iv_banner.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(banners.get(position).banner, iv_banner, ImageUtils.displayoptions);
                iv_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                container.addView(iv_banner);
                return iv_banner;
            }
        });
        // One dot per banner; the page change listener keeps the selected dot in step with the
        // visible page.
        createDots(banners.size());
        vp_banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshDots(position);
            }
        });
    }

    /**
     * Computes each category's first row as a running sum of the item counts, e.g. counts [2,3,1]
     * give positions 0, 2 and 5. Rows at those indexes are flagged hasTitle, and the catalog
     * groups are then built from the flags.
     */
    private void caculateTitlePosition() {
        for (int i = 0; i < titlePositions.size(); i++) {
            if (i == 0) {
                titlePositions.get(i).position = 0;
            } else {
                titlePositions.get(i).position = titlePositions.get(i - 1).position + titlePositions.get(i - 1).itemsCount;
            }
        }
        for (int i = 0; i < exhibitedCourseModels.size(); i++) {
            ExhibitedCourseModel exhibitedCommidityModel = exhibitedCourseModels.get(i);
            for (TitlePosition titlePosition : titlePositions) {
                if (titlePosition.position == i) {
                    exhibitedCommidityModel.hasTitle = true;
                    break;
                }
            }
        }
        // Cleared so the next course response starts from an empty list of categories.
        titlePositions.clear();
        // The word-card group always comes first, with the single entry that showChooseList
        // handles by scrolling to the top.
        ChooseModel wordCardModel = new ChooseModel("欢乐单词卡",0);
        wordCardModel.subModel.add(new ChooseModel.SubModel(0,"单词卡"));
        mChooseList.add(wordCardModel);
        // One group per heading row, so one per category, in list order.
        for (ExhibitedCourseModel exhibitedCourseModel : exhibitedCourseModels){
            if(exhibitedCourseModel.hasTitle){
                mChooseList.add(new ChooseModel(exhibitedCourseModel.typeName,exhibitedCourseModel.type));
            }
        }
        // Each row becomes a sub-entry of every group whose title equals the row's category, e.g.
        // category B with rows x, y and z gets those three entries.
        for (ExhibitedCourseModel exhibitedCourseModel : exhibitedCourseModels){
           for(ChooseModel chooseModel : mChooseList){
               if(exhibitedCourseModel.typeName.equals(chooseModel.titleName))
                   chooseModel.subModel.add(new ChooseModel.SubModel(exhibitedCourseModel.titleId,exhibitedCourseModel.titleName));
           }
        }
        System.out.println();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still held and unregisters the count listener added in onCreateView.
        super.onDestroy();
        if (obtainWordCardDataTask != null) {
            obtainWordCardDataTask.cancel(true);
        }
        if (obtainCommodityDataTask != null) {
            obtainCommodityDataTask.cancel(true);
        }
       BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }
    /**
     * Caches a course row's subviews; stored as the row view's tag.
     */
    class ViewHolder {
        ImageView iv_classifyIcon;
        RelativeLayout rl_classify;
        RelativeLayout rl_itemTitle;
        TextView tv_classifyName;
        TextView tv_title;
        RecyclerView recyclerView;
        TextView tv_getMoreData;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch delivered to the root view, so it is not passed
            // further up the view hierarchy.
            return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's root view gets this fragment as its touch listener once it exists.
        view.setOnTouchListener(this);
    }

    @Override
    public void OnToDoCountChange(int count) {
        // Same cap of 99 as in onCreateView, e.g. 120 shows "99".
        int actualCount = count;
        if (actualCount > 99) {
            actualCount = 99;
        }
        tv_count.setText(String.valueOf(actualCount));
    }

    /**
     * Per category, itemsCount is its number of rows and position is the index of its first row,
     * filled in by caculateTitlePosition.
     */
    class TitlePosition {
        public int itemsCount;
        public int position;
    }

    /**
     * Catalog group shown in the popup: a heading text plus sub-entries whose names showChooseList
     * matches against row titles.
     */
    public static class ChooseModel {
        public ChooseModel(String titleName, int type) {
            this.titleName = titleName;
        }

        /**
         * Catalog entry; only its name is used when showChooseList matches it to a row.
         */
        public static class SubModel{
            public SubModel(int id,String name){
                this.name = name;
            }
            public String name;
        }
        public String titleName;
        public List<SubModel> subModel = new ArrayList<>();
    }
}
