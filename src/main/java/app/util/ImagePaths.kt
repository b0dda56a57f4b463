/*
 * Builds path strings for the images in data models. Each method picks one image field and returns
 * an empty string when that field is null. Otherwise it passes the folder path and file name to a
 * helper, with a size folder between them for the sized variants. Callers can test for an empty
 * string instead of null.
 */
package app.util

import androidx.activity.e_2
import androidx.recyclerview.widget.k_2
import androidx.room.b_2
import com.vallavo.datamodel.InnerData
import com.vallavo.model.DataBean
import com.vallavo.model.Image
import pathutil.PathCleaner

object ImagePaths {

    fun appIconPath50(bean: DataBean): String =
        bean.app_icon?.let {
            b_2.a(it.folder_path, "50pc/", it.name)
        } ?: ""

    fun dngPath(data: InnerData): String =
        data.dng_file?.let {
            k_2.a(it.folder_path, it.name)
        } ?: ""

    fun originalPath(data: InnerData): String =
        data.original_image?.let {
            k_2.a(it.folder_path, it.name)
        } ?: ""

    fun originalPath70(dataBean: InnerData): String =
        dataBean.original_image?.let {
            b_2.a(it.folder_path, "70pc/", it.name)
        } ?: ""

    fun presetPath(data: InnerData): String =
        data.preset_image?.let {
            k_2.a(it.folder_path, it.name)
        } ?: ""

    /**
     * Follows the same pattern with an explicit null check, placing 128px/ between folder and
     * name.
     */
    fun presetPath128(dataBean: InnerData): String {
        val image = dataBean.preset_image
        return if (image != null) {
            b_2.a(image.folder_path, "128px/", image.name)
        } else ""
    }

    fun presetPath50(data: InnerData): String =
        data.preset_image?.let {
            b_2.a(it.folder_path, "50pc/", it.name)
        } ?: ""

    fun presetPath70(dataBean: InnerData): String =
        dataBean.preset_image?.let {
            b_2.a(it.folder_path, "70pc/", it.name)
        } ?: ""

    fun previewPath(data: InnerData): String =
        data.preview_image?.let {
            k_2.a(it.folder_path, it.name)
        } ?: ""

    fun previewPath128(data: InnerData): String =
        data.preview_image?.let {
            b_2.a(it.folder_path, "128px/", it.name)
        } ?: ""

    fun appIconPath(bean: DataBean): String =
        bean.app_icon?.let {
            k_2.a(it.folder_path, it.name)
        } ?: ""

    fun appIconPath128(bean: DataBean): String =
        bean.app_icon?.let {
            b_2.a(it.folder_path, "128px/", it.name)
        } ?: ""

    /**
     * Passes an empty size folder, so the path has no size segment.
     */
    fun mainImagePath(bean: DataBean): String {
        val image = bean.image
        return if (image != null) {
            b_2.a(image.folder_path, "", image.name)
        } else ""
    }

    fun previewPath50(data: InnerData): String =
        data.preview_image?.let {
            b_2.a(it.folder_path, "50pc/", it.name)
        } ?: ""

    /**
     * Takes the Image directly, so it has no empty fallback. The folder path is normalized first,
     * and isSmall adds the 128px/ segment.
     */
    fun sizedImagePath(image: Image, isSmall: Boolean): String {
        val base = PathCleaner.normalize(image.folder_path)

        val folder =
            if (isSmall) "128px/" else ""

        return e_2.a(base, folder, image.name)
    }
}
