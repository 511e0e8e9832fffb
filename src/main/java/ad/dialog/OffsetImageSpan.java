/*
 * Draws an image span centred vertically on the text's line and shifted right by offsetX, and
 * reports a width covering the image, offsetX and rightMargin; getSize also resizes the line's
 * font metrics around the image height.
 */
package ad.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Image span drawn vertically centred on its line of text, shifted right by offsetX and followed
 * by rightMargin.
 */
public class OffsetImageSpan extends ImageSpan {
	public int offsetX = 0;
	public int rightMargin = 0;

	public OffsetImageSpan(@NonNull Context context, @NonNull Bitmap bitmap, int addOffsetX, int addRightMargin) {
		super(context, bitmap);
		offsetX = addOffsetX;
		rightMargin = addRightMargin;
	}

	@Override
	public void draw(
	        Canvas canvas, CharSequence text,
	        int start, int end, float x,
	        int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		int transY;

		// 获得将要显示的文本高度-图片高度除2 = 居中
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The average of baseline+descent and baseline+ascent is the text's visual centre, and
		// half the drawable height is subtracted from it. With y=100, ascent=-40, descent=10 and
		// bounds bottom 30: (110+60)/2 - 15 = 70.
		transY = ((y + fm.descent + y + fm.ascent) / 2
		        - b.getBounds().bottom / 2);

		canvas.translate(x + offsetX, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(
	        Paint paint,
	        CharSequence text,
	        int start, int end,
	        Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// The line spans half the image height plus or minus a quarter of the font height;
			// drHeight 30 and fontHeight 60 give ascent -30 and descent 0.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}

		return rect.right + offsetX + rightMargin;
	}
}
