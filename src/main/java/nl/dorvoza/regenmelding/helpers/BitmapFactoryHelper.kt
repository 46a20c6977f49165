/*
 * Turns drawable resources or encoded image bytes into bitmaps with Android's BitmapFactory, using
 * the injected Resources for resource lookups.
 */
package nl.dorvoza.regenmelding.helpers

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import javax.inject.Inject

class BitmapFactoryHelper @Inject constructor(
    private val resources: Resources
) {
    
    fun decodeResource(@DrawableRes resId: Int): Bitmap {
        return BitmapFactory.decodeResource(resources, resId)
    }
    
    /**
     * Only the bytes from offset to offset plus length are read, so the image may sit inside a
     * larger buffer.
     */
    fun decodeByteArray(data: ByteArray, offset: Int, length: Int): Bitmap {
        return BitmapFactory.decodeByteArray(data, offset, length)
    }
}
