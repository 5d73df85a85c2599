/*
 * Makes a tag bean for a position using static tables. The text is read from contents, null until
 * a caller fills it; colors and drawables are picked by position modulo nine, e.g. position 20
 * takes index 2.
 */
package com.dorsator.cxy.utils;

import com.dorsator.cxy.R;

public class MusicBiaoQianMake {

	public static String[] contents = null;
	public static String[] colors = { "#FFB6C1", "#F4A460", "#A6A6A6",
			"#A4D3EE", "#E9967A", "#EE4000", "#EEEE00", "#B3EE3A", "#B23AEE" };

	public static int ids[] = { R.drawable.biaoqian_1, R.drawable.biaoqian_2,
			R.drawable.biaoqian_3, R.drawable.biaoqian_4, R.drawable.biaoqian_5,
			R.drawable.biaoqian_6, R.drawable.biaoqian_7, R.drawable.biaoqian_8,
			R.drawable.biaoqian_9 };

	public static BiaoQianBean getBiaoqian(int position) {
		return new BiaoQianBean(position, contents[position],
				colors[position % 9], ids[position % 9]);
	}
}
