/*
 * Stand-in for the ShareSDK library's PlatformActionListener, which is not served. A plain
 * stand-in written from the app's calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
