/*
 * Each touch stores the x position in the dialog's notchOffset and triggers a redraw, and onDraw
 * paints black with a white band for the marked notch. Nothing happens until dialog is set,
 * although touches are still consumed. The dialog reads notchOffset.
 */
package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.NotchCalibrationDialog;

/**
 * The area the user touches to mark where the notch ends. The touched x position is written into
 * the dialog's notchOffset, and the band from the nearer edge to the mark is drawn.
 */
public class FeralNotchCalibrationView extends View {
    public NotchCalibrationDialog dialog;
    private final Paint paint = new Paint();

    public FeralNotchCalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dialog != null) {
            // Every touch event, including down, move and up, updates the mark, so dragging moves
            // it continuously.
            dialog.notchOffset = (int) event.getX();
            invalidate();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (dialog != null) {
            int offset = dialog.notchOffset;
            // Marks nearer the left edge cover 0..offset, others offset..width.
            if (offset < getWidth() - offset) {
                canvas.drawRect(0, 0, offset, getHeight(), paint);
            } else {
                canvas.drawRect(offset, 0, getWidth(), getHeight(), paint);
            }
        }
    }
}
