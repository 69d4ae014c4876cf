/*
 * Wraps a delegate as a dynamic-proxy handler, treating each call's first argument as a URL string
 * and, when present, its second as a list of name/value pairs. URLs starting with the base prefix
 * get a "|" marker after that prefix, and the call is then retried against each cached alternative
 * host until the delegate returns something other than the "EXCEPTION" sentinel. If the
 * alternative-host service is already running, the handler returns the sentinel at once. If the
 * host list is null or empty, it starts that service and returns the sentinel. Any other URL is
 * passed straight through to the delegate.
 */
package com.zenritec.chatui.utils.net;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.service.GetAlternativeHostServive;
import com.zenritec.chatui.utils.ObtainCacheAlternativeHostsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

public class ConnectWather implements InvocationHandler {
    /**
     * Target receiving every forwarded call, with args[0] possibly rewritten in place.
     */
    private Object delegate;

    public ConnectWather(Object obj) {
        this.delegate = obj;
    }

    /**
     * Puts a "|" right after the base prefix so that everything before the marker can later be
     * swapped for a host; e.g. prefix + "api/x" becomes prefix + "|api/x".
     */
    private String preprocessUrl(String url) {
        if (url.startsWith("https://app.example/")) {
            return url.replace("https://app.example/", "https://app.example/|");

        }
        return url;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // args[0] is overwritten in place, so the delegate always receives the marked or rewritten
        // URL; a non-String first argument throws ClassCastException.
        args[0] = preprocessUrl((String) args[0]);

        // "EXCEPTION" is the failure sentinel: it is returned directly here and compared against
        // each delegate result.
        String result = "EXCEPTION";
        String src = (String) args[0];
        if (src.startsWith("https://app.example/")) {
            // While the host-fetching service runs, calls fail fast with the sentinel instead of
            // trying hosts.
            if (isServiceWork(QuasaraApplication.applicationContext, GetAlternativeHostServive.class.getName())) {
                return result;
            }
            List<String> hosts = ObtainCacheAlternativeHostsUtil.obtainCacheAlternativeHost();
            if (hosts == null) {
                QuasaraApplication.applicationContext.startService(new Intent(QuasaraApplication.applicationContext, GetAlternativeHostServive.class));
                return result;
            }
            if (hosts.size() > 0) {
                // Hosts are tried in list order; the first non-sentinel result wins, otherwise the
                // last sentinel is returned.
                for (String host : hosts) {
                    if (!host.contains("http")) {
                        host = new StringBuilder("http://").append(host).toString();
                    }
                    host = new StringBuilder(host).append("/").toString();
                    // src keeps its "|" so the next host can find the same boundary again, while
                    // the delegate gets a marker-free copy; e.g. "old|api/x" with "h/" gives src
                    // "h/|api/x" and args[0] "h/api/x".
                    src = src.replace(src.substring(0, src.indexOf("|")), host);
                    args[0] = src.replace("|","");
                    if (args != null) {
                        Log.d("src", "src:" + src + "\n");
                        if (args.length > 1) {
                            // Unchecked cast; each pair is logged as "first:second" on its own
                            // line.
                            List<Pair<String, String>> params = (List<Pair<String, String>>) args[1];
                            if (params != null && params.size() > 0) {
                                StringBuffer logInfo = new StringBuffer();

                                for (int i = 0; i < params.size(); i++) {
                                    Pair<String, String> pair = params.get(i);
                                    logInfo.append(pair.first + ":" + pair.second + "\n");
                                }
                                Log.d("src", logInfo.toString());
                            }
                        }
                    }
                    // The delegate's return value is cast to String for the sentinel check.
                    result = (String) method.invoke(delegate, args);
                    if (!result.toString().equals("EXCEPTION")) {
                        return result;
                    }
                }
                return result;
            } else {
                QuasaraApplication.applicationContext.startService(new Intent(QuasaraApplication.applicationContext, GetAlternativeHostServive.class));
                return result;
            }
        } else {
            // For non-matching URLs the delegate's return value is passed back unchanged.
            return method.invoke(delegate, args);
        }
    }

    //判断服务是否开启
    private boolean isServiceWork(Context mContext, String serviceName) {
        // Checks at most 40 entries from ActivityManager, comparing each running service's
        // component class name to the fully qualified name given; an empty list gives false.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
