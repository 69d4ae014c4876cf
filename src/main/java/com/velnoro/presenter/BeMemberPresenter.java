/*
 * Shows purchasable membership cards. If the user's account type is not loaded yet, it re-fetches
 * it with a retry dialog. Otherwise it parses the member-type list from the membertype.txt asset
 * and gives the view an adapter over it.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.adapter.PurchaseMemberInfoAdapter;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.model.MemberTypeModel;
import com.velnoro.presenterinterface.IBeMemberPresenter;
import com.velnoro.util.FileUtil;
import com.velnoro.viewinterface.IBeMemberView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BeMemberPresenter extends AccountTypePresenter implements IBeMemberPresenter {


    private IBeMemberView mView;
    private Context mContext;
    private List<MemberTypeModel> mModels;

    /**
     * The activity must implement IBeMemberView, or these casts throw ClassCastException.
     */
    public BeMemberPresenter(Activity view) {
        super((IBeMemberView) view);
        mContext = view;
        mView = (IBeMemberView) view;
    }

    @Override
    public void getBememberInfo() {
        AccountTypeModel model = QuasaraApplication.user.getAccountType(); //得到该用户会员类型
        // A null account type means the earlier refresh failed; the card list is not built in this
        // call.
        if (model == null) {
            //说明之前获取会员类型失败,这里尝试重新获取
            getAccountTypeWithTip("" + QuasaraApplication.user.getId());
        } else {
            String json = FileUtil.getAssetTxTcontent("membertype.txt");
            Gson gson = new Gson();
            mModels = gson.fromJson(json, new TypeToken<List<MemberTypeModel>>() {
            }.getType());
            mView.showMemberCardInfo(new PurchaseMemberInfoAdapter(mContext,
                    mModels));
        }
    }

    @Override
    public MemberTypeModel getSpecialMemberType(int currentPosition) {
        // Requires getBememberInfo to have taken the loading branch first, since only that sets
        // mModels; the position indexes that asset list.
        return mModels.get(currentPosition);
    }

}
