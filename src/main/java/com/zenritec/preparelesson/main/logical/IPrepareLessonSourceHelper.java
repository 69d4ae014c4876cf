/*
 * Contract for removing one audio resource; cancellation comes from IFunction.
 */
package com.zenritec.preparelesson.main.logical;

import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.function.IFunction;

public interface IPrepareLessonSourceHelper extends IFunction {
    void delete(PreparelessonAudioInfoModel model);
}
