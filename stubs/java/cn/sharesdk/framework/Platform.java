/*
 * Stand-in for the ShareSDK library's Platform class, which is not served. A plain stand-in
 * written from the app's calls: share() sends nothing anywhere; it reports onComplete when the
 * params hold something to share (a text or an existing image file) and onError otherwise.
 */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        boolean hasText = params != null && !TextUtils.isEmpty(params.text);
        boolean hasImage = params != null && !TextUtils.isEmpty(params.imagePath)
                && new File(params.imagePath).isFile();
        if (hasText || hasImage) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        }
    }

    /** What one share sends: title, text, a local image file and a link. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
