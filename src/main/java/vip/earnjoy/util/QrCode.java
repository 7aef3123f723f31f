/*
 * Draws text as a QR code bitmap. ZXing encodes the content into a bit matrix of the requested
 * size; each set bit becomes a foreground pixel and each clear bit a background pixel. The short
 * overload uses UTF-8, the highest error correction level H and a margin of 2 modules, in black on
 * white.
 */
package vip.earnjoy.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCode {

	/**
	 * 创建二维码
	 *
	 * @param barContent 二维码内容
	 * @param width 二维码宽度
	 * @param height 二维码高度
	 */
	public static Bitmap createQrCode(String barContent, int width, int height) {
		String format = "UTF-8";
		String correctionLevel = "H";
		String margin = "2";
		int black = Color.BLACK;
		int white = Color.WHITE;
		return createQrCode(barContent, width, height, format, correctionLevel, margin, black, white);
	}

	public static Bitmap createQrCode(String barContent, int width, int height, String format, String correctionLevel, String margin, int fgColor, int bgColor) {
		// Empty content, a negative size or an encoding failure gives null.
		if (TextUtils.isEmpty(barContent)) {
			return null;
		}
		if (width < 0 || height < 0) {
			return null;
		}
		try {
			/** 1.设置二维码相关配置 */
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// Empty hint strings are skipped, so ZXing's default is used for that setting.
			if (!TextUtils.isEmpty(format)) {
				hst.put(EncodeHintType.CHARACTER_SET, format);
			}
			if (!TextUtils.isEmpty(correctionLevel)) {
				hst.put(EncodeHintType.ERROR_CORRECTION, correctionLevel);
			}
			if (!TextUtils.isEmpty(margin)) {
				hst.put(EncodeHintType.MARGIN, margin);
			}
			/** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
			BitMatrix bitMatrix = new QRCodeWriter().encode(barContent, BarcodeFormat.QR_CODE, width, height, hst);

			/**
			 *
			 * 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值
			 */

			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					/**  4.创建二维码中对应的点*/
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row, so with width 200 the point at x 5, y 2
						// goes to index 2 * 200 + 5 = 405.
						pixels[y * width + x] = fgColor;
					} else {
						pixels[y * width + x] = bgColor;
					}
				}
			}

			/**
			 * 5.创建bitmap对象,
			 * 6.将像素数组中的点绘制到bitmap对象中，
			 * 7.返回Bitmap对象
			 */
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
