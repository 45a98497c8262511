/*
 * Blurs a bitmap with a stack blur. A horizontal pass writes each pixel's averaged red, green and
 * blue into three arrays. A vertical pass then reads those arrays and writes the results back into
 * the pixel buffer, keeping each pixel's original alpha. Both passes slide a ring buffer of
 * 2*radius+1 samples along a row or column and update running weighted sums instead of re-adding
 * the whole window.
 */
package com.renvomex.searchsdk.util;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class FastBlur {
	/**
	 * 模糊
	 *
	 * @param bitmap 原图
	 * @param radius 模糊半径，小于等于 0 时返回 null
	 * @param canReuseInBitmap 是否直接在原图上处理
	 * @return bitmap
	 */
	public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		// The copy is made before the radius check, so with canReuseInBitmap false and radius 0
		// the copy is dropped and null is returned.
		Bitmap blurred = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
		if (radius <= 0) {
			blurred = null;
		} else {
			int width = blurred.getWidth();
			int height = blurred.getHeight();
			int[] pixels = new int[(width * height)];
			blurred.getPixels(pixels, 0, width, 0, 0, width, height);
			int widthMax = width - 1;
			int heightMax = height - 1;
			int pixelCount = width * height;
			int div = radius + radius + 1;
			int[] red = new int[pixelCount];
			int[] green = new int[pixelCount];
			int[] blue = new int[pixelCount];
			int[] minIndex = new int[Math.max(width, height)];
			// divSum becomes (radius+1) squared, the total of the triangular weights: radius 2
			// gives weights 1,2,3,2,1 summing to 9, and divTable[s] is s/9, which turns a weighted
			// sum of up to 255*9 into an average without dividing inside the loops.
			int divSum = (div + 1) >> 1;
			divSum *= divSum;
			int[] divTable = new int[(divSum * 256)];
			for (int index = 0; index < divSum * 256; index++) {
				divTable[index] = index / divSum;
			}
			// This is an int[div][3] ring buffer holding one RGB sample per window position.
			int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
			int radiusPlusOne = radius + 1;
			int y = 0;
			int rowStart = 0;
			int pixelIndex = 0;
			// 水平方向
			while (y < height) {
				int rInSum = 0;
				int gInSum = 0;
				int bInSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				// Fills the window for the row's first pixel, clamping columns to the range
				// 0..widthMax. inSum gathers samples right of center; outSum gathers the center
				// and the samples to its left.
				for (int i = -radius; i <= radius; i++) {
					int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + pixelIndex];
					int[] stackEntry = stack[i + radius];
					stackEntry[0] = (pixel >> 16) & 0xff;
					stackEntry[1] = (pixel >> 8) & 0xff;
					stackEntry[2] = pixel & 0xff;
					int weight = radiusPlusOne - Math.abs(i);
					rSum += stackEntry[0] * weight;
					gSum += stackEntry[1] * weight;
					bSum += stackEntry[2] * weight;
					if (i > 0) {
						rInSum += stackEntry[0];
						gInSum += stackEntry[1];
						bInSum += stackEntry[2];
					} else {
						rOutSum += stackEntry[0];
						gOutSum += stackEntry[1];
						bOutSum += stackEntry[2];
					}
				}
				int stackPointer = radius;
				for (int x = 0; x < width; x++) {
					red[pixelIndex] = divTable[rSum];
					green[pixelIndex] = divTable[gSum];
					blue[pixelIndex] = divTable[bSum];
					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;
					// The oldest, leftmost slot leaves the window. Its values are dropped from
					// outSum, and the slot is refilled with the sample entering on the right.
					int[] stackEntry = stack[(stackPointer - radius + div) % div];
					rOutSum -= stackEntry[0];
					gOutSum -= stackEntry[1];
					bOutSum -= stackEntry[2];
					if (y == 0) {
						// The entering column depends only on x, so it is computed on the first
						// row and reused for every later row.
						minIndex[x] = Math.min(x + radius + 1, widthMax);
					}
					int pixel = pixels[minIndex[x] + rowStart];
					stackEntry[0] = (pixel >> 16) & 0xff;
					stackEntry[1] = (pixel >> 8) & 0xff;
					stackEntry[2] = pixel & 0xff;
					rInSum += stackEntry[0];
					gInSum += stackEntry[1];
					bInSum += stackEntry[2];
					rSum += rInSum;
					gSum += gInSum;
					bSum += bInSum;
					stackPointer++;
					stackPointer %= div;
					// After the pointer advances, the new center sample moves from inSum to
					// outSum, which keeps the split right for the next pixel.
					stackEntry = stack[stackPointer % div];
					rOutSum += stackEntry[0];
					gOutSum += stackEntry[1];
					bOutSum += stackEntry[2];
					rInSum -= stackEntry[0];
					gInSum -= stackEntry[1];
					bInSum -= stackEntry[2];
					pixelIndex++;
				}
				y++;
				rowStart += width;
			}
			// 垂直方向
			for (int x = 0; x < width; x++) {
				int rInSum = 0;
				// offset walks down the column starting at -radius rows, and Math.max clamps it to
				// row 0. It stops advancing once i reaches heightMax, so short images never index
				// past the last row.
				int offset = -radius * width;
				int bInSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				int gInSum = 0;
				for (int i = -radius; i <= radius; i++) {
					int source = Math.max(0, offset) + x;
					int[] stackEntry = stack[i + radius];
					stackEntry[0] = red[source];
					stackEntry[1] = green[source];
					stackEntry[2] = blue[source];
					int weight = radiusPlusOne - Math.abs(i);
					rSum += red[source] * weight;
					gSum += green[source] * weight;
					bSum += blue[source] * weight;
					if (i > 0) {
						rInSum += stackEntry[0];
						gInSum += stackEntry[1];
						bInSum += stackEntry[2];
					} else {
						rOutSum += stackEntry[0];
						gOutSum += stackEntry[1];
						bOutSum += stackEntry[2];
					}
					if (i < heightMax) {
						offset += width;
					}
				}
				int target = x;
				int stackPointer = radius;
				for (int row = 0; row < height; row++) {
					// Keeps the original alpha bits and packs the three averaged channels back
					// into one pixel.
					pixels[target] = (pixels[target] & 0xff000000) | (divTable[rSum] << 16) | (divTable[gSum] << 8) | divTable[bSum];
					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;
					int[] stackEntry = stack[(stackPointer - radius + div) % div];
					rOutSum -= stackEntry[0];
					gOutSum -= stackEntry[1];
					bOutSum -= stackEntry[2];
					if (x == 0) {
						// Reuses minIndex for the column pass, storing row offsets already
						// multiplied by width; the first column overwrites the horizontal values.
						minIndex[row] = Math.min(row + radiusPlusOne, heightMax) * width;
					}
					int source = minIndex[row] + x;
					stackEntry[0] = red[source];
					stackEntry[1] = green[source];
					stackEntry[2] = blue[source];
					rInSum += stackEntry[0];
					gInSum += stackEntry[1];
					bInSum += stackEntry[2];
					rSum += rInSum;
					gSum += gInSum;
					bSum += bInSum;
					stackPointer++;
					stackPointer %= div;
					stackEntry = stack[stackPointer];
					rOutSum += stackEntry[0];
					gOutSum += stackEntry[1];
					bOutSum += stackEntry[2];
					rInSum -= stackEntry[0];
					gInSum -= stackEntry[1];
					bInSum -= stackEntry[2];
					target += width;
				}
			}
			blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		return blurred;
	}
}
