/*
 * Declares a single-method source of Bitmaps, plus an empty nested key interface.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapProvider {

     Bitmap createBitmap();

    public interface BitmapProviderKey {

    }
}
