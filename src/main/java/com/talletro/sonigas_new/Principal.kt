package com.talletro.sonigas_new

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Main menu: shows the chosen city and opens each of the app's screens.
 */
class Principal : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principal)

        // MainActivity passes the saved city as "title"; Inicio passes nothing, so read it back.
        findViewById<TextView>(R.id.MiCiudad).text = intent.getStringExtra("title")
            ?: getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("last_button_title", "")

        val screens = mapOf(
            R.id.LinearCilindro to Cilindro::class.java,
            R.id.Estacionario to Estacionario::class.java,
            R.id.Gas to Precios::class.java,
            R.id.button6 to Notificaciones::class.java
        )
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }
}
