// Stand-in for Universal Image Loader's ImageLoader under the shrunk name the app calls; hands on to UIL 1.9.5.
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class d_2 extends ImageLoader {
    private static volatile d_2 instance;

    /** The shared loader. */
    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    public void a(ImageLoaderConfiguration configuration) {
        init(configuration);
    }

    public void a(String url, ImageView imageView, c_2 options) {
        displayImage(url, imageView, options.options);
    }
}
