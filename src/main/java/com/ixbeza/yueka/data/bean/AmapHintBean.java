package com.ixbeza.yueka.data.bean;

/**
 * One place suggestion: title and details for the list, and the place's position.
 */
public class AmapHintBean {
    public String title;
    public String details;
    /**
     * Degrees from the tip's point. They are stored as text in SpAmap once the place is chosen.
     */
    public double latitude;
    public double longitude;
}
