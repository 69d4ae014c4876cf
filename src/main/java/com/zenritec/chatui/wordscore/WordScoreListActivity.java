/*
 * Lists per-word pronunciation scores and opens the detail screen for a tapped word.
 * WordScoreParser turns a JSON array string from the "EXTRA" intent extra into Word objects, and
 * WordScoreListAdapter binds them to the ListView. A tap sends the whole list and the tapped index
 * to WordScoreShowActivity.
 */
package com.zenritec.chatui.wordscore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

import java.io.Serializable;
import java.util.List;

public class WordScoreListActivity extends BaseActivity implements OnItemClickListener {
    private ListView LV_;
    private List<Word> mWordList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordscorelist);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "成绩单");
        LV_ = (ListView)findViewById(R.id.score_list);
        WordScoreParser mParser = new WordScoreParser();
        String extra = getIntent().getStringExtra("EXTRA");
        // A missing or empty extra shows a failure toast. A null parse result, from an empty array
        // or an outer parse failure where the parser toasts itself, leaves the list with no
        // adapter and no tap handler.
        if (extra != null && !extra.isEmpty()) {
            if ((mWordList = mParser.getWordListResult(extra)) != null)
            {
                LV_.setAdapter(new WordScoreListAdapter(WordScoreListActivity.this, mWordList));
                LV_.setOnItemClickListener(this);
            }
        }else {
        	GlobalToast.showFailureToast(WordScoreListActivity.this, "数据获取失败,请稍后再试",Toast.LENGTH_SHORT);
		}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent toWordScoreShow = new Intent(this, WordScoreShowActivity.class);
        Bundle bundle = new Bundle();
        // Passing the whole list lets the detail screen page to other words; the cast holds
        // because the parser builds an ArrayList.
        bundle.putSerializable("EXTRA", (Serializable)mWordList);
        toWordScoreShow.putExtra("EXTRA_POSITION", position);
        toWordScoreShow.putExtras(bundle);
        startActivity(toWordScoreShow);
    }
}
