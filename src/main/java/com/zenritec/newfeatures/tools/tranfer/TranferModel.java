/*
 * Pairs a tag with generic data, and the no-argument constructor leaves the tag as "default".
 */
package com.zenritec.newfeatures.tools.tranfer;

public class TranferModel<T> {
    public String TAG = "default";
    public T data;
    public TranferModel(){}
    public TranferModel(String tag,T data){
        TAG = tag;
        this.data = data;
    }
}
