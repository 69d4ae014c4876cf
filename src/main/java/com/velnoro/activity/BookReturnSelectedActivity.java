/*
 * Lets the user pick owned books to return. The presenter fills the list, the select-all checkbox
 * toggles every row through it, and the confirm button sends the picked list as a Serializable
 * extra to MyReturningBookActivity. The activity is pushed onto QueueManager on create and popped
 * on destroy. If the network is down at creation, it shows a toast and stops before wiring buttons
 * or creating the presenter.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.model.MyOwnBookListModel;
import com.velnoro.presenter.BookReturnSelectedPresenter;
import com.velnoro.presenterinterface.IBookReturnSelectedPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.AppUtil;
import com.velnoro.viewinterface.IBookReturnSelectedView;

import java.io.Serializable;
import java.util.List;

public class BookReturnSelectedActivity extends BaseActivity implements
		IBookReturnSelectedView, View.OnClickListener {
	private IBookReturnSelectedPresenter mPresenter;
	private ListView LV_content;
	private CheckBox chk_select;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_activity_bookreturnselected);
		AutoLayoutConifg.getInstance().init(this);
		// Paired with pop in onDestroy.
		QueueManager.getInstance().push(this);
		configSideBar("还书", getIntent().getStringExtra("EXTRA_PREVIOUS"));
		if (!AppUtil.isNetWorkAvaible()) {
			GlobalToast.showFailureToast(this,
					"当前网络不可用", Toast.LENGTH_SHORT);
			// Returning here leaves mPresenter null and sets no click listeners, so onClick cannot
			// run.
			return;
		}
		findViewById(R.id.btn_affirm).setOnClickListener(this);
		chk_select = (CheckBox) findViewById(R.id.chk_select);
		chk_select.setOnClickListener(this);
		LV_content = (ListView) findViewById(R.id.lv_content);
		mPresenter = new BookReturnSelectedPresenter(this);
		mPresenter.getBookReturnSelectedInfo();
	}

	public void showBookReturnSelectedInfo(BaseAdapter adapter) {
		LV_content.setAdapter(adapter);
	}

	/**
	 * Both buttons first read the current selection; a null list shows a verify tip and unchecks
	 * select-all.
	 */
	public void onClick(View v) {
		//判断选中的时候规则
		List<MyOwnBookListModel> temp = mPresenter.getReturnBookList();
		if (temp == null) {
			this.showVerifyWifiTip();
			chk_select.setChecked(false);
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_affirm) {
			if (temp.size() == 0) {
				this.showSimpleTip("确定", "你还没有选中要还的图书", null);
				return;
			}
			Intent toReturningBookIntent = new Intent(
					BookReturnSelectedActivity.this,
					MyReturningBookActivity.class);
			Bundle bundle = new Bundle();
			// The list is cast to Serializable, so the presenter's list type must implement it, as
			// ArrayList does.
			bundle.putSerializable("EXTRA", (Serializable) temp);
			toReturningBookIntent.putExtras(bundle);
			startActivity(toReturningBookIntent);
		} else if (id == R.id.chk_select) {
			// The checkbox has already flipped when the click arrives, so isChecked gives the new
			// state.
			boolean isCheck = ((CheckBox) v).isChecked();
			if (isCheck) {
				mPresenter.selectAll();
			} else {
				mPresenter.unSelectAll();
			}
		}
	}

	/**
	 * setChecked from code does not fire the click listener, so these setters do not loop back
	 * into selectAll or unSelectAll.
	 */
	public void showSelectAll() {
		chk_select.setChecked(true);
	}

	public void showUnSelectAll() {
		chk_select.setChecked(false);
	}

	protected void onDestroy() {
		super.onDestroy();
		QueueManager.getInstance().pop(this);
	}

}
