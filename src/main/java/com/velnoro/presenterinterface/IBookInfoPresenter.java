package com.velnoro.presenterinterface;

/**
 * 书籍详情页面Presenter
 */
public interface IBookInfoPresenter {

	/**
	 * 从网络获取书的详细信息
	 */
	void getBookDetailInfo();

	/**
	 * @param isbn 卷子的isbn在String类型基础上统一加了0，所以此处的isbn并非卷子的isbn
	 */
	void getBookBaseInfo(String isbn);

	/**
	 * @param isbn 卷子的isbn在String类型基础上统一加了0，所以此处的isbn并非卷子的isbn
	 */
	void getIsCollectionInfo(String isbn);

	/**
	 * Paired with unregister(), which is meant to undo whatever this sets up. Neither takes
	 * arguments, so that state stays in the implementation.
	 */
	void register();

	void unregister();

	/**
	 * 试听操作,使用卷子试听上内容,位置为0
	 * 
	 * @param isbn
	 */
	void startAudition(String isbn);

	/**
	 * 停止试听
	 */
	void stopAudition();

	/**
	 * 获取试听对应的卷列表
	 * 
	 * @param position 对应的ViewPager的当前位置，用于播放对应卷的音乐
	 */
	void getAuditionInfo(int position);

	/**
	 * 加入收藏/取消收藏
	 * 
	 * @param bool false 为未收藏 点击后进入收藏true /false(已收藏) 点击后取消收藏
	 */
	void collection(boolean bool);

	/**
	 * 此方法用于 跳转至目录并定位显示当前卷子目录
	 * 
	 * @param code
	 */
	public void startAudition(String isbn, int code);

}
