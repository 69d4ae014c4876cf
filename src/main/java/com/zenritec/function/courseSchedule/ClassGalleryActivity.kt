/*
 * Shows the ClassVO list passed in the "classes" extra as a horizontal, snapping row of cards, and
 * returns the card the user picks. ClassItemBinder gets a callback that puts the chosen item in a
 * result Intent under "class", sets RESULT_OK and finishes. Tapping the root layout finishes
 * without setting a result, so the caller receives the default cancelled result.
 */
package com.zenritec.function.courseSchedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.function.courseSchedule.vo.ClassVO
import me.drakeet.multitype.MultiTypeAdapter

class ClassGalleryActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_preview_gallery)
        val clazz = intent.getSerializableExtra("classes") as? List<ClassVO>
        findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener {
            finish()
        }
        val adapter = MultiTypeAdapter()
        findViewById<RecyclerView>(R.id.rvClasses).adapter = adapter
        adapter.register(ClassVO::class.java, ClassItemBinder({
            val result = Intent()
            result.putExtra("class", it)
            setResult(Activity.RESULT_OK, result)
            finish()
        }))
        findViewById<RecyclerView>(R.id.rvClasses).addItemDecoration(CommonItemDecoration())
        findViewById<RecyclerView>(R.id.rvClasses).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The snap helper settles each fling so that one card ends up centred.
        LinearSnapHelper().attachToRecyclerView(findViewById(R.id.rvClasses))
        adapter.setItems(clazz ?: emptyList<ClassVO>())
        adapter.notifyDataSetChanged()
    }
}
