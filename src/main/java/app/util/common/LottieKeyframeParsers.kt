// Stays out of the build: DisplayUtil's copies of Lottie's own keyframe parsers (its
// KeyframesParser, AnimatableValueParser and DocumentDataParser, under the names of app.keyframes),
// which Lottie itself holds. They call Lottie's package-private KeyframeParser and ValueParser with
// an android.util.JsonReader, where Lottie reads its own JsonReader, so no public Lottie API takes
// them.
package app.util.common

import android.graphics.PointF
import android.util.JsonReader
import android.util.JsonToken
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
import java.util.ArrayList

/**
 * Delegates with a scale of 1.0, so parsed values are passed on with no density scaling.
 */
fun <T> parseKeyframes(reader: JsonReader, composition: Composition, valueParser: ValueParser<T>): List<Keyframe<T>> {
    return parseKeyframes(reader, composition, 1.0f, valueParser)
}

/**
 * Reads one animatable property object and returns its keyframes with end frames filled in. An
 * expression string gives an empty list and a warning. The scale is handed to KeyframeParser for
 * each keyframe.
 */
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
                // The final false reads the array as a non-animated value. KeyframeParser must
                // consume every number so that endArray below finds the closing bracket.
                keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, false))
            } else {
                while (reader.hasNext()) {
                    // True parses each object element as an animated keyframe. An empty array adds
                    // nothing.
                    keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, true))
                }
            }
            reader.endArray()
            continue
        }
        // A "k" value that is not an array, such as a bare number, becomes one non-animated
        // keyframe.
        keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, false))
    }
    reader.endObject()
    // End frames are filled only after the whole list is read, since each one needs the next
    // keyframe's start.
    setEndFrames(keyframes)
    return keyframes
}

/** Copies each keyframe's next start frame to its end frame and drops a last keyframe without a start value when others remain. */
fun <T> setEndFrames(keyframes: MutableList<Keyframe<T>>) {
    val size = keyframes.size
    if (size == 0) {
        return
    }
    var i = 0
    while (i < size - 1) {
        // Example: start frames 0, 10 and 30 give end frames 10 and 30 to the first two keyframes;
        // the last keyframe's end frame is not touched here.
        keyframes[i].endFrame = keyframes[i + 1].startFrame
        i++
    }
    val lastKeyframe = keyframes[size - 1]
    // A lone keyframe is always kept, even with a null start value. Example: with start frames 0
    // and 10 where the second keyframe has no value, the first ends at 10 and the second is
    // removed.
    if (lastKeyframe.startValue == null && size > 1) {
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

/**
 * Both branches scale by ScaleProvider.getScale(), and the result is wrapped in a KeyframeStore
 * either way.
 */
fun parsePathValue(reader: JsonReader, composition: Composition): KeyframeStore {
    val keyframes = ArrayList<Keyframe<PointF>>()
    // An array gives one keyframe per element. Only object elements are parsed as animated.
    // Anything else is a single static point.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray()
        while (reader.hasNext()) {
            // Each parsed keyframe is wrapped with the composition before it is stored. The last
            // argument decides, element by element, whether it is read as animated.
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
        // End frames are set only in the array case; a static point is a lone keyframe.
        setEndFrames(keyframes)
    } else {
        keyframes.add(Keyframe(parsePoint(reader, ScaleProvider.getScale())))
    }
    return KeyframeStore(keyframes)
}

/**
 * Defaults isDp to true, so the values are scaled.
 */
fun parseFloatKeyframes(reader: JsonReader, composition: Composition): KeyframeList {
    return parseFloatKeyframes(reader, composition, true)
}

/**
 * isDp true scales the values by ScaleProvider.getScale(). False reads them unscaled.
 */
fun parseFloatKeyframes(reader: JsonReader, composition: Composition, isDp: Boolean): KeyframeList {
    // The chosen scale goes through parseKeyframes to every KeyframeParser call. The list is
    // wrapped in a KeyframeList, including the empty one from an expression.
    return KeyframeList(
        parseKeyframes(reader, composition, if (isDp) ScaleProvider.getScale() else 1.0f, FloatParser.INSTANCE)
    )
}
