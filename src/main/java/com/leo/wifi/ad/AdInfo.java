/*
 * Plain holder for one ad's text, image resources, link and package name.
 */
package com.leo.wifi.ad;

public class AdInfo {
    public int iconRes;
    public int imageRes;
    public String title;
    public String description;
    public String buttonText;
    public String url;
    public String packageName;
}
