/*
 * Maps a member-type model to a card image and passes it to the view with the model's rights,
 * deposit, cost and expiry date. Gold and diamond types get their drawable; any other type passes
 * 0. A null model shows nothing.
 */
package com.velnoro.presenter;

import com.zenritec.chatui.R;
import com.velnoro.constant.C;
import com.velnoro.model.MemberTypeModel;
import com.velnoro.presenterinterface.IBeMemDetailPresenter;
import com.velnoro.viewinterface.IBeMemDetailView;

public class BeMemDetailPresenter implements IBeMemDetailPresenter {

	private IBeMemDetailView mView;

	public BeMemDetailPresenter(IBeMemDetailView view) {
		mView = view;
	}

	@Override
	public void getMemberTypeDetailInfo(MemberTypeModel model) {
		if (model != null) {
			int img = 0;
			if (model.getType() == C.MEMTYPE_TYPE_GOLDCARD.intValue()) {
				img = R.drawable.me_memtype_goldcard;
			} else if (model.getType() == C.MEMTYPE_TYPE_DIAMONDCARD.intValue()) {
				img = R.drawable.me_memtype_diamondcard;
			}
			mView.showDetailInfo(img, model.getRight(), model.getDeposit(),
					model.getCost(), model.getExpiryData());
		}
	}

}
