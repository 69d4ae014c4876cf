/*
 * Presents a category name and its items as one flat list in which position 0 is the name and
 * positions 1 to n are the items.
 */
package com.zenritec.chatui.family;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类:每一个item都是一个Category,其包含一个categoryName和一个mCategoryItem. mCategoryItem是一个
 * 含有多个item的一个分类集合。
 */
public class Category {
	private String mCategoryName;
	private List<String> mCategoryItem;

	public Category(String mCategroyName) {
		super();
		mCategoryItem = new ArrayList<String>();
		this.mCategoryName = mCategroyName;
	} 

 
	/* 
	 * 向分类集合中添加一个item
	 */
	public void addItem(String pItemName) {
		mCategoryItem.add(pItemName);
	}

	/*
	 * 获得类名或者各个item的名字
	 * pPosition=0时，为类名
	 * pPosition不为0时,为item
	 */
	public String getItem(int pPosition) {
		// For example, with items a and b, getItem(2) returns b and getItemCount is 3.
		if (pPosition == 0) {
			return mCategoryName;
		}
		return mCategoryItem.get(pPosition - 1);
	}

	/**
	 * The index goes straight into the item list, without the header offset that getItem applies.
	 */
	public void remove(int position) {
		mCategoryItem.remove(position);
	}

	/* 
	 * 返回一个category的item列的数量和类的数量
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}
}
