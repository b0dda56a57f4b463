/*
 * Builds a vertical home feed in which each HomeDataModel row becomes one of five layouts chosen
 * from its type. Featured, popular, promo and subcategory rows each hold a horizontal nested
 * RecyclerView, and type 5 is a row with share and explore buttons. getItemViewType maps the type
 * to a view code, and onCreateViewHolder inflates the matching layout. The holder it builds
 * creates its nested adapter once, around a list the holder owns. onBindViewHolder then refills
 * that list from the row's section list and notifies the nested adapter. Clicks in the featured,
 * popular and subcategory strips start detail activities with extras read from the holder's
 * current list, then post a badge-updater runnable 300 ms later.
 */
package com.vallavo.adapters

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import androidx.recyclerview.widget.LinearSnapHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.R
import com.vallavo.datamodel.InnerData
import com.vallavo.main.PresetDetailActivity
import com.vallavo.main.PresetSignleIItemDetailActivity
import com.vallavo.model.DataBean
import com.vallavo.pojo.HomeDataModel

import app.preset.adapter.SubCategoryAdapter
import app.preset.adapter.FeaturedAdapter
import app.preset.adapter.PopularAdapter
import app.preset.adapter.PromoAdapter
import app.preset.adapter.PopularBadgeUpdater
import app.preset.adapter.FeaturedBadgeUpdater
import app.preset.adapter.SubcategoryBadgeUpdater
import app.preset.adapter.PresetTabInstaClickListener
import app.preset.adapter.PresetTabInstaShareListener
import app.preset.util.PreferenceStore
import app.preset.util.AppUtils

import java.util.ArrayList

/**
 * The constructor keeps references to the caller's lists rather than copies. Rows the caller adds
 * or removes show up only after the caller notifies this adapter.
 */
class PresetTabAdapter(
    activity: Activity,
    stringsList: ArrayList<HomeDataModel>,
    colorList: ArrayList<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds one outer row per section. getItemCount and every bind index into it by adapter
     * position, so it must not change without a matching notify call.
     */
    var homeDataList: ArrayList<HomeDataModel> = ArrayList()
    /**
     * Every bind of a non-empty popular section copies this whole list into that holder's
     * popularColors.
     */
    var colorList: ArrayList<Int> = ArrayList()
    @JvmField
    var activity: Activity
    @JvmField
    var mediaHelper: PreferenceStore

    init {
        this.activity = activity
        this.homeDataList = stringsList
        this.colorList = colorList
        this.mediaHelper = PreferenceStore(activity)
    }

    override fun getItemCount(): Int {
        return this.homeDataList.size
    }

    /**
     * Codes 1, 2, 3 and 5 pass through unchanged, and any other type becomes 4, including 0,
     * negatives and 4 itself. For example, a row with type 7 gets code 4 and is inflated as a
     * subcategory section. onCreateViewHolder and onBindViewHolder also treat every code other
     * than 1, 2, 3 and 5 as subcategory, so a new code has to be added to all three methods
     * together.
     */
    override fun getItemViewType(position: Int): Int {
        return when (this.homeDataList[position].type) {
            1 -> 1
            2 -> 2
            3 -> 3
            5 -> 5
            else -> 4
        }
    }

    /**
     * The casts below rely on getItemViewType returning the same code that onCreateViewHolder used
     * to build the holder. Any exception is printed and swallowed; a null section list counts as
     * empty and hides the row. After an exception the row keeps whatever it
     * showed from its previous bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val itemViewType = getItemViewType(position)
            if (itemViewType == 1) {
                val featuredViewHolder = holder as FeaturedViewHolder
                // A null featuredList counts as empty here and takes the hidden branch, so the
                // null check further down only ever sees a non-null list.
                if ((this.homeDataList[position].featuredList?.size ?: 0) > 0) {
                    // GONE collapses the label and strip, so an empty section takes no space.
                    featuredViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtFeaturedLabel).visibility = View.VISIBLE
                    featuredViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).visibility = View.VISIBLE
                    featuredViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtFeaturedLabel).text = this.homeDataList[position].category_name
                    // Both branches leave featuredItems equal to the row's featuredList. A
                    // recycled holder that last showed 5 items is cleared and refilled, so binding
                    // a 3-item section shows exactly 3. A fresh holder with an empty list only
                    // needs the addAll.
                    if (featuredViewHolder.featuredItems.size > 0) {
                        featuredViewHolder.featuredItems.clear()
                        featuredViewHolder.featuredItems.addAll(this.homeDataList[position].featuredList!!)
                        featuredViewHolder.featuredAdapter.notifyDataSetChanged()
                    } else if (this.homeDataList[position].featuredList != null) {
                        featuredViewHolder.featuredItems.addAll(this.homeDataList[position].featuredList!!)
                        featuredViewHolder.featuredAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Only visibility changes here; featuredItems keeps the previous section's
                    // items until the next non-empty bind clears them.
                    featuredViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtFeaturedLabel).visibility = View.GONE
                    featuredViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).visibility = View.GONE
                }
            } else if (itemViewType != 2) {
                // Reaching here means the code is neither 1 nor 2. The next two tests split off
                // promo (3) and the action row (5), and whatever is left is subcategory code 4.
                if (itemViewType != 3) {
                    if (itemViewType != 5) {
                        val subcategoryViewHolder = holder as SubcategoryViewHolder
                        if ((this.homeDataList[position].subcategoryList?.size ?: 0) > 0) {
                            subcategoryViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtSubcategoryLabel).visibility = View.VISIBLE
                            subcategoryViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).visibility = View.VISIBLE
                            subcategoryViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtSubcategoryLabel).text = this.homeDataList[position].category_name
                            synchronized(java.lang.Boolean.FALSE) {
                                // Unlike the featured, popular and promo branches, this one always
                                // clears before refilling, whatever the holder held.
                                if (this.homeDataList[position].subcategoryList != null) {
                                    subcategoryViewHolder.subcategoryItems.clear()
                                    subcategoryViewHolder.subcategoryItems.addAll(this.homeDataList[position].subcategoryList!!)
                                    subcategoryViewHolder.subcategoryAdapter.notifyDataSetChanged()
                                }
                            }
                        } else {
                            // As in the other sections, subcategoryItems is left untouched while
                            // the row is hidden.
                            subcategoryViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtSubcategoryLabel).visibility = View.GONE
                            subcategoryViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).visibility = View.GONE
                        }
                    } else {
                        // The action row has no data to bind. Each bind sets fresh listeners on
                        // the share image and the explore layout, replacing those from any earlier
                        // bind, and both listeners receive this adapter.
                        val actionViewHolder = holder as ActionViewHolder
                        actionViewHolder.itemView.findViewById<AppCompatImageView>(R.id.btnShare).setOnClickListener(PresetTabInstaShareListener(this))
                        actionViewHolder.itemView.findViewById<ConstraintLayout>(R.id.btnExplore).setOnClickListener(PresetTabInstaClickListener(this))
                    }
                } else {
                    val promoViewHolder = holder as PromoViewHolder
                    if ((this.homeDataList[position].promoList?.size ?: 0) > 0) {
                        promoViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPromoLabel).visibility = View.VISIBLE
                        promoViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerPromo).visibility = View.VISIBLE
                        promoViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPromoLabel).text = this.homeDataList[position].category_name
                        // Uses the same clear, refill and notify pattern as the featured section,
                        // but on DataBean items.
                        if (promoViewHolder.promoItems.size > 0) {
                            promoViewHolder.promoItems.clear()
                            promoViewHolder.promoItems.addAll(this.homeDataList[position].promoList!!)
                            promoViewHolder.promoAdapter.notifyDataSetChanged()
                        } else if (this.homeDataList[position].promoList != null) {
                            promoViewHolder.promoItems.addAll(this.homeDataList[position].promoList!!)
                            promoViewHolder.promoAdapter.notifyDataSetChanged()
                        }
                    } else {
                        promoViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPromoLabel).visibility = View.GONE
                        promoViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerPromo).visibility = View.GONE
                    }
                }
            } else {
                val popularViewHolder = holder as PopularViewHolder
                if ((this.homeDataList[position].popularList?.size ?: 0) > 0) {
                    popularViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPopularLabel).visibility = View.VISIBLE
                    popularViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerPopular).visibility = View.VISIBLE
                    popularViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPopularLabel).text = this.homeDataList[position].category_name
                    if (popularViewHolder.popularItems.size > 0) {
                        popularViewHolder.popularItems.clear()
                        // Colours are cleared together with the items, so both lists are rebuilt
                        // side by side. Without this clear, each rebind would append colorList
                        // again: 4 colours bound three times would reach 12 entries.
                        popularViewHolder.popularColors.clear()
                        popularViewHolder.popularItems.addAll(this.homeDataList[position].popularList!!)
                        popularViewHolder.popularColors.addAll(this.colorList)
                        popularViewHolder.popularAdapter.notifyDataSetChanged()
                    } else if (this.homeDataList[position].popularList != null) {
                        popularViewHolder.popularItems.addAll(this.homeDataList[position].popularList!!)
                        popularViewHolder.popularColors.addAll(this.colorList)
                        popularViewHolder.popularAdapter.notifyDataSetChanged()
                    }
                } else {
                    popularViewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPopularLabel).visibility = View.GONE
                    popularViewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerPopular).visibility = View.GONE
                }
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * Layouts are inflated from the adapter's activity. Passing parent with attachToRoot false
     * only supplies layout params, because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val inflate = LayoutInflater.from(this.activity).inflate(R.layout.featured_listitem, parent, false)
            return FeaturedViewHolder(inflate)
        } else if (viewType == 2) {
            val inflate2 = LayoutInflater.from(this.activity).inflate(R.layout.popular_listitem, parent, false)
            return PopularViewHolder(inflate2)
        } else if (viewType == 3) {
            val inflate3 = LayoutInflater.from(this.activity).inflate(R.layout.promo_listitem, parent, false)
            return PromoViewHolder(inflate3)
        } else if (viewType != 5) {
            val inflate4 = LayoutInflater.from(this.activity).inflate(R.layout.subcategory_listitem, parent, false)
            return SubcategoryViewHolder(inflate4)
        } else {
            val inflate5 = LayoutInflater.from(this.activity).inflate(R.layout.insta_action_listitem, parent, false)
            return ActionViewHolder(inflate5)
        }
    }

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Owns featuredItems, the list its FeaturedAdapter is built with, and is that adapter's click
     * listener, so a clicked index is looked up in featuredItems.
     */
    inner class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        FeaturedAdapter.FeaturedClickListener {
        /**
         * Only onBindViewHolder fills and clears this list. onFeaturedClick indexes into it, so
         * what the strip shows and what a click reads stay in step only while binds go through
         * here.
         */
        var featuredItems: ArrayList<InnerData> = ArrayList()
        var featuredLayoutManager: LinearLayoutManager
        var featuredAdapter: FeaturedAdapter

        init {
            // Orientation 0 is horizontal and reverseLayout is false, so items run in start-to-end
            // order.
            featuredLayoutManager = object : LinearLayoutManager(activity, 0, false) {
                // Reads featuredItems on each call. With exactly one item the strip cannot be
                // scrolled sideways; with zero items, or two or more, it can.
                override fun canScrollHorizontally(): Boolean {
                    return featuredItems.size != 1
                }

                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }

                // Because vertical scrolling is never claimed, vertical drags are left to the
                // outer feed.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).layoutManager = featuredLayoutManager
            val itemAnimator = itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).itemAnimator
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).setHasFixedSize(true)
            // Keeps up to 20 scrolled-off item views cached, so scrolling back to them needs no
            // rebind.
            itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).setItemViewCacheSize(20)
            featuredAdapter = FeaturedAdapter(activity, featuredItems)
            featuredAdapter.listener = this
            itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).adapter = featuredAdapter
            // The snap helper settles the strip so the item nearest the centre is aligned when a
            // fling or drag ends.
            LinearSnapHelper().attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.recyclerFeatured))
            itemView.findViewById<RecyclerView>(R.id.recyclerFeatured).itemAnimator = DefaultItemAnimator()
        }

        /**
         * position comes from FeaturedAdapter and is used directly as an index into featuredItems.
         * If it falls outside the current list, the lookup throws IndexOutOfBoundsException.
         */
        override fun onFeaturedClick(position: Int) {
            val intent = Intent(activity, PresetDetailActivity::class.java)
            intent.putExtra("SUBCATEGORY_ID", featuredItems[position].id)
            intent.putExtra("SUBCATEGORY_NAME", featuredItems[position].name)
            intent.putExtra("SUBCATEGORY_ISPAID", featuredItems[position].paid)
            activity.startActivity(intent)
            // Handler() binds to the current thread's Looper, and click callbacks run on the main
            // thread. The runnable gets this holder and the clicked position, and runs 300 ms
            // after startActivity has been issued.
            Handler().postDelayed(FeaturedBadgeUpdater(this, position), 300L)
        }
    }

    /**
     * Has the same structure as FeaturedViewHolder, but also owns popularColors, which goes to
     * PopularAdapter alongside the items.
     */
    inner class PopularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PopularAdapter.PopularClickListener {
        var popularItems: ArrayList<InnerData> = ArrayList()
        var popularColors: ArrayList<Int> = ArrayList()
        var popularLayoutManager: LinearLayoutManager
        var popularAdapter: PopularAdapter

        init {
            popularLayoutManager = object : LinearLayoutManager(activity, 0, false) {
                override fun canScrollHorizontally(): Boolean {
                    return popularItems.size != 1
                }

                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerPopular).layoutManager = popularLayoutManager
            val itemAnimator = itemView.findViewById<RecyclerView>(R.id.recyclerPopular).itemAnimator
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerPopular).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.recyclerPopular).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.recyclerPopular).setItemViewCacheSize(20)
            popularAdapter = PopularAdapter(activity, popularItems, popularColors)
            itemView.findViewById<RecyclerView>(R.id.recyclerPopular).adapter = popularAdapter
            popularAdapter.listener = this
            LinearSnapHelper().attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.recyclerPopular))
            itemView.findViewById<RecyclerView>(R.id.recyclerPopular).itemAnimator = DefaultItemAnimator()
        }

        /**
         * The image preload and the detail screen happen only when AppUtils reports a connection.
         * Offline, both are skipped, but the badge update below is still posted.
         */
        override fun onPopularClick(position: Int) {
            if (AppUtils.isNetworkConnected(activity)) {
                val requestManager = Glide.with(activity)
                val data: InnerData = popularItems[position]
                // Joins folder_path, then "70pc/", then name, with no separator added. For
                // example, folder_path "img/p/" and name "a.jpg" give "img/p/70pc/a.jpg", so
                // folder_path must end with its own separator.
                val imagePath: String = if (data.preset_image != null) {
                    "${data.preset_image!!.folder_path}70pc/${data.preset_image!!.name}"
                } else {
                    ""
                }
                // Warm the image cache before the detail screen opens
                requestManager.load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).preload()
                val intent = Intent(activity, PresetSignleIItemDetailActivity::class.java)
                intent.putExtra("SUBCATEGORY_ID", popularItems[position].subcategory_id)
                intent.putExtra("CONTENT_ID", popularItems[position].id)
                // Passes the whole InnerData object as an extra, which compiles only because
                // InnerData is Parcelable or Serializable.
                intent.putExtra("CONTENT_OBJECT", popularItems[position])
                // subcategories is asserted non-null. A popular item without it throws
                // NullPointerException here, after the preload was queued and before startActivity
                // runs.
                intent.putExtra("SUBCATEGORY_NAME", popularItems[position].subcategories!!.name)
                intent.putExtra("SUBCATEGORY_ISPAID", popularItems[position].subcategories!!.paid)
                intent.putExtra("CONTENT_NAME", popularItems[position].name)
                activity.startActivity(intent)
            }
            // Posted whatever the network state, so the badge updater runs 300 ms after every
            // click.
            Handler().postDelayed(PopularBadgeUpdater(this, position), 300L)
        }
    }

    /**
     * Only shows promoItems through PromoAdapter; no click listener is wired in this holder.
     */
    inner class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var promoItems: ArrayList<DataBean> = ArrayList()
        var promoLayoutManager: LinearLayoutManager
        var promoAdapter: PromoAdapter

        init {
            promoLayoutManager = object : LinearLayoutManager(activity, 0, false) {
                override fun canScrollHorizontally(): Boolean {
                    return promoItems.size != 1
                }

                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerPromo).layoutManager = promoLayoutManager
            val itemAnimator = itemView.findViewById<RecyclerView>(R.id.recyclerPromo).itemAnimator
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerPromo).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.recyclerPromo).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.recyclerPromo).setItemViewCacheSize(20)
            promoAdapter = PromoAdapter(activity, promoItems)
            itemView.findViewById<RecyclerView>(R.id.recyclerPromo).adapter = promoAdapter
            LinearSnapHelper().attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.recyclerPromo))
            itemView.findViewById<RecyclerView>(R.id.recyclerPromo).itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * Like FeaturedViewHolder, it opens PresetDetailActivity on click, and its list is filled by
     * the bind branch that always clears first.
     */
    inner class SubcategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        SubCategoryAdapter.OnItemClickListener {
        var subcategoryItems: ArrayList<InnerData> = ArrayList()
        var subcategoryLayoutManager: LinearLayoutManager
        var subcategoryAdapter: SubCategoryAdapter

        init {
            subcategoryItems.clear()
            subcategoryLayoutManager = object : LinearLayoutManager(activity, 0, false) {
                override fun canScrollHorizontally(): Boolean {
                    return subcategoryItems.size != 1
                }

                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).layoutManager = subcategoryLayoutManager
            val itemAnimator = itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).itemAnimator
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).setItemViewCacheSize(20)
            subcategoryAdapter = SubCategoryAdapter(activity, subcategoryItems)
            subcategoryAdapter.listener = this
            itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).adapter = subcategoryAdapter
            LinearSnapHelper().attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory))
            itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory).itemAnimator = DefaultItemAnimator()
        }

        /**
         * Sends the same three extras as onFeaturedClick, read from subcategoryItems at the
         * clicked index.
         */
        override fun onItemClick(position: Int) {
            val intent = Intent(activity, PresetDetailActivity::class.java)
            intent.putExtra("SUBCATEGORY_ID", subcategoryItems[position].id)
            intent.putExtra("SUBCATEGORY_NAME", subcategoryItems[position].name)
            intent.putExtra("SUBCATEGORY_ISPAID", subcategoryItems[position].paid)
            activity.startActivity(intent)
            // Unlike the other two click handlers, a failure while posting the badge updater is
            // logged and ignored. By then the detail activity has already been started.
            try {
                Handler().postDelayed(SubcategoryBadgeUpdater(this, position), 300L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
