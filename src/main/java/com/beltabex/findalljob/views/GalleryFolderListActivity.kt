/*
 * Lists media folders from MediaStoreLoader in a vertical RecyclerView and hands the chosen folder
 * to GalleryImageSelectActivity. onCreate keeps the type, maxCount, winWidth and winHeight extras
 * and starts the loader. onLoadFinished builds the adapter, a Glide scroll preloader and a click
 * listener. Each click forwards those extras together with the folder's display name and bucket
 * id. When the image screen returns RESULT_OK, its type and list extras are copied into this
 * activity's own result, which then finishes, so the caller gets the selection directly.
 */
package com.beltabex.findalljob.views

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltabex.findalljob.gallery.GlideApp
import com.beltabex.findalljob.R
import com.beltabex.findalljob.dto.MediaStoreData
import unnamed.ActivityGalleryFolderListBinding
import unnamed.GalleryFolderAdapter
import unnamed.MediaStoreLoader
import unnamed.RecyclerItemClickListener
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import unnamed.RecycleUtils

/**
 * LoaderCallbacks lets LoaderManager create the MediaStoreLoader and deliver its list to
 * onLoadFinished.
 */
class GalleryFolderListActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<List<MediaStoreData>> {

    /** Data Binding */
    lateinit var binding: ActivityGalleryFolderListBinding

    /**
     * All four are kept as raw strings and only passed on to the image screen.
     */
    private var type: String? = null
    private var maxCount: String? = null
    private var winWidth: String? = null
    private var winHeight: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_folder_list)

        // data
        intent.apply {
            // The qualifier is needed because inside intent.apply a bare type would refer to
            // Intent.type.
            this@GalleryFolderListActivity.type = getStringExtra("type")
            maxCount = getStringExtra("maxCount")
            winWidth = getStringExtra("winWidth")
            winHeight = getStringExtra("winHeight")
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager

        binding.backButton.setOnClickListener { onBackPressed() }

        // initLoader reuses a running loader with this id if one exists; otherwise it calls
        // onCreateLoader.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_media_store_data, null, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == SELECT_IMAGES) {
            val intent = Intent()
            intent.putExtra("type", data!!.getStringExtra("type"))
            // The selected list is passed on as the same Parcelable ArrayList.
            intent.putExtra("list", data.getParcelableArrayListExtra<Parcelable>("list"))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and walks the whole view tree from the decor view.
        RecycleUtils.recursiveRecycle(window.decorView)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<MediaStoreData>> {
        return MediaStoreLoader(this)
    }

    override fun onLoadFinished(loader: Loader<List<MediaStoreData>>, data: List<MediaStoreData>) {
        val glide = GlideApp.with(this)
        val adapter = GalleryFolderAdapter(this, data, glide)

        /// scroll preloader.
        val scrollPreloader = RecyclerViewPreloader(glide, adapter, adapter, 3)
        binding.recyclerView.addOnScrollListener(scrollPreloader)

        /// item click listener.
        val onItemClickListener = object : RecyclerItemClickListener.OnItemClickListener
        {
            // position indexes the adapter's folder list, which supplies the name and bucket id.
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(applicationContext, GalleryImageSelectActivity::class.java)
                intent.apply {
                    putExtra("title", adapter.getDisplayName(position))
                    putExtra("bucketId", adapter.getBucketId(position))
                    putExtra("type", this@GalleryFolderListActivity.type)
                    putExtra("maxCount", maxCount)
                    putExtra("winWidth", winWidth)
                    putExtra("winHeight", winHeight)
                }
                // The result comes back to onActivityResult under SELECT_IMAGES.
                startActivityForResult(intent, SELECT_IMAGES)
            }
        }
        binding.recyclerView.addOnItemTouchListener(RecyclerItemClickListener(applicationContext, onItemClickListener))

        /// listeners are added, so set the adapter.
        binding.recyclerView.adapter = adapter
    }

    override fun onLoaderReset(loader: Loader<List<MediaStoreData>>) {
    }

    companion object {
        /**
         * Request code that onActivityResult matches for the image selection screen.
         */
        const val SELECT_IMAGES: Int = 0
    }
}
