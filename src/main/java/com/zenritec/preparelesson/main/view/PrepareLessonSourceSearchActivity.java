/*
 * Runs a search screen over lesson source materials where the user queries, pages through results
 * and picks several to add to the current lesson. Typing a query and pressing Enter, tapping
 * cancel, pulling to refresh or loading more all go through the helper, which is built with this
 * activity and is answered through the overridden callbacks such as show, refreshFinish,
 * loadMoreFinish, scrollToNewDataPosition and add. Picks live in addListAdapter.searchModels,
 * which the result list, the counter in tvNotepad and the popup all read, so every change there is
 * followed by refreshing both adapters. Submitting from the title bar or the popup passes that
 * list to helper.add, and a successful add closes the screen.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.databinding.ActivityPreparelessonsourceSearchBinding;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.HeaderItemDecoration2;
import com.zenritec.preparelesson.main.logical.IPrepareLessonSourceSearchHelper;
import com.zenritec.preparelesson.main.logical.PrepareLessonSourceSearchHelper;

import java.util.List;

public class PrepareLessonSourceSearchActivity extends IPrepareLessonSourceSearchActivity implements IHeaderLayout, DataBindingOnClick, View.OnClickListener {

    private ActivityPreparelessonsourceSearchBinding binding;
    private EditText edt;
    /**
     * Its searchModels list is the current selection shared by the result click handler, the
     * counter text and the popup list, so it must stay this single instance for the life of the
     * activity.
     */
    private PrepareLessonSourceAddListAdapter addListAdapter = new PrepareLessonSourceAddListAdapter();
    private PopupWindow mPopupWindow2;
    private TextView tv_cancel;
    /**
     * Built at field initialisation, before onCreate runs, and handed this activity so that it can
     * deliver its results through the overridden callbacks.
     */
    private IPrepareLessonSourceSearchHelper helper = new PrepareLessonSourceSearchHelper(this);
    /**
     * Materials already linked to the open lesson, read from a static field; a result whose
     * audioid matches any entry here cannot be picked.
     */
    private List<PreparelessonAudioInfoModel> pickedModel = PrepareLessonsMainActivity.mLessonModel.audioInfos;
    /**
     * Last submitted query rather than the live text box contents, so a pull-to-refresh repeats
     * the search that was actually run even after the user edits the box without pressing Enter.
     */
    private String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_preparelessonsource_search);
        addInSuperFunctionList4Aborted(helper);

        binding.setIheader(this);
        binding.setListener(this);

        binding.lvSource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.lvSource.addItemDecoration(new HeaderItemDecoration2());


        // The search box is inflated as a header of the result list, so it scrolls together with
        // the results.
        View header = LayoutInflater.from(this).inflate(R.layout.item_class_list_edt, binding.lvSource, false);
        edt = (EditText) header.findViewById(R.id.ed_name);
        binding.lvSource.addHeaderView(header);
        //取消
        tv_cancel = header.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the box and the stored query before calling get makes the reloaded
                // list match the now empty box and hides cancel until the next search.
                tv_cancel.setVisibility(View.GONE);
                edt.getText().clear();
                search = "";
                helper.get(search);
            }
        });
        // set refresh layout
        binding.materialRefreshLayout.setLoadMore(true);
        binding.materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                helper.get(search);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                helper.getMore();
            }
        });
        // This is the only initial load request in onCreate; no direct helper.get call is made
        // here.
        binding.materialRefreshLayout.autoRefresh();

        edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Filtering on ACTION_DOWN makes one Enter press run the search once instead of
                // once for the down event and again for the up event.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        search = edt.getText().toString();
                        helper.get(search);
                        tv_cancel.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) PrepareLessonSourceSearchActivity.this.getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // Enter after the search has started.
                return false;
            }
        });
    }

    @Override
    public void add(boolean isSuccess) {
        if (isSuccess) {
            GlobalToast.showSuccessToast(getApplicationContext(), "添加成功");
            finish();
        } else {
            GlobalToast.showFailureToast(getApplicationContext(), "添加失败");
        }
    }

    @Override
    public void loadMoreFinish() {
        binding.materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void refreshFinish() {
        binding.materialRefreshLayout.finishRefresh();
    }

    /**
     * Each new adapter from the helper gets a fresh click listener, because the listener lives on
     * the adapter instance being replaced.
     */
    @Override
    public void show(RecyclerView.Adapter adapter) {
        binding.lvSource.setAdapter(adapter);

        ((PrepareLessonSourceSearchAdapter) adapter).setSourceOnItemClickListener(new PrepareLessonSourceSearchAdapter.SourceOnItemClickListener() {
            @Override
            public void onClick(View v, PreparelessonAudioInfoModel model, int position) {
                // Checked before toggling, so an item already in the lesson is never marked or
                // counted; the loop returns on the first audioid match.
                for (PreparelessonAudioInfoModel imodel : pickedModel) {
                    if (model.audioid.equals(imodel.audioid)) {
                        GlobalToast.showFailureToast(getApplicationContext(), "该素材已关联");
                        return;
                    }
                }
                // Tapping toggles membership: the first tap adds the model to the selection and a
                // second tap on the same row removes it again.
                model.isPicked = !model.isPicked;
                if (model.isPicked) {
                    addListAdapter.searchModels.add(model);
                } else {
                    addListAdapter.searchModels.remove(model);
                }
                binding.tvNotepad.setText(addListAdapter.searchModels.size() + "");
                // Both adapters are notified so that the pick mark in the results and the rows in
                // the popup agree with the new selection.
                binding.lvSource.getAdapter().notifyDataSetChanged();
                addListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void scrollToNewDataPosition() {
        RecyclerView.Adapter adapter = binding.lvSource.getAdapter();
        // Jumps to the first row of the newest page, for example 25 items with a page size of 10
        // scrolls to position 15; with one page or less it stays where it is.
        if (adapter != null && adapter.getItemCount() > helper.getPageSize()) {
            binding.lvSource.scrollToPosition(adapter.getItemCount() - helper.getPageSize());
        }
    }

    @Override
    public void bindingOnClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_layout_tv_mark:
                showList();
                break;
            case R.id.tv_right1:
                // Same empty-selection guard as the popup save button, so an add request is only
                // sent when at least one material is picked.
                if (addListAdapter.searchModels.isEmpty()) {
                    GlobalToast.showFailureToast(getApplicationContext(), "列表为空");
                } else {
                    helper.add(addListAdapter.searchModels);//添加到备课
                }
                break;
        }
    }

    @Override
    public String showTitle() {
        return "素材库";
    }

    @Override
    public void OnHeaderBackClick(View backImg) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            case R.id.iv_back:
                finish();
                break;
            case R.id.title_bar_layout_tv_mark:
                showList();
                break;
        }
    }

    /**
     * Builds the selection popup once and reuses it, then shows it centred over the result list
     * and dims the activity window to 0.6 alpha.
     */
    private void showList() {
        if (mPopupWindow2 == null) {
            View v2;
            ListView lv_type_3;
            v2 = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_search, null);
            lv_type_3 = v2.findViewById(R.id.lv_type_3);
            View pop_detail_tv_save = v2.findViewById(R.id.pop_detail_tv_save);
            pop_detail_tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addListAdapter.searchModels.isEmpty()) {
                        GlobalToast.showFailureToast(getApplicationContext(), "列表为空");
                    } else {
                        helper.add(addListAdapter.searchModels);
                    }
                }
            });
            v2.findViewById(R.id.pop_detail_iv_download_or_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow2.dismiss();
                }
            });
            // Sized from the screen, for example a 1080 by 1920 screen gives an 864 by 1152 popup.
            mPopupWindow2 = new PopupWindow(v2, (int) (ViewUtil.getScreenWidth() * 0.8), (int) (ViewUtil.getScreenHeight() * 0.6));
            // A background drawable is set together with outside touch so that tapping outside the
            // popup dismisses it.
            mPopupWindow2.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow2.setOutsideTouchable(true);
            mPopupWindow2.setFocusable(true);

            lv_type_3.setAdapter(addListAdapter);
            lv_type_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    tip("取消", "确定", "是否移出该素材", new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int action) {
                            // Only action 1 removes the item; any other action leaves the
                            // selection as it was.
                            if (action == 1) {
                                // The ListView position indexes searchModels directly, and it is
                                // read when the dialog is answered, not when the row was tapped.
                                PreparelessonAudioInfoModel model = addListAdapter.searchModels.get(position);
                                // Clearing isPicked before the removal is what hides the mark on
                                // the matching result row when the result adapter is notified.
                                model.isPicked = false;
                                addListAdapter.searchModels.remove(model);
                                binding.tvNotepad.setText(addListAdapter.searchModels.size() + "");
                                addListAdapter.notifyDataSetChanged();
                                binding.lvSource.getAdapter().notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onDismissAction() {

                        }
                    });
                }
            });
            //在PopwindowDismiss时，activity恢复透明度
            mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp3 = getWindow().getAttributes();
                    lp3.alpha = 1f;
                    getWindow().setAttributes(lp3);
                }
            });
        }
        // Dimming is applied on every show, and the dismiss listener above resets alpha to 1f so
        // the window is never left dimmed.
        mPopupWindow2.showAtLocation(binding.lvSource, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }
}
