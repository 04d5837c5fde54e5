/*
 * Shows a full-screen picture with a centered button that plays a bundled sound from its start on
 * each press, plus a version label built from the installed package's info. The activity hands its
 * content to App, which gets one MediaPlayer from rememberMediaPlayer and frees it when App leaves
 * composition. The label is computed once and kept in remembered state.
 */
package gg.lanbevia.lizardbutton

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import gg.lanbevia.lizardbutton.ui.theme.LizardButtonTheme

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Called before setContent so content can draw behind the system bars; the Scaffold's
    // innerPadding keeps the Box clear of them.
    enableEdgeToEdge()
    setContent { App() }
  }
}

@Composable
private fun rememberMediaPlayer(resId: Int): MediaPlayer {
  val context = LocalContext.current
  // remember has no keys, so resId is read only on the first composition and the same player is
  // reused afterwards.
  val player = remember {
    MediaPlayer.create(context, resId).apply {
      isLooping = false
    }
  }
  DisposableEffect(Unit) {
    onDispose {
      // stop can throw in some player states; runCatching lets release still run.
      runCatching { player.stop() }
      player.release()
    }
  }
  return player
}

@Composable
fun App() {
  val mediaPlayer = rememberMediaPlayer(R.raw.lizard)
  val context = LocalContext.current

  // Computed once per composition; any lookup failure falls back to the plain label. Example:
  // versionName "1.2" with code 7 gives "Lizard v1.2 (7) Alpha".
  val versionLabel by remember {
    val baseLabel =
        try {
          val packageManager = context.packageManager
          val packageInfo =
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    context.packageName, PackageManager.PackageInfoFlags.of(0))
              } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(context.packageName, 0)
              }
          val versionName = packageInfo.versionName ?: "1.0"
          val versionCode = packageInfo.longVersionCode
          "Lizard v$versionName ($versionCode) Alpha"
        } catch (_: Exception) {
          "Lizard"
        }
    mutableStateOf(baseLabel)
  }

  Scaffold { innerPadding ->
    Box(
        modifier = Modifier.fillMaxSize().padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
      Image(
          painter = painterResource(id = R.drawable.lizardpicture),
          contentDescription = null,
          modifier = Modifier.fillMaxSize(),
          contentScale = ContentScale.Crop,
      )

      Button(
          onClick = {
            mediaPlayer.seekTo(0)
            mediaPlayer.start()
          },
          modifier = Modifier.align(Alignment.Center),
      ) {}

      // Declared after the Image so it draws on top of it.
      Text(
          text = versionLabel,
          modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp),
          style = MaterialTheme.typography.labelLarge.copy(color = Color.White))
    }
  }
}

@Preview(showBackground = true)
@Composable
fun AppPreview() {
  LizardButtonTheme { App() }
}
