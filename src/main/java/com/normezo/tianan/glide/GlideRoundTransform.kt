/*
 * Rounds the corners of bitmaps that Glide loads. transform hands the source to roundCrop, which
 * paints it through a shader onto a bitmap of the same size. That bitmap is ARGB_8888, taken from
 * Glide's pool or newly created, and the paint fills only a rounded rectangle. The radius is fixed
 * in pixels by the constructor and also feeds the disk cache key.
 */
package com.normezo.tianan.glide

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class GlideRoundTransform : BitmapTransformation {
    /**
     * Corner radius in pixels, not dp; only the constructor sets it.
     */
    private var radius = 0f

    /**
     * 构造函数
     *
     * @param dp 圆角半径
     */
    @JvmOverloads
    constructor(dp: Int = 4) : super() {
        // Converts dp to pixels with the system display density, e.g. the default 4 dp at density
        // 3.0 gives a 12 px radius.
        this.radius = Resources.getSystem().displayMetrics.density * dp
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return roundCrop(pool, toTransform)
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        var result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result!!)
        val paint = Paint()
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    /**
     * The class and the radius go into the disk cache key, so results of two radii are cached apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + radius).toByteArray(Key.CHARSET))
    }
}
