/*
 * Groups preview nodes into a tree and keeps a flat list of its leaf nodes, which every lifecycle
 * call and getChildren use in place of the tree. Nested groups are expanded in order, so a group
 * holding A, a subgroup of B and C, then D yields the flat list A, B, C, D.
 */
package app.media.scene;

import frame.index.ImageEffect;
import frame.index.PreviewMode;

import java.util.ArrayList;
import java.util.List;

public class DefaultImageProcessor extends ImageEffect {
    public List<PreviewMode> children = new ArrayList<PreviewMode>();
    public List<PreviewMode> flatChildren = new ArrayList<PreviewMode>();

    public void addChild(PreviewMode node) {
        children.add(node);
        flatten();
    }

    /**
     * Rebuilds flatChildren from scratch, recursing into each nested group first so its own flat
     * list is current before it is copied in.
     */
    public void flatten() {
        if (children == null)
            return;

        flatChildren.clear();

        for (PreviewMode cs : children) {
            if (cs instanceof DefaultImageProcessor) {
                DefaultImageProcessor comp = (DefaultImageProcessor) cs;
                comp.flatten();

                List<PreviewMode> subFlatList = comp.flatChildren;
                if (subFlatList != null && !subFlatList.isEmpty()) {
                    flatChildren.addAll(subFlatList);
                }
            } else {
                flatChildren.add(cs);
            }
        }
    }

    @Override
    public List<PreviewMode> getChildren() {
        return flatChildren;
    }

    /** The nodes of the effect that was on join this group, which lays them out anew. */
    @Override
    public void setOverlay(PreviewMode effect) {
        if (effect instanceof ImageEffect) {
            // Takes the other effect's getChildren list, which for a group is already flat, and
            // appends it after the existing children.
            children.addAll(((ImageEffect) effect).getChildren());
            flatten();
        }
    }

    @Override
    public void destroy() {
        for (PreviewMode child : flatChildren) {
            child.release();
        }

        super.destroy();
    }

    @Override
    public void pause() {
        for (PreviewMode child : flatChildren) {
            child.pause();
        }

        super.pause();
    }

    @Override
    public void resume() {
        // The superclass runs before the children here and in stop, but after them in pause and
        // destroy.
        super.resume();

        for (PreviewMode child : flatChildren) {
            child.resume();
        }
    }

    @Override
    public void stop() {
        super.stop();

        for (PreviewMode child : flatChildren) {
            child.stop();
        }
    }

    @Override
    public void layout() {
        super.layout();

        for (int index = 0;index<flatChildren.size();index++) {
            flatChildren.get(index).init();
            PreviewMode child=flatChildren.get(index);
            // Odd positions are marked, so indexes 0, 1, 2 give false, true, false.
            child.alternate=(index%2==1);
        }
    }
}
