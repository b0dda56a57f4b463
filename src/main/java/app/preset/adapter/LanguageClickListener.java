/*
 * Turns a tap on a language row into a single selection. Every language is re-marked so that only
 * entries whose code equals the tapped one are checked, and the adapter is redrawn. The adapter's
 * AdapterView listener then gets the tap. An exception during re-marking is printed and does not
 * stop the listener call.
 */
package app.preset.adapter;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageClickListener implements View.OnClickListener {
    public final int position;

    public LanguageClickListener(LanguageAdapter languageAdapter,int i)
    {
        this.adapter = languageAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        LanguageAdapter languageAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(languageAdapter, "this$0");
        String languageCode = languageAdapter.languages.get(position).getLanguageCode();
        Intrinsics.checkNotNullParameter(languageCode, "languageCode");
        try {
            int size = languageAdapter.languages.size();
            if (size > 0) {
                int index = 0;
                while (true) {
                    int next = index + 1;
                    // Intrinsics.areEqual treats two nulls as equal, and if two entries share the
                    // tapped code, both end up checked. For size 3, the loop visits indices 0, 1
                    // and 2.
                    languageAdapter.languages.get(index).setChecked(Intrinsics.areEqual(languageAdapter.languages.get(index).getLanguageCode(), languageCode));
                    if (next >= size) {
                        break;
                    }
                    index = next;
                }
            }
            languageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdapterView.OnItemClickListener onItemClickListener = languageAdapter.itemClickListener;
        Intrinsics.checkNotNull(onItemClickListener);
        // The parent argument is null and the id is -1, so the receiver must rely on the view and
        // the position.
        onItemClickListener.onItemClick(null, view, position, -1L);
    }

    public final LanguageAdapter adapter;
}
