/*
 * Toggles the current preset's favorite state on the single-item screen. Each accepted tap looks
 * up the preset id with PresetDbHelper.findContent. A found row means the preset is a favorite, so
 * the icon switches off and the row is deleted. No row means the preset is added: a ContentTable
 * is filled from activity.currentData and its image paths, saved, and confirmed with a Snackbar.
 * Both branches then broadcast the USER_TAB_REFRESH action.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.preset.db.PresetDbHelper;
import app.preset.util.AppUtils;
import app.preset.util.ImagePaths;
import com.vallavo.R;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.Subcategories;
import com.vallavo.db.ContentTable;
import com.vallavo.main.PresetSignleIItemDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles click on the "favorite" icon for a single preset item.
 * Adds or removes the preset from the user's favorites list in the local database.
 */
public final class SingleItemFavoriteClick implements View.OnClickListener {

    public final PresetSignleIItemDetailActivity activity;

    public SingleItemFavoriteClick(PresetSignleIItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PresetSignleIItemDetailActivity activity = this.activity;
        PresetSignleIItemDetailActivity current = PresetSignleIItemDetailActivity.instance;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Guard against rapid repeated clicks
        if (!AppUtils.INSTANCE.isClickAllowed()) {
            return;
        }

        // currentData must be set before a tap; null throws NullPointerException before any
        // database or UI change.
        InnerData currentData = activity.currentData;
        Intrinsics.checkNotNull(currentData);
        ContentTable contentTable = PresetDbHelper.findContent(currentData.getId());

        // The database row, not the current icon, decides the branch, so the toggle follows the
        // stored state even if the icon is out of step with it.
        if (contentTable != null) {
            // Remove from favorites
            ((AppCompatImageView) activity.findViewById(R.id.favorite_single))
                    .setImageResource(R.drawable.single_fav_off);

            InnerData currentData2 = activity.currentData;
            Intrinsics.checkNotNull(currentData2);
            // The icon is switched off before the delete runs, so a failure in deleteContent
            // leaves the icon already showing off.
            PresetDbHelper.deleteContent(currentData2.getId());

            // Notify UI to refresh favorites
            Intent intent = new Intent();
            intent.setAction("USER_TAB_REFRESH");
            activity.sendBroadcast(intent);

        } else {
            // Add to favorites
            ((AppCompatImageView) activity.findViewById(R.id.favorite_single))
                    .setImageResource(R.drawable.single_fav_on);

            InnerData currentData2 = activity.currentData;
            Intrinsics.checkNotNull(currentData2);

            Intrinsics.checkNotNullParameter(currentData2, "dataBean");
            // Each path comes from an ImagePaths helper: the preset and original images, their
            // 70pc variants and the DNG file, all derived from the same currentData.
            ContentTable saveContent = new ContentTable();

            saveContent.setPresetId(currentData2.getId());
            saveContent.setCategoryId(currentData2.getCategory_id());
            saveContent.setSubcategoryId(currentData2.getSubcategory_id());
            saveContent.setContentName(currentData2.getName());
            // The subcategory description column is filled from the preset's subcategory.
            saveContent.setSubcategoryName(activity.subcategoryName);
            saveContent.setSubcategoryDesc(currentData2.getSubcategories() != null ? currentData2.getSubcategories().getDescription() : null);
            saveContent.setPresetPath(ImagePaths.getPresetImagePath(currentData2));
            saveContent.setOriginalPath(ImagePaths.getOriginalImagePath(currentData2));
            saveContent.setOriginalPath_70(ImagePaths.getOriginalImage70pcPath(currentData2));
            saveContent.setPresetPath_70(ImagePaths.getPresetImage70pcPath(currentData2));
            saveContent.setDngPath(ImagePaths.getDngFilePath(currentData2));
            saveContent.setFavorite(1); // mark as fav
            saveContent.setPaid(currentData2.getPaid());
            saveContent.setLock(currentData2.getLock());

            // The preset must have a subcategory at this point. A null one throws
            // NullPointerException after the icon is already on and before anything is saved.
            Subcategories subcategories = currentData2.getSubcategories();
            Intrinsics.checkNotNull(subcategories);
            // subcategoryPaid becomes 1 when the subcategory is paid or locked. For example, paid
            // 1 gives 1, paid 0 with lock 1 gives 1, and paid 0 with lock 0 gives 0. Any paid
            // value other than 1 falls through to the lock check.
            if (subcategories.getPaid() == 1) {
                saveContent.setSubcategoryPaid(1);
            } else {
                Subcategories lockCheck = currentData2.getSubcategories();
                Intrinsics.checkNotNull(lockCheck);
                int lock = lockCheck.getLock();
                saveContent.setSubcategoryPaid(lock == 1 ? 1 : 0);
            }

            // Save to DB
            PresetDbHelper.saveContent(saveContent);

            // Show feedback to user
            ConstraintLayout root = activity.findViewById(R.id.root_presetdetail_singleitem);
            Intrinsics.checkNotNullExpressionValue(root, "root_presetdetail_singleitem");

            String message = activity.getString(R.string.add_to_fav_msg);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.add_to_fav_msg)");
            // The confirmation Snackbar appears only when adding; removal changes just the icon.
            AppUtils.showSnackbar(root, message);

            // Notify UI to refresh favorites
            Intent intent = new Intent();
            intent.setAction("USER_TAB_REFRESH");
            activity.sendBroadcast(intent);
        }
    }
}
