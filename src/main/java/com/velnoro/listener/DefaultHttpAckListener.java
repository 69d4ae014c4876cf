/*
 * Default HTTP task listener that ties a request's lifecycle to a view's loading indicator and to
 * the shared QueueManager. Sending shows loading, while success and failure hide it. Success,
 * failure and cancel each pop the task from the queue. With a null view, only the queue is
 * updated.
 */
package com.velnoro.listener;

import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.BaseInterface;

public class DefaultHttpAckListener implements SimpleAsyncTask.onHttpAckListener {
    private BaseInterface mView;//去控制当前的view

    public DefaultHttpAckListener(BaseInterface view){
        mView=view;
    }
    @Override
    public void onSending(SimpleAsyncTask task) {
        if(mView !=null)
            mView.loading();
    }

    @Override
    public void onFail(SimpleAsyncTask task, String failreason) {
        if(mView !=null)
            mView.endLoading();
        QueueManager.getInstance().pop(task);
    }

    @Override
    public void onSuccess(SimpleAsyncTask task, String json) {
        QueueManager.getInstance().pop(task);
        if(mView !=null)
            mView.endLoading();
    }

    @Override
    public void onCancel(SimpleAsyncTask task) {
        // Cancel leaves the loading indicator as it is and only removes the queue entry.
        QueueManager.getInstance().pop(task);
    }

}
