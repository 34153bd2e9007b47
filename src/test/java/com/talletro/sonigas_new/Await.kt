package com.talletro.sonigas_new

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where Volley delivers the stand-in server's answers, until done() or 15 s. */
fun awaitMain(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
