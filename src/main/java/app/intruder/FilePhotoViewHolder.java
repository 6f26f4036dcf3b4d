/*
 * Looks up the date label and thumbnail views of an inflated photo item once, so FilePhotoAdapter
 * can bind them without searching again.
 */
package app.intruder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import raldezo.money.R;

import androidx.recyclerview.widget.RecyclerView;

public class FilePhotoViewHolder extends RecyclerView.ViewHolder {

    public final TextView dateText;
    public final ImageView thumbnail;

    public FilePhotoViewHolder(View v) {
        super(v);
        dateText = v.findViewById(R.id.text);
        thumbnail = v.findViewById(R.id.image);
    }
}
