/*
 * Forwards two app-defined broadcast actions to a VideoListener: the start action calls
 * onVideoStart and the prepare action calls onVideoPrepare. Any other action is ignored, so the
 * IntentFilter used when registering decides which intents arrive.
 */
package com.syvovex.batterymanager.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AdVideoBroadCastReceiver(private var listener: VideoListener) : BroadcastReceiver() {

    interface VideoListener {
        fun onVideoStart()
        fun onVideoPrepare()
    }

    override fun onReceive(context: Context?, intent: Intent) {
        when (intent.action) {
            AD_VIDEO_START_ACTION -> {
                listener.onVideoStart()
            }

            AD_VIDEO_PREPARE_ACTION -> {
                listener.onVideoPrepare()
            }
        }
    }


    companion object {
        private const val AD_VIDEO_START_ACTION = "ad_video_start_action"
        private const val AD_VIDEO_PREPARE_ACTION = "ad_video_prepare_action"
    }
}
