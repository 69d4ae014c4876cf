package com.velnoro.model;

import java.io.Serializable;

/**
 * 下单商品(会员卡、借阅的书)的共同父类，可随 Intent 传递
 */
public class BaseModel implements Serializable {
}
