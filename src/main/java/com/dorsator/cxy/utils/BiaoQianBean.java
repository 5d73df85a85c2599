/*
 * Holds one tag's index, text, colour string and drawable id, as built by the tag makers.
 */
package com.dorsator.cxy.utils;

public class BiaoQianBean {
	public int id;
	public String content;
	public String contentColor;
	public int style;

	public BiaoQianBean(int id,String content,String contentColor,int style) {
		this.id = id;
		this.content = content;
		this.contentColor = contentColor;
		this.style = style;
	}

}
