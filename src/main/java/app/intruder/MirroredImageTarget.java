package app.intruder;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Target;

import layout.FlowLayoutParams;

/**
 * Shows a loaded bitmap twice: in the original view and in a horizontally mirrored copy added to
 * the same parent. The original must have a ViewGroup parent.
 */
public final class MirroredImageTarget implements Target {
    public final ImageView imageView;

    public MirroredImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(Bitmap bitmap) {
        ImageView imageView = new ImageView(this.imageView.getContext());
        // The copy's four edges are bound to the original's id, so it is laid out over the same
        // bounds.
        FlowLayoutParams params = new FlowLayoutParams(0, 0);
        int id = this.imageView.getId();
        params.leftTarget = id;
        params.bottomTarget = id;
        params.rightTarget = id;
        params.topTarget = id;
        ((ViewGroup) this.imageView.getParent()).addView(imageView, params);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // A negative scaleX flips only the copy.
        imageView.setScaleX(-1.0f);
        this.imageView.setImageBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void c(Exception e) {
    }
}
