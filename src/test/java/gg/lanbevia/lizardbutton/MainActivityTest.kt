/*
 * Robolectric tests that launch MainActivity through a Compose rule and inspect the MediaPlayer it
 * creates through its shadow. The init hooks capture that player and give it a 1000 ms clip. Tests
 * then tap, advance the main looper to move playback on, and check shadow states, labels and
 * lifecycle results.
 */
package gg.lanbevia.lizardbutton

import android.media.MediaPlayer
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * Set by the create listener, so reading it before the activity builds a player throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mediaPlayer: MediaPlayer

  @get:Rule val rule = createAndroidComposeRule<MainActivity>()

  // Runs inside Robolectric's environment, before the rule launches the activity.
  init {
    // Every clip reports a 1000 ms duration with no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    ShadowMediaPlayer.setCreateListener { created, _ -> mediaPlayer = created }
  }

  private val player
    get() = shadowOf(mediaPlayer)

  private fun show(content: @Composable () -> Unit) =
      rule.runOnUiThread { rule.activity.setContent(content = content) }

  @Test
  fun showsButtonAndVersionLabel() {
    rule.onNode(hasClickAction()).assertExists()
    rule.onNodeWithText("Lizard v1.0 (1) Alpha").assertExists()
  }

  @Test
  fun everyTapReplaysTheClipFromTheStart() {
    val rewinds = mutableListOf<Int>()
    // Records the position at each finished seek, so a rewind to the start records 0.
    mediaPlayer.setOnSeekCompleteListener { rewinds += player.currentPositionRaw }
    // The first tap, one mid-play and one after the clip ended.
    for ((state, playFor) in
        listOf(State.PREPARED to 400L, State.STARTED to 2000L, State.PLAYBACK_COMPLETED to 0L)) {
      // At 400 ms into the 1000 ms clip the player is still STARTED, and after 2000 more ms it has
      // passed the end and is PLAYBACK_COMPLETED.
      assertEquals(state, player.state)
      rule.onNode(hasClickAction()).performClick()
      // Runs the work the click posted before the state is checked.
      idleMainLooper()
      assertEquals(State.STARTED, player.state)
      idleMainLooper(playFor, MILLISECONDS)
    }
    assertEquals(listOf(0, 0, 0), rewinds)
  }

  @Test
  fun destroyReleasesThePlayerEvenWhenStopThrows() {
    // ASSERT makes calls that are invalid in ERROR, such as stop, throw, so reaching END shows
    // that release still ran.
    player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT
    player.state = State.ERROR
    rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
    assertEquals(State.END, player.state)
  }

  @Test
  fun labelTakesNullVersionNameAsOnePointZeroAndFailedLookupAsPlainLizard() {
    val packages = shadowOf(rule.activity.packageManager)
    // A null versionName should read as 1.0, and code 7 replaces the default 1 in the label.
    packages.getInternalMutablePackageInfo(rule.activity.packageName).apply {
      versionName = null
      longVersionCode = 7
    }
    show { App() }
    rule.onNodeWithText("Lizard v1.0 (7) Alpha").assertExists()
    packages.removePackage(rule.activity.packageName)
    show { App() }
    rule.onNodeWithText("Lizard").assertExists()
  }

  @Test
  fun previewShowsTheApp() {
    show { AppPreview() }
    rule.onNodeWithText("Lizard v1.0 (1) Alpha").assertExists()
  }
}
