/*
 * Base for fragments that overlay loading, empty and failure pages on their own layout and hand
 * data loading to an IPresenter. Once the subclass view exists, onViewCreated inflates the three
 * pages and adds them to the root container, and displayLoadingPage and showContent toggle their
 * visibility. The presenter, supplied through setPresenter, is relaunched from the failure page's
 * retry button and cancelled when the fragment is destroyed or when a dialog using keyListener
 * gets a Back press. isActive is true only between onViewCreated and onDestroyView, and the
 * fragment's visibility is saved and restored across recreation.
 */
package com.zenritec.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.R;
import com.velnoro.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements IView {

    protected IPresenter mPresenter;
    private View loadingPage;
    private View emptyPage;
    private View failPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, reapplies the shown or hidden state written by onSaveInstanceState under
        // the isVisible key; a missing key reads as false and hides the fragment.
        if (savedInstanceState != null) {
            boolean isVisible = savedInstanceState.getBoolean("isVisible");
            if (isVisible) {
                getFragmentManager().beginTransaction().show(this).commit();
            } else {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        isActive=true;
        // Requires a subclass onCreateView that returned a view; the root must be a RelativeLayout
        // or FrameLayout so the pages can be stacked over it at full size.
        if(getView()==null){
            throw new IllegalStateException("you have to override the method named onCreateView and return a view which is instance of either RelativeLayout or FrameLayout");
        }
        ViewGroup rootView = (ViewGroup) getView();
        if (!(rootView instanceof RelativeLayout) && !(rootView instanceof FrameLayout)) {
            throw new IllegalStateException("you have to render a view which is instance of either RelativeLayout or FrameLayout");
        }
        LoadingView loadingView = new LoadingView(getActivity());
        loadingPage = renderLoadingPage();
        emptyPage = renderEmptyPage();
        failPage = renderFailPage();
        // Added after the subclass's children, and later children draw on top, so the fail page
        // covers the empty page, which covers the loading page, which covers the content.
        loadContainerWithRenderedLoadingPage(rootView);
        loadContainerWithRenderedEmptyPage(rootView);
        loadContainerWithRenderedFailPage(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActive=false;
    }

    /**
     * Records visibility before the superclass saves state so onCreate can restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isVisible", isVisible());
        super.onSaveInstanceState(outState);
    }

    private Map<String, Integer> startCondition = new HashMap<>();
    private Map<String, Integer> startTypeCoinsCost = new HashMap<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.cancel();
        }
    }

    /**
     * Public so subclasses can supply their own page; a null return leaves that page out of the
     * container.
     */
    public View renderLoadingPage() {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadingpage, null);
        return convertView;
    }

    public View renderEmptyPage() {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loademptypage, null);
        return convertView;
    }

    public View renderFailPage() {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_staple_loadfailpage, null);
        // Retry reruns the presenter's launch; without a presenter the click does nothing.
        convertView.findViewById(R.id.fail_load_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.launch();
                }
            }
        });
        return convertView;
    }

    private void loadContainerWithRenderedLoadingPage(ViewGroup contentView) {
        if (loadingPage != null) {
            ViewGroup.LayoutParams fps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.addView(loadingPage, fps);
        }
    }

    private void loadContainerWithRenderedEmptyPage(ViewGroup contentView) {
        if (emptyPage != null) {
            ViewGroup.LayoutParams fps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.addView(emptyPage, fps);
        }
    }

    private void loadContainerWithRenderedFailPage(ViewGroup contentView) {
        if (failPage != null) {
            ViewGroup.LayoutParams fps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.addView(failPage, fps);
        }
    }
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it tracks whether the page views
     * exist.
     */
    private boolean isActive=false;
    @Override
    public boolean isActive() {
        return isActive;
    }

    /**
     * Expects onViewCreated to have run, since the three page fields are null before it.
     */
    public void displayLoadingPage() {
        loadingPage.setVisibility(View.VISIBLE);
        emptyPage.setVisibility(View.GONE);
        failPage.setVisibility(View.GONE);
    }

    @Override
    public void displayFailPage(int errorType) {

    }

    public void displayFailIndicator(int errorType) {

    }


    /**
     * Hides all three overlays so only the subclass's own views remain visible.
     */
    public void showContent() {
        loadingPage.setVisibility(View.GONE);
        emptyPage.setVisibility(View.GONE);
        failPage.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes a Back press with no repeat count and cancels the presenter; returning true
            // stops the dialog's own Back handling, and any other key is left to the dialog.
            if (event.getRepeatCount() == 0 && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                if (mPresenter != null) {
                    mPresenter.cancel();
                }
                return true;
            } else {
                return false;    //默认返回 false
            }
        }
    };
}
