/*
 * Binds book covers into a horizontal RecyclerView and sizes each cover from the screen
 * dimensions. A cover tap either opens the book detail screen, or, when fromTag is 1, asks this
 * adapter's own presenter to load the book's base info and publishes that presenter in a static
 * field. dosome then forwards a language to whichever presenter was published last.
 */
package com.velnoro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.function.schedule.BookInfoForSchedule;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.activity.bookinfo.BookInfoActivity;
import com.velnoro.holder.RecycleViewHolder_BookShop;
import com.velnoro.model.BlurbModel;
import com.velnoro.presenterinterface.IBookInfoPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookShopItemContentAdapter extends RecyclerView.Adapter<RecycleViewHolder_BookShop>{

	/**
	 * Context passed to this instance's constructor.
	 */
	private Context mContext;
	private List<BlurbModel> mModels;
	/**
	 * Set by a cover tap with fromTag 1; dosome uses the presenter of the last tapped adapter, as
	 * rows are rebound while its book loads.
	 */
	public static IBookInfoPresenter mPresenter;
	/**
	 * Created only when fromTag is 1, and the constructor casts the context to Activity, so that
	 * mode needs an Activity context.
	 */
	private IBookInfoPresenter mOwnPresenter;
	private int fromTag=0;
	
	public BookShopItemContentAdapter(Context context,List<BlurbModel> models,int fromTag) {
		this.mContext=context;
		this.mModels=models;
		this.fromTag=fromTag;
		if(fromTag==1){
			
			mOwnPresenter = new BookInfoForSchedule((Activity)mContext );
		}
	}
	
	@Override
	public int getItemCount() {
		return mModels.size();
	}

	@Override
	public void onBindViewHolder(RecycleViewHolder_BookShop vh, final int position) {
		
		ImageLoader.getInstance().displayImage(mModels.get(position).getCover(), vh.IV_cover, ImageUtils.displayoptions);
		
		vh.IV_cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fromTag == 1) {
					// dosome answers through the static field, so it must be the presenter that fetched this book.
					mPresenter = mOwnPresenter;
					mOwnPresenter.getBookBaseInfo(mModels.get(position)
							.getCateId());
				} else {
					Intent toBookDetailIntent = new Intent(mContext,
							BookInfoActivity.class);
					// The model's category ID identifies the book to the detail screen.
					toBookDetailIntent.putExtra("EXTRA_CATAID", mModels.get(
							position).getCateId());
					mContext.startActivity(toBookDetailIntent);
				}
			}
		});
	}

	@Override
	public RecycleViewHolder_BookShop onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view=LayoutInflater.from(mContext).inflate(R.layout.fs_item_bookshop_recycleview_content, parent, false);
		RecycleViewHolder_BookShop vh=new RecycleViewHolder_BookShop(view);
		
		// A cover is 0.2222 of the screen width by 0.175 of its height; a 1080 by 1920 screen
		// gives 240 by 336 px.
		int reqWith=(int)Math.round(ViewUtil.getScreenWidth()*0.2222);
		int reqHeight=(int)Math.round(ViewUtil.getScreenHeight()*0.175);
		vh.IV_cover.setLayoutParams(new AbsListView.LayoutParams(reqWith, reqHeight));
		
		return vh;
	}

	/**
	 * Works only after a cover tap with fromTag 1 has set mPresenter, and acts on the presenter
	 * from the latest such tap.
	 */
	public static void dosome(String language){
		
		mPresenter.startAudition(language);
	}

	
}
