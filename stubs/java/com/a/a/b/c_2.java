// Stand-in for Universal Image Loader's DisplayImageOptions under the shrunk names the app calls; hands on to UIL 1.9.5.
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Image while loading. */
        public a a(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** Image for an empty url. */
        public a b(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** Image on failure. */
        public a c(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public a a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
