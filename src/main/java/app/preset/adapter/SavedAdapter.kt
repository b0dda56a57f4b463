/*
 * Shows saved UserDataModel items in row_tutorial rows, each with a preset image, a name, and a
 * lock label and icon. onBindViewHolder decides the lock state from the item's lock flag, a
 * LockTable row matching content_id, the premium flag on MyApplication, a per-subcategory boolean
 * in PreferenceStore and the subcategory's paid flag, checked in that order. When the RecyclerView
 * uses a LinearLayoutManager, the constructor registers SavedScrollListener, which shares
 * scrollPosition and scrollPending with the adapter. Setting scrollPending together with a valid
 * scrollPosition makes that row's image reload at high priority on the next scroll state change.
 */
package app.preset.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.AppConstants
import app.preset.util.PreferenceStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.db.LockTable
import com.vallavo.pojo.UserDataModel
import com.reactiveandroid.query.Select
import kotlinx.android.synthetic.main.row_tutorial.view.*

class SavedAdapter(
    activity: Context,
    savedList: ArrayList<UserDataModel>,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var context: Context? = null
    // Holds the caller's list reference. The adapter and SavedScrollListener index the same list.
    private var savedList: ArrayList<UserDataModel>? = null
    // Replaced with a fresh PreferenceStore on every bind.
    var unlockManager: PreferenceStore? = null
    @JvmField
    var listener: ItemMoveListener? = null
    // -1 means no pending row. When scrollPending is true this must be a valid index into the list
    // and a laid-out adapter position.
    @JvmField
    var scrollPosition = -1
    // Consumed and cleared by the first scroll state change that sees it set.
    @JvmField
    var scrollPending = false

    // Callback for moving an item from one adapter position to another, reachable through the
    // listener field.
    interface ItemMoveListener {
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }

    init {
        context = activity
        this.savedList = savedList
        this.unlockManager = PreferenceStore(activity)

        // Only a LinearLayoutManager gets the scroll listener, because SavedScrollListener looks
        // rows up with findViewByPosition. With any other layout manager, pending reloads never
        // run.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            recyclerView.addOnScrollListener(SavedScrollListener(savedList, this, layoutManager, activity))
        }
    }

    override fun getItemCount(): Int {
        return savedList!!.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < savedList!!.size) {
            unlockManager = PreferenceStore(context!!)
            try {
                val model = savedList!![position]
                if (holder is SavedViewHolder) {
                    // Holders are recycled, so these four views are hidden on every bind. Of them,
                    // only ivIDUnlocked is shown again, and only in the locked branches below.
                    holder.itemView.ivHigh.visibility = View.GONE
                    holder.itemView.clParentRatio.visibility = View.GONE
                    holder.itemView.ivId.visibility = View.GONE
                    holder.itemView.ivIDUnlocked.visibility = View.GONE

                    holder.itemView.tvCategory.text = model.content_name
                    Glide.with(context!!).load(model.preset_uri)
                        .placeholder(R.color.colorPlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .fitCenter()
                        .into(holder.itemView.ivList)

                    // The preference key is the prefix followed by subcategory_id; for example,
                    // subcategory_id 7 appends "7" to the prefix.
                    val subcatKey = AppConstants.subcategoryPrefix + model.subcategory_id

                    // Items with lock 1 are decided only by LockTable and premium, never by the
                    // subcategory preference or paid flag. For other items, premium comes first,
                    // then a stored true subcategory key, then subcategory_paid 0. For example,
                    // lock 0, not premium, key false and paid 1 gives the watch label with
                    // ic_unlock.
                    when {
                        model.lock == 1 -> {
                            var lockTable: LockTable? = null
                            // Selects the LockTable row whose presetId equals this item's
                            // content_id.
                            val whereCon = "presetId='${model.content_id}'"

                            // A failing query is printed and treated like a missing row, so the
                            // item falls through to the premium check.
                            try {
                                lockTable = Select.from(LockTable::class.java)
                                    .where(whereCon).fetchSingle()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (lockTable != null) {
                                //unlocked
                                holder.itemView.tvUnlock.text = context!!.getString(R.string.unlocked)
                                holder.itemView.ivIDUnlocked.visibility = View.GONE
                            } else if (MyApplication.getInstance().isPremiumPurchased) {
                                //unlocked
                                holder.itemView.tvUnlock.text = context!!.getString(R.string.unlocked)
                                holder.itemView.ivIDUnlocked.visibility = View.GONE
                            } else {
                                //show lock
                                holder.itemView.tvUnlock.text = context!!.getString(R.string.watch)
                                holder.itemView.ivIDUnlocked.setImageResource(R.drawable.ic_lock)
                                holder.itemView.ivIDUnlocked.visibility = View.VISIBLE
                            }
                        }
                        MyApplication.getInstance().isPremiumPurchased -> {
                            //unlocked
                            holder.itemView.tvUnlock.text = context!!.getString(R.string.unlocked)
                            holder.itemView.ivIDUnlocked.visibility = View.GONE
                        }
                        unlockManager!!.getBoolean(subcatKey) -> {
                            //unlocked
                            holder.itemView.tvUnlock.text = context!!.getString(R.string.unlocked)
                            holder.itemView.ivIDUnlocked.visibility = View.GONE
                        }
                        model.subcategory_paid == 0 -> {
                            //free
                            holder.itemView.tvUnlock.text = context!!.getString(R.string.unlocked)
                            holder.itemView.ivIDUnlocked.visibility = View.GONE
                        }
                        else -> {
                            //show lock
                            holder.itemView.tvUnlock.text = context!!.getString(R.string.watch)
                            holder.itemView.ivIDUnlocked.setImageResource(R.drawable.ic_unlock)
                            holder.itemView.ivIDUnlocked.visibility = View.VISIBLE
                        }
                    }



                    // Click on clId, long press on the row and touch on the row each get their own
                    // listener built from this adapter and the model; the click listener also
                    // receives the position as it was at bind time.
                    holder.itemView.clId.setOnClickListener(
                        SavedItemClickListener(this, position, model))
                    holder.itemView.setOnLongClickListener (
                        ImageLongClickListener(this, model, holder)
                    )
                    holder.itemView.setOnTouchListener (
                        ImageTouchListener(this, model, holder)
                    )
                }
            } catch (e: Exception) {
                // Any failure while binding is printed and swallowed, which can leave the row
                // partly updated.
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.row_tutorial, parent, false
        )
        return SavedViewHolder(view)
    }


    inner class SavedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    //reloads the image of the pending position when the scroll state changes
    class SavedScrollListener(
        private val list: ArrayList<UserDataModel>?,
        private val adapter: SavedAdapter,
        private val layoutManager: LinearLayoutManager?,
        private val context: Context?
    ) : RecyclerView.OnScrollListener() {

        /**
         * Runs on every scroll state change but acts only when the list is non-empty and a reload
         * is pending. The flag is cleared first, so each request reloads at most once. The pending
         * row must be laid out at that moment, because its view is dereferenced with !!.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (list != null && list.size > 0) {
                if (adapter.scrollPending) {
                    adapter.scrollPending = false
                    val view = layoutManager!!.findViewByPosition(adapter.scrollPosition)

                    // Reloads the row's preset image with a cross-fade and HIGH priority into
                    // ivList, replacing what the bind loaded.
                    Glide.with(context!!).load(list[adapter.scrollPosition].preset_uri)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .priority(Priority.HIGH)
                        .into(view!!.ivList)

                    //Reset the scroll position to "nothing"
                    adapter.scrollPosition = -1
                }
            }
        }
    }

}
