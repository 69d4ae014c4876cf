package com.zenritec.function.todohistory

import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow

class ActionModel(
    val todoHistoryModel: TodoHistoryVO,
    todoHistoryModels: List<TodoHistoryVO>,
    index: Int,
    itemLocation: IntArray
) : CommonOptionPickerWindow.Param
