/*
 * Draws twelve round-capped bars around the centre with graded alpha, and turns them in 30-degree
 * steps while the animator runs. The bar path is rebuilt only when the bounds size changes.
 * onAnimationUpdate snaps the animated value to a rotation and invalidates. start and stop attach
 * and detach this update listener.
 */
package spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class SpinnerDrawable extends BasePaintDrawable implements Animatable,
		ValueAnimator.AnimatorUpdateListener {
	protected ValueAnimator animator;
	protected Path path;
	protected int rotation;
	protected int cachedWidth = 0;
	protected int cachedHeight = 0;

	public SpinnerDrawable() {
		rotation = 0;
		path = new Path();

		// Goes from 30 to 3600 in ten seconds and repeats. setInterpolator(null) makes it linear,
		// so one 30-degree step comes about every 84 ms.
		animator = ValueAnimator.ofInt( 30, 3600 );
		animator.setDuration( 10000 );
		animator.setInterpolator(null);
		animator.setRepeatCount( ValueAnimator.INFINITE );
		animator.setRepeatMode( ValueAnimator.RESTART );
	}

	@Override
	public void draw( Canvas canvas ) {
		Rect b = getBounds();
		final int width = b.width();
		final int height = b.height();
		// The bar's half-thickness is width/22, at least 1. Example: width 220 gives waitSize 10,
		// and the bar with its round caps spans x 160 to 220.
		float waitSize = Math.max( 1, width / 22.0f );
		if( cachedWidth != width || cachedHeight != height ) {
			path.reset();
			path.addCircle( width - waitSize, height / 2.0f, waitSize, Path.Direction.CW );
			path.addRect( width - waitSize * 5, height / 2.0f - waitSize, width - waitSize, height / 2.0f + waitSize,
					Path.Direction.CW );
			path.addCircle( width - waitSize * 5, height / 2.0f, waitSize, Path.Direction.CW );
			cachedWidth = width;
			cachedHeight = height;
		}
		canvas.save();
		canvas.rotate( rotation, width / 2.0f, height / 2.0f );
		for( int i = 0; i < 12; i++ ) {
			// The alpha ranges from 85 for the first bar to 255, held at 255 for the last bars. This
			// overwrites the paint alpha that was set through setAlpha.
			paint.setAlpha( Math.min( 255, 17 * (i + 5) ) );
			// Rotations add up, so each bar sits 30° past the one before, and restore undoes the
			// total.
			canvas.rotate( 30, width / 2.0f, height / 2.0f );
			canvas.drawPath( path, paint );
		}
		canvas.restore();

	}

	@Override
	public void onAnimationUpdate( ValueAnimator animator ) {
		// Example: an animated value of 95 gives a rotation of 90.
		int value = (Integer) animator.getAnimatedValue();
		// snap the rotation to whole 30 degree steps
		rotation = value / 30 * 30;
		invalidateSelf();
	}

	@Override
	public void start() {
		if( !animator.isRunning() ) {
			animator.addUpdateListener(this);
			animator.start();
		}
	}

	@Override
	public void stop() {
		if( animator.isRunning() ) {
			// This also removes the update listener, which start adds again on each call.
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator.cancel();
		}
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}
}
