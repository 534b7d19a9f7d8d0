/*
 * Shows MediaStore images in a three-column RecyclerView grid and lets the user pick up to
 * maxSelection of them, numbering each pick in the order it was made. The constructor builds one
 * GalleryItem per MediaStoreData at the same index, so a position indexes both lists in parallel.
 * GalleryItem holds the checked state and order code, while MediaStoreData drives image loading. A
 * tap reaches toggleSelection through the shared click listener, which updates the items, posts
 * the new count to the handler and redraws every row. All Glide loads clone one fitCenter builder,
 * and that builder plus the first measured row size also feed ListPreloader.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import timber.log.Timber
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.beltabex.findalljob.R
import com.beltabex.findalljob.gallery.GlideRequest
import com.beltabex.findalljob.gallery.GlideRequests
import com.beltabex.findalljob.dto.MediaStoreData
import com.bumptech.glide.signature.MediaStoreSignature
import com.bumptech.glide.util.Preconditions

class GalleryImageAdapter : RecyclerView.Adapter<GalleryImageAdapter.ImageViewHolder>, ListPreloader.PreloadSizeProvider<MediaStoreData>, ListPreloader.PreloadModelProvider<MediaStoreData> {

    /**
     * Read on every selection attempt, so a change here applies to the next tap onward.
     */
    var maxSelection : Int
    /**
     * After each check or uncheck it receives a Message with what = 0 and arg2 = the new selected
     * count. It is dereferenced with !!, so it must be set before any row is tapped.
     */
    var handler : WeakHandler<*>?

    private val activity : Activity
    /**
     * Its size is the item count and its rowId is the stable id. items was built from it once, so
     * the two must keep the same length.
     */
    private val mediaItems : List<MediaStoreData>
    /**
     * Cloned before every use so per-item signatures and listeners never stick to this shared
     * builder.
     */
    private var requestBuilder : GlideRequest<Drawable>?
    private val items = ArrayList<GalleryItem>()
    /**
     * One instance serves every row and relies on the position stored in the view's tag during
     * binding.
     */
    private val itemClickListener : View.OnClickListener
    /**
     * When null, alerts are skipped but the blocked selection still returns without checking the
     * item.
     */
    private val alertHelper : AlertDialogHelper?
    private var itemWidth : Int

    /**
     * Width and height of the first row that is drawn. Until it is set, getPreloadSize returns
     * null and ListPreloader issues no preloads.
     */
    var previewSize: IntArray? = null

    /**
     * Any of these views is null if the inflated layout lacks that id.
     */
    class ImageViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var ivImage : ImageView? = itemView.findViewById(R.id.iv_row_gallery_image_select_img)
        var llImageLayout : LinearLayout? = itemView.findViewById(R.id.row_gallery_image_layout)
        var rlSelectLayout : RelativeLayout? = itemView.findViewById(R.id.row_gallery_image_select_layout)
        var tvCount : TextView? = itemView.findViewById(R.id.tv_row_gallery_image_select_count)
    }

    constructor(activity : Activity, mediaItems: List<MediaStoreData>, glideRequests: GlideRequests, maxSelection : Int, type : String,
                handler : WeakHandler<*>?) : super() {
        this.activity = activity
        this.mediaItems = mediaItems
        this.alertHelper = AlertDialogHelper.getInstance()
        this.maxSelection = maxSelection
        requestBuilder = glideRequests.asDrawable().fitCenter()
        // Stable ids come from MediaStoreData.rowId, which must be unique for each item.
        setHasStableIds(true)

        // Captures this adapter so the companion's toggleSelection can reach its private state.
        itemClickListener = View.OnClickListener { view ->
            toggleSelection(this, view)
        }

        // For example, a 1080 px wide screen gives 360 px per column. The width is computed once,
        // so a later change in screen width is not picked up.
        itemWidth = getScreenWidth(activity) / 3

        this.handler = handler

        // init items
        items.clear()
        // Index i of items mirrors index i of mediaItems, and the thumbnail fields start empty.
        mediaItems.indices.forEach {
            items.add(GalleryItem().apply {
                galleryId = mediaItems[it].bucketId
                galleryName = mediaItems[it].displayName

                imagePath = mediaItems[it].imagePath
                imagePathThumbnail = null
                thumbId = 0
                bitmap = null
                uri = mediaItems[it].uri
            })
        }
    }

    override fun getItemCount(): Int {
        return mediaItems.size
    }

    override fun getItemId(position: Int): Long {
        return mediaItems[position].rowId
    }

    /**
     * Returns the default display's width in pixels. checkNotNull throws if the window service is
     * unavailable.
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = Preconditions.checkNotNull(wm).defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.x
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_gallery_image_select, viewGroup, false)
        // Forces every row to a third of the screen, whatever the parent's width.
        view.layoutParams.width = itemWidth

        if (previewSize == null) {
            // Each listener removes itself on its first pre-draw, so it fires once per view. The
            // inner null check lets only the first view to draw set the size.
            view.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (previewSize == null) {
                            previewSize = intArrayOf(view.width, view.height)
                        }

                        view.viewTreeObserver.removeOnPreDrawListener(this)
                        // Returning true lets this frame draw normally.
                        return true
                    }
                }
            )
        }

        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ImageViewHolder, position: Int) {
        val item = mediaItems[position]
        // Holders are recycled, so the position tag is rewritten on every bind for toggleSelection
        // to read.
        viewHolder.llImageLayout?.tag = position
        viewHolder.llImageLayout?.setOnClickListener(itemClickListener)

        viewHolder.rlSelectLayout?.tag = position
        viewHolder.rlSelectLayout?.setOnClickListener(itemClickListener)

        // Hidden first because a recycled holder may still show another row's checked state.
        viewHolder.rlSelectLayout?.visibility = View.GONE
        viewHolder.tvCount?.visibility = View.GONE

        if (items[position].checked) {
            viewHolder.rlSelectLayout?.visibility = View.VISIBLE
            viewHolder.tvCount?.text = items[position].code
            viewHolder.tvCount?.visibility = View.VISIBLE
        }

        // The signature combines mime type, modification date and orientation, so an edited image
        // at the same uri misses the old cache entry.
        requestBuilder!!
                .clone()
                .signature(MediaStoreSignature(item.mimeType, item.dateModified, item.orientation))
                .listener(ImageLoadListener())
                .load(item.uri)
                .into(viewHolder.ivImage!!)
    }

    /**
     * Returns new copies of the checked items in grid order, not selection order. toggleSelection
     * also calls it just to count them.
     */
    fun getCheckedList(): ArrayList<GalleryItem> {
        val checkedList = ArrayList<GalleryItem>()

        checkedList.clear()

        items.indices.forEach {
            if (items[it].checked) {
                checkedList.add(GalleryItem().apply {
                    galleryName = items[it].galleryName
                    imagePath = items[it].imagePath
                    imagePathThumbnail = items[it].imagePathThumbnail
                    bitmap = items[it].bitmap
                    uri = mediaItems[it].uri
                })
            }
        }

        return checkedList
    }

    override fun getPreloadItems(position: Int): List<MediaStoreData> {
        return listOf(mediaItems[position])
    }

    /**
     * Builds the same request as onBindViewHolder apart from the listener, so a preloaded image
     * can serve the later bind.
     */
    override fun getPreloadRequestBuilder(item: MediaStoreData): RequestBuilder<Drawable> {
        return requestBuilder!!
                .clone()
                .signature(MediaStoreSignature(item.mimeType, item.dateModified, item.orientation))
                .load(item.uri)
    }

    override fun getPreloadSize(item: MediaStoreData, adapterPosition: Int, itemPosition: Int): IntArray? {
        return previewSize
    }

    /**
     * Both callbacks return false, so Glide goes on with its normal handling of the target.
     */
    private class ImageLoadListener : RequestListener<Drawable> {

        /**
         * Logs the exception itself and then each of its root causes.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Timber.e(e)

            e!!.rootCauses.forEach {
                Timber.e(it)
            }

            e.logRootCauses("")

            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    companion object {
        /**
         * The position comes from the tapped view's tag and also indexes items.
         */
        private fun toggleSelection(adapter: GalleryImageAdapter, view: View) {
            val tag = view.tag as Int
            val item = adapter.items[tag]
            var count = adapter.getCheckedList().size //현재까지 총 선택된 아이템 갯수

            if (!item.checked) { // 선택
                val message = Message()
                message.what = 0
                // For example, with 2 items already checked, count becomes 3. If maxSelection is
                // 2, an alert naming the limit is shown and nothing changes or is sent.
                message.arg2 = ++count // 선택된 아이템 개수 + 1
// 선택시 최대값 초과시 막음
                if (count > adapter.maxSelection) {
                    val str = "이미지 선택은 ${adapter.maxSelection}" + "장까지 가능합니다."
                    adapter.alertHelper?.alertDialog(adapter.activity, str, R.string.confirm)
                    return
                }

                // The text after the last dot is compared, so "a.b.gif" gives "gif". A path with no
                // dot gives the whole path, which is not "gif".
                val extension = item.imagePath?.substringAfterLast(".")
                // The limit check runs first, so at the limit a GIF gets the limit alert.
                if ("gif".equals(extension, true)) {
                    adapter.alertHelper?.alertDialog(adapter.activity, adapter.activity.getString(R.string.picture_possible_filetype), R.string.confirm)
                    return
                }

                item.checked = true
                // Codes run from 1 upward in the order items were picked.
                item.code = count.toString() // 선택된 아이템 순서로 표시

                // Redraws every row, not only the tapped one.
                adapter.notifyDataSetChanged()
                adapter.handler!!.sendMessage(message) // 아이템 추가된 갯수 화면으로 보냄

            } else { // 선택 해제
                val message = Message()
                message.what = 0
                // sendMessage only queues the message, so the handler runs after this method has
                // finished renumbering.
                message.arg2 = --count
                adapter.handler!!.sendMessage(message)
                adapter.items[tag].checked = false
                // Later picks move down by one. For example, codes 1, 2, 3 with 2 removed become 1
                // and 2, the old 3 now showing 2.
                val removedNumber = Integer.parseInt(adapter.items[tag].code!!) // 선택 제거된 번호
                var i = 0
                // size holds the last index, so the loop runs through every item inclusively.
                val size = adapter.items.size - 1
                while (i <= size) {
                    if (adapter.items[i].checked) {
                        val number = Integer.parseInt(adapter.items[i].code!!)
                        if (removedNumber < number) {
                            var newNumber = number - 1
                            // removedNumber < number already implies number >= 2, so this floor of
                            // 1 is never reached.
                            if (newNumber < 1) newNumber = 1
                            adapter.items[i].code = newNumber.toString()
                        }
                    }
                    i++
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
