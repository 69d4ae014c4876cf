/*
 * Lists documents for the user to pick one, then returns the choice to the caller. The incoming
 * material list goes to a view model through its factory, and each emission of the view model's
 * document list refills the adapter. Tapping a row puts the url and name into the result and
 * closes the screen. A separate forced-exit signal shows an alert instead, and confirming it
 * closes the screen.
 */
package com.zenritec.preparelesson.main.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.showAlertDialog
import com.zenritec.chatui.R
import com.zenritec.preparelesson.main.logical.PrepareLessonDocumentListViewModel
import com.zenritec.preparelesson.main.logical.PrepareLessonDocumentListViewModelFactory
import com.zenritec.preparelesson.main.model.DocumentItemModel
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import me.drakeet.multitype.MultiTypeAdapter

class PrepareLessonDocumentListActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_prepare_lesson_docement)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener {
            finish()
        }

        // A missing extra, or one that is not a List, becomes null here. It is replaced by an
        // empty list below, so the factory always receives a list.
        val srcMaterialList = intent?.getSerializableExtra("data") as? List<com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00.AudioListModel>
        val factory = PrepareLessonDocumentListViewModelFactory(srcMaterialList?: emptyList())
        // The view model comes from the provider, so it survives configuration changes. The
        // factory's list is used only when the view model is first created.
        val prepareLessonDocumentListViewModel = ViewModelProviders.of(this,factory).get(PrepareLessonDocumentListViewModel::class.java)

        val alterDialog = TipDialogFactory.createSimpleDialog(this)

        val documentListAdapter = MultiTypeAdapter()
        documentListAdapter.register(DocumentItemModel::class.java,DocumentItemBinder {
            // The caller reads the url from "data" and the title from "documentName".
            setResult(RESULT_OK, Intent().apply { putExtra("data",it.url)
                putExtra("documentName",it.name)
            })
            finish()
        })


        findViewById<RecyclerView>(R.id.rvDocuments).apply {
            layoutManager = LinearLayoutManager(this@PrepareLessonDocumentListActivity,RecyclerView.VERTICAL,false)
            adapter = documentListAdapter
        }

        prepareLessonDocumentListViewModel.documentList.observe(this){
            // A null emission clears all rows. Every emission redraws the whole list.
            documentListAdapter.setItems(it?: emptyList<Any>())
            documentListAdapter.notifyDataSetChanged()
        }

        // The alert tells the user to add PPT material through the folder at the top right of the
        // lesson-preparation screen. Confirming it closes this screen without setting a result
        // here.
        prepareLessonDocumentListViewModel.forceToExit.observe(this){ _ ->
            alterDialog.showAlertDialog("请点击备课中右上角文件夹添加PPT素材",{
                finish()
            })
        }
    }
}
