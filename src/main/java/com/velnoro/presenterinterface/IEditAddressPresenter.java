package com.velnoro.presenterinterface;

/**
 * 收获地址编辑
 */
public interface IEditAddressPresenter {

	/**
	 * 初始化数据
	 */
	void initAreaData();

	/**
	 * 获取数据中的信息
	 * 
	 * @return JSONArray
	 */
	String getAreaInfo();

	/**
	 * 省数据监听
	 *
	 */
	void updataProvinceData(int province);

	/**
	 * 市数据监听
	 * 
	 */
	void updataCityData(int city);

	/**
	 * 县区数据数据监听
	 * 
	 */
	void updataDistrictValue(int district);

	/**
	 * 新地址进行储存
	 */
	void saveNewAddress(String name, String phone, String address, String code, int district);

	/**
	 * 修改地址
	 */
	void modifyAddress(String name, String phone, String address, String city, String diquId, int ddcode);

	/**
	 * 删除地址
	 */
	void deleteAddress(int code);

}
