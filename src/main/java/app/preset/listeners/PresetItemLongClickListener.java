/*
 * Long-press handler on the single-preset screen that loads the original image into
 * iv_single_preview and retires the tap-and-hold tooltip. It sets isUnlocking on the activity,
 * saves tooltip flags in PreferenceStore and fades the tooltip out if it is showing.
 */
package app.preset.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.vallavo.R;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.OriginalImage;
import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class PresetItemLongClickListener implements View.OnLongClickListener {
    public final PresetSignleIItemDetailActivity activity;

    public PresetItemLongClickListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    public final boolean onLongClick(View view) {
        PresetSignleIItemDetailActivity activity = this.activity;
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity = PresetSignleIItemDetailActivity.instance;
        activity.isUnlocking = true;
        PreferenceStore storeUserData = activity.getStoreUserData();
        // TAP_HOLD_TOOLTIP_CLICKED is written on every long press, while TAP_HOLD_TOOLTIP below is
        // written only when the tooltip was visible.
        storeUserData.putBoolean("TAP_HOLD_TOOLTIP_CLICKED", true);
        InnerData currentData = activity.currentData;
        // The picture already shown becomes Glide's placeholder, so the preview keeps an image
        // while the other file loads. If the view has no drawable, a fixed drawable resource is
        // used instead.
        Drawable drawable = ((AppCompatImageView) activity.findViewById(R.id.iv_single_preview)).getDrawable();
        if (drawable == null) {
            AppCompatActivity activity2 = activity.getActivity();
            drawable = ContextCompat.getDrawable(activity2, 2131099863);
        }
        AppCompatActivity activity3 = activity.getActivity();
        RequestManager requestManager = Glide.with(activity3);
        String imagePath;
        // currentData must be non-null here. The path is folder_path + "70pc/" + name with no
        // separator added, so folder "img/" and name "p1.jpg" give "img/70pc/p1.jpg". This means
        // folder_path has to end with a slash.
        if (currentData.getOriginal_image() != null) {
            OriginalImage originalImage = currentData.getOriginal_image();
            String folderPath = originalImage.getFolder_path();
            OriginalImage originalImage2 = currentData.getOriginal_image();
            imagePath = folderPath + "70pc/" + originalImage2.getName();
        } else {
            imagePath = "";
        }
        ((RequestBuilder) requestManager.load(imagePath).placeholder(drawable))
                .into((AppCompatImageView) activity.findViewById(R.id.iv_single_preview));
        ConstraintLayout constraintLayout = (ConstraintLayout) activity.findViewById(R.id.layout_singleitem_tooltip);
        // 0 is View.VISIBLE, so the fade and the TAP_HOLD_TOOLTIP write happen only while the
        // tooltip is on screen.
        if (constraintLayout.getVisibility() == 0) {
            AppUtils appUtils = AppUtils.INSTANCE;
            ConstraintLayout constraintLayout2 = (ConstraintLayout) activity.findViewById(R.id.layout_singleitem_tooltip);
            AppUtils.fadeOutAndHide(constraintLayout2);
            PreferenceStore storeUserData2 = activity.getStoreUserData();
            storeUserData2.putBoolean("TAP_HOLD_TOOLTIP", true);
        }
        // Returning true consumes the long press, so the view does not also deliver a click when
        // the finger lifts.
        return true;
    }
}
