/*
 * Serializable word result with its text, overall score and per-phoneme scores; the list starts
 * empty so the parser can append to it.
 */
package com.zenritec.chatui.wordscore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单词模型
 */
public class Word implements Serializable{

	private static final long serialVersionUID = 1L;
	public Word()
	{
		 phoneticList = new ArrayList<Phonetic>();
	}
	public String word;
	public int score;
	public List<Phonetic> phoneticList;
}
