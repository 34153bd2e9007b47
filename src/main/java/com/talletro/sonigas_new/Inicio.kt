/*
 * Start screen where the user picks one of five cities. The chosen label is stored under
 * "last_button_title" in the "myPrefs" preferences, where Estacionario later reads it as the
 * order's city, and then Principal opens.
 */
package com.talletro.sonigas_new

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

class Inicio : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inicio)
    }

    // Función para manejar los botones: guarda la ciudad elegida y abre Principal
    fun onButtonClick(view: View) {
        // An unknown view id stores "", which obtenerPreferencia in Estacionario returns
        // unchanged.
        val buttonText = when (view.id) {
            R.id.button1 -> "Mina-Coatza"
            R.id.button2 -> "Poza Rica"
            R.id.button3 -> "San Andres"
            R.id.button4 -> "Veracruz"
            R.id.button5 -> "Xalapa"
            else -> ""
        }


        val sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)


        val editor = sharedPreferences.edit()
        editor.putString("last_button_title", buttonText)

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()

        val intent = Intent(this, Principal::class.java)
        startActivity(intent)

        // Finishing removes this screen from the back stack.
        finish()
    }
}
