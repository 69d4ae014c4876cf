/*
 * Uploads files or byte arrays to Qiniu cloud storage through one process-wide UploadManager,
 * created lazily in a singleton. Both upload methods clear one shared cancel flag and give the SDK
 * a cancellation signal that reads it. So cancel() stops whichever upload the SDK is running, and
 * starting a new upload clears any earlier cancel request. Results reach the caller only through
 * the completion handler it passes in.
 */
package com.zenritec.chatui.me;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

/**
 * 七牛上传管理类
 */

public class QiNiuUploadManager {

    private UploadManager uploadManager;

    /**
     * The SDK reads this from its own threads through the cancellation signal, hence volatile. One
     * flag serves every upload started from this instance.
     */
    private volatile boolean isCancelled = false;

    /**
     * Builds the SDK configuration once with a fixed storage zone, so every upload from this
     * manager goes to that zone.
     */
    private QiNiuUploadManager() {
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        uploadManager = new UploadManager(config);
    }

    private static volatile QiNiuUploadManager instance = null;

    public static QiNiuUploadManager getInstance() {
        if (instance == null) {
            synchronized (QiNiuUploadManager.class) {
                if (instance == null) {
                    instance = new QiNiuUploadManager();
                }

            }
        }
        return instance;
    }

    /**
     * 上传文件
     *
     * @param file                   上传的文件
     * @param key                    文件key
     * @param token                  上传token
     * @param upCompletionHandler    完成结果监听
     */
    public void uploadFile(File file, String key, String token, UpCompletionHandler upCompletionHandler) {
        isCancelled =false;
        uploadManager.put(file, key, token, upCompletionHandler, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return  QiNiuUploadManager.this.isCancelled;
            }
        }));
    }



    /**
     * 直接上传数据字节流
     *
     * @param fileData               byte[]
     * @param key                    文件key
     * @param token                  上传token
     * @param upCompletionHandler    完成结果监听
     */
    public void uploadFileForByte(byte[] fileData, String key, String token, UpCompletionHandler upCompletionHandler) {
        isCancelled =false;
        uploadManager.put(fileData, key, token, upCompletionHandler, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return  QiNiuUploadManager.this.isCancelled;
            }
        }));
    }

    public void cancel(){
        isCancelled=true ;
    }

}
