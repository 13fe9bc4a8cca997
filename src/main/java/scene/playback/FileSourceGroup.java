package scene.playback;

import app.media.scene.DefaultImageProcessor;

public class FileSourceGroup extends DefaultImageProcessor {

	public FileSourceGroup(String baseDir, SceneList config) {
		for (SceneConfig sceneConf : config.items) {
			String targetDir = new StringBuilder()
					.append("file://").append(baseDir)
					.append("/").append(sceneConf.folderName).toString();

			if (sceneConf instanceof SpriteSheet) {
				SpriteSheetSource playbackSource = new SpriteSheetSource(targetDir, (SpriteSheet) sceneConf);
				addChild(playbackSource);

			} else if (sceneConf instanceof FlagScene) {
				FlagSceneSource playbackSource = new FlagSceneSource(targetDir, (FlagScene) sceneConf);
				addChild(playbackSource);
			}
		}
	}


	@Override
	public void pause() {
		super.pause();
	}
}
