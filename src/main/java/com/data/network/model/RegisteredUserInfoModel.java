/*
 * Holds one int member id, returned as the data of IfUserHasRegisterApi's Model wrapper.
 */
package com.data.network.model;

public class RegisteredUserInfoModel {
    public int registMemberID;
}
