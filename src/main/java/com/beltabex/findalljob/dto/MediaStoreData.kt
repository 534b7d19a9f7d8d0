/*
 * Holds one media item's row id, content uri, bucket, name, MIME type, dates, orientation, file
 * path and a type string, and lets Android pass it between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order, and
 * CREATOR is what Android uses to rebuild an instance. Items attached with addArrThird are not
 * written to the parcel.
 */
package com.beltabex.findalljob.dto

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MediaStoreData : Parcelable {
    val rowId: Long
    val bucketId: String
    val displayName: String
    val dateModified: Long
    val mimeType: String?
    val uri: Uri
    val orientation: Int
    val imagePath: String

    /**
     * Kept nullable, as is mimeType, because the Parcel constructor can read back a null string;
     * the public constructor only accepts non-null values.
     */
    private val type: String?

    internal val dateTaken: Long

    /**
     * Not parcelled, so a copy rebuilt through CREATOR always starts with an empty list.
     */
    val arrThird: ArrayList<MediaStoreData> = ArrayList()

    fun addArrThird(ob: MediaStoreData) {
        arrThird.add(ob)
    }

    constructor(rowId: Long, uri: Uri, bucketId: String, displayName: String, mimeType: String,
                dateTaken: Long, dateModified: Long, orientation: Int, imagePath: String, type: String) {
        this.rowId = rowId
        this.uri = uri
        this.bucketId = bucketId
        this.displayName = displayName
        this.mimeType = mimeType
        this.dateTaken = dateTaken
        this.dateModified = dateModified
        this.orientation = orientation
        this.type = type
        this.imagePath = imagePath
    }

    private constructor(`in`: Parcel) {
        rowId = `in`.readLong()
        // Reads back the string writeToParcel wrote from uri.toString(); every read here must
        // match the write order field for field.
        uri = Uri.parse(`in`.readString())
        // toString() on a null read gives the text "null" instead of null, which keeps bucketId,
        // displayName and imagePath non-null.
        bucketId = `in`.readString().toString()
        displayName = `in`.readString().toString()
        mimeType = `in`.readString()
        dateTaken = `in`.readLong()
        dateModified = `in`.readLong()
        orientation = `in`.readInt()
        type = `in`.readString()
        imagePath = `in`.readString().toString()
    }

    override fun toString(): String {
        return "MediaStoreData{" +
                "rowId=" + rowId +
                ", uri=" + uri +
                ", bucketId=" + bucketId +
                ", displayName=" + displayName +
                ", mimeType='" + mimeType + '\''.toString() +
                ", dateModified=" + dateModified +
                ", orientation=" + orientation +
                ", type=" + type +
                ", dateTaken=" + dateTaken +
                ", imagePath=" + imagePath +
                '}'.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rowId)
        dest.writeString(uri.toString())
        dest.writeString(bucketId)
        dest.writeString(displayName)
        dest.writeString(mimeType)
        dest.writeLong(dateTaken)
        dest.writeLong(dateModified)
        dest.writeInt(orientation)
        dest.writeString(type)
        dest.writeString(imagePath)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MediaStoreData> = object : Parcelable.Creator<MediaStoreData> {
            override fun createFromParcel(`in`: Parcel): MediaStoreData {
                return MediaStoreData(`in`)
            }

            override fun newArray(size: Int): Array<MediaStoreData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
