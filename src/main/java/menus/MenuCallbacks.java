package menus;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

/**
 * A screen's options menu under the names the screens implement; as a {@link MenuProvider} it is
 * added to the screen's toolbar.
 */
public interface MenuCallbacks extends MenuProvider {
    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    void onPrepareOptionsMenu(Menu menu);

    void onDestroyOptionsMenu(Menu menu);

    boolean onItemSelected(MenuItem item);

    @Override
    default void onCreateMenu(Menu menu, MenuInflater inflater) {
        onCreateOptionsMenu(menu, inflater);
    }

    @Override
    default void onPrepareMenu(Menu menu) {
        onPrepareOptionsMenu(menu);
    }

    @Override
    default void onMenuClosed(Menu menu) {
        onDestroyOptionsMenu(menu);
    }

    @Override
    default boolean onMenuItemSelected(MenuItem item) {
        return onItemSelected(item);
    }
}
