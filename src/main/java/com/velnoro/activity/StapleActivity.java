package com.velnoro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.presenterinterface.IBasePresenter;
import com.velnoro.viewinterface.StapleInterface;

/**
 * 说明 ：控制主体内容加载页面，加载中、无数据、加载失败等页面，与 chatui.base.StapleFragment 相同
 * activity的基类；布局 fragment_staple：标题栏 sidebar(iv_back、tv_preTitle、tv_curTitle) + ll_container
 * 首次加载(没有 presenter，或 presenter 正在加载且未加载过)时切换整页，之后只弹提示
 */
public abstract class StapleActivity extends BaseActivity implements StapleInterface {

    public IBasePresenter mPresenter;
    /**
     * 无数据页面
     */
    public View loadEmptyPage;
    /**
     * 加载失败页面
     */
    public View loadFailPage;
    /**
     * 加载页面
     */
    private View loadingPage;
    /**
     * 被包裹的内容
     */
    protected View contentView;
    private LinearLayout ll_container;

    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_staple);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        loadingPage = LayoutInflater.from(this).inflate(R.layout.activity_staple_loadingpage, ll_container, false);
        //加载失败页面
        createLoadFailPage();
        //无数据页面
        createLoadEmptyPage();
        //被包裹的内容
        contentView = createContentView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mPresenter) {
            mPresenter.start();
        }
    }

    public void configSideBar(String title) {
        configSideBar(title, null);
    }

    public void hideSideBar() {
        findViewById(R.id.sidebar).setVisibility(View.GONE);
    }

    /**
     * 在标题栏(RelativeLayout)上加一个按钮
     */
    public void addNavTool(View view, RelativeLayout.LayoutParams layoutParams) {
        ((RelativeLayout) findViewById(R.id.sidebar)).addView(view, layoutParams);
    }

    /**
     * 加载失败页面，点击后重新加载
     */
    public void createLoadFailPage() {
        loadFailPage = LayoutInflater.from(this).inflate(R.layout.activity_staple_loadfailpage, ll_container, false);
        loadFailPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    mPresenter.setHasLoaded(false);
                    mPresenter.start();
                }
            }
        });
    }

    /**
     * 无数据页面
     */
    public void createLoadEmptyPage() {
        loadEmptyPage = LayoutInflater.from(this).inflate(R.layout.activity_staple_loademptypage, ll_container, false);
    }

    private boolean isFirstLoad() {
        return null == mPresenter || (mPresenter.isLoadTask() && !mPresenter.hasLoaded());
    }

    private void showPage(View page) {
        ll_container.removeAllViews();
        ll_container.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 更改界面为主要内容
     */
    @Override
    public void showContent() {
        if (isFirstLoad()) {
            showPage(contentView);
        }
    }

    /**
     * 更改界面为加载页面
     */
    @Override
    public void displayLoadingIndicator() {
        if (isFirstLoad()) {
            showPage(loadingPage);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingNoCancel();
                }
            });
        }
    }

    /**
     * 更改界面为加载失败页面
     */
    @Override
    public void displayLoadFailIndicator(String failReason) {
        if (isFirstLoad()) {
            showPage(loadFailPage);
        }
        GlobalToast.showFailureToast(this, failReason);
    }

    /**
     * 无数据：首次加载时显示空白页面和文字，否则只弹出提示
     */
    @Override
    public void displayLoadEmptyPage(String msg) {
        if (isFirstLoad()) {
            showPage(loadEmptyPage);
            TextView textView = loadEmptyPage.findViewById(R.id.txt_emptyPage);
            if (textView != null) {
                textView.setText(msg);
            }
        } else {
            GlobalToast.showFailureToast(this, msg);
        }
    }

    @Override
    public void displayLoadEmptyPage() {
        displayLoadEmptyPage("没找到相关信息");
    }

    @Override
    public void loadingNoCancle(String msg) {
        mLoadingView.loadingNoCancel(msg);
    }
}
