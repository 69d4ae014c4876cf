/*
 * Makes sure Wi-Fi is on before sending the view to the robot Wi-Fi configuration screen. If Wi-Fi
 * is off, opeanWifi asks the user through the view's tip dialog. On confirm it closes any hotspot,
 * enables Wi-Fi, shows loading and waits for a countdown to emit 0 before navigating. aborted
 * releases the timer created along the way.
 */
package com.zenritec.function.configrobot.logical;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.utils.WifiConnect;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.configrobot.view.IConfigRobotNetworkView;
import com.timer.CountDownTimerUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ConfigRobotNetworkHelper implements IConfigRobotNetworkHelper {

    /**
     * The view shows the dialog and the loading state and does the navigation. opeanWifi also
     * casts it to Context, so it must be one.
     */
    private IConfigRobotNetworkView mView;
    private CountDownTimerUnit mCountDownTimerUnit;
    private Disposable mConnectVoiceBoxHotSpotDisposable;

    public ConfigRobotNetworkHelper(IConfigRobotNetworkView mView) {
        this.mView = mView;
    }

    @Override
    public void aborted() {
        // The timer exists only after the user has confirmed in opeanWifi, so it may still be null
        // here.
        if (mCountDownTimerUnit != null) {
            mCountDownTimerUnit.myDispose();
        }
        if (mConnectVoiceBoxHotSpotDisposable != null) {
            mConnectVoiceBoxHotSpotDisposable.dispose();
        }
    }



    @Override
    public void opeanWifi() {
        final WifiManager mWifiManager = (WifiManager) QuasaraApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            mView.tip("取消", "确定", "您还未开启WiFi，是否自动开启", new TipDialog.onActionClickListener() {

                @Override
                public void onClickAction(int label) {

                    switch (label) {
                        // Cancelling still goes to the configuration screen, with Wi-Fi left off.
                        case 0:
                            //取消

                            mView.toConfigRobotWifiIntent();
                            break;
                        case 1:
                            //确定
                            WifiConnect myWifi = new WifiConnect((Context) mView);
                            // Any open hotspot is shut first. Wi-Fi is then enabled only if it is
                            // still off when the user confirms.
                            if (myWifi.isWifiApOpen()) {
                                myWifi.closeHot();
                            }

                            if (!mWifiManager.isWifiEnabled()) {
                                mWifiManager.setWifiEnabled(true);
                            }
                            mView.loading();

                            // The timer is created on first use and reused if the user confirms
                            // again, with set(3) applied each time.
                            if (mCountDownTimerUnit == null) {
                                mCountDownTimerUnit = new CountDownTimerUnit();
                            }
                            mCountDownTimerUnit.set(3);
                            mCountDownTimerUnit.mySubscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    // Only the value 0 ends loading and navigates; other emitted
                                    // values leave the loading view up.
                                    if (integer == 0) {
                                        mView.endloading();
                                        mView.toConfigRobotWifiIntent();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A timer error takes the same exit as reaching 0, so the
                                    // loading view is not left on screen.
                                    mView.endloading();
                                    mView.toConfigRobotWifiIntent();
                                }
                            });
                            break;
                    }
                }

                @Override
                public void onDismissAction() {

                }
            });
        } else {
            mView.toConfigRobotWifiIntent();
        }
    }
}
