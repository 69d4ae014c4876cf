/*
 * Reacts to any broadcast it receives by asking the connectivity service for the active network
 * and showing a short toast that names a mobile or Wi-Fi connection.
 */
package com.velnoro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetwrokReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection and shows the unavailable toast; any other
        // network type shows nothing.
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                Toast.makeText(context, "移動網絡已連接 ", Toast.LENGTH_SHORT).show();
            } else if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()){
                Toast.makeText(context, "Wifi已連接 ", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context, "網絡不可用 ", Toast.LENGTH_SHORT).show();
        }
    }
}
