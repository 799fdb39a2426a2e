// Stand-in for androidx.media3.exoplayer.source.DefaultMediaSourceFactory (media3-exoplayer, not served
// here). The stand-in player loads no media, so the settings have no effect.
package androidx.media3.exoplayer.source

import android.content.Context
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

class DefaultMediaSourceFactory(context: Context) {
    fun setDataSourceFactory(dataSourceFactory: DefaultHttpDataSource.Factory) = this
    fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: DefaultLoadErrorHandlingPolicy) = this
}
