/*
 * Shows a fixed list of twelve audio entries, each a name and a duration label, through
 * VoiceListAdapter. onCreateView only inflates the layout. onActivityCreated fills the list,
 * because getView() returns that inflated layout only after onCreateView has run.
 */
package com.zenritec.chatui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MusicList;
import com.zenritec.chatui.adapter.VoiceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoiceListFragment extends Fragment {

	private ListView listView;
	private ListAdapter adapter;
	private List<MusicList> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.voice_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is rebuilt from scratch each time this runs, so entries are never carried over
		// from an earlier creation.
		listView = (ListView) getView().findViewById(R.id.lv_voice);
		list = new ArrayList<MusicList>();

		// Twelve hard-coded entries numbered 01 to 12, with durations one second apart, from
		// 10分20秒 to 10分31秒.
		list.add(new MusicList("原典英语01", "10分20秒"));
		list.add(new MusicList("原典英语02", "10分21秒"));
		list.add(new MusicList("原典英语03", "10分22秒"));
		list.add(new MusicList("原典英语04", "10分23秒"));
		list.add(new MusicList("原典英语05", "10分24秒"));
		list.add(new MusicList("原典英语06", "10分25秒"));
		list.add(new MusicList("原典英语07", "10分26秒"));
		list.add(new MusicList("原典英语08", "10分27秒"));
		list.add(new MusicList("原典英语09", "10分28秒"));
		list.add(new MusicList("原典英语10", "10分29秒"));
		list.add(new MusicList("原典英语11", "10分30秒"));
		list.add(new MusicList("原典英语12", "10分31秒"));

		adapter = new VoiceListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// Index 1 is the second entry ("原典英语02"), so the list opens scrolled one row past the
		// first item.
		listView.setSelection(1);
	}

}
