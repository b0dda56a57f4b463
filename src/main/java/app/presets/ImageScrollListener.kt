/*
 * Cancels a press-and-hold preview when the list's scroll state changes. ItemLongClickListener
 * sets the adapter's longPressed flag and pendingPosition while the original image is shown. On
 * any scroll-state change this listener clears the flag and reloads the preset image into the row
 * at pendingPosition. ItemTouchListener clears the same flag when the finger lifts, so whichever
 * runs first does the restore.
 */
package app.presets

import android.app.Activity
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cache.CacheOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.vallavo.R
import com.vallavo.pojo.UserDataModel
import java.util.ArrayList

class ImageScrollListener(val userList:ArrayList<UserDataModel>?, val adapter: ContentAdapter, val layoutManager: LinearLayoutManager, activity: Activity) : RecyclerView.OnScrollListener(){
    val context: Context = activity

    // A long press interrupted by scrolling restores the preset image of the pressed item
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int){
        if (userList != null && userList.size > 0 && adapter.longPressed){
            adapter.longPressed = false
            val pendingView = layoutManager.findViewByPosition(adapter.pendingPosition)
            Glide.with(context)
                .load(userList[adapter.pendingPosition].presetImgPath_70)
                .b()
                .e(CacheOptions.DEFAULT)
                .priority(Priority.HIGH)
                .into(pendingView!!.findViewById<AppCompatImageView>(R.id.img_content))

            // -1 marks that no row is waiting for its preset image.
            adapter.pendingPosition = -1
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

}
