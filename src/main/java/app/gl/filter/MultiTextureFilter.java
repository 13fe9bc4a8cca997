/*
 * A BaseFilter that also samples textureCount extra textures. textureCount must be set before
 * init, because init sizes the TextureSlot array and the location array from it. init also finds
 * each extra sampler uniform. clear binds extra texture i to unit i + 1, and draw binds the input
 * to unit 0.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.capture.texture.TextureSlot;
import app.camera.listeners.Analytics;
import app.helper.ViewStringHelper;

public abstract class MultiTextureFilter extends BaseFilter {

    public int textureCount = 0;

    public Context context;

    public TextureSlot[] textures;

    public int[] textureLocations;

    public MultiTextureFilter(Context context, String fragmentShaderName) {
        super(context, fragmentShaderName);
        this.context = context;
    }

    @Override
    public void draw(int texture) {
        clear();
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }

    public void init() {
        program.initLocations();
        // With textureCount left at 0, both arrays are empty and the filter acts like BaseFilter.
        textures = new TextureSlot[textureCount];
        for (int i = 0; i < textureCount; i++) {
            textures[i] = new TextureSlot();
        }

        textureLocations = new int[textureCount];

        // extra samplers are named sTexture2, sTexture3, ...
        for (int i = 0; i < textureCount; i++) {
            String index = (i + 2) + "";
            textureLocations[i] = GLES20.glGetUniformLocation(program.programId, ViewStringHelper.newBuilderFrom("sTexture").append(index).toString());
        }
    }

    @Override
    public void clear() {
        super.clear();
        for (int i = 0; i < textureCount; i++) {
            // Unit 0 stays free for the input; with textureCount 2, slot 0 binds to GL_TEXTURE1
            // and slot 1 to GL_TEXTURE2.
            Analytics.bindTextureUnit(textures[i].textureId, GLES20.GL_TEXTURE0 + (1 + i), textureLocations[i], 1 + i);
        }
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
        // Deletes each slot's texture along with the program.
        for (TextureSlot target : textures) {
            GLES20.glDeleteTextures(1, new int[]{target.textureId}, 0);
        }
    }

}
