/*
 * Shows a warning dialog asking the user to enable the permission named by tip in system settings.
 * Its only button just closes it.
 */
package com.zenritec.function.utils

import android.app.Activity

import androidx.appcompat.app.AlertDialog

class DialogUtil {



    companion object{



        fun showPermissionWarmDialog(activity: Activity, tip: String) {
            val dialog = AlertDialog.Builder(activity)
                    .setTitle("警告!")
                    .setMessage("请前往设置->应用->凡豆伴->权限中打开${tip}，否则功能无法正常运行!")
                    .setPositiveButton("确定", null)
                    .create()
            dialog.show()
        }


    }
}
