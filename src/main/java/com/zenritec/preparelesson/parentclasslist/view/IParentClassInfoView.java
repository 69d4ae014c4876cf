/*
 * Interface that extends IUI and declares no methods of its own.
 */
package com.zenritec.preparelesson.parentclasslist.view;

import com.zenritec.function.IUI;

public interface IParentClassInfoView extends IUI {
}
