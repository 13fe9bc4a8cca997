/*
 * Parsed scene description: the start scene, per-scene info with node keys, entries keyed by node
 * key, and triggers keyed by scene name and then an integer trigger code.
 */
package app.media.scene;

import frame.index.AssetBase;

import java.util.List;
import java.util.Map;

public class SceneIndex extends AssetBase {
	public String startScene;
	public Map<String,SceneInfo> scenes;    //场景配置
	public Map<String, Entry> entries;       //节点配置
	public Map<String, Map<Integer,Trigger>> triggers;  //触发器配置

	public static class Entry {
		public String key;
		public boolean visible;
		public String path;         //文件路径
		public Object source;  //解析资源
	}

	public static class Trigger {
		public String target;
		/**
		 * Milliseconds since the scene started before the trigger takes effect.
		 */
		public long delayMillis;
	}

	public static class SceneInfo {
		public String title;//当前场景标签

		//互动模式
		public int level=0;
		public String mode;

		public List<String> keys;   //场景节点列表
	}
}
