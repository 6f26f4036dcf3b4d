/*
 * Inflates the ippi layout for each page and leaves binding of the date and image to
 * FilePhotoAdapter. IntruderPhotoListFragment sets it on its ViewPager2.
 */
package app.intruder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import raldezo.money.R;

/**
 * Full-page photo adapter. Its holders are the base class's FilePhotoViewHolder.
 */
public final class ListPhotoAdapter extends FilePhotoAdapter {

    @Override
    public final FilePhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilePhotoViewHolder(LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.ippi, parent, false));
    }

    protected ListPhotoAdapter(ArrayList paths) {
        super(paths);
    }
}
