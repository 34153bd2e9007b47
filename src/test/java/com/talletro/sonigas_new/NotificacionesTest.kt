package com.talletro.sonigas_new

import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificacionesTest {

    @Test
    fun showsACardPerNoticeAndTheWholeLongBodyOnTap() {
        val screen = Robolectric.buildActivity(Notificaciones::class.java).setup().get()
        val cards = screen.findViewById<LinearLayout>(R.id.Pushes)
        awaitMain { cards.childCount == 2 }
        assertEquals(2, cards.childCount)

        // The notices of stubs/notificaciones.txt: a short body stays whole, a long one is cut at 100.
        val short = cards.getChildAt(0)
        assertEquals("Horario de fin de año", short.findViewById<TextView>(R.id.notificationTitle).text.toString())
        assertEquals("El 31 de diciembre repartimos hasta las 14:00.", short.findViewById<TextView>(R.id.notificationContent).text.toString())
        assertEquals("2026-12-10 09:00", short.findViewById<TextView>(R.id.notificationDate).text.toString())

        val long = cards.getChildAt(1).findViewById<TextView>(R.id.notificationContent)
        val wholeBody = "Antes de cada llenado revisamos sin costo el regulador y las mangueras de tu tanque estacionario. " +
            "Si hueles gas, cierra la llave de paso, abre puertas y ventanas y llámanos de inmediato."
        assertEquals(wholeBody.substring(0, 100) + "... leer mas", long.text.toString())

        long.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(wholeBody, dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
