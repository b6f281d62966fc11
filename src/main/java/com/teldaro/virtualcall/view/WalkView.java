/*
 * Draws a white outline sized in proportion to the view: a curve from near the top-left corner
 * that bows down towards the bottom-right, ending in an open arrowhead.
 */
package com.teldaro.virtualcall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The first-launch tip's arrow, pointing down and to the right at the dial. */
public class WalkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is in raw pixels, not dp, so it looks thinner on denser screens.
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        path.moveTo(w * 0.1f, h * 0.1f);
        path.quadTo(w * 0.2f, h * 0.8f, w * 0.9f, h * 0.9f);
        // The two barbs meet at (0.9w, 0.9h), the curve's end point, and the lower barb reaches
        // the bottom edge.
        path.moveTo(w * 0.65f, h * 0.7f);
        path.lineTo(w * 0.9f, h * 0.9f);
        path.lineTo(w * 0.65f, h);
        canvas.drawPath(path, paint);
    }
}
