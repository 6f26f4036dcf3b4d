/*
 * Renders an Android view that shows one bitmap as a page and lets the user drag any corner to
 * curl it, revealing a mirrored second bitmap on the underside. A touch-down picks a CurlCorner by
 * quadrant; moves update the clamped touch point in page coordinates and invalidate, and onDraw
 * rebuilds the clip paths, fold matrix and a 41 by 21 vertex bitmap mesh from that point on every
 * frame. On release, velocity and distance choose between animating back to the corner or out of
 * view, and animateTo reports start and end through CurlListener. The fields frontPath, backPath,
 * backMatrix, cornerPoints and meshPoints are scratch state shared by onDraw, the static fold
 * helpers and the corner classes, so they are only meaningful within one draw pass.
 */
package raldezo.money.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;

import lib.core.support.CurlUpdateListener;
import lib.core.support.SecurePrefs;
import lib.geometry.CurlMath;
import lib.ui.DisplayUtils;
import support.math.Interpolation;

/**
 * Geometry here is in page coordinates from (0, 0) to (width, height); baseMatrix places the page
 * in the view and inverseBaseMatrix maps touches back into page space.
 */
public class Page extends View {
	/**
	 * Longest length, in pixels, of the curved band of a fold: 48dp, so 96 px at density 2.
	 */
	public final float foldSize;
	/**
	 * Maps the front bitmap onto the width by height page, rotated for landscape bitmaps.
	 */
	public final Matrix frontMatrix = new Matrix();
	/**
	 * Maps the back bitmap onto the page mirrored, then combined with the fold reflection from
	 * CurlMath.setFoldMatrix; its inverse turns page-space mesh offsets into bitmap space in
	 * bendMesh.
	 */
	public final Matrix backMatrix = new Matrix();
	public final Matrix inverseBackMatrix = new Matrix();
	/**
	 * Page-to-view placement, built in onDraw only while it is identity; resetFold resets it to
	 * force a rebuild.
	 */
	public final Matrix baseMatrix = new Matrix();
	public final Matrix inverseBaseMatrix = new Matrix();
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Control points of the curve on the corner's horizontal side: 3 (x, y) pairs when frontShape
	 * is 3, 5 pairs when it is 5; backPoints does the same for the vertical side.
	 */
	public final float[] frontPoints = new float[10];
	public final float[] backPoints = new float[10];
	/**
	 * Scratch for three (x, y) pairs: computeCurlPoints writes the two offsets and both fold-line
	 * ends, and findIntersection later overwrites it, so onDraw copies the values into locals
	 * first.
	 */
	public final float[] cornerPoints = new float[6];
	public final Path frontPath = new Path();
	public final Path backPath = new Path();
	public final Path shadowPath = new Path();
	/**
	 * Set by onDraw and beginCurl to choose between drawBitmapMesh with meshPoints and a plain
	 * drawBitmap for straight folds.
	 */
	public boolean useMesh = true;
	// 21 rows by 41 columns of (x, y) mesh vertices.
	public final float[] meshPoints = new float[1722];
	/**
	 * Fitted page size, recomputed on every onDraw; touch clamping and corner choice use the last
	 * drawn size.
	 */
	public float width;
	public float height;
	/**
	 * Kept so animateTo can ignore new requests while the previous animation is still running.
	 */
	public Animator curlAnimator;
	public CurlListener curlListener;
	public Bitmap front;
	public Bitmap back;
	// true while front and back hold each other's bitmap (the stored "fb" flag applied)
	public boolean swapped;
	public int frontShape;
	public int backShape;
	/**
	 * Curling corner picked on touch-down; resetFold sets TopLeftCorner so a freshly reset page
	 * has one to draw with.
	 */
	public CurlCorner corner;
	/**
	 * Touch point in page coordinates, clamped to the page by setTouchPoint on move and release.
	 */
	public float touchX;
	public float touchY;
	public VelocityTracker velocityTracker;

	public Page(Context context, AttributeSet attrs) {
		super(context, attrs);

		foldSize = DisplayUtils.dpToPx(context, 48);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both bitmaps are present.
		if (front == null || back == null) {
			return;
		}
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// Orientation is judged from the front bitmap alone and applied to both bitmaps.
		boolean landscape = front.getWidth() > front.getHeight();
		float bitmapRatio = landscape
				? (float)front.getWidth() / front.getHeight() // width > height
				: (float)front.getHeight() / front.getWidth(); // height > width
		float backRatio = landscape
				? (float)back.getWidth() / back.getHeight()
				: (float)back.getHeight() / back.getWidth();
		// ratio is long side over short side, the larger of the two bitmaps. Example: a 1080 by
		// 1920 view gives 1.78; a 1000 by 1500 bitmap (1.5) fits by width as 1080 by 1620, while a
		// 1000 by 2000 bitmap (2.0) fits by height as 960 by 1920.
		float ratio = Math.max(bitmapRatio, backRatio);
		// Calculate size to fit the screen without skewness.
		if (ratio > viewHeight / viewWidth) {
			height = viewHeight;
			width = viewHeight / ratio;
		} else {
			width = viewWidth;
			height = viewWidth * ratio;
		}
		frontMatrix.reset();
		if (landscape) {
			// Landscape bitmaps are rotated into portrait.
			frontMatrix.postScale(height / front.getWidth(), width / front.getHeight());
			frontMatrix.postRotate(90);
			// Shift back into view after the rotation.
			frontMatrix.postTranslate(width, 0);
		} else {
			frontMatrix.postScale(width / front.getWidth(), height / front.getHeight());
		}
		// The back is fitted exactly like the front, then mirrored about the page's middle row so
		// it reads as the underside.
		backMatrix.reset();
		if (landscape) {
			backMatrix.postScale(height / back.getWidth(), width / back.getHeight());
			backMatrix.postRotate(90);
			backMatrix.postTranslate(width, 0);
		} else {
			backMatrix.postScale(width / back.getWidth(), height / back.getHeight());
		}
		// Flip vertically.
		backMatrix.postScale(1, -1, 0, height * 0.5f);
		CurlCorner curlCorner = corner;
		float touchX = this.touchX;
		float touchY = this.touchY;
		float meshScaleX = width / back.getHeight(); // Remember x, y flip
		float meshScaleY = height / back.getWidth();
		// The label lets beginCurl end the mesh build early with break buildCurl, leaving
		// frontPath and backPath as beginCurl set them and skipping the shadow subtraction.
		buildCurl:
		if (curlCorner.tryFoldEdge(touchX, touchY)) {
			useMesh = false;
		} else {
			useMesh = true;
			float backBitmapWidth = back.getWidth();
			float backBitmapHeight = back.getHeight();
			// Reset the mesh to an even grid over the back bitmap.
			for (int i = 0, meshIndex = 0; i <= 20; i += 1) {
				float y = i * backBitmapHeight / 20;
				for (int j = 0; j <= 40; j += 1, meshIndex += 2) {
					float x = j * backBitmapWidth / 40;
					meshPoints[meshIndex] = x;
					meshPoints[meshIndex + 1] = y;
				}
			}
			// Example for TopLeftCorner with touch (300, 400): squared distance 250000 gives
			// offsetX 416.7 and offsetY 312.5, so the fold line, the perpendicular bisector of
			// corner and touch, runs from (416.7, 0) to (0, 312.5).
			curlCorner.computeCurlPoints(touchX, touchY);
			float offsetX = cornerPoints[0];
			float offsetY = cornerPoints[1];
			float foldStartX = cornerPoints[2];
			float foldStartY = cornerPoints[3];
			float foldEndX = cornerPoints[4];
			float foldEndY = cornerPoints[5];
			// backMatrix now also reflects the mirrored back across the fold line; the inverse
			// must be taken after this, because bendMesh maps offsets through it.
			CurlMath.setFoldMatrix(foldStartX, foldStartY, foldEndX, foldEndY, backMatrix);
			backMatrix.invert(inverseBackMatrix);
			// True when the corner is on the right or bottom side, which decides whether the bend
			// start moves toward 0 or toward the far side.
			boolean edgeCornerX = curlCorner.getCornerX() > width * 0.5f;
			boolean edgeCornerY = curlCorner.getCornerY() > height * 0.5f;
			// The product is zero or negative only when foldStartX lies between the corner's x and
			// the opposite side's x, so the fold crosses the corner's horizontal edge within the
			// page; in the example 416.7 lies between 0 and 1000 and the three-point curve is
			// used. Otherwise the fold leaves through the opposite vertical side and the
			// five-point shape adds the corners there.
			if ((foldStartX - curlCorner.getDeltaX()) * (foldStartX - curlCorner.getCornerX()) <= 0) {
				// The fold line meets the horizontal edge inside the page.
				float curlLength = Math.min(foldSize, offsetX);
				float bendStartX = edgeCornerX
						? Math.max(foldStartX - curlLength, 0)
						: Math.min(foldStartX + curlLength, width);
				float deltaX = Math.abs(foldStartX - bendStartX);
				// t is the bend's share of the offset, used with Interpolation.lerp to place the
				// first control point between the touch point and the fold start.
				float t = deltaX / offsetX;
				float curlCornerX = Interpolation.lerp(touchX, foldStartX, t, foldStartX);
				float curlCornerY = Interpolation.lerp(touchY, foldStartY, t, foldStartY);
				System.arraycopy(
						new float[]{curlCornerX, curlCornerY, bendStartX, foldStartY, foldStartX, foldStartY},
						0, frontPoints, 0, 6
				);
				curlCorner.bendMesh(
						curlCorner.getStartEdge(), touchX, touchY, offsetX, frontPoints, false,
						meshScaleX, meshScaleY
				);
				frontShape = 3;
			} else {
				// startCornerY is where the fold line crosses the opposite vertical side x =
				// getDeltaX(), and endCornerY is where the line from foldStart through the touch
				// point crosses that side.
				float startCornerX = curlCorner.getDeltaX();
				float startCornerY = (foldEndY - foldStartY) * (startCornerX - foldStartX)
						/ (foldEndX - foldStartX) + foldStartY;
				float endCornerY = (touchY - foldStartY) * (curlCorner.getDeltaX() - foldStartX)
						/ (touchX - foldStartX) + foldStartY;
				CurlMath.findIntersection(
						foldStartX, foldStartY, foldEndX, foldEndY, curlCorner.getDeltaX(),
						curlCorner.getCornerY(), cornerPoints
				);
				float intersectX = cornerPoints[0];
				float intersectY = cornerPoints[1];
				float endCurlLength = CurlMath.distance(
						startCornerX, startCornerY, intersectX, intersectY
				);
				// If the folded length along the far side reaches the page height, beginCurl draws
				// only the flat back and the labeled break leaves the mesh branch.
				if (endCurlLength >= height) {
					beginCurl(this, touchX, touchY, foldStartX, foldStartY, foldEndX, foldEndY);
					break buildCurl;
				}
				float curlLength = Math.min(foldSize, endCurlLength);
				float bendStartY = edgeCornerY
						? Math.max(startCornerY - curlLength, 0)
						: Math.min(startCornerY + curlLength, height);
				float deltaY = Math.abs(bendStartY - startCornerY);
				float t = deltaY / endCurlLength;
				float ctrlPoint3X = Interpolation.lerp(intersectX, startCornerX, t, startCornerX);
				float ctrlPoint3Y = Interpolation.lerp(intersectY, startCornerY, t, startCornerY);
				System.arraycopy(
						new float[]{
								ctrlPoint3X, ctrlPoint3Y,
								startCornerX, bendStartY,
								startCornerX, startCornerY,
								curlCorner.getDeltaX(), endCornerY,
								intersectX, intersectY
						},
						0, frontPoints, 0, 10
				);
				curlCorner.bendMesh(
						curlCorner.getEndEdge(), intersectX, intersectY, endCurlLength,
						frontPoints, true, meshScaleX, meshScaleY
				);
				// frontShape records how many (x, y) pairs frontPoints holds; backPath and
				// shadowPath read it.
				frontShape = 5;
			}
			// The same test on the vertical side: foldEndY between the corner's y and the opposite
			// side's y.
			if ((foldEndY - curlCorner.getDeltaY()) * (foldEndY - curlCorner.getCornerY()) <= 0) {
				// The fold line meets the vertical edge inside the page.
				float curlLength = Math.min(foldSize, offsetY);
				float bendStartY = edgeCornerY
						? Math.max(foldEndY - curlLength, 0)
						: Math.min(foldEndY + curlLength, height);
				float deltaY = Math.abs(foldEndY - bendStartY);
				float t = deltaY / offsetY;
				float curlCornerX = Interpolation.lerp(touchX, foldEndX, t, foldEndX);
				float curlCornerY = Interpolation.lerp(touchY, foldEndY, t, foldEndY);
				System.arraycopy(
						new float[]{curlCornerX, curlCornerY, foldEndX, bendStartY, foldEndX, foldEndY},
						0, backPoints, 0, 6
				);
				curlCorner.bendMesh(
						curlCorner.getStartEdge(), touchX, touchY, offsetY, backPoints, true,
						meshScaleX, meshScaleY
				);
				backShape = 3;
			} else {
				float startCornerY = curlCorner.getDeltaY();
				float startCornerX = (foldEndX - foldStartX) * (startCornerY - foldStartY)
						/ (foldEndY - foldStartY) + foldStartX;
				float endCornerX = (foldEndX - touchX) * (curlCorner.getDeltaY() - touchY)
						/ (foldEndY - touchY) + touchX;
				CurlMath.findIntersection(
						foldStartX, foldStartY, foldEndX,
						foldEndY, curlCorner.getCornerX(), curlCorner.getDeltaY(),
						cornerPoints
				);
				float intersectX = cornerPoints[0];
				float intersectY = cornerPoints[1];
				float endCurlLength = CurlMath.distance(
						startCornerX, startCornerY, intersectX, intersectY
				);
				// Mirrors the earlier check, using the page width for the vertical-side fold.
				if (endCurlLength >= width) {
					beginCurl(this, touchX, touchY, foldStartX, foldStartY, foldEndX, foldEndY);
					break buildCurl;
				}
				float curlLength = Math.min(foldSize, endCurlLength);
				float bendStartX = edgeCornerX
						? Math.max(startCornerX - curlLength, 0)
						: Math.min(startCornerX + curlLength, width);
				float deltaX = Math.abs(startCornerX - bendStartX);
				float t = deltaX / endCurlLength;
				float ctrlPointX = Interpolation.lerp(intersectX, startCornerX, t, startCornerX);
				float ctrlPointY = Interpolation.lerp(intersectY, startCornerY, t, startCornerY);
				System.arraycopy(
						new float[]{
								ctrlPointX, ctrlPointY, bendStartX, startCornerY, startCornerX,
								startCornerY, endCornerX, curlCorner.getDeltaY(), intersectX,
								intersectY
						},
						0, backPoints, 0, 10
				);
				curlCorner.bendMesh(
						curlCorner.getOtherEdge(), intersectX, intersectY, endCurlLength,
						backPoints, false, meshScaleX, meshScaleY
				);
				backShape = 5;
			}
			// backPath outlines the visible flap from the touch point along each curve only to its
			// t = 0.5 midpoint, adding the far-side intersection points for five-point shapes, so
			// the flap ends halfway round the bend.
			backPath.reset();
			backPath.moveTo(touchX, touchY);
			if (frontShape == 5) {
				backPath.lineTo(frontPoints[8], frontPoints[9]);
			}
			backPath.lineTo(frontPoints[0], frontPoints[1]);
			backPath.quadTo(frontPoints[4], frontPoints[5], frontPoints[2], frontPoints[3]);
			backPath.lineTo(
					CurlMath.curveX(frontPoints, 0.5f),
					CurlMath.curveY(frontPoints, 0.5f)
			);
			backPath.lineTo(
					CurlMath.curveX(backPoints, 0.5f),
					CurlMath.curveY(backPoints, 0.5f)
			);
			backPath.lineTo(backPoints[2], backPoints[3]);
			backPath.quadTo(
					backPoints[4], backPoints[5],
					backPoints[0], backPoints[1]
			);
			if (backShape == 5) {
				backPath.lineTo(backPoints[8], backPoints[9]);
			}
			backPath.close();
			setRectPath(frontPath, 0, 0, width, height);
			// shadowPath covers the area lifted off the page: touch point, the front-side curve or
			// the far-side corner, the curl corner itself, then the vertical-side curve or its
			// far-side corner.
			shadowPath.reset();
			shadowPath.moveTo(touchX, touchY);
			if (frontShape == 3) {
				shadowPath.lineTo(frontPoints[0], frontPoints[1]);
				shadowPath.quadTo(frontPoints[4], frontPoints[5], frontPoints[2], frontPoints[3]);
			} else {
				shadowPath.lineTo(frontPoints[6], frontPoints[7]);
				shadowPath.lineTo(corner.getDeltaX(), corner.getCornerY());
			}
			shadowPath.lineTo(corner.getCornerX(), corner.getCornerY());
			if (backShape == 3) {
				shadowPath.lineTo(backPoints[2], backPoints[3]);
				shadowPath.quadTo(backPoints[4], backPoints[5], backPoints[0], backPoints[1]);
			} else {
				shadowPath.lineTo(corner.getCornerX(), corner.getDeltaY());
				shadowPath.lineTo(backPoints[6], backPoints[7]);
			}
			shadowPath.close();
			// Take the curled area out of the front.
			frontPath.op(shadowPath, Path.Op.DIFFERENCE);
		}
		// Built once per resetFold: the 0.9 scale keeps the result from being identity, so later
		// frames reuse it. Example: a 960 by 1920 page in a 1080 by 1920 view is shifted 60 px
		// right, then shrunk to 90% about the view centre.
		if (baseMatrix.isIdentity()) {
			baseMatrix.reset();
			baseMatrix.postTranslate((viewWidth - width) * 0.5f, (viewHeight - height) * 0.5f);
			baseMatrix.postRotate(0, viewWidth * 0.5f, viewHeight * 0.5f);
			baseMatrix.postScale(0.9f, 0.9f, viewWidth * 0.5f, viewHeight * 0.5f);
			// Touch handling maps events through this inverse, so touches before the first draw
			// use the identity mapping.
			baseMatrix.invert(inverseBaseMatrix);
		}
		// Apply the page placement.
		canvas.concat(baseMatrix);
		// Draw front.
		canvas.save();
		canvas.clipPath(frontPath);
		canvas.concat(frontMatrix);
		canvas.drawBitmap(front, 0, 0, paint);
		canvas.restore();
		// Draw back.
		canvas.save();
		canvas.clipPath(backPath);
		canvas.concat(backMatrix);
		if (useMesh) {
			// 40 by 20 mesh cells use all 41 by 21 vertices of meshPoints, given in back-bitmap
			// coordinates before backMatrix applies.
			canvas.drawBitmapMesh(back, 40, 20, meshPoints, 0, null, 0, paint);
		} else {
			canvas.drawBitmap(back, 0, 0, paint);
		}
		canvas.restore();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Event coordinates are converted to page coordinates so every later test compares against
		// width and height.
		float[] points = {event.getX(), event.getY()};
		inverseBaseMatrix.mapPoints(points);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Down events outside the page return false, so the view does not receive the rest
				// of that gesture.
				if (points[0] < 0 || points[0] > width || points[1] < 0 || points[1] > height) {
					return false;
				}
				touchX = points[0];
				touchY = points[1];
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				// The quadrant of the down point picks the corner; example: on a 1000 by 1600
				// page, touch (700, 300) is in the top half and right half, so TopRightCorner.
				if (touchY < height * 0.5f) {
					if (touchX < width * 0.5f) {
						corner = new TopLeftCorner();
					} else {
						corner = new TopRightCorner();
					}
				} else {
					if (touchX < width * 0.5f) {
						corner = new BottomLeftCorner();
					} else {
						corner = new BottomRightCorner();
					}
				}
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				velocityTracker.addMovement(event);
				// Velocity in pixels per second; either axis above 1000 counts as a fling and
				// skips the distance test.
				velocityTracker.computeCurrentVelocity(1000);
				boolean fastHorizontal = Math.abs(velocityTracker.getXVelocity()) > 1000;
				boolean fastVertical = Math.abs(velocityTracker.getYVelocity()) > 1000;
				velocityTracker.recycle();
				velocityTracker = null;
				setTouchPoint(points);
				// Test if drag is actually needed.
				if (CurlMath.nearlyEqual(touchX, corner.getCornerX())
						&& CurlMath.nearlyEqual(touchY, corner.getCornerY())) {
					return true;
				}
				if (!fastHorizontal && !fastVertical) {
					// Without a fling the page curls out only when the touch is farther than 0.618
					// of the height from the corner; example: height 1600 gives 988.8 px, so a
					// release 900 px away animates back with result 0.
					float threshold = height * 0.618f;
					float dx = touchX - corner.getCornerX();
					float dy = touchY - corner.getCornerY();
					if (!(dy * dy + dx * dx > threshold * threshold)) {
						animateTo(corner.getCornerX(), corner.getCornerY(), 0);
						return true;
					}
				}
				// Otherwise the curl animates out of view with result 1.
				float[] finalPoint = getAnimateOutDestination();
				animateTo(finalPoint[0], finalPoint[1], 1);
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				velocityTracker.addMovement(event);
				setTouchPoint(points);
				invalidate();
				return true;
			}
		}
		return true;
	}

	/**
	 * Setters write to whichever field currently shows that side, so while swapped a new back
	 * bitmap lands in front; resetFold then re-applies the stored flag and lays the page flat.
	 */
	public void setBack(Bitmap back) {
		if (swapped) front = back; else this.back = back;
		resetFold();
	}

	public void setCurlListener(CurlListener listener) {
		curlListener = listener;
	}

	public void setFront(Bitmap front) {
		if (swapped) back = front; else this.front = front;
		resetFold();
	}

	/**
	 * Shows only the flat folded back; the front is hidden.
	 */
	public static void beginCurl(
			Page page, float touchX, float touchY, float startX, float startY, float endX, float endY
	) {
		// Clearing frontPath leaves an empty front clip, so onDraw draws no front; backPath
		// becomes the fold polygon from buildCurlPath, and backMatrix keeps the fold reflection
		// set earlier in onDraw.
		page.useMesh = false;
		page.frontPath.reset();
		page.buildCurlPath(touchX, touchY, startX, startY, endX, endY, page.backPath);
	}

	/**
	 * Fold the bottom edge up.
	 *
	 * @param y y-coordinate the bottom edge is folded to.
	 */
	public static void foldBottom(Page page, float y) {
		// Example with height 1600 and foldSize 96: y 1200 keeps the front from 0 to 1200, puts
		// the fold line at otherY 1400 (ratio 200) and, since 96 <= 200 < 1504, shows the back
		// strip from 1200 to 1352 (diff 152).
		if (y > 0) {
			// Remains to front.
			setRectPath(page.frontPath, 0, 0, page.width, y);
		} else {
			page.frontPath.reset();
		}
		// Appears on back.
		float ratio = (page.height - y) * 0.5f;
		float otherY = page.height - ratio;
		float diff;
		// diff is the visible depth of the folded strip: half the ratio for short folds, ratio
		// minus half of foldSize in the middle range, other formulas near the far end.
		if (ratio < page.foldSize) {
			diff = ratio * 0.5f;
		} else if (ratio < page.height - page.foldSize) {
			diff = ratio - page.foldSize * 0.5f;
		} else if (ratio < page.height) {
			diff = ratio - otherY * 0.5f;
		} else {
			diff = page.height;
		}
		setRectPath(page.backPath, 0, y, page.width, y + diff);
		CurlMath.setFoldMatrix(0, otherY, page.width, otherY, page.backMatrix);
	}

	/**
	 * Fold the left edge over to the right.
	 *
	 * @param x x-coordinate the left edge is folded to.
	 */
	public static void foldRight(Page page, float x) {
		// Folding the left edge to x puts the fold line at x / 2; the front stays visible from x
		// to the right edge and the back strip ends at x.
		if (x < page.width) {
			setRectPath(page.frontPath, x, 0, page.width, page.height);
		} else {
			page.frontPath.reset();
		}
		// Appears on back.
		float ratio = x * 0.5f;
		float diff;
		if (ratio < page.foldSize) {
			diff = ratio * 0.5f;
		} else if (ratio < page.width - page.foldSize) {
			diff = ratio - page.foldSize * 0.5f;
		} else if (ratio < page.width) {
			diff = ratio - (page.width - ratio) * 0.5f;
		} else {
			diff = page.width;
		}
		setRectPath(page.backPath, x - diff, 0, x, page.height);
		CurlMath.setFoldMatrix(ratio, 0, ratio, page.height, page.backMatrix);
	}

	/**
	 * Fold the right edge over to the left.
	 *
	 * @param x x-coordinate the right edge is folded to.
	 */
	public static void foldLeft(Page page, float x) {
		// Mirror of foldRight: the fold line sits at otherX, halfway between x and the right edge;
		// example with width 1000 and x 600: ratio 200, otherX 800.
		if (x > 0) {
			// Remains to front.
			setRectPath(page.frontPath, 0, 0, x, page.height);
		} else {
			page.frontPath.reset();
		}
		// Appears on back.
		float ratio = (page.width - x) / 2;
		float otherX = page.width - ratio;
		float diff;
		if (ratio < page.foldSize) {
			diff = ratio * 0.5f;
		} else if (ratio < page.width - page.foldSize) {
			diff = ratio - page.foldSize * 0.5f;
		} else if (ratio < page.width) {
			diff = ratio - otherX * 0.5f;
		} else {
			diff = page.width;
		}
		setRectPath(page.backPath, x, 0, x + diff, page.height);
		CurlMath.setFoldMatrix(otherX, 0, otherX, page.height, page.backMatrix);
	}

	/**
	 * Fold the top edge down.
	 *
	 * @param y y-coordinate the top edge is folded to.
	 */
	public static void foldTop(Page page, float y) {
		if (y < page.height) {
			// Remains to front.
			setRectPath(page.frontPath, 0, y, page.width, page.height);
		} else {
			page.frontPath.reset();
		}
		// Appears on back.
		float ratio = y / 2;
		float diff;
		if (ratio < page.foldSize) {
			diff = ratio * 0.5f;
		} else if (ratio < page.height - page.foldSize) {
			diff = ratio - page.foldSize * 0.5f;
		} else if (ratio < page.height) {
			diff = ratio - (page.height - ratio) * 0.5f;
		} else {
			diff = page.height;
		}
		setRectPath(page.backPath, 0, y - diff, page.width, y);
		CurlMath.setFoldMatrix(0, ratio, page.width, ratio, page.backMatrix);
	}

	/**
	 * Rebuilds path as a closed axis-aligned rectangle; a zero-size rectangle clips everything
	 * away.
	 */
	public static void setRectPath(Path path, float left, float top, float right, float bottom) {
		path.reset();
		path.moveTo(left, top);
		path.lineTo(left, bottom);
		path.lineTo(right, bottom);
		path.lineTo(right, top);
		path.close();
	}

	public final void buildCurlPath(
			float touchX, float touchY, float beginX, float beginY, float finishX, float finishY,
			Path path
	) {
		// Builds a quadrilateral from the touch point through three points that
		// CurlMath.findIntersection derives from the fold line and the corner's related points;
		// each is written into cornerPoints and read at once, so cornerPoints is overwritten.
		path.reset();
		path.moveTo(touchX, touchY);
		CurlMath.findIntersection(
				beginX, beginY, finishX, finishY, corner.getDeltaX(), corner.getCornerY(),
				cornerPoints
		);
		path.lineTo(cornerPoints[0], cornerPoints[1]);
		CurlMath.findIntersection(
				beginX, beginY, finishX, finishY, corner.getDeltaX(), corner.getDeltaY(),
				cornerPoints
		);
		path.lineTo(cornerPoints[0], cornerPoints[1]);
		CurlMath.findIntersection(
				beginX, beginY, finishX, finishY, corner.getCornerX(), corner.getDeltaY(),
				cornerPoints
		);
		path.lineTo(cornerPoints[0], cornerPoints[1]);
		path.close();
	}

	/**
	 * Searches along the corner-to-touch direction for the nearest point where the curled page no
	 * longer overlaps the visible area.
	 */
	private float[] getAnimateOutDestination() {
		// The view rectangle is mapped back into page coordinates so it can be compared with flap
		// paths built in page space.
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float[] baseRect = {
				0, 0,
				0, viewHeight,
				viewWidth, viewHeight,
				viewWidth, 0
		};
		inverseBaseMatrix.mapPoints(baseRect);
		Path baseRectPath = new Path();
		baseRectPath.moveTo(baseRect[0], baseRect[1]);
		baseRectPath.lineTo(baseRect[2], baseRect[3]);
		baseRectPath.lineTo(baseRect[4], baseRect[5]);
		baseRectPath.lineTo(baseRect[6], baseRect[7]);
		baseRectPath.close();
		Path page = new Path();
		float[] a = new float[2];
		a[0] = touchX;
		a[1] = touchY;
		// b starts far out along the corner-to-touch direction, ten page heights away, and is
		// taken as the side where the flap is gone.
		float[] b = CurlMath.projectPoint(
				touchX, touchY, touchX - corner.getCornerX(), touchY - corner.getCornerY(), height * 10
		);
		// Bisect between a (page still visible) and b (page gone) until both are within a pixel.
		float dx;
		float dy;
		do {
			// Each step tries midpoint c: its fold line passes through the midpoint of corner and
			// c, with direction perpendicular to corner-to-c, and the flap polygon is intersected
			// with the visible rectangle; an empty result moves b to c, otherwise a moves to c.
			float[] c = {(a[0] + b[0]) * 0.5f, (a[1] + b[1]) * 0.5f};
			float[] cornerC = {
					(corner.getCornerX() + c[0]) * 0.5f,
					(corner.getCornerY() + c[1]) * 0.5f
			};
			float[] cLine = CurlMath.projectPoint(
					cornerC[0], cornerC[1], corner.getCornerY() + -c[1], c[0] - corner.getCornerX(), 100
			);
			buildCurlPath(c[0], c[1], cornerC[0], cornerC[1], cLine[0], cLine[1], page);
			page.op(baseRectPath, Path.Op.INTERSECT);
			System.arraycopy(c, 0, page.isEmpty() ? b : a, 0, 2);
			dx = a[0] - b[0];
			dy = a[1] - b[1];
		} while (!(dy * dy + dx * dx < 1));
		return b;
	}

	public final void resetFold() {
		if (front == null || back == null) {
			return;
		}
		// Reads the stored boolean "fb" through SecurePrefs and swaps the two bitmaps only when it
		// differs from swapped, so repeated calls leave the order unchanged.
		if (SecurePrefs.secureBoolean(getContext(), "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "fb", false) != swapped) {
			Bitmap tmpBitmap = front;
			front = back;
			back = tmpBitmap;
			swapped = !swapped;
		}
		// Clearing baseMatrix makes the next onDraw rebuild the placement; touch (0, 0) with
		// TopLeftCorner reaches foldTop with y 0, which draws the page flat.
		baseMatrix.reset();
		touchX = touchY = 0;
		corner = new TopLeftCorner();
		invalidate();
	}

	/**
	 * Animates the touch point to the given position and reports start and end to the listener.
	 *
	 * @param result Passed to the listener.
	 */
	public final void animateTo(float animateTouchX, float animateTouchY, int result) {
		// A call while an animation runs is dropped, along with its result.
		if (curlAnimator != null && curlAnimator.isRunning()) {
			// Already animating.
			return;
		}
		float touchX = this.touchX;
		float touchY = this.touchY;
		float distance = CurlMath.distance(
				touchX, touchY, animateTouchX, animateTouchY
		);
		// Speed is 1500 dp per second; example: at density 2 that is 3000 px per second, so a 600
		// px move lasts 200 ms.
		long duration = (long)(distance * 1000 / DisplayUtils.dpToPx(getContext(), 1500));
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
		// CurlUpdateListener receives both start and end coordinates plus the result for each
		// frame.
		animator.addUpdateListener(new CurlUpdateListener(
				this, touchX, animateTouchX, touchY, animateTouchY, result
		));
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The listener field is read when the event fires, so a listener set after the
				// animation started still gets the callbacks.
				CurlListener listener = curlListener;
				if (listener != null) {
					listener.onCurlStart(result);
				}
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				CurlListener listener = curlListener;
				if (listener != null) {
					listener.onCurlEnd(result);
				}
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
		curlAnimator = animator;
	}

	/**
	 * Clamps into the page; example: (-20, 1700) on a 1000 by 1600 page becomes (0, 1600), which
	 * lies on an edge, so a corner touching that edge switches to a straight fold in tryFoldEdge.
	 */
	public final void setTouchPoint(float[] point) {
		touchX = point[0];
		if (touchX < 0) {
			touchX = 0;
		} else if (touchX > width) {
			touchX = width;
		}
		touchY = point[1];
		if (touchY < 0) {
			touchY = 0;
		} else if (touchY > height) {
			touchY = height;
		}
	}

	/**
	 * Each subclass fixes one page corner and supplies its fold-line math, its edge-fold routing
	 * and the edge indices 0 to 3 that bendMesh maps to mesh rows and columns.
	 */
	public abstract class CurlCorner {
		/**
		 * Stores the offsets and both fold line end points in {@code cornerPoints}.
		 */
		public abstract void computeCurlPoints(float touchX, float touchY);

		/**
		 * Applies a straight fold when the touch lies on one of the corner's edges.
		 */
		public abstract boolean tryFoldEdge(float touchX, float touchY);

		/**
		 * Returns index of starting edge when curling.
		 */
		public abstract int getStartEdge();

		/**
		 * Returns index of ending edge when curling.
		 */
		public abstract int getEndEdge();

		/**
		 * Returns index of other(front-only) edge.
		 */
		public abstract int getOtherEdge();

		/**
		 * Converts a scaled mesh coordinate to its distance along the curl.
		 */
		public abstract float getDistance(boolean inverted, float base, float subtract, float doNotSubtract);

		public abstract float getCornerX();

		public abstract float getCornerY();

		/**
		 * x of the page side opposite the corner: width for a left corner, 0 for a right one;
		 * getDeltaY does the same for y.
		 */
		public float getDeltaX() {
			return width - getCornerX();
		}

		public float getDeltaY() {
			return height - getCornerY();
		}

		/**
		 * Moves the mesh vertices past the flat part of the curl onto the bent curve.
		 */
		public final void bendMesh(
				int edge, float originX, float originY, float length, float[] points, boolean vertical,
				float scaleX, float scaleY
		) {
			// Requires points to hold the curve for this side and inverseBackMatrix to be current,
			// since offsets are mapped through it.
			float size;
			float steps;
			if (vertical) {
				size = height;
				steps = 40;
			} else {
				size = width;
				steps = 20;
			}
			float step = size / steps;
			float bendFrom;
			float bendTo;
			if (vertical) {
				bendFrom = points[3];
				bendTo = points[5];
			} else {
				bendFrom = points[2];
				bendTo = points[4];
			}
			float bendLength = Math.abs(bendFrom - bendTo);
			float flatLength = length - bendLength;
			// Example: vertical false and width 1000 give step 50; with length 200 and a 48 px
			// bend, flatLength is 152, so i runs from 3 to ceil(176 / 50) = 4.
			int last = (int) Math.ceil((bendLength * 0.5f + flatLength) / step);
			for (int i = (int) (flatLength / step); i <= last; i++) {
				// i walks along one mesh border chosen by edge: row 0 or 20, or column 0 or 40,
				// counted from either end; row defaults to the bottom row 20.
				int row = 20;
				int column;
				switch (edge) {
					case 0:
						if (vertical) {
							column = i;
							row = 0;
						} else {
							row = i;
							column = 0;
						}
						break;
					case 1:
						if (vertical) {
							column = i;
						} else {
							row = 20 - i;
							column = 0;
						}
						break;
					case 2:
						if (vertical) {
							column = 40 - i;
						} else {
							row = 20 - i;
							column = 40;
						}
						break;
					case 3:
						if (vertical) {
							column = 40 - i;
							row = 0;
						} else {
							row = i;
							column = 40;
						}
						break;
					default:
						throw new RuntimeException();
				}
				int meshIndex = row * 41 * 2 + column * 2;
				float distance = getDistance(
						vertical, meshPoints[vertical ? meshIndex : meshIndex + 1], scaleX, scaleY
				);
				// Only vertices beyond the flat part move; t is capped at 0.5, the same midpoint
				// backPath stops at. The offset runs from the vertex's place on the straight line
				// toward points[4..5] to its point on the curve, taken in page space and turned
				// into bitmap space by mapVectors, which ignores translation.
				if (distance > flatLength) {
					float t = Math.min(0.5f, (distance - flatLength) / bendLength);
					float curveX = CurlMath.curveX(points, t);
					float curveY = CurlMath.curveY(points, t);
					float[] offset = {
							curveX - ((points[4] - originX) * distance / length + originX),
							curveY - ((points[5] - originY) * distance / length + originY)
					};
					inverseBackMatrix.mapVectors(offset);
					meshPoints[meshIndex] += offset[0];
					meshPoints[meshIndex + 1] += offset[1];
				}
			}
		}
	}

	/**
	 * Start and end callbacks carry the result given to animateTo: onTouchEvent passes 0 when the
	 * page returns to its corner and 1 when it curls out.
	 */
	public interface CurlListener {
		void onCurlStart(int result);
		void onCurlProgress(float movedPx, int result);
		void onCurlEnd(int result);
	}

	public class TopRightCorner extends CurlCorner {
		@Override
		public void computeCurlPoints(float touchX, float touchY) {
			// Same bisector rule as TopLeftCorner, measured from (width, 0); the fold runs from
			// (width - offsetX, 0) to (width, offsetY).
			float touchOffsetX = width - touchX;
			float touchTouchDistanceSq = touchOffsetX * touchOffsetX + touchY * touchY;
			float offsetX = touchTouchDistanceSq / (touchOffsetX * 2);
			float offsetY = touchTouchDistanceSq / (touchY * 2);
			System.arraycopy(
					new float[]{offsetX, offsetY, width - offsetX, 0.0f, width, offsetY}, 0, cornerPoints, 0, 6
			);
		}

		@Override
		public boolean tryFoldEdge(float touchX, float touchY) {
			// A touch on the right edge folds the top edge down; one on the top edge folds the
			// right edge to the left.
			if (CurlMath.nearlyEqual(touchX, width)) {
				foldTop(Page.this, touchY);
				return true;
			} else if (CurlMath.nearlyEqual(touchY, 0)) {
				foldLeft(Page.this, touchX);
				return true;
			}
			return false;
		}

		@Override
		public int getStartEdge() {
			return 3;
		}

		@Override
		public int getEndEdge() {
			return 2;
		}

		@Override
		public int getOtherEdge() {
			return 0;
		}

		@Override
		public float getDistance(boolean inverted, float base, float subtract, float doNotSubtract) {
			// Vertical lookups are measured from the bottom as height minus the scaled value;
			// horizontal ones use the scaled value as is.
			if (inverted) {
				return height - (base * subtract);
			}
			return base * doNotSubtract;
		}

		@Override
		public float getCornerX() {
			return width;
		}

		@Override
		public float getCornerY() {
			return 0;
		}
	}

	public class TopLeftCorner extends CurlCorner {
		@Override
		public void computeCurlPoints(float touchX, float touchY) {
			// Fold-line ends are (offsetX, 0) on the top edge and (0, offsetY) on the left edge.
			float touchTouchDistanceSq = touchX * touchX + touchY * touchY;
			float offsetX = touchTouchDistanceSq / (touchX * 2);
			float offsetY = touchTouchDistanceSq / (touchY * 2);
			System.arraycopy(
					new float[]{offsetX, offsetY, offsetX, 0.0f, 0.0f, offsetY}, 0, cornerPoints, 0, 6
			);
		}

		@Override
		public boolean tryFoldEdge(float touchX, float touchY) {
			// A touch on the left edge folds the top edge down; one on the top edge folds the left
			// edge to the right.
			if (CurlMath.nearlyEqual(touchX, 0)) {
				foldTop(Page.this, touchY);
				return true;
			} else if (CurlMath.nearlyEqual(touchY, 0)) {
				foldRight(Page.this, touchX);
				return true;
			}
			return false;
		}

		@Override
		public int getStartEdge() {
			return 2;
		}

		@Override
		public int getEndEdge() {
			return 3;
		}

		@Override
		public int getOtherEdge() {
			return 1;
		}

		@Override
		public float getDistance(boolean inverted, float base, float subtract, float doNotSubtract) {
			if (inverted) {
				return height - (base * subtract);
			}
			return width - (base * doNotSubtract);
		}

		@Override
		public float getCornerX() {
			return 0;
		}

		@Override
		public float getCornerY() {
			return 0;
		}
	}

	public class BottomRightCorner extends CurlCorner {
		@Override
		public void computeCurlPoints(float touchX, float touchY) {
			// Offsets are measured from (width, height); the fold runs from (width - offsetX,
			// height) to (width, height - offsetY).
			float touchOffsetX = width - touchX;
			float touchOffsetY = height - touchY;
			float touchTouchDistanceSq = touchOffsetX * touchOffsetX + touchOffsetY * touchOffsetY;
			float offsetX = touchTouchDistanceSq / (touchOffsetX * 2);
			float offsetY = touchTouchDistanceSq / (touchOffsetY * 2);
			System.arraycopy(
					new float[]{offsetX, offsetY, width - offsetX, height, width, height - offsetY},
					0, cornerPoints, 0, 6
			);
		}

		@Override
		public boolean tryFoldEdge(float touchX, float touchY) {
			// A touch on the right edge folds the bottom edge up; one on the bottom edge folds the
			// right edge to the left.
			if (CurlMath.nearlyEqual(touchX, width)) {
				foldBottom(Page.this, touchY);
				return true;
			} else if (CurlMath.nearlyEqual(touchY, height)) {
				foldLeft(Page.this, touchX);
				return true;
			}
			return false;
		}

		@Override
		public int getStartEdge() {
			return 0;
		}

		@Override
		public int getEndEdge() {
			return 1;
		}

		@Override
		public int getOtherEdge() {
			return 3;
		}

		@Override
		public float getDistance(boolean inverted, float base, float subtract, float doNotSubtract) {
			if (inverted) {
				return base * subtract;
			}
			return base * doNotSubtract;
		}

		@Override
		public float getCornerX() {
			return width;
		}

		@Override
		public float getCornerY() {
			return height;
		}
	}

	public class BottomLeftCorner extends CurlCorner {
		@Override
		public void computeCurlPoints(float touchX, float touchY) {
			// Offsets are measured from (0, height); the fold runs from (offsetX, height) to (0,
			// height - offsetY).
			float touchOffsetY = height - touchY;
			float touchTouchDistanceSq = touchX * touchX + touchOffsetY * touchOffsetY;
			float offsetX = touchTouchDistanceSq / (touchX * 2);
			float offsetY = touchTouchDistanceSq / (touchOffsetY * 2);
			System.arraycopy(
					new float[]{offsetX, offsetY, offsetX, height, 0.0f, height - offsetY}, 0, cornerPoints, 0, 6
			);
		}

		@Override
		public boolean tryFoldEdge(float touchX, float touchY) {
			// A touch on the left edge folds the bottom edge up; one on the bottom edge folds the
			// left edge to the right.
			if (CurlMath.nearlyEqual(touchX, 0)) {
				foldBottom(Page.this, touchY);
				return true;
			} else if (CurlMath.nearlyEqual(touchY, height)) {
				foldRight(Page.this, touchX);
				return true;
			}
			return false;
		}

		@Override
		public int getStartEdge() {
			return 1;
		}

		@Override
		public int getEndEdge() {
			return 0;
		}

		@Override
		public int getOtherEdge() {
			return 2;
		}

		@Override
		public float getDistance(boolean inverted, float base, float subtract, float doNotSubtract) {
			if (inverted) {
				return base * subtract;
			}
			return width - base * doNotSubtract;
		}

		@Override
		public float getCornerX() {
			return 0;
		}

		@Override
		public float getCornerY() {
			return height;
		}
	}
}
