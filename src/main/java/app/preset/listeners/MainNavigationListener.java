/*
 * Forwards bottom-navigation selections to MainActivity.onNavigationItemSelected. The returned
 * boolean tells BottomNavigationView whether to show the item as selected.
 */
package app.preset.listeners;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallavo.main.MainActivity;

public final class MainNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return activity.onNavigationItemSelected(item);
    }
}
