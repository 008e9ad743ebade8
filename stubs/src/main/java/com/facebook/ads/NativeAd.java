// Stand-in for the Facebook Audience Network NativeAd: loads a plain ad on the main looper, no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private static final Image ICON = new Image(64, 64, 0xFF3F51B5);
    private static final Image COVER = new Image(1200, 628, 0xFFFF7043);

    private final String name;
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this("Stand-in ad");
    }

    NativeAd(String name) {
        this.name = name;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    void markLoaded() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return name;
    }

    public String getAdSubtitle() {
        return "Served by the ad stand-in";
    }

    public String getAdBody() {
        return "A plain ad from the ad stand-in; no ad network is reached.";
    }

    public String getAdCallToAction() {
        return "Stand-in action";
    }

    public String getAdSocialContext() {
        return "Stand-in social context";
    }

    public Image getAdIcon() {
        return ICON;
    }

    public Image getAdCoverImage() {
        return COVER;
    }

    /**
     * Only reports clicks to the listener, while the library also logs impressions and opens the
     * ad's destination when clicked.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
    }

    /**
     * Fills a bitmap of the image's size with its one colour, while the library downloads the
     * image from its URL.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(image.color);
        view.setImageBitmap(bitmap);
    }

    public static class Image {
        private final int width;
        private final int height;
        final int color;

        Image(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
