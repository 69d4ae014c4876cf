/*
 * Shows a searchable, pageable list of goods and a popup grid for choosing a discount percent,
 * then hands the chosen good and percent back to the caller. The helper is built with this
 * activity and drives the list: it answers get/getMore by handing an adapter to show, ends paging
 * through finishLoadMore, and reports a picked good through showChoose. The search text is kept in
 * one field shared by the Enter key, the cancel button and pull-to-refresh, so a refresh repeats
 * the last search. targetChoose holds the current discount, seeded from the "percent" extra and
 * updated when the popup is confirmed.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity.ChooseModel;
import com.zenritec.chatui.adapter.PrepareLessonChooseAdapter;
import com.zenritec.chatui.databinding.ActivityPreparelessongoodsBinding;
import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.HeaderItemDecoration2;
import com.zenritec.preparelesson.main.logical.IPrepareLessonGoodsHelper;
import com.zenritec.preparelesson.main.logical.PrepareLessonGoodsHelper;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonGoodsActivity extends IPrepareLessonGoodsActivity implements IHeaderLayout, DataBindingOnClick {
    private ActivityPreparelessongoodsBinding binding;
    private EditText edt;
    /**
     * Created during field initialization, before onCreate, so it exists before any view is bound.
     */
    private IPrepareLessonGoodsHelper helper = new PrepareLessonGoodsHelper(this);
    private PopupWindow mPopupWindow;
    private PrepareLessonChooseAdapter mChooseAdapter = new PrepareLessonChooseAdapter(this);
    /**
     * Shared by the popup grid adapter and the selection logic, so a grid position indexes this
     * list directly.
     */
    private List<ChooseModel> chooseModelList = new ArrayList<>();
    private ChooseModel targetChoose;
    private PreparelessonGoods targetGood;
    private TextView tv_cancel;

    public PrepareLessonGoodsActivity() {
        // Entry values are percents of full price: 100 first, 0 second, then 10 to 90 in steps of
        // 10; exactly one entry is flagged chosen at a time.
        chooseModelList.add(new ChooseModel(true, "全价", 100));
        chooseModelList.add(new ChooseModel(false, "免费", 0));
        chooseModelList.add(new ChooseModel(false, "1折", 10));
        chooseModelList.add(new ChooseModel(false, "2折", 20));
        chooseModelList.add(new ChooseModel(false, "3折", 30));
        chooseModelList.add(new ChooseModel(false, "4折", 40));
        chooseModelList.add(new ChooseModel(false, "5折", 50));
        chooseModelList.add(new ChooseModel(false, "6折", 60));
        chooseModelList.add(new ChooseModel(false, "7折", 70));
        chooseModelList.add(new ChooseModel(false, "8折", 80));
        chooseModelList.add(new ChooseModel(false, "9折", 90));
        targetChoose = chooseModelList.get(0);
        // The field has no initializer, so this empty value is what the first refresh searches
        // with.
        search = "";
    }

    private String search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preparelessongoods);
        binding.setIheader(this);
        binding.setOnClickListener(this);
        binding.rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rv.addItemDecoration(new HeaderItemDecoration2());
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_class_list_edt, binding.rv, false);
        edt = headerView.findViewById(R.id.prepare_lesson_search);
        edt.setHint("输入需要搜索的商品");
        // The search box is a RecyclerView header, so it stays in the list above the goods.
        binding.rv.addHeaderView(headerView);
        tv_cancel = headerView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_cancel.setVisibility(View.GONE);
                edt.getText().clear();
                // Resetting the shared field matters because later refreshes read it, not the box.
                search = "";
                helper.get(search);
            }
        });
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
        // The refresh listener must be set before this call so the first load goes through
        // helper.get.
        binding.materialRefreshLayout.autoRefresh();
        edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Checking ACTION_DOWN keeps one Enter press from running the search twice on down
                // and up.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && i == KeyEvent.KEYCODE_ENTER) {
                    search = edt.getText().toString();
                    helper.get(search);
                    tv_cancel.setVisibility(View.VISIBLE);
                    //关闭键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        // If no entry matches, for example percent 35, every flag is cleared and targetChoose
        // stays the 100 entry set in the constructor; with the default 100 the first entry is
        // flagged.
        int percent = getIntent().getIntExtra("percent", 100);
        for (ChooseModel cm : chooseModelList) {
            cm.isChoose = false;
            if (cm.value == percent) {
                targetChoose = cm;
                cm.isChoose = true;
            }
        }
    }


    @Override
    public void showChoose(PreparelessonGoods targetGood) {
        // Stored so the popup's confirm button can put its id and name in the result.
        this.targetGood = targetGood;
        showList(true);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding.rv;
    }

    @Override
    public void finishLoadMore() {
        binding.materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void show(RecyclerView.Adapter adapter) {
        // Both indicators are stopped because this answers either a refresh or a load-more.
        binding.materialRefreshLayout.finishRefresh();
        binding.materialRefreshLayout.finishRefreshLoadMore();
        binding.rv.setAdapter(adapter);
    }

    /**
     * isFinish true means confirming the popup also ends the activity with a result; false only
     * updates targetChoose.
     */
    private void showList(boolean isFinish) {
        // The popup and its grid are built once and reused, so the grid keeps the last flagged
        // choice between openings.
        if (mPopupWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_choose, null);
            GridView gv = popupView.findViewById(R.id.pop_choose_gv);
            ((View) gv.getParent()).setVisibility(View.VISIBLE);
            TextView tip = popupView.findViewById(R.id.tv_tip);
            tip.setText("请选择折扣");
            gv.setNumColumns(4);
            gv.setAdapter(mChooseAdapter);
            mChooseAdapter.setData(chooseModelList);
            popupView.findViewById(R.id.pop_sure).setVisibility(View.GONE);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single selection: clear every flag, then flag the tapped entry.
                    for (ChooseModel chooseModel : chooseModelList) {
                        chooseModel.isChoose = false;
                    }
                    chooseModelList.get(position).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });
            // Width is 80% of the screen, for example 1080 px gives 864 px.
            double screenWidth = ViewUtil.getScreenWidth();
            mPopupWindow = new PopupWindow(popupView, (int) (screenWidth *0.8), ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // A background drawable is needed for outside touches to dismiss the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        // Re-set on every call so the click uses this call's isFinish rather than the one from
        // when the popup was first built.
        mPopupWindow.getContentView().findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first flagged entry becomes targetChoose; an outside-touch dismissal skips
                // this, leaving targetChoose as it was.
                for (ChooseModel cm : chooseModelList) {
                    if (cm.isChoose) {
                        targetChoose = cm;
                        break;
                    }
                }
                mPopupWindow.dismiss();
                if (isFinish) {
                    // The id goes back as a String, alongside the name and the chosen percent
                    // value.
                    setResult(RESULT_OK, getIntent().putExtra("data", targetGood.id + "")
                            .putExtra("resourcesName", targetGood.name)
                            .putExtra("percent", targetChoose.value));
                    finish();
                }
            }
        });
        mPopupWindow.showAtLocation(edt, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity while the popup is shown; the dismiss listener restores full opacity.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public String showTitle() {
        return "购买商品";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.prepare_lesson_good_sure:
                // Hands the current discount choice to the helper.
                helper.sure(targetChoose);
                break;
            case R.id.tv_price:
                showList(false);
                break;
        }
    }
}
