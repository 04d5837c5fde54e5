package gg.lanbevia.lizardbutton

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Draws behind the system bars; Scaffold's innerPadding keeps controls clear.
    enableEdgeToEdge()
    setContent { App() }
  }
}
