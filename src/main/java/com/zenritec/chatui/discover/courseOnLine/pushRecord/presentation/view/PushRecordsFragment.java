package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.PushRecordContract;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.model.PushRecordModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送记录列表：每项显示推送内容和推送时间，长按一项确认后删除该记录。
 */
public class PushRecordsFragment extends RevisedBaseFragment implements PushRecordContract.IPushRecordsView {
    public static final String TAG = PushRecordsFragment.class.getSimpleName();

    private final List<PushRecordModel> pushRecords = new ArrayList<>();
    private BaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 根布局须为 FrameLayout，基类在其上叠加加载页和失败页
        FrameLayout root = new FrameLayout(getActivity());
        ListView lv_pushRecords = new ListView(getActivity());
        root.addView(lv_pushRecords, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pushRecords.size();
            }

            @Override
            public PushRecordModel getItem(int position) {
                return pushRecords.get(position);
            }

            @Override
            public long getItemId(int position) {
                return pushRecords.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                PushRecordModel record = getItem(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.sourceName);
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.pushTime);
                return convertView;
            }
        };
        lv_pushRecords.setAdapter(adapter);
        lv_pushRecords.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final PushRecordModel record = pushRecords.get(position);
                showExtraAlertDialog("取消", "确定", "是否删除该推送记录?", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) presenter().deleteSpecifyPushRecord(record);
                    }
                });
                return true;
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter().start();
    }

    private PushRecordContract.IPushRecordssPresenter presenter() {
        return (PushRecordContract.IPushRecordssPresenter) mPresenter;
    }

    public void clearPushRecords(String epalId, String userId) {
        presenter().clearPushRecords(epalId, userId);
    }

    @Override
    public void onLoadingPushRecords() {
        displayLoadingPage();
    }

    @Override
    public void onLoadPushRecordsSuccess(final List<PushRecordModel> pushRecordModelList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushRecords.clear();
                pushRecords.addAll(pushRecordModelList);
                adapter.notifyDataSetChanged();
                showContent();
            }
        });
    }

    @Override
    public void onLoadPushRecordsFail(final String failReason) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayFailPage(failReason);
            }
        });
    }

    @Override
    public void onStartClearPushRecords() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onClearPushRecordsSuccess() {
        dismissLoadingIndicator();
        pushRecords.clear();
        adapter.notifyDataSetChanged();
        GlobalToast.showSuccessToast(getActivity(), "已清空");
    }

    @Override
    public void onClearPushRecordsFail(String errorType) {
        dismissLoadingIndicator();
        displayFailIndicator(errorType);
    }

    @Override
    public void onStartDeletePushRecord() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onDeletePushRecordSuccess(PushRecordModel pushRecordModel) {
        dismissLoadingIndicator();
        pushRecords.remove(pushRecordModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeletePushRecordFail(String failReason) {
        dismissLoadingIndicator();
        displayFailIndicator(failReason);
    }
}
