/*
 * Declares an empty class with no fields or methods.
 */
package com.ixbeza.yueka.ui.adapter;

public class PhotobuyPagerAdapter {
}
