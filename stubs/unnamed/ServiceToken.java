// Stand-in for media3's SessionToken as the compiled activity builds it: the media3 stand-in's token.
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import androidx.media3.session.SessionToken;

public final class ServiceToken extends SessionToken {
    public ServiceToken(Context context, ComponentName serviceComponent) {
        super(context, serviceComponent);
    }
}
