package com.talletro.sonigas_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)

    private fun nextScreen(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun choosingACitySavesItAndOpensTheMenu() {
        val inicio = Robolectric.buildActivity(Inicio::class.java).setup().get()
        inicio.findViewById<TextView>(R.id.button2).performClick()
        assertEquals("Poza Rica", prefs.getString("last_button_title", null))
        assertEquals(Principal::class.java.name, nextScreen(inicio))
        assertTrue(inicio.isFinishing)
    }

    @Test
    fun menuShowsTheCityAndOpensEachScreen() {
        val fromSplash = Intent(RuntimeEnvironment.getApplication(), Principal::class.java).putExtra("title", "Veracruz")
        val principal = Robolectric.buildActivity(Principal::class.java, fromSplash).setup().get()
        assertEquals("Veracruz", principal.findViewById<TextView>(R.id.MiCiudad).text.toString())
        val screens = mapOf(
            R.id.LinearCilindro to Cilindro::class.java, R.id.Estacionario to Estacionario::class.java,
            R.id.Gas to Precios::class.java, R.id.button6 to Notificaciones::class.java
        )
        for ((id, screen) in screens) {
            principal.findViewById<TextView>(id).performClick()
            assertEquals(screen.name, nextScreen(principal))
        }

        prefs.edit().putString("last_button_title", "Xalapa").commit()
        val fromInicio = Robolectric.buildActivity(Principal::class.java).setup().get()
        assertEquals("Xalapa", fromInicio.findViewById<TextView>(R.id.MiCiudad).text.toString())
    }

    @Test
    fun homeAndBackOpenTheMenuFromEveryScreen() {
        for (screen in listOf(Cilindro::class.java, Estacionario::class.java, Precios::class.java, Notificaciones::class.java)) {
            val byHome = Robolectric.buildActivity(screen).setup().get()
            byHome.findViewById<TextView>(R.id.Home).performClick()
            assertEquals(Principal::class.java.name, nextScreen(byHome))
            assertTrue(byHome.isFinishing)

            val byBack = Robolectric.buildActivity(screen).setup().get()
            byBack.onBackPressed()
            assertEquals(Principal::class.java.name, nextScreen(byBack))
            assertTrue(byBack.isFinishing)
        }
    }
}
