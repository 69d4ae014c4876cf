/*
 * Lists robot features with on/off switches and tracks changes in memory. ManageFeaturesPresenter,
 * created in onCreate and also stored as mPresenter, delivers the list through
 * displayRobotFeatures. Both the switch and a tap on the row flip a model's status between 1 and 0
 * in place. The back arrow and the back key first ask the presenter whether a save prompt is
 * needed, and finish only when it answers false. The save prompt either asks the presenter to save
 * or leaves without saving; exit lets the presenter close the page.
 */
package com.zenritec.chatui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.presenter.concretes.ManageFeaturesPresenter;
import com.zenritec.chatui.presenter.ipresenters.IManageFeaturesPresenter;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.chatui.views.iviews.IDisplayRobotFeatureListView;
import com.velnoro.activity.StapleActivity;
import com.velnoro.view.TipDialog;

import java.util.List;

/**
 * 机器人功能配置列表
 * 
 *
 */
public class RobotFeaturesListActivity extends StapleActivity implements
		IDisplayRobotFeatureListView {
	private ListView lv_content;
	private MyBaseAdapter<EpalConfigModel> mAdapter;
	private IManageFeaturesPresenter manageFeaturesPresenter;

	// 机器人功能配置模型
	public static class EpalConfigModel {
		public String featureName;// 功能名称
		public int status;// 开关状态 1为开启 0为关闭

		public EpalConfigModel(String featureName, int status) {
			this.featureName = featureName;
			this.status = status;
		}
	}

	/**
	 * 机器人功能配置模型
	 */
	public static class EpalFeatureConfigModel {
		public int distinguish;
		public int id;
		public int recommend;
		public String epalId;// 机器人id
		public int schedule;
		public int testing;
	}

	@Override
	public View createContentView() {
		// The content is a ListView built in code with side padding and a 3-pixel gray divider,
		// not inflated from a layout.
		lv_content = new ListView(this);
		lv_content.setPadding(10, 0, 10, 0);
		// 分割线
		lv_content.setDividerHeight(3);
		lv_content.setDivider(new ColorDrawable(getResources().getColor(
				R.color.gray999)));
		return lv_content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 配置侧栏
		configSideBar("功能列表");
		TextView tv_leftNav = (TextView) findViewById(R.id.tv_leftNav);
		tv_leftNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the presenter returns true, the activity stays open so the save prompt can
				// decide what happens next.
				if (!manageFeaturesPresenter.ifNecessaryToDisplaySaveConfigNav())
					finish();
			}
		});

		// The same presenter object serves as the base class's mPresenter and as the typed
		// reference used for the save checks.
		mPresenter = manageFeaturesPresenter = new ManageFeaturesPresenter(
				this, true, null);
	}

	@Override
	public void displayRobotFeatures(final List<EpalConfigModel> features) {
		// A new adapter is built for each delivered list, and both getView and the row click read
		// and change the same features objects.
		mAdapter = new MyBaseAdapter<EpalConfigModel>(features) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				final EpalConfigModel config = features.get(position);
				RobotFeaturesListActivity.ViewHolder viewHolder;
				// The standard convertView reuse: views are inflated and looked up only for new
				// rows, and recycled rows take their holder from the tag.
				if (convertView == null) {
					viewHolder = new RobotFeaturesListActivity.ViewHolder();
					convertView = LayoutInflater
							.from(RobotFeaturesListActivity.this).inflate(
									R.layout.item_epal_feature, parent, false);
					viewHolder.switchView = (CustomizedSwitchView) (convertView
							.findViewById(R.id.switchView));
					viewHolder.tv_featureName = (TextView) convertView
							.findViewById(R.id.tv_featureName);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (RobotFeaturesListActivity.ViewHolder) convertView
							.getTag();
				}
				viewHolder.tv_featureName
						.setText(TextUtils.isEmpty(config.featureName) ? "featureName"
								: config.featureName);
				// Only status 1 counts as on; 0 or any other value shows the switch off.
				if (config.status == 1) {
					viewHolder.switchView.setChecked(true);
				} else {
					viewHolder.switchView.setChecked(false);
				}
				// The listener is replaced on every bind so a recycled row writes to the model at
				// its current position.
				viewHolder.switchView
						.setOnSwitchChangeListener(new CustomizedSwitchView.OnSwitchChangeListener() {
							// 根据点击之后的结果设置状态值
							@Override
							public void onSwitchChange(boolean isTurnOn) {
								if (isTurnOn) {
									config.status = 1;
								} else {
									config.status = 0;
								}
							}
						});
				return convertView;
			}
		};
		lv_content.setAdapter(mAdapter);
		// 监听点击列表修改对应数据状态
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				EpalConfigModel configModel = features.get(arg2);
				// A row tap toggles the status: 1 becomes 0, and 0 or any other value becomes 1;
				// notifyDataSetChanged then redraws the switch.
				configModel.status = configModel.status == 1 ? 0 : 1;
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	class ViewHolder {
		CustomizedSwitchView switchView;
		TextView tv_featureName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not repeat the check;
		// returning true consumes the key while the save prompt is needed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 如果需要显示保存配置的提示，则拦截返回键
			if (!manageFeaturesPresenter.ifNecessaryToDisplaySaveConfigNav())
				return super.onKeyDown(keyCode, event);
			else
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void displaySaveEpalConfigNotification() {
		showExtraTip("取消", "确定", "机器人功能配置已发生更改，是否保存",
				new TipDialog.onActionClickListener() {
					@Override
					public void onDismissAction() {
					}

					@Override
					public void onClickAction(int label) {
						// 1为确定 0取消
						if (label == 1) {
							manageFeaturesPresenter.saveRobotFeatureConfig();
						} else {
							finish();
						}
					}
				});
	}

	@Override
	public void exit() {
		// Called by the presenter to close the page.
		finish();
	}

}
