/*
 * Turns a Lottie property object into keyframes. parseAnimatableList reads the "k" value as either
 * a static value or an array of keyframes, skips every other key, and sets the end values once
 * everything is read. parseKeyframes, parseAnimatableValue and parseAnimatableWithScale differ
 * only in scale and value parser. parseKeyframeGroup reads a path either as keyframes or as one
 * static point.
 */
package app.media.utils;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.KeyframeParser;
import com.airbnb.lottie.parser.PathParser;
import com.airbnb.lottie.parser.ValueParser;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stays out of the build: MediaUtils' copies of Lottie's own keyframe parsers (its KeyframesParser
 * and AnimatableValueParser), which Lottie itself holds. They call Lottie's package-private
 * KeyframeParser and ValueParser with an android.util.JsonReader, where Lottie reads its own
 * JsonReader, so no public Lottie API takes them.
 */
final class MediaUtils {

    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, LottieComposition composition, ValueParser<T> valueParser) throws IOException {
        return parseAnimatableList(reader, composition, 1.0f, valueParser);
    }

    public static <T> List<Keyframe<T>> parseAnimatableList(JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueParser) throws IOException {
        List<Keyframe<T>> list = new ArrayList<>();
        // An expression arrives as a string and yields an empty list; the string token itself is
        // left unread for the caller's reader.
        if (reader.peek() == JsonToken.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            return list;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "k":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        if (reader.peek() == JsonToken.NUMBER) { // For properties in which the static value is an array of numbers.
                            list.add(KeyframeParser.parse(reader, composition, scale, valueParser, false));
                        } else { // Otherwise each array element is a keyframe.
                            while (reader.hasNext()) {
                                // true: each element is parsed as an animated keyframe object with
                                // its own timing.
                                list.add(KeyframeParser.parse(reader, composition, scale, valueParser, true));
                            }
                        }
                        reader.endArray();
                    } else {
                        // A value that is not an array, such as a lone number, becomes one static
                        // keyframe.
                        list.add(KeyframeParser.parse(reader, composition, scale, valueParser, false));
                    }
                    break;
                default:
                    // Unknown keys are skipped, so their order and presence don't matter; a second
                    // "k" would add its keyframes to the same list.
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Runs only once the object is fully read, so it sees every keyframe.
        setKeyframeEndValues(list);
        return list;
    }

    public static AnimatablePathValue parseKeyframeGroup(JsonReader reader, LottieComposition composition) throws IOException {
        List keyframes = new ArrayList<>();
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                // An element that is an object is parsed as an animated keyframe and anything else
                // as a static one; each is wrapped as a PathKeyframe for the composition.
                keyframes.add(new PathKeyframe(composition, KeyframeParser.parse(reader, composition, Utils.dpScale(), PathParser.INSTANCE, reader.peek() == JsonToken.BEGIN_OBJECT)));
            }
            reader.endArray();
            setKeyframeEndValues(keyframes);
        } else {
            // A lone point becomes a single keyframe with no timing, scaled by Utils.dpScale()
            // like the animated points.
            keyframes.add(new Keyframe(parsePoint(reader, Utils.dpScale())));
        }
        return new AnimatablePathValue(keyframes);
    }

    public static AnimatableFloatValue parseAnimatableValue(JsonReader reader, LottieComposition composition) throws IOException {
        return parseAnimatableWithScale(reader, composition, true);
    }

    public static AnimatableFloatValue parseAnimatableWithScale(JsonReader reader, LottieComposition composition, boolean isDp) throws IOException {
        // isDp picks the multiplier: with Utils.dpScale() at 2, a stored 10 becomes 20, while
        // false keeps values as stored.
        return new AnimatableFloatValue(parseAnimatableList(reader, composition, isDp ? Utils.dpScale() : 1f, FloatParser.INSTANCE));
    }

}
