/*
 * Builds a SpannableString that shows an emoji drawable in place of its text code. The drawable is
 * found by its resource name, and the text code is found by the same name in SmileUtils.emojis. A
 * single instance is shared through getInstace and is created on the first call.
 */
package com.ixrotix.fdmall.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.zenritec.chatui.utils.SmileUtils;

import java.util.HashMap;

/**
 * 表情转换工具
 */
@SuppressLint("UseSparseArrays")
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * 保存于内存中的表情HashMap
	 */
	private HashMap<String, String> emojiFaceDatas = new HashMap<String, String>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}


	/**
	 * 添加表情
	 */
	public SpannableString addFace(Context context, String spannableString) {

		// getIdentifier returns 0 when no drawable has that name.
		int imgId = context.getResources().getIdentifier(spannableString, "drawable", context.getPackageName());
		if (TextUtils.isEmpty(spannableString))
			return null;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
		// Every face is scaled to a fixed 35 by 35 pixels, whatever the screen density.
		bitmap = Bitmap.createScaledBitmap(bitmap, 35, 35, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		String moji = getSmileString(spannableString);
		SpannableString spannable = new SpannableString(moji);
		// The image span covers the whole code text, so the image is drawn in place of those
		// characters.
		spannable.setSpan(imageSpan, 0, moji.length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * Returns an empty string when the name is not a key in SmileUtils.emojis.
	 */
	private String getSmileString(String fileName){
		if(SmileUtils.emojis.containsKey(fileName)){
			return SmileUtils.emojis.get(fileName);
		}
		return "";
	}

}
