/*
 * Pairs a picker option's id with its title; defaultList returns a new list of take-photo,
 * choose-image and cancel on each read.
 */
package com.zenritec.function.main.homework

class PicturePickedModel(val id:Int,val title:String){
    companion object{
        val defaultList:List<PicturePickedModel>
        get(){
            return arrayListOf(
                    PicturePickedModel(0,"手机拍照"),
                    PicturePickedModel(1,"选择图片"),
                    PicturePickedModel(2,"取消")
            )
        }
    }
}
