package navigation;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Drawer item handler: a NavigationView listener whose items go to the same
 * {@link #onItemSelected(MenuItem)} as the options menu's.
 */
public interface NavigationListener extends NavigationView.OnNavigationItemSelectedListener {
    boolean onItemSelected(MenuItem item);

    @Override
    default boolean onNavigationItemSelected(MenuItem item) {
        return onItemSelected(item);
    }
}
