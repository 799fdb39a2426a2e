/*
 * Names the two screens of the Wear interface: live and history.
 */
package pl.calteto.bosmanska.presentation.ui

enum class WearScreen { LIVE, HISTORY }
