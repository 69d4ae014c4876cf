/*
 * Callback through which a screen receives the volume models, nested in VolumeListActivity, to
 * list.
 */
package com.zenritec.chatui.views.iviews;

import com.zenritec.chatui.activity.channel.VolumeListActivity;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface IDisplayVolumeListView extends StapleInterface {
    void displayVolumeList(List<VolumeListActivity.VolumeModel> list);
}
