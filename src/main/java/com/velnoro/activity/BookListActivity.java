/*
 * Shows a list of books whose source depends on the EXTRA_MODE extra: recommended books, a topic
 * chosen by the EXTRA id, or a catalog entry chosen by EXTRA. BookListPresenter loads the data and
 * supplies adapters through showBookListInfo, and pulling at the end of the list asks it for more.
 * A row tap sends its position to getClickIntent, and toBookInfoActivity opens the detail screen
 * for a given id, passing this list's title on as EXTRA_PREVIOUS.
 */
package com.velnoro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.presenter.BookListPresenter;
import com.velnoro.presenterinterface.IBookListPresenter;
import com.velnoro.view.swiperefreshandload.SwipeRefreshLayout;
import com.velnoro.viewinterface.IBookListView;

@SuppressLint("ResourceAsColor")
public class BookListActivity extends BaseActivity implements IBookListView, SwipeRefreshLayout.OnLoadListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView LV_display;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Title from EXTRA_TITLE; it is shown in the side bar and passed on as EXTRA_PREVIOUS.
	 */
	private String CURPOSITION;
	private IBookListPresenter mPresenter;
	private String mode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_activity_gobal_booklist);
		AutoLayoutConifg.getInstance().init(this);
		mode = getIntent().getStringExtra("EXTRA_MODE");
		CURPOSITION = getIntent().getStringExtra("EXTRA_TITLE");
		configSideBar(CURPOSITION, getResources().getString(R.string.home));
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_booklist);
		mRefreshLayout.setOnLoadListener(this);
		mRefreshLayout.setLoadNoFull(false);
		mRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_light);
		// Load-more is triggered only from the bottom of the list.
		mRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		LV_display = (ListView) findViewById(R.id.lv_display);
		LV_display.setOnItemClickListener(this);
		mPresenter = new BookListPresenter(this);
		//通过模式判断是哪个intent
		if (mode.equals("BOOKLIST_MODE_FROM_PRORECOMMEND")) {
			// A mode other than these three loads nothing; only the topic and catalog modes read
			// the EXTRA string.
			mPresenter.getProRecommendListInfo();
		}else if (mode.equals("BOOKLIST_MODE_FROM_TOPIC")) {
			String specialId =  getIntent().getStringExtra("EXTRA");
			mPresenter.getTopicListInfo(specialId);
		}else if (mode.equals("BOOKLIST_MODE_FROM_CATALOG")) {
			String arg =  getIntent().getStringExtra("EXTRA");
			mPresenter.getCatalogListInfo(arg);
		}
	}

	public void onClick(View v) {
		v.getId();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the row position reaches the presenter.
		mPresenter.getClickIntent(position);
	}

	public void showBookListInfo(BaseAdapter adapter) {
		LV_display.setAdapter(adapter);
	}

	public void onLoad() {
		// 加载更多数据
		mPresenter.loadMoreInfo();
		// The loading indicator is cleared right after the request, not when new data arrives.
		mRefreshLayout.setLoading(false);
	}

	public void toBookInfoActivity(String cateId) {
		Intent toBookInfoIntent = new Intent(BookListActivity.this,
				BookInfoActivity.class);
		toBookInfoIntent.putExtra("EXTRA_CATAID", cateId);
		toBookInfoIntent.putExtra("EXTRA_PREVIOUS", CURPOSITION);
		startActivity(toBookInfoIntent);
	}

	/**
	 * Also shows the total count; 42 gives a label containing "(42)".
	 */
	public void showBookListInfo(BaseAdapter adapter, int totalCount) {
		showBookListInfo(adapter);
		((TextView) findViewById(R.id.tv_list_info)).setText("共检索到(" + totalCount + ")个结果");
	}

}
