/*
 * Shows a fixed four-step help list for setting up the device's Wi-Fi. onCreate builds the step
 * list, hands it to an anonymous BaseAdapter on the ListView, and registers the activity with
 * QuasaraApplication. The adapter inflates one row layout per step, caches the row's views in a
 * ViewHolder kept as the row's tag, and loads step icons and diagrams through GlideApp.
 */
package com.zenritec.chatui.linkfandou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.newfeatures.DataBindingActivity;

import java.util.ArrayList;
import java.util.List;

import videoclip.GlideApp;

public class ConfigEpalWifiWizardActivity extends DataBindingActivity
{
	private ListView lv_wificonfig_step;
	private List<WizardModel> wizardModelList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_epal_wifi_wizard);
		TextView text_title = ((TextView)findViewById(R.id.text_title));
		text_title.setText("蛋蛋配置说明");
		findViewById(R.id.btn_native).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
		lv_wificonfig_step = (ListView) findViewById(R.id.lv_wificonfig_step);
		wizardModelList = new ArrayList<>();
		wizardModelList.add(new WizardModel(R.drawable.ic_config_epal_network_step_1, "请确认是否开机", "按住蛋蛋背部的电源键,直到指示灯亮", R.drawable.product_back_switch));
		wizardModelList.add(new WizardModel(R.drawable.ic_config_epal_network_step_2, "请确认蛋蛋是否在工作", "拍拍蛋蛋脑袋，蛋蛋会回答：“干啥”", R.drawable.config_epal_network_diagram_step_2));
		wizardModelList.add(new WizardModel(R.drawable.ic_config_epal_network_step_3, "如何开始配置WIFI", "打开凡豆伴APP，进入机器人页面点击右上角设置 按钮", R.drawable.product_wificonfig));
		// This step passes 0 as its diagram id, which getView treats as "no diagram" and uses to
		// hide the image view for this row.
		wizardModelList.add(new WizardModel(R.drawable.ic_config_epal_network_step_4, "更多","" +
				" 1：跟随APP 操作指引完成后续配置\n2：查看蛋蛋配套纸质说明书\n3：联系客服4000000000", 0));
		lv_wificonfig_step.setAdapter(new BaseAdapter() {
			ViewHolder holder;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only new rows are inflated and looked up; recycled rows already carry their
				// ViewHolder in the tag set below.
				if (convertView == null) {
					holder = new ViewHolder();
					// attachToRoot is false because the ListView adds the returned row to itself.
					convertView = LayoutInflater.from(ConfigEpalWifiWizardActivity.this).inflate(R.layout.item_epalwificonfig_step, parent,false);
					holder.ivStepIcon = (ImageView) convertView.findViewById(R.id.iv_step_icon);
					holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_step_title);
					holder.tvContent = (TextView)convertView.findViewById(R.id.tv_step_content);
					holder.ivDiagram = (ImageView) convertView.findViewById(R.id.iv_step_diagram);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}


				WizardModel wizardModel = getItem(position);
				// Glide is asked to size the decoded icon to the image view's current width and
				// height.
				GlideApp.with(convertView.getContext()).load(wizardModel.indexIcon).override(holder.ivStepIcon.getWidth(),holder.ivStepIcon.getHeight()).into(holder.ivStepIcon);
				holder.tvTitle.setText(wizardModel.title);
				holder.tvContent.setText(wizardModel.content);
				// A diagram id of 0 means the step has no picture. Visibility is set in both
				// branches because a recycled row may still hold the state of the step it last
				// showed.
				if(wizardModel.diagram != 0){
					GlideApp.with(convertView.getContext()).load(wizardModel.diagram).override(holder.ivDiagram.getWidth(),holder.ivDiagram.getHeight()).into(holder.ivDiagram);
					holder.ivDiagram.setVisibility(View.VISIBLE);

				}else {
					holder.ivDiagram.setVisibility(View.GONE);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public WizardModel getItem(int position) {
				return wizardModelList.get(position);
			}

			@Override
			public int getCount() {
				return wizardModelList.size();
			}
		});
	}

	/**
	 * Holds one help step: two drawable resource ids (step icon and optional diagram, 0 for none)
	 * and the title and body text.
	 */
	private static class WizardModel{
		private WizardModel(int indexIcon, String title, String content, int diagram) {
			this.indexIcon = indexIcon;
			this.title = title;
			this.content = content;
			this.diagram = diagram;
		}

		int indexIcon;
		String title;
		String content;
		int diagram;
	}

	/**
	 * Caches one row's child views so rebinding a recycled row needs no findViewById calls.
	 */
	private static class ViewHolder{
		ImageView ivStepIcon;
		ImageView ivDiagram;
		TextView tvTitle;
		TextView tvContent;
	}

}
