/*
 * Screen that lets the user pick one app from a list and returns that choice to the caller.
 * onCreate binds the layout and asks PrepareLessonAppListHelper for the list. The helper delivers
 * an adapter through show, and a row click sets the result and closes the screen.
 */
package com.zenritec.preparelesson.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityPreparelessonapplistBinding;
import com.zenritec.chatui.model.PreparelessonAppList;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.EmptyDecoratedAdapter;
import com.zenritec.preparelesson.main.logical.IPrepareLessonAppListHelper;
import com.zenritec.preparelesson.main.logical.PrepareLessonAppListHelper;

/**
 * Class App list view implement
 */
public class PrepareLessonAppListActivity extends IPrepareLessonAppListActivity implements IHeaderLayout{

    private ActivityPreparelessonapplistBinding binding;
    /**
     * Built during field initialization with this activity as its view.
     */
    private IPrepareLessonAppListHelper helper = new PrepareLessonAppListHelper(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInSuperFunctionList4Aborted(helper);
        binding = DataBindingUtil.setContentView(PrepareLessonAppListActivity.this,R.layout.activity_preparelessonapplist);
        binding.setIheader(PrepareLessonAppListActivity.this);
        // Runs last, once binding exists, because show dereferences binding.rvAppList.
        helper.get();
    }

    @Override
    public void show(RecyclerView.Adapter adapter) {

        binding.rvAppList.setLayoutManager(new LinearLayoutManager(PrepareLessonAppListActivity.this,RecyclerView.VERTICAL,false));
        // The adapter must be an EmptyDecoratedAdapter wrapping a PrepareLessonAppListAdapter, or
        // the casts below throw ClassCastException.
        binding.rvAppList.setAdapter(adapter);
        ((PrepareLessonAppListAdapter)(((EmptyDecoratedAdapter)adapter).getAdapter()))
                .setOnAppListItemClickListener(new PrepareLessonAppListAdapter.OnAppListItemClickListener() {
                    @Override
                    public void onClick(View v, PreparelessonAppList item) {

                        // Returns the launching intent with the extras appName and code as a
                        // RESULT_OK result. finish then closes the screen so the caller receives
                        // it.
                        setResult(Activity.RESULT_OK,getIntent().putExtra("appName",item.name).putExtra("code",item.code));
                        finish();
                    }
                });
    }


    @Override
    public String showTitle() {
        return "打开APP" ;
    }

    @Override
    public void OnHeaderBackClick(View view) {
        finish();
    }

}
