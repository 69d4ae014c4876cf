/*
 * Base activity whose onCreate applies one fixed app theme after the superclass setup, so every
 * subclass inherits that theme.
 */
package base.kotlin.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.chatui.R

open class BaseAppCompatActivity:AppCompatActivity() {
    private val TAG = BaseIMAppCompatActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
    }
}
