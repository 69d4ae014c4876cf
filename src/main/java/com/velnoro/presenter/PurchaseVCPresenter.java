/*
 * Shows the purchase screen and reports a completed payment to the server. The hosting Activity
 * also serves as the view. purchaseVC posts the member id, payment and order number in a
 * background HTTP task. An "ok" reply refreshes the account type through the inherited
 * getAccountTypeNoTip and opens a tip. Clicking the tip or dismissing it both end in
 * purchaseVCSuccess.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.adapter.PurchaseVCAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.TipDialogCallSeverListener;
import com.velnoro.presenterinterface.IPurchaseVCPresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IPurchaseVCView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PurchaseVCPresenter extends AccountTypePresenter implements IPurchaseVCPresenter,
		TipDialog.onActionClickListener {
	private PurchaseVCAdapter adapter;
	private Context mContext;
	private IPurchaseVCView mView;

	public PurchaseVCPresenter(Activity context) {
		super(null);
		mContext = context;
		// The cast requires the Activity to implement IPurchaseVCView; otherwise construction
		// throws ClassCastException.
		mView = (IPurchaseVCView) context;
	}

	@Override
	public void getPurchaseVCInfo() {
		adapter = new PurchaseVCAdapter(mContext);
		mView.showPurchaseVCInfo(adapter);
	}

	@Override
	public void purchaseVC(String tradeNO, double total_fee) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("memberId", ""
				+ QuasaraApplication.user.getId()));
		// The fee is cast to int, so its fractional part is dropped: 12.5 is sent as "12".
		params.add(new BasicNameValuePair("payment", "" + (int) total_fee));
		params.add(new BasicNameValuePair("orderNumber", tradeNO));

		SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_PURCHASEVC,
				params, null);
		task.setonHttpAckListener(new DefaultHttpAckListener(null) {

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.endLoading();
				mView.showSeriousTip("拨打", "当前操作失败,请联系客服",
						new TipDialogCallSeverListener());
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				mView.loadingNoCancel();
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				mView.endLoading();
				// Replies other than "ok" and "error" only end the loading state and show nothing
				// further.
				if (result.equals("ok")) {
					PurchaseVCPresenter.this.getAccountTypeNoTip(QuasaraApplication.user.getId()+"");
					mView.showSimpleTip("确定", "购买成功",
							PurchaseVCPresenter.this);
				} else if (result.equals("error")) {
					mView.showSeriousTip("拨打", "当前操作失败,请联系客服",
							new TipDialogCallSeverListener());
				}
			}
		});
		task.execute();

	}

	@Override
	public void onClickAction(int label) {
		// Tapping the tip's button and dismissing it lead to the same result, so the flow finishes
		// either way.
		mView.purchaseVCSuccess();
	}

	@Override
	public void onDismissAction() {

		mView.purchaseVCSuccess();
	}

}
