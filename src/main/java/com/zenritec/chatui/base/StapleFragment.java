/*
 * A fragment base that shows one of four states in a single container: the loading page, the
 * failure page, the empty page, or the content the subclass builds. onCreateView builds all four
 * views once and keeps them. The display methods then clear ll_container and add the chosen view.
 * When mPresenter is null, every display call swaps the page. When mPresenter is set, pages are
 * swapped only on a first load, meaning isLoadTask() is true and hasLoaded() is false; later calls
 * show a toast or a LoadingView dialog instead. Nothing here assigns mPresenter.
 */
package com.zenritec.chatui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.presenterinterface.IBasePresenter;
import com.velnoro.view.LoadingView;
import com.velnoro.viewinterface.StapleInterface;

/**
 *
 说明 ：   控制主体内容加载页面，加载中、无数据、加载失败等页面
 * fragment的基类
 */
public abstract class StapleFragment extends Fragment implements StapleInterface,DialogInterface.OnDismissListener {
    /**
     * Null is a valid state: the display methods then swap pages unconditionally, and onStart
     * skips start().
     */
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
    private View contentView;
    /**
     * Created in onCreateView. setOnKeyListener, loadingNoCancel and endLoading all dereference
     * it, so they need onCreateView to have run first.
     */
    protected LoadingView mLoadingView;
    /**
     * The one slot every display method clears and refills, so at most one page or the content
     * view is attached at a time.
     */
    private LinearLayout ll_container;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple, container, false);
        TipDialogFactory.createSimpleDialog(getActivity());
        TipDialogFactory.createExtraDialog(getActivity());
        mLoadingView=new LoadingView(getActivity());
        // Must be looked up before the create*Page calls, because each of those inflates with
        // ll_container as the parent for layout params.
        ll_container = view.findViewById(R.id.ll_container);
        //加载页面
        createLoadingPage();
        //加载失败页面
        createLoadFailPage();
        //无数据页面
        createLoadEmptyPage();
        //被包裹的内容
        contentView = createContentView();
        // contentView is built here but not attached; it appears only when showContent adds it.
        return view;
    }


    /**
     * Called once per onCreateView, and the same view is re-added on each showContent; a null
     * return would make addView throw.
     */
    public abstract View createContentView();
    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
        mLoadingView.setonKeyDownListener(onKeyListener);
    }

    /**
     * 无数据
     */
    @Override
    public void displayLoadEmptyPage(String msg) {
        // 首次加载时显示空白页面和文字，否则只弹出提示
        if (null!=mPresenter){
            // Example: isLoadTask true and hasLoaded false shows the empty page with msg. Once
            // hasLoaded is true, only a failure toast appears and the current view stays.
            if (mPresenter.isLoadTask()&&!mPresenter.hasLoaded()){
                ll_container.removeAllViews();
                // The empty page fills the container in both directions.
                ll_container.addView(loadEmptyPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // If txt_emptyPage is missing, setText throws on null; the exception is printed
                // and the empty page stays attached without the text.
                try {
                    TextView textView=loadEmptyPage.findViewById(R.id.txt_emptyPage);
                    textView.setText(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext,msg, Toast.LENGTH_SHORT);
            }
        }else {
            // Without a presenter, msg is ignored and the page keeps whatever text it last had.
            ll_container.removeAllViews();
            ll_container.addView(loadEmptyPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
    @Override
    public void displayLoadEmptyPage() {
        // 首次加载时显示空白页面，否则只弹出提示
        if (null!=mPresenter){
            if (mPresenter.isLoadTask()&&!mPresenter.hasLoaded()){
                ll_container.removeAllViews();
                ll_container.addView(loadEmptyPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"没找到相关信息", Toast.LENGTH_SHORT);
            }
        }else {
            ll_container.removeAllViews();
            ll_container.addView(loadEmptyPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 加载页面
     */
    private void createLoadingPage() {
        // The same instance is reused. removeAllViews runs before each addView, so re-adding never
        // finds it still attached to ll_container.
        loadingPage = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadingpage, ll_container, false);
    }

    /**
     * 加载失败页面
     */
    public void createLoadFailPage() {
        loadFailPage = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadfailpage, ll_container, false);
        // Retry resets hasLoaded before start(), so the presenter's next display calls count as a
        // first load and can swap pages again.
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
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, including returns from the background, so the presenter restarts
        // each time.
        if (null!=mPresenter){
            mPresenter.start();
        }
    }

    /**
     * 无数据页面
     */
    public void createLoadEmptyPage() {
        loadEmptyPage = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loademptypage, ll_container, false);
    }
    /**
     * 更改界面为主要内容
     */
    @Override
    public void showContent() {
        if (null!=mPresenter){
            // After the first load this does nothing; there is no fallback branch, so the
            // container keeps whatever it shows.
            if (mPresenter.isLoadTask()&&!mPresenter.hasLoaded()){
                ll_container.removeAllViews();
                ll_container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }else {
            ll_container.removeAllViews();
            ll_container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 更改界面为加载页面
     */
    @Override
    public void displayLoadingIndicator() {
        // Without a presenter the loading page always shows. After the first load, a non-cancelable
        // LoadingView dialog shows instead of the full loading page.
        if (null==mPresenter||(mPresenter.isLoadTask()&&!mPresenter.hasLoaded())){
            ll_container.removeAllViews();
            ll_container.addView(loadingPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }else {
            // The dialog is posted through runOnUiThread; the page-swapping branch touches views
            // directly on the calling thread.
            getActivity().runOnUiThread(new Runnable() {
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
        // Same first-load rule as the loading page. The toast below runs in every case, even when
        // the failure page is also shown.
        if (null==mPresenter||(mPresenter.isLoadTask()&&!mPresenter.hasLoaded())){
            ll_container.removeAllViews();
            ll_container.addView(loadFailPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        GlobalToast.showFailureToast(QuasaraApplication.applicationContext,failReason, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void loadingNoCancel() {
        mLoadingView.loadingNoCancel();
    }
    @Override
    public void endLoading() {
        // Only the dialog is dismissed; a full loading page in ll_container stays until another
        // display method replaces it.
        mLoadingView.endloading();
    }

}
