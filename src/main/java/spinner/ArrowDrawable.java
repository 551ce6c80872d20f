package spinner;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends BasePaintDrawable {
	private Path path;
	private int cachedWidth = 0;
	private int cachedHeight = 0;

	public ArrowDrawable() {
		path = new Path();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		final int w = b.width();
		final int h = b.height();
		if( cachedWidth != w || cachedHeight != h ) {
			// Shaft width is 30/225 of the width, rounded down. 0.70710677 is sin 45°, so the 45°
			// arrowhead edges keep the shaft's thickness. Example: w = 225 gives bw = 30, innerW ≈
			// 21.2, outerW ≈ 42.4.
			int bw = w * 30 / 225;
			float sqrt = 0.70710677f;
			float innerW = bw * sqrt;
			float outerW = bw / sqrt;
			path.reset();
			path.moveTo( w / 2.0f, h );
			path.lineTo( 0, h / 2.0f );
			path.lineTo( innerW, h / 2.0f - innerW );
			path.lineTo( w / 2.0f - bw / 2.0f, h - outerW - bw / 2.0f );
			path.lineTo( w / 2.0f - bw / 2.0f, 0 );
			path.lineTo( w / 2.0f + bw / 2.0f, 0 );
			path.lineTo( w / 2.0f + bw / 2.0f, h - outerW - bw / 2.0f );
			path.lineTo( w - innerW, h / 2.0f - innerW );
			path.lineTo( w, h / 2.0f );
			path.close();
			cachedWidth = w;
			cachedHeight = h;
		}
		canvas.drawPath( path, paint );
	}

}
