/*
 * Runs a video export: it turns the saved edit state into filter tracks and hands them, with the
 * output settings, to a DecoderWorker. onCreate first calls readIntentExtras, which takes the
 * FilterConfig and numeric settings from the intent and the clip, sticker and bubble lists from
 * VideoEditActivity's static fields. It then builds track lists from the FilterConfig item groups,
 * plus audio segments, sticker views and animation views. startComposition creates the composer
 * for VideoEditActivity.outputPath, and combinefilter copies every field onto it, sets an
 * ExportProgressListener as its progressHolder and starts it. onDestroy releases the composer and
 * sets VideoEditActivity.exportClosed; an exception that escapes the build shows an "Error!" toast
 * and finishes the activity.
 */
package com.pribelio.xvideostudio.vitavideoeditor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.editor.callbacks.ExportProgressListener
import app.filter.animation.AnimationView
import app.filter.shader.AdjustableFilter
import app.filter.shader.EffectType
import app.filter.shader.GlBitmapFilter
import app.filter.shader.GlFilterList
import app.filter.sticker.StickerFilterView
import app.gl.filterlist.BaseFilterList
import app.gl.filterlist.BubbleTextView
import app.gl.filterlist.FilterConfig
import app.gl.filterlist.FilterItem
import app.gl.filterlist.GlChainFilterList
import app.gl.filterlist.GlImageFilterList
import app.gl.filterlist.GlTimedFilterList
import app.gl.filterlist.GlTransitionFilterList
import app.video.model.ClipSegment
import app.model.VideoBean
import app.sticker.LayerState
import app.sticker.StickerItem
import app.music.model.toast.ToastUtils
import app.video.compose.DecoderWorker
import java.io.File
import java.io.IOException
import app.util.common.createEffectFilter
import app.util.common.getFilterName

class VideoProgressActivity : AppCompatActivity() {
    /**
     * This is assigned only in readIntentExtras. If the extra is missing or is not a FilterConfig,
     * that method's catch finishes the activity, and the later read in onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var processConfig: FilterConfig
    var videoClips: List<Any>? =null
    var videoRatio: Float =0.0f
    var backgroundColor: Int =0
    var videoBackMode: Int =0
    var videoRatioMode = 1
    /**
     * Each track list below is filled in onCreate and assigned to the composer property of the
     * same name in combinefilter.
     */
    var videoTracks = BaseFilterList()
    var overlayTracks = GlTimedFilterList()
    var audioTracks = GlTimedFilterList()
    var effectTracks = GlImageFilterList()
    var animationTracks = BubbleTextView()
    var stickerTracks = GlChainFilterList()
    var subtitleTracks = GlTransitionFilterList()
    var filterTracks = GlFilterList()
    var orgMusicVolume: Float = 1f
    var stickerItems: List<StickerItem>? = null
    var animationInfos: List<LayerState>? = null
    /**
     * videoQuality, videoBitRate and videoFps keep these values until readIntentExtras, whose
     * defaults for missing extras are the same numbers.
     */
    var videoQuality: Int = 1080
    var videoBitRate: Int =1000000
    var videoFps: Int =30
    var videoSpeed: Float =1.0f

    var surfaceWidth: Int =720
    var surfaceHeight: Int=1080
    var playerContainerWidth: Int =720
    /**
     * This is only a fallback before readIntentExtras runs; that method's default for a missing
     * extra is 720, not 1080.
     */
    var playerContainerHeight: Int =1080

    var filterName: String? = ""
    var saturation = 1f
    var highlight = 0f
    var lightness = 1f
    var contrast = 0f
    /**
     * Holds one ClipSegment per entry of VideoEditActivity.musicClips, built in onCreate and
     * passed to the composer as audioInfos.
     */
    var audioInfos = ArrayList<ClipSegment>()
    var musicPath: String? =""
    var backgroundBitmapUrl: String? =""
    var musicState: Int=0


    var saveRatioName: String? = ""
    /**
     * Assigned at the end of combinefilter, once start has returned; onDestroy relies on it.
     */
    lateinit var composer: DecoderWorker

    init {
        Handler()
        filterName = ""
        saturation = 1f
        lightness = 1f
        musicPath = ""
        backgroundBitmapUrl = ""
    }

    /**
     * Everything after setContentView runs inside one try. Any exception, including a failed extra
     * read, skips the rest and startComposition, shows an error and closes the screen.
     */
    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.video_process_activity_layout)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        try {
            // readIntentExtras catches its own failures and calls finish without ending this
            // method, so building continues with whatever fields it managed to set.
            readIntentExtras()
            val items3 = processConfig.items3
            val items4 = processConfig.items4
            val items2 = processConfig.items2
            val items5 = processConfig.items5
            val items1 = processConfig.items1
            val items6 = processConfig.items6

            run {

                run {
                    // each music clip is exported to its own trimmed temp file, named by its index
                    for (info in VideoEditActivity.musicClips) {
                        val segment = ClipSegment()
                        val clipType = info.clipType
                        segment.trimEnd = info.trimEnd
                        segment.trimStart = info.trimStart
                        segment.timelinePosition = info.timelinePosition.toLong().toInt()
                        segment.volume = info.volume
                        segment.fade = info.fade
                        segment.sourcePath = info.filePath
                        Log.e("nilo", " audi1 " + info.clipType)
                        Log.e("nilo", " audi2 " + info.trimEnd)
                        Log.e("nilo", " audi3 " + info.trimStart)
                        Log.e("nilo", " audi4 " + info.timelineEnd.toLong())
                        Log.e("nilo", " audi5 " + info.duration)
                        Log.e("nilo", " audi6 " + info.timelinePosition.toLong())
                        Log.e("nilo", " audi7 " + info.volume)
                        Log.e("nilo", " audi8 " + info.musicName)
                        Log.e("nilo", " audi9 null")
                        Log.e("nilo", " audi10 " + info.fade)
                        // getExternalFilesDir returns null when shared storage is unavailable; the
                        // !! then throws, and the outer catch ends the export.
                        val absolutePath = getExternalFilesDir(null)!!.absolutePath
                        val separator = File.separator
                        // For the first clip this gives <external files
                        // dir>/VideoEditor/tempAudio/trimedMusic0.aac. indexOf yields the first
                        // equal entry, so clips that compare equal share one file name.
                        segment.filePath = absolutePath + separator + "VideoEditor" + separator + "tempAudio" +
                                separator + "trimedMusic" + VideoEditActivity.musicClips.indexOf(info) + ".aac"
                        audioInfos.add(segment)
                    }
                }


                run {
                    for (config in items6) {
                        val subtitleType =
                            EffectType.createFilter(config.effectId, "", this@VideoProgressActivity)
                        subtitleType.effectStartTime = config.startTime
                        subtitleType.effectEndTime = config.endTime
                        // Inserting at index 0 reverses the order: for items6 [A, B, C] the list
                        // ends as [C, B, A]. The audio, overlay and filter loops below insert at
                        // the front the same way.
                        subtitleTracks.filters.add(
                            0, FilterItem(
                                config.startTime, config.endTime, subtitleType
                            )
                        )
                    }
                }

                run {
                    for (config in items3) {
                        val type = EffectType.createFilter(config.effectId, getFilterName(filterName.orEmpty()), this)
                        // items3 go through addFilter, unlike the front insertions used for
                        // items6, items2, items4 and items1.
                        videoTracks.addFilter(FilterItem(config.startTime, config.endTime, type))
                    }
                }
                run {
                    for (config in items2) {
                        // If config.filterName is null, or createEffectFilter returns null for it,
                        // the elvis falls back to the effectId factory with the name from the
                        // videoFilterName extra.
                        val type = config.filterName?.let { createEffectFilter(it, this) }
                            ?: EffectType.createFilter(config.effectId, getFilterName(filterName.orEmpty()), this)
                        audioTracks.filters.add(
                            0, FilterItem(
                                config.startTime, config.endTime, type
                            )
                        )
                    }
                }
                run {
                    for (config in items5) {
                        // A failure for one item, such as config.clipIndex outside videoBeanList,
                        // skips only that item; the rest of items5 is still added.
                        try {
                            val type = EffectType.createFilter(config.effectId, getFilterName(filterName.orEmpty()), this)

                            // Bitmap effects take the picture of the clip at config.clipIndex in
                            // VideoEditActivity.videoBeanList.
                            if (type is GlBitmapFilter) {
                                var bean = VideoEditActivity.videoBeanList[config.clipIndex]
                                type.bitmap=  (bean.bitmap)
                            }
                            effectTracks.addFilter(FilterItem(config.startTime, config.endTime, type))

                        }
                        catch (e: Exception){

                        }
                    }
                }



                run {
                    for (config in items4) {
                        val type = config.filterName?.let { createEffectFilter(it, this) }
                            ?: EffectType.createFilter(config.effectId, getFilterName(filterName.orEmpty()), this)
                        // Only the start time is set on the filter itself; both bounds go on the
                        // FilterItem.
                        type.effectStartTime = config.startTime
                        overlayTracks.filters.add(
                            0, FilterItem(config.startTime, config.endTime, type)
                        )
                    }
                }

                run {
                    for (config in items1) {
                        val filterConfig = config
                        val filter = EffectType.createFilter(filterConfig.effectId, getFilterName(filterName.orEmpty()), this)
                        // Filters from items1 that are not AdjustableFilter are not added to
                        // filterTracks at all.
                        if (filter is AdjustableFilter) {
                            filter.setIntensity(filterConfig.intensity)
                            filterTracks.filters.add(
                                0, FilterItem(filterConfig.startTime, filterConfig.endTime, filter)
                            )
                        }
                    }
                }

                run {
                    // stickerItems comes from VideoEditActivity.stickerInfos; if that is null, the
                    // !! throws and the outer catch shows the error and finishes.
                    for (config in stickerItems!!) {
                        val stickerFilterView = StickerFilterView(this)

                        var level = config.zOrder
                        var screenWidth = config.width
                        // offsetY goes to srcScreenWidth and offsetX goes to srcScreenHeight, in
                        // that pairing.
                        var srcScreenWidth = config.offsetY
                        var srcScreenHeight = config.offsetX

                        stickerFilterView.level = level
                        stickerFilterView.screenWidth = screenWidth
                        stickerFilterView.srcScreenWidth = srcScreenWidth
                        stickerFilterView.srcScreenHeight = srcScreenHeight

                        // The sticker's visible window runs from config.timestamp to
                        // config.createdAt.
                        stickerFilterView.startTime = config.timestamp
                        stickerFilterView.endTime = config.createdAt
                        stickerFilterView.stickerType = config.labels
                        stickerFilterView.sourcePath = config.bitmap
                        stickerFilterView.content = config.bitmaps
                        stickerFilterView.stickerMatrix = config.transform
                        // The sticker keeps config.transform as its stickerMatrix, and drawMatrix
                        // receives a copy of its values.
                        stickerFilterView.drawMatrix.set(config.transform)
                        stickerFilterView.angle = config.scale
                        // With no paint, the sticker gets color 0 and opacity 255, the top of
                        // Paint's 0 to 255 alpha range.
                        stickerFilterView.color = config.paint?.color ?: 0
                        stickerFilterView.opacity = config.paint?.alpha ?: 255
                        // Each sticker and animation item spans 0 to VideoBean.totalDuration. The
                        // view's own start and end times decide when it shows.
                        stickerTracks.filters.add(FilterItem(0, VideoBean.totalDuration, stickerFilterView))
                    }
                }
                run {
                    // animationInfos comes from VideoEditActivity.bubbleStates; a null there
                    // throws here and ends the export through the outer catch.
                    for (config in animationInfos!!) {

                        val animationView = AnimationView(this)
                        animationView.animationId  =(config.label)
                        animationView.startTime =(config.startTime)
                        animationView.endTime = (config.endTime)
                        // A null matrix leaves all nine values at 0, which gives scale 0 and
                        // center (0, 0). A matrix scaled by 2 and then translated by (100, 200)
                        // gives scale 2, centerX 100 and centerY 200; only the X scale is read.
                        val values = FloatArray(9).also { config.matrix?.getValues(it) }
                        animationView.scale = (values[Matrix.MSCALE_X])
                        animationView.centerY = (values[Matrix.MTRANS_Y])
                        animationView.centerX = (values[Matrix.MTRANS_X])
                        Log.d("VideoProgressActivity", "animationViewInfoList.size =  " + animationInfos!!.size)
                        animationTracks.filters.add(FilterItem(0, VideoBean.totalDuration, animationView))
                    }
                }
            }

            // This is reached only when nothing above threw out of this try; items5 failures were
            // already absorbed per item.
            startComposition(VideoEditActivity.outputPath)
        } catch (e: Exception) {
            // When readIntentExtras has already called finish, isFinishing is true, so this second
            // toast and finish are skipped.
            if (!isFinishing) {
                ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * This copies every setting onto the composer, then starts the export on the composer's
     * executor. The composer is stored afterwards, so onDestroy can release it.
     */
    private fun combinefilter(composer: DecoderWorker, name: String) {
        composer.videoBackMode = this.videoBackMode
        composer.videoRatioMode = this.videoRatioMode
        Log.d("Mp4Composer", "mVideoRatioMode:  = " + composer.videoRatioMode)
        composer.fps = this.videoFps
        composer.quality = this.videoQuality
        composer.bitRate = this.videoBitRate
        composer.speed = this.videoSpeed
        composer.startTimeUs = (0)
        composer.endTimeUs = (0)
        composer.videoTracks = this.videoTracks
        composer.overlayTracks = this.overlayTracks
        composer.audioTracks = this.audioTracks
        composer.effectTracks = this.effectTracks
        composer.backgroundBitmapUrl = this.backgroundBitmapUrl
        // in background mode 2 the background picture is read from the app's assets
        if (composer.videoBackMode == 2) {
            val context = composer.context
            var bitmap: Bitmap? = null
            try {
                // backgroundBitmapUrl is used as an asset path. A null value throws
                // NullPointerException, which the IOException catch does not take, so it
                // propagates up to onCreate's catch.
                val stream = context.resources.assets.open(this.backgroundBitmapUrl!!)
                val options = BitmapFactory.Options()
                // A sample size of 2 halves each dimension: a 1080x1920 asset decodes to 540x960,
                // a quarter of the pixels.
                options.inSampleSize = 2
                bitmap = BitmapFactory.decodeStream(stream, null, options)
                stream.close()
            } catch (e: IOException) {
            }
            // A missing asset (IOException) or undecodable data leaves bitmap null, and that null
            // is assigned as the background.
            composer.backgroundBitmap = bitmap
        }
        composer.subtitleTracks = this.subtitleTracks
        composer.animationTracks = this.animationTracks
        composer.stickerTracks = this.stickerTracks
        composer.filterTracks = this.filterTracks
        composer.saturation = (this.saturation)
        composer.highlight = (this.highlight)
        composer.lightness = (this.lightness)
        composer.contrast = (this.contrast)
        composer.videoRatio = this.videoRatio
        composer.surfaceHeight = this.surfaceHeight
        composer.containerHeight = this.playerContainerHeight
        composer.containerWidth = this.playerContainerWidth
        Log.d("Mp4Composer", "mpcontainerWidthAndHeight: height = " + this.playerContainerHeight)
        Log.d("Mp4Composer", "mpcontainerWidthAndHeight: width = " + this.playerContainerWidth)
        composer.videoClips = this.videoClips
        composer.backgroundColor = this.backgroundColor
        composer.audioInfos = this.audioInfos
        composer.orgMusicVolume = this.orgMusicVolume
        // The listener receives this activity and the output path passed to startComposition.
        composer.progressHolder = (ExportProgressListener(this, name))
        composer.start()
        // If start throws, this assignment is skipped and composer stays unset, so onDestroy's
        // release call throws into its catch.
        this.composer = composer
    }

    fun startComposition(name: String) {
        Log.d("VideoProgressActivity", "mRatioMode = " + this.videoRatioMode)
        Log.d("VideoProgressActivity", "mVideoBackMode = " + this.videoBackMode)
        // The clip list passed to the composer comes straight from
        // VideoEditActivity.videoBeanList, the same list readIntentExtras stored in videoClips.
        var videoClips = VideoEditActivity.videoBeanList
        combinefilter(
            DecoderWorker(
                videoClips,
                name,
                this,
                this.musicState,
                this.musicPath
            ), name
        )
    }

    /**
     * super runs first. If composer was never assigned, release throws, the catch swallows it, and
     * exportClosed is left unchanged.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            composer.release()
            VideoEditActivity.exportClosed = true
        } catch (e: Exception) {
        }
    }

    fun readIntentExtras() {
        try {
            // If this extra is absent, casting null to FilterConfig throws, the catch below
            // finishes the activity, and no later extra is read.
            processConfig = intent.getSerializableExtra("videoProcessConfig") as FilterConfig
            filterName = intent.getStringExtra("videoFilterName")
            intent.getLongExtra("startTimeUs", 0)
            intent.getLongExtra("endTimeUs", 0)
            videoClips = VideoEditActivity.videoBeanList
            stickerItems = VideoEditActivity.stickerInfos
            animationInfos = VideoEditActivity.bubbleStates
            // Missing adjustment extras default to 0, so saturation and lightness drop from their
            // field value of 1 to 0 instead of keeping it.
            saturation = intent.getFloatExtra("sF", 0f)
            lightness = intent.getFloatExtra("lF", 0f)
            highlight = intent.getFloatExtra("hF", 0f)
            contrast = intent.getFloatExtra("cF", 0f)
            backgroundBitmapUrl = intent.getStringExtra("videoBackgroundBitmapUrl")
            musicPath = intent.getStringExtra("musicPath")
            musicState = intent.getIntExtra("musicState", 0)
            saveRatioName = intent.getStringExtra("videoSaveRatioName")
            videoRatio = intent.getFloatExtra("videoRatio", 0f)
            // The key is read exactly as spelled; a missing key falls back to
            // VideoEditActivity.defaultBackgroundColor.
            backgroundColor =
                intent.getIntExtra("videoBackgackgroundColor", VideoEditActivity.defaultBackgroundColor)
            // The default is 1; only the value 2 makes combinefilter load backgroundBitmapUrl from
            // assets.
            videoBackMode = intent.getIntExtra("videoBackMode", 1)
            videoRatioMode = intent.getIntExtra("videoRatioMode", 1)
            orgMusicVolume = intent.getFloatExtra("orgMusicVolume", 1.0f)

            surfaceHeight = intent.getIntExtra("surfaceHeight", 1080)
            surfaceWidth = intent.getIntExtra("surfaceWidth", 720)
            playerContainerWidth = intent.getIntExtra("mplayerContainerWidth", 720)
            // A missing height falls back to 720, so without extras the container is 720 by 720.
            playerContainerHeight = intent.getIntExtra("mplayerContainerHeight", 720)
            videoQuality = intent.getIntExtra("videoQuality", 1080)
            videoBitRate = intent.getIntExtra("videoBitRate", 1000000)
            videoFps = intent.getIntExtra("videoFps", 30)
            videoSpeed = intent.getFloatExtra("videoSpeed", 1f)
        } catch (e: Exception) {
            // Only the extras read before the failure are applied; the rest keep their field
            // values.
            ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
            finish()
        }
    }



    /**
     * Back presses are consumed without calling super, so the back key does not leave this screen
     * during export.
     */
    override fun onBackPressed() {

    }

}
