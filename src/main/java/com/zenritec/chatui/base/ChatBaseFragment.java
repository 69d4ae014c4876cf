package com.zenritec.chatui.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatBaseFragment extends com.velnoro.fragment.BaseFragment {

    private LoadingView mLoadingView;
    protected TipDialog mTipDialog;
    protected TipDialog mExtraDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialogs are created from the host activity, so the fragment must be attached by
        // onCreate.
        mTipDialog = TipDialogFactory.createSimpleDialog(getActivity());
        mExtraDialog = TipDialogFactory.createExtraDialog(getActivity());

    }

    /**
     * Same CMD message as BaseActivity.sendMessage, addressed to QuasaraApplication.boundmachine.
     */
    public void sendMessage(String CMD){
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = CMD;
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(QuasaraApplication.boundmachine);
        cmdMsg.setAttribute("sendtime", System.currentTimeMillis() + "");
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

    }

    /**
     * Left empty so the trigger does nothing in this fragment.
     */
    @Override
    public void onTrigger() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = new ArrayList<>();
        // permissions and grantResults are parallel. Any entry not granted is collected, and an
        // empty array counts as success.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() == 0) {
            permissionSucceed(requestCode);
        } else {
            permissionFailing(requestCode, deniedPermissions.toArray(new String[0]));
        }
    }

    /**
     * 申请权限：请调用该方法来申请权限
     *
     * @param permission  申请的权限集合。
     * @param requestCode 请求码
     */
    public void requestPermission(String[] permission, int requestCode) {
        if (checkPermissions(permission)) {
            permissionSucceed(requestCode);
        } else {
            List<String> needPermissions = getPermissions(permission);
            requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), requestCode);
        }
    }

    /**
     * 判断是否全部授权
     */
    private boolean checkPermissions(String[] permissions) {
        // Before API 23 every permission counts as granted. An empty array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists only permissions still needing a request, checked against the host activity.
     */
    private List<String> getPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED
                    || shouldShowRequestPermissionRationale(permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    public void permissionSucceed(int requestCode) {

    }

    public void permissionFailing(int requestCode, String[] permissions) {
        // Shows the first denied permission's name, or a generic failure text when none are given.
        if (permissions != null && permissions.length != 0) {
            Toast.makeText(getActivity(), permissions[0], Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
        }
    }

}
