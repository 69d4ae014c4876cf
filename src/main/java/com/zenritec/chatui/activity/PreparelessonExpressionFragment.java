/*
 * Shows the expressions delivered by the presenter in a vertical list and lets the user pick one
 * and set how many times it plays. onCreateView binds the host activity as the pick listener and
 * routes adapter row clicks to it. onViewCreated starts the presenter, whose callbacks switch
 * between the loading page, the failure page and the content. On success the shared list is
 * refilled, and the entry whose id equals eid receives the preset value and the selected
 * highlight. Each row's plus and minus buttons change the model's value in place, and 0 is
 * displayed as "循环".
 */
package com.zenritec.chatui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.ExpressionContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PreparelessonExpressionFragment extends RevisedBaseFragment implements ExpressionContract.IExpressionView{
    public static final String TAG = PreparelessonExpressionFragment.class.getSimpleName();
    private RecyclerView rv_contents;
    private OnPickExpresssionListener onPickExpresssionListener;
    /**
     * Shared by reference with ExpressionAdapter, so it is refilled in place rather than
     * reassigned; a new list object would not reach the adapter.
     */
    private List<ExpressionModel> expressionModels =  new ArrayList<>();
    private ExpressionAdapter expressionAdapter;
    /**
     * Applied only to the entry whose id matches eid, and only when results arrive, so it must be
     * set before retrieval succeeds.
     */
    public int value;//表情播放次数
    /**
     * Id of the expression to preselect; compared against ExpressionModel.id in
     * onRetrieveExpressionSuccess.
     */
    public int eid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recyclerview, container, false);
        // The host activity must implement OnPickExpresssionListener, otherwise this cast throws
        // ClassCastException.
        onPickExpresssionListener = (OnPickExpresssionListener) getActivity();
        rv_contents = (RecyclerView) view.findViewById(R.id.rv_contents);
        expressionAdapter = new ExpressionAdapter(getActivity(),expressionModels);
        rv_contents.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        // Row taps are forwarded to the host with the tapped model, including whatever play count
        // the user has set on that row.
        expressionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(ExpressionModel expressionModel) {
                if(onPickExpresssionListener!=null){
                    onPickExpresssionListener.handlePickedExpresssion(expressionModel);
                }
            }
        });
        rv_contents.setAdapter(expressionAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPresenter comes from the base fragment; the retrieve callbacks below are this view's
        // side of that presenter.
        mPresenter.start();
    }

    @Override
    public void onStartRetrieveExpression() {
        displayLoadingPage();
    }

    @Override
    public void onRetrieveExpressionSuccess(List<ExpressionModel> expressionModels) {
        showContent();
        // Results replace the list contents, so each successful retrieval shows only what was
        // delivered.
        this.expressionModels.clear();
        this.expressionModels.addAll(expressionModels);
        // Only the first model with a matching id is marked; for example, with eid 5 and value 3,
        // the entry with id 5 shows "3" on a highlighted background, and the others keep the
        // values they arrived with.
        for (ExpressionModel expressionModel : expressionModels) {
            if (expressionModel.id==eid){
                expressionModel.value = value;
                expressionModel.isSelected = true;
                break;
            }
        }
        expressionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRetrieveExpressionFail(int failReaon) {
        displayFailPage(failReaon);
    }

    private class ExpressionAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private List<ExpressionModel> expressionModels;
        private OnItemClickListener onItemClickListener;

        public ExpressionAdapter(Context context, List<ExpressionModel> expressionModels) {
            this.context = context;
            this.expressionModels = expressionModels;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty instead of failing.
            return expressionModels == null ? 0 : expressionModels.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final ExpressionModel expressionModel = expressionModels.get(position);
            // Empty names and texts fall back to fixed placeholder labels, and an empty image URL
            // is passed to the loader as "".
            viewHolder.tv_name.setText(TextUtils.isEmpty(expressionModel.name) ? "未知表情" : expressionModel.name);
            viewHolder.tv_detail.setText(TextUtils.isEmpty(expressionModel.text) ? "无提示语" : expressionModel.text);
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(expressionModel.imageUrl)?"":expressionModel.imageUrl, viewHolder.iv_image, ImageUtils.displayoptions);

            // Rows are recycled, so the click listener is reset on every bind to capture the model
            // for this position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClickListener(expressionModel);
                    }
                }
            });
            // Both branches set a background so a recycled row never keeps the highlight of the
            // entry it showed before.
            if (expressionModel.isSelected){
                viewHolder.itemView.setBackgroundResource(R.color.backgroundcolor);
            }else {
                viewHolder.itemView.setBackgroundResource(R.color.white);
            }
            viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // There is no upper limit, and the label is updated directly without
                        // notifyDataSetChanged; the count lives on the model, so a rebind shows
                        // the same number.
                        expressionModel.value++;
                        viewHolder.tv_value.setText(""+expressionModel.value);
                }
            });
            // A value of 0 is displayed as "循环" instead of a number.
            if(expressionModel.value==0){
                viewHolder.tv_value.setText("循环");
            }else {
                viewHolder.tv_value.setText("" + expressionModel.value);
            }
            viewHolder.iv_reduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count stops at 0: pressing minus at 1 gives 0 and shows "循环", and
                    // pressing again does nothing.
                    if (expressionModel.value == 0){
                        return;
                    }else {
                        expressionModel.value--;
                        viewHolder.tv_value.setText(""+expressionModel.value);
                        if(expressionModel.value==0){
                            viewHolder.tv_value.setText("循环");
                        }
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preparelesson_expression,viewGroup,false));
        }
        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Caches the row's child views once per inflated row so binds avoid repeated findViewById
     * calls; the plus button is found under R.id.add.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_detail;
        public ImageView iv_image;
        public ImageView iv_add;
        public ImageView iv_reduct;
        public TextView tv_value;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            iv_add = (ImageView) itemView.findViewById(R.id.add);
            iv_reduct = (ImageView) itemView.findViewById(R.id.iv_reduct);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }

    /**
     * Implemented by the host activity, which receives the tapped model with its current value and
     * selection flag.
     */
    public interface OnPickExpresssionListener {
        void handlePickedExpresssion(ExpressionModel expressionModel);
    }
    /**
     * Bridge from the adapter's row clicks back to the fragment, which forwards them to the host.
     */
    private interface OnItemClickListener{
        public  void onItemClickListener(ExpressionModel expressionModel);
    }
}
