/*
 * Records microphone audio as 16-bit mono PCM at 44100 Hz into a raw scratch file on a worker
 * thread, and reports a loudness value after each buffer read. When recording stops, the same
 * thread converts that raw file to MP3 at the caller's save path, deletes the raw file, and
 * signals the start and end of transcoding through the callback. startRecord raises the shared
 * volatile flag and launches the worker, and stopRecord or release lowers it to end the read loop.
 * The callback must be set before startRecord, because the worker calls it without a null check.
 */
package com.zenritec.chatui.utils;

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

public class AudioRecordHelper {

	// 录音源
	private int audioSource = MediaRecorder.AudioSource.MIC;

	// 录音的采样频率
	private int sampleRateInHz = 44100;

	// 录音的声道，单声道
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	// 量化的精度
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	// 缓存的大小
	private int bufferSizeInBytes = 0;

	private AudioRecord mRecord;
	/**
	 * Volatile because the caller's thread writes this flag while the worker thread polls it in
	 * its read loop.
	 */
	private volatile boolean isRecord = false;

	private OnRecordCallBack onRecordCallBack;

	public void setOnRecordCallBack(OnRecordCallBack onRecordCallBack) {
		this.onRecordCallBack = onRecordCallBack;
	}

	public interface OnRecordCallBack{
		void onRecording(double db);
		void onTranscode(boolean isStart);
	}

	private String savepath;

	private String originFile = Environment.getExternalStorageDirectory() + File.separator+"originFile.raw";

	public AudioRecordHelper() {
		// 获得缓冲区字节大小
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		// 创建AudioRecord对象
		mRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes);

	}

	/**
	 * The recorder is started before the worker is launched, so the worker's first read already
	 * has live input; the save path is stored for the worker to use after recording.
	 */
	public void startRecord(String savepath) {
		this.savepath = savepath;
		isRecord = true;
		mRecord.startRecording();
		new Thread(new AudioRecordThread()).start();
	}

	/**
	 * Lowering the flag lets the worker's loop exit, and the MP3 conversion then runs on the
	 * worker, not on the caller's thread.
	 */
	public void stopRecord() {
		if(mRecord != null) {
			isRecord = false;
			mRecord.stop();
		}
	}

	public void release(){
		if(mRecord != null) {
			isRecord = false;
			mRecord.stop();
			mRecord.release();
			mRecord = null;
		}
	}

	/**
	 * 将录音数据写入到文件
	 */
	private void writeDateToFile() {

		// new一个short数组用来存录音数据，大小为缓冲区大小
		short[] audiodata = new short[bufferSizeInBytes];
		AudioRecord record = mRecord;

		DataOutputStream dos = null;
		try {
			//建立一个可存取字节的文件

			File recordFile = new File(originFile);
			if(recordFile.exists()){
				recordFile.delete();
				recordFile.createNewFile();
			}
			dos = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(recordFile)));


			// Each sample is written as two bytes, low byte first, as the encoder reads raw PCM.
			while (isRecord && record != null) {
				// read fills the short array and returns the count of samples read; the array is
				// sized in shorts to the byte count of the minimum buffer.
				int readsize = record.read(audiodata, 0, bufferSizeInBytes);
				for (int i = 0; i < readsize; i++) {
					dos.writeShort(Short.reverseBytes(audiodata[i]));
				}

				// The sum of squared samples is kept in a long; for example, samples 100 and -100
				// give 20000.
				long v = 0;
				for (int i = 0; i < readsize; i++) {
					v += audiodata[i] * audiodata[i];
				}

				if (readsize > 0) {
					// Level is ten times log10 of the mean square: a mean square of 10000 gives
					// 40. An all-zero buffer gives log10(0), which is negative infinity.
					double db = 10 * Math.log10((double) v / (double) readsize);
					onRecordCallBack.onRecording(db);
				}
			}

			dos.close();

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

	private class AudioRecordThread implements Runnable {
		@Override
		public void run() {
			writeDateToFile();// 往文件中写入裸数据

			onRecordCallBack.onTranscode(true);
			FLameUtils flameUtils = new FLameUtils(1,sampleRateInHz,96);//第一位单声道为1,立体声为2，第二位是采样率，第三位是码率
			flameUtils.raw2mp3(originFile,savepath);

			//删除裸音频数据
			File originFileObj = new File(originFile);
			originFileObj.delete();

			// Called with false only after the MP3 is written and the raw file is deleted.
			onRecordCallBack.onTranscode(false);

		}
	}
}
