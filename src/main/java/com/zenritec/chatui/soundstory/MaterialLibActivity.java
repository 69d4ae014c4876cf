package com.zenritec.chatui.soundstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.multipicturepick.ImgFileListActivity;

/**
 * 素材库：新建有声绘本（先选图片）或管理已有作品
 */
public class MaterialLibActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				new String[]{"新建有声绘本", "我的作品"}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(MaterialLibActivity.this, ImgFileListActivity.class));
				} else {
					startActivity(new Intent(MaterialLibActivity.this, WorksManagerActivity.class));
				}
			}
		});
		setContentView(listView);
	}
}
