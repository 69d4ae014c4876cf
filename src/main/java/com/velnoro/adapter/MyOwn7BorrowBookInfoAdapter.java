/*
 * Binds owned-book models to list rows, each showing a cover loaded through ImageLoader, the book
 * name, an author line, a status line and a read button that opens BookInfoActivity. getView
 * inflates and sizes a row only when no recycled view is supplied. It keeps the row's child views
 * in a ViewHolder stored as the view's tag, then refills them from the model at the requested
 * position.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.activity.BookInfoActivity;
import com.velnoro.constant.C;
import com.velnoro.model.MyOwnBookListModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的图书适配器
 *
 */

public class MyOwn7BorrowBookInfoAdapter extends SimpleBaseAdapter {
	private Context mContext;
	private List<MyOwnBookListModel> mModels;
	
	public MyOwn7BorrowBookInfoAdapter(Context context,List<MyOwnBookListModel> models){
		mContext = context;
		mModels = models;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a row in that case.
		return mModels!=null?mModels.size():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			// The row height is set to 5/32 of the screen height, once at inflation only; for
			// example, a 1920-pixel-high screen gives round(300.0) = 300 pixels.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_vp_ownbook_listview_content, parent, false);
			//set item height
	        convertView.findViewById(R.id.layout_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*5/32f)));
	        
			vh = new ViewHolder();
			vh.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
			vh.tv_dealline = (TextView) convertView.findViewById(R.id.tv_dealline);
			vh.btn_read = (Button) convertView.findViewById(R.id.btn_read);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// Declared final so the click listener below can capture the model bound to this position.
		final MyOwnBookListModel model = mModels.get(position);
		ImageLoader.getInstance().displayImage(model.getCover(), vh.iv_cover, ImageUtils.displayoptions);
		vh.tv_title.setText(model.getName());
		
		// The status is compared with two status-code constants, and each selects its own status
		// text.
		if(model.getStatus()== C.BOOK_STATUS_CODE_OWN){//未归还
			vh.tv_dealline.setText("图书状态:未归还");
		}else if(model.getStatus()==C.BOOK_STATUS_CODE_RETURN){//已归还
			vh.tv_dealline.setText("图书状态:已归还");
		}
		
		vh.tv_abstract.setText("作者:"+model.getAuthor());
		
		// A new listener replaces the old one on every bind, so a recycled row's button always
		// opens the book now shown in it. The extras carry a back-button label and the model's
		// category id.
		vh.btn_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toReadDetail = new Intent(mContext,BookInfoActivity.class);
				toReadDetail.putExtra("EXTRA_PREVIOUS", "返回");
				toReadDetail.putExtra("EXTRA_CATAID", model.getCateId());
				mContext.startActivity(toReadDetail);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_cover;
		TextView tv_title;
		TextView tv_abstract;
		TextView tv_dealline;
		Button btn_read;
	}
}
