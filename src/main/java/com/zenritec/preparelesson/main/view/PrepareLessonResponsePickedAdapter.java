/*
 * Shows the sentences of one material as rows and tracks which are chosen. chooseList holds the
 * chosen sentence ids in click order. setSelect, selectAll and unselectAll keep it in step with
 * each Sentence's isSelected flag, and onBindViewHolder numbers chosen rows by their place in that
 * list. isPicked marks sentences chosen earlier and only sets the title colour. Row clicks go to
 * the listener, and the activity's listener calls setSelect.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.Sentence;

import java.util.List;

public class PrepareLessonResponsePickedAdapter extends RecyclerView.Adapter<PrepareLessonResponsePickedAdapter.MyHolder> {
    private Context context;
    private List<Sentence> modelList;
    /**
     * Chosen sentence ids in the order they were chosen. No id appears twice as long as changes go
     * through setSelect, selectAll and unselectAll.
     */
    private List<Integer> chooseList;
    private boolean isHideTag;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onClick(View v, Sentence model, int position);
    }

    public PrepareLessonResponsePickedAdapter(Context context, List<Sentence> modelList, List<Integer> chooseList) {
        this.context = context;
        this.modelList = modelList;
        this.chooseList = chooseList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_chosesentence, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder vh, int position) {
        final Sentence model = modelList.get(position);

        String tagName = "";
        // A row's tag is its 1-based place in chooseList: with chooseList [7, 2], the sentence
        // with id 2 shows "2". Finding the id also sets isSelected, so any listed sentence draws
        // as chosen.
        if (chooseList != null && chooseList.size() > 0) {
            for (int i = 0; i < chooseList.size(); i++) {
                int choose = chooseList.get(i);
                if (choose == model.getId()) {
                    tagName = "" + (i + 1);
                    model.isSelected = true;
                    break;
                }
            }
        }
        if (model.isSelected) {
            vh.tv_tag.setTextColor(context.getResources().getColor(R.color.white));
            vh.tv_tag.setBackgroundResource(R.drawable.shape_preparelesson_playaudio_tag);
            vh.container_word.setBackgroundResource(R.drawable.shape_rect_solid_green);
        } else {
            vh.tv_tag.setTextColor(context.getResources().getColor(R.color.transparent));
            vh.tv_tag.setBackgroundResource(R.drawable.shape_preparelesson_tag_gray);
            vh.container_word.setBackgroundResource(R.drawable.shape_rect_solid_gray);
        }
        // Sentences picked in an earlier choice get a black title; others get gray.
        if (model.isPicked) {
            vh.tv_title.setTextColor(Color.BLACK);
        } else {
            vh.tv_title.setTextColor(context.getResources().getColor(R.color.gray999));
        }
        if (isHideTag) {
            vh.tv_tag.setVisibility(View.GONE);
        }
        vh.tv_tag.setText(tagName);
        vh.tv_title.setText(model.getEnText());

        // Both the tag and the row body report the position from this bind. Each change calls
        // notifyDataSetChanged, which rebinds the rows, so the reported position stays current.
        vh.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, model, position);
                }
            }
        });

        vh.container_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, model, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }

    public void setSelect(int position) {
        // Toggles the flag, then adds or removes the id to match it.
        modelList.get(position).isSelected = !modelList.get(position).isSelected;
        if (modelList.get(position).isSelected) {
            chooseList.add(modelList.get(position).getId());
        } else {
            // Passing an Integer removes by value; an int would remove the element at that index.
            chooseList.remove(Integer.valueOf(modelList.get(position).getId()));
        }
        notifyDataSetChanged();
    }

    public void setPickPreSelectSentence(List<Integer> pickprechooseList) {
        if (pickprechooseList == null || pickprechooseList.isEmpty()) {
            return;
        }
        // Only sets flags and never clears them; when the list is reused, the activity calls
        // clearPickPreSelectSentence first.
        for (Sentence model : modelList) {
            for (Integer pick : pickprechooseList) {
                if (pick == model.getId()) {
                    model.isPicked = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearPickPreSelectSentence() {
        if (modelList == null || modelList.size() == 0) {
        } else {
            for (Sentence model : modelList) {
                model.isPicked = false;
            }
        }
        // Notifies even when the list is null or empty.
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Cleared first so ids are not doubled. Afterwards the order, and so the tags, follow list
        // order 1, 2, 3 and so on.
        chooseList.clear();
        for (Sentence model : modelList) {
            model.isSelected = true;
            chooseList.add(model.getId());
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        chooseList.clear();
        for (Sentence model : modelList) {
            model.isSelected = false;
        }
        notifyDataSetChanged();
    }

    public String getSelectedSentences() {
        StringBuilder selectedSentences = new StringBuilder();
        if (null != chooseList && chooseList.size() > 0) {
            for (int i = 0; i < chooseList.size(); i++) {
                // Uses each id minus one as a list index, so it relies on the sentence with id n
                // sitting at position n - 1. With chooseList [3, 1], the result is the text at
                // index 2, then the text at index 0, each followed by ".\n".
                selectedSentences.append(modelList.get(chooseList.get(i) - 1).getEnText() + ".\n");
            }
        }
        return selectedSentences.toString();
    }

    public boolean isSelectAll() {
        // Compares counts only. The result is correct because chooseList holds no duplicates and
        // only ids from the current list.
        return chooseList.size() == modelList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_tag;
        public TextView tv_title;
        public View container_word;

        public MyHolder(View itemView) {
            super(itemView);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_title = itemView.findViewById(R.id.tv_title);
            container_word = itemView.findViewById(R.id.container_word);
        }
    }

    /**
     * Neither notifies nor touches chooseList; the activity calls unselectAll and
     * notifyDataSetChanged right after.
     */
    public void setModelList(List<Sentence> modelList) {
        this.modelList = modelList;
    }
}
