/*
 * Lists books with cover, name, author, a cleaned-up description and a rating shown in
 * display-only mode. Views are looked up once per inflated row and kept in a ViewHolder tag. Each
 * bind then loads the cover through ImageLoader and fills in the text.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.model.BlurbModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.MarkView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GlobalBlurbInfoAdapter extends SimpleBaseAdapter {
	private List<BlurbModel> mModels;
	private Context mContext;

	public GlobalBlurbInfoAdapter(Context context, List<BlurbModel> models) {
		mContext = context;
		mModels = models;
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_global_blurb_listview_content, parent, false);
			vh.container = convertView.findViewById(R.id.layout);
			// Row height is 26 percent of the screen height, rounded, so 1280 pixels gives 333.
			vh.container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Math.round(ViewUtil.getScreenHeight() * 0.26)));
			vh.IV_cover = (ImageView) convertView.findViewById(R.id.cover);
			vh.MV_rating = (MarkView) convertView.findViewById(R.id.rating);
			vh.TV_name = (TextView) convertView.findViewById(R.id.name);
			vh.TV_author = (TextView) convertView.findViewById(R.id.author);
			vh.TV_content = (TextView) convertView.findViewById(R.id.content);
			vh.TV_fraction = (TextView) convertView.findViewById(R.id.fraction);
			vh.TV_commentcount = (TextView) convertView.findViewById(R.id.commentcount);
			// Display mode is set once at creation because it does not depend on the bound item.
			vh.MV_rating.setMode(MarkView.Mode.Display);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		BlurbModel model = mModels.get(position);
		ImageLoader.getInstance().displayImage(model.getCover(), vh.IV_cover, ImageUtils.displayoptions);
		// The rating control and the score text both come from this local value of 10; the model
		// is not read for either.
		int fraction = 10;
		vh.MV_rating.setRating(fraction);
		vh.TV_name.setText(model.getName());
		vh.TV_author.setText(model.getAuthor());
		String description = model.getContent();
		// TextUtils.isEmpty also covers null, so replace runs only on a real string. Every "<br/>"
		// is removed outright, joining the text on either side.
		if (!TextUtils.isEmpty(description)) {
			description = description.replace("<br/>", "");
		}
		vh.TV_content.setText(description);
		// Concatenating with an empty string turns the int into its decimal text, here "10".
		vh.TV_fraction.setText(fraction + "");
		return convertView;

	}

	private class ViewHolder {
		View container;
		ImageView IV_cover;
		TextView TV_name;
		TextView TV_author;
		TextView TV_content;
		TextView TV_fraction;
		MarkView MV_rating;
		TextView TV_commentcount;
	}
}
