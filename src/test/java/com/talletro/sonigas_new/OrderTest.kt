package com.talletro.sonigas_new

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val outbox = File("target/stub/outbox")

    @Before
    fun chooseCity() {
        app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("last_button_title", "Xalapa").commit()
    }

    private fun <T : Activity> form(screen: Class<T>, amount: String, vararg checked: Int): T {
        val form = Robolectric.buildActivity(screen).setup().get()
        form.findViewById<EditText>(R.id.MiNombre).setText("Ana López")
        form.findViewById<EditText>(R.id.MiTelefono).setText("2281234567")
        form.findViewById<EditText>(R.id.MisPiezas).setText(amount)
        for (id in checked) form.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return form
    }

    private fun pickDateAndTime(form: Activity) {
        form.findViewById<View>(R.id.fechaText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2026, 11, 24)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(10, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("24/12/2026 10:30", form.findViewById<TextView>(R.id.fechaText).text.toString())
    }

    private fun alert() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textMensaje)?.text?.toString()

    private fun fixAtXalapa() = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 19.5307
            longitude = -96.9162
            time = System.currentTimeMillis()
        })

    /** Sends the form; returns the lines of the mail that the stand-in wrote for the order. */
    private fun send(form: Activity): List<String> {
        val before = outbox.list().orEmpty().toSet()
        form.findViewById<View>(R.id.Solicitar).performClick()
        awaitMain { alert() == "Solicitud enviada!" }
        assertEquals("Solicitud enviada!", alert())
        val mail = outbox.listFiles().orEmpty().single { it.name !in before }
        // The form clears after an order is sent.
        assertEquals("", form.findViewById<EditText>(R.id.MiNombre).text.toString())
        assertEquals("DD/MM/AAAA HH:MM", form.findViewById<TextView>(R.id.fechaText).text.toString())
        assertFalse(form.findViewById<RadioButton>(R.id.radioButton5).isChecked)
        return mail.readLines()
    }

    @Test
    fun cylinderOrderFromTheCurrentLocationReachesTheMailServer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fixAtXalapa()
        val form = form(Cilindro::class.java, "2", R.id.radioButton2, R.id.radioButton5, R.id.radioButton7)
        pickDateAndTime(form)

        val mail = send(form)
        for (line in listOf(
            "Nombre: Ana López", "Telefono: 2281234567", "Tipo: Cilindro de 20 KG : 2", "Fecha: 24/12/2026 10:30",
            "Pago: Efectivo", "Ciudad: Xalapa", "Ubicacion: Enríquez 1, Zona Centro, 91000 Xalapa-Enríquez, Ver., México"
        )) assertTrue(line, line in mail)
    }

    @Test
    fun tankOrderToAnotherAddressReachesTheMailServer() {
        val form = form(Estacionario::class.java, "300", R.id.radioButton, R.id.radioButton6, R.id.radioButton8)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.hiddemap).visibility)
        form.findViewById<EditText>(R.id.Dir).setText("Av. 5")
        form.findViewById<EditText>(R.id.Calles).setText("2 y 3")
        pickDateAndTime(form)

        val mail = send(form)
        for (line in listOf(
            "Nombre: Ana López", "Telefono: 2281234567", "Tipo: Estacionario Solicitud de LITROS : 300",
            "Fecha: 24/12/2026 10:30", "Pago: Tarjeta Debito o Credito", "Ciudad: Xalapa", "Ubicacion: Av. 5 , 2 y 3 , Xalapa"
        )) assertTrue(line, line in mail)
    }

    @Test
    fun missingItemsAreFlaggedAndNothingIsSent() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) // but the device has no fix
        val before = outbox.list().orEmpty().size
        for (screen in listOf(Cilindro::class.java, Estacionario::class.java)) {
            val empty = form(screen, "")
            empty.findViewById<EditText>(R.id.MiNombre).setText("")
            empty.findViewById<View>(R.id.Solicitar).performClick()
            assertEquals("El campo Nombre es requerido", empty.findViewById<EditText>(R.id.MiNombre).error)
            assertEquals("El campo Mis Piezas es requerido", empty.findViewById<EditText>(R.id.MisPiezas).error)

            val noSize = form(screen, "3", R.id.radioButton5, R.id.radioButton7)
            noSize.findViewById<View>(R.id.Solicitar).performClick()
            assertEquals("Se requiere seleccionar un tipo de cilindro", alert())

            val noAddress = form(screen, "3", R.id.radioButton2, R.id.radioButton5, R.id.radioButton7)
            noAddress.findViewById<View>(R.id.Solicitar).performClick()
            assertEquals("No se pudo obtener la ubicación actual", alert())

            val noDate = form(screen, "3", R.id.radioButton2, R.id.radioButton5, R.id.radioButton8)
            noDate.findViewById<EditText>(R.id.Dir).setText("Av. 5")
            noDate.findViewById<EditText>(R.id.Calles).setText("2 y 3")
            noDate.findViewById<View>(R.id.Solicitar).performClick()
            assertEquals("Requiere fecha y Hora", alert())
        }
        Thread.sleep(2000) // time enough for an order to reach the stand-in, were one sent
        assertEquals(before, outbox.list().orEmpty().size)
    }

    @Test
    fun currentLocationAsksForPermissionAndIsReadOnceGranted() {
        fixAtXalapa()
        val form = form(Estacionario::class.java, "20", R.id.radioButton2, R.id.radioButton5, R.id.radioButton7)
        val request = shadowOf(form).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        form.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        pickDateAndTime(form)
        assertTrue("Ubicacion: Enríquez 1, Zona Centro, 91000 Xalapa-Enríquez, Ver., México" in send(form))
    }
}
