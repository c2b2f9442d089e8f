/*
 * Paints a shape filled and then outlined on top: the outline paint is copied from the fill paint
 * in the constructor, so it shares that paint's other settings and differs only in style, width
 * and colour.
 */
package com.velnoro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/** Фигура, залитая цветом fillColor, с рамкой цвета strokeColor толщиной strokeWidth
 */
class CustomShapeDrawable extends ShapeDrawable {
	private final Paint strokePaint;

	CustomShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		super(shape);
		getPaint().setColor(fillColor);
		strokePaint = new Paint(getPaint());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, paint);
		shape.draw(canvas, strokePaint);
	}
}
