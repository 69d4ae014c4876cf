package com.zenritec.chatui.revision.todo.presentation.presenter;

/**
 * @Description 观察者
 */
public interface CalendarDatePickerObservable$CalendarDatePickerObserver {
}
