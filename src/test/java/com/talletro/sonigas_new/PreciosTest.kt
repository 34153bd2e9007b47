package com.talletro.sonigas_new

import android.content.Context
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreciosTest {

    @Test
    fun showsTheSavedCitysPricesFromTheServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
            .edit().putString("last_button_title", "Mina-Coatza").commit()
        val precios = Robolectric.buildActivity(Precios::class.java).setup().get()
        precios.findViewById<TextView>(R.id.Solicitar).performClick()

        val shown = listOf(R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textViewL, R.id.textViewK)
            .map { precios.findViewById<TextView>(it) }
        awaitMain { shown.last().text.isNotEmpty() }
        // The "Mina" row of stubs/precios.txt
        assertEquals(listOf("$215.00", "$430.00", "$645.00", "$967.50", "$11.10", "$21.50"), shown.map { it.text.toString() })
    }
}
