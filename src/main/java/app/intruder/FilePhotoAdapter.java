package app.intruder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.f0_2;
import com.squareup.picasso.z_2;

import java.io.File;
import java.util.ArrayList;

import app.support2.CommonUtils;
import recycler.ItemAdapter;
import recycler.ItemHolder;

/**
 * Adapter over file paths. Labels come from timestamps parsed from the file names.
 */
public abstract class FilePhotoAdapter extends ItemAdapter {

    public ArrayList paths;

    public FilePhotoAdapter(ArrayList paths) {
        this.paths = paths;
    }

    @Override
    public final int getItemCount() {
        return paths.size();
    }

    @Override
    public final void bindViewHolder(ItemHolder holder_, int position) {
        PhotoViewHolder2 holder = (PhotoViewHolder2)holder_;
        TextView dateText = holder.dateText;
        Context context = dateText.getContext();

        String date = (String) paths.get(position);

        // If the name does not parse, the raw path stays as the label.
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

        f0_2 creator;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Resized to the layout size only when both dimensions are fixed and positive.
        // MATCH_PARENT, WRAP_CONTENT or 0 load at the source size.
        if (params.height > 0 && params.width > 0) {

            creator = z_2.e().f(new File((String) paths.get(position)));
            creator.b.a(params.width, params.height);
            creator.b.f = 80;
            creator.b.e = true;

        } else {
            creator = z_2.e().f(new File((String) paths.get(position)));
        }
        creator.b(image, null);
    }
}
