/*
 * Shrinks photos for storage. compress2Save first loads a downsampled bitmap through getScaledImg,
 * then rotates it upright using the EXIF angle from getBitmapDegree and rotateBitmapByDegree. Next
 * it lowers JPEG quality until the output fits roughly 200 KB, and finally writes it to a
 * timestamped path in the external cache from AppUtil. Each bitmap is handed to the next step, and
 * rotateBitmapByDegree recycles its input, so the bitmap passed in must not be used afterwards.
 */
package com.zenritec.function.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageUtil {
    companion object {
        fun getScaledImg(
                path: String,
                reqWidth: Int,
                reqHeight: Int
        ): Bitmap? {
            val options = BitmapFactory.Options()
            // The first decode reads only the dimensions into options and loads no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val bWidth = options.outWidth
            val bHeight = options.outHeight
            if (bWidth > reqWidth || bHeight > reqHeight) {
                // Integer division is used, and the larger ratio becomes inSampleSize. Example: a
                // 3000x4000 photo against 720x1280 gives 4 and 3, so it is sampled by 4 to
                // 750x1000.
                val ratioW = bWidth / reqWidth
                val ratioH = bHeight / reqHeight
                options.inSampleSize = if (ratioH >= ratioW) ratioH else ratioW
            }
            options.inJustDecodeBounds = false
            // Returns null when the file cannot be decoded, and compress2Save then returns an
            // empty string.
            return BitmapFactory.decodeFile(path, options)
        }

        /*
         * 等比例压缩图片并保存，默认图片压缩至720*1280， 大小为200KB
         *
         * @param c      必传
         * @param oldOne 必传
         */

        fun compress2Save(c: Context, oldOne: String): String {
            val newOne = AppUtil.getExterlCachePath(c, "zmzgz365_" + System.currentTimeMillis() + ".jpg")
            var src = getScaledImg(oldOne, 720, 1280) ?: return ""
            val degree = getBitmapDegree(oldOne)
            if (degree != 0) src = rotateBitmapByDegree(src, degree) // 旋转照片角度（某些相机拍出来是倾斜的，旋转后才是横立显示的）

            val f = File(newOne)
            var fout: FileOutputStream? = null
            val bOut = ByteArrayOutputStream()
            var beginRate = 100 // 大小由beginRate来控制
            src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut)
            // Quality falls by 10 each pass while the output exceeds 200 KB, counted in whole
            // kilobytes. If quality 0 is still too large, it re-encodes once at 10 and stops,
            // whatever the size.
            while (bOut.size() / 1024 > 200) { //可修改size来改变最终生成的大小
                if (beginRate > 0) {
                    beginRate -= 10
                    bOut.reset() //重置ByteArrayOutputStream
                    src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut) //beginRate从100减小
                } else {
                    beginRate = 10
                    bOut.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut)
                    break
                }
            }
            // A write failure removes the partial file and returns an empty path.
            try {
                fout = FileOutputStream(f)
                fout.write(bOut.toByteArray())
            } catch (e1: Exception) {
                e1.printStackTrace()
                f.delete()
                return ""
            } finally {
                try {
                    bOut.close()
                    fout?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Returns the full output path, which was built before anything was written.
            return newOne
        }

        /**
         * Get the Angle of rotation
         *
         * @param path    path of the image
         * @return the rotation in degrees
         */
        fun getBitmapDegree(path: String): Int {
            var degree = 0
            try {
                val exifInterface = ExifInterface(path)
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)
                // Only the three plain rotations map to degrees. Mirrored orientations, missing
                // tags and unreadable files give 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return degree
        }

        /**
         * Rotate image
         */
        fun rotateBitmapByDegree(bitmap: Bitmap, degree: Int): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
                    bitmap.height, matrix, true)
            // The input is recycled once the rotated copy has been made.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            return newBitmap
        }
    }


}
