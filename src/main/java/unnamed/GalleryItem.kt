package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class GalleryItem() : Parcelable {
    var thumbId: Int = 0
    var code: String? = null
    var name: String? = null
    var galleryId: String? = null
    var galleryName: String? = null
    var imagePath: String? = null
    var imagePathThumbnail: String? = null
    var checked: Boolean = false
    var uri: Uri? = null
    var bitmap: Bitmap? = null
    val arrThird: ArrayList<GalleryItem> = ArrayList()

    fun addArrThird(item: GalleryItem) {
        arrThird.add(item)
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; checked, bitmap and
     * arrThird are not parcelled and come back as defaults.
     */
    constructor(source: Parcel) : this() {
        thumbId = source.readInt()
        code = source.readString()
        name = source.readString()
        galleryId = source.readString()
        galleryName = source.readString()
        imagePath = source.readString()
        imagePathThumbnail = source.readString()
        // A null uri is written as a null string, so after a round trip uri is null again.
        uri = source.readString()?.let { Uri.parse(it) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(thumbId)
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(galleryId)
        dest.writeString(galleryName)
        dest.writeString(imagePath)
        dest.writeString(imagePathThumbnail)
        dest.writeString(uri?.toString())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryItem> = object : Parcelable.Creator<GalleryItem> {
            override fun createFromParcel(source: Parcel): GalleryItem = GalleryItem(source)
            override fun newArray(size: Int): Array<GalleryItem?> = arrayOfNulls(size)
        }
    }
}
