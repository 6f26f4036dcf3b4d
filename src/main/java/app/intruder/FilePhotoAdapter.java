/*
 * Binds a list of photo file paths to holders that show a date label and a thumbnail. Each path is
 * used twice: the date is parsed from the path, and Picasso loads the image from the same path as
 * a File. Subclasses supply onCreateViewHolder. The list is kept by reference, so callers that
 * edit it in place, as the intruder fragments do, must notify the adapter themselves.
 */
package app.intruder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import app.support2.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FilePhotoAdapter extends RecyclerView.Adapter<FilePhotoViewHolder> {

    /**
     * Raw list whose entries are cast to String during binding, so every entry must be a String
     * path.
     */
    public ArrayList paths;

    public FilePhotoAdapter(ArrayList paths) {
        this.paths = paths;
    }

    @Override
    public final int getItemCount() {
        return paths.size();
    }

    @Override
    public final void onBindViewHolder(FilePhotoViewHolder holder, int position) {
        TextView dateText = holder.dateText;
        Context context = dateText.getContext();

        // The label starts as the raw path. If parsing or formatting throws, the exception is
        // swallowed and the path itself is shown.
        String date = (String) paths.get(position);

        try {
            date = DateUtils.formatDateTime(
                       context, CommonUtils.parseTimestampFromName(date),
                       DateUtils.FORMAT_SHOW_DATE |
                       DateUtils.FORMAT_SHOW_TIME |
                       DateUtils.FORMAT_SHOW_YEAR);

        } catch (Exception e) {
        }
        dateText.setText(date);

        ImageView image = holder.thumbnail;

        RequestCreator creator;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Resizing needs a fixed positive width and height. MATCH_PARENT and WRAP_CONTENT are
        // negative, and zero also fails the test, so in those cases the image loads at its own
        // size.
        if (params.height > 0 && params.width > 0) {

            creator = Picasso.get().load(new File((String) paths.get(position)));
            creator.resize(params.width, params.height);
            creator.centerCrop(80);

        } else {
            creator = Picasso.get().load(new File((String) paths.get(position)));
        }
        // A null callback means success or failure of the load is not reported back.
        creator.into(image, null);
    }
}
