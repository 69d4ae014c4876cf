/*
 * Lists audition names as single text rows, copying the given collection into the adapter's own
 * list. The Set constructor appends one fixed extra entry after the copied names, and the List
 * constructor does not. getView inflates a new row on every call and never reuses convertView.
 */
package com.velnoro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("ViewHolder")
public class BookInfoAuditionAdapter extends SimpleBaseAdapter {

	private ArrayList<String> auditionList;
	private Context mContext;

	public BookInfoAuditionAdapter(Context mContext, Set<String> mAuditionSet) {
		super();

		this.mContext = mContext;
		this.auditionList = new ArrayList<String>();
		// Order follows the set's iteration order, and the extra entry always comes last: a set of
		// three names gives four rows, with the extra at index 3.
		this.auditionList.addAll(mAuditionSet);
		this.auditionList.add("其他资源");
	}
	public BookInfoAuditionAdapter(Context mContext, List<String> mAuditionSet) {
		super();

		this.mContext = mContext;
		this.auditionList = new ArrayList<String>();
		this.auditionList.addAll(mAuditionSet);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.fs_item_view_list_textview, parent,false);
		TextView TV_ = (TextView) view.findViewById(R.id.bookinfo_tv_auditionname);
		TV_.setText(auditionList.get(position));
		
		return view;
	}

	@Override
	public Object getItem(int position) {
		return auditionList.get(position);
	}

	@Override
	public int getCount() {
		return auditionList.size();
	}

}
