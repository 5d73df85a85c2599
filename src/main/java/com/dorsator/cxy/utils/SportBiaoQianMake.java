/*
 * Builds a tag bean from contents, which must be filled before the first call. Colours and ids
 * repeat every nine positions, so position 10 uses index 1.
 */
package com.dorsator.cxy.utils;

public class SportBiaoQianMake {
    public static String[] contents = null;

    public static BiaoQianBean getBiaoqian(int position) {
        return new BiaoQianBean(position, contents[position], BiaoQianMake.colors[position % 9], BiaoQianMake.ids[position % 9]);
    }
}
