/*
 * Describes one media item and lets it travel between Android components as a Parcel.
 * writeToParcel and CREATOR.createFromParcel must list the same seven fields in the same order, or
 * the values shift into the wrong fields.
 */
package com.quadetec.sticker.common.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.quadetec.sticker.business.status.bean.StatusType

data class MediaModel(
    val statusType: StatusType,
    val sourceUrl: String? = null,
    val coverUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val local: Boolean,
    private val sourceUri: Uri? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name, so renaming a StatusType constant breaks parcels written
        // before the rename.
        parcel.writeString(statusType.name)
        parcel.writeString(sourceUrl)
        parcel.writeString(coverUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // The Boolean is stored as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if (local) 1 else 0)
        parcel.writeParcelable(sourceUri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(parcel: Parcel): MediaModel {
            // Reads fields in write order, and valueOf throws on an unknown enum name.
            return MediaModel(
                StatusType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readParcelable(MediaModel::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<MediaModel?> {
            return arrayOfNulls(size)
        }
    }


}
