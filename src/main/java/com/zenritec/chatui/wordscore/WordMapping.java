/*
 * Static table from the lowercase phoneme codes found in the scoring results to the IPA symbols
 * WordScoreShowView draws beside each phoneme's bar. The static block fills it once when the class
 * loads. The view reads it with get and draws an empty label for any code with no entry.
 */
package com.zenritec.chatui.wordscore;

import java.util.HashMap;
import java.util.Map;

/**
 * 音素-国际音标 映射关系
 */
public class WordMapping {

	/**
	 * Public and mutable; the initial capacity of 54 only sizes the map for the 46 entries put
	 * below.
	 */
	public static final Map<String, String> markMap = new HashMap<String, String>(54); 
	
	static {
		markMap.put("ih","ɪ");
		markMap.put("ax","ə");
		markMap.put("oh","ɒ");
		markMap.put("uh","ʊ");
		markMap.put("ah","ʌ");
		markMap.put("eh","e");
		markMap.put("ae","æ");
		markMap.put("iy","i:");
		markMap.put("er","ɜ:");
		markMap.put("axr","ɚ");
		markMap.put("ao","ɔ:");
		markMap.put("uw","u:");
		markMap.put("aa","ɑ:");
		markMap.put("ey","eɪ");
		markMap.put("ay","aɪ");
		markMap.put("oy","ɔɪ");
		markMap.put("aw","aʊ");
		markMap.put("ow","\u04d9\u028a");
		markMap.put("ia","ɪə");
		markMap.put("ea","\u025b\u04d9");
		markMap.put("ua","ʊə");

		markMap.put("tr","tr");

		markMap.put("p","p");
		markMap.put("b","b");
		markMap.put("t","t");
		markMap.put("d","d");
		markMap.put("k","k");
		markMap.put("g","g");
		markMap.put("l","l");
		markMap.put("r","r");
		markMap.put("m","m");
		markMap.put("n","n");
		markMap.put("ng","ŋ");
		markMap.put("hh","h");
		markMap.put("s","s");
		markMap.put("z","z");
		markMap.put("th","θ");
		markMap.put("dh","ð");
		markMap.put("f","f");
		markMap.put("v","v");
		markMap.put("w","w");
		markMap.put("y","j");
		markMap.put("sh","ʃ");
		markMap.put("zh","ʒ");
		markMap.put("ch","tʃ");
		markMap.put("jh","dʒ");
	}
}
