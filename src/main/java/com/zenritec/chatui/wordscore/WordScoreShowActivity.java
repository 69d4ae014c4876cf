/*
 * Shows one word's score animation at a time and pages backward and forward through the list. The
 * Word list and start index come from the intent extras set by the list screen. Each move updates
 * the word TextView and hands the Word to WordScoreShowView, whose setData restarts its animation.
 * position and count are the paging state shared by onCreate and onClick.
 */
package com.zenritec.chatui.wordscore;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

import java.util.List;

public class WordScoreShowActivity extends BaseActivity implements OnClickListener{
    private List<Word> mWordList;
    private WordScoreShowView mScoreShowView;
    private TextView TV_word;
    /**
     * position indexes mWordList; count stays 0 when no list arrived, so next then only shows the
     * end toast.
     */
    private int position,count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordscoreshow);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.show_pre).setOnClickListener(this);
        findViewById(R.id.show_next).setOnClickListener(this);
        TV_word = (TextView)findViewById(R.id.show_word);
        mScoreShowView = (WordScoreShowView)findViewById(R.id.show_view);

        WordScoreParser mWordScoreParser = new WordScoreParser();
        mWordList = (List<Word>)getIntent().getSerializableExtra("EXTRA");
        // Falls back to the first word when the extra is absent.
        position = getIntent().getIntExtra("EXTRA_POSITION",0);
        if (mWordList!=null&&mWordList.size()>0) {
            count = mWordList.size();
            TV_word.setText(mWordList.get(position).word);
            mScoreShowView.setData(mWordList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.show_pre:
                // With 5 words, previous stops at index 0 and next stops at index 4 (count-1),
                // each showing a toast instead of moving.
                if (position!=0) {
                    position--;
                    // Text and view are updated together so the label always matches the animated
                    // word.
                    TV_word.setText(mWordList.get(position).word);
                    mScoreShowView.setData(mWordList.get(position));
                }else {
                    GlobalToast.showSuccessToast(WordScoreShowActivity.this, "已经是第一个了", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.show_next:
                if (position<count-1) {
                    position++;
                    TV_word.setText(mWordList.get(position).word);
                    mScoreShowView.setData(mWordList.get(position));
                }else {
                    GlobalToast.showSuccessToast(WordScoreShowActivity.this, "已经是最后一个了", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
