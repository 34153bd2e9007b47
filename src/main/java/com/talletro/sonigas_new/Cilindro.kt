/*
 * Runs a form screen that gathers a name, a phone, a piece count, one of four KG sizes, a payment
 * choice, a date and time, and an address, then posts them as form fields over HTTP with Volley.
 * The address comes from one of two paths: the device's last known location turned into a street
 * line by Geocoder, or two typed fields joined with a stored city title. Both paths write the
 * shared direccionCompleta field, which enviarSolicitud sends and verificarCampos checks.
 * enviarSolicitud builds its parameters first, then sends only when verificarCampos reports
 * nothing missing, and a reply whose JSON status is OK resets the form through limpiarCampos.
 */
package com.talletro.sonigas_new

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class Cilindro : AppCompatActivity() {

    /**
     * Set in onCreate and read only by solicitarUbicacionActual, so it is ready before any click
     * handler can run.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Written by obtenerDireccion or JuntarPlainTextTwo and sent as Ubicacion; it starts empty,
     * and a lookup that finds nothing leaves it as it was.
     */
    private var direccionCompleta: String = ""

    companion object {
        /**
         * Passed to requestPermissions; onRequestPermissionsResult repeats the lookup only when
         * the callback carries this same code.
         */
        private const val PERMISSION_REQUEST_LOCATION = 1001
        private const val TAG = "CilindroActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cilindro)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Opens Principal and finishes this activity, so going back does not return to this form;
     * onBackPressed does the same.
     */
    fun myHome(view: View) {
        val newIntent = Intent(this@Cilindro, Principal::class.java)
        startActivity(newIntent)
        finish()
    }

    fun seleccionarFechaYHora(view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // The date listener opens the time picker, so the time is asked only after a date is
        // confirmed; cancelling either dialog leaves fechaText unchanged.
        val datePickerDialog = DatePickerDialog(this, { _, selectedYear, selectedMonth, selectedDay ->
            val selectedCalendar = Calendar.getInstance()
            // selectedMonth is zero-based like Calendar.MONTH, so month index 2 later prints as
            // 03; the fields left over from getInstance, such as seconds, never reach the output.
            selectedCalendar.set(selectedYear, selectedMonth, selectedDay)

            // The final true argument selects the 24-hour picker, matching the HH in the format
            // pattern.
            val timePickerDialog = TimePickerDialog(this, { _, selectedHour, selectedMinute ->
                selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                selectedCalendar.set(Calendar.MINUTE, selectedMinute)

                // For example, day 5, month index 2, hour 14 and minute 7 print as 05/03, the
                // four-digit year, then 14:07, replacing the placeholder that verificarCampos
                // rejects.
                val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                val formattedDateTime = formatter.format(selectedCalendar.time)

                findViewById<TextView>(R.id.fechaText).text = formattedDateTime
            }, hour, minute, true)
            timePickerDialog.show()
        }, year, month, day)

        datePickerDialog.show()
    }

    /**
     * The View argument is never read, which lets onRequestPermissionsResult call this with any
     * view.
     */
    fun solicitarUbicacionActual(view: View) {
        findViewById<LinearLayout>(R.id.hiddemap).visibility = LinearLayout.GONE
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // lastLocation gives the cached fix and may be null when the device has none; in that
            // case nothing is stored, and failures are only logged.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    location?.let {
                        val latitud = it.latitude
                        val longitud = it.longitude
                        mostrarUbicacion(latitud, longitud)
                    }
                }
                .addOnFailureListener { e ->
                    Log.e(TAG, "Error al obtener la ubicación actual: ${e.message}")
                }
        } else {
            // This returns without reading a location; onRequestPermissionsResult does the lookup
            // once the permission is granted.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_REQUEST_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull gives null when the request was cancelled and grantResults is empty, so no
        // lookup runs; only one permission is asked, so only the first result matters.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // radioButton7 is passed only to satisfy the View parameter.
            solicitarUbicacionActual(findViewById(R.id.radioButton7))
        }
    }

    private fun obtenerDireccion(latitud: Double, longitud: Double) {
        val geocoder = Geocoder(this)
        try {
            // Asks for at most one result, and a null list is treated like an empty one.
            val direcciones = geocoder.getFromLocation(latitud, longitud, 1) ?: emptyList()
            if (direcciones.isNotEmpty()) {
                val direccion = direcciones[0]
                // Only the first address line is kept; a missing line stores an empty string,
                // which verificarCampos rejects when radioButton7 is chosen.
                direccionCompleta = direccion.getAddressLine(0) ?: ""
                Log.d(TAG, "Dirección: $direccionCompleta")
            } else {
                Log.e(TAG, "No se encontró ninguna dirección para las coordenadas: $latitud, $longitud")
            }
        } catch (e: Exception) {
            // Any exception, such as a failed network lookup, is only logged and leaves
            // direccionCompleta unchanged.
            Log.e(TAG, "Error al obtener la dirección: ${e.message}")
        }
    }

    /**
     * Only forwards to obtenerDireccion; nothing is shown on screen here.
     */
    private fun mostrarUbicacion(latitude: Double, longitude: Double) {
        obtenerDireccion(latitude, longitude)
    }

    fun obtenerPreferencia(): String {
        val sharedPref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        // A missing last_button_title entry gives an empty string rather than null.
        return sharedPref.getString("last_button_title", null) ?: ""
    }

    fun JuntarPlainText(view: View) {
        // Only reveals the hiddemap layout; the typed Dir and Calles values are read later by
        // JuntarPlainTextTwo during enviarSolicitud.
        findViewById<LinearLayout>(R.id.hiddemap).visibility = LinearLayout.VISIBLE
    }

    fun JuntarPlainTextTwo() {
        val plainTextDir = findViewById<EditText>(R.id.Dir).text.toString()
        val plainTextCalles = findViewById<EditText>(R.id.Calles).text.toString()
        val preferenciaTitulo = obtenerPreferencia()
        // For example, Dir "A", Calles "B" and stored title "C" give "A , B , C"; with no stored
        // title the text ends in " , ".
        direccionCompleta = "$plainTextDir , $plainTextCalles , $preferenciaTitulo"
        Log.d(TAG, "Dirección completa: $direccionCompleta")
    }

    fun enviarSolicitud(view: View) {
        val sharedPref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        // Read directly rather than through obtenerPreferencia, so a missing entry stays null here
        // and Ciudad falls back to ciudad_predeterminada.
        val preferenciaTitulo = sharedPref.getString("last_button_title", null)
        val params = HashMap<String, String>()
        val radioButton7 = findViewById<RadioButton>(R.id.radioButton7)
        val radioButton8 = findViewById<RadioButton>(R.id.radioButton8)
        val radioButton5 = findViewById<RadioButton>(R.id.radioButton5)
        val radioButton6 = findViewById<RadioButton>(R.id.radioButton6)
        val fecha = findViewById<TextView>(R.id.fechaText)
        val nombre = findViewById<EditText>(R.id.MiNombre).text.toString()
        val telefono = findViewById<EditText>(R.id.MiTelefono).text.toString()
        val piezas = findViewById<EditText>(R.id.MisPiezas).text.toString()

        // With radioButton8 the address is rebuilt from the typed fields before params reads it;
        // otherwise Ubicacion carries whatever obtenerDireccion last stored, and verificarCampos
        // rejects "" if it never succeeded.
        if (radioButton8.isChecked) {
            JuntarPlainTextTwo()
        }

        // radioButton5 wins if both are checked; the empty fallback is never sent because
        // verificarCampos stops that case.
        val mTipoPago = when {
            radioButton5.isChecked -> "Efectivo"
            radioButton6.isChecked -> "Tarjeta Debito o Credito"
            else -> ""
        }

        var Mikilos = ""
        val radioButton = findViewById<RadioButton>(R.id.radioButton)
        val radioButton2 = findViewById<RadioButton>(R.id.radioButton2)
        val radioButton3 = findViewById<RadioButton>(R.id.radioButton3)
        val radioButton4 = findViewById<RadioButton>(R.id.radioButton4)
        // If nothing is checked, Tipo has no size, but verificarCampos rejects that case before
        // sending.
        when {
            // The first checked size in this order is used.
            radioButton.isChecked -> Mikilos = "10 KG"
            radioButton2.isChecked -> Mikilos = "20 KG"
            radioButton3.isChecked -> Mikilos = "30 KG"
            radioButton4.isChecked -> Mikilos = "45 KG"
        }

        // The map is filled before validation and may hold empty values, but it leaves the device
        // only when verificarCampos returns false.
        params["Ubicacion"] = direccionCompleta
        params["Nombre"] = nombre
        params["Telefono"] = telefono
        // For example, "Cilindro de 20 KG : 2".
        params["Tipo"] = "Cilindro de $Mikilos : $piezas"
        params["Fecha"] = fecha.text.toString()
        params["Pago"] = mTipoPago
        params["Ciudad"] = preferenciaTitulo ?: "ciudad_predeterminada"

        // The negation is needed because verificarCampos returns true on a problem; then nothing
        // is sent and its dialog or field errors explain why.
        if (!verificarCampos()) {
            val requestQueue = MyVolleyRequest.getInstance(this)

            val responseListener = Response.Listener<String> { response ->
                // A body that is not JSON, or has no status, counts as a failed send.
                val status = try {
                    // getString throws JSONException when status is absent, which falls into the
                    // same catch as a body that is not JSON.
                    JSONObject(response).getString("status")
                } catch (e: JSONException) {
                    null
                }
                // Only the exact string OK counts as success; limpiarCampos then empties the form
                // for the next order.
                if (status == "OK") {
                    mostrarAlerta(this, "Solicitud enviada!")
                    limpiarCampos()
                } else {
                    // For example, a JSON reply whose status is not OK logs the fixed text with
                    // the whole raw body appended, while a body with no readable status logs only
                    // the fixed text.
                    val errorMessage = if (status != null) "Error al enviar la solicitud: $response" else "Error al enviar la solicitud"
                    mostrarMensaje(errorMessage)
                }
            }

            // Volley calls this for transport failures and HTTP error responses; the response
            // listener is not called in that case.
            val errorListener = Response.ErrorListener { error ->
                Log.e("ERROR", "Error en la solicitud: ${error.message}")
                mostrarMensaje("Error en la solicitud")
            }

            val request = object : StringRequest(
                Method.POST,
                "https://pedidos.example/Important/Correo.php",
                responseListener,
                errorListener
            ) {
                // Volley form-encodes this map as the POST body, so each key above becomes one
                // form field.
                override fun getParams(): MutableMap<String, String> {
                    return params
                }
            }

            // The request runs asynchronously; enviarSolicitud returns before either listener
            // fires.
            requestQueue.addToRequestQueue(request)
        }
    }

    fun mostrarMensaje(mensaje: String) {
        // Only logs at error level, so these messages never reach the user.
        Log.e(TAG, mensaje)
    }

    // Returns true when a required field is missing, after flagging it to the user
    fun verificarCampos(): Boolean {
        val nombre = findViewById<EditText>(R.id.MiNombre)
        val telefono = findViewById<EditText>(R.id.MiTelefono)
        val mispiezas = findViewById<EditText>(R.id.MisPiezas)
        val radioButton = findViewById<RadioButton>(R.id.radioButton)
        val radioButton2 = findViewById<RadioButton>(R.id.radioButton2)
        val radioButton3 = findViewById<RadioButton>(R.id.radioButton3)
        val radioButton4 = findViewById<RadioButton>(R.id.radioButton4)
        val radioButton5 = findViewById<RadioButton>(R.id.radioButton5)
        val radioButton6 = findViewById<RadioButton>(R.id.radioButton6)
        val radioButton7 = findViewById<RadioButton>(R.id.radioButton7)
        val radioButton8 = findViewById<RadioButton>(R.id.radioButton8)
        val dir = findViewById<EditText>(R.id.Dir)
        val calles = findViewById<EditText>(R.id.Calles)
        val fecha = findViewById<TextView>(R.id.fechaText)

        // Groups are checked in this order and the first failing one decides, so at most one
        // dialog appears per attempt; only the first group can flag several text fields at once.
        return when {
            nombre.text.isNullOrBlank() || telefono.text.isNullOrBlank() || mispiezas.text.isNullOrBlank() -> {
                if (nombre.text.isNullOrBlank()) nombre.error = "El campo Nombre es requerido"
                if (telefono.text.isNullOrBlank()) telefono.error = "El campo Teléfono es requerido"
                if (mispiezas.text.isNullOrBlank()) mispiezas.error = "El campo Mis Piezas es requerido"
                true
            }
            !radioButton.isChecked && !radioButton2.isChecked && !radioButton3.isChecked && !radioButton4.isChecked -> {
                mostrarAlerta(this, "Se requiere seleccionar un tipo de cilindro")
                true
            }
            !radioButton5.isChecked && !radioButton6.isChecked -> {
                mostrarAlerta(this, "Se requiere seleccionar un tipo de pago")
                true
            }
            !radioButton7.isChecked && !radioButton8.isChecked -> {
                mostrarAlerta(this, "Se requiere seleccionar una ubicación")
                true
            }
            // With radioButton8, JuntarPlainTextTwo has already filled direccionCompleta with at
            // least its separators, so the typed fields are checked directly instead.
            radioButton8.isChecked && (dir.text.isNullOrBlank() || calles.text.isNullOrBlank()) -> {
                mostrarAlerta(this, "Se requiere completar la dirección")
                true
            }
            radioButton7.isChecked && direccionCompleta.isBlank() -> {
                mostrarAlerta(this, "No se pudo obtener la ubicación actual")
                true
            }
            // This must match the exact placeholder that limpiarCampos writes; choosing a date and
            // time replaces it.
            fecha.text == "DD/MM/AAAA HH:MM" -> {
                mostrarAlerta(this, "Requiere fecha y Hora")
                true
            }
            else -> false
        }
    }

    fun limpiarCampos() {
        findViewById<EditText>(R.id.Dir).text.clear()
        findViewById<EditText>(R.id.Calles).text.clear()
        findViewById<EditText>(R.id.MisPiezas).text.clear()
        findViewById<EditText>(R.id.MiNombre).text.clear()
        findViewById<EditText>(R.id.MiTelefono).text.clear()
        // Restoring the placeholder makes verificarCampos require a new date and time before the
        // next send.
        findViewById<TextView>(R.id.fechaText).text = "DD/MM/AAAA HH:MM"

        val radioButtons = listOf(
            R.id.radioButton,
            R.id.radioButton2,
            R.id.radioButton3,
            R.id.radioButton4,
            R.id.radioButton5,
            R.id.radioButton6,
            R.id.radioButton7,
            R.id.radioButton8
        )

        // Each button is unchecked one by one, leaving every group without a selection, so the
        // next send fails validation until new choices are made.
        for (radioButtonId in radioButtons) {
            findViewById<RadioButton>(radioButtonId).isChecked = false
        }
    }

    fun mostrarAlerta(context: Context, mensaje: String) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null root because the dialog supplies the parent once setView attaches
        // it.
        val dialogView = inflater.inflate(R.layout.dialog_personalizado, null)
        val textMensaje = dialogView.findViewById<TextView>(R.id.textMensaje)
        val botonAceptar = dialogView.findViewById<Button>(R.id.botonAceptar)
        textMensaje.text = mensaje
        // The dialog is created before the listener is set so that botonAceptar can capture it and
        // dismiss it.
        val dialog = dialogBuilder.setView(dialogView).create()

        botonAceptar.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onBackPressed() {
        val newIntent = Intent(this@Cilindro, Principal::class.java)
        startActivity(newIntent)
        finish()
    }
}
