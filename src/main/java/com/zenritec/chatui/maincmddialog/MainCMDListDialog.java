/*
 * A dimmed-background dialog whose single RecyclerView switches between MainCmdAdapter, which
 * shows command groups, and CMDHelperAdapter, which shows a flattened help list. The constructor
 * decides teacher permission from the current user. setDatas then picks the command group for that
 * permission, and the mode button toggles a separate simple-mode group. setDatas must run before
 * show, help or mode, because the model list and the current commands start null. Showing dims the
 * owner window to 0.6 alpha, and dismissal restores it to 1.0.
 */
package com.zenritec.chatui.maincmddialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ViewMaincmdListModifyBinding;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MainCMDListDialog implements DataBindingOnClick {
    private Dialog mDialog;
    private ViewMaincmdListModifyBinding binding;
    private MainCmdAdapter mainCmdAdapter = new MainCmdAdapter();
    private CMDHelperAdapter cmdHelperAdapter = new CMDHelperAdapter();
    /**
     * Starts false; each mode click flips it and chooses which group code is searched.
     */
    private boolean isSimpleModel;
    private List<NewPrepareLessonTypeModel> newTypeModelList;
    /**
     * Stays on the previous selection when no group matches the searched code.
     */
    private List<NewPrepareLessonTypeModel.NewClassScriptType> curCommandList;
    /**
     * Static, so it is shared by every instance and overwritten by whichever dialog was
     * constructed last.
     */
    public static boolean isTeacherPermission;

    /**
     * The context must be an Activity, because it is cast and set as the owner whose window alpha
     * changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainCMDListDialog(Context context) {
        mDialog = new Dialog(context, R.style.style_tipdialog);
        mDialog.setOwnerActivity((Activity) context);
        // The dialog content size comes from the x720 and y1100 dimension resources.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.x720), context.getResources().getDimensionPixelOffset(R.dimen.y1100));
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_maincmd_list_modify, null, false);
        binding.rv.addItemDecoration(new DefaultItemDecoration());
        binding.setOnClickListener(this);
        mDialog.setContentView(binding.getRoot(), params);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores full opacity on every kind of dismissal, including cancel and
                // programmatic dismiss.
                ViewUtil.setWindowAlpha(mDialog.getOwnerActivity(), 1.0f);
            }
        });
        // Any positive teacher id counts as teacher permission; zero or negative does not.
        if(QuasaraApplication.user.teacher.id > 0){
            isTeacherPermission = true;//老师权限
        }else {
            isTeacherPermission = false;
        }
    }


    /**
     * Takes the first group whose code matches the permission: "2365" for teachers and "0"
     * otherwise. It shows that group's name on the mode button and its commands in the list.
     */
    public MainCMDListDialog setDatas(List<NewPrepareLessonTypeModel> newTypeModelList) {
        this.newTypeModelList = newTypeModelList;
        for (NewPrepareLessonTypeModel typeModel : newTypeModelList) {
            if (isTeacherPermission && typeModel.classScriptTypeGroupCode.equals("2365")) {
                binding.mode.setText(typeModel.classScriptTypeGroupName);
                curCommandList = typeModel.classScriptTypeList;
                break;
            }
            if (!isTeacherPermission && typeModel.classScriptTypeGroupCode.equals("0")){
                binding.mode.setText(typeModel.classScriptTypeGroupName);
                curCommandList = typeModel.classScriptTypeList;
                break;
            }
        }
        // If no group matched, the adapter gets whatever curCommandList already held, which is
        // null on first use, and then shows no rows.
        binding.rv.setAdapter(mainCmdAdapter.setDatas(curCommandList));
        return this;
    }

    /**
     * Rebinds the adapter so it carries the item listener. switchView("nomal") then reattaches it
     * and makes the help button visible.
     */
    public MainCMDListDialog setDatasAndListener(List<NewPrepareLessonTypeModel> newTypeModelList, DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type> listener) {
        setDatas(newTypeModelList);
        binding.rv.setAdapter(mainCmdAdapter.setDatas(curCommandList).setTypeOnClickListener(listener));
        switchView("nomal");
        return this;
    }

    public void show() {
        // Reopening the dialog while the help list is showing returns it to the command groups.
        if (binding.rv.getAdapter() instanceof CMDHelperAdapter) {
            switchView("nomal");
        }
        mDialog.show();
        ViewUtil.setWindowAlpha(mDialog.getOwnerActivity(), 0.6f);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void bindingOnClick(View view) {
        switch (view.getId()) {
            // From the help list, cancel goes back to the command groups; only a second press
            // dismisses.
            case R.id.cancel:
                if (binding.rv.getAdapter() instanceof CMDHelperAdapter) {
                    switchView("nomal");
                } else {
                    mDialog.dismiss();
                }
                break;
            case R.id.help:
                switchView("help");
                break;
            case R.id.mode:
                // With simple mode on, only code "1234" is accepted. Turning it off goes back to
                // the permission rule used in setDatas.
                isSimpleModel = !isSimpleModel;
                for (NewPrepareLessonTypeModel typeModel : newTypeModelList) {
                    if (isSimpleModel && typeModel.classScriptTypeGroupCode.equals("1234")) {
                        binding.mode.setText(typeModel.classScriptTypeGroupName);
                        curCommandList = typeModel.classScriptTypeList;
                        break;
                    }
                    // In simple mode, non-"1234" groups skip the permission checks, so no
                    // permission group can be picked.
                    if (isSimpleModel) continue;

                    if (isTeacherPermission && typeModel.classScriptTypeGroupCode.equals("2365")) {
                        binding.mode.setText(typeModel.classScriptTypeGroupName);
                        curCommandList = typeModel.classScriptTypeList;
                        break;
                    }
                    if (!isTeacherPermission && typeModel.classScriptTypeGroupCode.equals("0")){
                        binding.mode.setText(typeModel.classScriptTypeGroupName);
                        curCommandList = typeModel.classScriptTypeList;
                        break;
                    }
                }
                // If the help list is showing, the main adapter updates in the background and
                // appears when the view switches back.
                mainCmdAdapter.setDatas(curCommandList).notifyDataSetChanged();
                break;
        }
    }

    /**
     * Any type other than "nomal" or "help" leaves the view unchanged.
     */
    private void switchView(String type) {
        switch (type) {
            case "nomal":
                binding.rv.setAdapter(mainCmdAdapter);
                binding.help.setVisibility(View.VISIBLE);
                break;
            case "help":
                List<NewPrepareLessonTypeModel.Type> list = new ArrayList<>();
                // Flattens the current groups in order, e.g. groups holding 3 and 2 types give 5
                // help rows.
                for (NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType : curCommandList) {
                    list.addAll(newClassScriptType.typeList);
                }
                binding.rv.setAdapter(cmdHelperAdapter.setDatas(list));
                // The help button is hidden while help is showing; cancel is the way back.
                binding.help.setVisibility(View.GONE);
                break;
        }
    }
}
