/*
 * Groups media items into folders by display name and shows each folder's name and item count in a
 * RecyclerView row. The constructor builds the folder list once from the input list and does not
 * keep that list. The same folder list feeds Glide's ListPreloader: each position preloads its
 * folder's own item, keyed by mime type, modification date and orientation. The preload size is
 * measured from the first row drawn and is null until then.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import com.beltabex.findalljob.R
import com.beltabex.findalljob.gallery.GlideRequest
import com.beltabex.findalljob.gallery.GlideRequests
import com.beltabex.findalljob.dto.MediaStoreData
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.signature.MediaStoreSignature

class GalleryFolderAdapter(context: Context, data: List<MediaStoreData>, glideRequests: GlideRequests) :
    RecyclerView.Adapter<GalleryFolderAdapter.FolderViewHolder>(), ListPreloader.PreloadSizeProvider<MediaStoreData>, ListPreloader.PreloadModelProvider<MediaStoreData> {




    /**
     * Folder entries in adapter order; every position passed to these methods indexes this list,
     * not the input data.
     */
    private var folders: MutableList<MediaStoreData> = ArrayList()
    /**
     * Shared base request; getPreloadRequestBuilder clones it per item so signatures and models
     * are not added to this instance.
     */
    private val requestBuilder: GlideRequest<Drawable>
    private var preloadSize: IntArray? = null
    private val screenWidth: Int

    fun getBucketId(position: Int): String {
        return folders[position].bucketId
    }

    fun getDisplayName(position: Int): String {
        return folders[position].displayName
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    /**
     * Ids come from rowId, so with stable ids turned on, two folder entries should not share a
     * rowId.
     */
    override fun getItemId(position: Int): Long {
        return folders[position].rowId
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getPreloadItems(position: Int): List<MediaStoreData> {
        return listOf(folders[position])
    }

    override fun getPreloadRequestBuilder(item: MediaStoreData): RequestBuilder<Drawable> {
        // The signature changes when mime type, modification date or orientation change, so a
        // cached image of an edited file is not reused.
        val signature = MediaStoreSignature(item.mimeType, item.dateModified,item.orientation)
        return requestBuilder.clone().signature(signature).load(item.uri)
    }

    /**
     * Returns the same size for every item and ignores the arguments.
     */
    override fun getPreloadSize(item: MediaStoreData, width: Int, height: Int): IntArray? {
        return preloadSize
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    override fun onBindViewHolder(folderViewHolder: FolderViewHolder, position: Int) {
        val item = folders[position]
        folderViewHolder.tvTitle.text = item.displayName
        folderViewHolder.tvCount.text = item.arrThird.size.toString()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FolderViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_gallery_folder_list, viewGroup, false)
        // Each row is set to the full screen width read once in init.
        view.layoutParams.width = screenWidth
        // Measure the first laid-out row once to get the preload size
        if (preloadSize == null) {
            view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    // Several rows can be created before the first draw, each adding a listener;
                    // only the first to fire records the size.
                    if (preloadSize == null) {
                        preloadSize = intArrayOf(view.width, view.height)
                    }
                    // The listener removes itself so it runs once per view; returning true lets
                    // the draw go ahead.
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        }
        return FolderViewHolder(view)
    }

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView
        val tvCount: TextView

        init {
            // The !! makes a row layout missing either id fail here, when the holder is created.
            tvTitle = view.findViewById<TextView>(R.id.tv_row_gallery_folder_list_title)!!
            tvCount = view.findViewById<TextView>(R.id.tv_row_gallery_folder_list_count)!!
        }
    }

    init {

        folders.clear()
        // One folder entry for each run of items with the same display name
        var lastName: String? = null
        // A name that comes back after a different name starts another entry: names A, A, B, A
        // give three entries.
        for (j in 0 until data.size) {
            val displayName = data.get(j).displayName
            if (displayName != lastName) {
                folders.add(data.get(j))
                lastName = displayName
            }
        }
        // Attach every item to the folder with its display name
        for (j in 0 until folders.size) {
            // Each folder entry is also in data, so it is passed to its own addArrThird; for names
            // A, A, B the A entry receives both A items.
            for (m in 0 until data.size) {
                if (folders.get(j).displayName.equals(data.get(m).displayName)) {
                    folders.get(j).addArrThird(data.get(m))
                }
            }

        }
        requestBuilder = glideRequests.asDrawable().fitCenter()
        setHasStableIds(true)
        screenWidth = getScreenWidth(context)
    }
}
