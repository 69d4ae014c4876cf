/*
 * Shows a result list that the caller passes as the serializable extra "list", and opens a detail
 * screen when a row is tapped. SearchCourseAdapter and the click handler share that list. An
 * mp3Type of 2 opens course detail and any other value opens shop detail, each with the id as a
 * string and isNeedRequest true.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.mall.CourseDetailActivity;
import com.zenritec.chatui.mall.ShopDetailActivity;
import com.zenritec.chatui.me.CollectionList;

import java.util.List;

public class ShowSearchResultActivity extends BaseActivity {
    private List<CollectionList> list;
    private SearchCourseAdapter searchCourseAdapter;
    private Intent intent;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_search_result);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "搜索结果");
        // The cast is unchecked, so the caller must put a List of CollectionList under the key
        // "list".
        list = (List<CollectionList>) getIntent().getSerializableExtra("list");
        listView = findViewById(R.id.lv_search_textbooks);
        searchCourseAdapter = new SearchCourseAdapter(list, this);
        listView.setAdapter(searchCourseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position).getMp3Type() == 2) {
                    intent = new Intent(ShowSearchResultActivity.this, CourseDetailActivity.class);
                } else {
                    intent = new Intent(ShowSearchResultActivity.this, ShopDetailActivity.class);
                }
                intent.putExtra("isNeedRequest", true);
                intent.putExtra("shopId", "" + list.get(position).getId());
                startActivity(intent);
            }
        });

    }
}
