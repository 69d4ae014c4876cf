/*
 * Lists dubbing sentences, each with two numbered tags: the left tag marks a sentence for playing
 * and the right one for reading. The caller's playList and readingList hold the chosen sentence
 * ids in the order they were picked. Each tag shows the 1-based position of its sentence's id in
 * that list. The dubingleft and dubingright flags on each sentence mirror list membership and
 * decide the colours. Tapping a tag toggles both the flag and the list entry. The time methods
 * total sentence lengths in milliseconds from these lists and return whole seconds.
 */
package com.zenritec.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.Sentence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrepareLessonDubbingAdapter extends BaseAdapter {
	private Context context;
	private List<Sentence> modelList;
	private List<Integer> playList;//左边集合
	private List<Integer> readingList;//右边集合


	/**
	 * The lists are kept by reference, so every add, remove and clear here changes the caller's
	 * lists, and getPlayIndex and getReadIndex return those same lists.
	 */
	public PrepareLessonDubbingAdapter(Context context, List<Sentence>modelList,@NonNull List<Integer>playList,List<Integer>readingList){
		this.context = context;
		this.modelList = modelList;
		this.playList = playList;
		this.readingList = readingList;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Sentence getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller has to redraw after swapping the list.
	 */
	public void setModelList(List<Sentence> modelList) {
		this.modelList = modelList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_dubbing,parent,false);
			vh.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			vh.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.container_word = convertView.findViewById(R.id.container_word);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		Sentence model = modelList.get(position);
		String tagName = "";
		String tagName2 = "";

		// A tag's number is its index in the list plus one, so the third id picked shows "3". Ids
		// not in the list leave the tag text empty.
		if (playList != null && playList.size() > 0) {
			for(int i=0;i<playList.size();i++){
				int choose = playList.get(i);
				if(choose==model.getId()){
					tagName ="" + (i+1);
					// getView only sets these flags. They are turned off by
					// setDubingLeftSelect, setDubingRightSelect and clearChoose.
					model.dubingleft = true;
					break;
				}
			}
		}

		if (readingList != null && readingList.size() > 0) {
			for(int i=0;i<readingList.size();i++){
				int choose = readingList.get(i);
				if(choose==model.getId()){
					tagName2 ="" + (i+1);
					model.dubingright = true;
					break;
				}
			}
		}

		// Only the left flag also colours the whole sentence row, turning it green.
		if(model.dubingleft){
			vh.tv_tag.setTextColor(context.getResources().getColor(R.color.white));
			vh.tv_tag.setBackgroundResource(R.drawable.shape_preparelesson_playaudio_tag);
			vh.container_word.setBackgroundResource(R.drawable.shape_rect_solid_green);
		}else{
			// An unselected tag keeps its place but its number is drawn in transparent text.
			vh.tv_tag.setTextColor(context.getResources().getColor(R.color.transparent));
			vh.tv_tag.setBackgroundResource(R.drawable.shape_preparelesson_tag_gray);
			vh.container_word.setBackgroundResource(R.drawable.shape_rect_solid_gray);
		}

		if(model.dubingright){
			vh.tv_tag2.setTextColor(context.getResources().getColor(R.color.white));
			vh.tv_tag2.setBackgroundResource(R.drawable.shape_preparelesson_playaudio_tag);
		}else{
			vh.tv_tag2.setTextColor(context.getResources().getColor(R.color.transparent));
			vh.tv_tag2.setBackgroundResource(R.drawable.shape_preparelesson_tag_gray);
		}

		vh.tv_tag.setText(tagName);
		vh.tv_tag2.setText(tagName2);
		vh.tv_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDubingLeftSelect(position);
			}
		});
		vh.tv_tag2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDubingRightSelect(position);
			}
		});

		vh.tv_title.setText(model.getEnText());
		return convertView;
	}

	public List<Integer> getPlayIndex(){
		return playList;
	}

	public List<Integer> getReadIndex(){
		return readingList;
	}

	public void clearChoose(){
		playList.clear();
		readingList.clear();
		for(Sentence model:modelList){
			model.dubingleft = false;
			model.dubingright = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds both lists in list order, so every sentence is played and read and the tags run
	 * 1..n from top to bottom.
	 */
	public void selectAll(){
		playList.clear();
		readingList.clear();
		for(Sentence model:modelList){
			model.dubingleft = true;
			model.dubingright = true;
			playList.add(model.getId());
			readingList.add(model.getId());
		}
		notifyDataSetChanged();
	}

	public void setDubingLeftSelect(int position){
		modelList.get(position).dubingleft = !modelList.get(position).dubingleft;
		if (modelList.get(position).dubingleft){
			playList.add(modelList.get(position).getId());
		}else {
			// The Integer cast makes remove drop the matching id value; with a plain int it would
			// remove by index instead.
			playList.remove((Integer) modelList.get(position).getId());
		}
		notifyDataSetChanged();
	}

	public void setDubingRightSelect(int position){
		modelList.get(position).dubingright = !modelList.get(position).dubingright;
		if (modelList.get(position).dubingright){
			readingList.add(modelList.get(position).getId());
		}else {
			readingList.remove((Integer) modelList.get(position).getId());
		}
		notifyDataSetChanged();
	}

	/**
	 * Sorts a copy in ascending order so getTotalTime can spot runs of consecutive ids; the order
	 * of playList itself is left untouched.
	 */
	public int getAllPlayTime(){
		List<Integer> temp=new ArrayList<>();
		temp.addAll(playList);
		Collections.sort(temp,new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				if(lhs>rhs){
					return 1;
				}else if(lhs<rhs){
					return -1;
				}
				return 0;
			}
		});
		// Integer division truncates, so 2999 ms gives 2 seconds.
		int time = getTotalTime(temp) / 1000;
		return time;
	}

	public int getAllFollowTime(){
		int time = 0;
		if(readingList==null)return time;
		// Adds the readLength of each reading id; ids with no matching sentence add nothing.
		for(int i=readingList.size()-1;i>=0;i--){
			int id = readingList.get(i);
			for(Sentence model:modelList){
				int _id = model.getId();
				if(_id!=id)continue;
				time+=model.getReadLength();
				break;
			}
		}
		return time/1000;
	}

	private int getTotalTime(List<Integer> indexList){
		int  time = 0, id_temp=-1;
		if(modelList==null||modelList==null) return time;
		// Walks from the largest id down, keeping the previous id in id_temp. An id exactly one
		// below the previous id adds getLength, and any other id adds getReadLength. For ids [3,
		// 4, 7]: 7 adds its readLength, 4 adds its readLength because 4 is not 6, and 3 adds its
		// length because it equals 4 - 1.
		for(int i=indexList.size()-1;i>=0;i--){
			int id = indexList.get(i);
			for(Sentence model:modelList){
				int _id = model.getId();
				if(_id!=id)continue;
				if(id!=id_temp-1) {
					time+=model.getReadLength();
				}else time+=model.getLength();
				break;
			}
			id_temp = id;
		}
		return time;
	}

	private class ViewHolder{
		public TextView tv_title;
		public TextView tv_tag,tv_tag2;
		public View container_word;
	}
}
