/*
 * Lazily creates one greenDAO session over the database file wifi-db and rebuilds it when
 * WMApplication.getInstance() returns a different object than the one it was made with.
 */
package com.leo.wifi.utils;

import com.leo.wifi.WMApplication;
import com.leo.wifi.dao.DaoMaster;
import com.leo.wifi.dao.DaoSession;

/**
 * Holds the objects made once per application: the greenDAO session on the app database.
 */
public class AppContainer {
    private static AppContainer instance;

    private final WMApplication app;
    private final DaoSession daoSession;

    public static synchronized AppContainer getInstance() {
        if (instance == null || instance.app != WMApplication.getInstance()) {
            instance = new AppContainer(WMApplication.getInstance());
        }
        return instance;
    }

    private AppContainer(WMApplication app) {
        this.app = app;
        // Opens the database writable on the calling thread at first use; DevOpenHelper is
        // greenDAO's helper that drops and recreates the tables when the schema version rises.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(app, "wifi-db").getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
