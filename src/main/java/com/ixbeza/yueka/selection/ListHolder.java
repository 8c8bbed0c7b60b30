/*
 * Three static raw lists shared across the whole process; nothing here clears them.
 */
package com.ixbeza.yueka.selection;

import java.util.ArrayList;

public class ListHolder {
    public static ArrayList itemList = new ArrayList();
    public static ArrayList selectedList = new ArrayList();
    public static ArrayList selectedThumbList = new ArrayList();

}
