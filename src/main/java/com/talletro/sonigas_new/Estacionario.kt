/*
 * Collects an order for a stationary tank and posts it as form fields to a mail endpoint. The
 * layout's click handlers drive the flow: seleccionarFechaYHora fills the date label,
 * solicitarUbicacionActual reverse-geocodes the device location, and enviarSolicitud gathers name,
 * phone, quantity, unit, payment, date and address, checks them with verificarCampos, then queues
 * a Volley POST. The address passes through the shared field direccionCompleta, written either by
 * geocoding or by JuntarPlainTextTwo from the typed fields. The city comes from the
 * "last_button_title" preference that Inicio saves. A successful send shows an alert and resets
 * the form through limpiarCampos.
 */
package com.talletro.sonigas_new

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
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

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class Estacionario : AppCompatActivity() {

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Address sent as "Ubicacion". Both obtenerDireccion (the geocoded line) and
     * JuntarPlainTextTwo (the typed fields) write it, so the value sent is whichever of the two
     * ran last. It starts empty, and verificarCampos treats empty as missing for the
     * current-location option.
     */
    private var direccionCompleta: String = ""

    companion object {
        private const val TAG = "CilindroActivity"
        /**
         * Request code that onRequestPermissionsResult matches to recognise the reply to the
         * location permission request.
         */
        private const val PERMISSION_REQUEST_LOCATION = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_estacionario)

        // Inicializar el FusedLocationProviderClient
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }
    // Función navegar
    fun myHome(view: View){
        // Opens Principal and finishes this activity, so the form and its state are dropped rather
        // than kept under Principal; onBackPressed does the same.
        val intent = Intent(this, Principal::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Chains two dialogs: the date picker opens on today, and its callback opens a 24-hour time
     * picker on the current time. The label is written only after both are confirmed, so
     * cancelling either one leaves fechaText with its previous text.
     */
    fun seleccionarFechaYHora(view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val datePickerDialog = DatePickerDialog(
            this,
            { _, selectedYear, selectedMonth, selectedDay ->
                val selectedDateTime = Calendar.getInstance()
                // Month is zero-based in both DatePickerDialog and Calendar, so it passes straight
                // through. Seconds keep the current time's value but are never formatted.
                selectedDateTime.set(selectedYear, selectedMonth, selectedDay)

                val timePickerDialog = TimePickerDialog(
                    this,
                    { _, selectedHour, selectedMinute ->
                        selectedDateTime.set(Calendar.HOUR_OF_DAY, selectedHour)
                        selectedDateTime.set(Calendar.MINUTE, selectedMinute)

                        // Day, month, hour and minute are two digits in 24-hour form, so hour 9
                        // and minute 5 end the text in "09:05".
                        val formatoFecha = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                        val fechaSeleccionada = formatoFecha.format(selectedDateTime.time)

                        val fechaText: TextView = findViewById(R.id.fechaText)
                        fechaText.text = fechaSeleccionada
                    },
                    hour,
                    minute,
                    true
                )
                timePickerDialog.show()
            },
            year,
            month,
            day
        )

        datePickerDialog.show()
    }

    /**
     * Reads the last known location only when ACCESS_FINE_LOCATION is already granted; otherwise
     * it asks for it, and onRequestPermissionsResult calls back here after a grant. lastLocation
     * can be null, and then nothing is written and direccionCompleta keeps its earlier value.
     * Failures are only logged. Geocoding runs inside the success listener.
     */
    fun solicitarUbicacionActual(view: View) {
        // Hides the panel that JuntarPlainText makes visible.
        val mapEstacionario: LinearLayout = findViewById(R.id.hiddemap)
        mapEstacionario.visibility = View.GONE

        // Verificar si el permiso ya está concedido
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Si ya tenemos el permiso, obtenemos la ubicación
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        // Obtener la ubicación y mostrarla
                        mostrarUbicacion(location.latitude, location.longitude)
                    }
                }
                .addOnFailureListener { e: Exception ->
                    Log.e(TAG, "Error al obtener la ubicación actual: ${e.message}")
                }
        } else {
            // Si no tenemos el permiso, lo solicitamos
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_REQUEST_LOCATION
            )
        }
    }

    // Once the permission is granted, the location is read as if the option were chosen again
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because one permission is requested. An empty array, as
        // from a cancelled request, gives null and counts as denied.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // solicitarUbicacionActual does not read its view argument, so the choice of view here
            // has no effect.
            solicitarUbicacionActual(findViewById(R.id.radioButton7))
        }
    }

    /**
     * Synchronous reverse geocode that asks for at most one match. The first address line becomes
     * direccionCompleta, or "" if the match has none. When there is no match or the call throws,
     * direccionCompleta is left as it was and the problem is only logged.
     */
    private fun obtenerDireccion(latitud: Double, longitud: Double) {
        val geocoder = Geocoder(this)

        try {
            // getFromLocation may return null; folding it into an empty list sends both cases to
            // the not-found branch.
            val direcciones: List<Address> = geocoder.getFromLocation(latitud, longitud, 1) ?: emptyList()

            if (direcciones.isNotEmpty()) {
                val direccion = direcciones[0]
                direccionCompleta = direccion.getAddressLine(0) ?: ""
                Log.d(TAG, "Dirección: $direccionCompleta")

            } else {
                Log.e(TAG, "No se encontró ninguna dirección para las coordenadas: $latitud, $longitud")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error al obtener la dirección: ${e.message}")
        }
    }

    /**
     * Only forwards to obtenerDireccion; nothing is displayed on screen.
     */
    private fun mostrarUbicacion(latitude: Double, longitude: Double) {

        obtenerDireccion(latitude, longitude)
    }

    /**
     * Returns the city saved by Inicio, or "" when nothing has been saved yet.
     */
    fun obtenerPreferencia(): String {
        val sharedPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE)
        return sharedPreferences.getString("last_button_title", null) ?: ""
    }

    //Funcion para hacer visible el mapa
    fun JuntarPlainText(view: View) {
        // Shows the map panel; solicitarUbicacionActual hides it again.
        val mapEstacionario: LinearLayout = findViewById(R.id.hiddemap)
        mapEstacionario.visibility = View.VISIBLE
    }

    /**
     * Builds the "other location" address from the two text fields plus the saved city, joined by
     * " , ". Fields "A" and "B" with city "C" give "A , B , C", and with no saved city the text
     * ends in " , ". enviarSolicitud calls it before validation, so blank fields still produce a
     * string of separators.
     */
    fun JuntarPlainTextTwo() {
        // Obtener la muestra de las vistas
        val direccionEditText: EditText = findViewById(R.id.Dir)
        val callesEditText: EditText = findViewById(R.id.Calles)
        val textForCiudad: String = obtenerPreferencia()

        // Obtener Los datos del plain text.
        val direccion: String = direccionEditText.text.toString()
        val calles: String = callesEditText.text.toString()

        // Juntar los datos de las vistas.
        val textoCompleto: String = "$direccion , $calles , $textForCiudad"

        // Guardar la dirección completa
        direccionCompleta = textoCompleto
        Log.d(TAG, "Dirección completa: $direccionCompleta")
    }

    //Peticion para mandar los datos al servidor de correo
    fun enviarSolicitud(view: View) {

        // Read directly rather than through obtenerPreferencia, so a missing city is sent as
        // "ciudad_predeterminada" in "Ciudad" but appears as "" inside JuntarPlainTextTwo's
        // address.
        val preference = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        val ciudad = preference.getString("last_button_title", null)

        // Generar los parametros. -------------------------------------------------------------------------
        val parametros: MutableMap<String, String> = HashMap()

        // Ubicacion actual u otra ubicacion
        val radioButton7: RadioButton = findViewById(R.id.radioButton7)
        val radioButton8: RadioButton = findViewById(R.id.radioButton8)

        // Pago
        val radioButton5: RadioButton = findViewById(R.id.radioButton5) // efectivo
        val radioButton6: RadioButton = findViewById(R.id.radioButton6) // Tarjeta Debito o Credito

        val appointmentText: TextView = findViewById(R.id.fechaText)
        val miNombre: EditText = findViewById(R.id.MiNombre)
        val miTelefono: EditText = findViewById(R.id.MiTelefono)
        val misPiezas: EditText = findViewById(R.id.MisPiezas)

        // Ubicacion
        if (radioButton8.isChecked) { JuntarPlainTextTwo() }

        // Pago texto
        val pagoTexto: String = when {
            radioButton5.isChecked -> {"Efectivo"}
            radioButton6.isChecked -> {"Tarjeta Debito o Credito"}
            else -> {""}
        }

        //TamanioDelCiindro
        val LitrosRadioButton: RadioButton = findViewById(R.id.radioButton)
        val PesosRadioButton: RadioButton = findViewById(R.id.radioButton2)

        // Unit placed in "Tipo": with the litres option and quantity "20", Tipo becomes
        // "Estacionario Solicitud de LITROS : 20".
        val LitroRadio: String = when{
            LitrosRadioButton.isChecked -> { "LITROS" }
            PesosRadioButton.isChecked -> { "PESOS" }
            else -> { "" }
        }

        // With "current location", this holds whatever the last geocoding produced; verificarCampos
        // rejects "".
        parametros["Ubicacion"] = direccionCompleta
        parametros["Nombre"] = miNombre.text.toString()
        parametros["Telefono"] = miTelefono.text.toString()
        parametros["Tipo"] = "Estacionario Solicitud de $LitroRadio : ${misPiezas.text}"
        parametros["Fecha"] = appointmentText.text.toString()
        parametros["Pago"] = pagoTexto
        parametros["Ciudad"] = ciudad ?: "ciudad_predeterminada"

        // verificarCampos returns true when a check fails, after flagging a field or showing an
        // alert, so true stops the send and the map built above is dropped.
        if (verificarCampos()) {
            return
        }

        // The shared RequestQueue, started once for the app.
        val queue = MyVolleyRequest.getInstance(this)
        val url: String = "https://pedidos.example/Important/Correo.php"

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response: String ->
                // The response must be a JSON object with a "status" key; anything else leaves
                // status null and counts as a failed send.
                val status = try {
                    // {"status":"OK"} counts as success. {"status":"FAIL"} logs the raw response.
                    // Plain text, or JSON without "status", throws JSONException, becomes null and
                    // logs the generic message.
                    JSONObject(response).getString("status")
                } catch (e: JSONException) {
                    null
                }

                if (status == "OK") {
                    // Volley delivers responses on the main thread, so the dialog and
                    // limpiarCampos can touch views here.
                    mostrarAlerta(this, "Solicitud enviada!")
                    limpiarCampos()
                }else{
                    status?.let {
                        mostrarMensaje("Error al enviar la solicitud: $response")
                    } ?: run {
                        mostrarMensaje("Error al enviar la solicitud")
                    }
                }
            },
            Response.ErrorListener { error: VolleyError ->
                Log.e("ERROR", "Error en la solicitud: ${error.message}")
                // Covers network failures and non-2xx HTTP replies. Like the other failures, it is
                // only logged and no dialog is shown.
                mostrarMensaje("Error en la solicitud")
            }) {
            override fun getParams(): MutableMap<String, String> {
                return parametros
            }
        }

        // Add the request to the RequestQueue.
        queue.addToRequestQueue(stringRequest)
    }
    //Funcion para mostrar los mensajes de error
    fun mostrarMensaje(mensaje: String) {
        // Messages go only to the log; the user sees nothing on screen.
        Log.e(TAG, mensaje)
    }
    //Funcion para verificar que todos los campos esten completos.
    fun verificarCampos(): Boolean {
        // Referencia a cada campo
        val nombreEditText: EditText = findViewById(R.id.MiNombre)
        val telefonoEditText: EditText = findViewById(R.id.MiTelefono)
        val piezasEditText: EditText = findViewById(R.id.MisPiezas)

        //Cilindro
        val radioButtonLitros: RadioButton = findViewById(R.id.radioButton)
        val radioButtonPesos: RadioButton = findViewById(R.id.radioButton2)

        //Pago
        val radioButtonEfectivo: RadioButton = findViewById(R.id.radioButton5)
        val radioButtonTarjeta: RadioButton = findViewById(R.id.radioButton6)


        //ubicacion
        val radioButtonUbicacionActual: RadioButton = findViewById(R.id.radioButton7)
        val radioButtonOtraUbicacion: RadioButton = findViewById(R.id.radioButton8)

        //Direccion
        val direccionEditText: EditText = findViewById(R.id.Dir)
        val callesEditText: EditText = findViewById(R.id.Calles)

        //Fecha y Hora
        val fechaYHoraText: TextView = findViewById(R.id.fechaText)

        // Verificar campos de texto
        if (nombreEditText.text.isBlank() || telefonoEditText.text.isBlank() || piezasEditText.text.isBlank()) {
            //Verificar Nombre, Telefono, Piezas
            if (nombreEditText.text.isBlank()) {
                nombreEditText.error = "El campo Nombre es requerido"
            }
            if (telefonoEditText.text.isBlank()) {
                telefonoEditText.error = "El campo Teléfono es requerido"
            }
            if (piezasEditText.text.isBlank()) {
                piezasEditText.error = "El campo Mis Piezas es requerido"
            }
            // All blank text fields get their inline error before returning, so the user sees
            // every missing one at once.
            return true
        }

        //Verificar Cilindro
        if (!radioButtonLitros.isChecked && !radioButtonPesos.isChecked) {
            mostrarAlerta(this, "Se requiere seleccionar un tipo de cilindro")
            return true
        }

        //Verificar Pago
        if (!radioButtonEfectivo.isChecked  && !radioButtonTarjeta.isChecked) {
            mostrarAlerta(this, "Se requiere seleccionar un tipo de pago")
            return true
        }

        //Verificar Ubicacion
        if (!radioButtonUbicacionActual.isChecked && !radioButtonOtraUbicacion.isChecked) {
            mostrarAlerta(this, "Se requiere seleccionar una ubicación")
            return true
        } else {
            // Address fields are required only for "other location". "Current location" needs an
            // address resolved from the device's location.
            if (radioButtonUbicacionActual.isChecked && direccionCompleta.isBlank()) {
                // Reached when the location was null, geocoding found nothing or failed, or the
                // permission reply is still pending.
                mostrarAlerta(this, "No se pudo obtener la ubicación actual")
                return true
            }
            if (radioButtonOtraUbicacion.isChecked) {
                // Either blank field shows the same alert; the saved city is not checked here.
                if (direccionEditText.text.isBlank()) {
                    mostrarAlerta(this, "Se requiere completar la dirección")
                    return true
                }
                if (callesEditText.text.isBlank()) {
                    mostrarAlerta(this, "Se requiere completar la dirección")
                    return true
                }
            }
        }

        //verificar fecha
        if (fechaYHoraText.text == "DD/MM/AAAA HH:MM") {
            mostrarAlerta(this, "Requiere fecha y Hora")
            return true
        }

        return false
    }
    //función para limpiar todo los campos.
    fun limpiarCampos() {
        findViewById<EditText>(R.id.Dir).text.clear()
        findViewById<EditText>(R.id.Calles).text.clear()
        findViewById<EditText>(R.id.MisPiezas).text.clear()
        findViewById<EditText>(R.id.MiNombre).text.clear()
        findViewById<EditText>(R.id.MiTelefono).text.clear()
        // Restores the placeholder that verificarCampos looks for, so a new date must be picked
        // before the next send.
        findViewById<TextView>(R.id.fechaText).text = "DD/MM/AAAA HH:MM"
        // Desmarcar todos los RadioButtons
        val radioButtonIds = listOf(
            R.id.radioButton,
            R.id.radioButton2,
            R.id.radioButton5,
            R.id.radioButton6,
            R.id.radioButton7,
            R.id.radioButton8
        )
        // Each of the six options is unchecked one by one.
        for (id in radioButtonIds) {
            findViewById<RadioButton>(id).isChecked = false
        }
    }
    //mostrar los alerts.
    fun mostrarAlerta(context: Context, mensaje: String) {

        // Builds a dialog from the custom layout with a single Aceptar button that dismisses it.
        // The layout is inflated with no parent because setView attaches it to the dialog.
        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_personalizado, null)

        // Agregar el mensaje
        val mensajeTextView = dialogLayout.findViewById<TextView>(R.id.textMensaje)
        val aceptarButton = dialogLayout.findViewById<Button>(R.id.botonAceptar)

        //agregar los mensajes
        mensajeTextView.text = mensaje

        // Usamos builder para establecer la vista personalizada y crear el diálogo
        builder.setView(dialogLayout)
        val dialog = builder.create()

        // Manejo del botón "Aceptar"
        aceptarButton.setOnClickListener {
            // The listener captures dialog, so it works only because the dialog is created before
            // the button can be pressed.
            dialog.dismiss()
        }
        dialog.show()
    }

    // botón de retroceso del teléfono.
    override fun onBackPressed() {
        // Replaces the default back action: it opens Principal and finishes this screen, like
        // myHome.
        val intent = Intent(this, Principal::class.java)
        startActivity(intent)
        finish()
    }

}
