/*
 * Binds promotion entries into item_promo rows, each with a title, description, a localized get
 * label and an app icon. The icon request is built from three ImagePaths sizes. Both the get
 * button and the whole row open the entry's link or, when it is empty, its store page through the
 * two promo click listeners. A list with a single entry gets a fixed card aspect ratio.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import cache.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.model.DataBean
import transition.ImageTransforms
import app.util.ImagePaths
import java.util.ArrayList

class PromoAdapter(val parentActivity: Activity, val promoList:ArrayList<DataBean>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Dots become underscores and the result is lower-cased, e.g. "A.B.C" becomes "a_b_c".
     */
    private var packageName : String?=parentActivity.packageName.replace("\\.".toRegex(), "_").toLowerCase()
    override fun getItemCount(): Int {
        // The list must be non-null; a null list throws here.
        return promoList!!.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position beyond the current list size binds nothing.
        if (position < promoList!!.size) {
            val context = parentActivity
            packageName = context.packageName.replace("\\.".toRegex(), "_").toLowerCase()
            try {
                val data = promoList[position]
                if (holder is PromoViewHolder) {
                    // With exactly one entry the card's height is tied to its width at
                    // 1:0.6927710843373494, so a card 1000 px wide becomes about 693 px tall.
                    if (promoList.size == 1) {
                        val set = ConstraintSet()
                        set.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.clPromoItem))
                        set.setDimensionRatio(
                            holder.itemView.findViewById<CardView>(R.id.cardPromoImg).id,
                            "H, 1:0.6927710843373494"
                        )
                        set.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.clPromoItem))
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvPresetTheme).text =
                        data.title
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvGet).text =
                        MyApplication.getInstance()!!.context?.getString(R.string.get)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvDesc).text =
                        data.discription


                    // Three requests built from appIconPath, appIconPath50 and appIconPath128 are
                    // nested through G, and the outermost one loads into imgPromo.
                    Glide.with(context)
                        .load(ImagePaths.appIconPath(data)).G(Glide
                            .with(context)
                            .load(ImagePaths.appIconPath50(data))
                            .G(Glide.with(context)
                                .load(ImagePaths.appIconPath128(data)).b())
                            .b())
                        .H(ImageTransforms.defaultOptions())
                        .k()
                        .e(CacheOptions.DEFAULT)
                        .b().into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgPromo))

                    // The get button and the row lead to the same destination, since both
                    // listeners run identical logic.
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgGet)
                        .setOnClickListener(
                            PromoButtonClickListener(
                                data,
                                this
                            )
                        )

                    holder.itemView.setOnClickListener(PromoItemClickListener(data, this))


                }
            } catch (e: Exception) {
                // Any failure while binding is only printed, and the row keeps whatever was set
                // before the failing step.
                e.printStackTrace()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parentActivity)
            .inflate(R.layout.item_promo, parent, false)
        return PromoViewHolder(view)
    }


    inner class PromoViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
