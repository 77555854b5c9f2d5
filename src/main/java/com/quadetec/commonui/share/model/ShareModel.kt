/*
 * Carries the text, link, type and media references of one share request and flattens them into an
 * Android Parcel so it can travel as an Intent extra. A Parcel has no field names, so
 * writeToParcel and ParcelCreator.createFromParcel must walk the fields in exactly the same order.
 * The uri list is framed by a presence marker and a count. equals and hashCode use all fourteen
 * constructor fields, so equal models always produce equal hashes.
 */
package com.quadetec.commonui.share.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * is defines some share entity for transferring information
 */
class ShareModel(
    var title: String? = "",
    private var description: String? = "",
    var content: String? = "",
    var shareLink: String? = "",
    private var type: Int,
    var imageUri: Uri? = null,
    var imagePath: String? = null,
    var imageUrl: String? = null,
    var videoUri: Uri? = null,
    var videoPath: String? = null,
    var videoUrl: String? = null,
    var fileUri: Uri? = null,
    var filePath: String? = null,
    var uris: ArrayList<Uri>? = null
) : Parcelable {


    /**
     * Zero means the written data holds no file descriptors that need special handling.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * The write order here is the wire format. Each write has a matching read in createFromParcel,
     * so adding, removing or reordering a field must be done in both places, or every later field
     * is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(content)
        parcel.writeString(shareLink)
        parcel.writeInt(type)
        parcel.writeParcelable(imageUri, flags)
        parcel.writeString(imagePath)
        parcel.writeString(imageUrl)
        parcel.writeParcelable(videoUri, flags)
        parcel.writeString(videoPath)
        parcel.writeString(videoUrl)
        parcel.writeParcelable(fileUri, flags)
        parcel.writeString(filePath)
        // A marker of 0 stands for a null list, and 1 for a present list followed by its size and
        // its elements. For example, two uris write 1, 2, uri, uri, while an empty list writes 1,
        // 0, so it comes back empty rather than null.
        if (null == uris) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val temp = uris?.size!!
            parcel.writeInt(temp)
            for (uri in uris!!) {
                parcel.writeParcelable(uri, flags)
            }
        }
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ShareModel -> false

        !(title == other.title) -> false
        !(description == other.description) -> false
        !(content == other.content) -> false
        !(shareLink == other.shareLink) -> false
        !(type == other.type) -> false
        !(imageUri == other.imageUri) -> false
        !(imagePath == other.imagePath) -> false
        !(imageUrl == other.imageUrl) -> false
        !(videoUri == other.videoUri) -> false
        !(videoPath == other.videoPath) -> false
        !(videoUrl == other.videoUrl) -> false
        !(fileUri == other.fileUri) -> false
        !(filePath == other.filePath) -> false
        !(uris == other.uris) -> false
        else -> true
    }

    /**
     * Each field's hash is added and the running sum is then multiplied by 31, with null counting
     * as 0 and type added as its raw int. It covers the same fields as equals, which keeps equal
     * models at equal hashes.
     */
    override fun hashCode(): Int {
        var result = 0
        result = (result + (title?.hashCode() ?: 0)) * 31
        result = (result + (description?.hashCode() ?: 0)) * 31
        result = (result + (content?.hashCode() ?: 0)) * 31
        result = (result + (shareLink?.hashCode() ?: 0)) * 31
        result = (result + type) * 31
        result = (result + (imageUri?.hashCode() ?: 0)) * 31
        result = (result + (imagePath?.hashCode() ?: 0)) * 31
        result = (result + (imageUrl?.hashCode() ?: 0)) * 31
        result = (result + (videoUri?.hashCode() ?: 0)) * 31
        result = (result + (videoPath?.hashCode() ?: 0)) * 31
        result = (result + (videoUrl?.hashCode() ?: 0)) * 31
        result = (result + (fileUri?.hashCode() ?: 0)) * 31
        result = (result + (filePath?.hashCode() ?: 0)) * 31
        return result + (uris?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "ShareModel(title=" + title + ", description=" + description + ", content=" + content + ", shareLink=" + shareLink + ", type=" + type + ", imageUri=" + imageUri + ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + ", videoUri=" + videoUri + ", videoPath=" + videoPath + ", videoUrl=" + videoUrl + ", fileUri=" + fileUri + ", filePath=" + filePath + ", uris=" + uris + ")"
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ShareModel> {

        override fun newArray(size: Int): Array<ShareModel?> = arrayOfNulls(size)

        /**
         * Reads in the same order writeToParcel wrote. uris keeps its null default unless the
         * presence marker read afterwards is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): ShareModel? = ShareModel(
            title = parcel.readString(),
            description = parcel.readString(),
            content = parcel.readString(),
            shareLink = parcel.readString(),
            type = parcel.readInt(),
            imageUri = parcel.readParcelable(ShareModel::class.java.classLoader),
            imagePath = parcel.readString(),
            imageUrl = parcel.readString(),
            videoUri = parcel.readParcelable(ShareModel::class.java.classLoader),
            videoPath = parcel.readString(),
            videoUrl = parcel.readString(),
            fileUri = parcel.readParcelable(ShareModel::class.java.classLoader),
            filePath = parcel.readString()
        ).apply {
            if (0 != parcel.readInt()) {
                val len = parcel.readInt()
                // len is the count written just before the elements, so exactly that many Uris are
                // read, and the list is presized to that count.
                uris = ArrayList<Uri>(len).apply {
                    for (i in 0 until len) {
                        add(parcel.readParcelable(ShareModel::class.java.classLoader))
                    }
                }
            }
        }
    }
}
