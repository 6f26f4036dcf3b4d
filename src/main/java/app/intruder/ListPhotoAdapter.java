package app.intruder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import raldezo.money.R;

/**
 * Full-page photo adapter. Its holders must be PhotoViewHolder2, because the base class casts them
 * when binding.
 */
public final class ListPhotoAdapter extends FilePhotoAdapter {

    @Override
    public final PhotoViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder2(LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.ippi, parent, false));
    }

    protected ListPhotoAdapter(ArrayList paths) {
        super(paths);
    }
}
