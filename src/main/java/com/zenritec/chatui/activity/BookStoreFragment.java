/*
 * Book store screen with two tabs, a badge counting pending batch push items, and a background
 * sync of the user's collection. onViewCreated fills the badge from BatchPushManager and registers
 * this fragment as a count listener, and onDestroyView removes it again. onActivityCreated builds
 * the tab strip and the pager with its two child pages. When a user is logged in, it then fetches
 * the collection list and replaces that user's rows in the voluem_enshrine table with the returned
 * items.
 */
package com.zenritec.chatui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseFragment;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.velnoro.db.DataBaseManager;
import com.velnoro.fragment.HomePageFragment;
import com.velnoro.fragment.ReadFragment;
import com.velnoro.model.EnshrinedVolumeModel;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.StickTabViewPager2;
import com.velnoro.view.TriangleIndicateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreFragment extends BaseFragment implements BatchPushManager.OnToDoCountChangeListener {
    private HomePageFragment mHomePageFragment;
    private ReadFragment mReadFragment;
    /**
     * Page order matches the tab labels: index 0 is the home page and index 1 is the read page.
     * The adapter reads straight from this array.
     */
    private Fragment[] mFragments;
    private StickTabViewPager2 mViewPager;
    private TriangleIndicateView mScrollView;
    private AppCompatTextView tv_count;
    private View batchPushNav;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("fragment","Fragment:BookStoreFragment");
        View contentView = inflater.inflate(R.layout.fragment_bookstore, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_count= view.findViewById(R.id.tv_count);
        batchPushNav=view.findViewById(R.id.batch_push_nav);
        int toDoCount = BatchPushManager.getInstance().getToDoCount();
        // Caps the badge at two digits: a count of 150 shows as 99, and 42 shows as 42.
        toDoCount = toDoCount <= 99 ? toDoCount : 99;
        tv_count.setText(String.valueOf(toDoCount));
        batchPushNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), BatchPushActivity.class));
            }
        });
        // Paired with the removal in onDestroyView, so the manager drops this fragment once its
        // tv_count view is gone.
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("fragment","onActivityCreated_Fragment:BookStoreFragment");
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.tv_backSidebar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });
        mViewPager = (StickTabViewPager2)getView().findViewById(R.id.viewpager);

        mViewPager.setEnabled(false);
        mScrollView = getView().findViewById(R.id.layout_Triangle);
        mScrollView.setDisplayData(new String[] { "书院", "阅读" });
        // The clicked tab index is passed directly as the pager position, with smooth scrolling.
        mScrollView.setonDataClickListener(new TriangleIndicateView.onDataClickListener() {
            @Override public void onClick(int index) {
                mViewPager.setCurrentItem(index,true);
            }
        });
        // With only two pages, any limit of 1 or more keeps both pages alive once created.
        mViewPager.setOffscreenPageLimit(5);

        mHomePageFragment= new HomePageFragment();
        mReadFragment = new ReadFragment();
        mFragments = new Fragment[] { mHomePageFragment, mReadFragment };
        // Uses the child fragment manager because the pages are nested inside this fragment, not
        // the host activity.
        mViewPager.setAdapter(new BookStoreFragmentAdapter(getChildFragmentManager()));

        // With no logged-in user the sync is skipped and the local collection is left untouched.
        if(QuasaraApplication.user!=null){
            final List<NameValuePair> valuePairs = new ArrayList<>();
            // The request identifies the user by mobile number, while the local rows below are
            // keyed by user.getId().
            valuePairs.add(new BasicNameValuePair("userId",QuasaraApplication.user.getMobile()));
            SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask("https://service.example/wechat/api/sound/searchCollection",valuePairs,null);
            simpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                @Override
                public void onSuccess(SimpleAsyncTask asyncTask, String content) {
                    try{
                       JSONObject jsonObject = new JSONObject(content);
                       int success = jsonObject.getInt("success");
                       // Only success == 1 touches the database; any other value, or a JSON error,
                       // leaves the stored collection unchanged.
                       if(success==1){
                           //保存数据到数据库
                          JSONObject jsonObject1=  jsonObject.getJSONObject("data");
                          JSONArray jsonArray = jsonObject1.getJSONArray("items");
                          Gson gson = new Gson();
                          List<EnshrinedVolumeModel> enshrineVolumes =gson.fromJson(jsonArray.toString(), new TypeToken<List<EnshrinedVolumeModel>>() {}.getType());
                          //首先清空该用户原有的收藏数据
                          DataBaseManager.getInstance().delete("voluem_enshrine","user_Id = ?", new String[]{String.valueOf(QuasaraApplication.user.getId())});
                           // After this loop the application-wide hasUpdateEnshrineList flag is
                           // raised, even if some inserts failed.
                           for (EnshrinedVolumeModel enshrinedVolumeModel : enshrineVolumes) {
                             ContentValues values = new ContentValues();
                             values.put("user_Id", QuasaraApplication.user.getId());//用户ID
                             values.put("isbn", enshrinedVolumeModel.ISBN);
                             values.put("series_name", enshrinedVolumeModel.serierName);//系列名称
                             values.put("volume_cover", enshrinedVolumeModel.image);//绘本封面
                             values.put("volume_name", enshrinedVolumeModel.soundName);//绘本名称
                             values.put("volume_url", enshrinedVolumeModel.soundUrl);//绘本地址
                             values.put("volume_Id", enshrinedVolumeModel.soundId);//绘本ID
                            // Each insert has its own try, so one bad row does not stop the
                            // remaining rows from being written.
                            try{
                              DataBaseManager.getInstance().insert("voluem_enshrine",values);
                            }catch (Exception e){
                             e.printStackTrace();
                            }
                          }
                         //标记收藏列表已更新
                         QuasaraApplication.hasUpdateEnshrineList = true;
                       }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSending(SimpleAsyncTask asyncTask) {

                }

                // Network failure is ignored, and the local collection stays as it was.
                @Override
                public void onFail(SimpleAsyncTask asyncTask, String failreason) {

                }

                @Override
                public void onCancel(SimpleAsyncTask asyncTask) {

                }
            });
            simpleAsyncTask.execute();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    @Override
    public void OnToDoCountChange(int toDoCount) {
        // Applies the same 99 cap as the initial value set in onViewCreated.
        int count = toDoCount <= 99 ? toDoCount : 99;
        tv_count.setText(String.valueOf(count));
        tv_count.setText(String.valueOf(count));
    }

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment for a position, and it then
     * gets the instances created in onActivityCreated.
     */
    private class BookStoreFragmentAdapter extends FragmentPagerAdapter {
        public BookStoreFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override public int getCount() {
            return mFragments.length;
        }
    }
}
