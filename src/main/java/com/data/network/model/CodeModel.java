/*
 * Response whose data holds a single code string.
 */
package com.data.network.model;

public class CodeModel implements Imprescriptible {
    public Data data;

    public static class Data {
        public String code;
    }
}
