/*
 * Maps domain entities to view models one to one, keeping their order; only id, source, sourceName
 * and pushTime reach the model.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.converter;

import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.entities.PushRecordEntity;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.model.PushRecordModel;

import java.util.ArrayList;
import java.util.List;

public class PushRecordConverter {
	private static String tag = PushRecordConverter.class.getSimpleName();
	/**
	 * The input must not be null; an empty list gives an empty result list.
	 */
	public static List<PushRecordModel> convert(List<PushRecordEntity> pushRecordEntityList){
		List<PushRecordModel> pushRecordModelList = new ArrayList<PushRecordModel>();
		for (int i = 0; i < pushRecordEntityList.size(); i++) {
			PushRecordEntity pushRecordEntity = pushRecordEntityList.get(i);
			PushRecordModel pushRecordModel = new PushRecordModel();
			String epalId = pushRecordEntity.epalId;
			pushRecordModel.id = pushRecordEntity.id;
			pushRecordModel.source=pushRecordEntity.source;
			int sourceId = pushRecordEntity.sourceId;
			pushRecordModel.sourceName=pushRecordEntity.sourceName;
			String sourceUrl = pushRecordEntity.sourceUrl;
			pushRecordModel.pushTime=pushRecordEntity.pushTime;
			int times = pushRecordEntity.times;
			String userId = pushRecordEntity.userId;
			pushRecordModelList.add(pushRecordModel);
		}
		return pushRecordModelList;
	}
}
