package com.leo.wifi.ui.home;

/**
 * One of the views the home screen switches between; HomeViewController drives it.
 */
public interface HomeView {
    void setViewController(HomeViewController controller);

    void show(boolean animated, Object param);

    void hide(boolean animated, Object param);

    void update(boolean animated, Object param);

    boolean onBackPressed();

    void onPause();

    void onResume();

    void onDestroy();
}
