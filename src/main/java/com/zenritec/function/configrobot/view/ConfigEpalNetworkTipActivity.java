/*
 * Shows a fixed four-step troubleshooting guide in a vertical RecyclerView. The constructor fills
 * the list before onCreate runs, and onCreate passes it through data binding with a layout manager
 * and a DataBindingRecycleAdapter. Unlike the other setup screens, it never registers with
 * ConfigRobotNetworkActivityHelper and closes with finish.
 */
package com.zenritec.function.configrobot.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ConfigepalnetworkTipActivityBinding;
import com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConfigEpalNetworkTipActivity extends IConfigRobotNetworkActivity implements IHeaderLayout {
    private ConfigepalnetworkTipActivityBinding binding;
    /**
     * Capacity 4 matches the four entries the constructor adds; nothing else changes the list.
     */
    private List<ConfigEpalNetworkTipModel> models = new ArrayList<>(4);

    public ConfigEpalNetworkTipActivity() {
        // Each model takes a step number as a string, a text whose first line is the heading and
        // whose following lines are details, and a drawable resource.
        models.add(new ConfigEpalNetworkTipModel("1", "是否开机\n按住epal背面的电源键，直到指示灯亮", R.drawable.product_back_switch));
        models.add(new ConfigEpalNetworkTipModel("2", "确认epal是否在工作状态\n拍拍epal脑袋,epal会回答\"干啥\"", R.drawable.ic_device_classify_epal));
        models.add(new ConfigEpalNetworkTipModel("3", "如何开始配置wifi\n打开乐学宝App,点击主界面\"wifi配置\"按钮", R.drawable.product_wificonfig));
        models.add(new ConfigEpalNetworkTipModel("4", "请跟随App操作指引进行后续配置\n更多说明请查看epal配套的纸质说明书\n或拨打客服热线:4001234567", R.drawable.white_bg));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.configepalnetwork_tip_activity);
        binding.setIheader(this);
        binding.setLayoutmgr(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the same list instance that the constructor has already filled, using
        // the item layout for each row.
        binding.setAdapter(new DataBindingRecycleAdapter<>(this, R.layout.configepanetwork_tip_item, models));
    }

    @Override
    public String showTitle() {
        return "如何配置机器人";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Plain finish() is enough because this screen was never put into
        // ConfigRobotNetworkActivityHelper.
        finish();
    }
}
