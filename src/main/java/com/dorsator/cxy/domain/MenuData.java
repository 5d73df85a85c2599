/*
 * Plain id and display name of one choice in the menu dialogs.
 */
package com.dorsator.cxy.domain;

public class MenuData {
    public String id;
    public String name;
}
