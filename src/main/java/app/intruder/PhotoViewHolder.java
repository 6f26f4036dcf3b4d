/*
 * Adds the selection checkbox (R.id.check) to what FilePhotoViewHolder keeps, for
 * PhotoSelectionAdapter to show, hide and check.
 */
package app.intruder;

import android.view.View;
import android.widget.CheckBox;

import raldezo.money.R;

public final class PhotoViewHolder extends FilePhotoViewHolder {
    public final CheckBox checkBox;

    public PhotoViewHolder(View view) {
        super(view);
        this.checkBox = (CheckBox) view.findViewById(R.id.check);
    }
}
