package com.leo.platformlib.entity;

/**
 * The kind of ad a request asks for; the ad server serves each kind under its own path.
 */
public class AdTypeObject {
    public final String type;

    protected AdTypeObject(String type) {
        this.type = type;
    }
}
