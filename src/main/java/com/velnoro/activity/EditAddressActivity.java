/*
 * Adds, edits or deletes a shipping address; the mode string from the intent decides which. In
 * edit mode the fields are filled from the AddressModel extra and a delete button appears. The
 * area is chosen in a bottom popup of three linked wheels. Each wheel change goes to the
 * presenter, which sends back new adapters through showLinkageLevelData, and the confirm button
 * copies the presenter's area text into the view. Saving reads the form, checks the required
 * fields and passes the default flag from the selector view to the presenter.
 */
package com.velnoro.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.model.AddressModel;
import com.velnoro.presenter.EditAddressPresenter;
import com.velnoro.presenterinterface.IEditAddressPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.LinkageView;
import com.velnoro.view.SelectorView;
import com.velnoro.viewinterface.IEditAddressView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class EditAddressActivity extends BaseActivity implements IEditAddressView, View.OnClickListener, LinkageView.onValueChangedListener {
    private IEditAddressPresenter mPresenter;
    private TextView TV_choiceArea;
    private EditText EDT_receiver;
    private EditText EDT_mobile;
    private EditText EDT_address;
    private PopupWindow POP_selectArea;
    private LinkageView Linkage;

    /**
     * One of ADDRESS_MODE_ADD, ADDRESS_MODE_MOD or ADDRESS_MODE_ADDINORDER. It is compared without
     * a null check, so the intent must carry it.
     */
    private String mode;
    private String receiver;
    private String moblie;
    /**
     * Starts empty and holds the stored area in edit mode. It is replaced only when the presenter
     * reports a non-empty selection, so saving without using the picker keeps the old area.
     */
    private String area = "";
    private String address;
    private SelectorView mSelectorView;
    private int isDefault;
    private boolean mDefaultApplied;
    /**
     * Server id of the address being edited; it stays 0 in the add modes.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_editaddress);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.btn_tool_title).setOnClickListener(this);
        TV_choiceArea = (TextView) findViewById(R.id.TV_choiceArea);
        EDT_receiver = (EditText) findViewById(R.id.EDT_receiver);
        EDT_mobile = (EditText) findViewById(R.id.EDT_mobile);
        EDT_address = (EditText) findViewById(R.id.EDT_address);
        mSelectorView = (SelectorView) findViewById(R.id.selectorView);

        TV_choiceArea.setOnClickListener(this);

        mode = getIntent().getStringExtra("EXTRA_MODE");
        configToolsView("保存", this);
        if (mode.equals("ADDRESS_MODE_ADD")) {
            configSideBar("添加新地址", getIntent().getStringExtra("EXTRA_PREVIOUS"));
        } else if (mode.equals("ADDRESS_MODE_MOD")) {
            configSideBar("编辑地址", getIntent().getStringExtra("EXTRA_PREVIOUS"));
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_delete).setOnClickListener(this);
            // The same EXTRA model is read again in onWindowFocusChanged for its status.
            AddressModel model = (AddressModel) getIntent().getSerializableExtra("EXTRA");
            id = model.getId();
            area = model.getArea();
            TV_choiceArea.setText(area);
            EDT_receiver.setText(model.getUserName());
            EDT_mobile.setText(model.getMobile());
            EDT_address.setText(model.getAddress());
        } else if (mode.equals("ADDRESS_MODE_ADDINORDER")) {
            configSideBar("添加新地址", getIntent().getStringExtra("EXTRA_PREVIOUS"));
        }
        mPresenter = new EditAddressPresenter(this);
    }

    /**
     * The default flag is applied only the first time the window gains focus. It can only switch
     * the selector on, never off.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mDefaultApplied && mode.equals("ADDRESS_MODE_MOD")) {
            mDefaultApplied = true;
            AddressModel model = (AddressModel) getIntent().getSerializableExtra("EXTRA");
            // isDefault is seeded from the stored status here, but the save path recomputes it
            // from the selector state.
            isDefault = model.getStatus();
            if (isDefault == C.ADDRESS_DEFAULT) {
                mSelectorView.setSelectorStatus(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the area text and the title button open the area picker.
            case R.id.TV_choiceArea:
            case R.id.btn_tool_title:
                selectArea();
                break;
            case R.id.TV_confirm:
                // Confirm copies the presenter's current area text into the view and closes the
                // popup. The area field itself is updated only at save.
                TV_choiceArea.setText(mPresenter.getAreaInfo());
                if (POP_selectArea != null && POP_selectArea.isShowing()) {
                    POP_selectArea.dismiss();
                }
                break;
            case R.id.tools_view:
                receiver = EDT_receiver.getText().toString();
                moblie = EDT_mobile.getText().toString();
                address = EDT_address.getText().toString();
                String t_area = mPresenter.getAreaInfo();
                if (!TextUtils.isEmpty(t_area)) {
                    area = t_area;
                }
                // Receiver, mobile and address must all be non-empty; otherwise a tip shows and
                // nothing is saved.
                if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(moblie) || TextUtils.isEmpty(address)) {
                    showTip("你有个人信息忘了填", null);
                } else {
                    // Only the selector state decides the default flag sent to the presenter.
                    if (mSelectorView.isSelectorOn()) {
                        isDefault = C.ADDRESS_DEFAULT;
                    } else {
                        isDefault = C.ADDRESS_NOMAL;
                    }
                    if (mode.equals("ADDRESS_MODE_ADD")) {
                        mPresenter.saveNewAddress(receiver, moblie, area, address, isDefault);
                    } else if (mode.equals("ADDRESS_MODE_MOD")) {
                        mPresenter.modifyAddress(id + "", receiver, moblie, area, address, isDefault);
                    } else if (mode.equals("ADDRESS_MODE_ADDINORDER")) {
                        mPresenter.saveNewAddress(receiver, moblie, area, address, isDefault);
                        // In the in-order mode the save call is followed at once by result code 1
                        // and finish, without waiting for any presenter callback.
                        setResult(1, getIntent());
                        finish();
                    }
                }
                break;
            case R.id.btn_delete:
                // Delete uses the id taken from the edit extra; the button is only shown in edit
                // mode.
                mPresenter.deleteAddress(id);
                break;
        }
    }

    private void selectArea() {
        // The popup and its wheels are built once and reused, so initAreaData runs only on this
        // first build. Linkage is assigned before initAreaData so that any showLinkageLevelData
        // callback has a view to fill.
        if (POP_selectArea == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.fs_pop_select_area, null);
            contentView.findViewById(R.id.TV_confirm).setOnClickListener(this);
            Linkage = (LinkageView) contentView.findViewById(R.id.linkageView);
            Linkage.setOnValueChangedListener(this);
            mPresenter.initAreaData();
            // Full width and one third of the screen height. For example, a 1920 px tall screen
            // gives 640 px.
            POP_selectArea = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight() / 3);
            POP_selectArea.setBackgroundDrawable(new ColorDrawable());
            POP_selectArea.setFocusable(true);
            POP_selectArea.setOutsideTouchable(true);
            POP_selectArea.setOnDismissListener(new DefaultOnDismissListener(this));
        }
        POP_selectArea.showAtLocation(EDT_address, Gravity.BOTTOM, 0, 0);
        ViewUtil.setWindowAlpha(this, 0.7f);
    }

    @Override
    public void onChanged(int level, WheelView wheel, int oldValue, int newValue) {
        // Changing a higher level reloads the levels below it and resets them to their first item.
        // Province resets city and district, city resets district, and district only records the
        // value.
        switch (level) {
            case 0:
                mPresenter.updataProvinceData(wheel.getCurrentItem());
                Linkage.getLevelView(1).setCurrentItem(0);
                Linkage.getLevelView(2).setCurrentItem(0);
                break;
            case 1:
                mPresenter.updataCityData(wheel.getCurrentItem());
                Linkage.getLevelView(2).setCurrentItem(0);
                break;
            case 2:
                mPresenter.updataDistrictValue(wheel.getCurrentItem());
                break;
        }
    }

    @Override
    public void showLinkageLevelData(int level, WheelViewAdapter adapter) {
        // level picks the wheel: 0 province, 1 city, 2 district, the same numbering as onChanged.
        WheelView wheelView = Linkage.getLevelView(level);
        wheelView.setViewAdapter(adapter);
    }
}
