/*
 * Draws a ring-shaped progress indicator: a full background circle with a coloured arc over it
 * whose length is proportional to a 0–100 progress value. The constructor reads colours, stroke
 * widths and the start value from XML attributes. onMeasure must run before onDraw, because it
 * computes the square bounds that both arcs share. The setters change a paint or the progress and
 * call invalidate() so the next draw picks the change up.
 */
package tw.com.alvato.hishipping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class CircularProgressView extends View {
    /**
     * Bounds shared by both arcs. Only onMeasure sets it, so it is null until the first measure
     * pass, and onDraw throws while it is null.
     */
    public RectF arcRect;
    public Paint backPaint;
    /**
     * Percentage of the ring to fill. onDraw maps it linearly onto degrees, and no clamping is
     * applied to the value.
     */
    public int progress;
    public Paint progPaint;

    public CircularProgressView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CircularProgressView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…ble.CircularProgressView)");
        // Attribute indices: 0 back color, 1 back width, 2 progress color, 3 progress width, 4 progress
        Paint paint = new Paint();
        this.backPaint = paint;
        paint.setStyle(Paint.Style.STROKE);
        // Only the background ring gets round caps. The progress paint keeps the default flat cap,
        // so its arc has square ends.
        this.backPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backPaint.setAntiAlias(true);
        this.backPaint.setDither(true);
        // The defaults are raw pixels, not dp: 5 for the background stroke and 10 for the progress
        // stroke when the attributes are absent.
        this.backPaint.setStrokeWidth(obtainStyledAttributes.getDimension(1, 5.0f));
        this.backPaint.setColor(obtainStyledAttributes.getColor(0, -3355444));
        Paint paint2 = new Paint();
        this.progPaint = paint2;
        paint2.setStyle(Paint.Style.STROKE);
        this.progPaint.setAntiAlias(true);
        this.progPaint.setDither(true);
        this.progPaint.setStrokeWidth(obtainStyledAttributes.getDimension(3, 10.0f));
        this.progPaint.setColor(obtainStyledAttributes.getColor(2, -16776961));
        this.progress = obtainStyledAttributes.getInteger(4, 0);
        // Releases the TypedArray once the last attribute has been read; it must not be used after
        // this.
        obtainStyledAttributes.recycle();
    }

    public final int getProgress() {
        return this.progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        RectF rectF = this.arcRect;
        if (rectF != null) {
            // The background is always a full 360° circle, drawn first so that the progress arc
            // paints over it.
            canvas.drawArc(rectF, 0.0f, 360.0f, false, this.backPaint);
            RectF rectF2 = this.arcRect;
            if (rectF2 != null) {
                // The sweep starts at 90°, which is the bottom, since Android measures angles
                // clockwise from 3 o'clock. For example, progress 25 gives (25 × 360) / 100 = 90°,
                // which fills from the bottom round to the left.
                canvas.drawArc(rectF2, 90.0f, (((float) this.progress) * 360.0f) / 100.0f, false, this.progPaint);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mRectF");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mRectF");
            throw null;
        }
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        int measuredHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        // Picks the smaller of the two padded dimensions, so the ring stays circular in a
        // non-square view.
        int shortSide = (((float) measuredWidth) > ((float) measuredHeight) ? 1 : (((float) measuredWidth) == ((float) measuredHeight) ? 0 : -1)) > 0 ? measuredHeight : measuredWidth;
        // Uses the wider of the two strokes, so that neither stroke is clipped at the edge.
        float strokeWidth = this.backPaint.getStrokeWidth() > this.progPaint.getStrokeWidth() ? this.backPaint.getStrokeWidth() : this.progPaint.getStrokeWidth();
        // Square bounds centred in the padded area, shrunk by the wider stroke
        int diameter = (int) (((float) shortSide) - strokeWidth);
        // Example: content 200×150 with no padding and strokes of 5 and 10 gives shortSide 150 and
        // diameter 140. Left is (200−140)/2 = 30 and top is 5. A stroke is centred on the rect
        // edge, so the 10 px stroke extends 5 px outward and just reaches the content bounds.
        int paddingLeft = (measuredWidth - diameter) / 2 + getPaddingLeft();
        int paddingTop = (measuredHeight - diameter) / 2 + getPaddingTop();
        // A new RectF is allocated on every measure pass, which is why DrawAllocation is
        // suppressed.
        this.arcRect = new RectF((float) paddingLeft, (float) paddingTop, (float) (paddingLeft + diameter), (float) (paddingTop + diameter));
    }

    public final void setBackColor(@ColorRes int colorRes) {
        // The argument is a colour resource id, not a colour int; ContextCompat resolves it for
        // the current context.
        this.backPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public final void setBackWidth(int width) {
        // invalidate() only redraws. arcRect keeps the inset from the last measure, so a wider
        // stroke is not re-inset until the view is measured again.
        this.backPaint.setStrokeWidth((float) width);
        invalidate();
    }

    public final void setProgColor(@ColorRes int colorRes) {
        this.progPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        // Clears any shader so that the solid colour just set is what the paint draws.
        this.progPaint.setShader(null);
        invalidate();
    }

    public final void setProgWidth(int width) {
        this.progPaint.setStrokeWidth((float) width);
        invalidate();
    }

    public final void setProgress(int progress) {
        // No range check happens here; the value goes straight into onDraw's degree formula.
        this.progress = progress;
        invalidate();
    }
}
