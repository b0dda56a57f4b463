/*
 * Binds a list of DataBean entries into cards inflated from row_promo_video, one card per entry.
 * onCreateViewHolder inflates the row with the stored activity. onBindViewHolder fills in the
 * title, the description and a fixed open label, then loads the icon through Glide with nested
 * lower-resolution thumbnails. The activity and list given to the constructor are kept in nullable
 * fields and dereferenced with !!, so both must stay set for as long as the adapter is used.
 */
package app.preset.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallavo.R
import com.vallavo.model.DataBean
import kotlinx.android.synthetic.main.row_promo_video.view.*

class PromoAdapter(
    activity: Activity,
    promoList: ArrayList<DataBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Exposed to Java as a plain field. It serves as the Glide and string-resource context.
    @JvmField
    var activity: Activity? = null
    // Holds the caller's list reference itself, so the item count and bindings follow later
    // changes to that list once the adapter is notified.
    private var promoList: ArrayList<DataBean>? = null

    init {
        this.activity = activity
        //package key, the result is not used
        activity.packageName.replace(Regex("\\."), "_").toLowerCase()
        this.promoList = promoList
    }

    override fun getItemCount(): Int {
        return promoList!!.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions at or beyond the list size are left unbound, so a list that shrank before
        // notification does not cause an index failure here.
        if (position < promoList!!.size) {
            //package key, the result is not used
            activity!!.packageName.replace(Regex("\\."), "_").toLowerCase()
            try {
                val bean = promoList!![position]
                // onCreateViewHolder only produces PromoViewHolder, so this check passes for every
                // view created by this adapter.
                if (holder is PromoViewHolder) {

                    //fixed aspect ratio when there is only one card
                    if (promoList!!.size == 1) {
                        // Clones the container's current constraints, changes the ratio of cvRoot
                        // and applies the result back; with more than one card the layout's own
                        // dimensions are kept.
                        val containerSet = ConstraintSet()
                        containerSet.clone(holder.itemView.clContainer)
                        containerSet.setDimensionRatio(
                            holder.itemView.cvRoot.id,
                            "H, 1:0.6927710843373494"
                        )
                        containerSet.applyTo(holder.itemView.clContainer)
                    }
                    holder.itemView.tvTitle.text = bean.title
                    holder.itemView.tvDetail.text = activity!!.getString(R.string.open)
                    holder.itemView.tvDesc.text = bean.discription
                    // All three icon URLs share folder_path and name: the full-size one, one under
                    // "50pc/" and one under "128px/".
                    val iconRequest = Glide.with(activity!!).load(
                        if (bean.app_icon != null) bean.app_icon!!.folder_path + bean.app_icon!!.name else ""
                    )
                    val halfIconRequest = Glide.with(activity!!).load(
                        if (bean.app_icon != null) bean.app_icon!!.folder_path + "50pc/" + bean.app_icon!!.name else ""
                    )
                    // The 128px request is the thumbnail of the 50pc request, which is in turn the
                    // thumbnail of the full icon, so a smaller image can show while a larger one
                    // loads. The placeholder colour shows until one of them arrives, and DATA
                    // keeps the fetched source data in the disk cache.
                    iconRequest.thumbnail(
                        halfIconRequest.thumbnail(
                            Glide.with(activity!!).load(
                                if (bean.app_icon != null) bean.app_icon!!.folder_path + "128px/" + bean.app_icon!!.name else ""
                            ).fitCenter()
                        ).fitCenter()
                    ).transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.color.colorPlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .fitCenter()
                        .into(holder.itemView.ivImage)
                    // The close icon and the whole row get separate listener types, each built
                    // from the bean and this adapter.
                    holder.itemView.ivClose.setOnClickListener(
                        LinkOrAppClickListener(bean, this)
                    )
                    //set click
                    val clickAppListener = LinkOrAppTapListener(bean, this)
                    holder.itemView.setOnClickListener(clickAppListener)
                }
            } catch (e: Exception) {
                // Any failure while binding is printed and swallowed, which can leave the row
                // partly filled.
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(activity).inflate(
            R.layout.row_promo_video, parent, false
        )
        return PromoViewHolder(view)
    }


    inner class PromoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

}
