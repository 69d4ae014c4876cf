/*
 * Runs the class search screen: a text field and an end-side drawer of label chips feed queries to
 * ClassSearchHelper, which calls back through the IClassSearchView methods overridden here to show
 * results, labels, empty states and refresh completion. The confirmed label ids are kept in labels
 * as a comma-separated string. The drawer's chip selections are cleared on every close and
 * restored from labels on every open, so picks not confirmed with the filter button are discarded.
 * Paging is driven by the refresh layout's pull-to-refresh and load-more callbacks, and tapping a
 * result opens ClassDetailActivity with a model built from that row.
 */
package com.zenritec.preparelesson.classsearch.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.data.network.model.ClassSearchModel;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityClassSearchBinding;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;
import com.zenritec.preparelesson.classdetail.view.ClassDetailActivity;
import com.zenritec.preparelesson.classsearch.logical.ClassSearchHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassSearchActivity extends IClassSearchActivity implements DataBindingOnClick {

    private ActivityClassSearchBinding binding;

    private ClassSearchHelper helper = new ClassSearchHelper(this);

    private String labels = "";//当前所选标签id
    private String search = "";//当前所搜索内容

    private TextView tv_labels_tip;

    private EditText edt;
    private RecyclerView rv_labels;
    private int categoryId = -1; //-1无意义，其他为课程分类id
    /**
     * Flipped by the pick-all toggle; true means the drawer shows the list from
     * helper.getAllOfLabel, false the one from helper.getPartOfLabel.
     */
    private boolean isPickedAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInSuperFunctionList4Aborted(helper);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_class_search);

        binding.setOnClickListener(this);
        tv_labels_tip = findViewById(R.id.tv_labels_tip);

        // Forwarded unchanged to ClassDetailActivity as isFromQuoteCourse when a result is tapped.
        flagQuoteCourse = getIntent().getBooleanExtra("flagQuoteCourse",false);

        categoryId = getIntent().getIntExtra("categoryId",-1);
        edt = findViewById(R.id.edit_find);
        edt.setHint("请输入要搜索的课堂名称");
        // Only the ACTION_DOWN of Enter triggers a search, so one key press searches once.
        // Returning false leaves the key event to the EditText's normal handling.
        edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    search();
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // The results area stays hidden until the first search makes it visible. Load-more is
        // enabled so onRefreshLoadMore can request further results through helper.getMore.
        binding.materialRefreshLayout.setVisibility(View.GONE);
        binding.materialRefreshLayout.setLoadMore(true);
        binding.materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                search();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                helper.getMore();
            }
        });


        rv_labels = (RecyclerView) findViewById(R.id.rv_labels);
        //全部或部分
        findViewById(R.id.tv_pickAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPickedAll = !isPickedAll;
                if (isPickedAll) {
                    Drawable drawable = getResources().getDrawable(R.drawable.up);
                    // setCompoundDrawables draws using the drawable's bounds, so they are set to
                    // its minimum size first; with the default empty bounds the arrow would not be
                    // drawn.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) view).setCompoundDrawables(null, null, drawable, null);
                    ((ClassLabelAdapter)rv_labels.getAdapter()).setData(helper.getAllOfLabel());
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) view).setCompoundDrawables(null, null, drawable, null);
                    ((ClassLabelAdapter)rv_labels.getAdapter()).setData(helper.getPartOfLabel());
                }
                // setData does not notify, so this full refresh is what makes the grid show the
                // swapped list.
                rv_labels.getAdapter().notifyDataSetChanged();
            }
        });

        //重置
        findViewById(R.id.ivRefreshLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClassLabelAdapter)rv_labels.getAdapter()).reset();
            }
        });
        //筛选
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection is rejected with a toast. Otherwise the picked ids become the
                // active filter, a search runs with the current text, and the drawer closes, which
                // in turn clears the chips through onDrawerClosed.
                String pickedIds = ((ClassLabelAdapter)rv_labels.getAdapter()).getPickedIds();
                if (pickedIds.isEmpty()) {
                    GlobalToast.showFailureToast(getApplicationContext(), "请至少选择一个标签");
                } else {
                    labels = pickedIds;
                    search();
                    binding.mainDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        //打开或关闭标签选择事件
        binding.mainDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                //重置已选定的标签，下次打开侧边栏的时候，已选定的标签会被设置
                ((ClassLabelAdapter)rv_labels.getAdapter()).reset();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Restores the chips from the confirmed filter; for example, labels "3,7" marks
                // the items with ids 3 and 7. With no filter nothing is marked, and the close
                // handler has already cleared all chips.
                if (labels != null && !labels.isEmpty()) {
                    String[] ids = labels.split(",");
                    ((ClassLabelAdapter)rv_labels.getAdapter()).setPicked(ids);
                }
            }
        });

        //标签recycleview设置
        rv_labels.setLayoutManager(new GridLayoutManager(this, 3));

        binding.rvSearchResult.addItemDecoration(new DefaultItemDecoration());
        binding.rvSearchResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //拿标签和脚本
        helper.getLabels();
        helper.getScript();

        // When the helper publishes a search string, the field is filled with it, the drawer is
        // closed if open, and a query runs with an empty label string. The labels field itself is
        // not changed, so later searches from the field or from refresh still apply the previously
        // confirmed labels.
        helper.searchAction.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                binding.materialRefreshLayout.setVisibility(View.VISIBLE);
                search = s;
                edt.setText(s);
                if (binding.mainDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    binding.mainDrawerLayout.closeDrawer(GravityCompat.END);
                }
                helper.get(search, "", categoryId);
            }
        });

    }

    @Override
    public void snakeBar(String tip) {
        snakeBarShow(binding.ivBack, tip);
    }

    /**
     * Reads the field text at call time, so a pull-to-refresh after editing searches the edited
     * text, combined with the confirmed labels and categoryId.
     */
    private void search(){
        binding.materialRefreshLayout.setVisibility(View.VISIBLE);
        search = edt.getText().toString();
        helper.get(search, labels, categoryId);
    }

    @Override
    public void showLoadMoreFinish() {
        binding.materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showRefreshFinish() {
        binding.materialRefreshLayout.finishRefreshing();
    }

    /**
     * When more than one page is loaded, this jumps to the first row of the last page. For
     * example, 40 rows with a page size of 20 scroll to position 20. With one page or fewer,
     * nothing scrolls.
     */
    @Override
    public void scrollToPositionWhenFinishLoading() {
        RecyclerView.Adapter adapter = binding.rvSearchResult.getAdapter();
        if (adapter != null) {
            if (adapter.getItemCount() > helper.getPageSize()) {
                //由于刷新数据了，把游标定位至原位置
                binding.rvSearchResult.scrollToPosition(adapter.getItemCount() - helper.getPageSize());
            }
        }
    }

    private boolean hadBeenFocus;
    private boolean flagQuoteCourse;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only for screens opened with a category, and only on the first focus gain, because
        // hadBeenFocus is set before posting. After 300 ms the field takes focus and the soft
        // keyboard is requested.
        if (categoryId != -1 && !hadBeenFocus) {
            hadBeenFocus = true;
            //自动打开搜索
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    edt.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edt, 0);
                }
            }, 300);
        }
    }

    /**
     * Replaces the results adapter, hides the empty tip, and requires the adapter to be a
     * ClassSearchAdapter so the row click handler can be attached.
     */
    @Override
    public void show(RecyclerView.Adapter adapter) {
        binding.rvSearchResult.setVisibility(View.VISIBLE);
        binding.tvTip.setVisibility(View.GONE);
        binding.rvSearchResult.setAdapter(adapter);
        ((ClassSearchAdapter)adapter).setClassSearchListener(new DBindingRecycleViewOnItemClickListener<ClassSearchModel.Info>() {
            @Override
            public void OnItemClickListener(View v, final ClassSearchModel.Info data) {
                // The tapped row is copied into a CourseOnLineModel, with teacherId turned into a
                // string, and passed as the serializable "data" extra.
                CourseOnLineModel onLineModel = new CourseOnLineModel();
                onLineModel.cover = data.cover;
                onLineModel.teacherId = data.teacherId + "";
                onLineModel.teacherName = data.teacherName;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // createTime is treated as epoch milliseconds and formatted in the device's
                // default time zone.
                onLineModel.createTime = sdf.format(new Date(data.createTime));
                onLineModel.summary = data.summary;
                onLineModel.className = data.className;
                onLineModel.groupId = data.groupId;
                onLineModel.id = data.id;
                Intent intent = new Intent(ClassSearchActivity.this, ClassDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("data", onLineModel);
                intent.putExtras(b);
                intent.putExtra("isFromQuoteCourse",flagQuoteCourse);
                startActivity(intent);

            }
        });
    }

    @Override
    public void showLabels(RecyclerView.Adapter adapter) {
        rv_labels.setAdapter(adapter);

    }

    /**
     * Swaps the results list for the tip text; show() swaps them back.
     */
    @Override
    public void showEmptyTip() {
        binding.tvTip.setVisibility(View.VISIBLE);
        binding.rvSearchResult.setVisibility(View.GONE);
        binding.tvTip.setText("当前搜索内容为空");
    }

    /**
     * Handles clicks bound through the layout's data-binding listener: back finishes the screen,
     * and the filter icon toggles the end-side label drawer.
     */
    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_filter: {
                if (binding.mainDrawerLayout.isDrawerOpen(Gravity.END)) {
                    binding.mainDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    binding.mainDrawerLayout.openDrawer(Gravity.END);
                }
                break;
            }

        }

    }

    @Override
    public void loadingLabels() {
        tv_labels_tip.setVisibility(View.VISIBLE);
        tv_labels_tip.setText("正在获取标签...");
    }

    @Override
    public void endloadingLabels() {
        tv_labels_tip.setVisibility(View.GONE);
    }

    @Override
    public void loadedLabelsFail(String reason) {
        // Only changes the tip text; the tip keeps whatever visibility loadingLabels or
        // endloadingLabels last gave it.
        tv_labels_tip.setText(reason);

    }
}
