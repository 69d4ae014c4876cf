/*
 * Process-wide relay that passes a file list or a selection mode to every registered FileObserver.
 * It stores neither, so an observer that registers later sees only the next call. getInstance
 * builds the singleton lazily with double-checked locking on a volatile field.
 */
package com.zenritec.chatui.function.filemanager;

import com.zenritec.chatui.model.ResourceFileModel;

import java.util.ArrayList;
import java.util.List;

public class FileManager {

    private static volatile FileManager instance = null;

    public static FileManager getInstance() {
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) {
                    instance = new FileManager();
                }
            }
        }

        return instance;
    }

    /**
     * Observers are notified in registration order. Registering the same observer twice makes it
     * get each notification twice until it is removed.
     */
    private List<FileObserver> fileObservers = new ArrayList<>();

    private FileManager() {

    }

    public void setFiles(ArrayList<ResourceFileModel> files) {
        notifyObservers(files);
    }

    public void setMode(Mode mode) {
        notifyObservers(mode);
    }

    public void register(FileObserver fileObserver) {
        fileObservers.add(fileObserver);
    }

    public void unregister(FileObserver fileObserver) {
        fileObservers.remove(fileObserver);
    }

    private void notifyObservers(Mode mode) {
        for (FileObserver fileObserver : fileObservers) {
            fileObserver.updateCheckStyle(mode);
        }
    }

    private void notifyObservers(ArrayList<ResourceFileModel> files) {
        for (FileObserver fileObserver : fileObservers) {
            fileObserver.updateFileContent(files);
        }
    }

    public interface FileObserver {
        void updateFileContent(ArrayList<ResourceFileModel> files);
        void updateCheckStyle(Mode mode);
    }

    public enum Mode {
        Single,
        Multi
    }
}
