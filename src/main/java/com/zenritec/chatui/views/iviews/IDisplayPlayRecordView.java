/*
 * Callback through which a screen receives play-record models, the type nested in
 * PlayRecordActivity, to display.
 */
package com.zenritec.chatui.views.iviews;

import com.zenritec.chatui.activity.channel.PlayRecordActivity;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface IDisplayPlayRecordView extends StapleInterface {

    void displayPlayRecord(List<PlayRecordActivity.PlayRecrodModel> models);
}
