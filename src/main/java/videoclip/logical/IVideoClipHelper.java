/*
 * Contract for loading grouped thumbnails, exposing the resulting models and trimming a video
 * between two times; aborted comes from IFunction.
 */
package videoclip.logical;

import com.zenritec.function.IFunction;

import java.util.List;

import videoclip.model.VideoClipModel;

// 视频剪辑逻辑：生成缩略图并按时间段裁剪视频
public interface IVideoClipHelper extends IFunction {
    void getThumbs(String path, int limit);
    List<VideoClipModel> getVideoClipModel();
    void clip(String path,int clipStartTime,int clipEndTime);
}
