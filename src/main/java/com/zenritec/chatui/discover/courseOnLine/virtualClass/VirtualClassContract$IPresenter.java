package com.zenritec.chatui.discover.courseOnLine.virtualClass;

import java.io.Serializable;

/**
 * Marker type. Since it extends Serializable, implementations must be serializable too.
 */
public interface VirtualClassContract$IPresenter extends Serializable {
}
