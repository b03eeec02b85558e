/*
 * Native ad kind, served under the ad server's "/native/" path.
 */
package com.leo.platformlib.entity;

public class NativeAdType extends AdTypeObject {
    public NativeAdType() {
        super("native");
    }
}
