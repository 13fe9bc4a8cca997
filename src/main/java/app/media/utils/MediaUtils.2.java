package app.media.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import app.filter.FilterAssets;
import app.filter.FilterGroup;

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
import com.blankj.utilcode.util.ActivityUtils;
import com.camera.function.main.live.OnePixelActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The rest of MediaUtils: members waiting for what they name. isOnePixelActivityRunning for the
 * camera's OnePixelActivity; the filter path lists for app.filter's FilterGroup and FilterAssets;
 * the work-state converters for WorkManager (androidx.work, not on the class path); the keyframe parsers are Lottie's own, merged in by the
 * shrinker, and call Lottie's package-private KeyframeParser and ValueParser with an
 * android.util.JsonReader, which no Lottie on the class path takes. They move back into
 * MediaUtils.java as those join.
 */
public final class MediaUtils {

    public static boolean isOnePixelActivityRunning() {
        boolean isRunning = false;
        try {
            for (Activity activity : ActivityUtils.getActivityList()) {
                if (activity.getClass().equals(OnePixelActivity.class)) {
                    isRunning = true;
                    break;
                }
            }
            return isRunning;
        } catch (Exception e) {
            return isRunning;
        }
    }

    public static WorkInfo.State toWorkState(int value) {
        switch (value) {
            case 0:
                return WorkInfo.State.ENQUEUED;
            case 1:
                return WorkInfo.State.RUNNING;
            case 2:
                return WorkInfo.State.SUCCEEDED;
            case 3:
                return WorkInfo.State.FAILED;
            case 4:
                return WorkInfo.State.BLOCKED;
            case 5:
                return WorkInfo.State.CANCELLED;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to State");
        }
    }

    public static NetworkType toNetworkType(int networkType) {
        switch (networkType) {
            case 0:
                return NetworkType.NOT_REQUIRED;
            case 1:
                return NetworkType.CONNECTED;
            case 2:
                return NetworkType.UNMETERED;
            case 3:
                return NetworkType.NOT_ROAMING;
            case 4:
                return NetworkType.METERED;
            default:
                throw new IllegalArgumentException("Could not convert " + networkType + " to NetworkType");
        }
    }

    public static int stateToInt(WorkInfo.State state) {
        switch (state) {
            case ENQUEUED:
                return 0;
            case RUNNING:
                return 1;
            case SUCCEEDED:
                return 2;
            case FAILED:
                return 3;
            case BLOCKED:
                return 4;
            case CANCELLED:
                return 5;
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }

    public static ContentUriTriggers bytesToContentUriTriggers(byte[] bytes) {
        ContentUriTriggers triggers = new ContentUriTriggers();
        if (bytes == null) {
            return triggers;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            for (int count = objectInputStream.readInt(); count > 0; count--) {
                Uri uri = Uri.parse(objectInputStream.readUTF());
                boolean readBoolean = objectInputStream.readBoolean();
                triggers.add(uri, readBoolean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return triggers;
    }

    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, LottieComposition composition, ValueParser<T> valueParser) throws IOException {
        return parseAnimatableList(reader, composition, 1.0f, valueParser);
    }

    public static <T> List<Keyframe<T>> parseAnimatableList(JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueParser) throws IOException {
        List<Keyframe<T>> list = new ArrayList<>();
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
                                list.add(KeyframeParser.parse(reader, composition, scale, valueParser, true));
                            }
                        }
                        reader.endArray();
                    } else {
                        list.add(KeyframeParser.parse(reader, composition, scale, valueParser, false));
                    }
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        setKeyframeEndValues(list);
        return list;
    }

    public static AnimatablePathValue parseKeyframeGroup(JsonReader reader, LottieComposition composition) throws IOException {
        List keyframes = new ArrayList<>();
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                keyframes.add(new PathKeyframe(composition, KeyframeParser.parse(reader, composition, Utils.dpScale(), PathParser.INSTANCE, reader.peek() == JsonToken.BEGIN_OBJECT)));
            }
            reader.endArray();
            setKeyframeEndValues(keyframes);
        } else {
            keyframes.add(new Keyframe(parsePoint(reader, Utils.dpScale())));
        }
        return new AnimatablePathValue(keyframes);
    }

    public static BackoffPolicy toBackoffPolicy(int backoffPolicy) {
        switch (backoffPolicy) {
            case 0:
                return BackoffPolicy.EXPONENTIAL;
            case 1:
                return BackoffPolicy.LINEAR;
            default:
                throw new IllegalArgumentException("Could not convert " + backoffPolicy + " to BackoffPolicy");
        }
    }

    public static AnimatableFloatValue parseAnimatableValue(JsonReader reader, LottieComposition composition) throws IOException {
        return parseAnimatableWithScale(reader, composition, true);
    }

    public static AnimatableFloatValue parseAnimatableWithScale(JsonReader reader, LottieComposition composition, boolean isDp) throws IOException {
        return new AnimatableFloatValue(parseAnimatableList(reader, composition, isDp ? Utils.dpScale() : 1f, FloatParser.INSTANCE));
    }

}
