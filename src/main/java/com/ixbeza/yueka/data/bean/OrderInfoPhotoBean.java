/*
 * One photo of an order: an int id, a URL and a single thumbnail URL.
 */
package com.ixbeza.yueka.data.bean;

public class OrderInfoPhotoBean {

    public int photoId;
    public String url;
    public String url_thumb;
}
