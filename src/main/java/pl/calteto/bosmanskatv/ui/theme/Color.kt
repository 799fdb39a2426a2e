package pl.calteto.bosmanskatv.ui.theme

import androidx.compose.ui.graphics.Color

// The station's palette, the same as the Wear screen's.
val BosmanskaNavy = Color(0xFF06161D)
val BosmanskaNavyRaised = Color(0xFF0D252D)
val BosmanskaOlive = Color(0xFF35402B)
val BosmanskaOrange = Color(0xFFFFA43A)
val BosmanskaCream = Color(0xFFE9EBDD)
val BosmanskaMuted = Color(0xFFB5BAAD)
val BosmanskaBorder = Color(0xFF24404A)
val BosmanskaLive = Color(0xFFE63C32)
