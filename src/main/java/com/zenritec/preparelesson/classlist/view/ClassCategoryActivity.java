/*
 * Lets the user pick a class category and returns the choice to the caller. onCreate binds the
 * layout, sets this activity as the header provider, and asks ClassCategoryHelper to fetch
 * categories. The helper calls show with an adapter, and show hooks item clicks so that the
 * activity finishes with the chosen category's name and id as result extras.
 */
package com.zenritec.preparelesson.classlist.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassCategory;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityClassCategoryBinding;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.preparelesson.classlist.logical.ClassCategoryHelper;
import com.zenritec.preparelesson.classlist.logical.IClassCategoryHelper;

public class ClassCategoryActivity extends DataBindingActivity implements IHeaderLayout, IClassCategoryView {
    private ActivityClassCategoryBinding binding;
    /**
     * Built when the field is initialised, with this activity passed as the view that the helper
     * reports back to.
     */
    private IClassCategoryHelper mHelper = new ClassCategoryHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_class_category);
        binding.setIheader(this);
        mHelper.getCategory();
    }

    @Override
    public String showTitle() {
        return "科目";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void show(RecyclerView.Adapter adapter) {
        binding.rvCategory.setAdapter(adapter);
        ((ClassCategoryAdapter) adapter).onItemClickListener = new ClassCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, ClassCategory c) {
                // Reuses the launching intent as the result data, adding the category name under
                // "name" and its id under "id".
                setResult(RESULT_OK, getIntent().putExtra("name", c.name).putExtra("id", c.id));
                finish();
            }
        };
    }
}
