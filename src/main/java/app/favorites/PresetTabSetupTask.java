/*
 * Runnable that sets up the list screen of a PresetTabFragment once its layout has been inflated.
 * It stores the refresh layout from the inflated view into the static
 * PresetTabFragment.refreshLayout. It then configures the recycler view found through getView with
 * a fixed size, a layout manager and a new PresetTabAdapter over homeItems and resourceIds. It
 * also sets the main activity's app bar elevation to 0, hands a ParentScrollElevationListener to
 * the recycler view's h method, calls loadItems and, when the network is available, starts
 * LoadDataTask. The refresh listener is installed last, after the adapter and the first load are
 * in place.
 */
package app.favorites;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.vallavo.adapters.PresetTabAdapter;
import com.vallavo.fragments.PresetTabFragment$initalizieRecyclerview$layoutManager$1;
import com.vallavo.main.MainActivity;
import com.vallavo.pojo.HomeDataModel;
import com.vallavo.utils.ParentRecyclerView;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PresetTabSetupTask implements Runnable {
    public final View inflatedView;
    public final PresetTabFragment fragment;

    public PresetTabSetupTask(View view, PresetTabFragment presetTabFragment) {
        this.inflatedView = view;
        this.fragment = presetTabFragment;
    }

    @Override
    public final void run() {
        View view = this.inflatedView;
        PresetTabFragment presetTabFragment = this.fragment;
        SwipeRefreshLayout swipeRefreshLayout = PresetTabFragment.refreshLayout;
        Intrinsics.checkNotNullParameter(view, "$inflatedView");
        Intrinsics.checkNotNullParameter(presetTabFragment, "this$0");
        // refreshLayout is static, so every fragment instance sees the layout of whichever
        // fragment ran this setup most recently.
        PresetTabFragment.refreshLayout = (SwipeRefreshLayout) view.findViewById(2131362450);
        // getView returns null until onCreateView has returned, so this task must run after that.
        // With a null view the cast yields null and the call throws NullPointerException.
        View view2 = presetTabFragment.getView();
        ((ParentRecyclerView) (view2 == null ? null : view2.findViewById(2131362383))).setHasFixedSize(true);
        Activity activity = presetTabFragment.requireActivity();
        PresetTabFragment$initalizieRecyclerview$layoutManager$1 layoutManager = new PresetTabFragment$initalizieRecyclerview$layoutManager$1(activity);
        View view3 = presetTabFragment.getView();
        ((ParentRecyclerView) (view3 == null ? null : view3.findViewById(2131362383))).setLayoutManager(layoutManager);
        View view4 = presetTabFragment.getView();
        ((ParentRecyclerView) (view4 == null ? null : view4.findViewById(2131362383))).setNestedScrollingEnabled(false);
        Activity adapterActivity = presetTabFragment.requireActivity();
        ArrayList<HomeDataModel> arrayList = presetTabFragment.homeItems;
        // homeItems and resourceIds must already be non-null here, or checkNotNull throws.
        Intrinsics.checkNotNull(arrayList);
        ArrayList<Integer> arrayList2 = presetTabFragment.resourceIds;
        Intrinsics.checkNotNull(arrayList2);
        presetTabFragment.adapter = new PresetTabAdapter(adapterActivity, arrayList, arrayList2);
        View view5 = presetTabFragment.getView();
        ((ParentRecyclerView) (view5 == null ? null : view5.findViewById(2131362383))).setAdapter(presetTabFragment.adapter);
        RecyclerView.Adapter<?> recyclerAdapter = presetTabFragment.adapter;
        Intrinsics.checkNotNull(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException.
        AppBarLayout appBarLayout = (AppBarLayout) ((MainActivity) presetTabFragment.requireActivity()).findViewById(2131361894);
        ViewCompat.setElevation(appBarLayout, 0.0f);
        SwipeRefreshLayout swipeRefreshLayout2 = PresetTabFragment.refreshLayout;
        // Any running refresh indicator is stopped. The null check covers an inflated view that
        // had no view with that id.
        if (swipeRefreshLayout2 != null) {
            Intrinsics.checkNotNull(swipeRefreshLayout2);
            swipeRefreshLayout2.setRefreshing(false);
        }
        View view6 = presetTabFragment.getView();
        View recyclerView = null;
        if (view6 != null) {
            recyclerView = view6.findViewById(2131362383);
        }
        // Here the recycler view is null-checked explicitly, so a missing view fails in
        // checkNotNull rather than inside the cast.
        Intrinsics.checkNotNull(recyclerView);
        ((ParentRecyclerView) recyclerView).h(new ParentScrollElevationListener(presetTabFragment));
        presetTabFragment.loadItems();
        AppUtils appUtils = AppUtils.INSTANCE;
        // Without a network only loadItems runs, and LoadDataTask is not started.
        if (AppUtils.isNetworkAvailable(presetTabFragment.requireActivity())) {
            presetTabFragment.new LoadDataTask().execute(new Void[0]);
        }
        SwipeRefreshLayout swipeRefreshLayout3 = PresetTabFragment.refreshLayout;
        Intrinsics.checkNotNull(swipeRefreshLayout3);
        swipeRefreshLayout3.setOnRefreshListener(new SwipeRefreshListener(presetTabFragment));
    }
}
