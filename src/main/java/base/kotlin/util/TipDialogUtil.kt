/*
 * Extension helpers that attach button callbacks to the two dialog types and then show them.
 */
package base.kotlin.util

import com.velnoro.view.InputTxtDialog
import com.velnoro.view.TipDialog

fun TipDialog.showAlertDialog(
    rationale:String="是否继续执行该操作？",
    handlePositiveBtnClick:(()->Unit)?=null,
    handleNegativeBtnClick:(()->Unit)?=null
){
    setOnActionClickListener(object : TipDialog.onActionClickListener {
        override fun onDismissAction() {
        }

        override fun onClickAction(label: Int) {
            // Label 0 runs the positive callback and label 1 the negative one. Any other label
            // does nothing, and so does a missing callback.
            if(label==0){
                handlePositiveBtnClick?.invoke()
            }else if(label==1){
                handleNegativeBtnClick?.invoke()
            }
        }
    })
    show(rationale)
}

fun InputTxtDialog.show(task:((name:String?)->Unit)?){
    setOnActionClickListener(object : InputTxtDialog.onActionClickListener{
        override fun onDismissAction() {
        }

        override fun onClickAction(label: Int, txt: String?) {
            // Label 1 passes the entered text to task without hiding the dialog; any other label
            // only hides it.
            if(label==1){
                task?.invoke(txt)
            }else{
                hide()
            }
        }
    })
    // Clears any text left from an earlier use before showing.
    setTextContent("")
    show()
}
