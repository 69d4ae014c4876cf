/*
 * Contract for an upload controller: report whether it is running, switch or remove a given task,
 * and cancel every task.
 */
package com.zenritec.chatui.me.bookstack;

public interface IUploadController {

    public boolean isRunning();

    public UploadTaskBean.Status switchUploadStatus(UploadTaskBean uploadTaskBean);

    public void removeUploadTask(UploadTaskBean uploadTaskBean);

    void cancelAllUploadTask();
}
