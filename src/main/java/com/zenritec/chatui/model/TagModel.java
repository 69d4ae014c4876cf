/*
 * Serializable items that expose a tag name through getTagName.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public interface TagModel extends Serializable{
     String getTagName();
}
