/*
 * Supplies the rows for AddClassActivity's list, which has two kinds of row chosen by each item's
 * type: school headers that show a name, and class rows that show a name and a checkbox. getView
 * inflates a layout and a matching view holder only when no recycled view is given, and otherwise
 * reuses the holder stored in the view's tag. A checkbox tap does not change the data here; it
 * reports the position to the HandlerSingleClick callback, which changes the shared list and asks
 * for a redraw.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.HandlerSingleClick;

import java.util.List;

public class AddClassAdapter extends BaseAdapter {

	private Context context;
	private List<AddClass> list;
	private HandlerSingleClick click;

	public AddClassAdapter(Context context, List<AddClass> list,
			HandlerSingleClick click) {
		this.context = context;
		this.list = list;
		this.click = click;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are stable only while the list order stays
		// the same.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own type picks the row kind; 1 means school and 2 means class.
		return list.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// The list view uses this count to keep a separate pool of recycled views for each type.
		return 3;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		viewHolderSchool schoolholder = null;
		viewHolderClass classholder = null;
		final AddClass addClass = list.get(position);
		// The list view passes back only a recycled view of the same type, so the holder in its
		// tag matches this row's kind.
		int viewType = getItemViewType(position);
		// 类型 1 为学校，类型 2 为班级
		if (view == null) {
			switch (viewType) {
			case 1:

				schoolholder = new viewHolderSchool();
				view = LayoutInflater.from(context).inflate(
						R.layout.add_class_item_school, null);
				schoolholder.schoolName = (TextView) view
						.findViewById(R.id.add_class_school_sc_tv);
				view.setTag(schoolholder);

				break;

			case 2:
				classholder = new viewHolderClass();
				view = LayoutInflater.from(context).inflate(
						R.layout.add_class_item_class, null);
				classholder.className = (TextView) view
						.findViewById(R.id.add_class_class_cl_tv);
				classholder.box = (CheckBox) view
						.findViewById(R.id.add_class_item_cb);
				view.setTag(classholder);

				break;
			}
		}

		else {
			switch (viewType) {
			case 1:
				schoolholder = (viewHolderSchool) view.getTag();
				break;

			case 2:
				classholder = (viewHolderClass) view.getTag();
				break;
			}
		}

		switch (viewType) {

		case 1:
			schoolholder.schoolName.setText(addClass.getSchoolName());
			break;

		case 2:
			classholder.className.setText(addClass.getClassName());
			// The listener is set again on every bind, so a recycled checkbox reports the row it
			// now shows and not the row it was made for.
			classholder.box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click.onclickItem(position);

				}
			});
			// The checked state is set from the model on every bind, so a recycled checkbox does
			// not keep the previous row's state.
			if (addClass.isSelected()) {
				classholder.box.setChecked(true);
			} else {
				classholder.box.setChecked(false);
			}

			break;
		}

		return view;
	}

	/**
	 * Caches the name view of a school row so findViewById runs only when the row is inflated.
	 */
	class viewHolderSchool {

		TextView schoolName;
	}

	/**
	 * Caches the name view and checkbox of a class row for reuse when the view is recycled.
	 */
	class viewHolderClass {

		TextView className;
		CheckBox box;
	}
}
