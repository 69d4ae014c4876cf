/*
 * Book-shop home page: three check boxes act as tabs over a ViewPager of MainFragmentModule pages.
 * onCreate gives a GatherTopNavPresenter this view. createContentView reads mTitles and tabDatas,
 * so bindTabs and bindBookData must have stored them before it runs, or the loops throw on null.
 * The bind methods only store their lists; they do not rebuild a view that already exists.
 */
package com.velnoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;
import com.velnoro.activity.HomeSearchActivity;
import com.velnoro.constract.ObtainHomePageNavContract;
import com.velnoro.model.BookShopHomePageModel;
import com.velnoro.presenter.GatherTopNavPresenter;

import java.util.List;

public class HomePageFragment extends StapleFragment implements View.OnClickListener,ObtainHomePageNavContract.IShowTopNavView {
    private CheckBox chk_left;
    private CheckBox chk_middle;
    private CheckBox chk_right;
    private CheckBox[] chkList;
    private ViewPager mViewPager;
    private List<String> mTitles;
    private List<BookShopHomePageModel.TabDataModel> tabDatas;
    private Fragment[] mFragments;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is not declared in this class, so it comes from StapleFragment. The presenter
        // receives this fragment as its IShowTopNavView.
        mPresenter = new GatherTopNavPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater,container,savedInstanceState);
        // Hides the side bar after the base class has built the view.
        this.hideSideBar();
        return mView;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_bookshop_homepage, null);
        chk_left = view.findViewById(R.id.chk_left);
        chk_middle = view.findViewById(R.id.chk_middle);
        chk_right = view.findViewById(R.id.chk_right);
        chkList = new CheckBox[]{chk_left, chk_middle, chk_right};
        chk_left.setOnClickListener(this);
        chk_middle.setOnClickListener(this);
        chk_right.setOnClickListener(this);
        view.findViewById(R.id.book_shop_search).setOnClickListener(this);
        mViewPager = view.findViewById(R.id.loopViewPager);
        // Titles label the check boxes in order. chkList has three entries, so a fourth title
        // would index past the array.
        for(int i = 0;i<mTitles.size();i++){
            chkList[i].setText(mTitles.get(i));
        }
        // The page array is sized by the titles but filled from tabDatas. If tabDatas is shorter,
        // the trailing slots stay null and getItem returns null for them.
        mFragments = new Fragment[mTitles.size()];
        for(int i = 0 ;i<tabDatas.size();i++){
            mFragments[i] = MainFragmentModule.newInstance(tabDatas.get(i).infoList);
        }
        // Pages are added through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int posititon) {
                return mFragments[posititon];
            }
        });
        return view;
    }



    @Override
    public void onClick(View v) {
        // Stays -1 only for the search button, which never reaches chkList or the pager.
        int position = -1;
        switch(v.getId()){
            case R.id.book_shop_search:{
                startActivity(new Intent(this.getActivity(), HomeSearchActivity.class));
                break;
            }
            case R.id.chk_left:
            case R.id.chk_middle:
            case R.id.chk_right:{
                switch (v.getId()) {
                    case R.id.chk_left:
                        position = 0;
                        break;
                    case R.id.chk_middle:
                        position = 1;
                        break;
                    case R.id.chk_right:
                        position = 2;
                        break;
                }
                // All boxes are cleared before one is checked, so only one tab looks selected. For
                // example, chk_middle gives position 1, checks the middle box and moves the pager
                // to page 1.
                for(CheckBox chk : chkList){
                    chk.setChecked(false);
                }
                chkList[position].setChecked(true);
                mViewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void bindTabs(List<String> tabs) {
        this.mTitles = tabs;
    }

    @Override
    public void bindBookData(List<BookShopHomePageModel.TabDataModel> infoList) {
        this.tabDatas = infoList;
    }
}
