/*
 * A serializable bundle of share parameters and an integer option, read back from intent extras by
 * the share activity.
 */
package com.zenritec.function.punch

import com.zenritec.function.courseLog.viewController.activity.ShareParameters
import java.io.Serializable

class ShareContent(val shareParams: ShareParameters, val shareOption: Int) : Serializable{

}
