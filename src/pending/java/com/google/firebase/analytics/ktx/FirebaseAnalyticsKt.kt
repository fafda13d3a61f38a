/*
 * Keeps one lazily created FirebaseAnalytics in a volatile top-level field, which is filled on the
 * first read of the extension property below.
 */
@file:JvmName("a")

package com.google.firebase.analytics.ktx

import android.annotation.SuppressLint
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.b_2
import kotlin.jvm.Volatile

@SuppressLint("StaticFieldLeak")
@Volatile
@get:JvmName("a")
@set:JvmName("c")
var a: FirebaseAnalytics? = null
private val b = Any()

/**
 * The Firebase Analytics instance
 */
@get:JvmName("b")
val com.google.firebase.ktx.a.b: FirebaseAnalytics
    get() {
        if (a == null) {
            // The outer test skips the lock once the field is set, and the inner test stops two
            // racing threads from both calling getInstance.
            synchronized(com.google.firebase.analytics.ktx.b) {
                if (a == null) {
                    a = FirebaseAnalytics.getInstance(b_2.a(com.google.firebase.ktx.a.a).g())
                }
            }
        }

        return a!!
    }
