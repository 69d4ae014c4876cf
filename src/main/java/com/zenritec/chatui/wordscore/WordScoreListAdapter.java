package com.zenritec.chatui.wordscore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 成绩单：每行一个单词和它的得分
 */
public class WordScoreListAdapter extends BaseAdapter {
	private Context context;
	private List<Word> words;

	public WordScoreListAdapter(Context context, List<Word> words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
			row.setPadding(padding, padding, padding, padding);
		}
		Word word = words.get(position);
		row.setText(word.word + "    " + word.score + "分");
		return row;
	}
}
