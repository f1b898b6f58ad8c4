/*
 * Fragment base that turns hide/show and resume/pause callbacks into onVisible and onInvisible
 * hooks. isVisibleToUser follows onHiddenChanged, and resume and pause call the hooks only while
 * it is true.
 */
package com.syvovex.batterymanager.base

import androidx.fragment.app.Fragment

/**
 * Fragment that reports visibility changes through onVisible() and onInvisible().
 */
open class LazyFragment : Fragment() {
    private var isCreated = false
    /**
     * Starts true so a fragment that was never hidden reports visible on its first resume.
     */
    private var isVisibleToUser = true
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isCreated) {
            if (isVisibleToUser) {
                onVisible()
            }
        } else {
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isCreated) {
            if (isVisibleToUser) {
                onInvisible()
            }
        } else {
            onInvisible()
        }
    }

    open fun onVisible() {}
    open fun onInvisible() {}
}
