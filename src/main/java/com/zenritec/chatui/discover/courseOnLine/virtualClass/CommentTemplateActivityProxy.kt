/*
 * Opens VolumeRecordActivity for a result as soon as this activity is created, forwarding the
 * caller's noFinishTip flag, and reads the recorded file path from the returned bundle.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass

import android.content.Intent
import android.os.Bundle
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.audioTest.VolumeRecordActivity

class CommentTemplateActivityProxy: BaseIMAppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppCompatHalfTransparent)
        // Request code 0 is the value that onActivityResult matches below, and the flag defaults
        // to false when the caller did not set it.
        startActivityForResult(Intent(this@CommentTemplateActivityProxy,
            VolumeRecordActivity::class.java).apply {
            putExtra("noFinishTip",intent.getBooleanExtra("noFinishTip",false))
        },0)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            0 ->{
                if(resultCode == RESULT_OK){
                    val bundle = data?.getBundleExtra("EXTRA")
                    bundle?.getString("recordLocalPath")
                }
            }
        }
    }

}
