/*
 * Shows a pack's stickers in a four-column grid and lets the user drag them into a new order.
 * onCreate wires the title buttons, the drag callback and the confirm dialog. If the intent
 * carries a pack, it then gets a view model, starts a background load and observes the model's
 * load state, sticker list and reorder-done signal. Dragging rearranges the adapter's items list
 * in place and sets manageMode, which back handling checks before leaving. The done button passes
 * that same list to a background save task, and the screen closes only when reorderDone later
 * emits.
 */
package com.quadetec.sticker.business.sticker.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.R
import com.quadetec.sticker.business.sticker.bean.StickerWrapper
import com.quadetec.sticker.commonui.view.EmptyView
import com.quadetec.sticker.commonui.view.ErrorView
import com.quadetec.sticker.commonui.view.LoadingView
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import unnamed.DebugLog
import unnamed.DeleteConfirmDialog
import unnamed.GridSpacingDecoration
import unnamed.LoadState
import unnamed.PackLoadTask
import unnamed.PositionSaveTask
import unnamed.ScreenUtils
import unnamed.Sticker
import unnamed.StickerEventBus
import unnamed.StickerManager
import unnamed.StickerManagerAdapter
import unnamed.StickerPackViewModel
import unnamed.VibratorHelper
import unnamed.ViewUtils

class StickerReorderActivity : AppCompatActivity() {
    /**
     * Stays null when the intent has no "STICKER_PACK" extra; the title text then ends up null
     * too.
     */
    private var sticker: StickerWrapper? = null
    /**
     * Initialized only when a pack was passed, so the done handler must check isInitialized before
     * touching it.
     */
    private lateinit var viewModel: StickerPackViewModel
    private lateinit var hintSavingDialog: DeleteConfirmDialog
    /**
     * Its items list is the one list that drag moves mutate, the stickerPacks observer refills and
     * the save task receives.
     */
    private val stickerAdapter = StickerManagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_manager_reorder)

        // Set up the title left button.
        findViewById<AppCompatImageView>(R.id.image_title_left).setOnClickListener {
            onBackPressed()
        }

        // Set up the title right button.
        val titleRightButton = findViewById<AppCompatImageView>(R.id.image_title_right)
        titleRightButton.visibility = View.VISIBLE
        ViewUtils.setImageRes(titleRightButton, R.drawable.icon_sticker_done)

        // Set up the drag & drop recycler view.
        val gridLayoutManager = GridLayoutManager(this, 4)
        val reorderRecyclerView = findViewById<RecyclerView>(R.id.sticker_reorder_recycler_view)

        reorderRecyclerView.layoutManager = gridLayoutManager
        reorderRecyclerView.addItemDecoration(GridSpacingDecoration(ScreenUtils.dpToPx(this, 8), ScreenUtils.dpToPx(this, 8)))
        reorderRecyclerView.adapter = stickerAdapter

        val itemTouchCallback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // All four drag directions are allowed because items move across rows and columns;
                // swipe flags are 0, so onSwiped is never triggered.
                return makeMovementFlags(ItemTouchHelper.UP.or(ItemTouchHelper.DOWN).or(ItemTouchHelper.LEFT).or(ItemTouchHelper.RIGHT), 0)
            }

            override fun onMove(recyclerView: RecyclerView,
                                viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Any move marks the order as changed, so back press asks before discarding it.
                stickerAdapter.manageMode = true

                // Adjacent swaps carry the dragged item one slot at a time, e.g. from 1 to 4 swaps
                // (1,2), (2,3), (3,4), leaving the item at 4 and shifting items 2..4 back to 1..3.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(stickerAdapter.items, i, i + 1)
                    }
                } else if (fromPosition >= toPosition + 1) {
                    var i = fromPosition
                    while (i != toPosition) {
                        Collections.swap(stickerAdapter.items, i, i - 1)
                        i--
                    }
                }

                // A single move notification matches the one-item shift just made to the list, so
                // only the moved view is animated.
                stickerAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // Vibrates when a drag starts, not when the item is released.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    VibratorHelper.vibrate()
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Swiping is disabled by the movement flags.
            }
        }

        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(reorderRecyclerView)

        // Save dialog.
        hintSavingDialog = DeleteConfirmDialog(this)
        val content = getString(R.string.hint_reorder_saving)
        val confirm = getString(R.string.delete_dialog_quit)
        val cancel = getString(R.string.cancel)
        hintSavingDialog.setContent(content, confirm, cancel, "")

        findViewById<AppCompatImageView>(R.id.image_title_right).setOnClickListener {
            // Without a pack there is no view model and nothing to save.
            if (!::viewModel.isInitialized) return@setOnClickListener
            // Save sticker position.
            val runnable = PositionSaveTask(viewModel, stickerAdapter.items)
            // Runs the save on a new thread and does not close the screen here; closing waits for
            // the reorderDone observer.
            Schedulers.newThread().scheduleDirect(runnable)
        }

        // Closes the screen without starting a save, so the dragged order is not stored.
        hintSavingDialog.onPositiveClick = {
            finish()
        }

        hintSavingDialog.onNegativeClick = {
            hintSavingDialog.dismiss()
        }

        // A missing extra yields null, which sends the screen straight to the error state below.
        sticker = intent?.getSerializableExtra("STICKER_PACK") as StickerWrapper?
        val stickerWrapper = sticker
        if (stickerWrapper != null) {
            // Set up data.
            viewModel = ViewModelProviders.of(this).get(StickerPackViewModel::class.java)

            val identifier = stickerWrapper.packInfo?.identifier
            // Set before the observer is registered; LiveData hands the latest value to the
            // observer once it becomes active, so the loading view shows first.
            viewModel.state.value = LoadState.LOADING

            if (identifier != null) {
                val runnable = PackLoadTask(viewModel, identifier)
                Schedulers.newThread().scheduleDirect(runnable)
            } else {
                // Without an identifier no load task is started, so the state stays ERROR.
                viewModel.state.value = LoadState.ERROR
            }

            viewModel.state.observe(this, Observer<LoadState> { state ->
                when (state) {
                    LoadState.LOADING -> showLoadingState()
                    LoadState.EMPTY -> showEmptyState()
                    LoadState.CONTENT -> showContentState()
                    else -> {
                        showErrorState()
                    }
                }
            })

            viewModel.stickerPacks.observe(this, Observer<List<Sticker>> { packs ->
                DebugLog.error(this, "reorder 收到的数据 ${packs.size}")

                // Clears and refills the existing list rather than replacing it, because the drag
                // callback and save task work on this same object.
                stickerAdapter.items.apply {
                    clear()
                    addAll(packs)
                }
                stickerAdapter.notifyDataSetChanged()
            })

            // Any emission counts as completion: other screens are told to refresh and this one
            // closes.
            viewModel.reorderDone.observe(this, Observer<Any> {
                StickerEventBus.postRefreshManagerData()
                this@StickerReorderActivity.finish()
            })

            // Set up the title.
            val cover = findViewById<SimpleDraweeView>(R.id.image_title_cover)
            // The cover view is only made visible when a pack exists.
            cover.setImageURI(StickerManager.getPackIconUrl(stickerWrapper.packInfo))
            cover.visibility = View.VISIBLE

        } else {
            showErrorState()
        }

        val titleText = findViewById<TextView>(R.id.text_title)
        // Null-safe chain, so the title is blank when no pack or pack info was passed.
        titleText.text = sticker?.packInfo?.name
    }

    override fun onBackPressed() {
        // True once any drag has moved an item; otherwise leaving needs no confirmation.
        if (stickerAdapter.manageMode) {
            hintSavingDialog.show(1)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a still-open dialog so it is not left attached to the destroyed activity's
        // window.
        if (hintSavingDialog.isShowing) {
            hintSavingDialog.dismiss()
        }
    }

    /**
     * These four helpers toggle only the three overlay views; INVISIBLE keeps their layout space,
     * and the content state hides all three so the grid shows through.
     */
    private fun showErrorState() {
        findViewById<LoadingView>(R.id.common_loading_view).visibility = View.INVISIBLE
        findViewById<EmptyView>(R.id.common_empty_view).visibility = View.INVISIBLE
        findViewById<ErrorView>(R.id.common_error_view).visibility = View.VISIBLE
    }

    private fun showContentState() {
        findViewById<LoadingView>(R.id.common_loading_view).visibility = View.INVISIBLE
        findViewById<EmptyView>(R.id.common_empty_view).visibility = View.INVISIBLE
        findViewById<ErrorView>(R.id.common_error_view).visibility = View.INVISIBLE
    }

    private fun showEmptyState() {
        findViewById<LoadingView>(R.id.common_loading_view).visibility = View.INVISIBLE
        findViewById<EmptyView>(R.id.common_empty_view).visibility = View.VISIBLE
        findViewById<ErrorView>(R.id.common_error_view).visibility = View.INVISIBLE
    }

    private fun showLoadingState() {
        findViewById<LoadingView>(R.id.common_loading_view).visibility = View.VISIBLE
        findViewById<EmptyView>(R.id.common_empty_view).visibility = View.INVISIBLE
        findViewById<ErrorView>(R.id.common_error_view).visibility = View.INVISIBLE
    }
}
