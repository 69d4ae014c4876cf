/*
 * Builds rows for an order-confirmation list in one of two modes, chosen by the mode string given
 * at construction: a member-purchase row or a borrowed-book row. getView dispatches on that string
 * to one of two builders, each with its own layout and view-holder class. Any other mode gets an
 * empty View. The constructor reads the current user's account type once and stores whether
 * borrowing is free, which the book builder uses to show a zero borrow price. The mode is set only
 * in the constructor, so recycled views always carry the holder type their builder casts to.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.constant.C;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.model.BaseModel;
import com.velnoro.model.BookCarModel;
import com.velnoro.model.MemberTypeModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单确认适配器
 *
 */

public class OrderDeteminationInfoAdapter extends SimpleBaseAdapter {
	private Context mContext;
	private List<BaseModel> mModels;
	private String mode;
	/**
	 * Stays false, the Java default, when the user has no account type, so borrow prices are then
	 * shown in full.
	 */
	private boolean isFree;
	
	public OrderDeteminationInfoAdapter(Context context,List<BaseModel> models,String mode){
		mContext = context;
		mModels = models;
		this.mode = mode;
		// QuasaraApplication.user must be set before this adapter is built.
		AccountTypeModel accountType = QuasaraApplication.user.getAccountType();
		if(accountType!=null){
			// Only the exact member-type text "普通会员" counts as paying. Any other non-null member
			// type sets isFree and makes every borrow price show as zero.
			if(accountType.getMemberType().equals("普通会员")){
				isFree = false;
			}else{
				isFree = true;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Modes are matched by string equality against two fixed literals, and a mode matching
		// neither falls through to a blank View.
		if(mode.equals("ORDERDETE_MODE_PURCHASEMEMBER")){//购买会员
			return getPurchaseMemberView(position, convertView, parent);
		}else if(mode.equals("ORDERDETE_MODE_BORROWBOOK")){//借阅图书
			return getBorrowBookView(position, convertView, parent);
		}
		// The blank view has no tag, and a new one is created on every call, so nothing is
		// recycled in this case.
		return new View(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mModels==null?0:mModels.size();
	}	
	
	private View getPurchaseMemberView(int position,View convertView,ViewGroup parent){
		ViewHolder_purchasemember vh;
		if(convertView==null){
			// The member row height is 15/128 of the screen height; for example, a 1920-pixel
			// screen gives 225 pixels.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_orderdetemination_purchasemember, parent, false);
			//set item height
	        convertView.findViewById(R.id.layout_member_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*15/128f)));
	        
	        vh = new ViewHolder_purchasemember();
	        vh.IV_img = (ImageView) convertView.findViewById(R.id.IV_member_img);
	        vh.TV_title = (TextView) convertView.findViewById(R.id.TV_member_title);
	        vh.TV_right = (TextView) convertView.findViewById(R.id.TV_right);
	        vh.TV_price = (TextView) convertView.findViewById(R.id.TV_price);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder_purchasemember)convertView.getTag();
		}
		MemberTypeModel model = (MemberTypeModel) mModels.get(0);
		int img = 0;
    	// The type is compared with the gold-card and diamond-card constants to pick the matching
    	// card drawable.
    	int type = model.getType();
    	if(type==C.MEMTYPE_TYPE_GOLDCARD){
    		img = R.drawable.me_memtype_goldcard;
    	}else if(type==C.MEMTYPE_TYPE_DIAMONDCARD){
    		img = R.drawable.me_memtype_diamondcard;
    	}
    	vh.IV_img.setImageResource(img);
    	vh.TV_title.setText(model.getTitle());
    	vh.TV_right.setText(model.getRight());
    	// The total cost is appended after a ￥ sign exactly as the model returns it, with no
    	// formatting.
    	vh.TV_price.setText("￥"+model.getTotalCost());
		return convertView;
	}
	
	private View getBorrowBookView(int position,View convertView,ViewGroup parent){
		ViewHolder_borrowbook vh;
		if(convertView==null){
			// The book row uses the same 15/128 screen-height ratio, again 225 pixels on a
			// 1920-pixel screen.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_orderdetemination_borrowbook, parent, false);
			//set item height
	        convertView.findViewById(R.id.layout_borrowbook_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*15/128f)));
	        
	        vh = new ViewHolder_borrowbook();
	        vh.IV_cover = (ImageView) convertView.findViewById(R.id.IV_borrowbook_cover);
	        vh.TV_title = (TextView) convertView.findViewById(R.id.TV_borrowbook_title);
			vh.TV_price = (TextView) convertView.findViewById(R.id.TV_borrowbook_price);
			vh.TV_borrowprice = (TextView) convertView.findViewById(R.id.TV_borrowprice);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder_borrowbook)convertView.getTag();
		}
		// In this mode every list entry must be a BookCarModel, or this cast throws
		// ClassCastException.
		BookCarModel model = (BookCarModel) mModels.get(position);
		ImageLoader.getInstance().displayImage(model.getCover(), vh.IV_cover, ImageUtils.displayoptions);
		vh.TV_title.setText(model.getName());
		// Html.fromHtml parses the text as HTML, so any markup in the price string is rendered
		// rather than shown literally.
		vh.TV_price.setText(Html.fromHtml("原价:￥"+model.getPrice()));
		// When isFree is set, every book shows a borrow price of 0 whatever the model's borrow
		// price is.
		if(isFree){
			vh.TV_borrowprice.setText("借阅价:￥0");
		}else{
			vh.TV_borrowprice.setText("借阅价:￥"+model.getBorrowPrice());
		}
		
		return convertView;
	}
	
	private class ViewHolder_purchasemember{
		ImageView IV_img;
		TextView TV_title;
		TextView TV_right;
		TextView TV_price;
	}
	
	private class ViewHolder_borrowbook{
		ImageView IV_cover;
		TextView TV_title;
		TextView TV_price;
		TextView TV_borrowprice;
	}

}
