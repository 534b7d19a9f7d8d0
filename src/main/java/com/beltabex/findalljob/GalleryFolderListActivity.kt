/*
 * Lists gallery folders from a MediaStoreLoader and lets the user pick one. When the loader
 * delivers its data, a Glide-backed adapter fills the RecyclerView. Tapping a folder opens
 * GalleryImageSelectActivity for a result, passing that folder's name and bucket id along with the
 * type, maxCount, winWidth and winHeight extras this screen received. A successful result with
 * request code 0 is relayed as this activity's result, so the caller receives the chosen type and
 * list from the image screen.
 */
package com.beltabex.findalljob

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltabex.findalljob.gallery.GlideApp
import unnamed.ActivityGalleryFolderListBinding
import unnamed.GalleryFolderAdapter
import com.beltabex.findalljob.dto.MediaStoreData
import unnamed.MediaStoreLoader
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import unnamed.RecycleUtils
import unnamed.RecyclerItemClickListener

/**
 *
 * 갤러리 화면.
 *
 */
class GalleryFolderListActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<List<MediaStoreData>> {

    private lateinit var binding : ActivityGalleryFolderListBinding

    /**
     * These four extras are read once in onCreate and are used only to forward to
     * GalleryImageSelectActivity.
     */
    private var type: String? = null
    private var maxCount: String? = null // 최대 갤러리 선택 가능 수
    private var winWidth: String? = null
    private var winHeight: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_folder_list)

        type       = intent.getStringExtra("type")
        maxCount   = intent.getStringExtra("maxCount")
        winWidth   = intent.getStringExtra("winWidth")
        winHeight  = intent.getStringExtra("winHeight")

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.backButton.setOnClickListener { onBackPressed() }

        val loaderId = R.id.loader_id_media_store_data
        // Starts the media store loader or reconnects to an existing one; its data arrives in
        // onLoadFinished.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    public override fun onDestroy() {
        super.onDestroy()

        // 모든 View 들을 재귀적으로 recycle
        val rootView = window.decorView
        RecycleUtils.recursiveRecycle(rootView)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request code 0 is the only one this screen issues, from the folder click below. Any
            // other result, including a cancellation, leaves this screen open.
            if (requestCode == 0) {
                val intent : Intent  = Intent()
                intent.putExtra("type", data!!.getStringExtra("type"))
                intent.putExtra("list", data.getParcelableArrayListExtra<Parcelable>("list"))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    public override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<MediaStoreData>> {
        // The args bundle is unused, and every id gets the same kind of loader.
        return MediaStoreLoader(this)
    }

    public override fun onLoadFinished(loader: Loader<List<MediaStoreData>>, mediaStoreData: List<MediaStoreData>) {
        val glide = GlideApp.with(this)
        val adapter : GalleryFolderAdapter = GalleryFolderAdapter(this, mediaStoreData, glide)
        // The adapter serves as both model and size provider. While the list scrolls, Glide starts
        // loading images for up to 3 items beyond the visible ones.
        val preloadScrollListener = RecyclerViewPreloader(glide, adapter, adapter, 3)
        binding.recyclerView.addOnScrollListener(preloadScrollListener)
        // 사진 선택 Event
        val listener = object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent : Intent = Intent(applicationContext, GalleryImageSelectActivity::class.java)
                // The position indexes the same list the adapter was built from, so the name and
                // bucket id match the tapped folder.
                intent.putExtra("title", adapter.getDisplayName(position))
                intent.putExtra("bucketId", adapter.getBucketId(position))
                intent.putExtra("type", type)
                intent.putExtra("maxCount", maxCount)
                intent.putExtra("winWidth", winWidth)
                intent.putExtra("winHeight", winHeight)
                startActivityForResult(intent, 0)
            }
        }
        val touchListener = RecyclerItemClickListener(applicationContext, listener)

        binding.recyclerView.addOnItemTouchListener(touchListener)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Leaves the current adapter in place when the loader is reset.
     */
    public override fun onLoaderReset(loader: Loader<List<MediaStoreData>>) {}
}
