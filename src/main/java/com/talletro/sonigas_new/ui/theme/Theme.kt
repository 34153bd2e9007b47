package com.talletro.sonigas_new.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun SonigasTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
