// Stand-in for the RongCloud IM kit (not served by any registry): the kit's application context, set by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        Context app = context.getApplicationContext();
        sInstance = new RongContext(app != null ? app : context);
    }

    public static RongContext getInstance() {
        return sInstance;
    }
}
