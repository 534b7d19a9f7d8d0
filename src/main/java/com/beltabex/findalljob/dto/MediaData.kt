/*
 * Carries one media-store item, with its paths, gallery ids, uri, bitmap and selection flag, and
 * can be passed between components as a Parcelable. The Parcel constructor reads fields back in
 * the same order that writeToParcel writes them. The bitmap, isChecked and arrThird are never
 * written, so a copy rebuilt from a Parcel has a null bitmap, is unchecked and has an empty child
 * list.
 */
package com.beltabex.findalljob.dto

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 안드로이드 메모리, 미디어 스토어를 사용시 쓰는 DATA Object
 */
class MediaData : Parcelable {

    var thumbId: Int = 0
    var code: String? = null
    var name: String? = null
    var galleryId: String? = null
    var galleryName: String? = null
    var imagePath: String? = null
    var imagePathThumbnail: String? = null
    var uri: Uri? = null
    var bitmap: Bitmap? = null

    var isChecked = false

    /**
     * Child items are only appended through addArrThird, and the list reference itself never
     * changes.
     */
    val arrThird = ArrayList<MediaData>()

    fun addArrThird(ob: MediaData) {
        arrThird.add(ob)
    }

    constructor()

    /**
     * Order must match writeToParcel exactly, one int and then seven strings, because changing one
     * side alone shifts every later field.
     */
    constructor(`in`: Parcel) {
        this.thumbId = `in`.readInt()
        this.code = `in`.readString()
        this.name = `in`.readString()
        this.galleryId = `in`.readString()
        this.galleryName = `in`.readString()
        this.imagePath = `in`.readString()
        this.imagePathThumbnail = `in`.readString()
        // A null uri is written as a null string and comes back as null.
        this.uri = `in`.readString()?.let { Uri.parse(it) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.thumbId)
        dest.writeString(this.code)
        dest.writeString(this.name)
        dest.writeString(this.galleryId)
        dest.writeString(this.galleryName)
        dest.writeString(this.imagePath)
        dest.writeString(this.imagePathThumbnail)
        dest.writeString(uri?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MediaData> = object : Parcelable.Creator<MediaData> {
            override fun createFromParcel(source: Parcel): MediaData {
                return MediaData(source)
            }

            override fun newArray(size: Int): Array<MediaData?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}
