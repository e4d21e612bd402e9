/*
 * Draws every stroke since the last clear as one Path and forwards each touch to the StrokeManager
 * given by setStrokeManager, which builds the ink for recognition. A down starts a new subpath and
 * any other action extends it with a line. When the view is registered as that manager's content
 * listener, a cleared ink empties the path here too.
 */
package com.zenlavex.digitalink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The surface to write on: draws the strokes as the finger moves and hands each touch to the
 * StrokeManager, which tells it when the ink is cleared.
 */
public class DrawingView extends View implements StrokeManager.ContentChangedListener {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private StrokeManager strokeManager;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF0D47A1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Twelve density-independent pixels in pixels: at density 2.0 the line is 24 px wide.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setStrokeManager(StrokeManager strokeManager) {
        this.strokeManager = strokeManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            // Move, up and any other non-down action all join the previous point with a line.
            path.lineTo(event.getX(), event.getY());
        }
        // Without a manager the finger still draws but nothing is recognised.
        if (strokeManager != null) {
            strokeManager.addNewTouchEvent(event);
        }
        invalidate();
        // Claiming the down event is what makes the later move and up events arrive here.
        return true;
    }

    @Override
    public void onContentChanged() {
        path.reset();
        invalidate();
    }
}
