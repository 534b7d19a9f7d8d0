/*
 * Lets the user pick images from one media-store bucket in a three-column grid, then copies,
 * straightens and uploads the checked images one at a time before returning the uploaded names to
 * the caller. Intent extras set the bucket, title, type, pick limit and window size. A loader
 * supplies the bucket's media, and the adapter built from it is given the weak handler so it can
 * report selection changes. Tapping the use button starts processAndUpload at index 0. Each what-1
 * message then goes through handleMessage, which deletes the temporary copy and either advances to
 * the next index or offers a retry; once the index passes the last checked item the activity
 * finishes with RESULT_OK.
 */
package com.beltabex.findalljob

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltabex.findalljob.gallery.GlideApp
import unnamed.ActivityGalleryImageSelectBinding
import com.beltabex.findalljob.net.FileUploadHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import unnamed.AlertDialogHelper
import unnamed.BitmapUtils
import unnamed.DateUtils
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import unnamed.GalleryImageAdapter
import unnamed.GalleryItem
import timber.log.Timber
import com.beltabex.findalljob.dto.MediaStoreData
import unnamed.MediaStoreLoader
import unnamed.RecycleUtils
import unnamed.WeakHandler
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class GalleryImageSelectActivity : AppCompatActivity(),
    LoaderManager.LoaderCallbacks<List<MediaStoreData>> {

    /**
     * Highest number of images the adapter lets the user check. It comes from the "maxCount" extra
     * and falls back to 1 when that is missing, empty or not all digits, so "5" gives 5 while "-1"
     * or "abc" give 1.
     */
    private var maxCount = 0

    private var useLayout : View? = null

    private var checkIcon : ImageView? = null

    private var checkText : TextView? = null

    private var recyclerView : RecyclerView? = null

    private var adapter : GalleryImageAdapter? = null

    private var handler : WeakHandler<GalleryImageSelectActivity>? = null

    private var title : String? = null

    private lateinit var binding : ActivityGalleryImageSelectBinding

    /**
     * Position in the adapter's checked list that is now being copied and uploaded. A failed
     * upload leaves it unchanged, so a retry handles the same image.
     */
    private var selectedIndex = 0

    private var bucketId : String? = null

    private var type : String? = null

    /**
     * Path of the temporary copy in the app's external Pictures directory. It is overwritten for
     * every image and deleted when a what-1 message arrives.
     */
    private var imagePath : String? = null

    /**
     * Window size strings, passed unchanged to each FileUploadHttp instance.
     */
    private var winWidth : String? = null

    private var winHeight : String? = null

    private val alertHelper = AlertDialogHelper.getInstance()

    /**
     * Uploaded image names, collected in checked order and returned under "list" when processing
     * ends.
     */
    private val selectedList = ArrayList<GalleryItem>()

    /**
     * Restarts the whole batch from the first checked image, so tapping again does not keep names
     * from an earlier run.
     */
    private val useClickListener = View.OnClickListener { v: View? ->
        when (v!!.id) {
            R.id.use_layout -> {
                selectedList.clear()
                selectedIndex = 0
                processAndUpload(selectedIndex)
            }
        }
    }

    /**
     * Handles the checked image at num, then relies on a what-1 message to move on: success calls
     * this again with num + 1, and failure offers to rerun the same num. The chain ends when num
     * passes the last index. With three checked images, calls 0, 1 and 2 upload, and call 3 (2 <
     * 3) returns the three names.
     */
    private fun processAndUpload(num : Int) {
        val checkedList = adapter!!.getCheckedList()
        // Also covers an empty checked list: size - 1 is -1, so call 0 finishes at once with an
        // empty list.
        if (checkedList.size - 1 < num) {
            val intent = Intent()
            intent.putExtra("type", type)
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        val degrees = alertHelper?.exifOrientationToDegrees(checkedList[num].imagePath)
        imagePath = checkedList[num].imagePath
        val today = DateUtils.getToday("yyyy-MM-dd-hh-mm-ss")
        // Names the copy after the current time, so each image gets its own path under the app's
        // Pictures directory.
        imagePath = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}/$today.jpg"
        val newFile = File(imagePath)
        // 복사
        val result = copy(applicationContext, checkedList[num].uri, newFile)
        // A failed copy takes the upload-failure path (retry dialog) instead of uploading a missing
        // or partial file.
        if (!result) {
            handler?.sendMessage(Message.obtain(handler, 1, -1, 0))
            return
        }
        // The file is only rewritten when EXIF reports a non-zero angle. It is decoded at a
        // quarter of its width and height (inSampleSize 4), rotated and saved over the copy, so
        // rotated uploads are also smaller. Decode or save errors are swallowed, and the unrotated
        // copy is uploaded.
        if (result && degrees != 0) {
            try {
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                val newOptions = BitmapFactory.Options()
                newOptions.inSampleSize = 4
                val rotateBm = BitmapFactory.decodeFile(imagePath, newOptions)
                BitmapUtils.save(BitmapUtils.rotate(rotateBm, degrees!!), imagePath)
            } catch (t : Throwable) {
                t.printStackTrace()
            }
        }
        // Progress is shown and hidden on the main thread while doingBackground runs on the IO
        // dispatcher. The uploader receives the handler.
        CoroutineScope(Dispatchers.Main).launch {
            val userImage = FileUploadHttp(this@GalleryImageSelectActivity, imagePath!!, 1, handler)
            userImage.showProgress()
            userImage.setWinSize(winWidth, winHeight)
            withContext(Dispatchers.IO) {
                userImage.doingBackground()
            }
            userImage.hidProgress()
        }
    }

    /**
     * Copies a file through NIO channels, transferring src.size() bytes from position 0. A missing
     * source is not treated as an error: nothing is written and true is returned. Any exception
     * returns false.
     */
    fun copy(path: File, backupPath: String) : Boolean {
        try {
            val destination = File(backupPath)
            if (path.exists()) {
                val src = FileInputStream(path).channel
                val dst = FileOutputStream(destination).channel
                dst.transferFrom(src, 0, src.size())
                src.close()
                dst.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Wires views from the binding. The use button starts disabled until a what-0 message reports
     * a positive count.
     */
    private fun initViews() {
        binding.let {
            it.titleText.text = title
            it.backButton.setOnClickListener { onBackPressed() }
            it.useLayout.let {view ->
                useLayout = view
                view?.setOnClickListener(useClickListener)
                useLayout?.isEnabled = false
            }
            checkText = it.checkText
            checkIcon = it.checkIcon
            it.recyclerView.let {recycler ->
                recyclerView = recycler
                val layoutManager = GridLayoutManager(this@GalleryImageSelectActivity, 3)
                layoutManager.orientation = GridLayoutManager.VERTICAL
                recyclerView?.layoutManager = layoutManager
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set here, before initViews reads it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_image_select)
        title = intent.getStringExtra("title")
        bucketId = intent.getStringExtra("bucketId")
        type = intent.getStringExtra("type")
        val maxCountTemp = intent.getStringExtra("maxCount")
        winWidth = intent.getStringExtra("winWidth")
        winHeight = intent.getStringExtra("winHeight")
        val list = intent.getParcelableArrayListExtra<Parcelable>("list")
        handler = WeakHandler<GalleryImageSelectActivity>(this@GalleryImageSelectActivity)
        // isDigitsOnly rejects signs and decimal points, so only plain non-negative integers are
        // accepted.
        maxCount = if (!TextUtils.isEmpty(maxCountTemp) && TextUtils.isDigitsOnly(maxCountTemp)) {
            maxCountTemp!!.toInt()
        } else 1
        // Loader results arrive in onLoadFinished, which builds the adapter.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_media_store_data, null, this)
        initViews()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<MediaStoreData>> {
        // Requires the "bucketId" extra; if it is missing, this line throws.
        return MediaStoreLoader.getInstance(this, bucketId!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Recycles the view tree's resources on destroy and asks for a garbage collection.
            // Failures are only logged.
            RecycleUtils.recursiveRecycle(window.decorView)
            System.gc()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches on msg.what and does nothing once the activity is finishing. What 0 toggles the
     * use button from the selection count in arg2. What 1 handles an upload outcome.
     */
    fun handleMessage(msg: Message) {
        if (isFinishing) return
        when (msg.what) {
            0 -> {
                // An arg2 above zero means at least one image is checked, which enables the use
                // button with the "on" icon and white text.
                if (msg.arg2 > 0) {
                    useLayout?.isEnabled = true
                    checkText?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_ffffff))
                    checkIcon?.setImageResource(R.drawable.icon_v_on)
                } else {
                    useLayout?.isEnabled = false
                    checkText?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_a4d6ff))
                    checkIcon?.setImageResource(R.drawable.icon_v_off)
                }
            }
            1 -> {
                val arg1 : Int = msg.arg1
                try {
                    val result = msg.obj as JSONArray?
                    if (!imagePath.isNullOrEmpty()) {
                        val deleteFile = File(imagePath!!)
                        if (deleteFile.exists()) {
                            if (deleteFile.delete()) {
                                Timber.d("delete successful !")
                            }
                        }
                        // An arg1 of -1 marks a failure, including a failed copy. Confirming the
                        // dialog reruns processAndUpload with the unchanged selectedIndex.
                        if (arg1 == -1) {
                            alertHelper?.alertDialog(applicationContext, "", getString(R.string.picture_fail_file_upload), R.string.confirm, R.string.cancel)
                            alertHelper?.setOnPositiveClickListener(object : AlertDialogHelper.OnPositiveClickListener {
                                override fun positiveClick() {
                                    processAndUpload(selectedIndex)
                                }
                            })
                        } else {
                            // On success, the first row's "IMAGES" value becomes the item's name,
                            // and the pre-increment moves on to the next checked image. A
                            // malformed array is caught as JSONException, and processing stops
                            // there without finishing.
                            val row = result!!.getJSONObject(0)
                            val galleryItem = GalleryItem()
                            galleryItem.name = row.getString("IMAGES")
                            selectedList.add(galleryItem)
                            processAndUpload(++selectedIndex)
                        }
                    }
                } catch (e : JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A new adapter is built for each load from the media list, pick limit, type and handler, so
     * it can report selection changes.
     */
    override fun onLoadFinished(loader: Loader<List<MediaStoreData>>, mediaStoreData: List<MediaStoreData>) {
        val requestManager = GlideApp.with(this)
        adapter = GalleryImageAdapter(this, mediaStoreData, requestManager, maxCount, type!!, handler)
        // Glide's preloader uses the adapter both for the models and for the sizes to preload, and
        // fetches up to three items ahead while scrolling.
        val endlessScrollListener = RecyclerViewPreloader(requestManager, adapter!!, adapter!!, 3)
        recyclerView?.addOnScrollListener(endlessScrollListener)
        recyclerView?.adapter = adapter
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onLoaderReset(loader: Loader<List<MediaStoreData>>) {
    }

    /**
     * Streams the content URI into dstFile. A null stream from the resolver or any IOException
     * returns false, which processAndUpload turns into a what-1 failure message.
     */
    fun copy(context: Context, srcUri: Uri?, dstFile: File): Boolean {
        try {
            val inputStream = context.contentResolver.openInputStream(srcUri!!) ?: return false
            val outputStream = FileOutputStream(dstFile)
            inputStream.copyTo(outputStream)
            inputStream.close()
            outputStream.close()
        } catch (e : IOException) {
            Timber.e(e)
            return false
        }
        return true
    }
}
