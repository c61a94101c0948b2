package com.norravo.ui_common

import android.content.Context
import android.content.Intent

/**
 * Stand-in for the third-party share SDK that the landing screen starts: that SDK is not in this
 * build, so there is nothing to start and no shared scene to restore. Meeting links are opened by
 * SplashActivity.
 */
object ShareSDKHelper {
    fun initShareSDK(context: Context) {}

    fun handleIntent(intent: Intent?) {}
}
