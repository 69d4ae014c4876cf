/*
 * Joins the phone to a given WiFi network and confirms the join by polling the current SSID, then
 * sends a config object as JSON over TCP and reads the reply. connectWifi runs as an RxJava chain
 * on the io scheduler and reports to the view on the main thread through loading, endloading and
 * showWifiConfigResult. connectXB starts a thread that requests a WiFi network and binds the
 * process to it only when the current SSID is xiaobo_robot. It then opens a socket to the WiFi IP
 * on port 8191 and reports through showXBConfigResult. aborted disposes the stored subscriptions.
 */
package com.zenritec.function.configxb.logical;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.function.configxb.RetryWithDelay;
import com.zenritec.function.configxb.model.XBWifiConfig;
import com.zenritec.function.configxb.view.IConfigXBView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConfigXBHelper implements IConfigXBHelper {

    private WifiHelper wifiHelper;
    /**
     * Set in onSubscribe so aborted can stop the connectWifi chain; disposing stops further
     * results reaching the view.
     */
    private Disposable connectWifiDisposable;
    private Disposable connectXBDisposable;
    private IConfigXBView mView;

    /**
     * The view must also be a Context, because it is cast for WifiHelper; any other implementation
     * throws ClassCastException here.
     */
    public ConfigXBHelper(IConfigXBView view) {
        mView = view;
        wifiHelper = new WifiHelper((Context) view);
    }

    @Override
    public void aborted() {
        // Each disposable is null-checked, so aborted is harmless before any connect; it does not
        // stop a connectXB thread already running.
        if (connectWifiDisposable != null) {
            connectWifiDisposable.dispose();
        }
        if (connectXBDisposable != null) {
            connectXBDisposable.dispose();
        }
    }


    /**
     * Shows loading, then on an io thread asks WifiHelper to connect, waits 2 s, and hands off to
     * the SSID check; the first match ends loading with success.
     */
    public void connectWifi(final String ssid, final String pwd, final int type) {
        mView.loading();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                wifiHelper.connect(ssid, pwd, type);

                try {
                    // An interrupt only prints its trace and the chain still moves on to the SSID
                    // check.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                e.onNext(new Object());
            }
        }).flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Object o) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        String currentSSID = wifiHelper.getCurrentSSID();
                        // The name may come back wrapped in double quotes, so ssid Home matches
                        // either Home or "Home".
                        if (currentSSID.equals(ssid) || currentSSID.equals("\"" + ssid + "\"")) {
                            emitter.onNext(new Object());
                        } else {
                            // Carries the observed SSID in its message; this error is what
                            // retryWhen receives, so the check can run again after a delay.
                            emitter.onError(new Exception("currentSSID:" + currentSSID));
                        }
                    }
                }).retryWhen(new RetryWithDelay(8, 2000));

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored for aborted.
                        connectWifiDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        mView.endloading();
                        mView.showWifiConfigResult(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        mView.showWifiConfigResult(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Logs the address and returns at once; all network work happens off the calling thread.
     */
    public void connectXB(final XBWifiConfig xbConfig) {
        Log.i("tag", "connectXB: " + wifiHelper.getIpAddress());
        new Thread() {
            @Override
            public void run() {
                super.run();
                // onFinish runs inside onAvailable, so the socket work runs on the thread that
                // delivers network callbacks, not on the thread started here.
                bindToNetwork(new OnBindNetworkListener() {
                    @Override
                    public void onFinish() {
                        // The target address comes from getWifiIp at connect time, with a fixed
                        // port.
                        String ip = wifiHelper.getWifiIp();
                        int port = 8191;
                        Socket socket = null;
                        OutputStream out = null;
                        try {
                            // The connect and the reply each wait at most 20 s (the wait the status
                            // screen names); a timeout counts as failure like any IOException.
                            socket = new Socket();
                            socket.connect(new InetSocketAddress(ip, port), 20000);
                            socket.setSoTimeout(20000);
                            out = socket.getOutputStream();
                            if (out == null) {
                                if (!socket.isClosed()) socket.close();
                                mView.showXBConfigResult(false);
                                return;
                            }
                            // serializeNulls writes null fields as JSON null instead of omitting
                            // them; the text is sent as UTF-8 bytes.
                            Gson gsonUtil = new GsonBuilder().serializeNulls().create();
                            String content = gsonUtil.toJson(xbConfig);
                            out.write(content.getBytes("utf-8"));
                            InputStream inputStream = socket.getInputStream();
                            byte[] buffer = new byte[512];
                            // Only one read of at most 512 bytes is checked for got_wifi; a read
                            // of -1 at end of stream gives an empty string and a failure result.
                            int readLength = inputStream.read(buffer);
                            String resault = readLength > 0 ? new String(buffer, 0, readLength) : "";
                            if (resault.contains("got_wifi")) {
                                mView.showXBConfigResult(true);
                            } else {
                                mView.showXBConfigResult(false);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            mView.showXBConfigResult(false);
                        } finally {

                            // Runs after success, failure and the early return alike, so the
                            // process binding is always cleared once a socket attempt ends.
                            releaseBindNetwork();

                            try {
                                if (socket != null && !socket.isClosed()) {
                                    socket.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });

            }
        }.start();
    }

    /**
     * Returns WifiHelper's value as is, which may include surrounding quotes.
     */
    public String getCurrenctSSID() {
        return wifiHelper.getCurrentSSID();
    }

    /**
     * Requests a WiFi network and rebinds the process on the first onAvailable. Below LOLLIPOP
     * nothing is requested and onFinish never runs. From O the request lasts at most 20 s; a WiFi
     * network not available by then ends in the failure result.
     */
    private void bindToNetwork(final OnBindNetworkListener onBindNetworkListener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) QuasaraApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The old binding is cleared first, so when the SSID is not xiaobo_robot
                        // (quoted or not) the process stays unbound while onFinish still runs.
                        connectivityManager.bindProcessToNetwork(null);
                        if(wifiHelper.getCurrentSSID().equals("xiaobo_robot") || wifiHelper.getCurrentSSID().equals("\"xiaobo_robot\"")){
                            connectivityManager.bindProcessToNetwork(network);
                        }

                    } else {
                        //5.0~5.1 使用 ConnectivityManager.setProcessDefaultNetwork()
                        ConnectivityManager.setProcessDefaultNetwork(null);
                        if(wifiHelper.getCurrentSSID().equals("xiaobo_robot") || wifiHelper.getCurrentSSID().equals("\"xiaobo_robot\"")){
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                    }
                    // Unregistering inside the callback means a later onAvailable cannot run
                    // onFinish a second time.
                    connectivityManager.unregisterNetworkCallback(this);
                    onBindNetworkListener.onFinish();
                }

                @Override
                public void onUnavailable() {
                    // The system has already released the request.
                    mView.showXBConfigResult(false);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivityManager.requestNetwork(builder.build(), networkCallback, 20000);
            } else {
                connectivityManager.requestNetwork(builder.build(), networkCallback);
            }

        }
    }

    /**
     * Clears the process binding with the same M or older split that bindToNetwork uses to set it.
     */
    private void releaseBindNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QuasaraApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }


    /**
     * Called once the network step is done, whether or not a binding was made.
     */
    private interface OnBindNetworkListener {
        void onFinish();
    }

}
