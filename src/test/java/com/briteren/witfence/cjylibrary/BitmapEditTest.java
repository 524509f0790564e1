/*
 * Checks BitmapEdit's scaling and cropping on solid blue ARGB_8888 bitmaps under Robolectric's
 * native graphics, which yields real pixels to read back.
 */
package com.briteren.witfence.cjylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapEditTest {

	private static Bitmap bitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		return bitmap;
	}

	@Test
	public void makeResizeBitmapFitsTheHeightKeepingTheRatio() {
		// Fitting 400x800 to a height of 200 scales by 1/4, giving 100x200. A bitmap already under
		// the height comes back as the same object.
		Bitmap resized = BitmapEdit.makeResizeBitmap(bitmap(400, 800), 200);
		assertEquals(100, resized.getWidth());
		assertEquals(200, resized.getHeight());
		Bitmap small = bitmap(50, 100);
		assertSame(small, BitmapEdit.makeResizeBitmap(small, 200));
	}

	@Test
	public void resizeBitmapFitsTheWidthKeepingTheRatio() {
		// Fitting 400x200 to a width of 100 halves both sides, giving 100x50.
		Bitmap resized = BitmapEdit.resizeBitmap(bitmap(400, 200), 100);
		assertEquals(100, resized.getWidth());
		assertEquals(50, resized.getHeight());
	}

	@Test
	public void squaresCropAQuarterOfTheExcessInAndOnlyShrink() {
		Bitmap wide = bitmap(800, 600);
		// Marks column 50 red and column 49 green. A square crop of 800x600 drops 200 columns and
		// starts a quarter of them, 50, in, so red lands at x 0 and green is cut off.
		for (int y = 0; y < 600; y++) {
			wide.setPixel(50, y, Color.RED);
			wide.setPixel(49, y, Color.GREEN);
		}
		// A limit of 800 is above the 600 short side, so the square stays 600 because squares only
		// shrink.
		Bitmap square = BitmapEdit.resizeBitmapSquare(wide, 800);
		assertEquals(600, square.getWidth());
		assertEquals(600, square.getHeight());
		assertEquals(Color.RED, square.getPixel(0, 300));

		// Cropping 600x900 with a limit of 300 shrinks it to 300x300.
		Bitmap shrunk = BitmapEdit.resizeBitmapSquare(bitmap(600, 900), 300);
		assertEquals(300, shrunk.getWidth());
		assertEquals(300, shrunk.getHeight());
		Bitmap rotated = BitmapEdit.resizeBitmapSquareRotate(bitmap(800, 600), 300);
		assertEquals(300, rotated.getWidth());
		assertEquals(300, rotated.getHeight());
	}

	@Test
	public void roundedSquaresHaveTransparentCorners() {
		// The round crop leaves corner (0,0) fully transparent and keeps the centre blue.
		Bitmap round = BitmapEdit.resizeBitmapRound(bitmap(800, 600), 300);
		assertEquals(300, round.getWidth());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.BLUE, round.getPixel(150, 150));
		// The rounded-corner copy comes back as ARGB_8888 with a transparent bottom-right pixel.
		Bitmap corners = BitmapEdit.getRoundedCornerBitmap(bitmap(200, 100));
		assertEquals(Bitmap.Config.ARGB_8888, corners.getConfig());
		assertEquals(0, Color.alpha(corners.getPixel(199, 99)));
		assertEquals(Color.BLUE, corners.getPixel(100, 50));
	}
}
