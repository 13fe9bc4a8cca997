/*
 * Tests how params.txt in an effect folder is loaded and then run. folder writes the given text to
 * params.txt in a new temporary directory. makeup builds a one-makeup-effect scene as JSON. The
 * tests pass these to Analytics.loadFilterParams and then drive a SceneController: layout, then
 * set glassesAdapter.worn, then call updateFromSensors. They check which section becomes current
 * and which nodes remain. Parse failures must surface as JSONException, and a separate test covers
 * item-list parsing through loadItemListParams.
 */
package app.camera.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.media.scene.SceneController;
import app.media.scene.SceneIndex;
import scene.effect.EffectConfig;
import scene.effect.EffectNode;
import scene.playback.SceneList;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The rules of the effect folders' params.txt, as the parsers and the scene graph take them. */
@RunWith(RobolectricTestRunner.class)
public class EffectParamsTest {

    /**
     * JUnit creates and deletes this folder around each test, so every params.txt a test writes
     * starts in a fresh directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes params to params.txt and returns the directory path, which is what the loaders take.
     * try-with-resources closes the writer, so the text is flushed before any loader reads it.
     */
    private String folder(String params) throws IOException {
        File dir = tmp.newFolder();
        try (FileWriter out = new FileWriter(new File(dir, "params.txt"))) {
            out.write(params);
        }
        return dir.getPath();
    }

    /**
     * Builds one makeup filter, "lips", with maxcount 4 and a single triangle. The offsets text is
     * spliced in verbatim, so it must carry its own trailing comma. resFacePoints holds `points`
     * zeros: for points = 3 the loop gives "0,0,0". Section a lists lips, section b is empty, a
     * single trigger of type 4 leads from a to b, and a is the start section.
     */
    private static String makeup(String offsets, int points) {
        StringBuilder resPoints = new StringBuilder("0");
        for (int i = 1; i < points; i++) {
            resPoints.append(",0");
        }
        return "{\"filterlist\":[{\"name\":\"lips\",\"reload\":0,\"type\":\"makeup\",\"data\":{\"resloadtype\":2,"
                + "\"foldername\":\"lips\",\"maxcount\":4,\"triangles\":[{\"res\":\"lips.png\",\"vertexIndexes\":[0,1,2],"
                + offsets + "\"resFacePoints\":[" + resPoints + "]}]}}],"
                + "\"sections\":[{\"sectionname\":\"a\",\"tips\":\"\",\"duration\":0,\"filterlist\":[\"lips\"]},"
                + "{\"sectionname\":\"b\",\"tips\":\"\",\"duration\":0,\"filterlist\":[]}],"
                + "\"statemachine\":[{\"oldsection\":\"a\",\"triggerType\":4,\"newsection\":\"b\"}],"
                + "\"initsection\":\"a\"}";
    }

    @Test
    public void aSceneLoopsItsMakeupAndSwitchesSectionOnItsTimedTrigger() throws Exception {
        // Five offset numbers and 212 face points make up a shape the loader accepts.
        SceneIndex index = Analytics.loadFilterParams(folder(makeup("\"facePointOffset\":[1,2,0.5,3,0.25],", 212)));
        EffectConfig lips = (EffectConfig) index.entries.get("lips").source;
        // The file says maxcount 4, yet the loaded config has 1, so the loader does not take
        // maxcount as written for this makeup.
        assertEquals(1, lips.maxCount);
        // The fifth and last offset number, 0.25, is expected as the first offset's offsetY.
        assertEquals(0.25f, lips.triangles.get(0).facePointOffsets[0].offsetY, 0f);
        // Triggers are keyed by section and then by trigger type. Section a's duration of 0 gives
        // its type-4 trigger a delay of 0 ms.
        assertEquals(0L, index.triggers.get("a").get(4).delayMillis);

        SceneController scene = new SceneController("lips", index);
        scene.layout();
        assertTrue(((EffectNode) scene.getChildren().get(0)).looping);
        scene.glassesAdapter.worn = true;
        // Sleeping lets the clock move past layout, so the 0 ms timed trigger is due when
        // updateFromSensors runs.
        Thread.sleep(2);
        scene.updateFromSensors();
        assertEquals("b", scene.currentScene);
        // Section b lists no filters, so after the switch the scene holds no child nodes.
        assertTrue(scene.getChildren().isEmpty());
    }

    @Test
    public void wearingTheGlassesSwitchesToTheTargetOfTheSceneKeyZeroTrigger() throws Exception {
        // The only change from the first test is that the trigger type becomes 0.
        SceneIndex index = Analytics.loadFilterParams(folder(makeup("", 212).replace("\"triggerType\":4", "\"triggerType\":0")));
        SceneController scene = new SceneController("lips", index);
        scene.layout();
        scene.glassesAdapter.worn = true;
        scene.updateFromSensors();
        assertEquals("b", scene.currentScene);
    }

    @Test
    public void badMakeupPointsAndAMissingStartSectionAreRefused() throws Exception {
        // The three refused inputs are three offset numbers instead of five, 210 face points
        // instead of 212, and a missing initsection.
        String[] broken = {makeup("\"facePointOffset\":[1,2,3],", 212), makeup("", 210),
                makeup("", 212).replace(",\"initsection\":\"a\"", "")};
        for (String params : broken) {
            try {
                Analytics.loadFilterParams(folder(params));
                // fail raises AssertionError, which the JSONException catch does not trap. The
                // params text is the failure message, so the input that was wrongly accepted is
                // shown.
                fail(params);
            } catch (JSONException e) {
                // refused
            }
        }
    }

    @Test
    public void anItemListTakesFiveFacesAndItsFlags() throws Exception {
        SceneList list = Analytics.loadItemListParams(folder("{\"itemList\":[{\"type\":\"V\",\"showTop\":1,\"width\":9,"
                + "\"height\":16,\"frames\":3,\"folderName\":\"f\",\"frameDuration\":40,\"triggerType\":1,\"looping\":0,"
                + "\"showUtilFinish\":1,\"alignAudio\":1}]}"));
        // The item list gives no count, yet the loaded item has maxCount 5.
        assertEquals(5, list.items.get(0).maxCount);
        // The file key showUtilFinish is read into showUntilFinish.
        assertTrue(list.items.get(0).showUntilFinish && list.items.get(0).alignAudio);
        // A looping value of 0 in the file loads as false.
        assertEquals(false, list.items.get(0).looping);
    }
}
