package com.pribelio.xvideostudio.vitavideoeditor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.filter.animation.AnimationView
import app.filter.shader.AdjustableFilter
import app.filter.shader.EffectType
import app.filter.shader.GlBitmapFilter
import app.filter.sticker.StickerFilterView
import app.gl.filterlist.BubbleTextView
import app.gl.filterlist.FilterItem
import app.video.model.ClipSegment
import app.model.VideoBean
import java.io.File
import app.util.common.getFilterName

// Members of VideoProgressActivity that wait for the effect filters made from the editor's config
// (EffectType.createFilter, FilterConfig.Item's effectId and intensity), the GL sticker and
// animation views (StickerFilterView, AnimationView, whose infos the LayerState and StickerItem
// lists don't hold yet) and the animation track list (app.gl.filterlist.BubbleTextView); the
// build's copies leave out those tracks. They move back into VideoProgressActivity.kt when those
// parts join.
class VideoProgressActivity : AppCompatActivity() {
    var animationTracks = BubbleTextView()

    /**
     * Everything after setContentView runs inside one try. Any exception, including a failed extra
     * read, skips the rest and startComposition without any message.
     */
    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.video_process_activity_layout)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        try {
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
                        // The position is truncated to a whole Int. Values beyond Int range wrap
                        // around.
                        segment.timelinePosition = info.timelinePosition.toLong().toInt()
                        segment.volume = info.volume
                        segment.fade = info.fade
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
                        // getExternalFilesDir can return null when shared storage is unavailable.
                        // The !! then throws, and the outer catch aborts the export.
                        val absolutePath = getExternalFilesDir(null)!!.absolutePath
                        val separator = File.separator
                        segment.filePath = absolutePath + separator + "VideoEditor" + separator + "tempAudio" +
                                separator + "trimedMusic" + VideoEditActivity.musicClips.indexOf(info) + ".aac"
                        audioInfos.add(segment)
                    }
                }

                run {
                    for (config in items6) {
                        val subtitleType =
                            EffectType.createFilter(config.effectId, "", this@VideoProgressActivity)
                        subtitleType.startTime = config.startTime
                        subtitleType.endTime = config.endTime
                        // Inserting at index 0 stores the entries in reverse config order. The
                        // same holds for the audio, overlay and filter tracks below.
                        subtitleTracks.filters.add(
                            0, FilterItem(
                                config.startTime, config.endTime, subtitleType
                            )
                        )
                    }
                }

                run {
                    for (config in items3) {
                        // Every effect is created with the formatted filterName as its second
                        // argument.
                        val type = EffectType.createFilter(config.effectId, getFilterName(filterName), this)
                        videoTracks.addFilter(FilterItem(config.startTime, config.endTime, type))
                    }
                }
                run {
                    for (config in items2) {
                        val type = EffectType.createFilter(config.effectId, getFilterName(filterName), this)
                        audioTracks.filters.add(
                            0, FilterItem(
                                config.startTime, config.endTime, type
                            )
                        )
                    }
                }
                run {
                    for (config in items5) {
                        // An effect that fails to build, or a clipIndex outside videoBeans, skips
                        // only that one entry.
                        try {
                            val type = EffectType.createFilter(config.effectId, getFilterName(filterName), this)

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
                        val type = EffectType.createFilter(config.effectId, getFilterName(filterName), this)
                        // Overlay effects are given their start time as a time offset.
                        type.timeOffset = config.startTime
                        overlayTracks.filters.add(
                            0, FilterItem(config.startTime, config.endTime, type)
                        )
                    }
                }

                run {
                    for (config in items1) {
                        val filterConfig = config
                        val filter = EffectType.createFilter(filterConfig.effectId, getFilterName(filterName), this)
                        // Only adjustable filters are kept. Other effect types from items1 are
                        // dropped without notice.
                        if (filter is AdjustableFilter) {
                            filter.setIntensity(filterConfig.intensity)
                            filterTracks.filters.add(
                                0, FilterItem(filterConfig.startTime, filterConfig.endTime, filter)
                            )
                        }
                    }
                }

                run {
                    // stickerItems and animationInfos come from VideoEditActivity. If either is
                    // null, the !! throws and the export never starts.
                    for (config in stickerItems!!) {
                        val stickerFilterView = StickerFilterView(this)

                        var level = config.level
                        var screenWidth = config.screenWidth
                        var srcScreenWidth = config.srcScreenWidth
                        var srcScreenHeight = config.srcScreenHeight

                        stickerFilterView.level = level
                        stickerFilterView.screenWidth = screenWidth
                        stickerFilterView.srcScreenWidth = srcScreenWidth
                        stickerFilterView.srcScreenHeight = srcScreenHeight

                        stickerFilterView.startTime = config.startTime
                        stickerFilterView.endTime = config.endTime
                        stickerFilterView.stickerType = config.stickerType
                        stickerFilterView.sourcePath = config.sourcePath
                        stickerFilterView.content = config.content
                        stickerFilterView.stickerMatrix = config.matrix
                        // The sticker keeps config.matrix as its stickerMatrix, and drawMatrix
                        // receives a copy of its values.
                        stickerFilterView.drawMatrix.set(config.matrix)
                        stickerFilterView.angle = config.angle
                        stickerFilterView.color = config.color
                        stickerFilterView.opacity = config.opacity
                        // Each sticker and animation item spans 0 to VideoBean.totalDuration. The
                        // view's own start and end times decide when it shows.
                        stickerTracks.items.add(FilterItem(0, VideoBean.totalDuration, stickerFilterView))
                    }
                }
                run {
                    for (config in animationInfos!!) {

                        val animationView = AnimationView(this)
                        animationView.animationId  =(config.animationId)
                        animationView.startTime =(config.startTime)
                        animationView.endTime = (config.endTime)
                        animationView.scale = (config.scale)
                        animationView.centerY = (config.centerY)
                        animationView.centerX = (config.centerX)
                        Log.d("VideoProgressActivity", "animationViewInfoList.size =  " + animationInfos!!.size)
                        animationTracks.items.add(FilterItem(0, VideoBean.totalDuration, animationView))
                    }
                }
            }

            startComposition(VideoEditActivity.outputPath)
        } catch (e: Exception) {
        }
    }

}
