/*
 * Fetches six values from the backend for the city saved in preferences and shows them in
 * TextViews. fetchDataFromServer takes a View so it can be bound as a click handler. It maps the
 * stored "last_button_title" to a city name, sets it as the "Ciudad" parameter on the shared
 * MyVolleyRequest and queues a POST. parseResponse then fills the views from the keys "1" to "4",
 * "L" and "K".
 */
package com.talletro.sonigas_new

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONObject

class Precios : AppCompatActivity() {

    private lateinit var textView1: TextView
    private lateinit var textView2: TextView
    private lateinit var textView3: TextView
    private lateinit var textView4: TextView
    private lateinit var textViewL: TextView
    private lateinit var textViewK: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_precios)

        // Inicialización de los TextViews
        textView1 = findViewById(R.id.textView1)
        textView2 = findViewById(R.id.textView2)
        textView3 = findViewById(R.id.textView3)
        textView4 = findViewById(R.id.textView4)
        textViewL = findViewById(R.id.textViewL)
        textViewK = findViewById(R.id.textViewK)
    }

    fun myHome(view: View) {
        startActivity(Intent(this, Principal::class.java))
        finish()
    }

    fun fetchDataFromServer(view: View) {
        val sharedPreferences: SharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        // With the "" default, a missing title falls through to "Otra ciudad".
        val title = sharedPreferences.getString("last_button_title", "")

        // Convertir el nombre de la ciudad guardado a un formato utilizable
        val city = when (title?.uppercase()) {
            "SAN ANDRES" -> "San Andres"
            "XALAPA" -> "Xalapa"
            "VERACRUZ" -> "Veracruz"
            "MINA-COATZA" -> "Mina"
            "POZA RICA" -> "Poza Rica"
            else -> "Otra ciudad"
        }

        val url = "https://backend.example/Important/Prices.php"
        val volleyRequest = MyVolleyRequest.getInstance(this)
        val stringRequest = volleyRequest.createStringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                parseResponse(response)
                Log.e("RESPONSE", response)
            },
            Response.ErrorListener { error ->
                Log.e("ERROR", "Error en la solicitud: ${error.message}")
            })

        val params: MutableMap<String, String> = HashMap()
        params["Ciudad"] = city // Agregar la ciudad al mapa de parámetros
        // The singleton stores these params and the request reads them when it is sent, so they
        // must be set before the request is queued below.
        volleyRequest.setParams(params)

        // Añadir el stringRequest a la cola de Volley usando el singleton
        volleyRequest.addToRequestQueue(stringRequest)
    }

    /**
     * Back opens a new Principal instead of returning to the previous screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this, Principal::class.java)
        startActivity(intent)
        finish()
    }

    private fun parseResponse(response: String) {
        try {
            // The response must be a JSON object with all six keys. A missing key throws, which
            // leaves the views before it updated and the ones after it unchanged.
            val json = JSONObject(response)
            textView1.text = json.getString("1")
            textView2.text = json.getString("2")
            textView3.text = json.getString("3")
            textView4.text = json.getString("4")
            textViewL.text = json.getString("L")
            textViewK.text = json.getString("K")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
