// These wait for the parts they name: toImageFolderwithImages the gallery's album list (AlbumItem, GalleryHelper), isTableValid the database tables (TableSchema), parseKeyframes and the other keyframe parsers the keyframe model (app.keyframes); the rest call internals of Material, Firebase, Crashlytics and Umeng that have no public counterpart.
package app.util.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.PointF
import android.os.Looper
import android.os.Parcel
import android.util.JsonReader
import android.util.JsonToken
import android.view.View
import android.view.ViewAnimationUtils
import androidx.core.view.ViewCompat
import app.database.table.TableSchema
import app.filter.shader.BadTvEffect
import app.filter.effect2.BlackWhiteFilter
import app.filter.effect2.FlashFilter
import app.filter.effect2.FourSplitFilter
import app.filter.effect2.GlitchFilter
import app.filter.effect2.IllusionFilter
import app.filter.effect2.ScaleFilter
import app.filter.effect2.ShakeFilter
import app.filter.effect2.ShaderFilter
import app.filter.effect2.SoulOutFilter
import app.filter.shader.AsciiFilter
import app.filter.shader.BadTv2Filter
import app.filter.shader.BadTv3Filter
import app.filter.shader.BilateralFilter
import app.filter.shader.BokehFilter
import app.filter.shader.BulgeFilter
import app.filter.shader.CartoonFilter
import app.filter.shader.CgaFilter
import app.filter.shader.ColorizeFilter
import app.filter.shader.EmbossFilter
import app.filter.shader.GlArtifactsFilter
import app.filter.shader.GlFilter
import app.filter.shader.GlInterferenceFilter
import app.filter.shader.GlNeuralNetFilter
import app.filter.shader.HazeFilter2
import app.filter.shader.HotLineFilter
import app.filter.shader.InvertFilter
import app.filter.shader.LegoFilter
import app.filter.shader.MonochromeFilter
import app.filter.shader.MoneyFilter
import app.filter.shader.MosaicFilter
import app.filter.shader.NoiseSnowFilter
import app.filter.shader.PixelFilter
import app.filter.shader.PlazaEffect
import app.filter.shader.PsychedelicEffect
import app.filter.shader.SepiaFilter
import app.filter.shader.SharpenFilter2
import app.filter.shader.SnowyFilter
import app.filter.shader.SobelFilter
import app.filter.shader.SolarizeFilter
import app.filter.shader.SpectrumFilter
import app.filter.shader.SphereFilter
import app.filter.shader.VignetteFilter2
import app.gallery.launcher.GalleryHelper
import app.gallery.model.ImageFolder
import app.gallery.model.MediaItem
import app.gallery.model2.AlbumItem
import app.gallery.state.AlbumState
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
import app.keyframes.Composition
import app.keyframes.animation.KeyframeWrapper
import app.keyframes.model.animatable.KeyframeList
import app.keyframes.model.animatable.KeyframeStore
import app.keyframes.model.content.TextDocument
import app.keyframes.parser.FloatParser
import app.keyframes.parser.KeyframeParser
import app.keyframes.parser.PointParser
import app.keyframes.parser.ValueParser
import app.keyframes.utils.ScaleProvider
import app.keyframes.value.Keyframe
import app.shader.ColorblindFilter
import app.shader.DerivativeAngleFilter
import app.shader.KuwaharaFilter
import app.shader.NotebookFilter
import app.shader.SketchFilter
import com.pribelio.xvideostudio.vitavideoeditor.R
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern

fun getConfigValue(context: Context?, key: String, defaultValue: String): String? {
    // A null context returns defaultValue directly.
    return if (context != null) c.r.b.f.e.a_2.b(context.applicationContext).a.a(key, defaultValue) else defaultValue
}


fun toImageFolderwithImages(context: Context, images: ArrayList<app.gallery.model2.MediaItem>, videos: ArrayList<app.gallery.model2.MediaItem>): ArrayList<AlbumItem> {
    val imageFolderList = ArrayList<AlbumItem>()
    val myAlbum =
        AlbumItem(context.resources.getString(R.string.my_favorite), GalleryHelper.selectedImages)
    imageFolderList.add(myAlbum)
    val allImageAlbum =
        AlbumItem(context.resources.getString(R.string.all_pictures), images)
    imageFolderList.add(allImageAlbum)

    // Videos go only into the all-videos entry. Per-folder entries are built from images alone.
    val allVideosAlbum =
        AlbumItem(context.resources.getString(R.string.all_videos), videos)
    imageFolderList.add(allVideosAlbum)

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
 * Returns true when the schema's table does not exist or its columns differ from the schema,
 * false when every column of the table is in the schema.
 */
fun SQLiteDatabase?.isTableValid(schema: TableSchema): Boolean {
    val tableName = schema.tableName
    var isTableExist = false

    // A null or closed database leaves isTableExist false, so true is returned without touching
    // the table.
    if (tableName != null && this != null && this.isOpen) {
        var cursor: Cursor? = null
        try {
            // The table name is bound as a parameter here. The next query interpolates it, which
            // requires a plain identifier.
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

    // The cursor is read only for its column names.
    val cursor = this!!.rawQuery("select * from ${schema.tableName}", null) ?: return false
    cursor.use {
        val schemaColumnCount = schema.columns.size
        val tableColumnCount = cursor.columnCount
        if (schemaColumnCount != tableColumnCount) {
            return true
        }
        for (i in 0 until schemaColumnCount) {
            val columnName = cursor.getColumnName(i)
            // Column names must match exactly, case included. Column order does not matter.
            val isTargetingColumn = schema.columns.any { it.name == columnName }
            if (!isTargetingColumn) {
                return true
            }
        }
        return false
    }
}

fun setElevation(view: View, elevation: Float) {
    val background = view.background
    if (background is c.l.b.d.w.g_2) {
        val state = background.l
        if (state.o != elevation) {
            state.o = elevation
            background.w()
        }
    }
}

fun setParentAbsoluteElevation(view: View, drawable: c.l.b.d.w.g_2) {
    val overlayProvider = drawable.l.b
    if (overlayProvider != null && overlayProvider.a) {
        var parent = view.parent
        var elevation = 0.0f
        // Adds the elevation of every View ancestor. The walk stops at the first parent that is
        // not a View.
        while (parent is View) {
            elevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        val state = drawable.l
        // Updates only when the total changed.
        if (state.n != elevation) {
            state.n = elevation
            drawable.w()
        }
    }
}

fun createCornerTreatment(cornerFamily: Int): c.l.b.d.w.d_2 {
    return when (cornerFamily) {
        0 -> c.l.b.d.w.i_2()
        1 -> c.l.b.d.w.e_2()
        else -> c.l.b.d.w.i_2()
    }
}

fun createCircularReveal(view: c.l.b.d.l.c_2, centerX: Float, centerY: Float, endRadius: Float): Animator {
    val revealInfoAnimator = ObjectAnimator.ofObject(
        view, c.l.b.d.l.c_2.c_3.a, c.l.b.d.l.c_2.b_2.b,
        c.l.b.d.l.c_2.e_2(centerX, centerY, endRadius)
    )
    // RevealInfo must already be set. Both animators play together so the stored reveal state and
    // the clip grow in step from its current radius.
    val revealInfo = view.revealInfo
        ?: throw IllegalStateException("Caller must set a non-null RevealInfo before calling this.")
    val startRadius = revealInfo.c
    val circularRevealAnimator =
        ViewAnimationUtils.createCircularReveal(view as View, centerX.toInt(), centerY.toInt(), startRadius, endRadius)
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(revealInfoAnimator, circularRevealAnimator)
    return animatorSet
}

fun getAdvertisingIdInfo(context: Context): c.r.b.f.d.f_2? {
    // Returns null on the main thread. The rest binds a service and makes synchronous binder
    // calls.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        return null
    }
    val packageManager = context.packageManager
    val limitAdTrackingDefault = false
    // Throws NameNotFoundException when the Play Store package is not installed.
    packageManager.getPackageInfo("com.android.vending", 0)
    val connection = c.r.b.f.d.g_2(null)
    val intent = Intent("com.google.android.gms.ads.identifier.service.START")
    intent.setPackage("com.google.android.gms")
    // A failed bind throws IOException rather than returning null.
    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        throw IOException("Google Play connection failed")
    }
    try {
        val binder = connection.a()
        val idData = Parcel.obtain()
        val idReply = Parcel.obtain()
        val id: String?
        try {
            idData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            binder.transact(1, idData, idReply, 0)
            idReply.readException()
            id = idReply.readString()
        } finally {
            idReply.recycle()
            idData.recycle()
        }
        val limitData = Parcel.obtain()
        val limitReply = Parcel.obtain()
        val limitAdTracking: Boolean
        try {
            limitData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            limitData.writeInt(1)
            binder.transact(2, limitData, limitReply, 0)
            limitReply.readException()
            // A nonzero reply means true, otherwise limitAdTrackingDefault, which is false.
            limitAdTracking = if (limitReply.readInt() != 0) true else limitAdTrackingDefault
        } finally {
            limitReply.recycle()
            limitData.recycle()
        }
        return c.r.b.f.d.f_2(id, limitAdTracking)
    } finally {
        context.unbindService(connection)
    }
}

fun buildSingleThreadExecutorService(name: String): ExecutorService {
    val threadCount = AtomicLong(1L)
    val threadFactory = c.l.d.m.j.j.i0(name, threadCount)
    // The queue is unbounded, so tasks are discarded only after shutdown, never because the queue
    // is full.
    val policy = ThreadPoolExecutor.DiscardPolicy()
    // The wrapper prevents callers from casting back to ThreadPoolExecutor and changing the pool
    // size.
    val service = Executors.unconfigurableExecutorService(
        ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), threadFactory, policy)
    )
    val unit = TimeUnit.SECONDS
    Runtime.getRuntime()
        .addShutdownHook(Thread(c.l.d.m.j.j.j0(name, service, 2L, unit), "Crashlytics Shutdown Hook for $name"))
    return service
}

fun createLibraryVersionComponent(name: String, version: String): c.l.d.l.n<*> {
    val libraryVersion = c.l.d.u.c_2(name, version)
    val builder = c.l.d.l.n.a(c.l.d.u.f_2::class.java)
    builder.d = 1
    builder.d(c.l.d.l.a_2(libraryVersion))
    return builder.b()
}

fun createLibraryVersionComponent(name: String, extractor: c.l.d.u.g_2<Context>): c.l.d.l.n<*> {
    val builder = c.l.d.l.n.a(c.l.d.u.f_2::class.java)
    builder.d = 1
    builder.a(c.l.d.l.v(Context::class.java, 1, 0))
    builder.d(c.l.d.u.b_2(name, extractor))
    return builder.b()
}

/** Throws when the components depend on each other in a cycle. */
fun detectCycles(components: List<c.l.d.l.n<*>>) {
    val nodesByKey = HashMap<c.l.d.l.u, MutableSet<c.l.d.l.t>>(components.size)
    for (component in components) {
        val node = c.l.d.l.t(component)
        for (anInterface in component.a) {
            val key = c.l.d.l.u(anInterface, !component.b(), null)
            if (!nodesByKey.containsKey(key)) {
                nodesByKey[key] = HashSet()
            }
            val nodes = nodesByKey[key]!!
            // A key that is not a set key may have only one provider. A second provider of the
            // same interface throws.
            if (!nodes.isEmpty() && !key.b) {
                throw IllegalArgumentException(String.format("Multiple components provide %s.", anInterface))
            }
            nodes.add(node)
        }
    }
    for (nodes in nodesByKey.values) {
        for (node in nodes) {
            for (dependency in node.a.b) {
                if (dependency.c_4 != 0) {
                    continue
                }
                val dependencyNodes = nodesByKey[c.l.d.l.u(dependency.a, dependency.a(), null)] ?: continue
                for (dependencyNode in dependencyNodes) {
                    node.b.add(dependencyNode)
                    dependencyNode.c.add(node)
                }
            }
        }
    }
    val allNodes = HashSet<c.l.d.l.t>()
    for (nodes in nodesByKey.values) {
        allNodes.addAll(nodes)
    }
    val roots = HashSet<c.l.d.l.t>()
    for (node in allNodes) {
        if (node.a()) {
            roots.add(node)
        }
    }
    // Takes nodes out of roots one at a time, counts them, and detaches their dependency edges.
    // Any dependency that now passes a() joins roots.
    var visitedCount = 0
    while (!roots.isEmpty()) {
        val node = roots.iterator().next()
        roots.remove(node)
        visitedCount++
        for (dependencyNode in node.b) {
            dependencyNode.c.remove(node)
            if (dependencyNode.a()) {
                roots.add(dependencyNode)
            }
        }
    }
    // Every component was counted, so no cycle exists.
    if (visitedCount == components.size) {
        return
    }
    val cyclicComponents = ArrayList<c.l.d.l.n<*>>()
    for (node in allNodes) {
        // Nodes never reached that still hold dependency edges are reported as the cycle.
        if (!node.a() && !node.b.isEmpty()) {
            cyclicComponents.add(node.a)
        }
    }
    throw c.l.d.l.w(cyclicComponents)
}

fun <T> parseKeyframes(reader: JsonReader, composition: Composition, valueParser: ValueParser<T>): List<Keyframe<T>> {
    return parseKeyframes(reader, composition, 1.0f, valueParser)
}

fun <T> parseKeyframes(
    reader: JsonReader,
    composition: Composition,
    scale: Float,
    valueParser: ValueParser<T>
): List<Keyframe<T>> {
    val keyframes = ArrayList<Keyframe<T>>()
    // A string in place of the value object is an expression. The string token is left unread, so
    // the caller must skip it.
    if (reader.peek() == JsonToken.STRING) {
        composition.addWarning("Lottie doesn't support expressions.")
        return keyframes
    }
    reader.beginObject()
    while (reader.hasNext()) {
        val name = reader.nextName()
        // Only the "k" entry carries keyframes. Every other entry is skipped.
        if (name != "k") {
            reader.skipValue()
            continue
        }
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            // An array that starts with a number is one static value such as [10, 20], parsed as a
            // single keyframe. An array of objects gives one keyframe per element.
            if (reader.peek() == JsonToken.NUMBER) {
                keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, false))
            } else {
                while (reader.hasNext()) {
                    keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, true))
                }
            }
            reader.endArray()
            continue
        }
        keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, false))
    }
    reader.endObject()
    setEndFrames(keyframes)
    return keyframes
}

/** Copies each keyframe's start frame to its end frame and drops a last keyframe without a start value. */
fun <T> setEndFrames(keyframes: MutableList<Keyframe<T>>) {
    val size = keyframes.size
    var i = 0
    while (i < size - 1) {
        i++
        keyframes[i].endFrame = keyframes[i].startFrame
    }
    val lastKeyframe = keyframes[size - 1]
    if (lastKeyframe.startValue == null) {
        keyframes.remove(lastKeyframe)
    }
}

/** Reads the names of the object; it keeps looping once they run out and never returns. */
fun parseTextDocument(reader: JsonReader): TextDocument {
    reader.beginObject()
    while (true) {
        if (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "ty") {
                reader.nextString()
            }
        }
    }
}

fun parsePathValue(reader: JsonReader, composition: Composition): KeyframeStore {
    val keyframes = ArrayList<Keyframe<PointF>>()
    // An array gives one keyframe per element. Only object elements are parsed as animated.
    // Anything else is a single static point.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray()
        while (reader.hasNext()) {
            keyframes.add(
                KeyframeWrapper(
                    composition,
                    KeyframeParser.parse(
                        reader, composition, ScaleProvider.getScale(), PointParser.INSTANCE,
                        reader.peek() == JsonToken.BEGIN_OBJECT
                    )
                )
            )
        }
        reader.endArray()
        setEndFrames(keyframes)
    } else {
        keyframes.add(Keyframe(parsePoint(reader, ScaleProvider.getScale())))
    }
    return KeyframeStore(keyframes)
}

fun parseFloatKeyframes(reader: JsonReader, composition: Composition): KeyframeList {
    return parseFloatKeyframes(reader, composition, true)
}

/**
 * isDp true scales the values by ScaleProvider.getScale(). False reads them unscaled.
 */
fun parseFloatKeyframes(reader: JsonReader, composition: Composition, isDp: Boolean): KeyframeList {
    return KeyframeList(
        parseKeyframes(reader, composition, if (isDp) ScaleProvider.getScale() else 1.0f, FloatParser.INSTANCE)
    )
}

