/*
 * Loads the list of past notifications from the backend and shows each one as a card in a vertical
 * list. onCreate sends a GET through the shared MyVolleyRequest queue. On success
 * mostrarNotificaciones parses the JSON and calls agregarNotificacion for each entry. That method
 * inflates a card, shortens its body and sets a tap that opens the full text in a dialog. Back and
 * the home button both open Principal and finish this screen.
 */
package com.talletro.sonigas_new

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject

class Notificaciones : AppCompatActivity() {

    private lateinit var linearLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notificaciones)

        // The cards are appended to this container, so it must be set before the response arrives.
        linearLayout = findViewById(R.id.Pushes)

        val volleyRequest = MyVolleyRequest.getInstance(this)
        val request = volleyRequest.createStringRequest(
            Request.Method.GET,
            "https://backend.example/Important/notificaciones.php",
            Response.Listener { response ->
                Log.d("RESPONSE_SUCCESS", response)
                // Volley calls this listener on the main thread, so the views can be built here
                // directly.
                mostrarNotificaciones(response)
            },
            Response.ErrorListener { error ->
                Log.e("RESPONSE_ERROR", "Error al recibir la respuesta: $error")
            }
        )

        volleyRequest.addToRequestQueue(request)
    }

    private fun mostrarNotificaciones(response: String) {
        try {
            val jsonObject = JSONObject(response)
            // The expected shape is {"data":[{"title":...,"body":...,"time":...}, ...]}. A missing
            // key throws JSONException, which stops the loop but keeps the cards already added.
            val jsonArray = jsonObject.getJSONArray("data")
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                val title = obj.getString("title")
                val body = obj.getString("body")
                val time = obj.getString("time")
                agregarNotificacion(title, body, time)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun agregarNotificacion(title: String, body: String, time: String) {
        val inflater = layoutInflater
        // The card is inflated with no parent, so its layout params are set by hand below.
        val cardView = inflater.inflate(R.layout.item_cardview, null)

        val titleTextView: TextView = cardView.findViewById(R.id.notificationTitle)
        val contentTextView: TextView = cardView.findViewById(R.id.notificationContent)
        val dateTextView: TextView = cardView.findViewById(R.id.notificationDate)

        titleTextView.text = title
        // Only the card text is shortened; the click listener below still receives the full body.
        contentTextView.text = limitarTexto(body, 100)
        dateTextView.text = time

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // This margin is in pixels, not dp.
        params.topMargin = 10
        cardView.layoutParams = params

        contentTextView.setOnClickListener {
            mostrarDialogoContenidoCompleto(body)
        }

        linearLayout.addView(cardView)
    }

    private fun limitarTexto(texto: String, limite: Int): String {
        // Example: a 150-character body becomes its first 100 characters plus "... leer mas",
        // while a body of exactly 100 characters stays unchanged.
        return if (texto.length > limite) {
            "${texto.substring(0, limite)}... leer mas"
        } else {
            texto
        }
    }

    private fun mostrarDialogoContenidoCompleto(texto: String) {
        val alertDialogBuilder = AlertDialog.Builder(this).apply {
            setMessage(texto)
            // Passing a null listener means the button only dismisses the dialog.
            setPositiveButton("Cerrar", null)
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * Back opens a new Principal instead of returning to whatever launched this screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this, Principal::class.java)
        startActivity(intent)
        finish()
    }

    fun myHome(view: View) {
        val intent = Intent(this, Principal::class.java)
        startActivity(intent)
        finish()
    }
}
