/*
 * Response whose data, a non-static inner class, holds a code string.
 */
package com.data.network.model;

public class VerifyIdentifyCodeModel implements Imprescriptible{
    public Data data;

    public class Data{
        public String code;
    }
}
