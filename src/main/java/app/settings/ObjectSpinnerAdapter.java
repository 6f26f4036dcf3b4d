/*
 * ArrayAdapter that shows the given items with the platform spinner dropdown row layout and
 * carries a free tag object for its caller.
 */
package app.settings;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ObjectSpinnerAdapter extends ArrayAdapter {
  public Object tag;

  public ObjectSpinnerAdapter(Context context, Object[] items) {
    super(context, android.R.layout.simple_spinner_dropdown_item, items);
  }
}
