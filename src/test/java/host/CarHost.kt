/*
 * Plays the car media host in tests. Constructing a CarHost binds the library service, connects a
 * browser, and keeps the session and its callback. The helper methods call the callback directly
 * and block on each future. The browser's callbacks collect change and search notifications into
 * lists that tests can assert on.
 */
package host

import android.content.Intent
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.ListenableFuture
import pl.calteto.bosmanska.car.shared.RadioMediaLibraryService

/** The car's media host: binds the library service and browses it as a connected browser. */
class CarHost {
    /**
     * Host.bind also makes the app's own bindService calls reach this service.
     */
    val service = Host.bind(RadioMediaLibraryService::class.java)
    val changed = mutableListOf<String>()
    val searchCounts = mutableListOf<Int>()
    /**
     * Every onChildrenChanged adds its parent id in arrival order, and every onSearchResultChanged
     * adds its count, so a test can read the whole sequence.
     */
    val browser = MediaSession.ControllerInfo("com.android.car.media", object : MediaSession.ControllerCallback {
        override fun onChildrenChanged(parentId: String, itemCount: Int, params: MediaLibraryService.LibraryParams?) {
            changed += parentId
        }

        override fun onSearchResultChanged(query: String, itemCount: Int, params: MediaLibraryService.LibraryParams?) {
            searchCounts += itemCount
        }
    })
    /**
     * Binding with SERVICE_INTERFACE yields the SessionBinder, and connect returns the library
     * session for this browser.
     */
    val session = (service.onBind(Intent(MediaLibraryService.SERVICE_INTERFACE)) as MediaSessionService.SessionBinder)
        .connect(browser) as MediaLibrarySession
    private val callback = session.callback as MediaLibrarySession.Callback

    /**
     * Blocks the test thread until the future completes; a failed future throws.
     */
    private fun <T> done(future: ListenableFuture<LibraryResult<T>>): LibraryResult<T> = future.get()

    fun root() = done(callback.onGetLibraryRoot(session, browser, null)).value!!
    /**
     * Requests page 0 with up to 100 items and fails with a null-pointer error when the result has
     * no value.
     */
    fun children(parentId: String): List<MediaItem> = done(callback.onGetChildren(session, browser, parentId, 0, 100, null)).value!!
    fun item(mediaId: String) = done(callback.onGetItem(session, browser, mediaId))
    /**
     * onSearch comes first, so its result count is recorded in searchCounts before the results are
     * fetched.
     */
    fun search(query: String): List<MediaItem> {
        done(callback.onSearch(session, browser, query, null))
        return done(callback.onGetSearchResult(session, browser, query, 0, 100, null)).value!!
    }
}
