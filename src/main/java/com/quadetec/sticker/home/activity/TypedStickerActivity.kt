/*
 * Shows a three-column grid of stickers loaded page by page from StickerViewModel. Scrolling to
 * the end asks for the next page while hasNext allows it, and the observer appends each successful
 * page and updates hasNext. Taps on items add or remove stickers through StickerManager and toggle
 * favorites through FavoriteManager. selectedNet is shared by the adapter callbacks, the favorite
 * listener and onActivityResult. The favorite listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.quadetec.sticker.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.R
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.business.sticker.bean.NetState
import com.quadetec.sticker.business.sticker.bean.StickerNet
import unnamed.ContentItemEvent
import unnamed.ContentType
import unnamed.DebugLog
import unnamed.EndlessScrollListener
import unnamed.FavoriteManager
import unnamed.FavoriteManager.FavoriteListener
import unnamed.ResponseWrapper
import unnamed.ScreenUtils
import unnamed.SelectPackDialog
import unnamed.StickerAdapter
import unnamed.StickerManager
import unnamed.StickerPackType
import unnamed.StickerScreen
import unnamed.StickerViewModel
import unnamed.runIfInstalled
import unnamed.showSnackbarInActivity

class TypedStickerActivity : AppCompatActivity() {
    private val adapter = StickerAdapter()
    private lateinit var viewModel: StickerViewModel

    /**
     * Holds the sticker last touched by a favorite toggle or by a non-sticker add.
     * favoriteCallback and onActivityResult act on this value.
     */
    private var selectedNet: StickerNet? = null
    /**
     * Starts as true so that the first scroll to the end loads a page. After that it is set from
     * each successful page.
     */
    private var hasNext = true
    /**
     * Only one instance exists. prepareEventTracker overwrites its contentId before each favorite
     * call.
     */
    private val eventTracker = ContentItemEvent(
        javaClass.name,
        null,
        ContentType.STICKER,
        ""
    )
    private lateinit var selectPackDialog: SelectPackDialog
    private lateinit var favoriteCallback: FavoriteListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_typed_sticker)
        viewModel = ViewModelProviders.of(this).get(StickerViewModel::class.java)
        selectPackDialog = SelectPackDialog(this, StickerScreen.StickersFeed)
        findViewById<TextView>(R.id.text_title).text = "Latest"

        // Subtracts four gaps from the screen width and divides by the three columns. If
        // screenWidth is 1080 and dpToPx returns 12, the result is (1080 - 48) / 3 = 344.
        val width = (ScreenUtils.screenWidth - ScreenUtils.dpToPx(this, 4) * 4f) / 3
        val itemSize = width.toInt()
        adapter.setItemSize(itemSize, itemSize)
        findViewById<RecyclerView>(R.id.recycler_typed).adapter = adapter
        // The span count of 3 matches the divisor used to compute the item size.
        findViewById<RecyclerView>(R.id.recycler_typed).layoutManager = GridLayoutManager(this, 3)

        // The current favor flag picks between removing and adding the favorite. The sticker is
        // stored in selectedNet so that favoriteCallback can update its flag when FavoriteManager
        // reports back.
        adapter.onFavoriteChanged = { info ->
            DebugLog.error(this, "收藏点击")
            selectedNet = info
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_typed)
            if (info.favor) {
                FavoriteManager.removeFavorite(recyclerView, info.id, 3, prepareEventTracker(info))
            } else {
                FavoriteManager.addFavorite(recyclerView, info.id, 3, prepareEventTracker(info))
            }
        }

        // On success, a Sticker-type add shows a message, clears the selection and posts the
        // sticker. Any other type only stores the sticker, which onActivityResult later posts.
        adapter.onNotInstalledClick = { net ->
            runIfInstalled {
                StickerManager.addStickerNets(this, selectPackDialog, listOf(net), { pType, action ->
                    if (pType == StickerPackType.Sticker) {
                        val content = getString(R.string.text_add_success)
                        showSnackbarInActivity(content)
                        adapter.clearSelection()
                        StickerViewModel.postSticker(net)
                    } else {
                        // Remembered for the result handled in onActivityResult
                        selectedNet = net
                    }
                }, { pType, action ->
                    if (pType == StickerPackType.Sticker) {
                        val content = getString(R.string.text_add_fail)
                        showSnackbarInActivity(content)
                        adapter.clearSelection()
                    }
                })
            }
        }

        adapter.onInstalledClick = { net ->
            runIfInstalled { StickerManager.removeSticker(net, {
                    val content = resources.getString(R.string.remove_success)
                    showSnackbarInActivity(content)
                    adapter.clearSelection()
                    StickerViewModel.postSticker(net)
                }, {
                    val content = resources.getString(R.string.remove_fail)
                    showSnackbarInActivity(content)
                    adapter.clearSelection()
                })
            }
        }

        findViewById<RecyclerView>(R.id.recycler_typed).addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                if (hasNext) {
                    // Shows the load-more indicator; the observer hides it on every response,
                    // successful or not.
                    findViewById<View>(R.id.loadmore).visibility = View.VISIBLE
                    loadTypedStickers()
                } else {
                    // Shows this message each time the end of the list is reached after the last
                    // page.
                    val content = resources.getString(R.string.no_data)
                    showSnackbarInActivity(content)
                }
            }

            override fun onRefresh() {
            }
        })

        findViewById<View>(R.id.image_title_left).setOnClickListener { onBackPressed() }
        // Ignores id, position and type, and only flips the favor flag of whichever sticker is in
        // selectedNet.
        favoriteCallback = object : FavoriteListener {
            override fun onFavoriteAdded(id: Int, position: Int, type: Int) {
                selectedNet?.favor = true
            }

            override fun onFavoriteRemoved(id: Int, position: Int, type: Int) {
                selectedNet?.favor = false
            }

        }
        FavoriteManager.addListener(favoriteCallback)

        // Requests the first page when the activity is created; the observer below handles that
        // page and every later one.
        loadTypedStickers()
        viewModel.stickerListResult.observe(this, Observer {
            val response = it as ResponseWrapper<*>
            findViewById<View>(R.id.loadmore).visibility = View.GONE
            // A failed response leaves hasNext and the list unchanged, so the next scroll to the
            // end retries.
            if (response.state != NetState.SUCCESS) {
                return@Observer
            }
            val result = response.data as StickerListResult
            hasNext = result.hasNextPage
            adapter.addStickers(result.list)
        })
    }

    private fun loadTypedStickers() {
        viewModel.loadNextPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success, clears the selection, reloads the dialog's packs and posts selectedNet if
        // one is stored. On failure, only a log entry is written.
        StickerManager.onActivityResult(requestCode, resultCode, data, {
            adapter.clearSelection()
            selectPackDialog.loadPacks()
            selectedNet?.let {
                StickerViewModel.postSticker(it)
            }

            val content = getString(R.string.text_add_success)
            showSnackbarInActivity(content)
        }, {
            DebugLog.error(this, "保存表情包错误: $it")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered in onCreate so that FavoriteManager stops calling back
        // into this destroyed activity.
        FavoriteManager.removeListener(favoriteCallback)
    }

    /**
     * Returns the shared tracker with its contentId set to the sticker id, for example "42" for id
     * 42.
     */
    private fun prepareEventTracker(info: StickerNet): ContentItemEvent {
        eventTracker.contentId = info.id.toString()
        return eventTracker
    }
}
