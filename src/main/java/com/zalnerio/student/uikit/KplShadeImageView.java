/*
 * Draws the image's bitmap as a circle inside a grey ring that has a drop shadow. onMeasure
 * records the inner width, which sets the circle's radius. onDraw reloads the drawable's bitmap on
 * every pass, stretches it to the canvas, and paints it through a shader over the bordered circle.
 * Changing the border width or colour invalidates the view so the next draw uses the new values.
 */
package com.zalnerio.student.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class KplShadeImageView extends AppCompatImageView {

    /**
     * Border width in pixels. It offsets the circle's centre and is subtracted twice from the
     * measured width to get innerWidth.
     */
    private int borderWidth = 2;

    private BitmapShader shader;

    private Paint borderPaint;

    private Paint fillPaint;

    private Bitmap bitmap;

    private int innerWidth;

    private int innerHeight;

    public KplShadeImageView(final Context context) {
        super(context);
        init();
    }

    public KplShadeImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KplShadeImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        setBorderColor(Color.parseColor("#CCCCCC"));
        borderPaint.setAntiAlias(true);
        // A software layer is used because shadow layers on shapes other than text are not drawn
        // with hardware acceleration on many Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
        float shadowSize = 4;
        float shadowDx = 2;
        float shadowDy = 2;
        borderPaint.setShadowLayer(shadowSize, shadowDx, shadowDy, Color.parseColor("#CCCCCC"));
    }

    public void setBorderWidth(final int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(final int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }

    private void loadBitmap() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        if (bitmapDrawable != null)
            bitmap = bitmapDrawable.getBitmap();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(final Canvas canvas) {
        loadBitmap();

        if (bitmap == null) {
            return;
        }

        // A new scaled bitmap and shader are made on every draw. Scaling to the full canvas
        // ignores the aspect ratio, and CLAMP repeats edge pixels beyond the bitmap.
        shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        // With a measured width of 100 and borderWidth 2, innerWidth is 96 and radius 48. The
        // centre is (50, 50), the ring circle has radius 46 and the image circle radius 44, so 2
        // px of ring show around the image.
        int radius = innerWidth / 2;
        canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius + borderWidth-4, borderPaint);
        canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius -4, fillPaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The image view's own measure sizes the drawable, for specs that are not exact.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measuredHeight = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // Only the width feeds the radius in onDraw.
        innerWidth = measuredWidth - 2 * borderWidth;
        innerHeight = measuredHeight - 2 * borderWidth;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // When the spec is not exact, falls back to the size super.onMeasure already computed
            // from the drawable.
            result = getMeasuredWidth();
        }

        return result;
    }

    private int measureHeight(final int measureSpecHeight, final int measureSpecWidth) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpecHeight);
        final int specSize = MeasureSpec.getSize(measureSpecHeight);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getMeasuredHeight();
        }

        // Two pixels are always added, even to an exact spec.
        return result + 2;
    }
}
