/*
 * Serializable phoneme code and its score, held in Word lists that travel between activities as
 * Intent extras.
 */
package com.zenritec.chatui.wordscore;

import java.io.Serializable;

/**
 * 音素模型
 */
public class Phonetic implements Serializable{

	private static final long serialVersionUID = 1L;
	public Phonetic(String word,int score)
	{
		this.word = word;
		this.score = score;
	}
	public String word;
	public int score;
}
