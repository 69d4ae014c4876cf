/*
 * Pairs an audio item with whether it is checked for pushing.
 */
package com.zenritec.function.bacthPush

import com.zenritec.chatui.model.ToDoModel

class PushVolumeModel(val isChecked:Boolean,val volume: ToDoModel)//推送音频的model
