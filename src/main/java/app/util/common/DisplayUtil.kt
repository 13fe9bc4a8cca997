/*
 * Collects free-standing helpers for media metadata (video aspect ratio and duration), Java
 * serialization, bitmap sizing, view and theme attribute lookups, grouping media paths into
 * albums, small math and bit operations, JSON color and point parsing, GLES20 shader, matrix and
 * texture setup, and name-to-object factories for GL filters, transitions and slideshow segment
 * lists. Most functions stand alone and share no state. The exception is the top-level videoRatio,
 * which getVideoRatio writes on pre-Q devices and returns as its fallback. createProgram builds on
 * loadShader, and all GL helpers need a current GL context on the calling thread. The slideshow
 * builders assemble a segment list and hand it to Slideshow together with the ImageList it plays.
 */
package app.util.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.ViewAnimationUtils
import app.database.table.TableSchema
import app.gallery.launcher.GalleryHelper
import app.gallery.model2.AlbumItem
import com.google.android.material.circularreveal.CircularRevealWidget
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.Vibrator
import android.text.TextUtils
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.ImageFolder
import app.gallery.model.MediaItem
import app.gallery.state.AlbumState
import app.media.utils.MediaUtils
import app.slideshow.AnimationType
import app.slideshow.Slideshow
import app.slideshow.image.ImageList
import app.slideshow.segment.EndingSegment
import app.slideshow.segment.FitSegment
import app.slideshow.segment.IntroSegment
import app.slideshow.segment.LayerSegment
import app.slideshow.segment.MoveTransitionSegment
import app.slideshow.segment.PanSegment
import app.slideshow.segment.ScaleSegment
import app.slideshow.segment.StillSegment
import app.slideshow.segment.TransferSegment
import app.slideshow.segment.WindowSegment
import app.slideshow.segment.ZoomSegment
import app.slideshow.segment.ZoomTransitionSegment
import app.slideshow.segment.layer.BackgroundLayer
import app.slideshow.segment.layer.SegmentLayer
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.umeng.analytics.MobclickAgent
import okhttp3.HttpUrl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.util.regex.Pattern
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap
import kotlin.reflect.KClass
import app.filter.shader.GlFilter
import app.gl.filterlist.DefaultBeautyFilter
import app.gl.transition.ColorPhaseTransition
import app.gl.transition.ColourDistanceTransition
import app.gl.transition.CollapseTransition
import app.gl.transition.CrossZoomTransition
import app.gl.transition.CubeTransition
import app.gl.transition.DirectionWarpTransition
import app.gl.transition.DirectionalDownTransition
import app.gl.transition.DirectionalLeftTransition
import app.gl.transition.DirectionalRightTransition
import app.gl.transition.DirectionalUpTransition
import app.gl.transition.DotsTransition
import app.gl.transition.DreamyTransition
import app.gl.transition.FadeColorTransition
import app.gl.transition.GlitchDisplaceTransition
import app.gl.transition.GridFlipTransition
import app.gl.transition.LinearBlurTransition
import app.gl.transition.MorphTransition
import app.gl.transition.MosaicTransition
import app.gl.transition.PerlinTransition
import app.gl.transition.RadialTransition
import app.gl.transition.WaterTransition
import app.gl.transition.WipeDownTransition
import app.gl.transition.WipeLeftTransition
import app.gl.transition.WipeRightTransition
import app.gl.transition.WipeUpTransition
import app.filter.shader.SepiaFilter
import app.filter.shader.MonochromeFilter
import app.filter.shader.GlNeuralNetFilter
import app.filter.shader.SharpenFilter2
import app.filter.effect2.BlackWhiteFilter
import app.filter.shader.VignetteFilter2
import app.filter.shader.BilateralFilter
import app.filter.shader.HazeFilter2
import app.filter.shader.InvertFilter
import app.filter.effect2.ShaderFilter
import app.filter.shader.BadTvEffect
import app.filter.effect2.FlashFilter
import app.filter.effect2.FourSplitFilter
import app.filter.shader.GlitchFilter
import app.filter.effect2.IllusionFilter
import app.filter.effect2.ScaleFilter
import app.filter.effect2.ShakeFilter
import app.filter.effect2.SoulOutFilter
import app.filter.shader.AsciiFilter
import app.filter.shader.BadTv2Filter
import app.filter.shader.BadTv3Filter
import app.filter.shader.BokehFilter
import app.filter.shader.BulgeFilter
import app.filter.shader.CartoonFilter
import app.filter.shader.CgaFilter
import app.filter.shader.ColorizeFilter
import app.filter.shader.EmbossFilter
import app.filter.shader.GlArtifactsFilter
import app.filter.shader.GlInterferenceFilter
import app.filter.shader.HotLineFilter
import app.filter.shader.LegoFilter
import app.filter.shader.MoneyFilter
import app.filter.shader.MosaicFilter
import app.filter.shader.NoiseSnowFilter
import app.filter.shader.NotebookEffect
import app.filter.shader.PixelFilter
import app.filter.shader.PlazaEffect
import app.filter.shader.PsychedelicEffect
import app.filter.shader.SnowyFilter
import app.filter.shader.SobelFilter
import app.filter.shader.SolarizeFilter
import app.filter.shader.SpectrumFilter
import app.filter.shader.SphereFilter
import app.shader.KuwaharaFilter
import app.shader.DerivativeAngleFilter
import app.shader.ColorblindFilter
import app.shader.SketchFilter

/**
 * Uses the single-argument Vibrator.vibrate, which takes the duration in milliseconds; the
 * platform requires the VIBRATE permission for it.
 */
fun Activity.vibrate(duration: Long) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    vibrator.vibrate(duration)
}
/**
 * Returns metadata width divided by height, so a 1920x1080 video gives about 1.78. On Q and later,
 * a path containing the package name is opened as a plain file and any other path through the
 * media-store Uri from MediaUtils. Before Q the file is opened directly, and the result is also
 * stored in the shared videoRatio.
 */
fun getVideoRatio(context: Context, path: String): Float {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        if (path.contains(context.packageName)) {

            val media = MediaMetadataRetriever()
            try {
                // The descriptor comes from a FileInputStream opened here. On IOException the
                // retriever is released and the currently stored videoRatio is returned unchanged.
                media.setDataSource(FileInputStream(File(path).absolutePath).fd)
            } catch (e: IOException) {
                e.printStackTrace()
                media.release()
                return videoRatio
            }

            val height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)//视频高度
            val width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)//视频宽度
            // If either key returns null, the !! throws a NullPointerException, and this function
            // does not catch it.
            val videoHeight: Float = height?.toFloat()!!
            val videoWidth: Float = width!!.toFloat()

            // Float division, so 1080 wide by 1920 high gives 0.5625 for a portrait video.
            val ratio = videoWidth / videoHeight
            Log.d("12", "getVideoRatio videoHeight = $videoHeight")
            Log.d("12", "getVideoRatio videoWidth = $videoWidth")
            Log.d("12", "getVideoRatio ratio = $ratio")

            media.release()
            return ratio
        } else {
            val media = MediaMetadataRetriever()
            // This setDataSource call has no try, so a Uri that cannot be opened throws to the
            // caller.
            media.setDataSource(context, MediaUtils.getVideoMediaUri(context, path))

            val height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)//视频高度
            val width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)//视频宽度
            val videoHeight: Float = height?.toFloat()!!
            val videoWidth: Float = width!!.toFloat()

            val ratio = videoWidth / videoHeight
            Log.d("12", "getVideoRatio videoHeight = $videoHeight")
            Log.d("12", "getVideoRatio videoWidth = $videoWidth")
            Log.d("12", "getVideoRatio ratio = $ratio")

            media.release()
            return ratio
        }

    }else{
        // Before Q the path is read as a file, and an IOException is only printed.
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(FileInputStream(File(path).absolutePath).fd)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)//视频高度
        // Only when height is present is the ratio computed and stored in videoRatio. Later
        // fallbacks in the Q branch then return this stored value.
        if (height!==null){
            val width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)//视频宽度
            val videoHeight: Float = height.toFloat()
            val videoWidth: Float = width!!.toFloat()

            videoRatio = videoWidth / videoHeight
            Log.d("12", "getVideoRatio videoHeight = $videoHeight")
            Log.d("12", "getVideoRatio videoWidth = $videoWidth")
            Log.d("12", "getVideoRatio ratio = $videoRatio")

            media.release()
        }

    }

    return videoRatio
}
/**
 * Holds the last ratio stored by the pre-Q branch of getVideoRatio and serves as its return value
 * on fallback. It starts at 0, so a fallback before any success yields 0.
 */
var videoRatio : Float = 0F

var counter: Int = 0

/**
 * Reads METADATA_KEY_DURATION in milliseconds. Any exception, including a missing duration
 * reaching the !!, gives 0, and the retriever is released in every case, so the result is never
 * null despite the nullable type. Before Q, and for paths containing the package name, the raw
 * path is used; otherwise the media-store video Uri is used.
 */
fun getMediaDuration(context: Context, path: String): Long? {
    System.currentTimeMillis()

    var mediaDuration : Long?=0
    val media = MediaMetadataRetriever()
    try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            media.setDataSource(path)
        } else if (path.contains(context.packageName)) {
            media.setDataSource(path)
        } else {
            media.setDataSource(context, MediaUtils.getVideoMediaUri(context, path))
        }

        val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        System.currentTimeMillis()
        mediaDuration = duration!!.toLong()
    }catch (e : Exception){
        mediaDuration = 0
    }finally {
        media.release()
    }

    return mediaDuration
}

/**
 * Variant without a Context that always hands the raw path to the retriever, with the same rule of
 * returning 0 on any failure.
 */
fun getMediaDuration(path: String): Long? {
    System.currentTimeMillis()

    var mediaDuration : Long?=0
    val media = MediaMetadataRetriever()
    try {
        media.setDataSource(path)

        val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        System.currentTimeMillis()
        mediaDuration = duration!!.toLong()
    }catch (e : Exception){
        mediaDuration = 0
    }finally {
        media.release()
    }

    return mediaDuration
}

/**
 * Writes obj with Java serialization into an in-memory buffer and returns the bytes. An
 * IOException, which includes NotSerializableException for an object that does not implement
 * Serializable, is printed and gives null.
 */
fun serialize(obj: Any?): ByteArray? {
    var out: ObjectOutputStream? = null
    var bos: ByteArrayOutputStream? = null
    try {
        bos = ByteArrayOutputStream()
        out = ObjectOutputStream(bos)
        out.writeObject(obj)
        // ObjectOutputStream buffers block data, so it must be flushed before toByteArray or the
        // tail of the object would be missing.
        out.flush()
        return bos.toByteArray()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        closeSilently(out)
        closeSilently(bos)
    }
    return null
}

/**
 * Inverse of serialize. Null input returns null at once, and any exception while reading, such as
 * a truncated stream or a class absent at runtime, is printed and also gives null. A null result
 * can therefore mean a stored null or a failure.
 */
fun deserialize(objBytes: ByteArray?): Any? {
    if (objBytes == null) {
        return null
    }
    var `in`: ObjectInputStream? = null
    var bis: ByteArrayInputStream? = null
    try {
        bis = ByteArrayInputStream(objBytes)
        `in` = ObjectInputStream(bis)
        return `in`.readObject()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        closeSilently(`in`)
        closeSilently(bis)
    }
    return null
}

/**
 * Ignores null, and prints any exception from close without rethrowing it, so it can run in
 * finally blocks without replacing the value being returned.
 */
fun closeSilently(closeable: Closeable?) {
    if (closeable == null) {
        return
    }
    try {
        closeable.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Closes each argument in order and skips nulls. A failure on one does not stop the remaining
 * ones.
 */
fun closeAll(vararg closeables: Closeable?) {
    for (closeable in closeables) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // Closing is best effort.
        }
    }
}

/**
 * Opens the same private preferences file as getPreferences, so values written through one are
 * read through the other. getPreferences only adds a null guard on the context.
 */
fun getGeneralPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE)
}

fun getPreferences(context: Context?): SharedPreferences? {
    if (context != null) {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE)
    }
    return null
}


/**
 * fontScale is the user's text-size multiplier. With a scale of 2.0 both isLargeFont and
 * isExtraLargeFont are true.
 */
val Context.isLargeFont: Boolean
    get() = resources.configuration.fontScale >= 1.3f


val Context.isExtraLargeFont: Boolean
    get() = resources.configuration.fontScale >= 2.0f


/**
 * applyDimension multiplies by display density and toInt truncates. For 3 dp at density 1.5 the
 * product is 4.5, which gives 4, whereas dpToPixels below gives 5.
 */
fun Context.dipToPx(dipValue: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics).toInt()
}

/**
 * Reads density from Resources.getSystem(), so it needs no Context. The result is truncated like
 * dipToPx.
 */
fun dp(value: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), Resources.getSystem().displayMetrics).toInt()
}

/**
 * Scales the bitmap so that its longer side is [maxSize]; a bitmap that is already smaller is returned as it is.
 */
fun getScaledBitmap(sourceBitmap: Bitmap?, maxSize: Int, recycleSource: Boolean): Bitmap? {
    if (sourceBitmap == null) {
        return null
    }
    var newBitmap: Bitmap? = sourceBitmap
    try {
        val dstWidth: Float
        val dstHeight: Float
        // scale is width over height. A 4000x3000 source with maxSize 1000 has scale 1.333 and
        // targets 1000x750, while a 3000x4000 source targets 750x1000.
        val scale = sourceBitmap.width.toFloat() / sourceBitmap.height
        if (scale >= 1.0f) {
            dstWidth = maxSize.toFloat()
            dstHeight = dstWidth / scale
        } else {
            dstHeight = maxSize.toFloat()
            dstWidth = scale * dstHeight
        }

        // Compares the current byte count with the target area at 4 bytes per pixel. A 4000x3000
        // ARGB_8888 source holds 48,000,000 bytes, which exceeds 1000*750*4 = 3,000,000, so it is
        // scaled. The identity check stops the source from being recycled when createScaledBitmap
        // hands back the same instance.
        if (sourceBitmap.byteCount >= dstHeight * dstWidth * 4.0f) {
            newBitmap = Bitmap.createScaledBitmap(sourceBitmap, dstWidth.toInt(), dstHeight.toInt(), true)
            if (newBitmap != sourceBitmap && recycleSource && !sourceBitmap.isRecycled) {
                sourceBitmap.recycle()
            }
        }
    } catch (e: OutOfMemoryError) {
        // Out of memory: the source bitmap is returned unscaled.
    }

    return newBitmap
}

/**
 * Estimates decoded memory as height x width x 4 bytes from a bounds-only decode, so a 4000x3000
 * image gives 48,000,000. On Q and later the image is read through its media-store Uri, and before
 * Q the path is decoded directly as a file.
 */
fun getBitmapMemorySize(context: Context, path: String): Int {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds the decoder fills only outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true
        var descriptor: ParcelFileDescriptor? = null
        try {
            descriptor = context.applicationContext.contentResolver
                .openFileDescriptor(MediaUtils.getImageMediaUri(context, path), "r")
            if (descriptor != null && descriptor.fileDescriptor != null) {
                try {
                    BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, options)
                } catch (e: Exception) {
                    return options.outHeight * options.outWidth * 4
                }
            }
        } catch (e: Throwable) {
            // The size is taken from whatever bounds were read.
        }
        try {
            descriptor?.close()
        } catch (e: Throwable) {
            // Closing is best effort.
        }
        return options.outHeight * options.outWidth * 4
    }
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    return options.outHeight * options.outWidth * 4
}

/**
 * Scans only the direct children of the toolbar and returns the first TextView whose text is equal
 * by TextUtils.equals, which compares content and treats two nulls as equal. Returns null when
 * nothing matches.
 */
fun findTextViewWithText(toolbar: Toolbar, text: CharSequence?): TextView? {
    for (i in 0 until toolbar.childCount) {
        val child = toolbar.getChildAt(i)
        if (child is TextView) {
            if (TextUtils.equals(child.text, text)) {
                return child
            }
        }
    }
    return null
}

/**
 * A member property wins whenever the receiver is a non-null View, so this extension applies only
 * where the static type is View?. It returns 0 for null.
 */
val View?.width: Int
    get() = this?.width ?: 0

/**
 * Null gives 0. Otherwise layoutParams is cast to MarginLayoutParams, and that cast throws for
 * params of another type or for null params.
 */
val View?.marginStart: Int
    get() {
        if (this == null) {
            return 0
        }
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        return lp.marginStart
    }

val View?.marginEnd: Int
    get() {
        if (this == null) {
            return 0
        }
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        return lp.marginEnd
    }
/**
 * Sum of both margins: start 16 and end 8 give 24. Uses the same cast rule as marginStart.
 */
val View?.horizontalMargins: Int
    get() {
        if (this == null) {
            return 0
        }
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        return (lp.marginStart + lp.marginEnd)
    }
fun View.paddingStartCompat(): Int {
    return ViewCompat.getPaddingStart(this)
}

val View.isRtl: Boolean
    get() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
    }

/**
 * Computes the same value as isRtl.
 */
val View.isLayoutRtl: Boolean
    get() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
    }

/**
 * Works in the parent's coordinates: returns left in LTR and right in RTL, moved inward by
 * paddingStart when padding is true. With left 10, right 110 and paddingStart 8 it gives 18 in LTR
 * and 102 in RTL. Null gives 0.
 */
fun View?.getAbsoluteStart(padding: Boolean): Int {
    if (this == null) {
        return 0
    }
    return if (isRtl) {
        if (padding) {
            return right - paddingStartCompat()
        } else {
            right
        }
    } else {
        if (padding) {
            return paddingStartCompat() + left
        } else {
            left
        }
    }
}

/**
 * Mirror of getAbsoluteStart for the end edge: right in LTR and left in RTL, moved inward by
 * paddingEnd. With left 10, right 110 and paddingEnd 8 it gives 102 in LTR and 18 in RTL.
 */
fun View?.getAbsoluteEnd(padding: Boolean): Int {
    if (this == null) {
        return 0
    }
    return if (isRtl) {
        if (padding) {
            return left + ViewCompat.getPaddingEnd(this)
        } else {
            return left
        }
    } else {
        if (padding) {
            return right - ViewCompat.getPaddingEnd(this)
        } else {
            return right
        }
    }
}


/**
 * A referenced resource id is loaded through AppCompatResources for this context first. The
 * array's own getColorStateList is used when the attribute holds an inline color, has no resource
 * id, or AppCompat returns null. An unset attribute also ends in the array lookup.
 */
fun getColorStateList(context: Context, attributes: TintTypedArray, index: Int): ColorStateList? {
    return if (attributes.hasValue(index)) {
        val resourceId = attributes.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getColorStateList(context, resourceId)
            if (value != null) {
                return value
            }
        }
        attributes.getColorStateList(index)
    } else {
        attributes.getColorStateList(index)
    }
}

/**
 * Follows the same lookup order as getColorStateList, applied to drawables from a plain
 * TypedArray.
 */
fun getDrawable(context: Context, attributes: TypedArray, index: Int): Drawable? {
    return if (attributes.hasValue(index)) {

        val resourceId = attributes.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getDrawable(context, resourceId)
            if (value != null) {
                return value
            }
        }
        attributes.getDrawable(index)
    } else {
        attributes.getDrawable(index)
    }
}


/**
 * TypedArray overload of the TintTypedArray version above, with the identical order of lookups.
 */
fun getColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
    return if (attributes.hasValue(index)) {
        val resourceId = attributes.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getColorStateList(context, resourceId)
            if (value != null) {
                return value
            }
        }
        attributes.getColorStateList(index)
    } else {
        attributes.getColorStateList(index)
    }
}

/**
 * Rounds to nearest by adding 0.5 before truncating: 3 dp at density 1.5 is 4.5 and gives 5.
 * Negative values round toward zero instead, so -3 dp gives -4.
 */
fun Context.dpToPixels(dpValue: Float): Int {
    val metrics = resources.displayMetrics
    return (dpValue * metrics.density + 0.5f).toInt()
}

/**
 * Uses the same rounding in reverse: 45 px at density 1.5 is 30.0, and adding 0.5 still truncates
 * to 30.
 */
fun Context.pxToDp(pxValue: Float): Int {
    return (pxValue / resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * Adds 0.5 but keeps the Float, so 10 dp at density 2.625 returns 26.75. A caller that truncates
 * gets the rounded 26. toPixels computes the same value.
 */
fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density + 0.5f

fun Context.toPixels(dp: Float): Float = dp * resources.displayMetrics.density + 0.5f

/**
 * Builds the album list with a favorites folder from AlbumState.favorites and an all-pictures
 * folder holding the whole list first. After those comes one folder per parent directory name, in
 * order of first appearance. The name is the second-to-last path segment, so
 * /sdcard/DCIM/Camera/a.jpg lands in Camera.
 */
fun toImageFolder(context: Context, images: ArrayList<MediaItem>): ArrayList<ImageFolder> {
    val imageFolderList = ArrayList<ImageFolder>()
      val myAlbum =
          ImageFolder(context.resources.getString(R.string.my_favorite), AlbumState.favorites)
    imageFolderList.add(myAlbum)
     val allImageAlbum =
         ImageFolder(context.resources.getString(R.string.all_pictures), images)
    imageFolderList.add(allImageAlbum)

    // An empty list still returns the two fixed folders.
    if (images.isNullOrEmpty()) {
        return imageFolderList
    }

    for (index in 0 until (images.size)) {
        val imagePath = images[index].path
        var folderName = ""
        // Splits on File.separator as a regex. "a.jpg" yields one piece and "/a.jpg" yields an
        // empty parent segment; both leave folderName empty, and the image is skipped.
        if (imagePath.isNonEmpty() && Pattern.compile(File.separator).split(imagePath).size >= 2) {
            folderName = Pattern.compile(File.separator).split(imagePath)[Pattern.compile(File.separator).split(imagePath).size - 2]
        }
        if (!folderName.isNonEmpty()) {
            continue
        }
        // Folders are matched by name alone with a linear search, so /a/Camera and /b/Camera share
        // one folder. Grouping n images into k folders costs about n*k comparisons.
        var folder: ImageFolder? = null
        if (!imageFolderList.isNullOrEmpty()) {
            for (j in 0 until (imageFolderList.size)) {
                val f = imageFolderList[j]
                if (folderName == f.name) {
                    folder = f
                    break
                }
            }
        }
        if (folder == null) {
            folder = ImageFolder(folderName)
            imageFolderList.add(folder)
        }
        // images is created here the first time a folder needs it, since a newly built folder may
        // hold null.
        if (images[index].path.isNonEmpty()) {
            if (folder.images == null) {
                folder.images = ArrayList()
            }
            folder.images?.add(images[index])
        }
    }

    return imageFolderList
}


/**
 * Uses the same grouping as toImageFolder for the model2 types, but with three fixed albums first:
 * the current GalleryHelper.selectedImages under the favorites title, all images, and all videos.
 * Only images are grouped by directory, so videos appear only in the all-videos album.
 */
fun toImageFolderwithImages(context: Context, images: ArrayList<app.gallery.model2.MediaItem>, videos: ArrayList<app.gallery.model2.MediaItem>): ArrayList<AlbumItem> {
    val imageFolderList = ArrayList<AlbumItem>()
    val myAlbum =
        AlbumItem(context.resources.getString(R.string.my_favorite), GalleryHelper.selectedImages)
    imageFolderList.add(myAlbum)
    val allImageAlbum =
        AlbumItem(context.resources.getString(R.string.all_pictures), images)
    imageFolderList.add(allImageAlbum)

    val allVideosAlbum =
        AlbumItem(context.resources.getString(R.string.all_videos), videos)
    imageFolderList.add(allVideosAlbum)

    // An empty images list returns just the three fixed albums, even when videos has entries.
    if (images.isNullOrEmpty()) {
        return imageFolderList
    }

    for (index in 0 until (images.size)) {
        val imagePath = images[index].path
        var folderName = ""
        if (imagePath.hasText() && Pattern.compile(File.separator).split(imagePath).size >= 2) {
            folderName = Pattern.compile(File.separator).split(imagePath)[Pattern.compile(File.separator).split(imagePath).size - 2]
        }
        if (!folderName.hasText()) {
            continue
        }
        var folder: AlbumItem? = null
        if (!imageFolderList.isNullOrEmpty()) {
            for (j in 0 until (imageFolderList.size)) {
                val f = imageFolderList[j]
                if (folderName == f.name) {
                    folder = f
                    break
                }
            }
        }
        if (folder == null) {
            folder =
                AlbumItem(
                    folderName
                )
            imageFolderList.add(folder)
        }
        if (images[index].path.hasText()) {
            if (folder.images == null) {
                folder.images =
                    ArrayList()
            }
            folder.images?.add(images[index])
        }
    }

    return imageFolderList
}

/**
 * Deletes children depth-first before their directory, since File.delete removes only empty
 * directories. Null or missing files do nothing, and the result is true whether or not any delete
 * succeeded.
 */
fun File?.deleteRecursive(): Boolean {
    if (this != null && this.exists()) {
        if (this.isFile) {
            this.delete()
        } else if (this.isDirectory) {
            this.listFiles()?.forEach {
                it.deleteRecursive()
            }
            this.delete()
        }
    }
    return true
}


/**
 * Null and "" give false, while whitespace-only strings count as non-empty. hasText applies the
 * identical test.
 */
fun String?.isNonEmpty(): Boolean {
    return null != this && this.length > 0
}
fun String?.hasText(): Boolean {
    return null != this && this.length > 0
}
/**
 * TextUtils.isEmpty covers both null and "", so a File is only built from a non-empty path.
 */
fun String?.fileExists(): Boolean {
    return if (TextUtils.isEmpty(this)) false else File(this).exists()
}

/**
 * Returns true when the schema's table does not exist or its columns differ from the schema,
 * false when every column of the table is in the schema.
 */
fun SQLiteDatabase?.isTableValid(schema: TableSchema): Boolean {
    val tableName = schema.tableName
    var isTableExist = false

    // The sqlite_master count uses bound arguments. A null or closed database, a null table name,
    // or a failed query leaves isTableExist false, which returns true below.
    if (tableName != null && this != null && this.isOpen) {
        var cursor: Cursor? = null
        try {
            val countCursor = this.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                arrayOf("table", tableName)
            )
            cursor = countCursor

            if (countCursor.moveToFirst()) {
                isTableExist = countCursor.getInt(0) > 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
    if (!isTableExist) {
        return true
    }

    // Reaching this point means the database was non-null and open. A select on an empty table
    // still reports its column names, and the names are all this check uses.
    val cursor = this!!.rawQuery("select * from ${schema.tableName}", null) ?: return false
    cursor.use {
        val schemaColumnCount = schema.columns.size
        val tableColumnCount = cursor.columnCount
        // Column counts must match exactly, and then each table column must appear among the
        // schema's names. Order is ignored, so table columns (b, a) match schema columns (a, b).
        if (schemaColumnCount != tableColumnCount) {
            return true
        }
        for (i in 0 until schemaColumnCount) {
            val columnName = cursor.getColumnName(i)
            val isTargetingColumn = schema.columns.any { it.name == columnName }
            if (!isTargetingColumn) {
                return true
            }
        }
        return false
    }
}

/**
 * Kotlin % keeps the sign of value, so -1 % 3 is -1, and adding the divisor gives 2. A zero
 * divisor throws ArithmeticException.
 */
fun positiveMod(value: Int, divisor: Int): Int {
    val remainder = value % divisor
    return if (remainder < 0) remainder + divisor else remainder
}

/**
 * Scales the overlay's own alpha by overlayAlpha before compositing over the background. An opaque
 * overlay at 0.5 gets alpha 128, which is 127.5 rounded.
 */
fun layer(backgroundColor: Int, overlayColor: Int, overlayAlpha: Float): Int {
    return ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
        backgroundColor
    )
}

fun onEvent(context: Context, eventId: String) {
    MobclickAgent.onEvent(context, eventId)
}

/**
 * Sends type under the single key "type" as the event's attribute map for MobclickAgent.
 */
fun onEvent(context: Context, eventId: String, type: String) {
    val map = HashMap<String, String>()
    map["type"] = type
    MobclickAgent.onEvent(context, eventId, map)
}


/**
 * lerp and mix give the same value by different arrangements: both give 12.5 for 10, 20 and 0.25.
 * A fraction outside 0..1 extrapolates.
 */
fun lerp(startValue: Float, endValue: Float, fraction: Float): Float {
    return startValue + fraction * (endValue - startValue)
}

fun mix(startValue: Float, endValue: Float, fraction: Float): Float {
    return fraction * endValue + (1.0f - fraction) * startValue
}

/**
 * If min is greater than max, the result is always min.
 */
fun clamp(value: Float, min: Float, max: Float): Float {
    return Math.max(min, Math.min(max, value))
}

/**
 * Computed in double by hypot, so (0,0) to (3,4) gives 5.
 */
fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
}


@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> {
    // Returns the boxed wrapper for a primitive KClass, so Int::class gives java.lang.Integer. Any
    // non-primitive class comes back unchanged.
    val clazz = this.java
    if (!clazz.isPrimitive) {
        return clazz // not primitive
    }
    // Matches on the primitive's Java name. void maps to Void, and an unlisted name returns the
    // class as is.
    return when (clazz.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.java
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> clazz
    } as Class<T>
}

/**
 * asList wraps the varargs array and the ArrayList constructor copies it, so the returned list is
 * independent of the array.
 */
fun <T> arrayListOfElements(vararg elements: T): ArrayList<T> {
    return if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())
}

/**
 * With ignoreCase, comparing "a" to "B" is negative. Without it the result is positive, because
 * 'a' (97) sorts after 'B' (66).
 */
fun String.compareWith(other: String, ignoreCase: Boolean): Int {
    if (ignoreCase) {
        return this.compareTo(other, true)
    }
    return this.compareTo(other)
}

/**
 * Works in Int and then narrows: setting bit 3 on 1 gives 9, and setting bit 7 on 0 gives -128
 * because Byte is signed. Bits above 7 are lost in toByte. updateBit performs the identical
 * operation.
 */
fun setBit(value: Byte, bit: Int, enabled: Boolean): Byte {
    val mask = 1 shl bit
    return (if (enabled) value.toInt() or mask else value.toInt() and mask.inv()).toByte()
}

/**
 * toInt sign-extends, so for a negative byte bits 8 to 31 also test as set. Bits 0 to 7 read as
 * stored. hasBit performs the same test.
 */
fun isBitSet(value: Byte, bit: Int): Boolean {
    return (value.toInt() and (1 shl bit)) != 0
}

fun updateBit(value: Byte, bit: Int, enabled: Boolean): Byte {
    val mask = 1 shl bit
    return (if (enabled) value.toInt() or mask else value.toInt() and mask.inv()).toByte()
}

fun hasBit(value: Byte, bit: Int): Boolean {
    return (value.toInt() and (1 shl bit)) != 0
}

/**
 * Throws an IllegalArgumentException without a message when the condition is false.
 */
fun checkArgument(condition: Boolean) {
    if (!condition) {
        throw IllegalArgumentException()
    }
}

/** Maps a tint mode attribute value to its PorterDuff mode. */
fun Int.blendModeFromId(defaultMode: PorterDuff.Mode?): PorterDuff.Mode? = when (this) {
    // Any value not listed returns defaultMode, which may itself be null.
    3 -> PorterDuff.Mode.SRC_OVER
    5 -> PorterDuff.Mode.SRC_IN
    9 -> PorterDuff.Mode.SRC_ATOP
    14 -> PorterDuff.Mode.MULTIPLY
    15 -> PorterDuff.Mode.SCREEN
    16 -> PorterDuff.Mode.ADD
    else -> defaultMode
}

/**
 * Picks the tint for the drawable's current state, falling back to 0 when no state matches.
 * Returns null when either tint or mode is missing.
 */
fun updateTintFilter(drawable: Drawable, tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
    if (tint != null && tintMode != null) {
        val color = tint.getColorForState(drawable.state, 0)
        return PorterDuffColorFilter(color, tintMode)
    }
    return null
}

/**
 * resolveRefs is true, so an attribute that points at a resource yields the final resolved data.
 * Returns null when the theme has no value.
 */
fun resolveAttribute(context: Context, attributeResId: Int): TypedValue? {
    val value = TypedValue()
    if (context.theme.resolveAttribute(attributeResId, value, true)) {
        return value
    }
    return null
}

/**
 * Only a TYPE_INT_BOOLEAN value counts. Any other type, or an unset attribute, gives defaultValue.
 */
fun resolveBoolean(context: Context, attributeResId: Int, defaultValue: Boolean): Boolean {
    val value = resolveAttribute(context, attributeResId)
    if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
        return value.data != 0
    }
    return defaultValue
}

/**
 * Returns the raw data field, which means a color, a dimension or a resource id depending on the
 * value's type. An unset attribute throws IllegalArgumentException naming the component and the
 * attribute's resource name.
 */
fun resolveOrThrow(context: Context, attributeResId: Int, componentName: String?): Int {
    val value = resolveAttribute(context, attributeResId)
        ?: throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                componentName, context.resources.getResourceName(attributeResId)
            )
        )
    return value.data
}

fun resolveOrDefault(context: Context, attributeResId: Int, defaultValue: Int): Int {
    val value = resolveAttribute(context, attributeResId)
    if (value != null) {
        return value.data
    }
    return defaultValue
}

/**
 * Uses the view's canonical class name as the component in the error message.
 */
fun resolveOrThrow(view: View, attributeResId: Int): Int {
    return resolveOrThrow(view.context, attributeResId, view.javaClass.canonicalName)
}


/** Plays the animators together, led by an empty animator that lasts as long as the longest one. */
fun setElevation(view: View, elevation: Float) {
    // Only a MaterialShapeDrawable background is changed, and its elevation setter runs only when
    // the value differs. Any other background leaves the view untouched.
    val background = view.background
    if (background is MaterialShapeDrawable) {
        if (background.elevation != elevation) {
            background.elevation = elevation
        }
    }
}

/**
 * Sums ViewCompat elevation over every ancestor that is a View, stopping at the first parent that
 * is not one. Ancestors at 4 and 2 give 6. Nothing happens unless the drawable's elevation overlay
 * is enabled.
 */
fun setParentAbsoluteElevation(view: View, drawable: MaterialShapeDrawable) {
    if (drawable.isElevationOverlayEnabled) {
        var parent = view.parent
        var elevation = 0.0f
        while (parent is View) {
            elevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        if (drawable.parentAbsoluteElevation != elevation) {
            drawable.parentAbsoluteElevation = elevation
        }
    }
}

/**
 * 0 gives a rounded corner, 1 a cut corner, and any other value a rounded one.
 */
fun createCornerTreatment(cornerFamily: Int): CornerTreatment {
    return when (cornerFamily) {
        0 -> RoundedCornerTreatment()
        1 -> CutCornerTreatment()
        else -> RoundedCornerTreatment()
    }
}

/**
 * Pairs an ObjectAnimator, which moves the widget's RevealInfo to the end radius, with the
 * platform circular reveal, which starts from the current radius. revealInfo must be non-null
 * beforehand or IllegalStateException is thrown. The cast requires the widget to be a View.
 */
fun createCircularReveal(view: CircularRevealWidget, centerX: Float, centerY: Float, endRadius: Float): Animator {
    val revealInfoAnimator = ObjectAnimator.ofObject(
        view, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
        CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)
    )
    val revealInfo = view.revealInfo
        ?: throw IllegalStateException("Caller must set a non-null RevealInfo before calling this.")
    val startRadius = revealInfo.radius
    val circularRevealAnimator =
        ViewAnimationUtils.createCircularReveal(view as View, centerX.toInt(), centerY.toInt(), startRadius, endRadius)
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(revealInfoAnimator, circularRevealAnimator)
    return animatorSet
}

/**
 * Mutates items by inserting a ValueAnimator at index 0 whose duration is the largest duration
 * plus start delay. Animators of 300 ms, and of 200 ms with a 150 ms delay, give 350 ms. items
 * must be mutable, and the caller sees the added element.
 */
fun playTogether(animatorSet: AnimatorSet, items: MutableList<Animator>) {
    var totalDuration = 0L
    for (i in 0 until items.size) {
        val animator = items[i]
        val startDelay = animator.startDelay
        totalDuration = Math.max(totalDuration, animator.duration + startDelay)
    }
    val fix: Animator = ValueAnimator.ofInt(0, 0)
    fix.duration = totalDuration
    items.add(0, fix)
    animatorSet.playTogether(items)
}

/**
 * The comparison is exact and case-sensitive, so every other string, including "get", permits a
 * body.
 */
fun permitsRequestBody(method: String): Boolean {
    return method != "GET" && method != "HEAD"
}

/**
 * Joins the already-encoded path and query: /a/b with x=1 gives /a/b?x=1. An empty query still
 * adds '?', while a null query adds nothing.
 */
fun requestPath(url: HttpUrl): String {
    val path = url.encodedPath
    val query = url.encodedQuery
    return if (query != null) "$path?$query" else path
}

fun appendQueryParameters(url: String, params: Map<String, List<String>>): String {
    try {
        val builder = StringBuilder()
        builder.append(url)
        // Uses '?' unless the URL contains '&' or '?' after its first character, and '&'
        // otherwise. Values are URL-encoded as UTF-8, while keys are appended as given.
        if (url.indexOf('&') <= 0 && url.indexOf('?') <= 0) {
            builder.append("?")
        } else {
            builder.append("&")
        }
        for (entry in params.entries) {
            for (value in entry.value) {
                val encoded = URLEncoder.encode(value, "UTF-8")
                builder.append(entry.key)
                builder.append("=")
                builder.append(encoded)
                builder.append("&")
            }
        }
        builder.deleteCharAt(builder.length - 1)
        return builder.toString()
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        return url
    }
}

/**
 * Requires a LinearLayoutManager, and any other manager fails the cast. Returns the first visible
 * position, how far that item has scrolled off the start, and a total offset that assumes every
 * item has the first view's width. Position 3, width 200 and left -50 give (3, 50, 650).
 */
fun getScrollPosition(recyclerView: RecyclerView): Triple<Int, Int, Int> {
    val manager = recyclerView.layoutManager as LinearLayoutManager
    val position = manager.findFirstVisibleItemPosition()
    // With no visible item, the position is NO_POSITION, no view is found, and the result is (-1,
    // 0, 0).
    val firstView = manager.findViewByPosition(position) ?: return Triple(position, 0, 0)
    return Triple(position, -firstView.left, firstView.width * position - firstView.left)
}


/**
 * Reads an array of 0..1 channels and truncates them to 0..255, so [1, 0.5, 0] gives 255, 127, 0.
 * Extra elements such as alpha are skipped, and the color is always opaque.
 */
fun parseColor(reader: JsonReader): Int {
    reader.beginArray()
    val red = (reader.nextDouble() * 255.0).toInt()
    val green = (reader.nextDouble() * 255.0).toInt()
    val blue = (reader.nextDouble() * 255.0).toInt()
    while (reader.hasNext()) {
        reader.skipValue()
    }
    reader.endArray()
    return Color.argb(255, red, green, blue)
}

/**
 * Each inner array is one point. Its beginArray is consumed here, so parsePoint sees a NUMBER and
 * takes its first branch. The loop stops at the first element that is not an array, and endArray
 * then throws if any elements remain.
 */
fun parsePoints(reader: JsonReader, scale: Float): List<PointF> {
    val points = ArrayList<PointF>()
    reader.beginArray()
    while (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray()
        points.add(parsePoint(reader, scale))
        reader.endArray()
    }
    reader.endArray()
    return points
}

/**
 * Accepts a bare number or an array whose first element is used: 2.5 and [2.5, 7] both give 2.5.
 * Any other token throws.
 */
fun parseFloatValue(reader: JsonReader): Float {
    val token = reader.peek()
    return when (token) {
        JsonToken.NUMBER -> reader.nextDouble().toFloat()
        JsonToken.BEGIN_ARRAY -> {
            reader.beginArray()
            val value = reader.nextDouble().toFloat()
            while (reader.hasNext()) {
                reader.skipValue()
            }
            reader.endArray()
            value
        }
        else -> throw IllegalArgumentException("Unknown value for token of type $token")
    }
}

/**
 * Accepts three shapes, each multiplied by scale. The first is numbers inside an array already
 * opened by the caller, who closes it. The second is a nested array [x, y, ...], and the third is
 * an object whose x and y may be numbers or arrays, with a missing field staying 0. With scale 2,
 * both [3, 4] and {"x":3,"y":4} give (6, 8).
 */
fun parsePoint(reader: JsonReader, scale: Float): PointF {
    when (reader.peek()) {
        JsonToken.NUMBER -> {
            val x = reader.nextDouble().toFloat()
            val y = reader.nextDouble().toFloat()
            while (reader.hasNext()) {
                reader.skipValue()
            }
            return PointF(x * scale, y * scale)
        }
        JsonToken.BEGIN_ARRAY -> {
            reader.beginArray()
            val x = reader.nextDouble().toFloat()
            val y = reader.nextDouble().toFloat()
            while (reader.peek() != JsonToken.END_ARRAY) {
                reader.skipValue()
            }
            reader.endArray()
            return PointF(x * scale, y * scale)
        }
        JsonToken.BEGIN_OBJECT -> {
            reader.beginObject()
            var x = 0.0f
            var y = 0.0f
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "x" -> x = parseFloatValue(reader)
                    "y" -> y = parseFloatValue(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return PointF(x * scale, y * scale)
        }
        else -> throw IllegalArgumentException("Unknown point starts with " + reader.peek())
    }
}


/**
 * Maps a display name to the resource name that createColorFilter passes to ShaderFilter. Unknown
 * names get the same result as "Whitening".
 */
fun getFilterName(type: String): String {
    when (type) {
        "Nostalgic" -> return "filter_huaijiu"
        "Japanese" -> return "filter_rixi"
        "Romantic" -> return "filter_langman"
        "Cool" -> return "filter_qingliang"
        "Pink" -> return "filter_fennen"
        "Blues" -> return "filter_landiao"
        "Fresh" -> return "filter_qingxin"
        "Beautiful" -> return "filter_weimei"
        "Whitening" -> return "filter_white"
    }
    return "filter_white"
}


/**
 * Reads one byte at a time until -1, decodes with the platform default charset, and closes both
 * streams. Any exception returns an empty string.
 */
fun readString(stream: InputStream): String {
    try {
        val output = ByteArrayOutputStream()
        var read = stream.read()
        while (read != -1) {
            output.write(read)
            read = stream.read()
        }
        val text = String(output.toByteArray(), Charset.defaultCharset()).replace("\\r\\n", "\n")
        output.close()
        stream.close()
        return text
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

/**
 * Performs the same steps as readString.
 */
fun readShaderSource(stream: InputStream): String {
    try {
        val output = ByteArrayOutputStream()
        var read = stream.read()
        while (read != -1) {
            output.write(read)
            read = stream.read()
        }
        val text = String(output.toByteArray(), Charset.defaultCharset()).replace("\\r\\n", "\n")
        output.close()
        stream.close()
        return text
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

/**
 * Creates, sources and compiles a shader of the given type and returns its handle. glCreateShader
 * returns 0 on failure, and createProgram checks for that value.
 */
fun loadShader(source: String, type: Int): Int {
    val status = IntArray(1)
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
    val compileStatus = status[0]
    return shader
}

/**
 * Compiles both shaders through loadShader, links them, and checks GL_LINK_STATUS. Returns 0 when
 * either shader handle is 0 or linking fails.
 */
fun createProgram(vertexSource: String, fragmentSource: String): Int {
    val status = IntArray(1)
    val vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER)
    if (vertexShader == 0) {
        Log.d("GLHelper", "Load Vertex Shader Failed")
        return 0
    }
    val fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER)
    if (fragmentShader == 0) {
        Log.d("GLHelper", ":Load Fragment Shader Failed")
        return 0
    }
    val program = GLES20.glCreateProgram()
    GLES20.glAttachShader(program, vertexShader)
    GLES20.glAttachShader(program, fragmentShader)
    GLES20.glLinkProgram(program)
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
    if (status[0] <= 0) {
        Log.d("GLHelper", "Linking Failed")
        return 0
    }
    // Attached shaders are only marked for deletion, so the linked program keeps working.
    GLES20.glDeleteShader(vertexShader)
    GLES20.glDeleteShader(fragmentShader)
    return program
}

/**
 * Logs all elements on one comma-separated line under a header with the name. A 4x4 matrix logs 16
 * values in array order.
 */
fun logMatrix(name: String, matrix: FloatArray) {
    Log.d("GlUtil", "----------------$name-----------------")
    var text = ""
    for (i in matrix.indices) {
        text = "$text${matrix[i]},"
    }
    Log.d("GlUtil", " $text")
}

/**
 * Returns a new array on each call, so callers can modify it in place.
 */
fun identityMatrix(): FloatArray {
    return floatArrayOf(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
    )
}

/**
 * Mutates matrix in place with scaleM and returns the same array. A -1 on x mirrors horizontally
 * and on y vertically, and with neither flag the array is untouched.
 */
fun flipMatrix(matrix: FloatArray, flipHorizontal: Boolean, flipVertical: Boolean): FloatArray {
    if (flipHorizontal || flipVertical) {
        Matrix.scaleM(matrix, 0, if (flipHorizontal) -1.0f else 1.0f, if (flipVertical) -1.0f else 1.0f, 1.0f)
    }
    return matrix
}

/**
 * Returns the centered sub-rectangle of a right x bottom view that has the width/height aspect. A
 * view of 1920x1080 with a 1000x1000 target gives scale 0.926 and left 420, which is the square
 * 420..1500 by 0..1080.
 */
fun getCropRect(rect: Rect?, right: Int, bottom: Int, width: Float, height: Float): Rect {
    val cropRect = Rect()
    val targetRatio = width / height
    val viewWidth = right.toFloat()
    val viewHeight = bottom.toFloat()
    val viewRatio = viewWidth / viewHeight
    // Ratios within 0.01 of each other count as equal, and the whole view is returned.
    if (Math.abs(targetRatio - viewRatio) < 0.01) {
        cropRect.left = 0
        cropRect.top = 0
        cropRect.right = right
        cropRect.bottom = bottom
    } else if (viewRatio > targetRatio) {
        val scale = height / viewHeight
        val left = ((viewWidth * scale - width) / scale / 2.0f).toInt()
        cropRect.left = left
        cropRect.top = 0
        cropRect.right = right - left
        cropRect.bottom = bottom
    } else {
        val scale = width / viewWidth
        cropRect.left = 0
        val top = ((viewHeight * scale - height) / scale / 2.0f).toInt()
        cropRect.top = top
        cropRect.right = right
        cropRect.bottom = bottom - top
    }
    return cropRect
}

/**
 * Returns null when the asset cannot be opened or on any other Throwable. On OutOfMemoryError it
 * first requests a GC and closes the stream. BitmapFactory itself returns null for data it cannot
 * decode.
 */
fun decodeAsset(context: Context, name: String, options: BitmapFactory.Options?): Bitmap? {
    val stream: InputStream
    try {
        stream = context.assets.open(name)
    } catch (e: Throwable) {
        return null
    }
    try {
        try {
            val bitmap = BitmapFactory.decodeStream(stream, null, options)
            closeAll(stream)
            return bitmap
        } catch (e: OutOfMemoryError) {
            // Falls through to free memory below.
        }
        System.gc()
        closeAll(stream)
        return null
    } catch (e: Throwable) {
        return null
    }
}

/**
 * Generates one texture name and, if it is non-zero, binds it, sets linear filtering and
 * clamp-to-edge wrapping, uploads the asset at level 0, and recycles the bitmap, since GL keeps
 * its own copy. A missing asset still returns a usable id with no image, and the texture is left
 * bound to GL_TEXTURE_2D.
 */
fun loadTexture(context: Context, name: String): Int {
  val textures = IntArray(1)
  GLES20.glGenTextures(1, textures, 0)
  if (textures[0] != 0) {
    var bitmap: Bitmap? = null
    try {
      val `is` = context.resources.assets.open(name)
      bitmap = BitmapFactory.decodeStream(`is`)
      `is`.close()
    } catch (e: IOException) {
      // The bitmap stays null when the asset cannot be read.
    }

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
    // Clamp-to-edge wrapping without mipmap filtering lets non-power-of-two images be sampled
    // under OpenGL ES 2.0.
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
    if (bitmap != null) {
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
      bitmap.recycle()
    }
  }
  val textureId = textures[0]
  return textures[0]
}

/**
 * Builds a new filter on each call, so the caller owns it. "None" gives a plain GlFilter, and an
 * unknown name gives DefaultBeautyFilter instead of an error.
 */
fun createTransition(name: String, context: Context): GlFilter {
    return when (name) {
        "None" -> GlFilter()
        "Water" -> WaterTransition(context)
        "WipeUp" -> WipeUpTransition(context)
        "WipeDown" -> WipeDownTransition(context)
        "WipeLeft" -> WipeLeftTransition(context)
        "WipeRight" -> WipeRightTransition(context)
        "Warp" -> DirectionWarpTransition(context)
        "DirectionalUp" -> DirectionalUpTransition(context)
        "DirectionalDown" -> DirectionalDownTransition(context)
        "DirectionalLeft" -> DirectionalLeftTransition(context)
        "DirectionalRight" -> DirectionalRightTransition(context)
        "Dreamy" -> DreamyTransition(context)
        "ColorPhase" -> ColorPhaseTransition(context)
        "FadeColor" -> FadeColorTransition(context)
        "GlitchDisplace" -> GlitchDisplaceTransition(context)
        "Radial" -> RadialTransition(context)
        "Collapse" -> CollapseTransition(context)
        "ColourDistance" -> ColourDistanceTransition(context)
        "CrossZoom" -> CrossZoomTransition(context)
        "Perlin" -> PerlinTransition(context)
        "Morph" -> MorphTransition(context)
        "Mosaic" -> MosaicTransition(context)
        "LinearBlur" -> LinearBlurTransition(context)
        "Dots" -> DotsTransition(context)
        "GridFlip" -> GridFlipTransition(context)
        "Cube" -> CubeTransition(context)
        else -> DefaultBeautyFilter(context)
    }
}

/**
 * Listed names map to their own classes. Any other name becomes a ShaderFilter keyed through
 * getFilterName, so an unrecognized name gets the Whitening resource.
 */
fun createColorFilter(name: String, context: Context): GlFilter {
    return when (name) {
        "None" -> GlFilter()
        "Beauty" -> DefaultBeautyFilter(context)
        "Sepia" -> SepiaFilter()
        "Monochrome" -> MonochromeFilter()
        "NeuralNet" -> GlNeuralNetFilter()
        "Sharpen" -> SharpenFilter2()
        "BlackWhite" -> BlackWhiteFilter()
        "Vignette" -> VignetteFilter2()
        "Bilateral" -> BilateralFilter()
        "Haze" -> HazeFilter2()
        "Invert" -> InvertFilter()
        else -> ShaderFilter(context, getFilterName(name))
    }
}

/**
 * Selects a preset by AnimationType ordinal, so reordering that enum changes which preset is
 * returned. Ordinals 0 to 6 match the builders below with fixed milliseconds: pan 1800/1000, scale
 * 3000/1000, transfer with default durations, window 5000/500, horizontal 1000/800, vertical
 * 2000/1000, and zoom 2000/1000. Ordinal 7 gives one still segment, and any other ordinal returns
 * null.
 */
fun generateSlideshow(source: ImageList, type: AnimationType): Slideshow<*>? {
    when (type.ordinal) {
        0 -> {
            val segments = ArrayList<Any>()
            var direction = 0
            // Directions cycle 0, 1, 2, 0 over size-1 images, so 5 images give 0, 1, 2, 0 followed
            // by a final ScaleSegment and the ending.
            for (index in 0 until source.size() - 1) {
                val next = direction + 1
                segments.add(PanSegment(1800, direction))
                direction = if (next == 3) 0 else next
            }
            segments.add(ScaleSegment(1800, 1.0f, 1.1f))
            segments.add(EndingSegment(1000))
            return Slideshow(source, segments)
        }
        1 -> {
            val segments = ArrayList<Any>(source.size() + 1)
            for (index in 0 until source.size()) {
                segments.add(ScaleSegment(3000, 2.0f, 1.0f))
            }
            segments.add(EndingSegment(1000))
            return Slideshow(source, segments)
        }
        2 -> {
            val segments = ArrayList<Any>(source.size() + 1)
            for (index in 0 until source.size() - 1) {
                segments.add(TransferSegment())
            }
            segments.add(LayerSegment(arrayOf<SegmentLayer>(BackgroundLayer()), 2000))
            return Slideshow(source, segments)
        }
        3 -> {
            val segments = ArrayList<Any>(7)
            segments.add(IntroSegment(500))
            val firstWindow = WindowSegment(2.1f, 1.0f, 2.1f, -1.0f, -1.1f, 5000)
            firstWindow.offset = 0.0f
            segments.add(firstWindow)
            segments.add(WindowSegment(-1.0f, 1.0f, 1.0f, -1.0f, 0.0f, 0.0f, 5000))
            val secondWindow = WindowSegment(-1.0f, -2.1f, 1.0f, -2.1f, 1.1f, 5000)
            secondWindow.offset = 0.0f
            segments.add(secondWindow)
            segments.add(WindowSegment(0.0f, 1.0f, 0.0f, -1.0f, 0.0f, 1.0f, 5000))
            segments.add(WindowSegment(-1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 0.0f, 5000))
            segments.add(EndingSegment(1000))
            return Slideshow(source, segments)
        }
        4 -> {
            val segments = ArrayList<Any>()
            for (index in 0 until source.size()) {
                val segment = FitSegment(1000)
                segment.backgroundColor = -13487566
                segments.add(segment)
                segments.add(MoveTransitionSegment(0, 800))
            }
            // Drops the trailing transition, so n images give n fit segments with n-1 moves. With
            // an empty source the list is empty, and removeAt(-1) throws
            // IndexOutOfBoundsException.
            segments.removeAt(segments.size - 1)
            return Slideshow(source, segments)
        }
        5 -> {
            val segments = ArrayList<Any>()
            for (index in 0 until source.size()) {
                val segment = FitSegment(2000)
                segment.backgroundColor = -13487566
                segments.add(segment)
                segments.add(MoveTransitionSegment(1, 1000))
            }
            segments.removeAt(segments.size - 1)
            return Slideshow(source, segments)
        }
        6 -> {
            val segments = ArrayList<Any>(source.size())
            for (index in 0 until source.size()) {
                // The first image zooms from 1.0 and later ones from 1.05. Transitions go only
                // between neighbors, so 3 images give zoom, transition, zoom, transition, zoom.
                if (index == 0) {
                    segments.add(ZoomSegment(2000, 1.0f, 1.1f))
                } else {
                    segments.add(ZoomSegment(2000, 1.05f, 1.1f))
                }
                if (index < source.size() - 1) {
                    segments.add(ZoomTransitionSegment(1000, 1.1f, 1.15f, 1.0f, 1.05f))
                }
            }
            return Slideshow(source, segments)
        }
        7 -> {
            val segments = ArrayList<Any>()
            segments.add(StillSegment())
            return Slideshow(source, segments)
        }
        else -> return null
    }
}

/**
 * Alternates FitSegment and MoveTransitionSegment(0) per image and then drops the last move, so 3
 * images give F, M, F, M, F. An empty source throws at removeAt.
 */
fun createHorizontalSlideshow(source: ImageList, duration: Int, transitionDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>()
    for (index in 0 until source.size()) {
        val segment = FitSegment(duration)
        segment.backgroundColor = -13487566
        segments.add(segment)
        segments.add(MoveTransitionSegment(0, transitionDuration))
    }
    segments.removeAt(segments.size - 1)
    return Slideshow(source, segments)
}

/**
 * Same as the horizontal builder, but every move uses MoveTransitionSegment(1).
 */
fun createVerticalSlideshow(source: ImageList, duration: Int, transitionDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>()
    for (index in 0 until source.size()) {
        val segment = FitSegment(duration)
        segment.backgroundColor = -13487566
        segments.add(segment)
        segments.add(MoveTransitionSegment(1, transitionDuration))
    }
    segments.removeAt(segments.size - 1)
    return Slideshow(source, segments)
}

/**
 * Always produces five WindowSegments between an intro and an ending, whatever size source has.
 * duration applies to each window and edgeDuration to the intro and ending. The first and third
 * windows have offset reset to 0.
 */
fun createWindowSlideshow(source: ImageList, duration: Int, edgeDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>(7)
    segments.add(IntroSegment(edgeDuration))
    val firstWindow = WindowSegment(2.1f, 1.0f, 2.1f, -1.0f, -1.1f, duration)
    firstWindow.offset = 0.0f
    segments.add(firstWindow)
    segments.add(WindowSegment(-1.0f, 1.0f, 1.0f, -1.0f, 0.0f, 0.0f, duration))
    val secondWindow = WindowSegment(-1.0f, -2.1f, 1.0f, -2.1f, 1.1f, duration)
    secondWindow.offset = 0.0f
    segments.add(secondWindow)
    segments.add(WindowSegment(0.0f, 1.0f, 0.0f, -1.0f, 0.0f, 1.0f, duration))
    segments.add(WindowSegment(-1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 0.0f, duration))
    segments.add(EndingSegment(edgeDuration))
    return Slideshow(source, segments)
}

/**
 * One ScaleSegment per image from 2.0 to 1.0, followed by the ending, so 4 images give 5 segments.
 */
fun createScaleSlideshow(source: ImageList, duration: Int, endDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>(source.size() + 1)
    for (index in 0 until source.size()) {
        segments.add(ScaleSegment(duration, 2.0f, 1.0f))
    }
    segments.add(EndingSegment(endDuration))
    return Slideshow(source, segments)
}

/**
 * Creates size-1 TransferSegments with customDuration set, so that showDuration and
 * transferDuration take effect. The closing LayerSegment with a BackgroundLayer always lasts 2000
 * ms, whatever the arguments.
 */
fun createTransferSlideshow(source: ImageList, showDuration: Int, transferDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>(source.size() + 1)
    for (index in 0 until source.size() - 1) {
        val segment = TransferSegment()
        segment.customDuration = true
        segment.showDuration = showDuration
        segment.transferDuration = transferDuration
        segments.add(segment)
    }
    segments.add(LayerSegment(arrayOf<SegmentLayer>(BackgroundLayer()), 2000))
    return Slideshow(source, segments)
}

/**
 * Same structure as preset 0, with the caller's durations. Directions cycle 0, 1, 2, and the final
 * ScaleSegment uses duration.
 */
fun createPanSlideshow(source: ImageList, duration: Int, endDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>()
    var direction = 0
    for (index in 0 until source.size() - 1) {
        val next = direction + 1
        segments.add(PanSegment(duration, direction))
        direction = if (next == 3) 0 else next
    }
    segments.add(ScaleSegment(duration, 1.0f, 1.1f))
    segments.add(EndingSegment(endDuration))
    return Slideshow(source, segments)
}

/**
 * Same structure as preset 6, with duration for each zoom and transitionDuration for each
 * in-between transition.
 */
fun createZoomSlideshow(source: ImageList, duration: Int, transitionDuration: Int): Slideshow<*> {
    val segments = ArrayList<Any>(source.size())
    for (index in 0 until source.size()) {
        if (index == 0) {
            segments.add(ZoomSegment(duration, 1.0f, 1.1f))
        } else {
            segments.add(ZoomSegment(duration, 1.05f, 1.1f))
        }
        if (index < source.size() - 1) {
            segments.add(ZoomTransitionSegment(transitionDuration, 1.1f, 1.15f, 1.0f, 1.05f))
        }
    }
    return Slideshow(source, segments)
}

/**
 * Keys must match exactly, including case and spaces. Unknown names give DefaultBeautyFilter, and
 * each call returns a new instance, with some classes built from the context and some without it.
 */
fun createEffectFilter(name: String, context: Context): GlFilter {
    return when (name) {
        "None" -> GlFilter()
        "Colorize" -> ColorizeFilter()
        "HotLine" -> HotLineFilter()
        "Artifact" -> GlArtifactsFilter()
        "Sobel" -> SobelFilter()
        "Plaza" -> PlazaEffect()
        "Solarize" -> SolarizeFilter()
        "Psychedlic" -> PsychedelicEffect()
        "Spectrum" -> SpectrumFilter()
        "BadTv1" -> BadTvEffect()
        "BadTv2" -> BadTv2Filter()
        "BadTv3" -> BadTv3Filter()
        "Kuwahara" -> KuwaharaFilter(context)
        "RGBGradient" -> DerivativeAngleFilter(context)
        "Colorblind" -> ColorblindFilter(context)
        "Cartoon" -> CartoonFilter()
        "Sketch" -> SketchFilter(context)
        "Emboss" -> EmbossFilter(context)
        "Notebook" -> NotebookEffect(context)
        "Ascii" -> AsciiFilter()
        "Mosaic" -> MosaicFilter()
        "Money" -> MoneyFilter()
        "Lego" -> LegoFilter()
        "Circles" -> BokehFilter()
        "NeuralNet" -> GlNeuralNetFilter()
        "Pixel" -> PixelFilter(context)
        "Snowy" -> SnowyFilter()
        "Snowy2" -> NoiseSnowFilter()
        "Interference" -> GlInterferenceFilter()
        "Zoom" -> ScaleFilter(context)
        "Shake" -> ShakeFilter(context)
        "Quarter" -> FourSplitFilter(context)
        "Soul out" -> SoulOutFilter(context)
        "Illusion" -> IllusionFilter(context)
        "Lightning" -> FlashFilter(context)
        "Glitch" -> GlitchFilter()
        "CGA" -> CgaFilter()
        "Sphere" -> SphereFilter()
        "Bulge" -> BulgeFilter()
        else -> DefaultBeautyFilter(context)
    }
}
