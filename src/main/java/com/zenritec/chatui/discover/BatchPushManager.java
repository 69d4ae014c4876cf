package com.zenritec.chatui.discover;

import com.zenritec.chatui.model.ToDoModel;

import java.util.ArrayList;
import java.util.List;

public class BatchPushManager {

    private static BatchPushManager instance = null;

    private List<ToDoModel> toDoModels;

    private List<OnToDoCountChangeListener> onToDoCountChangeListeners;

    private BatchPushManager() {
        toDoModels = new ArrayList<>();
        onToDoCountChangeListeners = new ArrayList<>();
    }

    public static BatchPushManager getInstance() {

        if (instance == null) {
            synchronized (BatchPushManager.class) {
                if (instance == null) {
                    instance = new BatchPushManager();
                }
            }
        }

        return instance;
    }

    public List<ToDoModel> getToDoModels() {
        return toDoModels;
    }

    /**
     * Replaces the list reference itself, not its contents; a null list is reported to listeners
     * as count 0.
     */
    public void setPushRecords(List<ToDoModel> toDoModels) {

        this.toDoModels = toDoModels;
        if (onToDoCountChangeListeners.size() > 0) {
            // Listeners run in registration order on the caller's thread; null entries are
            // skipped.
            for (OnToDoCountChangeListener listener : onToDoCountChangeListeners) {
                if (listener != null) {
                    listener.OnToDoCountChange(toDoModels == null ? 0 : toDoModels.size());
                }
            }
        }

    }

    public void add(ToDoModel toDoModel) {
        // Listeners get the size after the add, e.g. a list of 3 grows to 4 and each listener
        // receives 4.
        this.toDoModels.add(toDoModel);

        if (onToDoCountChangeListeners.size() > 0) {
            for (OnToDoCountChangeListener listener : onToDoCountChangeListeners) {
                if (listener != null) {
                    listener.OnToDoCountChange(toDoModels == null ? 0 : toDoModels.size());
                }
            }
        }
    }

    public int getToDoCount() {
        return toDoModels.size();
    }

    public void addOnToDoCountChangeListener(OnToDoCountChangeListener onToDoCountChangeListener) {
        onToDoCountChangeListeners.add(onToDoCountChangeListener);
    }

    public void removeOnToDoCountChangeListener(OnToDoCountChangeListener onToDoCountChangeListener) {
        onToDoCountChangeListeners.remove(onToDoCountChangeListener);
    }

    public interface OnToDoCountChangeListener {
        void OnToDoCountChange(int count);
    }
}
