/*
 * Flat login result holding an access token, a message, a code and two ids.
 */
package com.data.network.model;

public class LoginStatusModel implements Imprescriptible{
    public String access_token;
    public String msg;
    public int code;
    public int account_id;
    public int memberId;
}
