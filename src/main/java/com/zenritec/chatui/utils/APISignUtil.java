package com.zenritec.chatui.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description:<br> 接口签名：_sign = 接口路径（"/wechat" 之后的部分，如 "/api/getUptoken"）的 MD5（32 位小写十六进制）
 */
public class APISignUtil {
    public static String validateSignApi(String api) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(api.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
