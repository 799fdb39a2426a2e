/*
 * Draws a Compose for TV screen for an internet radio player: a header with logo and live status,
 * a player panel beside a track-history panel, and a footer of remote hints. Playback state comes
 * from the caller as a RadioSnapshot and controller flags, and play/pause and retry clicks go back
 * through callbacks. Two FocusRequesters created at the top are shared by both panels, so the
 * D-pad moves right from the play button to the history list and left back again. The history
 * panel keeps its own selection, scroll and hover state, and moves the highlight on arrow keys,
 * clicks or mouse-wheel scrolling.
 */
package pl.calteto.bosmanskatv.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.tv.material3.Button
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.calteto.bosmanskatv.R
import pl.calteto.bosmanskatv.RadioSnapshot
import pl.calteto.bosmanskatv.RadioTrack
import pl.calteto.bosmanskatv.ui.theme.*
import kotlin.math.abs
import kotlin.math.sin

/**
 * Top-level screen: lays out header, the two panels and footer, and owns the two focus requesters
 * the panels use to point at each other.
 */
@Composable
fun RadioBosmanskaTvApp(
    snapshot: RadioSnapshot,
    controllerReady: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    playbackError: String?,
    onPlayPause: () -> Unit,
    onRetry: () -> Unit,
) {
    // Both requesters are remembered so the same instances survive recomposition; PlayerPanel and
    // HistoryPanel each attach one and name the other as their right or left neighbour.
    val playFocus = remember { FocusRequester() }
    val historyFocus = remember { FocusRequester() }

    // Keyed on controllerReady, so the effect reruns whenever readiness changes, but it only
    // requests focus on the switch to true; runCatching keeps a failing request from escaping the
    // effect.
    LaunchedEffect(controllerReady) {
        if (controllerReady) runCatching { playFocus.requestFocus() }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(BosmanskaNavy)
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 52.dp, vertical = 34.dp)
        ) {
            Header(snapshot)
            Spacer(Modifier.height(26.dp))
            // weight(1f) gives this row all the height left between header and footer; the 1.65 :
            // 1.0 panel weights split the width left after the 28dp gap about 62% to 38%.
            Row(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.spacedBy(28.dp),
                verticalAlignment = Alignment.Top,
            ) {
                PlayerPanel(
                    snapshot = snapshot,
                    controllerReady = controllerReady,
                    isPlaying = isPlaying,
                    isBuffering = isBuffering,
                    playbackError = playbackError,
                    onPlayPause = onPlayPause,
                    onRetry = onRetry,
                    playFocus = playFocus,
                    historyFocus = historyFocus,
                    modifier = Modifier.weight(1.65f),
                )
                // Only the history list and loaded flag are passed on, so the list panel never
                // sees playback state.
                HistoryPanel(
                    tracks = snapshot.history,
                    loaded = snapshot.loaded,
                    historyFocus = historyFocus,
                    playFocus = playFocus,
                    modifier = Modifier.weight(1.0f),
                )
            }
            Spacer(Modifier.height(22.dp))
            // Sits below the panels; its hint text truncates rather than wrapping if the screen is
            // narrow.
            Footer()
        }
    }
}

/**
 * Logo, station name and tagline on the left; the weighted column pushes the live badge to the
 * right edge.
 */
@Composable
private fun Header(snapshot: RadioSnapshot) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.radio_bosmanska_logo),
            contentDescription = "Logo Radia Bosmańska",
            modifier = Modifier
                .size(66.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(
                "Radio Bosmańska",
                color = BosmanskaCream,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                "REDA · RADIO INTERNETOWE",
                color = BosmanskaMuted,
                fontSize = 13.sp,
                letterSpacing = 1.2.sp,
            )
        }
        LiveBadge(snapshot)
    }
}

/**
 * Pill-shaped status strip: the online flag picks both the dot colour and the label, while bitrate
 * and listener count are always shown.
 */
@Composable
private fun LiveBadge(snapshot: RadioSnapshot) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(22.dp))
            .border(1.dp, BosmanskaBorder, RoundedCornerShape(22.dp))
            .background(BosmanskaNavyRaised)
            .padding(horizontal = 18.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(if (snapshot.status.online) BosmanskaLive else BosmanskaMuted)
        )
        Text(
            if (snapshot.status.online) "NA ŻYWO" else "OFFLINE",
            color = if (snapshot.status.online) BosmanskaCream else BosmanskaMuted,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            "${snapshot.status.bitrate} kbps",
            color = BosmanskaMuted,
            fontSize = 14.sp,
        )
        // listenerText picks the Polish plural form of the listener word for the count.
        Text(
            listenerText(snapshot.status.listeners),
            color = BosmanskaMuted,
            fontSize = 14.sp,
        )
    }
}

/**
 * Player card: artwork, now-playing text, play/pause button with equalizer, a status line and,
 * when there is an error, a retry button; BoxWithConstraints is used so its sizes can shrink with
 * the available height.
 */
@Composable
private fun PlayerPanel(
    snapshot: RadioSnapshot,
    controllerReady: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    playbackError: String?,
    onPlayPause: () -> Unit,
    onRetry: () -> Unit,
    playFocus: FocusRequester,
    historyFocus: FocusRequester,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(30.dp))
            .background(BosmanskaOlive)
    ) {
        // Smaller sizes when the panel is short
        val compact = maxHeight < 390.dp
        // Example: a panel with 360dp of height is compact, so padding 22dp, art box 214dp, logo
        // 188dp and a 58dp button; at 390dp or more the larger set applies.
        val padding = if (compact) 22.dp else 30.dp
        val artSize = if (compact) 214.dp else 244.dp
        val logoSize = if (compact) 188.dp else 212.dp
        val buttonHeight = if (compact) 58.dp else 66.dp

        Row(
            Modifier
                .fillMaxSize()
                .padding(padding),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 24.dp else 34.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(artSize)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color.Black.copy(alpha = 0.28f)),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.radio_bosmanska_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(logoSize)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            }

            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    "TERAZ GRA",
                    color = BosmanskaOrange,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.6.sp,
                )
                Spacer(Modifier.height(if (compact) 8.dp else 15.dp))
                // With no current track, the title reads the station name once the snapshot has
                // loaded, and a connecting message before that.
                Text(
                    snapshot.nowPlaying?.title ?: if (snapshot.loaded) "Radio Bosmańska" else "Łączenie z anteną…",
                    color = BosmanskaCream,
                    style = if (compact) MaterialTheme.typography.headlineMedium else MaterialTheme.typography.headlineLarge,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    snapshot.nowPlaying?.artist ?: "Muzyka bez algorytmu",
                    color = BosmanskaCream.copy(alpha = 0.68f),
                    fontSize = if (compact) 16.sp else 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(if (compact) 14.dp else 22.dp))
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Enabled only when the controller is ready; focusProperties makes D-pad right
                    // jump straight to the history panel instead of relying on geometric search.
                    Button(
                        onClick = onPlayPause,
                        modifier = Modifier
                            .focusRequester(playFocus)
                            .focusProperties { right = historyFocus }
                            .widthIn(min = if (compact) 190.dp else 210.dp)
                            .height(buttonHeight),
                        enabled = controllerReady,
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                text = when {
                                    // The first branch wins, so while the controller is not ready
                                    // the label ignores buffering and playing; buffering outranks
                                    // playing, so a buffering stream shows the connecting label,
                                    // not pause.
                                    !controllerReady -> "URUCHAMIANIE…"
                                    isBuffering -> "ŁĄCZENIE…"
                                    isPlaying -> "Ⅱ  PAUZA"
                                    else -> "▶  ODTWARZAJ"
                                },
                                fontSize = if (compact) 15.sp else 16.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 0.8.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp,
                                maxLines = 1,
                            )
                        }
                    }
                    // Animates for both buffering and playing, so motion starts as soon as the
                    // stream is connecting.
                    Equalizer(active = isBuffering || isPlaying)
                }
                Spacer(Modifier.height(if (compact) 9.dp else 14.dp))
                // An error message, when present, replaces the status text and turns it orange;
                // otherwise buffering is checked before readiness, unlike the button label above.
                Text(
                    text = playbackError ?: when {
                        isBuffering -> "Trwa buforowanie transmisji…"
                        isPlaying -> "Słuchasz Radia Bosmańska na żywo."
                        !controllerReady -> "Przygotowywanie odtwarzacza…"
                        else -> "Naciśnij OK lub kliknij, aby włączyć radio."
                    },
                    color = if (playbackError == null) BosmanskaMuted else BosmanskaOrange,
                    fontSize = if (compact) 13.sp else 15.sp,
                    lineHeight = if (compact) 18.sp else 22.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The retry button exists only while playbackError is non-null, so it disappears
                // as soon as the caller clears the error.
                if (playbackError != null) {
                    Spacer(Modifier.height(if (compact) 8.dp else 12.dp))
                    OutlinedButton(onClick = onRetry, content = ComposableSingletonsRadioBosmanskaTvAppKt.retryButtonContent)
                }
                // A snapshot warning is shown as a separate single orange line below everything
                // else and is independent of playback errors.
                snapshot.warning?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        it,
                        color = BosmanskaOrange,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Draws nine bars whose heights pulse from one shared looping phase; when inactive the bars stay
 * at a fixed low height and fade, but the transition keeps running.
 */
@Composable
private fun Equalizer(active: Boolean) {
    val transition = rememberInfiniteTransition(label = "equalizer")
    // Phase runs linearly from 0 to 1 every 760ms and jumps back to 0, giving a seamless loop
    // because 6.28 is about one full sine period.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 760, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "equalizerPhase",
    )
    Canvas(Modifier.size(width = 76.dp, height = 40.dp)) {
        // Bars and gaps are equally wide: nine bars at every other eighteenth of the width, so on
        // the 76dp canvas each bar is about 4.2dp and the last eighteenth stays empty.
        val barWidth = size.width / 18f
        repeat(9) { index ->
            val wave = if (active) abs(sin(phase * 6.28f + index * 0.72f)) else 0.16f
            // Height ranges from 18% to 90% of the canvas, 7.2dp to 36dp at 40dp; the inactive
            // wave of 0.16 gives about 29.5%, roughly 11.8dp.
            val height = size.height * (0.18f + 0.72f * wave)
            // The y offset centres each bar vertically, so bars grow up and down from the middle.
            drawRoundRect(
                color = BosmanskaOrange.copy(alpha = if (active) 0.85f else 0.34f),
                topLeft = Offset(
                    x = index * barWidth * 2f,
                    y = (size.height - height) / 2f,
                ),
                size = Size(width = barWidth, height = height),
            )
        }
    }
}

/**
 * Focusable history card: the panel itself takes focus and handles up/down keys, while rows only
 * report clicks; selectedRow is the shared highlight that keys, clicks and wheel scrolling all
 * move.
 */
@Composable
private fun HistoryPanel(
    tracks: List<RadioTrack>,
    loaded: Boolean,
    historyFocus: FocusRequester,
    playFocus: FocusRequester,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    var focused by remember { mutableStateOf(false) }
    var selectedRow by remember { mutableIntStateOf(0) }
    // Holds the scroll started by the last key or click, so the scroll collector below can tell
    // those scrolls from wheel or touch scrolling while the job is still active.
    var keyScroll by remember { mutableStateOf<Job?>(null) }

    // Keeps the selection inside the list when its size changes: a selection of 7 becomes 4 when
    // the list shrinks to five tracks, and an empty list resets it to 0.
    LaunchedEffect(tracks.size) {
        selectedRow = if (tracks.isEmpty()) 0 else selectedRow.coerceIn(0, tracks.lastIndex)
    }

    LaunchedEffect(listState, tracks.size) {
        // The selection follows the first visible row only while a scroll that no key or click
        // started is running. Mouse-wheel scrolling therefore moves the highlight, while a list at
        // rest, or one scrolling to a row chosen by keys or clicks, keeps that row.
        snapshotFlow { listState.isScrollInProgress to listState.firstVisibleItemIndex }
            .collect { (scrolling, firstVisible) ->
                if (scrolling && keyScroll?.isActive != true && tracks.isNotEmpty()) {
                    // Clamped because the first visible index can fall outside the current list
                    // while tracks are changing.
                    selectedRow = firstVisible.coerceIn(0, tracks.lastIndex)
                }
            }
    }

    // Focus or mouse hover both count as active and drive the border width, border colour, counter
    // colour and hint colour.
    val active = focused || hovered

    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(30.dp))
            .background(BosmanskaNavyRaised)
            .border(
                width = if (active) 2.dp else 1.dp,
                color = if (active) BosmanskaOrange else BosmanskaBorder,
                shape = RoundedCornerShape(30.dp),
            )
            .focusRequester(historyFocus)
            .focusProperties { left = playFocus }
            .onFocusChanged { focused = it.hasFocus }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Only key-down events are handled, so key-up passes through; keys other than up
                // and down, including left and right, return false and fall through to focus
                // navigation.
                when (event.key) {
                    Key.DirectionDown -> {
                        // On an empty list the key is still consumed, so down does not move focus
                        // out of the panel.
                        if (tracks.isEmpty()) true else {
                            // coerceIn makes down on the last row stay there, e.g. selectedRow 9
                            // of ten tracks stays 9, while the key is still consumed and the
                            // scroll to that row re-runs.
                            val nextIndex = (selectedRow + 1).coerceIn(0, tracks.lastIndex)
                            selectedRow = nextIndex
                            // Storing the job marks this scroll as key-driven, so the collector
                            // does not overwrite the new selection with the first visible row
                            // mid-animation.
                            keyScroll = scope.launch { listState.animateScrollToItem(nextIndex) }
                            true
                        }
                    }
                    Key.DirectionUp -> {
                        if (tracks.isEmpty()) true else {
                            // Up on row 0 clamps back to 0, so the highlight stops at the top
                            // instead of wrapping.
                            val nextIndex = (selectedRow - 1).coerceIn(0, tracks.lastIndex)
                            selectedRow = nextIndex
                            keyScroll = scope.launch { listState.animateScrollToItem(nextIndex) }
                            true
                        }
                    }
                    else -> false
                }
            }
            .hoverable(interactionSource)
            .focusable(interactionSource = interactionSource)
            .padding(26.dp)
    ) {
        Text(
            "OSTATNIO GRANE",
            color = BosmanskaOrange,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp,
        )
        Spacer(Modifier.height(10.dp))
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Z anteny",
                color = BosmanskaCream,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.weight(1f))
            if (tracks.isNotEmpty()) {
                // Shown only with a non-empty list, so selectedRow + 1 is a valid one-based
                // position, e.g. 3/12.
                Text(
                    "${selectedRow + 1}/${tracks.size}",
                    color = if (active) BosmanskaOrange else BosmanskaMuted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(
            "→ przejdź  ·  ↑/↓ lub kółko myszy — przewijaj",
            color = if (active) BosmanskaCream else BosmanskaMuted,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(12.dp))
        // Loading wins over emptiness, so the empty-history message appears only after the
        // snapshot reports loaded.
        if (!loaded) {
            Text("Pobieranie historii…", color = BosmanskaMuted)
        } else if (tracks.isEmpty()) {
            Text("Historia pojawi się po rozpoczęciu emisji.", color = BosmanskaMuted)
        } else {
            // listState is created outside this branch, so it persists while the list is
            // temporarily replaced by a message.
            LazyColumn(Modifier.fillMaxWidth().weight(1f), state = listState) {
                itemsIndexed(
                    items = tracks,
                    key = { index, track -> "${track.artist}-${track.title}-$index" },
                ) { index, track ->
                    HistoryRow(
                        position = index + 1,
                        track = track,
                        selected = index == selectedRow,
                        onClick = {
                            selectedRow = index
                            historyFocus.requestFocus()
                            keyScroll = scope.launch { listState.animateScrollToItem(index) }
                        },
                    )
                }
            }
        }
    }
}

/**
 * One history entry: a zero-padded position, then title over artist, with a background that marks
 * selection or hover.
 */
@Composable
private fun HistoryRow(
    position: Int,
    track: RadioTrack,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()

    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(
                when {
                    // Selection is checked first, so a hovered selected row keeps the orange
                    // highlight.
                    selected -> BosmanskaOrange.copy(alpha = 0.18f)
                    hovered -> BosmanskaCream.copy(alpha = 0.08f)
                    else -> Color.Transparent
                }
            )
            .focusProperties { canFocus = false }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // padStart shows 3 as 03 and leaves 12 or 100 unchanged.
        Text(
            position.toString().padStart(2, '0'),
            color = BosmanskaOrange,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(15.dp))
        Column(Modifier.weight(1f)) {
            Text(
                track.title,
                color = BosmanskaCream,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                track.artist,
                color = BosmanskaMuted,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Bottom strip with the slogan on the left and remote and mouse hints pushed right by the weighted
 * spacer.
 */
@Composable
private fun Footer() {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "MUZYKA BEZ ALGORYTMU.",
            color = BosmanskaOrange,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Italic,
            letterSpacing = 1.1.sp,
        )
        Spacer(Modifier.weight(1f))
        Text(
            "Pilot: OK — odtwarzaj/pauza  ·  → — lista  ·  ↑/↓ — przewijaj  ·  Mysz: klikaj i przewijaj",
            color = BosmanskaMuted,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Builds the listener label: 1 gives "1 słuchacz", 3 and 22 give "3 słuchacze" and "22 słuchacze",
 * while 0, 5 and 12 give "0 słuchaczy", "5 słuchaczy" and "12 słuchaczy".
 */
fun listenerText(count: Int): String {
    val word = when {
        count == 1 -> "słuchacz"
        // Few form needs a last digit of 2 to 4 outside the teens: 23 gives słuchacze, 112 gives
        // słuchaczy, and 21 also gives słuchaczy because only exactly 1 is singular; negative
        // counts have a negative remainder and fall to słuchaczy.
        count % 10 in 2..4 && count % 100 !in 12..14 -> "słuchacze"
        else -> "słuchaczy"
    }
    // The number is printed unchanged before the word, with a single space.
    return "$count $word"
}
