/*
 * Callback for showing a loaded bitmap on a view, with one method for success and one for failure.
 */
package com.zenroro.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.zenroro.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

    void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

    void loadFailDisplay(View imageView, Bitmap bitmap);

}
