/*
 * Static helpers around MediaMetadataRetriever that take a frame from a remote or local video,
 * read a media duration, and format milliseconds as hours, minutes and seconds in Chinese units.
 * Each retriever method creates its own retriever and frees it through release in a finally block,
 * so it is released on both return and exception.
 */
package com.zenritec.chatui.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class MediaUtils {
	/**
	 * 获取视频第一帧
	 */
	public static final Bitmap getFrameFromNetWorkVideo(String filePath) {
		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		try {
			// The header-map overload is used for remote URLs; the map is empty, so no extra
			// headers are sent. Exceptions from setDataSource reach the caller after release.
			mRetriever.setDataSource(filePath, new HashMap<String, String>());
			// 获得第一帧图片
			Bitmap frameAtTime = mRetriever.getFrameAtTime();
			return frameAtTime;
		} finally {
			release(mRetriever);
		}
	}

	/**
	 * 获取视频第一帧
	 */
	public static final Bitmap getFrameFromLocalVideo(String filePath) {
		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		try {
			mRetriever.setDataSource(filePath);
			// 获得第一帧图片
			Bitmap frameAtTime = mRetriever.getFrameAtTime();
			return frameAtTime;
		} finally {
			release(mRetriever);
		}
	}

	/**
	 * 根据音频或视频url获取时长
	 */
	public static final String getMediaDuration(String url) {
		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		// On failure this returns an empty string, while getLocalMediaDuration returns "0". On
		// success both return the duration in milliseconds as text.
		String duration = "";
		try {
			mRetriever.setDataSource(url, new HashMap<String, String>());
			duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception e) {
		} finally {
			release(mRetriever);
		}
		return duration;
	}

	/**
	 * 根据本地音频或视频路径获取时长
	 */
	public static final String getLocalMediaDuration(String path) {
		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		String duration = "0";
		try {
			mRetriever.setDataSource(path);
			duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception e) {

		} finally {
			release(mRetriever);
		}
		return duration;
	}

	/**
	 * 转换时分秒
	 */
	public static final String getFormatTime(long mss) {
		// E.g. 3725000 ms gives 3725 s, so 5 seconds and 62 minutes, which is 2 minutes and 1
		// hour: 1时2分5秒. Zero parts are skipped, so 60000 gives 1分, and anything under 1000 gives
		// an empty string.
		int totalSeconds = (int) (mss / 1000);
		int seconds = totalSeconds % 60;
		int temp = totalSeconds / 60;
		int minutes = (temp) % 60;
		int hours = (temp) / 60;

		String duration = "";

		if (hours == 0) {
			duration = "";
		} else {
			duration = hours + "时";

		}

		if (minutes == 0) {
			duration += "";
		} else {
			duration += minutes + "分";
		}
		if (seconds != 0) {
			duration += seconds + "秒";
		}

		return duration;

	}

	/** Frees the retriever; a failing release is ignored. */
	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (java.io.IOException e) {
		}
	}
}
