/*
 * Shows a vertical list of book classification entries that are passed in when the fragment is
 * built. newInstance packs the list into the argument Bundle under "bookDatas", and onCreate reads
 * it back into bookDatas. createContentView hands that list to a BookShortCutAdapter, wraps it in
 * a HeaderAndFooterWrapper with a blank footer view, and sets the wrapper on the RecyclerView.
 * onCreateView takes the view from StapleFragment and then calls its showContent.
 */
package com.velnoro.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.velnoro.adapter.BookShortCutAdapter;
import com.velnoro.adapter.HeaderAndFooterWrapper;
import com.velnoro.constract.ObtainBookBooksContract;
import com.velnoro.model.SecondaryBookClassifyModel;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentModule extends StapleFragment implements ObtainBookBooksContract.IShowBooksView{


    private RecyclerView rv_exhibitions;
    private List<SecondaryBookClassifyModel> bookDatas;
    private HeaderAndFooterWrapper wrapper;
    private BookShortCutAdapter bookShortCutAdapter;

    public MainFragmentModule() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // Without arguments bookDatas stays null, and that null is what createContentView
            // later passes to the adapter.
            bookDatas = getArguments().getParcelableArrayList("bookDatas");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showContent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Use this factory rather than the empty constructor. The list is cast for
     * putParcelableArrayList, so it must be an ArrayList of Parcelable items.
     */
    public static MainFragmentModule newInstance(List<SecondaryBookClassifyModel> bookDatas) {

        MainFragmentModule
                tabFragment =new MainFragmentModule();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bookDatas", (ArrayList<? extends Parcelable>) bookDatas);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }


    @Override
    public View createContentView() {
        /**
         * 加载RootView
         */
        View view = View.inflate(getActivity(), R.layout.fragment_main_module1, null);
        rv_exhibitions = (RecyclerView) view.findViewById(R.id.rv_exhibitions);
        //设置rootview的布局样式
        rv_exhibitions.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager
                .VERTICAL,false));

        //设置适配器
        bookShortCutAdapter = new BookShortCutAdapter(bookDatas, getActivity());
        // The RecyclerView gets the wrapper rather than the plain adapter, so the footer added
        // below sits after the last book row.
        wrapper = new HeaderAndFooterWrapper(bookShortCutAdapter);
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView
                .LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.global_guide_sub_height));
        // An empty view whose height is the global_guide_sub_height dimension. It leaves that much
        // blank space at the end of the list.
        View V_blank = new View(getContext());
        V_blank.setLayoutParams(params);
        wrapper.addFooter(V_blank);
        rv_exhibitions.setAdapter(wrapper);

        // Runs only after the wrapper adapter has been set; hideSideBar is inherited from
        // StapleFragment.
        hideSideBar();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
