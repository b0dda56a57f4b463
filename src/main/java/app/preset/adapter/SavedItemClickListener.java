/*
 * Click handler for a saved item that forwards its list position and the item's subcategory_paid
 * value to the adapter's ItemMoveListener through onItemMove.
 */
package app.preset.adapter;

import android.view.View;

import com.vallavo.pojo.UserDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class SavedItemClickListener implements View.OnClickListener {
    public final SavedAdapter adapter;
    public final UserDataModel dataBean;
    /**
     * Fixed at construction; it is not re-read from any holder at click time.
     */
    public final int position;

    public SavedItemClickListener(SavedAdapter savedAdapter, int position, UserDataModel userDataModel) {
        this.adapter = savedAdapter;
        this.position = position;
        this.dataBean = userDataModel;
    }

    @Override
    public final void onClick(View view) {
        SavedAdapter savedAdapter = this.adapter;
        int position = this.position;
        UserDataModel userDataModel = this.dataBean;
        Intrinsics.checkNotNullParameter(savedAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");

            SavedAdapter.ItemMoveListener itemMoveListener = savedAdapter.listener;
            // Without a listener set, the click throws UninitializedPropertyAccessException naming
            // clickListener instead of being ignored, so the adapter's listener must be assigned
            // before items can be clicked.
            if (itemMoveListener != null) {
                itemMoveListener.onItemMove(position, userDataModel.getSubcategory_paid());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                throw null;
            }
    }
}
