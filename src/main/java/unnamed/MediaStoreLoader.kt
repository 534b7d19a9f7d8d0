package unnamed

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.loader.content.AsyncTaskLoader
import com.beltabex.findalljob.dto.MediaStoreData

/**
 * Loads the device's images from MediaStore. Without a bucket id it loads every image sorted by
 * folder name (the folder list groups adjacent rows of one name); with one it loads that folder's
 * images, newest first (the image grid).
 */
@Suppress("DEPRECATION")
class MediaStoreLoader(context: Context, private val bucketId: String? = null) : AsyncTaskLoader<List<MediaStoreData>>(context) {

    private var cached: List<MediaStoreData>? = null

    override fun onStartLoading() {
        // The last result stays with the LoaderManager, so it is loaded once and not delivered again.
        if (cached == null) {
            forceLoad()
        }
    }

    override fun loadInBackground(): List<MediaStoreData> {
        val result = ArrayList<MediaStoreData>()
        // The bucket id goes in as a selection argument, not into the SQL text.
        val selection = if (bucketId == null) null else MediaStore.Images.ImageColumns.BUCKET_ID + " = ?"
        val args = if (bucketId == null) null else arrayOf(bucketId)
        // Folder name first keeps each folder's rows adjacent for grouping, with the newest first
        // within a folder.
        val order = if (bucketId == null) MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC, " + MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
                    else MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        // query can return null; the empty list is then delivered.
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args, order)
            ?: return result
        cursor.use {
            while (it.moveToNext()) {
                // Column indexes follow PROJECTION's order; reordering PROJECTION requires
                // changing these indexes.
                val id = it.getLong(0)
                // Null strings become "" so MediaStoreData never gets a null name, type or path.
                result.add(MediaStoreData(id, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                    it.getString(1) ?: "", it.getString(2) ?: "", it.getString(3) ?: "",
                    it.getLong(4), it.getLong(5), it.getInt(6), it.getString(7) ?: "", "image"))
            }
        }
        return result
    }

    override fun deliverResult(data: List<MediaStoreData>?) {
        // Kept so onStartLoading skips forceLoad on later starts.
        cached = data
        super.deliverResult(data)
    }

    override fun onReset() {
        super.onReset()
        // Cleared so the next start loads again.
        cached = null
    }

    companion object {
        private val PROJECTION = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATA)

        /** The images of one folder. */
        fun getInstance(context: Context, bucketId: String): MediaStoreLoader = MediaStoreLoader(context, bucketId)
    }
}
