/*
 * Callbacks through which thumbnail cells and a clipped file's path reach the clipping screen.
 */
package videoclip.view;

import com.zenritec.chatui.base.BaseUI;

import java.util.List;

import videoclip.model.VideoClipModel;

public interface IVideoClipView extends BaseUI {
    void showThumbs(List<VideoClipModel> list);

    void clipResult(String path);
}
