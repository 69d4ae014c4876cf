/*
 * Shop screen contract: shop, audition and filter list adapters, a voice URL with a file path, and
 * hot search terms as an array.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IBookShopView extends BaseInterface{
	
	/** 显示书店信息 */
	void showBookShopInfo(BaseAdapter adapter);
	
	void showAuditionInfo(BaseAdapter adapter);
	
	void getVoiceUrl(String voiceUrl,String filePath);
	
	void showFilterInfo(BaseAdapter adapter);
	
	void showHotSearchInfo(String[] array);

}
