/*
 * Holds the upload token string returned by GetUptokenApi.
 */
package com.data.network.model;

public class QiniuToken {
    public String uptoken;
}
