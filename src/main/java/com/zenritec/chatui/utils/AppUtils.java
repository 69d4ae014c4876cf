package com.zenritec.chatui.utils;

import android.content.Context;

import com.velnoro.util.HttpUtil;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AppUtils {

    /**
     * 读取文件全部内容（UTF-8），读不到返回null
     */
    public static String readFileSdcardFile(String fileName) {
        InputStream in = null;
        try {
            File file = new File(fileName);
            in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int offset = 0;
            while (offset < buffer.length) {
                int read = in.read(buffer, offset, buffer.length - offset);
                if (read < 0) break;
                offset += read;
            }
            return new String(buffer, 0, offset, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 在目录dirPath下写入（覆盖）文件fileName，目录不存在则创建
     */
    public static void creatDirsFiles(String content, String dirPath, String fileName, Context context) {
        isFolderExists(dirPath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dirPath, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 目录存在或创建成功返回true
     */
    public static boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    /**
     * 以POST方式提交参数，返回服务器响应
     */
    public static String doPost(String url, List<NameValuePair> params) {
        return HttpUtil.doPost(url, params);
    }
}
