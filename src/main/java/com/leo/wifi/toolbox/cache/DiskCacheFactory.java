/*
 * Builds a Volley ImageLoader.ImageCache backed only by files under dir/images. putBitmap writes
 * each bitmap as a PNG and getBitmap decodes it again; both find the file through fileOf, which
 * hashes the key. Nothing is kept in memory, so each hit reads and decodes the file from disk.
 */
package com.leo.wifi.toolbox.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.leo.wifi.toolbox.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes Volley image caches that keep each bitmap as a PNG file, named by the MD5 of its cache
 * key, under the given folder.
 */
public class DiskCacheFactory {

    public static ImageLoader.ImageCache create(File dir) {
        final File folder = new File(dir, "images");
        return new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                File file = fileOf(folder, key);
                // A missing file gives null, which Volley treats as a cache miss. A file that
                // exists but cannot be decoded also gives null from decodeFile.
                return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                // Creates the folder before each write; mkdirs does nothing when the folder
                // already exists.
                folder.mkdirs();
                try (FileOutputStream out = new FileOutputStream(fileOf(folder, key))) {
                    // PNG is lossless and ignores the quality of 100. An IOException is only
                    // logged, so the bitmap simply stays uncached.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    DebugLog.error("DiskCache", "put failed: " + e.getMessage());
                }
            }
        };
    }

    private static File fileOf(File folder, String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
            // a name has at most 32 hex digits and fewer when the digest starts with zero bits.
            return new File(folder, new BigInteger(1, md5).toString(16));
        } catch (NoSuchAlgorithmException e) {
            // Fallback name from String.hashCode, which can be negative and can be the same for
            // different keys.
            return new File(folder, String.valueOf(key.hashCode()));
        }
    }
}
