/*
 * Shows one book's detail screen. The screen has a cover, a title, a one-tab pager that holds the
 * abstract fragment, a collect checkbox, a batch-push count badge and two centred popups for
 * auditioning. In onStart the inherited presenter is cast and registered, and it is unregistered
 * in onStop. The presenter calls back displayBookInfo to fill the views and showAuditionInfo to
 * list the choices. auditionMethod is set by the method popup or the share button before
 * getAuditionInfo, then passed on to startAudition. The collect flag stays local until onDestroy,
 * and the badge follows BatchPushManager between onViewCreated and onDestroyView.
 */
package com.velnoro.activity.bookinfo.fragemnts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.SearchVolumeActivity;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.zenritec.mvp.BaseFragment;
import com.velnoro.activity.bookinfo.contracts.BookAbstractContract;
import com.velnoro.activity.bookinfo.contracts.BookInfoContract;
import com.velnoro.activity.bookinfo.presenters.BookAbstractPresenter;
import com.velnoro.activity.bookinfo.presenters.BookInfoPresenter;
import com.velnoro.model.BookInfoModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.SimpleViewPagerIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookInfoFragment extends BaseFragment implements BookInfoContract.IBookInfoView, View.OnClickListener, BatchPushManager.OnToDoCountChangeListener {
    /**
     * There is one tab title, matching the single fragment that displayBookInfo puts in the pager.
     */
    private final String[] mTitles = {"图书详情"};
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private PopupWindow POP_audition, pw_pushMethod;
    private ListView LV_audition;
    private BookInfoContract.IBookInfoPresenter bookInfoPresenter;
    private boolean isCollection;
    private ImageView iv_bookCover;
    private TextView tv_bookinfo_title;
    private AppCompatTextView tv_count;
    private CheckBox chb_enshrine;
    private View batchPushNav;
    /**
     * Holds -1 until a choice is made: 0 is push to robot, 1 is phone audition, 2 is the share
     * button. It is read later by the audition list's click handler.
     */
    private int auditionMethod = -1;

    @Override
    public View createContentView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_book_info, null);
        //试听监听
        v.findViewById(R.id.tv_audition).setOnClickListener(this);
        //收藏
        ((CheckBox) v.findViewById(R.id.chb_enshrine)).setOnClickListener(this);
        //选项卡设置
        mIndicator = (SimpleViewPagerIndicator) v.findViewById(R.id.id_stickynavlayout_indicator);
        mIndicator.setTitles(mTitles);
        // The tab click moves the pager and the page listener below moves the indicator, so the
        // two stay in step whichever one the user touches.
        mIndicator.setOnTabClickListener(new SimpleViewPagerIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        mViewPager = (ViewPager) v.findViewById(R.id.id_stickynavlayout_viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setTextSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the indicator by the fractional offset while swiping, not only when a page
                // settles.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Runs after the pager and indicator are set up and finds the remaining views from the
        // same inflated layout.
        initView(v);
        return v;
    }

    private void initView(View v) {
        iv_bookCover = (ImageView) v.findViewById(R.id.iv_BookCover);
        tv_bookinfo_title = (TextView) v.findViewById(R.id.tv_bookinfo_title);
        tv_count = (AppCompatTextView) v.findViewById(R.id.tv_pushCount);
        batchPushNav = v.findViewById(R.id.batchPushNav);

        // The badge is read once here, and later changes arrive through OnToDoCountChange. Counts
        // above 99 are shown as 99, so 150 displays "99".
        int todoCount = BatchPushManager.getInstance().getToDoCount();
        if (todoCount > 99) todoCount = 99;
        tv_count.setText(String.valueOf(todoCount));

        batchPushNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), BatchPushActivity.class));
            }
        });

        v.findViewById(R.id.share).setOnClickListener(this);
        chb_enshrine = (CheckBox) v.findViewById(R.id.chb_enshrine);
    }


    public static BookInfoFragment newInstance() {
        return new BookInfoFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the method popup once per view. The count listener added here is removed in
        // onDestroyView, so the manager is not left holding this fragment after its view is gone.
        configPop();
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        configSideBar("图书详情");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requires the base class's presenter to implement IBookInfoPresenter, or this cast
        // throws. Later code also casts it to the concrete BookInfoPresenter.
        bookInfoPresenter = (BookInfoContract.IBookInfoPresenter) presenter;
        bookInfoPresenter.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground stops any audition in progress as well as unregistering.
        bookInfoPresenter.unregister();
        bookInfoPresenter.stopAudition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BookInfoPresenter) bookInfoPresenter).release();
        // The collect choice is sent to the presenter only here, so several toggles while the
        // screen is open amount to the last checked state. This relies on onStart having set
        // bookInfoPresenter.
        bookInfoPresenter.collection(isCollection);
    }

    @Override
    public void OnToDoCountChange(int todoCount) {
        // Uses the same 99 cap as initView.
        if (todoCount > 99) todoCount = 99;
        tv_count.setText(String.valueOf(todoCount));
    }

    @Override
    public void displayBookInfo(final BookInfoModel m) {
        // Holds one fragment, which matches mTitles and getCount.
        final Fragment[] fragments = new Fragment[]{BookAbstractFragment.newInstance(m)};
        //ViewPager适配器
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem can return a fragment the FragmentManager already holds.
                // Building the presenter here wires the model into both new and reattached
                // fragments, because the presenter's constructor calls setPresenter on the view.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                new BookAbstractPresenter(m, (BookAbstractContract.IBookAbstractView) f);
                return f;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
        ImageLoader.getInstance().displayImage(m.getCover(), iv_bookCover, ImageUtils.displayoptions);
        // Shows "N/A" when the name is null or empty.
        tv_bookinfo_title.setText(TextUtils.isEmpty(m.getName()) ? "N/A" : m.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_audition:
                // Shows the method popup centred over the whole window. The request happens only
                // after a row in it is picked.
                pw_pushMethod.showAtLocation(getActivity().getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
                break;
            case R.id.share:
                // Share skips the method popup and asks for audition info with method 2 directly.
                auditionMethod = 2;
                bookInfoPresenter.getAuditionInfo(auditionMethod);
                break;
            case R.id.chb_enshrine:
                // By the time onClick runs the checkbox has already toggled, so this is the new
                // state.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) GlobalToast.showSuccessToast(getActivity(), "收藏成功", Toast.LENGTH_SHORT);
                else GlobalToast.showSuccessToast(getActivity(), "已取消收藏", Toast.LENGTH_SHORT);
                isCollection = isChecked;
                break;
        }
    }

    private void configPop() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);
        final ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        ((TextView) contentView.findViewById(R.id.tv_head)).setText("请选择试听方式");
        // The width is 25/36 of the screen width, so a 1080-pixel-wide screen gives 27000 / 36 =
        // 750 pixels.
        pw_pushMethod = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_pushMethod.setAnimationStyle(R.style.animation_tipdialog);
        pw_pushMethod.setOutsideTouchable(true);
        pw_pushMethod.setFocusable(true);
        // Gives the popup a transparent background. Together with outside-touchable and focusable,
        // a tap outside dismisses it.
        pw_pushMethod.setBackgroundDrawable(new ColorDrawable(0));
        // Each position maps to a case in the click handler below. "取消" at position 3 has no case,
        // so it only dismisses.
        final String[] msgs = new String[]{"推送到机器人", "手机试听", "加入到推送列表", "取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each row is 5/64 of the screen height, so a 1920-pixel-high screen gives
                // 150-pixel rows.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight()*5/64.0f)));
                TextView tv = (TextView) view.findViewById(R.id.tv1);
                tv.setText(msgs[position]);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                // Returns null because the click handler uses only the position, never the item.
                return null;
            }

            @Override
            public int getCount() {
                return msgs.length;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0://推送到机器人
                        auditionMethod = 0;
                        bookInfoPresenter.getAuditionInfo(auditionMethod);
                        break;
                    case 1://手机试听
                        auditionMethod = 1;
                        bookInfoPresenter.getAuditionInfo(auditionMethod);
                        break;
                    // This option opens the search screen with the book name and method 3 instead
                    // of calling the presenter, and it leaves auditionMethod unchanged.
                    case 2://加入到推送列表
                        final Intent intent = new Intent(requireContext(), SearchVolumeActivity.class);
                        final String keyWord = ((BookInfoPresenter)bookInfoPresenter).getBookName();
                        intent.putExtra("keyWord", keyWord);
                        intent.putExtra("method", 3);
                        startActivity(intent);
                        break;
                }
                // Runs for every position, including cancel.
                pw_pushMethod.dismiss();
            }
        });
    }

    @Override
    public void showAuditionInfo(BaseAdapter adapter) {
        // The popup and its list are built on the first call only. Later calls reuse them and show
        // the list with the adapter passed the first time.
        if (POP_audition == null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);
            LV_audition = (ListView) v.findViewById(R.id.lv_view_list);
            LV_audition.setAdapter(adapter);
            LV_audition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Expects the presenter's adapter to return a String from getItem, or this
                    // cast throws.
                    String audition = (String) parent.getAdapter().getItem(position);
                    // Passes the method chosen before getAuditionInfo, so the audition follows the
                    // robot, phone or share path picked earlier.
                    bookInfoPresenter.startAudition(audition, auditionMethod);
                    if (POP_audition.isShowing()) {
                        POP_audition.dismiss();
                    }
                }
            });

            POP_audition = new PopupWindow(v, Math.round(ViewUtil.getScreenWidth()*25 / 36.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            POP_audition.setFocusable(true);
            POP_audition.setBackgroundDrawable(new ColorDrawable());
            POP_audition.setOutsideTouchable(true);
        }
        POP_audition.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
    }


}
