/*
 * Shows an empty themed splash screen for four seconds, then chooses the next activity by whether
 * a city title was saved earlier. A CountDownTimer started in onCreate does the waiting. Its
 * onFinish reads "last_button_title" from "myPrefs" and opens Principal with that title, or Inicio
 * when none is stored. The splash then finishes itself, and onDestroy cancels the timer if the
 * activity goes away first.
 */
package com.talletro.sonigas_new

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.talletro.sonigas_new.ui.theme.SonigasTheme

class MainActivity : ComponentActivity() {
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SonigasTheme {
                SplashScreenContent()
            }
        }


            // The timer runs 4000 ms in total with a 1000 ms tick interval; only onFinish does
            // work, so the tick callback stays empty.
            timer = object : CountDownTimer(4000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    val sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                    // The null default makes a missing key, as on a first launch, take the Inicio
                    // branch; a stored empty string still counts as found.
                    val title = sharedPreferences.getString("last_button_title", null)

                    if (title != null) {
                        Log.d("MainActivity", "Título encontrado en SharedPreferences: $title")
                        val mainIntent = Intent(this@MainActivity, Principal::class.java).apply {
                            putExtra("title", title)
                        }
                        startActivity(mainIntent)
                    } else {
                        Log.d("MainActivity", "Título no encontrado en SharedPreferences")
                        val firstTimeIntent = Intent(this@MainActivity, Inicio::class.java)
                        startActivity(firstTimeIntent)
                    }
                    // Removes the splash from the back stack, so Back on the next screen does not
                    // return here.
                    finish()
                }
            }.start()
        }

    // A splash that is left or recreated before the 4000 ms drops its timer, so only one screen opens.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
    }

@Composable
fun SplashScreenContent() {
    // This empty Surface fills the screen with the theme background colour while the timer runs.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
    }
}

@Preview(showBackground = true)
@Composable
fun SplashScreenPreview() {
    SonigasTheme {
        SplashScreenContent()
    }
}
