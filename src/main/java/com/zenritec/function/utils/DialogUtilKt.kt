/*
 * Provides a top-level function that returns a new LoadingView for the given context.
 */
@file:JvmName("DialogUtilKt")

package com.zenritec.function.utils

import android.content.Context

import com.velnoro.view.LoadingView

/**
 *  Create a loading dialog
 * */
fun createLoadingDialog(context:Context):LoadingView{
    return LoadingView(context)
}
