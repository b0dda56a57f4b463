/*
 * Defers a call to the fragment's shareFile with a result string captured when the runnable is
 * built. The string must be non-null, because run checks it before sharing.
 */
package app.favorites;

public final class ShowResultRunnable implements Runnable {
    /**
     * Text handed unchanged to shareFile when run executes.
     */
    public final String result;
    public final FavoriteTabFragment fragment;

    public ShowResultRunnable(FavoriteTabFragment pFragment, String pResult) {
        this.fragment = pFragment;
        this.result = pResult;
    }

    @Override
    public final void run() {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        String str = this.result;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$result");
        favoriteTabFragment.shareFile(str);
    }
}
