/*
 * Contract for loading the app list; aborted is inherited from IFunction.
 */
package com.zenritec.preparelesson.main.logical;

import com.zenritec.function.IFunction;

public interface IPrepareLessonAppListHelper extends IFunction {
    void get();
}
