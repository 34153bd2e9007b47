package com.talletro.sonigas_new

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun splashRoute(): android.content.Intent {
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashOpensInicioWhenNoCityIsSaved() {
        assertEquals(Inicio::class.java.name, splashRoute().component?.className)
    }

    @Test
    fun splashOpensPrincipalWithTheSavedCity() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
            .edit().putString("last_button_title", "Xalapa").commit()
        val next = splashRoute()
        assertEquals(Principal::class.java.name, next.component?.className)
        assertEquals("Xalapa", next.getStringExtra("title"))
    }

    @Test
    fun splashTurnedBeforeItsTimeOpensTheNextScreenOnce() {
        Robolectric.buildActivity(MainActivity::class.java).setup().recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(Inicio::class.java.name, app.nextStartedActivity?.component?.className)
        assertNull(app.nextStartedActivity)
    }
}
