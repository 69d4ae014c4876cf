/*
 * Handles taps on the course list by fetching the tapped course's shop info and then opening the
 * course detail screen with the result. A loading indicator owned by the fragment is shown before
 * the request and ended in either callback. The success path repairs one known JSON shape, checks
 * that Gson can parse it, and passes the repaired text on to the detail activity.
 */
package com.zenritec.function.qualityCourse

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.zenritec.chatui.activity.GetShopInfo
import com.zenritec.chatui.mall.CourseDetailActivity
import com.zenritec.chatui.mall.ShopDetail
import com.zenritec.chatui.mall.ShopDetailListResponse
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.qualityCourse.adapter.QualityCourseListAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class CourseItemClickListener(private val listView: ListView, private val fragment: QualityCourseListFragment, private val courseAdapter: QualityCourseListAdapter) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The fragment adds a footer spacer after the last course, so a tap on it arrives with
        // position equal to the adapter count; with 5 courses, position 5 is ignored.
        if (position >= courseAdapter.count) return
        fragment.loadingView.loadingNoCancel()
        GetShopInfo(
                object : GetShopInfo.GetMessage {
                    override fun getFail() {
                        fragment.loadingView.endloading()
                        Toast.makeText(listView.context, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    override fun ReturnMessage(jsonStr: String) {
                        // Loading ends before parsing, so a parse failure below only shows the
                        // failure toast.
                        fragment.loadingView.endloading()
                        var json = jsonStr
                        val list = mutableListOf<ShopDetail>()
                        // An empty-string saleProductList is turned into an empty array so Gson can parse it
                        if (json.contains("\"saleProductList\":\"\"")) {
                            json = json.replace("\"saleProductList\":\"\"", "\"saleProductList\":[]")
                        }
                        val listss: ShopDetailListResponse?
                        try {
                            // Parsing here serves only as a check: a throw or a null result stops
                            // the flow before any screen opens.
                            listss = Gson().fromJson<ShopDetailListResponse>(json, object : TypeToken<ShopDetailListResponse>() {}.type)
                        } catch (e: Exception) {
                            GlobalToast.showFailureToast(listView.context, "访问失败", Toast.LENGTH_SHORT)
                            return
                        }
                        if (listss == null) {
                            GlobalToast.showFailureToast(listView.context, "访问失败", Toast.LENGTH_SHORT)
                            return
                        }
                        for (l in listss.infoList) {
                            list.add(l)
                        }
                        val intent = Intent(fragment.activity, CourseDetailActivity::class.java)
                        // The same conversion is used for the request id, so a null courseId
                        // becomes "0"; a courseId of 12 becomes "12".
                        intent.putExtra("shopId", (courseAdapter.getItem(position).courseId?.toInt()?:0).toString())
                        intent.putExtra("isNeedRequest", false)
                        // The detail screen receives the repaired text rather than the original
                        // response.
                        intent.putExtra("json", json)
                        fragment.startActivity(intent)
                    }
                }, fragment.activity, (courseAdapter.getItem(position).courseId?.toInt()?:0).toString()
        )
    }

}
