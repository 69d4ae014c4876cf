/*
 * Runs the push-record fetch off the calling thread. It reports onStart synchronously, then a new
 * thread queries the repository and reports either the entity list or the failure reason through
 * the callback.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.entities.PushRecordEntity;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.repositories.PushRecordRepository;

import java.util.List;

public class PushRecordUseCase implements UseCase<PushRecordUseCase.PushRecordCallBack> {
	private PushRecordRepository pushRecordRepository;

	public PushRecordUseCase(PushRecordRepository pushRecordRepository) {
		this.pushRecordRepository = pushRecordRepository;
	}

	public void interact(final List<RequestParameter> requestParams, final PushRecordCallBack callBack) {
		// onStart runs on the caller's thread before the worker thread starts, so it always comes
		// before onSuccess or onFail.
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				BaseResponse<List<PushRecordEntity>> response = pushRecordRepository.retrievePushRecord(requestParams);
				// A null or empty failReason means success. onSuccess and onFail both run on the
				// worker thread, not on the thread that called interact.
				if (TextUtils.isEmpty(response.failReason)) {
					List<PushRecordEntity> pushRecordEntities = response.data;
					callBack.onSuccess(pushRecordEntities);
				} else {
					callBack.onFail(response.failReason);
				}

			}
		}.start();

	}

	public interface PushRecordCallBack extends InteractCallBack {
		public void onSuccess(List<PushRecordEntity> pushRecordEntities);
	}
}
