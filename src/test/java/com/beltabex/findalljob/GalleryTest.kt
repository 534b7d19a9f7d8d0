/*
 * Drives the two gallery pickers end to end under Robolectric. A folder list, started with the
 * extras home sends, opens a grid of images read through a MediaStore provider backed by an
 * in-memory table. The picked images are uploaded to an in-process backend, and their names come
 * back through the folder list's result. The tests cover one pick and several picks, the GIF and
 * max-count alerts, retry after a failed upload or a failed copy, and the row and column the grid
 * animation gives each cell. Every test starts with four images in two buckets.
 */
package com.beltabex.findalljob

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.os.SystemClock
import android.provider.MediaStore.Images.ImageColumns
import android.provider.MediaStore.Images.Media
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltabex.findalljob.gallery.GridRecyclerView
import com.beltabex.findalljob.dto.MediaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.BackendServer
import unnamed.AppConstants
import unnamed.GalleryItem
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    @get:Rule val tmp = TemporaryFolder()
    @get:Rule val backendRule = BackendRule()
    /**
     * A getter, so each use reads the rule's server at that moment.
     */
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        // MediaStore's authority is "media", so the app's image queries and file opens on
        // Media.EXTERNAL_CONTENT_URI reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        // as home's setResume sets it before opening the gallery
        AppConstants.FILE_UPLOAD_REG = 2
        // Bucket 1 (Camera) gets three images and bucket 2 (Download) one; the last argument is
        // both dates, and the grid shows the newest first: a.jpg, b.jpg, c.gif.
        addImage("1", "Camera", "a.jpg", 3)
        addImage("1", "Camera", "b.jpg", 2)
        addImage("1", "Camera", "c.gif", 1)
        addImage("2", "Download", "d.jpg", 1)
    }

    @Test
    fun currentGalleryUploadsThePickedImageAndHandsItsNameBack() {
        // maxCount "1" lets one image be picked.
        val (folders, grid) = openFolder(com.beltabex.findalljob.views.GalleryFolderListActivity::class.java, "1")
        assertEquals(listOf("Camera 3", "Download 1"), rows(folders).map { it.texts() })
        tapImage(grid, 1)
        val names = use(grid, folders, R.id.gallery_image_select_use_layout).map { (it as MediaData).name }
        // Position 1 is b.jpg; the names handed back must match the backend's recorded uploads, in
        // order.
        assertEquals(backend.uploadedNames(), names)
        assertEquals(1, names.size)
        // The query string repeats the winWidth and winHeight extras openFolder sent.
        assertTrue(backend.requests().any { it.startsWith("POST /Resume/ImageUpload?winWidth=360&winHeight=640") })
    }

    @Test
    fun olderGalleryUploadsThePickedImagesInGridOrder() {
        // maxCount 2 allows both picks; b.jpg is tapped before a.jpg, yet a.jpg comes back first.
        val (folders, grid) = openFolder(GalleryFolderListActivity::class.java, "2")
        tapImage(grid, 1)
        tapImage(grid, 0)
        val names = use(grid, folders, R.id.use_layout).map { (it as GalleryItem).name }
        assertEquals(backend.uploadedNames(), names)
        assertEquals(2, names.size)
        // the newest image (a.jpg) first, as the grid holds them
        assertTrue(File(tmp.root, "a.jpg").readBytes().contentEquals(backend.uploadDir().resolve(names[0]!!).toFile().readBytes()))
    }

    @Test
    fun aGifAndPicksBeyondMaxCountShowTheirAlerts() {
        val (_, grid) = openFolder(GalleryFolderListActivity::class.java, "1")
        // Position 2 is c.gif; a.jpg is then picked, and b.jpg, a second pick, raises the
        // max-count alert while a.jpg keeps the use button enabled.
        tapImage(grid, 2)
        assertEquals(grid.getString(R.string.picture_possible_filetype), latestAlert())
        tapImage(grid, 0)
        tapImage(grid, 1)
        assertEquals("이미지 선택은 1장까지 가능합니다.", latestAlert())
        assertTrue(grid.requireViewById<View>(R.id.use_layout).isEnabled)
    }

    @Test
    fun aFailedUploadOffersRetry() {
        val (folders, grid) = openFolder(com.beltabex.findalljob.views.GalleryFolderListActivity::class.java, "1")
        tapImage(grid, 0)
        // A server started and stopped at once leaves a url that no request can reach.
        val closed = BackendServer.start(0)
        closed.stop()
        System.setProperty("backend.url", closed.baseUrl())
        grid.requireViewById<View>(R.id.gallery_image_select_use_layout).performClick()
        waitFor("retry dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(grid.getString(R.string.picture_fail_file_upload), latestAlert())
        assertFalse(grid.isFinishing)
        // backend.url points back at the live server before the positive button retries; useButton
        // 0 tells use the upload is already under way.
        System.setProperty("backend.url", backend.baseUrl())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val names = use(grid, folders, 0).map { (it as MediaData).name }
        assertEquals(backend.uploadedNames(), names)
        assertEquals(1, names.size)
    }

    @Test
    fun usingAgainAfterACancelledRetryReturnsEveryPickedImage() {
        // Each pass runs one grid with its own use button id.
        for ((folderClass, useButton) in twins) {
            val (folders, grid) = openFolder(folderClass, "2")
            tapImage(grid, 0)
            tapImage(grid, 1)
            // b.jpg reads empty, and the server refuses an empty file: the second upload fails
            resolver.registerInputStream(imageUri(2), ByteArrayInputStream(ByteArray(0)))
            grid.requireViewById<View>(useButton).performClick()
            waitFor("retry dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            // The negative button cancels the retry and leaves the grid open with both picks.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            // Restores b.jpg's content so the next use can upload it.
            resolver.registerInputStream(imageUri(2), File(tmp.root, "b.jpg").inputStream())
            val names = use(grid, folders, useButton).map { if (it is MediaData) it.name else (it as GalleryItem).name }
            // takeLast(2) skips the uploads of the failed try and of the earlier pass.
            assertEquals(backend.uploadedNames().takeLast(2), names)
        }
    }

    @Test
    fun aFailedCopyOffersRetryInsteadOfUploading() {
        for ((folderClass, useButton) in twins) {
            val (_, grid) = openFolder(folderClass, "1")
            tapImage(grid, 0)
            // a.jpg breaks off after 100 bytes
            resolver.registerInputStream(imageUri(1), object : InputStream() {
                var count = 0
                override fun read(): Int = if (count++ < 100) 0 else throw IOException("read failed")
            })
            grid.requireViewById<View>(useButton).performClick()
            waitFor("retry dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(grid.getString(R.string.picture_fail_file_upload), latestAlert())
            assertFalse(grid.isFinishing)
            // The failed copy means nothing reached the backend.
            assertEquals(emptyList<String>(), backend.uploadedNames())
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        }
    }

    @Test
    fun aGifIsToldByItsLastExtensionAndADotlessNameCanBePicked() {
        // Taken at 5 and 4, e.anim.gif and f become grid positions 0 and 1, and Camera now holds
        // five images.
        addImage("1", "Camera", "e.anim.gif", 5)
        addImage("1", "Camera", "f", 4)
        val (_, grid) = openFolder(GalleryFolderListActivity::class.java, "1", images = 5)
        tapImage(grid, 0)
        assertEquals(grid.getString(R.string.picture_possible_filetype), latestAlert())
        tapImage(grid, 1)
        // f, a name with no dot, is picked without an alert, so the use button is enabled.
        assertTrue(grid.requireViewById<View>(R.id.use_layout).isEnabled)
    }

    @Test
    fun gridAnimationKeepsAPartialLastRowBelowTheOthers() {
        val grid = GridRecyclerView(RuntimeEnvironment.getApplication())
        grid.layoutManager = GridLayoutManager(grid.context, 3)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // The method is not public, so it is called through reflection with a plain View and fresh
        // LayoutParams, and the parameters it fills are read back.
        val attach = GridRecyclerView::class.java.getDeclaredMethod("attachLayoutAnimationParameters",
            View::class.java, ViewGroup.LayoutParams::class.java, Int::class.java, Int::class.java).apply { isAccessible = true }
        // ten items in three columns: rows 0-2 full, row 3 holds only the last item, at the left
        val cells = listOf(0, 4, 9).map { index ->
            val params = ViewGroup.LayoutParams(0, 0)
            attach.invoke(grid, View(grid.context), params, index, 10)
            (params.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters).let { Triple(it.rowsCount, it.row, it.column) }
        }
        // Index 4 is row 1, column 1 (4 / 3 = 1, 4 % 3 = 1); index 9 is row 3, column 0; every
        // cell gets rowsCount 4, ten items over three columns rounded up.
        assertEquals(listOf(Triple(4, 0, 0), Triple(4, 1, 1), Triple(4, 3, 0)), cells)
    }

    /** Both grids, each from its folder list, with its use button. */
    private val twins = listOf<Pair<Class<out Activity>, Int>>(
        com.beltabex.findalljob.views.GalleryFolderListActivity::class.java to R.id.gallery_image_select_use_layout,
        GalleryFolderListActivity::class.java to R.id.use_layout)

    /**
     * registerInputStream makes openInputStream on that uri return the given stream instead of the
     * provider's file.
     */
    private val resolver get() = shadowOf(RuntimeEnvironment.getApplication().contentResolver)

    /**
     * _ids count from 1 in insertion order, so 1 is a.jpg and 2 is b.jpg.
     */
    private fun imageUri(id: Long) = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id)

    /** Starts the folder list with the extras home sends, taps the Camera folder, and starts the grid it asks for. */
    private fun openFolder(folderClass: Class<out Activity>, maxCount: String, images: Int = 3): Pair<Activity, Activity> {
        // Every extra is a string, maxCount included.
        val home = Intent(RuntimeEnvironment.getApplication(), folderClass)
            .putExtra("type", "photo").putExtra("maxCount", maxCount).putExtra("winWidth", "360").putExtra("winHeight", "640")
        val folders = Robolectric.buildActivity(folderClass, home).setup().get()
        waitFor("folders") { rows(folders).isNotEmpty() }
        tapRow(folders.requireViewById(R.id.recycler_view), 0)
        // Robolectric does not start the grid itself; it is built by hand from the intent the
        // folder list asked for.
        val started = shadowOf(folders).nextStartedActivityForResult
        assertEquals("Camera", started.intent.getStringExtra("title"))
        @Suppress("UNCHECKED_CAST")
        val grid = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        waitFor("images") { rows(grid).size == images }
        // Kept so use can hand the grid's result back with the request it came from.
        asked = started.intent
        return folders to grid
    }

    /** The intent the folder list started the grid with. */
    private lateinit var asked: Intent

    /** Presses the use button (0: already pressed), waits for the grid to close, hands its result to the folder list and returns the names list the folder list gives home. */
    private fun use(grid: Activity, folders: Activity, useButton: Int): List<Parcelable> {
        if (useButton != 0) grid.requireViewById<View>(useButton).performClick()
        waitFor("upload") { grid.isFinishing }
        val result = shadowOf(grid)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // receiveResult delivers the grid's result to the folder list as the answer to asked.
        shadowOf(folders).receiveResult(asked, result.resultCode, result.resultIntent)
        val back = shadowOf(folders).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(folders).resultCode)
        // The folder list passes the list on with type "photo".
        assertEquals("photo", back.getStringExtra("type"))
        return back.getParcelableArrayListExtra("list")!!
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        // Only attached children, the rows laid out, are counted.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Title and count joined by a space, e.g. "Camera 3".
     */
    private fun View.texts(): String =
        listOf(R.id.tv_row_gallery_folder_list_title, R.id.tv_row_gallery_folder_list_count).joinToString(" ") { requireViewById<TextView>(it).text }

    private fun tapImage(grid: Activity, position: Int) {
        grid.requireViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!
            .itemView.requireViewById<View>(R.id.row_gallery_image_layout).performClick()
        // Idles the main looper for 50 ms so the tap's alert or selection settles before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        // The row's centre gets a down and an up 10 ms apart with the same downTime, which a
        // GestureDetector reads as a single tap.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun latestAlert(): String = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun waitFor(what: String, done: () -> Boolean) {
        // Gives up after 20 s of real time with an IllegalStateException that names what was
        // awaited; sleeping between checks gives other threads real time to post back.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** A MediaStore image row; its file is a small real image in the test's folder. */
    private fun addImage(bucketId: String, bucket: String, name: String, taken: Long) {
        val file = File(tmp.root, name)
        if (name.endsWith(".gif")) {
            // A GIF name gets a fixed small GIF file; any other name gets a 4x4 JPEG.
            file.writeBytes(byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0, 0, 0, 0x3b))
        } else {
            val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
            // The colour is taken times 40 (taken 3 gives 120), so files of different ages differ
            // in content.
            bitmap.eraseColor(taken.toInt() * 40)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        RuntimeEnvironment.getApplication().contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(ImageColumns.BUCKET_ID, bucketId)
            put(ImageColumns.BUCKET_DISPLAY_NAME, bucket)
            // ".gif" names get image/gif, all others image/jpeg.
            put(ImageColumns.MIME_TYPE, if (name.endsWith(".gif")) "image/gif" else "image/jpeg")
            put(ImageColumns.DATE_TAKEN, taken)
            put(ImageColumns.DATE_MODIFIED, taken)
            put(ImageColumns.ORIENTATION, 0)
            put(ImageColumns.DATA, file.absolutePath)
        })
    }

    /** Android's media provider for the tests: an in-memory images table, files opened from their _data path. */
    class MediaProvider : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // create(null) opens an in-memory database, new for each provider instance.
            db = SQLiteDatabase.create(null)
            // The column names are those of MediaStore's ImageColumns.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT," +
                " datetaken INTEGER, date_modified INTEGER, orientation INTEGER, _data TEXT)")
            return true
        }

        /**
         * Only the external images path is answered; any other uri gets null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            if (uri.path!!.startsWith("/external/images/media")) db.query("images", projection, selection, args, null, null, order) else null

        /**
         * Returns the uri with the new row's _id appended.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("images", null, values))

        /**
         * The uri's last segment is the _id, whose _data path is opened read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val path = db.query("images", arrayOf("_data"), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null)
                .use { it.moveToFirst(); it.getString(0) }
            return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        }

        /**
         * Every uri reports image/jpeg, GIF rows included.
         */
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Updates and deletes change nothing and report zero rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }
}
