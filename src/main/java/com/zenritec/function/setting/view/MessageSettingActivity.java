/*
 * Shows message-notification settings: a toggle row and a single-choice list of three options. The
 * options are built in an instance initializer and handed to MessageSettingAdapter, which marks
 * the tapped item as picked and clears the others in the same list. Header callbacks supply the
 * title and close the screen, and clicks routed through the data binding flip the toggle.
 */
package com.zenritec.function.setting.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityMessagesettingBinding;
import com.zenritec.function.setting.model.MessageSetModel;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingActivity extends IMessageSettingActivity implements IHeaderLayout, DataBindingOnClick {
    private ActivityMessagesettingBinding binding;
    private List<MessageSetModel> modelList = new ArrayList<>(3);

    {
        // The initializer runs at construction, before onCreate, and leaves every option unpicked,
        // so no check mark shows until one is tapped.
        modelList.add(new MessageSetModel("开启"));
        modelList.add(new MessageSetModel("只在夜间开启(22:00-7:00)"));
        modelList.add(new MessageSetModel("关闭"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_messagesetting);
        binding.setIheader(this);
        binding.setOnClickListener(this);

        binding.rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Spaces the rows using the y3 dimension, converted to whole pixels.
        binding.rv.addItemDecoration(new MyItemDecoration((int) getResources().getDimension(R.dimen.y3)));
        // The adapter keeps this same list, so picks change these model objects directly.
        binding.rv.setAdapter(new MessageSettingAdapter(modelList));
    }

    @Override
    public String showTitle() {
        return "消息设置";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        if (v.getId() == R.id.msgNotifLl) {
            // A tap anywhere on the msgNotifLl row flips binding.csv's checked state, so the whole
            // row works as the toggle.
            boolean isChecked = binding.csv.isChecked();
            binding.csv.setChecked(!isChecked);
        }
    }
}
