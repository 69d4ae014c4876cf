/*
 * Shows search results for a keyword handed over under "EXTRA" and offers a filter list in a
 * drop-down popup. The keyword is shown as a PickTagView in the display area. The popup is built
 * on the first classify tap; at that point the presenter is asked for the filter list, which it
 * returns as an adapter through showFilterList. Further classify taps toggle the popup, and its
 * finish button closes it.
 */
package com.velnoro.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.presenter.SearchPresenter;
import com.velnoro.presenterinterface.ISearchPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.PickTagView;
import com.velnoro.viewinterface.ISearchView;

public class SearchActivity extends BaseActivity implements ISearchView,View.OnClickListener {
    private ImageView IV_back;
    private TextView TV_classify;
    private ISearchPresenter mPresenter;
    private ListView LV_filter;
    private PopupWindow POP_filter;
    private EditText EDT_search;/**搜索框*/
    private LinearLayout LAYOUT_display;
    private String searchKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_search);
        AutoLayoutConifg.getInstance().init(this);
        TV_classify = (TextView) findViewById(R.id.TV_classify);
        IV_back = (ImageView) findViewById(R.id.IV_back);
        EDT_search = (EditText) findViewById(R.id.EDT_searchkey);
        LAYOUT_display = (LinearLayout) findViewById(R.id.LAYOUT_display);
        /*将结果放入*/
        searchKey = getIntent().getStringExtra("EXTRA");
        // The keyword comes from the "EXTRA" extra set by PreSearchActivity and is shown as a
        // single tag.
        LAYOUT_display.addView(new PickTagView(this,searchKey));
        TV_classify.setOnClickListener(this);
        IV_back.setOnClickListener(this);
        mPresenter = new SearchPresenter(this);
    }

    @Override
    public void showFilterList(BaseAdapter adapter) {
        // LV_filter exists only after configPOP has inflated the popup, so this relies on the
        // presenter answering the request made there.
        LV_filter.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.IV_back:
                finish();
                break;
            case R.id.TV_classify:
                // configPOP builds the popup on the first tap and does nothing afterwards, so
                // repeated taps switch between showing it below cd_layout and dismissing it.
                configPOP();
                if(!POP_filter.isShowing()){
                    POP_filter.showAsDropDown(findViewById(R.id.cd_layout));
                }else{
                    POP_filter.dismiss();
                }

                break;
            case R.id.BTN_finish:
                // POP_filter stays null until the first classify tap.
                if(POP_filter!=null){
                    POP_filter.dismiss();
                }
                break;
        }
    }
    /**
     * 配置过滤弹出框
     */
    private void configPOP(){
        if(POP_filter==null){
            View contentView = LayoutInflater.from(this).inflate(R.layout.fs_pop_search_filter, null);
            LV_filter = (ListView) contentView.findViewById(R.id.LV_content);
            Button btn_finish = (Button) contentView.findViewById(R.id.BTN_finish);
            btn_finish.setOnClickListener(this);
            btn_finish.setVisibility(View.VISIBLE);
            // The list view is assigned before the filter request, so showFilterList has a view to
            // fill when the presenter answers.
            mPresenter.getFilterList();
            /**配置content*/
            POP_filter = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 3 / 5));
            // A background drawable together with outside touch lets a tap outside the popup
            // dismiss it.
            POP_filter.setBackgroundDrawable(new ColorDrawable());
            POP_filter.setOutsideTouchable(true);
        }
    }
}
