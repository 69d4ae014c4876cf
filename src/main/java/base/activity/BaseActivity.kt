/*
 * Gives each subclass activity a shared theme and default layout, wires both the close text and
 * the back image to finish the activity, and keeps the layout's title view in step with setTitle
 * calls.
 */
package base.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R

/**
 *Describe：Activity基类
 */
open class BaseActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme runs before setContentView so that the inflated layout picks up the theme's
        // attributes.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_default)

        //关闭
        findViewById<TextView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = title
    }

    /** `title = "..."` (Activity's setTitle(CharSequence)) writes the bar's title too. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_localsidebar_curtitle)?.text = title
    }
}
