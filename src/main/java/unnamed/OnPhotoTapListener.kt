package unnamed

fun interface OnPhotoTapListener {
    fun onPhotoTap()
}
