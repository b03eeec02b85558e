/*
 * Banner view that downloads one image and shows it with a close button. The URL-taking
 * constructor inflates the layout and wires the close button. When the view is attached, the image
 * is fetched on a background thread and the decoded bitmap is passed to imageHandler. The handler
 * sets the bitmap, shows the close button and, when a size was given, resizes the parent and the
 * image. Closing or clicking removes every view from the parent.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leo.platformlib.R;
import com.leo.platformlib.http.HttpUtils;
import com.leo.platformlib.http.HttpUtils.HttpCallback;
import com.leo.platformlib.tools.DensityUtils;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.ThreadUtils;

public class AdBannerView extends RelativeLayout {

    /**
     * Pixel size converted from dp; 0 means no size was given.
     */
    private int mWidth;
    private int mHeight;
    private static final int IMAGE_COMPLETED = 0;
    private String mImageUrl;
    private ImageView mBannerImage;
    private ImageView mClose;
    /**
     * Becomes true only once a bitmap has been set on the image view.
     */
    private boolean isLoaded = false;
    public AdBannerView(Context context) {
        super(context);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates the layout; with the other three, mBannerImage and mClose
     * stay null. Example: width 320 with dp2px gives 320 times the screen density in pixels.
     */
    public AdBannerView(Context context, String url, int width, int height) {
        super(context);

        // Sizes are converted from dp only when both are positive; otherwise both stay 0, and
        // the layouts keep their own sizes when the image arrives.
        if (width > 0 && height > 0) {
            mWidth = DensityUtils.dp2px(context, width);
            mHeight = DensityUtils.dp2px(context, height);
        }
        mImageUrl = url;
        // Inflating with this view as root attaches the layout's children directly to the banner.
        LayoutInflater.from(context).inflate(R.layout.leo_max_banner_layout, this);
        mBannerImage = findViewById(R.id.banner_view);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAdBanner();
            }
        });
    }

    /**
     * A Handler built with no looper binds to the constructing thread's looper, so the bitmap is
     * applied on that thread rather than on the download thread.
     */
    private Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IMAGE_COMPLETED:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (mBannerImage !=null) {
                        mBannerImage.setImageBitmap(bitmap);
                        isLoaded = true;
                    }
                    if (mClose != null) {
                        mClose.setVisibility(VISIBLE);
                    }
                    // A banner without a size, or removed before its image came, is not resized.
                    if (mWidth == 0 || getParent() == null) {
                        break;
                    }
                    // The parent's layout params are cast to RelativeLayout.LayoutParams and set
                    // to the banner size.
                    LayoutParams params = (LayoutParams) ((RelativeLayout)getParent()).getLayoutParams();
                    params.height = mHeight;
                    params.width = mWidth;

                    LayoutParams imageParams = (LayoutParams) mBannerImage.getLayoutParams();
                    // The image is aligned to the bottom and given the same pixel size.
                    imageParams.addRule(ALIGN_BOTTOM);
                    imageParams.height = mHeight;
                    imageParams.width = mWidth;
                    mBannerImage.setLayoutParams(imageParams);
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A download runs only for a non-empty URL and is started again on every attach.
        if (mImageUrl != null && !mImageUrl.equals("")) {

            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.request("GET", mImageUrl, 0, null, null, new HttpCallback() {
                        @Override
                        public void onSuccess(byte[] data) {
                            // Decoding happens on the background thread; only the result is handed
                            // to the handler.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            imageHandler.obtainMessage(IMAGE_COMPLETED, bitmap).sendToTarget();
                        }

                        @Override
                        public void onError(String error) {
                            Debug.d("AD_LOG_PL", "banner ad's request" + error);
                        }
                    });
                }
            });

        }
    }

    /**
     * Reports whether the image has been shown.
     */
    public boolean isloaded() {
        return isLoaded;
    }


    /**
     * A click on the banner closes it the same way as the close button.
     */
    public void beClicked(){
        removeAdBanner();
    }
    /**
     * Clears the parent's click listener and removes all of its children, including any views
     * other than this banner.
     */
    private void removeAdBanner() {
        ((ViewGroup)getParent()).setOnClickListener(null);
        ((ViewGroup)getParent()).removeAllViews();
    }

}
