/*
 * Displays two bitmaps as the front and back of a page and lets the user drag a page corner to
 * fold the back over the front, bending the fold with a bitmap mesh. The constructor picks the two
 * image sources, either from a string stored in the app's files directory or from defaults, and
 * starts both ImageTask loads; onSuccess and onError receive the results. onTouchEvent maps
 * touches into page space through inverseCenterMatrix, picks the dragged corner and updates
 * posX/posY, and onDraw rebuilds the clip paths, matrices and mesh from those values on every
 * frame. On release the point is animated either back to its corner or off the view, through
 * animateCornerTo.
 */
package app.jallavo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.LinearInterpolator;

import anim.AnimatorEndListener;

import bitmaps.BitmapUtils;

import com.google.android.gms.internal.ads.ao;
import com.squareup.picasso.z_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import prefs.PrefsStore;

import settings.AppSettings;

import app.support2.CommonUtils;

import utils.ReflectUtils;

public final class JallaVoView extends CurlBaseView implements ImageLoadCallback {
    /**
     * Pending load for the front image; release and onError set it to null after handing any task
     * still loading to z_2.e().a.
     */
    public ImageTask frontTarget;
    public Bitmap frontBitmap;
    public ImageTask backTarget;
    public Bitmap backBitmap;
    /**
     * Maps the front bitmap into page coordinates, rebuilt at the start of every onDraw.
     */
    public final Matrix frontMatrix = new Matrix();
    public final Matrix backMatrix = new Matrix();
    public final Matrix inverseBackMatrix = new Matrix();
    /**
     * Translates the page to the middle of the view; while it is the identity, onDraw treats it as
     * not yet computed and builds it, so resetting it in onSuccess forces it to be recomputed.
     */
    public final Matrix centerMatrix = new Matrix();
    /**
     * Inverse of centerMatrix, used to map view coordinates (touches and view corners) into page
     * coordinates.
     */
    public final Matrix inverseCenterMatrix = new Matrix();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public VelocityTracker velocityTracker;

    /**
     * Dragged corner position in page coordinates; clampPosition keeps it inside [0, pageWidth] x
     * [0, pageHeight] on move, up and cancel.
     */
    public float posX;
    public float posY;
    /**
     * Recomputed in every onDraw from the front bitmap size; both stay 0 before the first draw, so
     * a touch-down can only land on the page after a frame has been drawn.
     */
    public float pageWidth;
    public float pageHeight;

    /**
     * Curve data for the fold: for shape 3, indices 0-1 start, 2-3 end and 4-5 the quad control
     * point; shape 5 adds 6-7, a point on the opposite edge, and 8-9, a reflected page corner.
     */
    public final float[] frontPoints = new float[10];
    public final float[] backPoints = new float[10];
    /**
     * Six-float scratch array shared by computeFold (two edge distances, then both fold endpoints)
     * and reflectPoint (result in indices 0-1), so each call overwrites values read earlier.
     */
    public final float[] curvePoints = new float[6];
    public final Path frontClip = new Path();
    public final Path backClip = new Path();
    public final Path shadowPath = new Path();
    /**
     * Chooses between drawBitmapMesh and plain drawBitmap for the back page.
     */
    public boolean useMesh = true;
    // 41 x 21 mesh vertices, two coordinates each
    public final float[] meshPoints = new float[42 * 41];

    /**
     * Number of points in frontPoints/backPoints that onDraw filled this frame, 3 or 5; it decides
     * which indices the outline paths read.
     */
    public int frontShape;
    public int backShape;
    public EdgeHandle corner;
    /**
     * 48dp converted to pixels; caps how far from the fold end the curled edge starts to bend.
     */
    public final float cornerRadius;

    public JallaVoView(final Context context) {
        super(context, null);
        this.cornerRadius = ReflectUtils.dpToPx(context, 48f);
        String effectString = null;

        final Context viewContext = getContext();

        try {
            // A file in the app's files directory may hold the image sources; a missing file just
            // leaves effectString null.
            final File effectFile = CommonUtils.childFile(viewContext.getFilesDir(), "qbtlrdoa");
            if (effectFile != null && effectFile.exists()) {
                effectString = CommonUtils.readStreamAsString(new FileInputStream(effectFile));
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        // A string containing any space is discarded and treated exactly like a missing one.
        if (TextUtils.isEmpty(effectString) || effectString.contains(" ")) {
            effectString = null;
        }

        if (!TextUtils.isEmpty(effectString)) {
            try {
                // Expects at least three ';'-separated fields: parts[0] and parts[1] are the front
                // and back sources, and parts[2] is passed to getImageSize, with true for the
                // front size and false for the back size. Fewer fields throw and land in the catch
                // block.
                final String[] parts = effectString.split(";");
                final int[] frontSize = BitmapUtils.getImageSize(parts[2], true);
                final int[] scaledFront = computeScaledSize(frontSize);
                // The third argument (0 front, 1 back) becomes scaleType, which onSuccess uses to
                // decide which bitmap it received.
                final ImageTask frontTask = new ImageTask(parts[0], scaledFront, 0);

                final int[] backSize = BitmapUtils.getImageSize(parts[2], false);
                final int[] scaledBack = computeScaledSize(backSize);
                final ImageTask backTask = new ImageTask(parts[1], scaledBack, 1);

                // Both targets are stored before either load starts, since onError and release
                // reach the tasks only through these fields.
                this.frontTarget = frontTask;
                this.backTarget = backTask;
                frontTask.load(this);
                this.backTarget.load(this);
            } catch (final Exception e) {
                // With no "ci" preference, a failure falls back to the defaults and deletes the
                // file so the next construction skips it; otherwise the exception propagates out
                // of the constructor.
                if (TextUtils.isEmpty(PrefsStore.getString("ci", null))) {
                    loadDefaults();

                    final File effectFile = CommonUtils.childFile(getContext().getFilesDir(), "qbtlrdoa");
                    if (effectFile != null) {
                        effectFile.delete();
                    }

                    BitmapUtils.logError(e);
                } else {
                    throw e;
                }
            }
        } else {
            // No usable string: load the built-in default pair.
            loadDefaults();
        }
    }

    /**
     * Folds toward the top: frontClip keeps the strip above offset and backClip covers the band
     * starting at offset, with backMatrix given a horizontal reflection line at foldLine. Example
     * with pageHeight 1000, offset 200, cornerRadius 100: half 400, foldLine 600, and 400 < 900
     * gives shift 350, so backClip spans y 200 to 550.
     */
    public static void curlTop(final JallaVoView view, final float offset) {
        final Path frontClip = view.frontClip;
        if (offset > 0f) {
            addRectPath(frontClip, 0f, 0f, view.pageWidth, offset);
        } else {
            frontClip.reset();
        }

        // shift keeps pageHeight only when half is at least pageHeight, meaning offset is at or
        // below -pageHeight.
        float shift = view.pageHeight;
        final float half = (shift - offset) * 0.5f;
        final float foldLine = shift - half;
        final float radius = view.cornerRadius;
        if (half < radius) {
            shift = half * 0.5f;
        } else if (half < shift - radius) {
            shift = half - radius * 0.5f;
        } else if (half < shift) {
            shift = half - 0.5f * foldLine;
        }

        addRectPath(view.backClip, 0f, offset, view.pageWidth, shift + offset);
        ReflectUtils.setReflection(0f, foldLine, view.pageWidth, foldLine, view.backMatrix);
    }

    /**
     * Same construction as curlTop with the axes swapped: the strip left of offset stays visible,
     * the back band starts at offset, and the reflection line is vertical at foldLine.
     */
    public static void curlLeft(final JallaVoView view, final float offset) {
        final Path frontClip = view.frontClip;
        if (offset > 0f) {
            addRectPath(frontClip, 0f, 0f, offset, view.pageHeight);
        } else {
            frontClip.reset();
        }

        float shift = view.pageWidth;
        final float half = (shift - offset) / 2f;
        final float foldLine = shift - half;
        final float radius = view.cornerRadius;
        if (half < radius) {
            shift = half * 0.5f;
        } else if (half < shift - radius) {
            shift = half - radius * 0.5f;
        } else if (half < shift) {
            shift = half - 0.5f * foldLine;
        }

        addRectPath(view.backClip, offset, 0f, shift + offset, view.pageHeight);
        ReflectUtils.setReflection(foldLine, 0f, foldLine, view.pageHeight, view.backMatrix);
    }

    /**
     * Folds from the bottom, with offset measured from the top: frontClip keeps the part below
     * offset and the reflection line sits at offset/2. Example with pageHeight 1000, offset 600,
     * cornerRadius 100: half 300, and 300 < 900 gives shift 250, so backClip spans y 350 to 600.
     */
    public static void curlBottom(final JallaVoView view, final float offset) {
        final float pageHeight = view.pageHeight;
        final Path frontClip = view.frontClip;
        if (offset < pageHeight) {
            addRectPath(frontClip, 0f, offset, view.pageWidth, pageHeight);
        } else {
            frontClip.reset();
        }

        final float half = offset / 2f;
        final float radius = view.cornerRadius;
        final float shift;
        if (half < radius) {
            shift = 0.5f * half;
        } else {
            final float height = view.pageHeight;
            // Once half reaches the page height, shift is the full height and the back band
            // reaches the full page height above offset.
            shift = half < height - radius ? half - radius * 0.5f : half < height ? half - (height - half) * 0.5f : height;
        }

        addRectPath(view.backClip, 0f, offset - shift, view.pageWidth, offset);
        ReflectUtils.setReflection(0f, half, view.pageWidth, half, view.backMatrix);
    }

    /**
     * Horizontal counterpart of curlBottom: frontClip keeps the part right of offset and the
     * reflection line is vertical at offset/2.
     */
    public static void curlRight(final JallaVoView view, final float offset) {
        final float pageWidth = view.pageWidth;
        final Path frontClip = view.frontClip;
        if (offset < pageWidth) {
            addRectPath(frontClip, offset, 0f, pageWidth, view.pageHeight);
        } else {
            frontClip.reset();
        }

        final float half = offset / 2f;
        final float radius = view.cornerRadius;
        final float shift;
        if (half < radius) {
            shift = 0.5f * half;
        } else {
            final float width = view.pageWidth;
            shift = half < width - radius ? half - radius * 0.5f : half < width ? half - (width - half) * 0.5f : width;
        }

        addRectPath(view.backClip, offset - shift, 0f, offset, view.pageHeight);
        ReflectUtils.setReflection(half, 0f, half, view.pageHeight, view.backMatrix);
    }

    /**
     * Searches, by bisection along the drag direction, the point where the folded page
     * leaves the visible area of the view.
     */
    private float[] getAnimateOutDestination() {
        final int viewWidth = this.getWidth();
        final int viewHeight = this.getHeight();

        // The four view corners, taken into page space, bound the visible area; the flap counts as
        // gone once it no longer overlaps this shape.
        final float[] viewCorners = new float[8];
        viewCorners[0] = 0f;
        viewCorners[1] = 0f;
        viewCorners[2] = 0f;
        viewCorners[3] = viewHeight;
        viewCorners[4] = viewWidth;
        viewCorners[5] = viewHeight;
        viewCorners[6] = viewWidth;
        viewCorners[7] = 0f;

        this.inverseCenterMatrix.mapPoints(viewCorners);

        final Path viewClipPath = new Path();
        viewClipPath.moveTo(viewCorners[0], viewCorners[1]);
        viewClipPath.lineTo(viewCorners[2], viewCorners[3]);
        viewClipPath.lineTo(viewCorners[4], viewCorners[5]);
        viewClipPath.lineTo(viewCorners[6], viewCorners[7]);
        viewClipPath.close();

        final Path workingPath = new Path();

        final float[] targetLowPoint = new float[2];
        targetLowPoint[0] = this.posX;
        targetLowPoint[1] = this.posY;

        final float[] targetHighPoint = new float[2];
        final float diffX = this.posX - this.corner.getCornerX();
        final float diffY = this.posY - this.corner.getCornerY();

        final float dist1 = (float) Math.sqrt(diffX * diffX + diffY * diffY);

        // The far end of the search lies ten page heights beyond the current point, away from the
        // corner, where the flap is assumed to be off screen. This divides by dist1, so it expects
        // posX/posY to differ from the corner.
        targetHighPoint[0] = this.posX + (diffX * (this.pageHeight * 10f)) / dist1;
        targetHighPoint[1] = this.posY + (diffY * (this.pageHeight * 10f)) / dist1;

        // Bisection: each round halves the segment between a point whose flap is still visible
        // (low) and one whose flap is not (high). With pageHeight 1000 the segment starts about
        // 10000 px long and drops below 1 px after 14 halvings.
        while (true) {
            final float[] currentMidPoint = new float[2];
            currentMidPoint[0] = (targetLowPoint[0] + targetHighPoint[0]) * 0.5f;
            currentMidPoint[1] = (targetLowPoint[1] + targetHighPoint[1]) * 0.5f;

            // Midpoint between the corner and the candidate point; the fold line passes through
            // it.
            final float midToCornerDx = (this.corner.getCornerX() + currentMidPoint[0]) * 0.5f;
            final float midToCornerDy = (currentMidPoint[1] + this.corner.getCornerY()) * 0.5f;

            // (moveDy, moveDx) is perpendicular to the corner-to-candidate vector, so the second
            // point given to buildCurlPath lies 100 units along the fold line from the first.
            final float moveDx = currentMidPoint[0] - this.corner.getCornerX();
            final float moveDy = (-currentMidPoint[1]) + this.corner.getCornerY();
            final float moveLen = (float) Math.sqrt(moveDx * moveDx + moveDy * moveDy);
            final float moveStep = 100f;

            this.buildCurlPath(currentMidPoint[0], currentMidPoint[1], midToCornerDx, midToCornerDy,
                    midToCornerDx + (moveDy * moveStep) / moveLen,
                    midToCornerDy + (moveDx * moveStep) / moveLen, workingPath);

            // Keeps only the part of the flap that overlaps the visible area.
            workingPath.op(viewClipPath, Path.Op.INTERSECT);

            if (workingPath.isEmpty()) {
                targetHighPoint[0] = currentMidPoint[0];
                targetHighPoint[1] = currentMidPoint[1];
            } else {
                targetLowPoint[0] = currentMidPoint[0];
                targetLowPoint[1] = currentMidPoint[1];
            }

            final float distSq = (targetLowPoint[0] - targetHighPoint[0]) * (targetLowPoint[0] - targetHighPoint[0]) +
                    (targetLowPoint[1] - targetHighPoint[1]) * (targetLowPoint[1] - targetHighPoint[1]);
            // Ends when the bracket is under 1 px (squared distance below 1) and returns the high
            // end, which is on the side where the flap was found empty.
            if (distSq < 1f) {
                return targetHighPoint;
            }
        }
    }

    /**
     * Resets first, so each call replaces the path's previous contents; the rectangle runs
     * top-left, bottom-left, bottom-right, top-right.
     */
    public static void addRectPath(final Path path, final float l, final float t, final float r, final float b) {
        path.reset();
        path.moveTo(l, t);
        path.lineTo(l, b);
        path.lineTo(r, b);
        path.lineTo(r, t);
        path.close();
    }

    @Override
    public void onError(final ImageTask img) {
        // Failures for sources starting with "@" are ignored; any other failure drops both images
        // and restarts with the default pair.
        if (!img.url.startsWith("@")) {
            final ImageTask frontTask = this.frontTarget;
            if (frontTask != null) {
                if (frontTask.loading) {
                    z_2.e().a(frontTask);
                    frontTask.loading = false;
                }
                this.frontTarget = null;
            }

            final ImageTask backTask = this.backTarget;
            if (backTask != null) {
                if (backTask.loading) {
                    z_2.e().a(backTask);
                    backTask.loading = false;
                }
                this.backTarget = null;
            }

            // Clearing both bitmaps makes onDraw draw no page until both default images have
            // arrived.
            this.frontBitmap = null;
            this.backBitmap = null;
            loadDefaults();
        }
    }

    @Override
    public void animateStep(final int newState) {
        // Animates the dragged point back onto its own corner, flattening the page, and passes
        // newState on to the end listener.
        this.animateCornerTo(newState, this.corner.getCornerX(), this.corner.getCornerY());
    }

    @Override
    public void release() {
        final ImageTask frontTask = this.frontTarget;
        if (frontTask != null) {
            if (frontTask.loading) {
                z_2.e().a(frontTask);
                frontTask.loading = false;
            }
            this.frontTarget = null;
        }

        final ImageTask backTask = this.backTarget;
        if (backTask != null) {
            if (backTask.loading) {
                z_2.e().a(backTask);
                backTask.loading = false;
            }
            this.backTarget = null;
        }

        final Animator curlAnim = this.animator;
        if (curlAnim != null && curlAnim.isRunning()) {
            setAnimationListener(null);
            this.animator.end();
        }
    }

    @Override
    public void onSuccess(final Bitmap bitmap, final ImageTask img) {
        // scaleType 0 marks the front image; any other value is stored as the back.
        if (img.scaleType == 0) {
            this.frontBitmap = bitmap;
        } else {
            this.backBitmap = bitmap;
        }

        // Set-up waits until both bitmaps are present, whichever arrives last.
        if (this.frontBitmap != null && this.backBitmap != null) {
            // The "fb" setting swaps which image is shown as front and which as back.
            if (AppSettings.getBoolean("fb", false)) {
                final Bitmap temp = this.frontBitmap;
                this.frontBitmap = this.backBitmap;
                this.backBitmap = temp;
            }

            // Identity makes onDraw recompute centering for the new page size; the point returns
            // to (0, 0), with the same handle a touch-down in the top-left quadrant creates.
            this.centerMatrix.reset();
            this.posY = 0f;
            this.posX = 0f;
            this.corner = new EdgeHandle(this, 2, 0);
            this.invalidate();
        }
    }

    /**
     * Sends the point to the bisection result, where the flap has just left the view.
     */
    public void animateOut() {
        final float[] dest = this.getAnimateOutDestination();
        final float destX = dest[0];
        final float destY = dest[1];
        this.animateCornerTo(1, destX, destY);
    }

    public void animateCornerTo(final int dest, final float destX, final float destY) {
        // A call that arrives while an animation runs is ignored, not queued.
        if (this.animator != null && this.animator.isRunning()) {
            return;
        }

        final float startX = this.posX;
        final float startY = this.posY;
        final float dx = startX - destX;
        final float dy = startY - destY;
        final float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // Speed is fixed at 1500dp per second. Example at density 2: 3000 px/s, so a 600 px move
        // lasts 200 ms; a zero distance gives a zero duration.
        final long duration = (long) (dist * 1000f / ReflectUtils.dpToPx(this.getContext(), 1500f));

        // A linear fraction from 0 to 1; ScaleUpdater receives the start and end coordinates along
        // with dest.
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        anim.addUpdateListener(new ScaleUpdater(this, startX, destX, startY, destY, dest));
        anim.addListener(new AnimatorEndListener(this, dest, 2));
        anim.start();
        this.animator = anim;
    }

    /**
     * Outlines the folded flap: starts at p1 and adds the other three page corners, each mirrored
     * by reflectPoint across the line through p2 and p3. Each reflected point is read from
     * curvePoints[0..1] right after the call, because that array is reused.
     */
    public final void buildCurlPath(final float p1X, final float p1Y, final float p2X, final float p2Y, final float p3X, final float p3Y, final Path path) {
        path.reset();
        path.moveTo(p1X, p1Y);

        ReflectUtils.reflectPoint(p2X, p2Y, p3X, p3Y, this.corner.getOppositeX(), this.corner.getCornerY(), this.curvePoints);
        path.lineTo(this.curvePoints[0], this.curvePoints[1]);

        ReflectUtils.reflectPoint(p2X, p2Y, p3X, p3Y, this.corner.getOppositeX(), this.corner.getOppositeY(), this.curvePoints);
        path.lineTo(this.curvePoints[0], this.curvePoints[1]);

        ReflectUtils.reflectPoint(p2X, p2Y, p3X, p3Y, this.corner.getCornerX(), this.corner.getOppositeY(), this.curvePoints);
        path.lineTo(this.curvePoints[0], this.curvePoints[1]);

        path.close();
    }

    /**
     * Clamps each coordinate into the page separately. Example with pageWidth 500: x of -20
     * becomes 0, x of 620 becomes 500, and x of 300 is kept.
     */
    public void clampPosition(final float[] point) {
        if (point[0] < 0f) {
            this.posX = 0f;
        } else if (point[0] > this.pageWidth) {
            this.posX = this.pageWidth;
        } else {
            this.posX = point[0];
        }

        if (point[1] < 0f) {
            this.posY = 0f;
        } else if (point[1] > this.pageHeight) {
            this.posY = this.pageHeight;
        } else {
            this.posY = point[1];
        }
    }

    /**
     * Default sources come from ConfigLoader.defaultKeys and carry no size, unlike the tasks built
     * in the constructor. The old targets are simply replaced.
     */
    public final void loadDefaults() {
        final String[] keys = ConfigLoader.defaultKeys;
        final ImageTask frontTask = new ImageTask(keys[0], null, 0);
        final ImageTask backTask = new ImageTask(keys[1], null, 1);
        this.frontTarget = frontTask;
        this.backTarget = backTask;
        frontTask.load(this);
        this.backTarget.load(this);
    }

    public final int[] computeScaledSize(final int[] size) {
        final int imageWidth = size[0];
        final int imageHeight = size[1];
        // Uses the view height as the frame width and the width as frame height, matching the
        // 90-degree rotation in onDraw.
        final int frameWidth = this.height;
        final int frameHeight = this.width;

        // Returns a width-only bound when the image is relatively wider than the frame and too
        // wide, a height-only bound when it is relatively taller and too tall, and null when it
        // already fits. Example: a 4000x2000 image in a 1080x1920 frame (ratio 2 against 0.5625)
        // gives {1080, 0}.
        if ((imageWidth / (float) imageHeight) > (frameWidth / (float) frameHeight)) {
            if (frameWidth < imageWidth) {
                return new int[]{frameWidth, 0};
            }
        } else if (frameHeight < imageHeight) {
            return new int[]{0, frameHeight};
        }
        return null;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // No page is drawn until both bitmaps have arrived.
        if (this.frontBitmap == null || this.backBitmap == null) {
            return;
        }

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        // The bitmap is drawn rotated by 90 degrees, so its height must fit the view width and its
        // width the view height, with a 10% margin. Example: a 1080x1920 view and a 2000x1000
        // bitmap give min(1.08, 0.96) * 0.9 = 0.864, so pageHeight is 1728 and pageWidth 864.
        final float scale = Math.min(viewWidth / this.frontBitmap.getHeight(), viewHeight / this.frontBitmap.getWidth()) * 0.9f;

        final float scaledWidth = this.frontBitmap.getWidth() * scale;
        final float scaledHeight = this.frontBitmap.getHeight() * scale;

        this.pageHeight = scaledWidth; // swapped for rotation
        this.pageWidth = scaledHeight; // swapped for rotation

        // Front Matrix: Rotate 90, Translate Right
        this.frontMatrix.reset();
        this.frontMatrix.postScale(scale, scale);
        // Rotating 90 degrees about the origin moves the image to negative x; translating by
        // pageWidth brings it back to [0, pageWidth].
        this.frontMatrix.postRotate(90f);
        this.frontMatrix.postTranslate(this.pageWidth, 0f);

        // Back Matrix: Rotate 90, Translate Right, Flip Vertical
        this.backMatrix.reset();
        this.backMatrix.postScale(scale, scale);
        this.backMatrix.postRotate(90f);
        this.backMatrix.postTranslate(this.pageWidth, 0f);
        // Mirrors across the page's horizontal center line, so the back image is shown flipped.
        this.backMatrix.postScale(1f, -1f, 0f, this.pageHeight * 0.5f);

        final EdgeHandle curl = this.corner;
        final float px = this.posX;
        final float py = this.posY;
        // Page size over back bitmap size, with the axes crossed because of the rotation; both
        // ratios are passed to warpMesh.
        final float meshScaleY = this.pageWidth / this.backBitmap.getHeight();
        final float meshScaleX = this.pageHeight / this.backBitmap.getWidth();

        final boolean uncurled = curl.isUncurled(px, py);
        final JallaVoView view = (JallaVoView) curl.view;

        if (uncurled) {
            view.useMesh = false; // Use simple bitmap draw
        } else {
            view.useMesh = true; // Use mesh for curve

            // Generate mesh points
            final float w = view.backBitmap.getWidth();
            final float h = view.backBitmap.getHeight();
            int index = 0;
            // Resets all 41 x 21 vertices (1722 floats) to an even grid over the back bitmap on
            // each curled frame, so warpMesh always starts from a flat mesh.
            for (int y = 0; y <= 20; ++y) {
                final float vY = (y * h) / 20f;
                for (int x = 0; x <= 40; ++x) {
                    view.meshPoints[index] = (x * w) / 40f;
                    view.meshPoints[index + 1] = vY;
                    index += 2;
                }
            }

            // The six values read next come from curvePoints right after computeFold.
            curl.computeFold(px, py);
            final float[] curve = view.curvePoints;
            final float frontEdgeDist = curve[0];
            final float backEdgeDist = curve[1];
            final float foldX1 = curve[2];
            final float foldY1 = curve[3];
            final float foldX2 = curve[4];
            final float foldY2 = curve[5];

            // Fold endpoints go to setReflection along with backMatrix, then the inverse is
            // stored.
            ReflectUtils.setReflection(foldX1, foldY1, foldX2, foldY2, view.backMatrix);
            view.backMatrix.invert(view.inverseBackMatrix);

            final boolean cornerRight = curl.getCornerX() > view.pageWidth * 0.5f;
            final boolean cornerBottom = curl.getCornerY() > view.pageHeight * 0.5f;
            final float cornerX = curl.getCornerX();
            // A product of zero or less means foldX1 lies between the opposite x and the corner x,
            // so the fold's first end is on the corner's horizontal edge. Example with corner x 0,
            // opposite 500 and foldX1 200: (200-500)*(200-0) = -60000, which is true.
            final boolean foldHitsCornerRow = (foldX1 - curl.getOppositeX()) * (foldX1 - cornerX) <= 0f;

            final float radius = view.cornerRadius;
            final float[] front = view.frontPoints;
            final float[] back = view.backPoints;
            // false when the fold is too long to curl, the page is then drawn folded flat
            boolean folded = true;

            if (foldHitsCornerRow) {
                // The curled edge starts at most cornerRadius, or the edge distance if shorter,
                // from the fold end, clamped to the page; t is that inset as a fraction of
                // frontEdgeDist.
                final float inset = Math.min(radius, frontEdgeDist);
                final float endX;
                if (cornerRight) {
                    endX = Math.max(foldX1 - inset, 0f);
                } else {
                    endX = Math.min(inset + foldX1, view.pageWidth);
                }
                final float t = Math.abs(foldX1 - endX) / frontEdgeDist;
                final float[] points = new float[6];
                points[0] = ao.f(px, foldX1, t, foldX1);
                points[1] = ao.f(py, foldY1, t, foldY1);
                points[2] = endX;
                points[3] = foldY1;
                points[4] = foldX1;
                points[5] = foldY1;
                System.arraycopy(points, 0, front, 0, 6);
                final int frontMode = curl.cornerMode();
                curl.warpMesh(frontMode, px, py, frontEdgeDist, view.frontPoints, false, meshScaleY, meshScaleX);
                view.frontShape = 3;
            } else {
                final float oppositeX = curl.getOppositeX();
                // The fold misses the corner's edge, so edgeY is where the fold line crosses the
                // opposite vertical edge; it divides by foldX2 - foldX1.
                final float edgeY = (foldY2 - foldY1) * (oppositeX - foldX1) / (foldX2 - foldX1) + foldY1;
                ReflectUtils.reflectPoint(foldX1, foldY1, foldX2, foldY2, curl.getOppositeX(), curl.getCornerY(), view.curvePoints);
                final float reflectedX = curve[0];
                final float reflectedY = curve[1];
                final float dx = oppositeX - reflectedX;
                final float dy = edgeY - reflectedY;
                final float dist = (float) Math.sqrt(dy * dy + dx * dx);
                // A reflected corner at least a page height from that crossing cannot be curled,
                // so the page falls back to a flat fold.
                if (dist >= view.pageHeight) {
                    folded = false;
                } else {
                    final float inset = Math.min(radius, dist);
                    final float endY;
                    if (cornerBottom) {
                        endY = Math.max(edgeY - inset, 0f);
                    } else {
                        endY = Math.min(inset + edgeY, view.pageHeight);
                    }
                    final float t = Math.abs(endY - edgeY) / dist;
                    final float startX = ao.f(reflectedX, oppositeX, t, oppositeX);
                    final float startY = ao.f(reflectedY, edgeY, t, edgeY);
                    // Ten points: curve start, end at (oppositeX, endY), control at the edge
                    // crossing, where the line from the drag point through the first fold end
                    // meets x = oppositeX, and the reflected corner.
                    final float[] points = {startX, startY, oppositeX, endY, oppositeX, edgeY, curl.getOppositeX(),
                            (py - foldY1) * (curl.getOppositeX() - foldX1) / (px - foldX1) + foldY1, reflectedX, reflectedY};
                    System.arraycopy(points, 0, front, 0, 10);
                    curl.warpMesh(curl.verticalEdgeMode(), reflectedX, reflectedY, dist, view.frontPoints, true, meshScaleY, meshScaleX);
                    view.frontShape = 5;
                }
            }

            if (folded) {
                final float cornerY = curl.getCornerY();
                // Same test as for the front, on the vertical side: foldY2 between the opposite y
                // and the corner y means the second fold end lies on the corner's vertical edge.
                final boolean foldHitsCornerColumn = (foldY2 - curl.getOppositeY()) * (foldY2 - cornerY) <= 0f;
                if (foldHitsCornerColumn) {
                    final float inset = Math.min(radius, backEdgeDist);
                    final float endY;
                    if (cornerBottom) {
                        endY = Math.max(foldY2 - inset, 0f);
                    } else {
                        endY = Math.min(inset + foldY2, view.pageHeight);
                    }
                    final float t = Math.abs(foldY2 - endY) / backEdgeDist;
                    final float[] points = new float[6];
                    points[0] = ao.f(px, foldX2, t, foldX2);
                    points[1] = ao.f(py, foldY2, t, foldY2);
                    points[2] = foldX2;
                    points[3] = endY;
                    points[4] = foldX2;
                    points[5] = foldY2;
                    System.arraycopy(points, 0, back, 0, 6);
                    final int backMode = curl.cornerMode();
                    curl.warpMesh(backMode, px, py, backEdgeDist, view.backPoints, true, meshScaleY, meshScaleX);
                    view.backShape = 3;
                } else {
                    final float oppositeY = curl.getOppositeY();
                    // Edge crossing on the opposite horizontal edge; it divides by foldY2 -
                    // foldY1, and a reflected corner a page width or more away again forces the
                    // flat fold.
                    final float edgeX = (foldX2 - foldX1) * (oppositeY - foldY1) / (foldY2 - foldY1) + foldX1;
                    ReflectUtils.reflectPoint(foldX1, foldY1, foldX2, foldY2, curl.getCornerX(), curl.getOppositeY(), view.curvePoints);
                    final float reflectedX = curve[0];
                    final float reflectedY = curve[1];
                    final float dx = edgeX - reflectedX;
                    final float dy = oppositeY - reflectedY;
                    final float dist = (float) Math.sqrt(dy * dy + dx * dx);
                    if (dist >= view.pageWidth) {
                        folded = false;
                    } else {
                        final float inset = Math.min(radius, dist);
                        final float endX;
                        if (cornerRight) {
                            endX = Math.max(edgeX - inset, 0f);
                        } else {
                            endX = Math.min(inset + edgeX, view.pageWidth);
                        }
                        final float t = Math.abs(edgeX - endX) / dist;
                        final float startX = ao.f(reflectedX, edgeX, t, edgeX);
                        final float startY = ao.f(reflectedY, oppositeY, t, oppositeY);
                        System.arraycopy(new float[]{startX, startY, endX, oppositeY, edgeX, oppositeY,
                                (foldX2 - px) * (curl.getOppositeY() - py) / (foldY2 - py) + px, curl.getOppositeY(),
                                reflectedX, reflectedY}, 0, back, 0, 10);
                        curl.warpMesh(curl.horizontalEdgeMode(), reflectedX, reflectedY, dist, view.backPoints, false, meshScaleY, meshScaleX);
                        view.backShape = 5;
                    }
                }
            }

            // Outline of the curled flap: from the drag point through the front curve, straight
            // across the points found with parameter 0.5 on both curves, then back along the back
            // curve.
            if (folded) {
                // Outline of the curled part
                final Path curlPath = view.backClip;
                curlPath.reset();
                curlPath.moveTo(px, py);
                if (view.frontShape == 5) {
                    curlPath.lineTo(front[8], front[9]);
                }
                curlPath.lineTo(front[0], front[1]);
                curlPath.quadTo(front[4], front[5], front[2], front[3]);
                curlPath.lineTo(ReflectUtils.quadPointX(front, 0.5f), ReflectUtils.quadPointY(front, 0.5f));
                curlPath.lineTo(ReflectUtils.quadPointX(back, 0.5f), ReflectUtils.quadPointY(back, 0.5f));
                curlPath.lineTo(back[2], back[3]);
                curlPath.quadTo(back[4], back[5], back[0], back[1]);
                if (view.backShape == 5) {
                    curlPath.lineTo(back[8], back[9]);
                }
                curlPath.close();

                // Visible part of the front page: whole page minus the area lifted by the curl
                addRectPath(view.frontClip, 0f, 0f, view.pageWidth, view.pageHeight);
                final Path liftedPath = view.shadowPath;
                liftedPath.reset();
                liftedPath.moveTo(px, py);
                if (view.frontShape == 3) {
                    liftedPath.lineTo(front[0], front[1]);
                    liftedPath.quadTo(front[4], front[5], front[2], front[3]);
                } else {
                    liftedPath.lineTo(front[6], front[7]);
                    liftedPath.lineTo(view.corner.getOppositeX(), view.corner.getCornerY());
                }
                liftedPath.lineTo(view.corner.getCornerX(), view.corner.getCornerY());
                if (view.backShape == 3) {
                    liftedPath.lineTo(back[2], back[3]);
                    liftedPath.quadTo(back[4], back[5], back[0], back[1]);
                } else {
                    liftedPath.lineTo(view.corner.getCornerX(), view.corner.getOppositeY());
                    liftedPath.lineTo(back[6], back[7]);
                }
                liftedPath.close();
                view.frontClip.op(liftedPath, Path.Op.DIFFERENCE);
            } else {
                // Flat fold: no mesh, frontClip emptied, and backClip set to the whole page
                // mirrored across the fold; buildCurlPath overwrites curvePoints here.
                view.useMesh = false;
                view.frontClip.reset();
                view.buildCurlPath(px, py, foldX1, foldY1, foldX2, foldY2, view.backClip);
            }
        }

        // Draw page center translation
        if (this.centerMatrix.isIdentity()) {
            // Runs only after onSuccess resets the matrix. Example: a 1080x1920 view with an
            // 864x1728 page translates by (108, 96). The inverse is stored for touch mapping.
            this.centerMatrix.reset();
            this.centerMatrix.postTranslate((viewWidth - this.pageWidth) * 0.5f, (viewHeight - this.pageHeight) * 0.5f);
            this.centerMatrix.invert(this.inverseCenterMatrix);
        }
        // Applied outside save/restore, so the centering offset covers both pages drawn below.
        canvas.concat(this.centerMatrix);

        // Draw Front
        canvas.save();
        canvas.clipPath(this.frontClip);
        canvas.concat(this.frontMatrix);
        canvas.drawBitmap(this.frontBitmap, 0, 0, this.paint);
        canvas.restore();

        // Draw Back, warped by the mesh while curling
        canvas.save();
        canvas.clipPath(this.backClip);
        canvas.concat(this.backMatrix);

        if (this.useMesh) {
            // 40 by 20 mesh cells, matching the 41 x 21 vertices filled above.
            canvas.drawBitmapMesh(this.backBitmap, 40, 20, this.meshPoints, 0, null, 0, this.paint);
        } else {
            canvas.drawBitmap(this.backBitmap, 0, 0, this.paint);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When disabled, no touch is consumed.
        if (!this.enabled) {
            return false;
        }

        final float[] touchPoint = new float[]{event.getX(), event.getY()};
        // All following logic works in page coordinates.
        this.inverseCenterMatrix.mapPoints(touchPoint);

        // Action codes 0 to 3 are MotionEvent's down, up, move and cancel; any other action
        // returns true without redrawing.
        switch (event.getAction()) {
            case 0:
                // A press outside the page returns false and is not consumed.
                if (touchPoint[0] < 0.0f || touchPoint[0] > this.pageWidth) {
                    return false;
                }
                if (touchPoint[1] < 0.0f || touchPoint[1] > this.pageHeight) {
                    return false;
                }
                this.posX = touchPoint[0];
                this.posY = touchPoint[1];

                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                } else {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(event);

                // The page quadrant of the press picks the handle: top-left (2,0), top-right
                // (3,0), bottom-left (0,0), bottom-right (1,0).
                if (this.posY < this.pageHeight * 0.5f) {
                    if (this.posX < this.pageWidth * 0.5f) {
                        this.corner = new EdgeHandle(this, 2, 0);
                    } else {
                        this.corner = new EdgeHandle(this, 3, 0);
                    }
                } else if (this.posX < this.pageWidth * 0.5f) {
                    this.corner = new EdgeHandle(this, 0, 0);
                } else {
                    this.corner = new EdgeHandle(this, 1, 0);
                }
                break;
            case 1:
                this.clampPosition(touchPoint);

                // Releasing on the corner itself starts no animation.
                if (!ReflectUtils.approxEquals(this.posX, this.corner.getCornerX()) || !ReflectUtils.approxEquals(this.posY, this.corner.getCornerY())) {
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(event);
                        this.velocityTracker.computeCurrentVelocity(1000);

                        final float velX = this.velocityTracker.getXVelocity();
                        final float velY = this.velocityTracker.getYVelocity();
                        // The fling threshold is 400dp per second; at density 2 that is 800 px/s.
                        final float threshold = this.getResources().getDisplayMetrics().density * 400f;

                        int dirX = 0;
                        if (velX > threshold) {
                            dirX = 1;
                        } else if (velX < -threshold) {
                            dirX = -1;
                        }
                        // Flips each sign so that +1 means moving away from the corner along that
                        // axis and -1 moving toward it.
                        if (!(this.posX - this.corner.getCornerX() > 0f)) {
                            dirX = -dirX;
                        }

                        int dirY = 0;
                        if (velY > threshold) {
                            dirY = 1;
                        } else if (velY < -threshold) {
                            dirY = -1;
                        }
                        if (!(this.posY - this.corner.getCornerY() > 0f)) {
                            dirY = -dirY;
                        }

                        // A fling away from the corner on either axis throws the page off. With no
                        // fling, the page goes out only if the point is more than 0.7 page heights
                        // from the corner, for example 610000 against 490000 squared pixels with
                        // pageHeight 1000 and offsets (500, 600). Any other fling sends it back.
                        if (dirX <= 0 && dirY <= 0) {
                            if (dirX >= 0 && dirY >= 0) {
                                final float dx = this.posX - this.corner.getCornerX();
                                final float dy = this.posY - this.corner.getCornerY();
                                if (dx * dx + dy * dy > (this.pageHeight * 0.7f) * (this.pageHeight * 0.7f)) {
                                    this.animateOut();
                                } else {
                                    this.animateStep(3);
                                }
                            } else {
                                this.animateStep(3);
                            }
                        } else {
                            this.animateOut();
                        }
                    } else {
                        this.animateStep(3);
                    }
                }

                // The tracker is released at the end of every gesture; the next press gets a fresh
                // one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                return true;
            case 2:
                // A move can arrive without a seen press, so the tracker is created on demand.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(event);
                this.clampPosition(touchPoint);
                break;
            case 3:
                // Cancel always snaps the point back to its corner unless it is already there.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.clampPosition(touchPoint);
                if (!ReflectUtils.approxEquals(this.posX, this.corner.getCornerX()) ||
                        !ReflectUtils.approxEquals(this.posY, this.corner.getCornerY())) {
                    this.animateStep(3);
                }
                return true;
            default:
                return true;
        }

        // Only down and move reach this point and request a redraw.
        this.invalidate();
        return true;
    }
}
