/*
 * A Glide bitmap transformation that draws the source image through a rounded-rectangle path with
 * four separate corner radii. The radii are converted from dp to pixels once, at construction.
 * Equals, hashCode and the disk cache key all derive from those four pixel radii, so Glide treats
 * two instances with equal radii as the same transformation.
 */
package com.normezo.tianan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Rounds each corner of the picture by its own radius, given in dp.
 */
class RoundCorner(context: Context, leftTop: Float, rightTop: Float, leftBottom: Float, rightBottom: Float) :
    BitmapTransformation() {

    /**
     * Every radius is scaled by the screen density; for example, 8 dp at density 3.0 becomes 24
     * px.
     */
    private val density = context.resources.displayMetrics.density
    private val leftTop = leftTop * density
    private val rightTop = rightTop * density
    private val leftBottom = leftBottom * density
    private val rightBottom = rightBottom * density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source bitmap's size and comes from Glide's pool; outWidth and
        // outHeight are not read.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val path = Path()
        // Each corner takes an x and y radius pair, clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left.
        path.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom),
            Path.Direction.CW
        )
        Canvas(result).drawPath(path, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$leftTop,$rightTop,$leftBottom,$rightBottom".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundCorner && other.leftTop == leftTop && other.rightTop == rightTop &&
                other.leftBottom == leftBottom && other.rightBottom == rightBottom
    }

    override fun hashCode(): Int = "$ID$leftTop,$rightTop,$leftBottom,$rightBottom".hashCode()

    private companion object {
        const val ID = "com.normezo.tianan.utils.RoundCorner"
    }
}
