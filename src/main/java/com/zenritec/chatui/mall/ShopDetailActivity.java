package com.zenritec.chatui.mall;

/**
 * 商品(非课程)详情：与课程详情同一界面和流程(extras: shopId、isNeedRequest、json)，
 * 可查看商品、收藏、购买
 */
public class ShopDetailActivity extends CourseDetailActivity {
}
