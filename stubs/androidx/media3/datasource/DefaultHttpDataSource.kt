// Stand-in for androidx.media3:media3-datasource (not served here). The stand-in player opens no
// connection, so these HTTP settings are taken and have no effect.
package androidx.media3.datasource

class DefaultHttpDataSource {
    class Factory {
        fun setUserAgent(userAgent: String?) = this
        fun setConnectTimeoutMs(connectTimeoutMs: Int) = this
        fun setReadTimeoutMs(readTimeoutMs: Int) = this
        fun setAllowCrossProtocolRedirects(allowCrossProtocolRedirects: Boolean) = this
        fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>) = this
    }
}
