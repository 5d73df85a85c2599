// Stand-in for the com.ant.liao GifView jar (not served by any registry): a plain View that shows its
// background image (no GIF decoding) at the size set by setShowDimension.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    private int mShowWidth;
    private int mShowHeight;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size in px. */
    public void setShowDimension(int width, int height) {
        mShowWidth = width;
        mShowHeight = height;
        requestLayout();
    }

    /** No effect: only a still image is shown. */
    public void setGifImageType(GifImageType type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mShowWidth > 0 && mShowHeight > 0) {
            setMeasuredDimension(mShowWidth, mShowHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public enum GifImageType {
        WAIT_FINISH, SYNC_DECODER, COVER
    }
}
