/*
 * Handler subclass that ignores its Context; the implicit super() binds it to the creating
 * thread's Looper.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.os.Handler;

/**
 * 无限轮播控制器
 * 
 */
public class CycleViewPagerHandler extends Handler {

    public CycleViewPagerHandler(Context context){

    }

}
