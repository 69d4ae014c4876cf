/*
 * Lets the user edit one string passed in under "data" and returns it under the same key on save.
 * The "type" extra picks the field's shape, and the "title" extra sets the heading, with a fixed
 * fallback when it is absent. The keyboard is opened after a delay each time the window gains
 * focus.
 */
package com.zenritec.preparelesson.classlist.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.EdittextActivityBinding;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.DataBindingOnClick;

public class EditTextActivity extends DataBindingActivity implements DataBindingOnClick {

    private EdittextActivityBinding binding;
    private String data = "";
    /**
     * 0 gives a single line of at most 30 ems at height y80; 1 gives height y250; any other value
     * keeps y80 with no line limit.
     */
    private int TYPE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.edittext_activity);
        binding.setOnClickListener(this);
        data = getIntent().getStringExtra("data");
        binding.edt.setText(data);
        if (data != null && !data.isEmpty()) {
            // Puts the cursor after the existing text; skipped for null or empty text, where there
            // is nothing to move past.
            binding.edt.setSelection(data.length());
        }
        TYPE = getIntent().getIntExtra("type", 0);

        int tempH = (int) (getResources().getDimension(R.dimen.y80));
        if (TYPE == 0) {
            binding.edt.setMaxLines(1);
            binding.edt.setMaxEms(30);
        } else if (TYPE == 1) {
            tempH = (int) (getResources().getDimension(R.dimen.y250));
        }

        String title = getIntent().getStringExtra("title");
        if (title == null || title.isEmpty()) {
            binding.tvCurtitle.setText("文本界面");
        } else {
            binding.tvCurtitle.setText(title);
        }
        // Set directly in onCreate, before the first layout pass, so no relayout request is
        // needed.
        binding.edt.getLayoutParams().height = tempH;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the keyboard reopens whenever the window regains focus.
        if (hasFocus) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.edt.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(binding.edt, 0);

                }
            }, 300);

        }
    }

    private void save() {
        data = binding.edt.getText().toString();
        // Reuses the launching intent so its other extras go back with the result.
        getIntent().putExtra("data", data);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_save) {
            save();
        }
    }
}
