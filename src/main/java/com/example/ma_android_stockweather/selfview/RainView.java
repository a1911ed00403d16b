/*
 * Animates falling rain. addRandomRain seeds every slot with a drop placed at random, mostly above
 * and to the left of the view. Each onDraw call then moves every drop by one fixed step down and
 * right, sends any drop past the right or bottom edge back to the top at a new x, and draws it
 * with one of three drop images. Drops advance one step per draw, so the speed of motion follows
 * how often the view is redrawn.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.model.Rain;

import java.util.Random;

/**
 * Call SetView with a positive width and then addRandomRain before the first draw, because onDraw
 * reads every slot of rains.
 */
public class RainView extends View {
	private static final Random random = new Random();
	int MAX_RAIN_COUNT = 200;
	Bitmap bitmap_rains = null;
	private final Paint mPaint = new Paint();
	/**
	 * The length is fixed from MAX_RAIN_COUNT when the view is constructed. Changing the count
	 * later does not resize the array.
	 */
	private Rain[] rains = new Rain[MAX_RAIN_COUNT];
	int view_height = 0;
	int view_width = 0;

	int MAX_SPEED = 55;

	public RainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void LoadRainImage() {
		bitmap_rains = ((BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.raindrop_2)).getBitmap();
	}

	public void SetView(int height, int width) {
		view_height = height;
		view_width = width;
	}

	public void addRandomRain() {
		for (int i = 0; i < MAX_RAIN_COUNT; ++i) {
			// Example: with view_width 400, nextInt(600) gives 0 to 599, and subtracting 200
			// places x between -200 and 399. Drops can start up to half a width left of the view
			// and drift right into it. The last argument is 10 to 64.
			rains[i] = new Rain(random.nextInt(view_width + view_width / 2)
					- view_width / 2, 0, random.nextInt(MAX_SPEED) + 10);
			// Example: with view_height 800, y falls between -1199 and 800. Drops enter at
			// staggered times, and one landing exactly on 800 is recycled on the first draw.
			rains[i].coordinate.y = view_height - random.nextInt(2000);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Resources r = this.getContext().getResources();

		for (int j = 0; j < MAX_RAIN_COUNT; ++j) {
			// Recycled drops restart at y 0 and then take the step below, so they reappear at y
			// 20.
			if (rains[j].coordinate.x >= view_width
					|| rains[j].coordinate.y >= view_height) {
				rains[j].coordinate.y = 0;
				rains[j].coordinate.x = random.nextInt(view_width
						+ view_width / 2)
						- view_width / 2;
			}
			// Each draw moves a drop 20 down and 5 right, which gives the rain a fixed 4-to-1
			// slant.
			rains[j].coordinate.y += 20;
			rains[j].coordinate.x += 5;

			// nextInt(3) yields 0, 1 or 2. The image is chosen again for each drop on every draw,
			// so a drop's look can change from frame to frame.
			int bitmapIndex = random.nextInt(3);
			if (bitmapIndex == 0) {
				bitmap_rains = ((BitmapDrawable) r
						.getDrawable(R.drawable.raindrop_1)).getBitmap();
			} else if (bitmapIndex == 1) {
				bitmap_rains = ((BitmapDrawable) r
						.getDrawable(R.drawable.raindrop_2)).getBitmap();
			} else if (bitmapIndex == 2) {
				bitmap_rains = ((BitmapDrawable) r
						.getDrawable(R.drawable.raindrop_3)).getBitmap();
			} else {
				bitmap_rains = ((BitmapDrawable) r
						.getDrawable(R.drawable.raindrop_2)).getBitmap();
			}
			canvas.drawBitmap(bitmap_rains, rains[j].coordinate.x,
					rains[j].coordinate.y, mPaint);
		}

	}
}
