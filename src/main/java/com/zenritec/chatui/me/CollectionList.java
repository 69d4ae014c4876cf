/*
 * Serializable data holder with read-only getters for its fields, except the selection flag, which
 * callers can also set.
 */
package com.zenritec.chatui.me;

import java.io.Serializable;

public class CollectionList implements Serializable
{
    int id;
    int productId;
    String name;
    String logo;
    int mp3Type;
    int viewCount;
    /**
     * The only mutable field through the API; setCheck lets callers mark an entry as selected.
     */
    boolean isCheck;

    public boolean isCheck()
    {
        return isCheck;
    }

    public void setCheck(boolean check)
    {
        isCheck = check;
    }

    public int getViewCount()
    {
        return viewCount;
    }

    public int getId()
    {
        return id;
    }

    public int getProductId()
    {
        return productId;
    }

    public String getName()
    {
        return name;
    }

    public String getLogo()
    {
        return logo;
    }

    public int getMp3Type()
    {
        return mp3Type;
    }
}
