// Stand-in for the support library's edge effect under its shrunk name: support-v4 r7's EdgeEffectCompat.
package android.support.v4.d;

import android.content.Context;

import android.support.v4.widget.EdgeEffectCompat;

public class a extends EdgeEffectCompat {

    public a(Context context) {
        super(context);
    }

    /** Whether the edge glow is finished (not being pulled or fading). */
    public boolean a() {
        return isFinished();
    }
}
