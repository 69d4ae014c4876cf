package com.velnoro.model;

import java.io.Serializable;

/**
 * 收货地址：status 为 C.ADDRESS_DEFAULT(0) 时是默认地址
 */
public class AddressModel implements Serializable {
    private int id;
    private String userName;
    private String mobile;
    /** 省市区 */
    private String area;
    /** 详细地址 */
    private String address;
    private int status;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }
}
