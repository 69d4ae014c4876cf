/*
 * Shows four fixed shelves, each with a title, a "more" link and a horizontal list of covers paged
 * by a PageSelector. The first bind of a shelf fetches its books through the request queue and
 * caches them in a map by row position, and later binds reuse the cache. A failed fetch clears the
 * slot, so the next bind tries again. Each holder records the position it shows, so a late
 * response can skip a row that was recycled for another shelf. calcPageCount sets the page count
 * and the covers per page, which the scroll listener uses to light the current page.
 */
package com.velnoro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenritec.chatui.R;
import com.velnoro.activity.BookShopListActivity;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.BlurbModel;
import com.velnoro.queue.QueueManager;
import com.velnoro.recyclerview.pro.ExpandedRecyclerView;
import com.velnoro.recyclerview.pro.ItemSpaceDecoration;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.PageSelector;
import com.velnoro.viewinterface.IBookShopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookShopInfoAdapter extends BaseAdapter{

	/**
	 * tabID and title are parallel arrays indexed by row position. The tabID value is sent as
	 * labelId and is also passed to the list screen as an int label.
	 */
	private final String[] tabID={"1","2","3","4"};
	
	private final String[] title={"首页封面","专家推荐","中文绘本","英文绘本"};
	
	private IBookShopView mView;
	private int fromTag;
	/**
	 * Row width is 11/12 of the screen and each cover slot 2/9; at 1080 px these give 990 and 240.
	 */
	private int totalWidth=Math.round(ViewUtil.getScreenWidth()*11/12.0f);
	private int subWidth=Math.round(ViewUtil.getScreenWidth()*2/9.0f);
	
	private Context mContext;
	private Map<Integer,List<BlurbModel>> mModelMap;
	private ItemSpaceDecoration mItemDecoration;
	/**
	 * Covers per page, set by calcPageCount and shared by every row.
	 */
	private int onScreenCouldVisit;
	
	public BookShopInfoAdapter(Context context,IBookShopView view,int fromTag) {
		this.mContext=context;
		this.mView=view;
		// One decoration instance is shared by all rows and added only at inflation, so rebinding
		// a row does not stack spacing.
		this.mItemDecoration=new ItemSpaceDecoration(30);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		mModelMap=new HashMap<Integer,List<BlurbModel>>();
		this.fromTag=fromTag;
	}
	
	@Override
	public int getCount() {
		return tabID.length;
	}

	@Override
	public Object getItem(int position) { 
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		if(convertView==null){
			
			convertView=LayoutInflater.from(mContext).inflate(R.layout.fs_item_bookshop_listview_content, parent,false);
			holder=new ViewHolder();
			
			holder.container=convertView.findViewById(R.id.booksho_listview_content_container);
			
			// Row height is 18/64 of the screen height; a 1920 px screen gives 540 px.
			final AbsListView.LayoutParams lp=new AbsListView.LayoutParams(totalWidth,Math.round(ViewUtil.getScreenHeight()*18/64.0f));
			holder.container.setLayoutParams(lp);
			
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_bookshop_listview_content_title);
			holder.tv_more=(TextView)convertView.findViewById(R.id.tv_bookshop_listview_content_more);
			holder.recycle_content=(ExpandedRecyclerView)convertView.findViewById(R.id.recycle_bookshop_content);
			holder.mPageSelector=(PageSelector)convertView.findViewById(R.id.pageselector_bookshop_content);
			holder.recycle_content.addItemDecoration(mItemDecoration);
			holder.recycle_content.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		// Lets async callbacks check whether this holder still shows the row they were started
		// for.
		holder.position=position;
		holder.tv_title.setText(title[position]);
		holder.tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent toMoreIntent=new Intent(mContext,BookShopListActivity.class);
				toMoreIntent.putExtra("label",Integer.parseInt(tabID[position]));
				toMoreIntent.putExtra("labelName",title[position]);
				toMoreIntent.putExtra("fromTag",fromTag);
				mContext.startActivity(toMoreIntent);
			}
		});
		
		// Final copies let the anonymous callbacks below reach this row's views.
		final ViewHolder t_holder=holder;
		final ExpandedRecyclerView temp=holder.recycle_content;
		final PageSelector t_pageSelector=holder.mPageSelector;
		List<BlurbModel> mModels=mModelMap.get(position);
		
		// A missing or empty cached list starts a fetch, and the result is cached even if the row
		// has been recycled in the meantime.
		if(mModels==null || mModels.size()==0){
			
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("labelId",tabID[position]));
			
			QueueManager instance = QueueManager.getInstance();
			
			SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_SEARCHBOOK,
					params, new DefaultHttpExceptionListener(mView, null));
			task1.setonHttpAckListener(new DefaultHttpAckListener(mView) {
				
				@Override	
				public void onSuccess(SimpleAsyncTask task, String json) {
					
					super.onSuccess(task, json);
					
					Gson gson=new Gson();
					List<BlurbModel> mModels=gson.fromJson(json, new TypeToken<List<BlurbModel>>(){}.getType());
					// Caching before the position check keeps the data ready for the next bind of
					// this shelf.
					mModelMap.put(position, mModels);
					if(t_holder.position!=position){
						return;
					}
					BookShopItemContentAdapter adapter=new BookShopItemContentAdapter(mContext,mModels,fromTag);
					temp.setAdapter(adapter);
					calcPageCount(t_pageSelector,adapter);
				}
				
				@Override
				public void onFail(SimpleAsyncTask task,
						String failreason) {
					super.onFail(task, failreason);
					// Clearing the slot makes the next bind request the shelf again.
					mModelMap.put(position, null);
				}
			});
			
			instance.push(task1.execute());
			
		}else{
		
			BookShopItemContentAdapter adapter=new BookShopItemContentAdapter(mContext,mModels,fromTag);
			temp.setAdapter(adapter);
			calcPageCount(t_pageSelector,adapter);
		}
		
		// Each bind starts with the first page highlighted.
		t_pageSelector.setCurrentSelect(0);
		
		temp.setOnScrollActionListener(new ExpandedRecyclerView.onScrollActionListener() {
			
			@Override
            public void onScroll(int currentposition, int screencount, int count) {

                int pageCount = t_pageSelector.getPageCount();
                // With 4 covers per page, position 9 falls on page 2, counting from 0.
                int currentSelect = currentposition / onScreenCouldVisit;
                // 保证最后一页可以点亮
                if ((currentposition + onScreenCouldVisit) >= count) {
                    // With 10 covers at 4 per page, position 7 gives 7/4 = 1, but 7+4 ≥ 10, so
                    // page 2 lights instead.
                    currentSelect = pageCount - 1;
                }

                t_pageSelector.setCurrentSelect(currentSelect);
            }

            @Override
            public void onLoad() {
            }
        });
		
		return convertView;
	}

	private void calcPageCount(PageSelector pageSelector,BookShopItemContentAdapter adapter){
		
        // Integer division: 990/240 gives 4 covers per page on a 1080 px screen.
        onScreenCouldVisit = (totalWidth / subWidth);
        int count = adapter.getItemCount();
        // Rounds up, so 10 covers at 4 per page give 3 pages.
        int pageCount = count / onScreenCouldVisit + (count % onScreenCouldVisit == 0 ? 0 : 1);

        pageSelector.setPageCount(pageCount);
        pageSelector.setCompontWidht(totalWidth);
    }
	
	
	private class ViewHolder{
		View container;
		TextView tv_title;
		TextView tv_more;
		ExpandedRecyclerView recycle_content;
		PageSelector mPageSelector;
		int position;
	}
}
