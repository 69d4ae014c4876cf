/*
 * Fills the wallet screen from the member's cached account type. If none is cached, it calls the
 * inherited getAccountTypeWithTip and returns; otherwise it builds five display strings and passes
 * them to showMyWalletInfo. Only the two named membership tiers get an end date and the member
 * deposit constant. Any other tier gets fixed "none" labels and no end date.
 */
package com.velnoro.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.constant.C;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.presenterinterface.IMyWalletPresenter;
import com.velnoro.viewinterface.IMyWalletView;

public class MyWalletPresent extends AccountTypePresenter implements IMyWalletPresenter{
    private IMyWalletView mView;

    public MyWalletPresent(IMyWalletView myWalletView) {
        super(myWalletView);
        mView = myWalletView;
    }

    @Override
    public void getMyWalletInfo() {
        AccountTypeModel accountType = QuasaraApplication.user.getAccountType();
        if(accountType==null){
            //执行从服务器获取信息的逻辑
            this.getAccountTypeWithTip(QuasaraApplication.user.getId()+"");
            return;
        }else{
            String vc = accountType.getIntegralCount()+"豆币";
            String rank = accountType.getMemberType();

            // These stay empty unless a branch below sets them, so a top tier always sends an
            // empty pkgfree.
            String end = "";
            String pkgfree = "";
            String deposit = "";

            if (accountType != null) {
                // getMemberType must be non-null here, because calling equals on it would throw.
                // Example: "金卡会员" sets end from getEndDate and deposit to C.MEMTYPE_MEMBER_DEPOSIT
                // as text.
                if (accountType.getMemberType().equals("金卡会员") || accountType.getMemberType().equals("白金会员")) {
                    end = accountType.getEndDate();
                    deposit = C.MEMTYPE_MEMBER_DEPOSIT+"";
                } else {
                    pkgfree = "无包邮卷";
                    deposit = "无押金";
                }
            }

            mView.showMyWalletInfo(vc,rank,end,pkgfree,deposit);
        }
    }
}
