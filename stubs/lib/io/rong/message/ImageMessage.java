// Stand-in for the RongCloud IM library (not served by any registry): an image message (a local image Uri).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri mLocalUri;

    private ImageMessage(Uri localUri) {
        mLocalUri = localUri;
    }

    public static ImageMessage obtain(Uri localUri) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return mLocalUri;
    }
}
