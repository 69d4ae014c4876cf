package com.zenritec.pay;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;

/**
 * 微信支付接口的参数处理：随机串、签名(MD5，参数按名称排序后拼接商户密钥)、请求 XML 与返回 XML 的解析
 */
public class PayUtil {

	/** 商户 API 密钥 */
	private static final String API_KEY = "API_KEY_PLACEHOLDER";

	public static String getNonceStr() {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 空值和 sign 本身不参与签名
	 */
	public static String createSign(String characterEncoding, SortedMap<Object, Object> parameters) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
			Object v = entry.getValue();
			if (v != null && !"".equals(v) && !"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append("=").append(v).append("&");
			}
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(characterEncoding));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getRequestXml(SortedMap<Object, Object> parameters) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
			sb.append("<").append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
					.append("]]></").append(entry.getKey()).append(">");
		}
		return sb.append("</xml>").toString();
	}

	/**
	 * 解析 &lt;xml&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/xml&gt;；出错返回 null
	 */
	public static Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					xml.put(parser.getName(), parser.nextText());
				}
			}
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
}
