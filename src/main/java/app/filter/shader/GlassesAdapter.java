/*
 * Adapts effects written around programId and onDraw to GlFilter. applyUniforms stores the current
 * program in programId and calls onDraw, and the long onFrame narrows time to int for
 * onFrame(int).
 */
package app.filter.shader;

import android.content.Context;

import java.util.Random;

/**
 * Base of the shader-toy effects (bad TV, plaza, psychedelic, notebook): they keep their time in
 * time and set their uniforms in onDraw, on the program programId; the frame's time reaches
 * onFrame and setTime.
 */
public class GlassesAdapter extends GlFilter {

    public int programId;
    public float time;
    /** Where effects that move at random (plaza) take their next spot. */
    public final Random random = new Random();

    public GlassesAdapter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    public EffectType getEffectType() {
        return EffectType.NONE;
    }

    @Override
    public EffectType getType() {
        return getEffectType();
    }

    /** Sets the effect's uniforms; the program is in use. */
    public void onDraw() {
    }

    @Override
    public void applyUniforms() {
        // Refreshed on each draw, because setup after release makes a new program handle.
        programId = program;
        onDraw();
    }

    public void onFrame(int time) {
    }

    @Override
    public void onFrame(long time) {
        // The cast keeps only the low 32 bits, so times past Integer.MAX_VALUE ms (about 24.8
        // days) wrap negative.
        onFrame((int) time);
    }
}
