package frame.index;

/**
 * The base of an effect's parsed configuration (params.txt of its folder).
 */
public class AssetBase {
}
