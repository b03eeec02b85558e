// Stand-in for the maker's push service client (not served): receiver of the push client's events.
package com.leo.push;

public interface IPushStatHelper {
    void onPushSDKEvent(String event, String count);
}
