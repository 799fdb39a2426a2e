// Stand-in for androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy (media3-exoplayer, not
// served here): the stand-in player loads nothing, so it never retries.
package androidx.media3.exoplayer.upstream

class DefaultLoadErrorHandlingPolicy(val minimumLoadableRetryCount: Int)
