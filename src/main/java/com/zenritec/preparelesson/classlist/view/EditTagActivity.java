/*
 * Edits a list of labels passed in as a serializable extra and returns the edited list as the
 * activity result. Labels are added by pressing Enter in the text field, or by saving with text
 * still in it. They are shown as chips in a single-select float layout and removed by tapping a
 * chip and then the popup under it. Every change to tagList is followed by refreshing the layout
 * from getLabelNames. The soft keyboard is raised after short delays so the window and field are
 * ready to receive it.
 */
package com.zenritec.preparelesson.classlist.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.EdittagsActivityBinding;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.velnoro.view.FloatLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditTagActivity extends DataBindingActivity implements DataBindingOnClick {

    /**
     * Backs the chips; float layout positions are indexes into this list, so the layout must be
     * refreshed after every change.
     */
    private List<ClassListModel.Label> tagList;
    private EdittagsActivityBinding binding;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.edittags_activity);
        binding.tvCurtitle.setText("标签");
        binding.setOnClickListener(this);

        List<ClassListModel.Label> tempDatas = (List<ClassListModel.Label>) getIntent().getSerializableExtra("data");
        tagList = tempDatas;
        // Null or empty input starts a fresh list and leaves the chip layout's visibility
        // unchanged.
        if (tagList == null || tagList.isEmpty()) {
            tagList = new ArrayList<>(5);
        } else {
            binding.floatlayout.setVisibility(View.VISIBLE);
            binding.floatlayout.setDisplayData(getLabelNames());
        }

        binding.edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter adds a label, so the matching key-up does not add a
                // second one.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        tagList.add(new ClassListModel.Label(binding.edt.getText().toString()));
                        binding.floatlayout.setVisibility(View.VISIBLE);
                        binding.floatlayout.setDisplayData(getLabelNames());
                        binding.edt.setText("");
                        // The keyboard is requested again after 200 ms so the next label can be
                        // typed right away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(binding.edt, 0);

                            }
                        }, 200);

                        return true;
                    }
                }
                // Returning false lets every other key reach the EditText normally.
                return false;
            }
        });

        binding.floatlayout.setMode(FloatLayout.Mode.Single);
        binding.floatlayout.setOnFilterClickListener2(new FloatLayout.onFilterClickListener2() {
            @Override
            public void onResult(View v, int position, String content) {
                showPop(v, position);
            }
        });
    }


    /**
     * Builds the delete popup once and reuses it. Its click listener is replaced on every call so
     * it removes the index of the chip just tapped; for example, tapping the third chip removes
     * tagList index 2.
     */
    private void showPop(View token, int inx) {
        if (mPopupWindow == null) {
            View view = View.inflate(this, R.layout.pop_tag_delete, null);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // A background drawable is set so that touches outside the popup can dismiss it on
            // older platform versions.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        mPopupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagList.remove(inx);
                // The selection is cleared before refreshing so that no chip stays marked after
                // the list shifts.
                binding.floatlayout.cleanSelectTag();
                if (tagList.isEmpty()) {
                    binding.floatlayout.setVisibility(View.GONE);
                } else {
                    binding.floatlayout.setDisplayData(getLabelNames());
                }
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAsDropDown(token, 0, 0, Gravity.BOTTOM);
    }

    /**
     * Makes the delayed keyboard request run only the first time the window gains focus, not on
     * every return to it.
     */
    private boolean isShowKeyBoard = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isShowKeyBoard) {
            isShowKeyBoard = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(binding.edt, 0);

                }
            }, 300);

        }
    }

    /**
     * Maps labels to their names in list order; returns an empty list when tagList is null or
     * empty.
     */
    private List<String> getLabelNames() {
        List<String> result = new ArrayList<>();
        if (tagList != null && !tagList.isEmpty()) {
            for (ClassListModel.Label item : tagList) {
                result.add(item.labelName);
            }
        }
        return result;
    }

    @Override
    public void bindingOnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // Finishes without setting a result, so the caller receives the default cancelled
            // result.
            finish();
        } else if (id == R.id.btn_save) {
            // Text still in the field is added as a final label, so saving without pressing Enter
            // keeps it.
            String text = binding.edt.getText().toString();
            if (!text.isEmpty()) {
                tagList.add(new ClassListModel.Label(text));
            }
            if (tagList.isEmpty()) {
                GlobalToast.showFailureToast(this, "请先编辑标签");
                return;
            } else {
                Bundle bundle = new Bundle();
                // Returns the list under the same "data" key it was read from, by adding it to the
                // launching intent.
                bundle.putSerializable("data", (Serializable) tagList);
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        }
    }
}
