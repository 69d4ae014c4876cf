/*
 * Contract for isbn lookups: fetch book info under a LoadMethod, try a crawl and save the mapping
 * for an isbn13, then play or push.
 */
package com.velnoro.presenterinterface;

public interface IISBNPresenter {

	/**
	 * 说明：手动输入后显示书籍信息.
	 * 
	 * @param isbn
	 */
	void getISBNinfo(final String isbn, final LoadMethod method);

	/**
	 * 说明：语音出来返回的一组String该组信息中包括 0.是否为视频文件
	 */
	String[] getPlayMusicMsg();

	/**
	 * 说明：爬虫试试.获取首页
	 * 
	 * @param isbn13
	 */
	void toCrawlerTry(String isbn13);

	/**
	 * 保存书籍封面成功，认为是爬虫上传数据成功，所以，写保存逻辑
	 */
	void saveBookName_CodeMappingInLocalServer(String isbn13);

	/**
	 * 说明：播放首页查询音.
	 */
	void toPlay();

	String toPush();

	/**
	 * Passed to getISBNinfo beside the isbn; its only values are SCAN and PAGING.
	 */
	enum LoadMethod {
		SCAN, PAGING
	};
}
