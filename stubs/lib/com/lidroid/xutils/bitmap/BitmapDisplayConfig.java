// Stand-in for xUtils 2 bitmap (not served by any registry): the display settings handed to onLoadCompleted.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
