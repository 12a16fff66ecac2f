/*
 * Stand-in for TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable), which no reachable registry serves:
 * a Drawable that paints a coloured rectangle or circle with a letter (or short text) centred on it.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The library's class extends ShapeDrawable and its builder also has beginConfig() and
 * buildRoundRect for font, border and corner settings; this stub draws only plain rectangles or
 * circles with white text.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final boolean round;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, boolean round) {
        this.text = text;
        this.round = round;
        shapePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (round)
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, shapePaint);
        else
            canvas.drawRect(bounds, shapePaint);
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color, false);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, true);
        }
    }
}
