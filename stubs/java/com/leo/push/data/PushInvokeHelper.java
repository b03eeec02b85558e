// Stand-in for the maker's push service client (not served): receiver of the invokes a push carries.
package com.leo.push.data;

public interface PushInvokeHelper {
    void onInvoke(String invoke);

    void addTimeFilter(String invoke);
}
