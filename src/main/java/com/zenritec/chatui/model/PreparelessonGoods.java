package com.zenritec.chatui.model;

/**
 * 商品数据
 */
public class PreparelessonGoods {
	public String name;// 服务名称
	/**
	 * The default 0 means the goods are on sale (listed).
	 */
	public int status;// 0, -- 0代表已上架，1代表下架
	public String createdate;// 创建时间
	public String classRoomPackage;// 服务内容
	public int id;// id
	public String price;// 商品价格
	public String logo1;// 商品封面
	public String content;// 商品详述
	public int teacherId; // 老师Id
	public int classGradeId;// 年级Id
	
	public boolean isChecked = false;//是否被选中
}
