/*
 * Shows sentences as rows whose tag number gives each chosen sentence's place in the pick order,
 * with unpicked titles in grey. chooseList holds sentence ids in the order the user chose them and
 * is the source of truth: getView rebuilds each isSelected flag from it on every bind. The
 * selection helpers edit chooseList and refresh the list. The getters turn chooseList into an id
 * string, summed durations or joined sentence text.
 */
package com.zenritec.chatui.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class PrepareLessonPlayAudioAdapter extends BaseAdapter {
    private Context context;
    // 不重复，通过其中的id值定位模型
    private List<Sentence> modelList;
    // 表示选择的数字编号
    private List<Integer> chooseList;
    public PrepareLessonPlayAudioAdapter(Context context, List<Sentence> modelList, @NonNull List<Integer> chooseList) {
        this.context = context;
        this.modelList = modelList;
        this.chooseList = chooseList;
    }
    @Override
    public int getCount() {
        return modelList.size();
    }
    @Override
    public Sentence getItem(int i) {
        return modelList.get(i);
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_chosesentence, viewGroup, false);
            vh.tv_tag = view.findViewById(R.id.tv_tag);
            vh.tv_title = view.findViewById(R.id.tv_title);
            vh.container_word = view.findViewById(R.id.container_word);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        Sentence model = modelList.get(i);
        String tagName = "";
        // isSelected is reset and recomputed here. The tag is the 1-based position of the id in
        // chooseList, so with chooseList [5, 2] the sentence with id 2 shows "2".
        model.isSelected = false;
        if (chooseList != null&& chooseList.size()>0) {
            for(int j=0;j<this.chooseList.size();j++){
                int pickSeletedId = this.chooseList.get(j);
                if(pickSeletedId == model.getId()){
                    tagName = (j+1)+"";
                    model.isSelected = true;
                    break;
                }
            }
        }
        if (model.isSelected) {
            vh.tv_tag.setTextColor(context.getResources().getColor(R.color.white));
            vh.tv_tag.setBackgroundResource(R.drawable.rect_radius_4_solid_theme);
            vh.container_word.setBackgroundResource(R.drawable.rect_radius_4_solid_white_stroke_theme);
        } else {
            vh.tv_tag.setTextColor(context.getResources().getColor(R.color.transparent));
            vh.tv_tag.setBackgroundResource(R.drawable.rect_radius_4_solid_white);
            vh.container_word.setBackgroundResource(R.drawable.rect_radius_4_solid_white);
        }
        if(model.isPicked){
            vh.tv_title.setTextColor(Color.BLACK);
        }else{
            vh.tv_title.setTextColor(context.getResources().getColor(R.color.gray999));
        }
        if(isHideTag){
            vh.tv_tag.setVisibility(View.GONE);
        }
        vh.tv_tag.setText(tagName);
        vh.tv_title.setText(model.getEnText());
        return view;
    }
    public void setSelect(int position) {
        // Toggles the flag and mirrors it in chooseList, appending the id so it takes the next tag
        // number. The cast to Integer on removal calls List.remove(Object), which drops the id by
        // value; with a plain int, id 3 would remove index 3 instead.
        modelList.get(position).isSelected = !modelList.get(position).isSelected;
        if(modelList.get(position).isSelected){
            // 当前选择中
            chooseList.add(modelList.get(position).getId());
        }else{
            // 当前去掉选择
            chooseList.remove((Integer)modelList.get(position).getId());
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView tv_title;
        public TextView tv_tag;
        public View container_word;
    }
    // 选择
    public void setPickPreSelectSentence(List<Integer> pickprechooseList){
        // Sets isPicked on every sentence whose id appears in the list and never clears a flag;
        // clearPickPreSelectSentence resets them. A null or empty list changes nothing and skips
        // the refresh.
        if(pickprechooseList!=null && !pickprechooseList.isEmpty()){
            for (Sentence model : modelList) {
                for(Integer pick :pickprechooseList){
                    if(pick == model.getId()){
                        model.isPicked = true;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
   private boolean isHideTag;
    // 全部取消标识
    public void clearPickPreSelectSentence(){
        if(modelList!= null &&modelList.size()!=0){
            for (Sentence model : modelList) {
                model.isPicked = false;
            }
        }
        notifyDataSetChanged();
    }
    public void selectAll() {
        // Rebuilds chooseList in list order, so the tags run 1 to n down the list.
        chooseList.clear();
        for (Sentence sentence : modelList) {
            sentence.isSelected = true;
            chooseList.add(sentence.getId());
        }
        notifyDataSetChanged();
    }
    public void unselectAll() {
        chooseList.clear();
        for (Sentence sentence : modelList) {
            sentence.isSelected = false;
        }
        notifyDataSetChanged();
    }
    // 获取当前的结果编码
    public String getDataNo() {
        // Joins the chosen ids in pick order, so [3, 1, 7] gives "3,1,7". The trailing comma is
        // cut, and an empty selection gives "".
        StringBuilder ids = new StringBuilder() ;
        if (chooseList != null&& chooseList.size()>0) {
            for(int i=0;i<this.chooseList.size();i++){
                ids.append(this.chooseList.get(i)+",");
            }
        }
        String pickIds = ids.length()==0?"":ids.substring(0, ids.length() - 1);
        return pickIds;
    }

    // 获取播放的时间
    public String getAllPlayTime(){
        // Sorts a copy in ascending id order and leaves chooseList's pick order intact, because
        // getTotalTime needs neighbouring ids next to each other. The total is then divided by
        // 1000 and truncated.
        List<Integer> temp = new ArrayList<>();
        temp.addAll(chooseList);
        // id排序
        Collections.sort(temp, new Comparator<Integer>() {
            @Override
            public int compare(Integer s, Integer e) {
                if (s.intValue() > e.intValue()) {
                    return 1;
                } else if (s.intValue() < e.intValue()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        int time = getTotalTime(temp)/1000;
        return time+"";
    }
    // 获取所有的读的时间
    public String getAllFollowTime(){
        int time;
        int total =0;
        if(modelList!=null  && chooseList!=null){
            // Adds each chosen sentence's read length once per id, and ids with no matching
            // sentence add nothing. For example, 2500 and 1800 sum to 4300, which returns "4".
            for (int i=chooseList.size()-1;i>=0;i--) {
                int index = chooseList.get(i);
                for(Sentence sentence :modelList){
                    int id = sentence.getId();
                    if(id==index){
                         total+=sentence.getReadLength();
                         break;
                    }
                }
            }
        }
        time = total/1000;
        return time+"";
    }
    // 文章
    public String getSelectedSentences(){
        StringBuilder article = new StringBuilder();
        if(chooseList!=null&& chooseList.size()>0){
            for(int i=0;i<this.chooseList.size();i++){
                // Looks up each id at index id - 1, so sentence ids must equal position plus one:
                // id 3 reads modelList.get(2).
                article.append(modelList.get(this.chooseList.get(i)-1).getEnText()+".\n");
            }
        }
        return article.toString();
    }

    public boolean isCheckItem(){
        return chooseList!= null && chooseList.size()>0;
    }

    public boolean isSelectAll(){
        // Compares sizes only.
        return chooseList.size()==modelList.size();
    }

    public void setModelList(List<Sentence> modelList) {
        // Does not refresh the list; callers must call notifyDataSetChanged.
        this.modelList = modelList;
    }

    public void setChooseList(List<Integer> chooseList) {
        // A null list becomes a new empty list, so later add, clear and size calls have a list to
        // work on.
        this.chooseList = chooseList == null?new ArrayList<Integer>():chooseList;
    }
    // 根据所选句子计算总时长，连续的句子使用其长度，否则使用读的时间
    private int getTotalTime(List<Integer> indexList){
        int total =0;
        if(modelList!=null &&indexList != null){
            // Walks the sorted ids from highest to lowest. An id one below the previous id counts
            // as a continuation and adds getLength; any other id adds getReadLength. For [2, 3,
            // 5], ids 5 and 3 add their read lengths, and 2 follows 3 so it adds its length.
            // Unmatched ids add nothing but still update preIndex.
            int preIndex = -1;
            for(int i=indexList.size()-1;i>=0;i--){
                int index = indexList.get(i);
                Sentence sentence = null;
                for(Sentence sentence1 :modelList){
                      if(sentence1.getId()==index){
                          sentence = sentence1;
                          break;
                      }
                }
                if(sentence != null){
                    if(index!=preIndex-1){
                        total += sentence.getReadLength();
                    }else{
                        total += sentence.getLength();
                    }
                }
                preIndex = index;
            }
        }
        return total;
    }
}
