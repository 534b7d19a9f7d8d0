/*
 * Encodes bitmaps as JPEG, either into a file path or as a new MediaStore image, and scales or
 * rotates them. Each transform recycles its input when it makes a new bitmap, so callers must keep
 * only the returned one. save can also hand the same bitmap to insertImage, and it recycles the
 * bitmap once both null checks pass.
 */
package unnamed

import timber.log.Timber

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * JPEG image(image/jpeg)
 */
object BitmapUtils {

    /**
     * Insert into MediaStore
     */
    fun insertImage(cr: ContentResolver, bitmap: Bitmap?, title: String, description: String?): String? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, title)
        values.put(MediaStore.Images.Media.DESCRIPTION, description)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // The row is inserted before any pixels are written; if the bitmap is null or writing
        // fails, the row is deleted so no empty image entry stays and null is returned.
        var url: Uri? = null
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (bitmap != null) {
                cr.openOutputStream(url!!)!!.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, it)
                }
            } else {
                cr.delete(url!!, null, null)
                url = null
            }
        } catch (e: Exception) {
            Timber.e(e)
            if (url != null) {
                cr.delete(url, null, null)
                url = null
            }
        }
        return if (url != null) url.toString() else null
    }

    /**
     * Resize
     */
    fun resize(bitmap: Bitmap?, longSide: Int): Bitmap? {
        if (bitmap == null)
            return null
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val longSideF = longSide.toFloat()
        val width: Int
        val height: Int
        // The longer side becomes longSide and the other keeps the aspect ratio; for 4000x3000 and
        // longSide=1000 the result is 1000x750.
        if (w > h) {
            width = longSide
            height = (h * (longSideF / w)).toInt()
        } else {
            width = (w * (longSideF / h)).toInt()
            height = longSide
        }
        val conv = Bitmap.createScaledBitmap(bitmap, width, height, true)
        // createScaledBitmap can return the same instance when the size already matches; recycling
        // it then would hand back a dead bitmap.
        if (conv != bitmap)
            bitmap.recycle()
        return conv
    }

    /**
     * Rotate
     */
    fun rotate(bitmap: Bitmap?, degrees: Int): Bitmap? {
        if (degrees != 0 && bitmap != null) {
            val matrix = Matrix()
            // Rotation is about the centre and createBitmap fits the output to the rotated bounds,
            // so 90 degrees turns 400x300 into 300x400.
            matrix.setRotate(degrees.toFloat(), bitmap.width / 2f, bitmap.height / 2f)
            try {
                val conv = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

                // If createBitmap returned the input itself, nothing is recycled and the input is
                // returned below; an OutOfMemoryError also falls through, leaving the bitmap
                // unrotated.
                if (bitmap != conv) {
                    bitmap.recycle()
                    return conv
                }
            } catch (e: OutOfMemoryError) {
            }
        }
        return bitmap
    }

    /**
     * Save
     */
    fun save(bitmap: Bitmap?, path: String?) {
        // With no context nothing is inserted into MediaStore, and the Boolean result is dropped.
        save(null, bitmap, path, false)
    }

    /**
     * Save
     *
     * @param context  Context
     * @param bitmap   bitmap
     * @param path     path
     * @param attached attach
     */
    fun save(context: Context?, bitmap: Bitmap?, path: String?, attached: Boolean): Boolean {
        if (path == null || path.isEmpty()) return false
        if (bitmap == null) return false
        var ret = false
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(File(path))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos)
            fos.flush()
            if (context != null && attached) {
                // The path becomes the title and the bitmap is encoded again at quality 50, apart
                // from the quality-75 file; ret stays true even if this insert returns null.
                insertImage(context.contentResolver, bitmap, path, null)
            }
            ret = true
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
                // The bitmap is recycled even on success, so it cannot be used after save.
                if (!bitmap.isRecycled)
                    bitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }

}
