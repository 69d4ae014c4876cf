/*
 * Shows a deduplicated list of nearby Wi‑Fi SSIDs and returns the tapped one to the caller as the
 * wifiSSID extra with RESULT_OK. WifiConnect supplies the WifiManager, whose scan results feed a
 * MyBaseAdapter that draws each row through a ViewHolder. The list is filled once during onCreate
 * when Wi‑Fi already reports enabled. It is filled again by a broadcast receiver each time Wi‑Fi
 * switches to enabled, and that time the scan runs on an I/O thread and the result is published on
 * the main thread. The receiver is registered at the end of onCreate and unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.zenritec.chatui.linkfandou

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.MyBaseAdapter
import com.zenritec.chatui.utils.WifiConnect
import com.zenritec.view.StatusBar
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WifiListActivity : BaseIMAppCompatActivity() {
    /**
     * Assigned in onCreate before it is registered, and lateinit because the receiver closes over
     * the local adapter and WifiConnect.
     */
    private lateinit var wifiStateReceiver: BroadcastReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_wifi_list)

        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })
        val mWifi = WifiConnect(this)
        // Constructed with null, so rows appear only after setDatas is called from the initial
        // scan or from the receiver.
        val wifiAdapter: MyBaseAdapter<String> =
                object : MyBaseAdapter<String>(null) {
                    // Reuses convertView when it carries a ViewHolder tag, and otherwise inflates
                    // a new view or wraps the given one in a new holder stored as its tag, so each
                    // row looks up its TextView only once.
                    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup?): View {
                        var convertView = convertView
                        val wifiName = getItem(i)
                        // 声明 View
                        val holder: ViewHolder
                        if (null == convertView) {
                            val myInflater = LayoutInflater.from(this@WifiListActivity)
                            convertView = myInflater.inflate(R.layout.item_wifi, viewGroup, false)
                            // 组装View对象
                            holder = ViewHolder(convertView!!)
                            holder.tvWifiName.text = wifiName.toString()
                            convertView.tag = holder
                        } else {
                            // A recycled view whose tag is something else is still used, but it
                            // gets a fresh holder attached.
                            if (convertView.tag is ViewHolder) {
                                // 进行复用
                                holder = convertView.tag as ViewHolder
                                // 对布局中的子控件进行赋值
                                holder.tvWifiName.text = wifiName.toString()
                            } else {
                                // 组装View对象
                                holder = ViewHolder(convertView)
                                holder.tvWifiName.text = wifiName.toString()
                                convertView.tag = holder
                            }
                        }
                        return convertView
                    }
                }
        (findViewById<View>(R.id.lvWifiList) as ListView).apply {
            adapter = wifiAdapter
            dividerHeight = 1
            divider = ColorDrawable(Color.DKGRAY)
            this.onItemClickListener = object : AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position indexes the same list the adapter shows, so the returned SSID
                    // matches the tapped row.
                    setResult(RESULT_OK,Intent().putExtra("wifiSSID",wifiAdapter.datas?.get(position)))
                    finish()
                }
            }
        }

        // The list is filled now only when wifiState() returns true, and otherwise it stays empty
        // until the enabled broadcast arrives.
        if (mWifi.wifiState()) {
            Log.i("WifiListActivity", "WIFI_STATE_ENABLED")
            // Drops networks whose SSID contains the literal text xiaobo (the match is
            // case-sensitive) and keeps just the SSID strings.
            val list = mWifi.wifiManager.scanResults
                .filter { !it.SSID.contains("xiaobo") }
                .map { it.SSID }
            // Removes repeated SSIDs while keeping the order in which they were first seen, so
            // scan results A, A, B give A, B, since several access points can share one SSID.
            val dstWifiList: MutableList<String> = ArrayList()
            for (wifiName in list) {
                if (!dstWifiList.contains(wifiName)) {
                    dstWifiList.add(wifiName)
                }
            }
            wifiAdapter.setDatas(dstWifiList)
        }

        wifiStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent?.action) {
                    // A missing extra yields 0, which matches neither branch below, so such a
                    // broadcast changes nothing.
                    val wifiState = intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                    when (wifiState) {
                        WifiManager.WIFI_STATE_DISABLED -> Log.i("tag", "WIFI_STATE_CHANGE_DISABLED")
                        WifiManager.WIFI_STATE_ENABLED -> {
                            Log.i("WifiListActivity", "WIFI_STATE_CHANGE_ENABLED")
                            // Repeats the initial scan, filter and dedupe on an I/O thread, then
                            // hands the list to the adapter on the main thread, since adapter
                            // updates touch the views.
                            Observable.create(object : ObservableOnSubscribe<List<String>> {
                                @Throws(Exception::class)
                                override fun subscribe(e: ObservableEmitter<List<String>>) {
                                    val list = mWifi.wifiManager.scanResults
                                        .filter { !it.SSID.contains("xiaobo") }
                                        .map { it.SSID }
                                    val dstWifiList: MutableList<String> = ArrayList()
                                    for (wifiName in list) {
                                        if (!dstWifiList.contains(wifiName)) {
                                            dstWifiList.add(wifiName)
                                        }
                                    }
                                    e.onNext(dstWifiList)
                                    e.onComplete()
                                }
                            })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<List<String>> {
                                    override fun onSubscribe(d: Disposable) {}
                                    override fun onNext(s: List<String>) {
                                        wifiAdapter.setDatas(s)
                                    }

                                    override fun onError(e: Throwable) {}
                                    override fun onComplete() {}
                                })
                        }
                    }
                }
            }
        }
        val intentFiler = IntentFilter()
        // Network-state broadcasts are also delivered, but onReceive ignores every action other
        // than WIFI_STATE_CHANGED_ACTION.
        intentFiler.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFiler.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        registerReceiver(wifiStateReceiver, intentFiler)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in onCreate, and leaving it out would leak the receiver and
        // the activity it references.
        unregisterReceiver(wifiStateReceiver)
    }
}
