/*
 * Picasso target that, once the bitmap loads, fills the given ImageView and lays a horizontally
 * flipped copy exactly over it, so the picture shows beside its mirror image.
 */
package app.intruder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MirroredImageTarget implements Target {
    public final ImageView imageView;

    public MirroredImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ImageView imageView = new ImageView(this.imageView.getContext());
        // A zero size with all four sides constrained to the original makes the copy take the
        // original's exact bounds. The parent must be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        int id = this.imageView.getId();
        params.leftToLeft = id;
        params.bottomToBottom = id;
        params.rightToRight = id;
        params.topToTop = id;
        ((ViewGroup) this.imageView.getParent()).addView(imageView, params);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // Both images align to the left, and scaleX -1 flips the copy about its centre, so its
        // bitmap ends up at the right edge facing the original.
        imageView.setScaleX(-1.0f);
        this.imageView.setImageBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A failed load leaves the view empty and adds no copy.
     */
    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }
}
