@file:JvmName("MainActivityKt")

package com.talletro.sonigas_new

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.talletro.sonigas_new.ui.theme.SonigasTheme

@Composable
fun SplashScreenContent() {
    // An empty full-screen surface in the theme background colour. The splash shows nothing else
    // while the MainActivity timer runs.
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
