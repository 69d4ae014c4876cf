/*
 * Shows the current lesson's materials from the static lesson model and asks for confirmation
 * before deleting one. It also slides a floating add button in and out as the list scrolls.
 * onCreate binds the layout and builds the adapter over the shared audioInfos list. It wires each
 * row tap to a delete prompt that calls the helper, whose success callback deleteSuccess updates
 * the list and redraws it. The scroll listener adds up dy in totalY and compares it with the first
 * row's height to choose which way ivAdd moves. LEFTBORDER stays 0 until onWindowFocusChanged sets
 * it.
 */
package com.zenritec.preparelesson.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.databinding.ActivityPreparelessonsource2Binding;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;
import com.zenritec.preparelesson.main.logical.IPrepareLessonSourceHelper;
import com.zenritec.preparelesson.main.logical.PrepareLessonSourceHelper;

import java.util.List;

public class PrepareLessonSourceActivity extends IPrepareLessonSourceActivity implements DataBindingOnClick, IHeaderLayout {
    private ActivityPreparelessonsource2Binding binding;
    private PrepareLessonSourceAdapter mAdapter;
    private List<PreparelessonAudioInfoModel> audioInfos = null;
    /**
     * Built with this activity, so the helper can call back into it, for example through
     * deleteSuccess.
     */
    private IPrepareLessonSourceHelper helper = new PrepareLessonSourceHelper(this);


    // 列表第一个子视图的高度，用于判断滑动是否越过头部
    private int topChildHeight = -1;
    /**
     * Running sum of every dy after the first row was measured, so it tracks how far the list has
     * scrolled from the top.
     */
    private int totalY;
    /**
     * Keeps a second slide animation from starting while one is running; it is cleared when an
     * animation ends or is cancelled.
     */
    private boolean isAnimStart = false;
    /**
     * X position the button slides to when it appears.
     */
    private int LEFTBORDER;
    /**
     * Screen width; the button placed here sits just past the right edge, out of sight.
     */
    private int RIGHTBORDER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preparelessonsource_2);
        addInSuperFunctionList4Aborted(helper);
        binding.setIheader(this);
        binding.setListener(this);
        // The list is taken by reference from the shared static model, so changes made here also
        // show in PrepareLessonsMainActivity.mLessonModel.
        if (PrepareLessonsMainActivity.mLessonModel != null) {
            audioInfos = PrepareLessonsMainActivity.mLessonModel.audioInfos;
        }
        // The toast only informs the user; the adapter is still built so the header row with its
        // add button appears.
        if (audioInfos == null || audioInfos.isEmpty()) {
            GlobalToast.showFailureToast(this, "暂无素材");
        }

        // The lesson name becomes the header row's title, or null when there is no lesson model.
        mAdapter = new PrepareLessonSourceAdapter(this,
                PrepareLessonsMainActivity.mLessonModel != null ? PrepareLessonsMainActivity.mLessonModel.name : null,
                audioInfos);
        binding.lvSource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.lvSource.addItemDecoration(new DefaultItemDecoration());
        binding.lvSource.setAdapter(mAdapter);
        mAdapter.setSourceOnItemClickListener(new PrepareLessonSourceAdapter.SourceOnItemClickListener() {
            @Override
            public void onClick(View v, final PreparelessonAudioInfoModel model) {
                PrepareLessonSourceActivity.this.tip("取消", "确定", "是否确定删除该素材", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        // Only label 1 starts the delete; any other label closes the dialog
                        // without action.
                        switch (label) {
                            case 1:
                                helper.delete(model);
                                break;
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
            }
        });

        RIGHTBORDER = ViewUtil.getScreenWidth();
        //初始化
        binding.ivAdd.setX(RIGHTBORDER);

        binding.lvSource.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, final int dy) {

                // The first callback only measures row 0, which is the adapter's header row, and
                // returns, so that event's dy never reaches totalY.
                if (topChildHeight == -1) {
                    //获取第一个视图的高度
                    topChildHeight = recyclerView.getChildAt(0).getHeight();
                    return;
                }

                Log.i("tag", "onScrolled: " + binding.ivAdd.getX());
                // dy is positive when scrolling toward the end of the list and negative toward the
                // top.
                totalY = totalY + dy;

                //第一个视图仍在屏幕中，向下滑动时 button 由左边 -> 右边
                if (totalY < topChildHeight) {
                    //执行button从左到右动画
                    if (dy < 0) {
                        // Still within the header and scrolling up, so the button slides out to
                        // the right. Example: with topChildHeight 300, totalY 250 and dy -20, it
                        // moves from LEFTBORDER to RIGHTBORDER over 800 ms.
                        if (!isAnimStart && binding.ivAdd.getX() != RIGHTBORDER) {
                            isAnimStart = true;
                            final ObjectAnimator oa = ObjectAnimator.ofFloat(binding.ivAdd, "x", LEFTBORDER, RIGHTBORDER).setDuration(800);
                            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    // If the user scrolls past the header again mid-slide, the
                                    // animation stops where it is. cancel also fires
                                    // onAnimationEnd, which clears isAnimStart again.
                                    if (totalY > topChildHeight) {
                                        isAnimStart = false;
                                        oa.cancel();
                                    }
                                }
                            });
                            oa.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    isAnimStart = false;
                                }
                            });
                            oa.start();
                        }
                    }
                } else {
                    //执行button从右到左动画
                    //dy 有方向
                    if (dy > 0) {
                        // Past the header and scrolling down, so the button slides in from the
                        // right edge to LEFTBORDER, unless it is already there.
                        if (!isAnimStart && binding.ivAdd.getX() != LEFTBORDER) {
                            isAnimStart = true;
                            final ObjectAnimator oa = ObjectAnimator.ofFloat(binding.ivAdd, "x", RIGHTBORDER, LEFTBORDER).setDuration(800);
                            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    float animatedValue = (float) valueAnimator.getAnimatedValue();
                                    Log.i("tag", "onAnimationUpdate2: " + animatedValue);
                                    // If the user scrolls back above the header mid-slide, this
                                    // animation is cancelled the same way.
                                    if (totalY < topChildHeight) {
                                        isAnimStart = false;
                                        oa.cancel();
                                    }
                                }
                            });
                            oa.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    isAnimStart = false;
                                }
                            });
                            oa.start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Activity恢复的时候刷新素材信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row, header included, from the list the adapter holds.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 窗口获得焦点后按钮宽度才可用，此时计算左边界
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //往左移动的边界
            LEFTBORDER = (int) (ViewUtil.getScreenWidth() - binding.ivAdd.getWidth() - getResources().getDimension(R.dimen.x20));
        }
    }

    @Override
    public String showTitle() {
        return "课堂素材";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // The header back and the hardware back key both finish with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        // Opens the search screen, the same target as the header row's add button.
        startActivity(new Intent(this, PrepareLessonSourceSearchActivity.class));
    }

    /**
     * Called after the helper reports a successful delete; it removes the model from the adapter's
     * list and redraws all rows.
     */
    @Override
    public void deleteSuccess(PreparelessonAudioInfoModel model) {

        mAdapter.getDatas().remove(model);
        audioInfos.remove(model);
        mAdapter.notifyDataSetChanged();
        GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here so the result is RESULT_OK, as with the header back button;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
