/*
 * Stand-in for the ShareSDK library's Platform class, which is not served. A plain stand-in
 * written from the app's calls: share() sends nothing anywhere; it reports onComplete when the
 * params hold something to share and onError otherwise. A share that names an image shares that
 * file, so the file must exist; one without an image needs a text.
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
        boolean hasContent;
        if (params == null) {
            hasContent = false;
        } else if (!TextUtils.isEmpty(params.imagePath)) {
            hasContent = new File(params.imagePath).isFile();
        } else {
            hasContent = !TextUtils.isEmpty(params.text);
        }
        if (hasContent) {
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
