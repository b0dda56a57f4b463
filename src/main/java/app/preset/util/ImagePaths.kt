package app.preset.util

import com.vallavo.datamodel.InnerData

/**
 * Each path is folder_path and name joined with no separator added, so folder_path must end with
 * one. With folder_path "img/" and name "a.jpg" the full path is "img/a.jpg" and the 70pc path is
 * "img/70pc/a.jpg".
 */
object ImagePaths {
    @JvmStatic
    fun getDngFilePath(dataBean: InnerData): String {
        if (dataBean.dng_file != null) {
            with(dataBean.dng_file!!) {
                return folder_path + name
            }
        }
        // A missing entry yields an empty string rather than null, so callers must check for
        // emptiness before loading.
        return ""
    }

    @JvmStatic
    fun getOriginalImagePath(dataBean: InnerData): String {
        if (dataBean.original_image != null) {
            with(dataBean.original_image!!) {
                return folder_path + name
            }
        }
        return ""
    }

    @JvmStatic
    fun getOriginalImage70pcPath(dataBean: InnerData): String {
        if (dataBean.original_image != null) {
            with(dataBean.original_image!!) {
                // Sized variants live in a subfolder beneath the entry's folder and keep the same
                // file name.
                return folder_path + "70pc/" + name
            }
        }
        return ""
    }

    @JvmStatic
    fun getPresetImagePath(dataBean: InnerData): String {
        if (dataBean.preset_image != null) {
            with(dataBean.preset_image!!) {
                return folder_path + name
            }
        }
        return ""
    }

    fun getPresetImage128pxPath(dataBean: InnerData): String {
        if (dataBean.preset_image != null) {
            with(dataBean.preset_image!!) {
                return folder_path + "128px/" + name
            }
        }
        return ""
    }

    fun getPresetImage50pcPath(dataBean: InnerData): String {
        if (dataBean.preset_image != null) {
            with(dataBean.preset_image!!) {
                return folder_path + "50pc/" + name
            }
        }
        return ""
    }

    @JvmStatic
    fun getPresetImage70pcPath(dataBean: InnerData): String {
        if (dataBean.preset_image != null) {
            with(dataBean.preset_image!!) {
                return folder_path + "70pc/" + name
            }
        }
        return ""
    }

    fun getPreviewImagePath(dataBean: InnerData): String {
        if (dataBean.preview_image != null) {
            with(dataBean.preview_image!!) {
                return folder_path + name
            }
        }
        return ""
    }

    fun getPreviewImage128pxPath(dataBean: InnerData): String {
        if (dataBean.preview_image != null) {
            with(dataBean.preview_image!!) {
                return folder_path + "128px/" + name
            }
        }
        return ""
    }

    fun getPreviewImage50pcPath(dataBean: InnerData): String {
        if (dataBean.preview_image != null) {
            with(dataBean.preview_image!!) {
                return folder_path + "50pc/" + name
            }
        }
        return ""
    }
}
