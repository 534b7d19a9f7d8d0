/*
 * Shows the images of one media bucket in a three-column grid, lets the user check some, then
 * copies, rotates and uploads each checked image one at a time before returning the uploaded names
 * to the caller. A loader supplies the bucket's media list, and that list becomes the grid
 * adapter. The adapter and the upload helper are both given the WeakHandler, and messages sent
 * through it arrive in handleMessage. There, message 0 turns the use button on or off from a
 * count, and message 1 carries an upload result. That result either appends a name and advances
 * currentIndex or offers a retry of the same index, so uploadImage and handleMessage form a loop
 * that ends once currentIndex passes the last checked item.
 */
package com.beltabex.findalljob.views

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
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.beltabex.findalljob.R
import com.beltabex.findalljob.data.remote.FileUploadHttp
import com.beltabex.findalljob.dto.MediaData
import com.beltabex.findalljob.dto.MediaStoreData
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import unnamed.ActivityGalleryImageSelectBinding
import unnamed.AlertDialogHelper
import unnamed.GalleryImageAdapter
import unnamed.BitmapUtils
import unnamed.MediaStoreLoader
import unnamed.RecycleUtils
import unnamed.DateUtils
import unnamed.WeakHandler
import com.beltabex.findalljob.gallery.GlideApp
import com.beltabex.findalljob.gallery.GlideRequests
import timber.log.Timber

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class GalleryImageSelectActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<List<MediaStoreData>> {

    lateinit var binding: ActivityGalleryImageSelectBinding
    private var title: String? = null                       // 제목
    private var bucketId: String? = null                    // 선택앨범 관련정보
    private var adapter: GalleryImageAdapter? = null       // 그리드 Adapter
    private var weakHandler: WeakHandler<GalleryImageSelectActivity>? = null    // 핸들러
    /**
     * Position in the adapter's checked list of the image being uploaded; it is reset to 0 on each
     * use click and advanced only after a successful result.
     */
    private var currentIndex = 0
    /**
     * Set from the "maxCount" extra and falls back to 1 when that extra is empty or not all
     * digits, so "3" gives 3 and "abc" gives 1; it is passed to the adapter.
     */
    private var maxCount = 0
    private var useLayout: View? = null
    private var useText: TextView? = null
    private var checkIcon: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var selectedList: ArrayList<MediaData>? = null
    private var type: String? = null
    /**
     * Holds the path of the temporary copy being uploaded, and handleMessage deletes that file
     * when the result arrives.
     */
    private var filePath: String? = null
    private var winWidth: String? = null
    private var winHeight: String? = null
    private val dialogHelper = AlertDialogHelper.getInstance()
    /**
     * Server-returned names, in upload order, sent back to the caller under the "list" extra.
     */
    private val resultList = ArrayList<MediaData>()

    /**
     * 사용버튼 클릭이벤트
     */
    private val useClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            // Each click restarts the batch from the first checked image, discarding names
            // collected by an earlier attempt.
            R.id.gallery_image_select_use_layout -> {
                resultList.clear()
                currentIndex = 0
                uploadImage(currentIndex)
            }
        }
    }

    private fun uploadImage(index: Int) {
        val selectedList = adapter!!.getCheckedList()
        // Ends the loop once index is past the last checked item, for example 3 checked and index
        // 3; with nothing checked (size 0, index 0) it finishes at once with an empty list.
        if (selectedList.size - 1 < index) {
            val intent = Intent()
            intent.putExtra("type", type)
            intent.putExtra("list", resultList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Orientation is read from the original image path, before the copy is made.
            val degree =
                dialogHelper?.exifOrientationToDegrees(selectedList[index].imagePath)
            filePath = selectedList[index].imagePath
            val todayYyyyMMDdHhMmSs = DateUtils.getToday("yyyy-MM-dd-hh-mm-ss")

            // The copy goes to the app's external pictures directory under a name built from the
            // current time, in the form yyyy-MM-dd-hh-mm-ss.jpg.
            filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/" + todayYyyyMMDdHhMmSs + ".jpg"
            val copied = copy(applicationContext, selectedList[index].uri, File(filePath))
            // A failed copy takes the upload-failure path (retry dialog) instead of uploading a
            // missing or partial file.
            if (!copied) {
                // what=1 routes to the upload-result branch, and arg1=-1 is read there as
                // resultCode, which opens the retry dialog.
                weakHandler?.sendMessage(Message.obtain(weakHandler, 1, -1, 0))
                return
            }
            // Rotation is applied only for a non-zero EXIF angle. The copy is decoded at
            // inSampleSize 4, so each side is a quarter and a 4000x3000 photo becomes 1000x750,
            // and the rotated bitmap overwrites the copy. Any failure is logged and the copy is
            // uploaded unrotated.
            if (degree != 0) {
                try {
                    BitmapFactory.Options().inJustDecodeBounds = true
                    val option = BitmapFactory.Options()
                    option.inSampleSize = 4
                    val bitmap = BitmapFactory.decodeFile(filePath, option)
                    BitmapUtils.save(BitmapUtils.rotate(bitmap, degree!!), filePath)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // The progress indicator is shown and hidden on the main thread while the network work
            // runs on the IO dispatcher; the outcome is delivered to handleMessage through
            // weakHandler.
            CoroutineScope(Dispatchers.Main).launch {
                val fileUploadHttp = FileUploadHttp(this@GalleryImageSelectActivity, filePath!!, 1, weakHandler)
                fileUploadHttp.showProgress()
                fileUploadHttp.setWinSize(winWidth, winHeight)
                withContext(Dispatchers.IO) {
                    fileUploadHttp.doingBackground()
                }
                fileUploadHttp.hidProgress()
            }
        }
    }

    /**
     * Copies through file channels. It returns true even when path does not exist, because result
     * is set outside the exists check, and it returns false only when an exception is thrown.
     */
    fun copy(path: File, backupPath: String): Boolean {
        var result = false
        try {
            val dstFile = File(backupPath)
            if (path.exists()) {
                val fis  = FileInputStream(path)
                val inputChannel = fis.channel
                val fos  = FileOutputStream(dstFile)
                val outputChannel = fos.channel
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size())
                inputChannel.close()
                outputChannel.close()
            }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Handler 메시지 처리
     * @param msg
     */
    fun handleMessage(msg: Message) {
        // Messages that arrive after the activity has started finishing are dropped, so no dialog
        // or recursion runs on a closing screen.
        if (isFinishing) {
            return
        }

        // what selects the branch (0 = checked count, 1 = upload result), arg1 is the upload
        // outcome where -1 means failure, and arg2 is the checked count.
        val requestCode = msg.what
        val resultCode = msg.arg1
        val resultCnt = msg.arg2
        when (requestCode) {
            0 -> {
                if (resultCnt > 0) {
                    useLayout?.isEnabled = true
                    useText?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_ffffff))
                    checkIcon?.setImageResource(R.drawable.icon_v_on)
                } else {
                    useLayout?.isEnabled = false
                    useText?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_a4d6ff))
                    checkIcon?.setImageResource(R.drawable.icon_v_off)
                }
            }
            1 -> {
                try {
                    val data = msg.obj as JSONArray?
                    if (!filePath.isNullOrEmpty()) {
                        val targetFile = File(filePath)
                        if (targetFile.exists()) {
                            val result = targetFile.delete()
                            if (result) {
                                Timber.d("delete successful !")
                            }
                        }
                        when (resultCode) {
                            -1 -> {
                                // Confirming the retry re-uploads the same currentIndex, so names
                                // already in resultList are kept.
                                dialogHelper?.alertDialog(applicationContext, "", getString(R.string.picture_fail_file_upload), R.string.confirm, R.string.cancel)
                                dialogHelper?.setOnPositiveClickListener(object: AlertDialogHelper.OnPositiveClickListener {
                                    override fun positiveClick() {
                                        uploadImage(currentIndex)
                                    }
                                })
                            }
                            else -> {
                                // Only the first element's "IMAGES" string is used, so
                                // [{"IMAGES":"a.jpg"}] adds a MediaData named a.jpg.
                                val jobject = data!!.getJSONObject(0)
                                val images = jobject.getString("IMAGES")
                                val mediaData = MediaData()
                                mediaData.name = images
                                resultList.add(mediaData)
                                // Advancing and calling uploadImage again moves on to the next
                                // checked image, or finishes when none are left.
                                currentIndex += 1
                                uploadImage(currentIndex)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Wires the title, the back button and the use button, which starts disabled until a message 0
     * reports a positive count, and sets up a vertical three-column grid.
     */
    private fun init() {
        /*====================================================================================== 레이아웃정보 바인딩 */
        // 타이틀명 설정
        binding.titleText.text = title
        // 뒤로가기버튼 Listener
        binding.backButton.setOnClickListener { onBackPressed() }
        useLayout = binding.galleryImageSelectUseLayout
        useLayout?.setOnClickListener(useClickListener)
        useLayout?.isEnabled = false
        useText = binding.useText
        checkIcon = binding.checkIcon
        recyclerView = binding.recyclerView
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView?.layoutManager = gridLayoutManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_image_select)

        // Get Intent Data
        title = intent.getStringExtra("title")
        bucketId = intent.getStringExtra("bucketId")
        type = intent.getStringExtra("type")
        val argsMaxCount = intent.getStringExtra("maxCount")
        winWidth = intent.getStringExtra("winWidth")
        winHeight = intent.getStringExtra("winHeight")
        selectedList = intent.getParcelableArrayListExtra("list")
        weakHandler = WeakHandler(this)
        // The extra must be non-empty and digits only before it is parsed; otherwise a limit of 1
        // is used.
        maxCount = if (!TextUtils.isEmpty(argsMaxCount) && TextUtils.isDigitsOnly(argsMaxCount)) {
            Integer.parseInt(argsMaxCount)
        } else {
            1
        }

        // This activity receives the loader callbacks, and the loaded list is turned into the
        // adapter in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_media_store_data, null, this)

        init()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<MediaStoreData>> {
        // Builds the loader for the bucket given by the "bucketId" extra; that extra must be
        // present, or !! throws.
        return MediaStoreLoader(this, bucketId!!)
    }

    override fun onLoadFinished(loader: Loader<List<MediaStoreData>>, mediaStoreData: List<MediaStoreData>) {
        val requestManager: GlideRequests = GlideApp.with(this)
        // The "type" extra must be present, or !! throws here. The adapter gets weakHandler so it
        // can post messages to this activity.
        adapter = GalleryImageAdapter(this, mediaStoreData, requestManager, maxCount, type!!, weakHandler)
        // The adapter serves as both the preload model provider and the size provider, and Glide
        // preloads up to 3 items ahead while the grid scrolls.
        val listener = RecyclerViewPreloader(requestManager, adapter!!, adapter!!, 3)
        recyclerView?.addOnScrollListener(listener)
        recyclerView?.adapter = adapter
    }

    override fun onLoaderReset(loader: Loader<List<MediaStoreData>>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Errors while walking the view tree are caught and logged, so destruction still
            // completes.
            RecycleUtils.recursiveRecycle(window.decorView)
            System.gc()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Streams the content at uri into dstFile. It returns false when the resolver yields no stream
     * or an IOException occurs, and uploadImage treats false as a failed upload.
     */
    fun copy(context: Context, uri: Uri?, dstFile: File): Boolean {
        return try {
            val `in`: InputStream? = context.contentResolver.openInputStream(uri!!)
            `in` ?: return false
            val out: OutputStream = FileOutputStream(dstFile)
            `in`.copyTo(out)

            `in`.close()
            out.close()

            true
        } catch (e: IOException) {
            Timber.e(e)
            false
        }
    }
}
