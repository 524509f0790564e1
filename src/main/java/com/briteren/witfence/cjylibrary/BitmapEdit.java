package com.briteren.witfence.cjylibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapEdit {
	 /**
	  * Returns a new ARGB_8888 copy with transparent corners. The radius is a fixed 50 px whatever
	  * the bitmap size.
	  */
	 public static Bitmap getRoundedCornerBitmap(Bitmap sourceBitmap) {
		    Bitmap output = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
		 
		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
		    final RectF rectF = new RectF(rect);
		    final float roundPx = 50;
		 
		    paint.setAntiAlias(true);
		    // Clears to alpha 0 so everything outside the rounded rectangle stays transparent.
		    canvas.drawARGB(0, 0, 0, 0);

		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		 
		    // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the mask
		    // must be drawn before this mode is set.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    
		    canvas.drawBitmap(sourceBitmap, rect, rect, paint);

		    return output;
	 }
	
	/**
	 * Scales so the height becomes i, keeping the aspect ratio; 400x800 with i=200 gives 100x200.
	 * A bitmap no taller than i comes back unchanged. Width uses integer division and rounds down.
	 */
	public static Bitmap makeResizeBitmap(Bitmap bitmap, int i) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (height < i)
			return bitmap;

		while (height > i) {
			// 세로 길이를 i에 맞추어 비율대로 리사이징 
			bitmap = Bitmap.createScaledBitmap(bitmap, width * i / height, i, true);

			height = bitmap.getHeight();
			width = bitmap.getWidth();
		}
		return bitmap;
	}
	
	/**
	 * Scales so the width becomes i, keeping the aspect ratio; 400x200 with i=100 gives 100x50.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int i) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		bitmap = Bitmap.createScaledBitmap(bitmap, i, height * i / width, true);
		
		return bitmap;
	}
	
	/**
	 * Crops a square whose side is the shorter edge and shrinks it to i x i only if it is larger;
	 * it never enlarges. A 600 px crop with i=300 becomes 300x300, with i=800 it stays 600x600.
	 * The corners are then rounded.
	 */
	public static Bitmap resizeBitmapRound(Bitmap bitmap, int i) {
		int startPointX = 0;		
		int startPointY = 0;
		int compare = 0;
		boolean widthFirst = false;
		boolean scaled = false;
		
		//사용된 변수들 설명
		//width    : 원본 이미지의 가로 길이
		//height   : 원본 이미지의 세로 길이
		//startPointX : 자를 이미지의 시작 포지션 x축
		//startPointY : 자를 이미지의 시작 포지션 y축
		//compare : 이미지의 가로 세로 중 짧은 쪽 길이 (자를 정사각형의 한 변)
		//widthFirst : 가로가 세로보다 긴지 여부
		//scaled : 자른 이미지를 i 크기로 줄여야 하는지 구분해주는 변수
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		compare = width > height ? height : width;
		
		widthFirst = width > height;
		
		Matrix matrix = new Matrix();
		
		if(widthFirst){
			// The crop starts a quarter of the excess in: 800x600 gives compare 600 and
			// startPointX 50, so columns 50-649 are kept.
			startPointX = (width - compare) / 4;
			startPointY = 0;
		} else {
			startPointX = 0;
			startPointY = (height - compare) / 4;
		}
		
		bitmap = Bitmap.createBitmap(bitmap, startPointX, startPointY, compare, compare, matrix, true);
		
		//compare 값이 i값 즉 입력받은 사이즈 이하일 때 false 넣어주기
		if( compare > i ){
			scaled = true;
		} else{
			scaled = false;
		}
		
		if(scaled){
			bitmap = Bitmap.createScaledBitmap(bitmap, i, i, true);
		}
		
		//라운드 처리 
		bitmap = getRoundedCornerBitmap(bitmap);
		
		return bitmap;
	}
	
	/**
	 * Same crop and shrink as resizeBitmapRound, without rounded corners.
	 */
	public static Bitmap resizeBitmapSquare(Bitmap bitmap, int i) {
		int startPointX = 0;		
		int startPointY = 0;
		int compare = 0;
		boolean widthFirst = false;
		boolean scaled = false;
		
		//사용된 변수들 설명
		//width    : 원본 이미지의 가로 길이
		//height   : 원본 이미지의 세로 길이
		//startPointX : 자를 이미지의 시작 포지션 x축
		//startPointY : 자를 이미지의 시작 포지션 y축
		//compare : 이미지의 가로 세로 중 짧은 쪽 길이 (자를 정사각형의 한 변)
		//widthFirst : 가로가 세로보다 긴지 여부
		//scaled : 자른 이미지를 i 크기로 줄여야 하는지 구분해주는 변수
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		compare = width > height ? height : width;
		
		widthFirst = width > height;
		
		Matrix matrix = new Matrix();
		
		if(widthFirst){
			startPointX = (width - compare) / 4;
			startPointY = 0;
		} else {
			startPointX = 0;
			startPointY = (height - compare) / 4;
		}
		
		bitmap = Bitmap.createBitmap(bitmap, startPointX, startPointY, compare, compare, matrix, true);
		
		//compare 값이 i값 즉 입력받은 사이즈 이하일 때 false 넣어주기
		if( compare > i ){
			scaled = true;
		} else{
			scaled = false;
		}
		
		if(scaled){
			bitmap = Bitmap.createScaledBitmap(bitmap, i, i, true);
		}
		
		return bitmap;
	}
	
	/**
	 * Same as resizeBitmapSquare, but the matrix rotates the cropped square 90 degrees. Because it
	 * is square, its size is unchanged.
	 */
	public static Bitmap resizeBitmapSquareRotate(Bitmap bitmap, int i) {
		int startPointX = 0;		
		int startPointY = 0;
		int compare = 0;
		boolean widthFirst = false;
		boolean scaled = false;
		
		//사용된 변수들 설명
		//width    : 원본 이미지의 가로 길이
		//height   : 원본 이미지의 세로 길이
		//startPointX : 자를 이미지의 시작 포지션 x축
		//startPointY : 자를 이미지의 시작 포지션 y축
		//compare : 이미지의 가로 세로 중 짧은 쪽 길이 (자를 정사각형의 한 변)
		//widthFirst : 가로가 세로보다 긴지 여부
		//scaled : 자른 이미지를 i 크기로 줄여야 하는지 구분해주는 변수
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		compare = width > height ? height : width;
		
		widthFirst = width > height;
		
		Matrix matrix = new Matrix();
		
		//90도 회전
		matrix.postRotate(90);
		
		if(widthFirst){
			startPointX = (width - compare) / 4;
			startPointY = 0;
		} else {
			startPointX = 0;
			startPointY = (height - compare) / 4;
		}
		
		bitmap = Bitmap.createBitmap(bitmap, startPointX, startPointY, compare, compare, matrix, true);
		
		//compare 값이 i값 즉 입력받은 사이즈 이하일 때 false 넣어주기
		if( compare > i ){
			scaled = true;
		} else{
			scaled = false;
		}
		
		if(scaled){
			bitmap = Bitmap.createScaledBitmap(bitmap, i, i, true);
		}
		
		return bitmap;
	}
	
}
