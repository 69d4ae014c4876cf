package com.velnoro.presenterinterface;

import com.zenritec.chatui.model.OrderPretreatementModel;
import com.velnoro.presenter.OrderDeteminationPresenter;

/**
 * The listener type comes from the concrete OrderDeteminationPresenter, so this interface depends
 * on that class.
 */
public interface IOrderDeteminationPresenter {

    /**
     * 获取订单预处理信息
     */
    void pretreateOder(OrderDeteminationPresenter.OnOrderPretreatementStautsListener listener, int payType, String addressId, OrderPretreatementModel preTreatmentModel);

    /**
     * 获取用户默认选中地址,出现在预购界面
     */
    void getDefaultAddress();

    /**
     * 获取所选地址对应位置
     * 
     * @return 可能返回的是-1,也就是，没有默认的
     */
    int getSelectedAddressPosition();

    /**
     * 生成订单
     * 
     * @param addressId 收货地址Id
     * @param payId 支付方式Id
     * @param inviteCode 邀请码
     */
    void generateBookOrder(String addressId, String payId, String inviteCode);

    /**
     * 请求优惠活动接口
     * */
    void getGoodsInfo();

    /**
     * 获取通过请求活动接口获得的满减，打折价格
     * 
     * @param fullMinus 1满减;2打折
     */
    void getGoodsCountAndPrice(int fullMinus);

    /**
     * 监听
     */
    void isStockAvaible();

	/**
	 * The price is passed as a String, unlike purchaseVC, which takes a double.
	 */
	void purchaseMember(String type, int months, String price);

}
