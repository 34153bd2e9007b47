/*
 * Stand-in for the device side of locating the user, under Robolectric (the app's host here), which
 * has no Google Play services and no geocoding service:
 * - DeviceLocationServices: the fused-location service that play-services-location's client talks
 *   to on a phone. Its client answers lastLocation with the newest fix of the device's location
 *   providers, i.e. the location that a test or run gives the device through Robolectric's
 *   LocationManager (simulateLocation).
 * - DeviceGeocoder: the geocoder; it answers with the nearest place of stubs/device/lugares.txt.
 * Both are installed for every run through src/test/resources/robolectric.properties. The user's
 * answer to the permission request is given by the test or run (grantPermissions).
 */
package stubs.device

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.lang.reflect.Proxy
import java.util.Locale
import kotlin.math.cos
import kotlin.math.hypot

@Implements(LocationServices::class)
class DeviceLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient {
            val locationManager = activity.getSystemService(LocationManager::class.java)
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)
            ) { _, method, _ ->
                if (method.name != "getLastLocation") throw UnsupportedOperationException(method.name)
                val newest: Location? = locationManager.getProviders(true)
                    .mapNotNull { locationManager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
                Tasks.forResult(newest)
            } as FusedLocationProviderClient
        }
    }
}

@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        // Rows "latitude|longitude|address line"; a place within 25 km of the point is a match.
        val places = File("stubs/device/lugares.txt").readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { it.split("|") }
        val kmPerDegree = 111.2
        val distanceKm = { p: List<String> ->
            hypot(p[0].toDouble() - latitude, (p[1].toDouble() - longitude) * cos(Math.toRadians(latitude))) * kmPerDegree
        }
        val nearest = places.minByOrNull(distanceKm)?.takeIf { distanceKm(it) <= 25 } ?: return emptyList()
        val address = Address(Locale("es", "MX")).apply {
            this.latitude = nearest[0].toDouble()
            this.longitude = nearest[1].toDouble()
            setAddressLine(0, nearest[2])
        }
        return listOf(address).take(maxResults)
    }
}
