// Stand-in for the com.limxing.library date picker (not served by any registry): receives the chosen value.
package com.limxing.library;

public interface OnConfirmeListener {
    void result(String s);
}
