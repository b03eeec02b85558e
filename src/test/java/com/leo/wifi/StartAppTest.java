package com.leo.wifi;

/** The launcher activity starts through the app's own start and shows the first guide page (asserted by StartApp). */
public class StartAppTest extends StartApp {
}
