/*
 * Holds static lists of effect packages and effect tags, which the rest of the program can share,
 * plus two small value types: one naming an effect archive inside the app's resources and one
 * describing an effect that has been unpacked to a folder.
 */
package camera.effect.storage;

import app.helper.ViewStringHelper;

import java.util.ArrayList;
import java.util.List;

public class EffectRegistry
{
    public static List<EffectPackage> onlineEffects;
    public static List<EffectTag> localEffects;

    static
    {
        new ArrayList<>();
    }

    public static class EffectTag {}

    /**
     * One bundled effect archive; order and category keep the values the caller passed in.
     */
    public static class EffectPackage
    {
        public String archiveName;
        public String zipPath;
        public int order;
        public String category;

        /**
         * zipPath is built from name with the "effects/res/" prefix and the ".zip" suffix, through
         * ViewStringHelper.concatThree; for example, name "glow" maps to effects/res/glow.zip.
         */
        public EffectPackage(String name, int order, String type, String id)
        {
            this.archiveName = name;
            this.zipPath = ViewStringHelper.concatThree("effects/res/", name, ".zip");
            this.order = order;
            this.category = type;
        }
    }

    public static class EffectInfo
    {
        public String name;
        public String path;
        /** The effect's folder, where its params.txt and pictures stand. */
        public String file;

        /**
         * Name, folder (file) and path are kept; type and cover are dropped.
         */
        public EffectInfo(String name, int type, String file, String path, String cover)
        {
            this.name = name;
            this.file = file;
            this.path = path;
        }
    }
}
