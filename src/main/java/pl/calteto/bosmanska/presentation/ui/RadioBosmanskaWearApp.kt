/*
 * Renders a two-screen Wear OS player for a radio station. The root composable keeps a station
 * snapshot and the current screen in remembered state, and it refreshes the snapshot in a loop. It
 * then shows either a live view or a track history list. Playback flags and the play/pause
 * callback come from the caller, so this code only shows controller state and forwards taps, while
 * station data comes from RadioRepository. Both screens build a TransformingLazyColumn in the same
 * way: every item applies transformedHeight with one transformation spec per screen, so items
 * resize consistently as they scroll.
 */
package pl.calteto.bosmanska.presentation.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.TransformingLazyColumn
import androidx.wear.compose.foundation.lazy.rememberTransformingLazyColumnState
import androidx.wear.compose.material3.AppScaffold
import androidx.wear.compose.material3.Button
import androidx.wear.compose.material3.ButtonDefaults
import androidx.wear.compose.material3.ListHeader
import androidx.wear.compose.material3.ScreenScaffold
import androidx.wear.compose.material3.SurfaceTransformation
import androidx.wear.compose.material3.Text
import androidx.wear.compose.material3.lazy.rememberTransformationSpec
import androidx.wear.compose.material3.lazy.transformedHeight
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import pl.calteto.bosmanska.R
import pl.calteto.bosmanska.RadioCatalog
import pl.calteto.bosmanska.RadioRepository
import pl.calteto.bosmanskatv.RadioSnapshot
import pl.calteto.bosmanskatv.RadioTrack

/**
 * Colour palette shared by both screens; each value is ARGB with the alpha byte set to 0xFF, so
 * every colour is fully opaque.
 */
private val Navy = Color(0xFF06161D)
private val NavyRaised = Color(0xFF0D252D)
private val Olive = Color(0xFF35402B)
private val Orange = Color(0xFFFFA43A)
private val Cream = Color(0xFFE9EBDD)
private val Muted = Color(0xFFB5BAAD)
private val LiveRed = Color(0xFFE63C32)

/**
 * Root composable that owns the only mutable UI state, the snapshot and the visible screen; both
 * live in remember, so they are lost when this function leaves composition and start again as an
 * empty RadioSnapshot() on the LIVE screen.
 */
@Composable
fun RadioBosmanskaWearApp(
    controllerReady: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    controllerTitle: String?,
    controllerArtist: String?,
    playbackError: String?,
    onPlayPause: () -> Unit,
) {
    // Each refresh passes the current value back into loadSnapshot, so the repository always
    // receives the last known snapshot rather than a fresh default.
    var snapshot by remember { mutableStateOf(RadioSnapshot()) }
    var screen by remember { mutableStateOf(WearScreen.LIVE) }

    // Refresh the station snapshot every 15 seconds while the effect is active.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect starts once when this function enters composition and is
        // cancelled when it leaves; the loop loads before it waits, so the first request happens
        // immediately, and delay throws on cancellation, which ends the loop even between isActive
        // checks.
        while (isActive) {
            snapshot = RadioRepository.loadSnapshot(snapshot)
            delay(15_000)
        }
    }
    // Back only has a job on the history screen, where it returns to the live view; on the live
    // screen the handler is disabled, so the back press is left to other handlers.
    BackHandler(enabled = screen == WearScreen.HISTORY) { screen = WearScreen.LIVE }

    AppScaffold {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Navy),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only one screen is composed at a time, so each screen's remembered list state is
            // discarded on a switch, and returning to a screen starts it scrolled to the top.
            if (screen == WearScreen.LIVE) {
                LiveScreen(
                    snapshot = snapshot,
                    controllerReady = controllerReady,
                    isPlaying = isPlaying,
                    isBuffering = isBuffering,
                    controllerTitle = controllerTitle,
                    controllerArtist = controllerArtist,
                    playbackError = playbackError,
                    onPlayPause = onPlayPause,
                    onOpenHistory = { screen = WearScreen.HISTORY },
                )
            } else {
                HistoryScreen(
                    history = snapshot.history,
                    onBack = { screen = WearScreen.LIVE },
                )
            }
        }
    }
}

/**
 * Stateless live view drawn entirely from its parameters, with items in a fixed order: logo,
 * now-playing card, play button, status line, history button, an optional message and a closing
 * slogan.
 */
@Composable
private fun LiveScreen(
    snapshot: RadioSnapshot,
    controllerReady: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    controllerTitle: String?,
    controllerArtist: String?,
    playbackError: String?,
    onPlayPause: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    // One list state and one transformation spec are shared by every item below, so all rows scale
    // by the same rules while scrolling.
    val listState = rememberTransformingLazyColumnState()
    val transformationSpec = rememberTransformationSpec()
    // Controller metadata equal to the station defaults is ignored in favour of the short labels.
    val displayTitle = snapshot.nowPlaying?.title
        ?: controllerTitle.takeUnless { it == RadioCatalog.STATION_NAME }
        ?: "Fala Mewa"
    // Same three-step fallback as the title: for example, with nowPlaying null and
    // controllerArtist equal to STATION_SUBTITLE, takeUnless yields null and the fixed label is
    // shown, while a non-null nowPlaying artist wins regardless of the controller.
    val displayArtist = snapshot.nowPlaying?.artist
        ?: controllerArtist.takeUnless { it == RadioCatalog.STATION_SUBTITLE }
        ?: "Reda · na żywo"
    // The scaffold receives listState to follow the list's scroll, and its contentPadding is
    // passed into the column so the first and last items keep the spacing it supplies.
    ScreenScaffold(listState) { contentPadding ->
        TransformingLazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = contentPadding,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                Column(
                    modifier = Modifier.transformedHeight(this, transformationSpec),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.drawable.radio_bosmanska_logo),
                        contentDescription = "Logo Fala Mewa",
                        modifier = Modifier.size(54.dp).clip(CircleShape),
                    )
                    Text(
                        text = "FALA MEWA",
                        color = Cream,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.6.sp,
                    )
                }
            }

            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .transformedHeight(this, transformationSpec)
                        .clip(RoundedCornerShape(28.dp))
                        .background(Olive)
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "TERAZ GRA",
                            color = Orange,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp,
                        )
                        Spacer(Modifier.height(5.dp))
                        // The title may wrap to two lines before it is ellipsized, while the
                        // artist below is cut to a single line.
                        Text(
                            text = displayTitle,
                            color = Cream,
                            fontSize = 16.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = displayArtist,
                            color = Muted,
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }

            item {
                // Disabled until controllerReady is true, so taps made before the player
                // controller is available do nothing; the spoken description depends on isPlaying
                // alone, even while the visible label shows buffering.
                Button(
                    onClick = onPlayPause,
                    enabled = controllerReady,
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            contentDescription =
                                if (isPlaying) "Wstrzymaj Fala Mewa" else "Odtwarzaj Fala Mewa"
                        }
                        .transformedHeight(this, transformationSpec),
                    colors = ButtonDefaults.buttonColors(containerColor = Cream, contentColor = Navy),
                    transformation = SurfaceTransformation(this, transformationSpec),
                ) {
                    Text(
                        text = when {
                            // Buffering is checked first, so the connecting label replaces the
                            // pause label even when isPlaying is also true; the play label appears
                            // only when neither flag is set.
                            isBuffering -> "ŁĄCZENIE…"
                            isPlaying -> "Ⅱ  PAUZA"
                            else -> "▶  ODTWARZAJ"
                        },
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }

            item {
                // An unloaded snapshot takes priority over the online flag; for example, with
                // loaded true, online true, bitrate 128 and 1 listener, the text reads "NA ŻYWO ·
                // 128 kbps · 1 słuchacz".
                val status = when {
                    !snapshot.loaded -> "SPRAWDZANIE ANTENY…"
                    snapshot.status.online ->
                        "NA ŻYWO · ${snapshot.status.bitrate} kbps · ${snapshot.status.listeners} ${listenerLabel(snapshot.status.listeners)}"
                    else -> "ANTENA CHWILOWO NIEDOSTĘPNA"
                }
                Row(
                    modifier = Modifier.fillMaxWidth().transformedHeight(this, transformationSpec),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The dot colour checks only status.online, not loaded, so it can differ from
                    // the text while the first load is still pending.
                    Box(
                        modifier = Modifier.size(7.dp).clip(CircleShape)
                            .background(if (snapshot.status.online) LiveRed else Muted),
                    )
                    Text("  $status", color = Muted, fontSize = 10.sp)
                }
            }

            item {
                // Switches the root screen to HISTORY; no data is loaded here, because the history
                // view reuses the snapshot already held by the root.
                Button(
                    onClick = onOpenHistory,
                    modifier = Modifier.fillMaxWidth().transformedHeight(this, transformationSpec),
                    colors = ButtonDefaults.buttonColors(containerColor = NavyRaised, contentColor = Cream),
                    transformation = SurfaceTransformation(this, transformationSpec),
                ) {
                    Text("HISTORIA AIRPLAYA", fontWeight = FontWeight.Bold)
                }
            }

            (playbackError ?: snapshot.warning)?.let { message ->
                item {
                    // Added as an item only when playbackError or snapshot.warning is non-null;
                    // the player error wins when both are set, so the warning stays hidden until
                    // the error clears.
                    Text(
                        text = message,
                        color = Orange,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                            .transformedHeight(this, transformationSpec),
                    )
                }
            }

            // The slogan is always the last item, whether or not the message item above is
            // present.
            item {
                Text(
                    text = "MUZYKA BEZ ALGORYTMU.",
                    color = Orange,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic,
                    letterSpacing = 0.8.sp,
                    modifier = Modifier.transformedHeight(this, transformationSpec),
                )
            }
        }
    }
}

/**
 * History view whose back button is its first item, so it is visible without scrolling; the list
 * comes from the root snapshot and updates on each refresh while this screen is open.
 */
@Composable
private fun HistoryScreen(history: List<RadioTrack>, onBack: () -> Unit) {
    val listState = rememberTransformingLazyColumnState()
    val transformationSpec = rememberTransformationSpec()
    ScreenScaffold(listState) { contentPadding ->
        TransformingLazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = contentPadding,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                Button(
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth().transformedHeight(this, transformationSpec),
                    colors = ButtonDefaults.buttonColors(containerColor = NavyRaised, contentColor = Cream),
                    transformation = SurfaceTransformation(this, transformationSpec),
                ) { Text("POWRÓT", fontWeight = FontWeight.Bold) }
            }
            item {
                ListHeader(
                    modifier = Modifier.fillMaxWidth().transformedHeight(this, transformationSpec),
                    transformation = SurfaceTransformation(this, transformationSpec),
                ) { Text("HISTORIA AIRPLAYA") }
            }
            // An empty history still yields one placeholder row, so the list never shows only the
            // button and header.
            if (history.isEmpty()) {
                item {
                    Text(
                        text = "Historia pojawi się po połączeniu z anteną",
                        color = Muted,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                            .transformedHeight(this, transformationSpec),
                    )
                }
            } else {
                // Rows are keyed by position; index 0 is drawn in Olive and the rest in
                // NavyRaised, so which track is highlighted depends only on the order of the list
                // from the snapshot.
                items(history.size) { index ->
                    val item = history[index]
                    Box(
                        modifier = Modifier.fillMaxWidth().transformedHeight(this, transformationSpec)
                            .clip(RoundedCornerShape(24.dp))
                            .background(if (index == 0) Olive else NavyRaised)
                            .padding(horizontal = 18.dp, vertical = 12.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Column {
                            Text(
                                item.title,
                                color = Cream,
                                fontWeight = FontWeight.Bold,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Text(
                                item.artist,
                                color = Muted,
                                fontSize = 12.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns the singular noun only when the count is exactly 1; every other value, including 0, 2
 * and negative numbers, gets the second form, so listenerLabel(5) is "słuchaczy".
 */
fun listenerLabel(count: Int): String = when (count) {
    1 -> "słuchacz"
    else -> "słuchaczy"
}
