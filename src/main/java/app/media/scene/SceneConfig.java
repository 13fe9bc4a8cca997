/*
 * Holds one scene's settings as plain public fields; SceneController treats type 2 as a looping
 * scene.
 */
package app.media.scene;

import java.util.List;

public class SceneConfig {
	public String name;
	public String path;
	public int type;
	public int order;

	public List<Layer> layers;
	public float[] matrix;
	public List<String> tags;
	public int width;
	public int height;

	public String label;

	public static class Layer {
		public int startFrame;
		public int endFrame;
	}
}
