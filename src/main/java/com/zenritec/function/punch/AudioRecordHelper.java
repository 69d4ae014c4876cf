/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz into a raw file on external storage,
 * then encodes that file to the path given to startRecord and deletes the raw file. startRecord
 * starts the recorder and a worker thread that loops while isRecord is true, writing samples and
 * reporting a level in decibels through OnRecordCallBack. stopRecord or cancelRecord clear that
 * flag to end the loop, and cancelRecord also clears needDecoded so the worker skips encoding. The
 * callback must be set before startRecord, since the worker calls it without a null check.
 */
package com.zenritec.function.punch;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * AudioRecord 录音
 */
public class AudioRecordHelper {
    private AudioRecord mRecord;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int sampleRateInHz = 44100;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int bufferSizeInBytes = 0;
    /**
     * Written by the caller's thread and polled by the worker loop, so volatile makes a stop
     * visible to the loop.
     */
    private volatile boolean isRecord = false;
    private boolean needDecoded = true;
    private String originFile = Environment.getExternalStorageDirectory() + File.separator + "originFile.raw"; // 录制的音频文件(原始文件)
    private String savepath; // 压缩的音频文件
    private OnRecordCallBack onRecordCallBack;

    public AudioRecordHelper () {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat); // 获得缓冲区字节大小
        mRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    public void setOnRecordCallBack(OnRecordCallBack onRecordCallBack) {
        this.onRecordCallBack = onRecordCallBack;
    }

    public void startRecord(String savepath) {
        this.savepath = savepath;
        isRecord = true;
        // Reset on each start so that an earlier cancel does not suppress encoding of this take.
        needDecoded = true;
        mRecord.startRecording();
        new Thread(new AudioRecordThread()).start();
    }

    public void stopRecord() {
        if (mRecord != null) {
            isRecord = false;
            mRecord.stop();
        }
    }

    public void cancelRecord() {
        if (mRecord != null && isRecord) {
            isRecord = false;
            needDecoded = false;
            mRecord.stop();
        }
    }

    public void release() {
        if (mRecord != null) {
            isRecord = false;
            mRecord.release();
            needDecoded = true;
            mRecord = null;
        }
    }

    private class AudioRecordThread implements Runnable {

        public void run() {
            writeDateToFile();
            if (needDecoded) {
                onRecordCallBack.onTranscode(true);
                FLameUtils lameUtils = new FLameUtils(1, sampleRateInHz, 96);
                lameUtils.raw2mp3(originFile, savepath);
                onRecordCallBack.onTranscode(false);
            }
            // Runs for both stopped and cancelled takes, so only the encoded output remains
            // afterwards.
            new File(originFile).delete();
        }
    }

    private void writeDateToFile() {
        short[] buffDate = new short[bufferSizeInBytes];
        // Taken once, so release() later setting mRecord to null does not change this reference;
        // the loop ends only through isRecord.
        AudioRecord record = mRecord;
        DataOutputStream dos = null;
        try {
            File recordFile = new File(originFile);
            // Leaves an empty file before writing, so no samples from an earlier take remain.
            if (recordFile.exists()) {
                recordFile.delete();
                recordFile.createNewFile();
            }
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(recordFile)));
            while (isRecord && record != null) {
                int readSize = record.read(buffDate, 0, bufferSizeInBytes);
                for (int i = 0; i < readSize; i++) {
                    // Each sample is written as two little-endian bytes, as the encoder reads raw PCM.
                    dos.writeShort(Short.reverseBytes(buffDate[i]));
                }
                // 短时能量
                long v = 0;
                for (int i = 0; i < readSize; i++) {
                    // Each square is at most 32768 squared, which is 2^30 and fits in an int; the
                    // running sum is kept in a long.
                    v += buffDate[i] * buffDate[i];
                }
                if (readSize > 0) {
                    // Mean square in decibels: if every sample is 100, v / readSize is 10000 and
                    // volume is 40. A block of pure silence gives log10(0), which is negative
                    // infinity.
                    double volume = 10 * Math.log10(v / (double) readSize);
                    onRecordCallBack.onRecording(volume);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public interface OnRecordCallBack{
        void onRecording(double volume);
        void onTranscode(boolean isTranscoding);
    }
}
