/*
 * Image interstitial shown inside a non-cancelable AlertDialog. Every constructor runs initView,
 * which inflates the layout, builds the dialog around this view and starts the image download at
 * once. When the bitmap arrives, the handler sets it, marks the view loaded, notifies the
 * ImageListener and starts a countdown of mCloseInterval seconds. The close button works only
 * after that countdown ends. show displays the dialog only once the image is loaded; hide, a click
 * on the ad or detaching dismisses it.
 */
package com.leo.platformlib.business.request.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.platformlib.R;
import com.leo.platformlib.http.HttpUtils;
import com.leo.platformlib.http.HttpUtils.HttpCallback;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.ThreadUtils;

public class AdInterstitialView extends RelativeLayout {
    private static final int IMAGE_COMPLETED = 0;
    private static final int TEXT_INTERVAL = 1;
    private int mWidth;
    private int mHeight;
    /**
     * Seconds before the close button becomes active.
     */
    private int mCloseInterval;
    private String mImageUrl;
    private ImageView mInterstitialImage;
    private ImageView mClose;
    private TextView mCloseIntervalText;
    private ImageListener mImageListener;
    private boolean isLoaded = false;
    private AlertDialog mDialog;
    private boolean canClose = false;

    public AdInterstitialView(Context context) {
        super(context);
        initView(context);
    }

    public AdInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdInterstitialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Width and height go straight into layout params, so they are pixel values, unlike the
     * banner's dp sizes.
     */
    public AdInterstitialView(Context context, String url, int width, int height, int interval, ImageListener imageListener) {
        super(context);
        mImageUrl = url;
        mImageListener = imageListener;
        mWidth = width;
        mHeight = height;
        mCloseInterval = interval;
        initView(context);
    }


    /**
     * An already showing dialog is dismissed first; before the image loads, nothing is shown.
     */
    public void show() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (isLoaded) {
            mDialog.show();
        }

    }

    /**
     * setCancelable(false) keeps the dialog open on the back key, so only the close button or code
     * can dismiss it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.leo_max_interstitial_layout, this);
        mInterstitialImage = findViewById(R.id.view_image);
        mClose = findViewById(R.id.close);
        mCloseIntervalText = findViewById(R.id.close_interval);

        // Close does nothing until the countdown finishes and sets a real listener.
        mClose.setOnClickListener(null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Light_Panel);
        builder.setView(this).setCancelable(false);
        mDialog = builder.create();

        // The download starts at construction, not on attach; with no URL, loadImage does nothing.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        });
    }

    private void loadImage(){
        if (mImageUrl != null && !mImageUrl.equals("")) {
            HttpUtils.request("GET", mImageUrl, 0, null, null, new HttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageHandler.obtainMessage(IMAGE_COMPLETED, bitmap).sendToTarget();
                }

                @Override
                public void onError(String error) {
                    Debug.d("AD_LOG_PL", "AdInterstitial ad's image request" + error);
                }
            });
        }
    }
    /**
     * Bound to the constructing thread's looper, so the views and the CountDownTimer are handled
     * on that thread.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IMAGE_COMPLETED:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (mInterstitialImage != null) {
                        mInterstitialImage.setImageBitmap(bitmap);
                        isLoaded = true;
                        if (mImageListener != null) {
                            mImageListener.onImageLoaded();
                        }
                        // The image params are changed in place to the given pixel size.
                        LayoutParams imageParams = (LayoutParams) mInterstitialImage.getLayoutParams();
                        imageParams.width = mWidth;
                        imageParams.height = mHeight;

                        // Example: interval 5 gives a 5000 ms timer with ticks every 1000 ms. A
                        // remaining time of 3999 ms shows "3". An interval of 0 finishes at once
                        // and enables close immediately.
                        new CountDownTimer(mCloseInterval * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                mCloseIntervalText.setText(String.valueOf(millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                //设置可关闭
                                //关闭按钮可以使用
                                mClose.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // isShown is overridden to mean the dialog is showing, so
                                        // a click does nothing once it is dismissed.
                                        if (AdInterstitialView.this.isShown()) {
                                            hide();
                                        }
                                    }
                                });
                                // The countdown text is hidden once closing is allowed.
                                mCloseIntervalText.setVisibility(GONE);
                            }
                        }.start();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Reflects the dialog's state rather than this view's visibility; hide, close and adBeClicked
     * depend on it.
     */
    @Override
    public boolean isShown() {
        return mDialog.isShowing();
    }

    public boolean isloaded() {
        return isLoaded;
    }

    /**
     * Clicking the ad closes the interstitial if it is showing.
     */
    public void adBeClicked() {
        if (isShown()) {
            hide();
        }
    }

    /**
     * Called on the handler's thread right after the bitmap is set, before the countdown starts.
     */
    public interface ImageListener {
        void onImageLoaded();
    }
}
