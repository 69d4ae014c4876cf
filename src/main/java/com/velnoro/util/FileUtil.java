package com.velnoro.util;

import com.zenritec.chatui.QuasaraApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 读取 assets 下的文本文件(UTF-8)，读取失败返回 null
	 */
	public static String getAssetTxTcontent(String fileName) {
		try {
			InputStream in = QuasaraApplication.applicationContext.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
