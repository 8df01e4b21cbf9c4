/*
 * Photo-file helpers that turn a picked Uri into a file path, rotate a photo upright in place from
 * its EXIF orientation, and write a downscaled JPEG copy into uploadDir for upload. The private
 * saveJpeg does the writing for both the rotation and the copy.
 */
package com.telromex.hsb.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片文件的处理：路径转换、按 EXIF 方向旋转、压缩后放入上传目录
 */
public class FileUtil {
	/** 上传前压缩照片的存放目录 */
	public static String uploadDir = Environment.getExternalStorageDirectory().getPath() + "/hsb/upload";

	/**
	 * Target bound, in pixels, for the longest side of an upload copy.
	 */
	private static final int MAX_UPLOAD_SIDE = 1280;

	/**
	 * 清空目录中的文件
	 */
	public static void delete(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only plain files and empty subfolders are removed; non-empty subfolders stay,
				// and a missing dir is ignored.
				file.delete();
			}
		}
	}

	/**
	 * file: 或媒体库 content: 的 Uri 转为本地文件路径
	 */
	public static String urlPathTolocalPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		// Looks up the DATA column in the media store; a null cursor or an empty result returns
		// null.
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按照片的 EXIF 方向把照片转正，并保存回原文件
	 */
	public static void rotaingAndSaveImage(String path) {
		int degree;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flip and transpose orientations fall through to 0 and leave the file untouched.
			degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
			return;
		}
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The rotated photo overwrites the original as a JPEG at quality 85, whatever format it
		// had before.
		saveJpeg(rotated, new File(path));
	}

	/**
	 * 把照片缩小后复制到上传目录，返回新文件路径
	 */
	public static String createNewFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves the size until the longest side fits: for 4000x3000 the sample goes 1, 2, then 4,
		// where 4000/4 = 1000 ≤ 1280.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_UPLOAD_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		File dir = new File(uploadDir);
		dir.mkdirs();
		// The millisecond prefix keeps copies of the same source name apart.
		File target = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
		saveJpeg(bitmap, target);
		return target.getPath();
	}

	private static void saveJpeg(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// IO failures are printed and swallowed, so callers get no signal of them.
			e.printStackTrace();
		}
	}
}
