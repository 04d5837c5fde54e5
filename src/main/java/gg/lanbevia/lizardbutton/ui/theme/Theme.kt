/*
 * Wraps content in the default MaterialTheme with no custom colors or typography.
 */
package gg.lanbevia.lizardbutton.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun LizardButtonTheme(content: @Composable () -> Unit) {
  MaterialTheme(content = content)
}
