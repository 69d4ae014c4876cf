/*
 * Turns pronunciation-scoring JSON into Word models. getWordListResult walks a JSON array, turns
 * each element back into text and hands it to getWordResult. That method reads result.details[0]
 * for the word, its score and its phone array of per-phoneme char/score pairs.
 */
package com.zenritec.chatui.wordscore;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.view.GlobalToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordScoreParser {


    /**
     * Errors are caught here, and the Word comes back with whatever was read before the failure;
     * for example, a missing phone array leaves word and score set and the phoneme list empty.
     */
    public Word getWordResult(String json)
    {
        Word mWord = new Word();
        JSONObject JDetail = null;
        JSONArray JAPhone = null;
        try {
            JDetail = new JSONObject(json).getJSONObject("result").getJSONArray("details").getJSONObject(0);
            mWord.word = JDetail.getString("char");
            mWord.score = JDetail.getInt("score");
            JAPhone = JDetail.getJSONArray("phone");
            for (int i = 0;i<JAPhone.length();i++)
            {
                JSONObject temp = JAPhone.getJSONObject(i);
                String char_ = temp.getString("char");
                int char_score = temp.getInt("score");
                mWord.phoneticList.add(new Phonetic(char_, char_score));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWord;
    }

    public List<Word> getWordListResult(String json)
    {
        List<Word> wordList = null;
        try {
            JSONArray jArry = new JSONArray(json);
            // An empty array returns null rather than an empty list, and shows no toast.
            if (jArry.length()>0) {
                int length = jArry.length();
                wordList = new ArrayList<Word>();
                for (int i=0;i<length;i++)
                {
                    String word_json = jArry.get(i).toString();
                    wordList.add(getWordResult(word_json));
                }
            }
        } catch (Exception e) {
            // Only failures outside getWordResult reach here, since it catches its own; the toast
            // uses the application context because this class holds none.
            e.printStackTrace();
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "抱歉，资源出错了", Toast.LENGTH_SHORT);
        }
        return  wordList;
    }
}
