/*
 * Shows the locally cached resource folders in a grid and opens the chosen one. onCreate reads the
 * folder table of filemanage.db, fills the folders list only while the cached rows are under five
 * minutes old, gives that list to a grid adapter, then wires the click handlers. The adapter and
 * the item-click listener both index the same list, so a grid position maps straight to a list
 * entry. The database is closed before the screen is used, so everything after onCreate works only
 * from the in-memory list.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.ResourceCatalogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地资源库
 */
public class RootDirActivity extends BaseActivity {
	private ImageView iv_back;
	private GridView gv_folders;
	private SQLiteDatabase sqliteDatabase;
	private List<ResourceCatalogModel> folders = new ArrayList<ResourceCatalogModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉actionbar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, which is why the window flag is set
		// before initViews inflates the layout.
		initViews();
		DatabaseHelper databasehelper = new DatabaseHelper(this, "filemanage.db");
		sqliteDatabase = databasehelper.getWritableDatabase();
		Cursor query_folder = sqliteDatabase.query("folder",
				new String[] { "folder_lastModifyTime" }, null, null, null,
				null, null, null);
		// Only the first row's timestamp decides whether the cache is fresh; an empty table skips
		// loading and leaves the grid with no adapter.
		if (query_folder.moveToNext()) {
			String lastModifyTime = query_folder.getString(query_folder
					.getColumnIndex("folder_lastModifyTime"));
			long currentTimeMillis = System.currentTimeMillis();
			// 缓存的文件夹数据在5分钟内有效
			if (currentTimeMillis <= (Long.parseLong(lastModifyTime) + 5 * 60 * 1000)) {
				Cursor query_folder_name = sqliteDatabase.query("folder",
						new String[] { "folder_Id", "folder_Name" }, null,
						null, null, null, null);
				while (query_folder_name.moveToNext()) {
					ResourceCatalogModel resourceCatalogBean = new ResourceCatalogModel();
					resourceCatalogBean.setCatalog(query_folder_name
							.getString(query_folder_name
									.getColumnIndex("folder_Name")));
					resourceCatalogBean.setId(query_folder_name
							.getInt(query_folder_name
									.getColumnIndex("folder_Id")));
					folders.add(resourceCatalogBean);
				}
				query_folder_name.close();
				// 如果集合folders里存在数据，调用setData方法
				if (folders.size() != 0) {
					setData();
				}
			}
		}
		query_folder.close();
		// Closing the database here does not affect the grid, because the adapter reads only the
		// folders list.
		sqliteDatabase.close();
		initEvents();
	}

	// 给控件设置数据
	private void setData() {
		gv_folders.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = LayoutInflater.from(RootDirActivity.this).inflate(
						R.layout.resmgr_item, parent, false);
				TextView tv_folderName = (TextView) item
						.findViewById(R.id.tv_folderName);
				tv_folderName.setText(folders.get(position).getCatalog());
				return item;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return folders.size();
			}
		});
	}

	// 初始化控件
	private void initViews() {
		setContentView(R.layout.resmgr_activity);
		AutoLayoutConifg.getInstance().init(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_folders = (GridView) findViewById(R.id.gv_resfolders);

	}

	private void initEvents() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv_folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// FileManageActivity receives the folder name, not its id; calling finish removes
				// this screen, so Back does not return to it.
				Intent intent = new Intent(RootDirActivity.this,
						FileManageActivity.class);
				intent.putExtra("folder_Name", folders.get(position).getCatalog());
				startActivity(intent);
				finish();
				
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
