/*
 * Runs a keyword search screen whose state lives in a view model: submitting text calls search(),
 * and the keyword observer then fills the input, records the keyword in the history table and
 * swaps the fragment container to a results fragment wired to a presenter, or to the history
 * fragment when the keyword is empty. It also shows the batch-push to-do count capped at 99, kept
 * current through a listener registered in onCreate and removed in onDestroy, and adds an animated
 * view running from a posted point toward the batch-push icon whenever the view model posts a
 * location.
 */
package com.velnoro.search.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.GoodsView;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.zenritec.mvp.BaseActivity;
import com.velnoro.search.SearchComprehensiveVolumeViewModel;
import com.velnoro.search.SearchKeywordModel;
import com.velnoro.search.SearchVolumeRecordDBHelper;
import com.velnoro.search.SearchVolumeRecordFragment;
import com.velnoro.search.presenter.SearchVolumePresenter;
import com.velnoro.search.segments.VolumeFragment;

public class SearchComprehensiveVolumeActivity extends BaseActivity implements BatchPushManager.OnToDoCountChangeListener{
    private EditText et_inputNav;
    private TextView tv_count;
    private SearchComprehensiveVolumeViewModel searchComprehensiveVolumeViewModel;
    private TextWatcher textWatcher;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_comprehensive_volume);
        Intent intent = getIntent();
        // Either extra may be null; isbn is captured by the observer below and passed to every
        // results fragment and presenter.
        final String isbn = intent.getStringExtra("isbn");
        final String name = intent.getStringExtra("bookName");
        searchComprehensiveVolumeViewModel = ViewModelProviders.of(this).get(SearchComprehensiveVolumeViewModel.class);
        // Starts a search with the bookName extra, or an empty keyword that shows the history, on
        // a fresh start or when the retained view model has no keyword yet; after recreation with
        // a keyword set, the observer replays it instead.
        if(savedInstanceState == null || searchComprehensiveVolumeViewModel.getKeyword().getValue() == null){
            searchComprehensiveVolumeViewModel.search(!TextUtils.isEmpty(name)?name:"");
        }
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel_tv view acts as a search button: empty input shows a failure toast
                // instead of searching, and the keyboard is hidden in both cases.
                String keyword=et_inputNav.getText().toString();
                if(!TextUtils.isEmpty(keyword)){
                    searchComprehensiveVolumeViewModel.search(keyword);
                }else{
                    GlobalToast.showFailureToast(SearchComprehensiveVolumeActivity.this,"请输入搜索关键字");
                }
                KeyBoardUtil.hideKeyboard(et_inputNav);
            }
        });
          findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_inputNav = (EditText) findViewById(R.id.et_input_nav);
        // Prefilled before the text watcher is attached, so this setText does not trigger the
        // empty-text search below.
        et_inputNav.setText(!TextUtils.isEmpty(name)?name:"");
        et_inputNav.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_inputNav.getText().toString();
                    if(!TextUtils.isEmpty(keyword)){
                        searchComprehensiveVolumeViewModel.search(keyword);
                    }else{
                        GlobalToast.showFailureToast(SearchComprehensiveVolumeActivity.this,"请输入搜索关键字");
                    }
                    KeyBoardUtil.hideKeyboard(et_inputNav);
                    // Returning true consumes only the search action; other editor actions fall
                    // through to default handling.
                    return true;
                }
                return false;
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets the keyword to empty, which the observer turns into
                // the history fragment.
                if(s.length() ==0){
                    searchComprehensiveVolumeViewModel.search("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_inputNav.addTextChangedListener(textWatcher);
        tv_count = (TextView) findViewById(R.id.tv_count);
        int count = BatchPushManager.getInstance().getToDoCount();
        // Caps the badge at 99, e.g. 150 shows 99 and 42 shows 42.
        count = count>99?99:count;
        tv_count.setText(String.valueOf(count));
        searchComprehensiveVolumeViewModel.getKeyword().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A non-empty keyword is saved with the current time, so repeating a search moves
                // it to the top of the history; each search builds a fresh results fragment and
                // presenter and replaces whatever the container held.
                if(!TextUtils.isEmpty(s)){
                    et_inputNav.setText(s);
                    SearchKeywordModel searchKeywordModel = new SearchKeywordModel(s,System.currentTimeMillis());
                    SearchVolumeRecordDBHelper.getInstance().insert(searchKeywordModel);
                    VolumeFragment fragment = VolumeFragment.newInstance(isbn,s);
                    new SearchVolumePresenter(fragment,isbn,s);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.activity_search_volume_fragment_container,fragment,VolumeFragment.TAG);
                    transaction.commit();
                }else{
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.activity_search_volume_fragment_container,new SearchVolumeRecordFragment(),SearchVolumeRecordFragment.Companion.getTAG());
                    transaction.commit();
                }
            }
        });
        final ViewGroup rootContainer = (ViewGroup) findViewById(R.id.root_view);
        final View batchPushNav = findViewById(R.id.notepad_nav);
        batchPushNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the batch-push screen only when a user is set on the application;
                // otherwise shows a failure toast.
                if(QuasaraApplication.user==null){
                    GlobalToast.showFailureToast(SearchComprehensiveVolumeActivity.this,"当前帐号异常,请重新登录");
                }else{
                    Intent intent = new Intent(SearchComprehensiveVolumeActivity.this,BatchPushActivity.class);
                    startActivity(intent);
                }
            }
        });
        searchComprehensiveVolumeViewModel.getAddVolumeAction().observe(this, new Observer<int[]>() {
            @Override
            public void onChanged(@Nullable int[] location) {
                // The end point is the icon's horizontal centre and its top edge raised by half
                // its height; e.g. an icon at (300, 1000) sized 80x60 gives (340, 970).
                if (location != null) {
                    int[] notepadPoint = new int[2];
                    batchPushNav.getLocationInWindow(notepadPoint);
                    GoodsView goodsView = new GoodsView(SearchComprehensiveVolumeActivity.this);
                    goodsView.setCircleStartPoint(location[0],location[1]);
                    goodsView.setCircleEndPoint(notepadPoint[0]+batchPushNav.getMeasuredWidth()/2, notepadPoint[1]-batchPushNav.getMeasuredHeight()/2);
                    rootContainer.addView(goodsView);
                    goodsView.startAnimation();
                }
            }
        });
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the watcher and the count listener so the shared manager no longer holds this
        // activity after it is destroyed.
        et_inputNav.removeTextChangedListener(textWatcher);
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    @Override
    public void OnToDoCountChange(int count) {
        count = count>99?99:count;
        tv_count.setText(String.valueOf(count));
    }
}
