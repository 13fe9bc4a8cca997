/*
 * Drives a set of scenes described by a SceneIndex: layout builds one node per entry, and each
 * scene switch rebuilds the list of nodes to draw and pushes the highest node level to the host
 * camera activity. The render list is base nodes, then the current scene's keyed nodes, then
 * overlay nodes, with nested groups flattened. activeNodes holds the last built list, and nodes
 * that drop out of it are released or paused. updateFromSensors reads the glasses state and the
 * current scene's triggers to pick the next scene. layout must run first, since it fills nodeMap
 * and sets currentScene.
 */
package app.media.scene;

import android.opengl.GLSurfaceView;

import app.camera.capture.CameraRenderer;
import app.camera.listeners.FullScreenButtonRunnable;
import app.camera.mode.ModeController;
import com.camera.pool.PathUtils;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import frame.index.ImageEffect;
import frame.index.PreviewMode;
import scene.effect.EffectConfig;
import scene.effect.EffectNode;
import scene.playback.FlagScene;
import scene.playback.FlagSceneSource;
import scene.playback.SpriteSheet;
import scene.playback.SpriteSheetSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneController extends ImageEffect {
    public String currentScene;               //当前场景名称
    public long sceneStartTime = -1;          //当前场景开始时间
    /**
     * Raw list of PreviewMode; a new instance is made on each rebuild and then becomes
     * activeNodes.
     */
    public ArrayList renderList = new ArrayList();      //本次重建的渲染列表
    public SceneIndex config;                 //配置
    /**
     * Keyed by entry key, plus an empty node under "__empty__"; filled once in layout.
     */
    public Map<String, PreviewMode> nodeMap;  //所有节点

    public List<PreviewMode> baseNodes;       //背景层
    public List<PreviewMode> overlayNodes;    //覆盖层

    public List<PreviewMode> activeNodes;     //上一帧渲染的节点

    public SceneController(String id, SceneIndex config) {
        this.config = config;
        nodeMap = new HashMap<String, PreviewMode>();
        baseNodes = new ArrayList<PreviewMode>();
        overlayNodes = new ArrayList<PreviewMode>();
        activeNodes=new ArrayList<PreviewMode>();
    }

    /**
     * 重建渲染列表
     */
    public void rebuildRenderList() {
        //每次重建使用新列表，避免与上一帧的列表共用
        renderList = new ArrayList();

        for (PreviewMode cs : baseNodes) {
            if (cs instanceof DefaultImageProcessor) {
                DefaultImageProcessor comp = (DefaultImageProcessor) cs;
                comp.flatten();

                List<PreviewMode> subFlatList = comp.flatChildren;
                if (subFlatList != null && !subFlatList.isEmpty()) {
                    renderList.addAll(subFlatList);
                }
            } else {
                renderList.add(cs);
            }
        }

        // currentScene must name a configured scene, and each of its keys must be in nodeMap, or
        // the lookups below return null and throw.
        SceneIndex.SceneInfo sceneConf = config.scenes.get(currentScene);
        for (String key : sceneConf.keys) {
            PreviewMode node = nodeMap.get(key);
            SceneIndex.Entry executeNode = config.entries.get(key);

            renderList.add(node);//一定要渲染的

            // Nodes are initialized and sized lazily, the first time a scene uses them; looping
            // nodes were already initialized in layout.
            if (!node.initialized) {
                node.init();
                node.setSize(viewWidth, viewHeight);    //第一次显示再appear
            }
            // Entries missing from config.entries, or not visible, are still drawn but never
            // refreshed.
            if (executeNode != null && executeNode.visible) {
                node.refresh();//决定是否要显示
            }


            // Each rebuild syncs the node with this controller's inherited active state and
            // advances it by the inherited elapsedMs.
            if (active) {
                node.resume();
            } else {
                node.stop();
            }
            node.update(elapsedMs);
        }

        for (PreviewMode cs : overlayNodes) {
            if (cs instanceof DefaultImageProcessor) {
                DefaultImageProcessor comp = (DefaultImageProcessor) cs;
                comp.flatten();

                List<PreviewMode> subFlatList = comp.flatChildren;
                if (subFlatList != null && !subFlatList.isEmpty()) {
                    renderList.addAll(subFlatList);
                }
            } else {
                renderList.add(cs);
            }
        }

        // Alternation counts across the whole list, so base, scene and overlay nodes share one
        // sequence: 0 false, 1 true, 2 false.
        int index = 0;

        for (PreviewMode cs : (ArrayList<PreviewMode>) renderList) {
            cs.alternate=(index%2==1);
            index++;
        }

        //不再渲染的节点释放或暂停
        for (PreviewMode node : activeNodes) {
            // contains uses equals; a node that is also in the new list is left as it is.
            if (!renderList.contains(node)) {
                if (node.isReleasable()) {
                    node.release();
                } else {
                    node.pause();
                }
            }
        }
        // The old list is cleared before being replaced, so anyone still holding it from
        // getChildren sees it empty.
        activeNodes.clear();
        activeNodes=renderList;
    }

    /**
     * 设置当前最大级别
     */
    public void applyMaxLevel() {
        // Starts at 0, so negative levels never lower it; levels 1, 3, 2 give 3.
        int maxLevel = 0;

        for (PreviewMode node : activeNodes) {
            if (node.getLevel() > maxLevel) {
                maxLevel = node.getLevel();
            }
        }

        // The host must be a CameraPreviewActivity, or the cast throws. A null mode, or any
        // other mode, leaves skipFaceDetection unchanged.
        if(hostActivity!=null){
            SceneIndex.SceneInfo info = config.scenes.get(currentScene);
            String mode = info.mode;
            CameraPreviewActivity activity = (CameraPreviewActivity) hostActivity;
            activity.overlayLevel = maxLevel;
            ModeController modeController = activity.cameraHolder;
            if (modeController != null) {
                CameraRenderer renderer = modeController.engine;
                if (renderer != null) {
                    renderer.setOverlayLevel(maxLevel);
                }
            }
            if (mode != null) {
                if (mode.equals("no_need_face")) {
                    // The flag is static, so the change holds across the whole application; the
                    // runnable is queued to run on the surface view's GL thread.
                    CameraApplication.skipFaceDetection = true;
                    GLSurfaceView view = activity.glSurfaceView;
                    if (view != null) {
                        view.queueEvent(new FullScreenButtonRunnable(activity));
                    }
                } else if (mode.equals("need_face")) {
                    CameraApplication.skipFaceDetection = false;
                }
            }
        }
    }

    @Override
    public void destroy(){
        //释放所有裸露节点
        for (PreviewMode node : baseNodes) {
            // Releases every node this controller can reach, whether or not it is in the current
            // render list, before the superclass tears down.
            node.release();
        }

        for (PreviewMode node : overlayNodes) {
            node.release();
        }

        //释放所有节点
        for (Map.Entry<String, PreviewMode> item: nodeMap.entrySet()) {;
            item.getValue().release();
        }
        super.destroy();
    }

    @Override
    public void pause() {
        //暂停当前帧
        surface = null;

        //暂停所有裸露节点
        for (PreviewMode node : baseNodes) {
            node.pause();
        }

        for (PreviewMode node : overlayNodes) {
            node.pause();
        }

        //暂停所有节点
        for (Map.Entry<String, PreviewMode> item: nodeMap.entrySet()) {;
            item.getValue().pause();
        }

        //最后暂停本类
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();

        // Only nodes of the last render list resume; other nodes stay paused until a rebuild shows
        // them again.
        for (PreviewMode cs : activeNodes) {
            cs.resume();
        }
    }

    @Override
    public void stop() {
        super.stop();

        for (PreviewMode cs : activeNodes) {
            cs.stop();
        }
    }

    @Override
    public void layout() {
        super.layout();

        //创建所有节点
        for (Map.Entry<String, SceneIndex.Entry> entry : config.entries.entrySet()) {
            PreviewMode node;
            Object sceneNode=entry.getValue().source;

            if(sceneNode instanceof SpriteSheet){
                node = new SpriteSheetSource(new StringBuilder().append("file://").append(entry.getValue().path).toString(),(SpriteSheet)sceneNode);
            }else if(sceneNode instanceof FlagScene){
                node = new FlagSceneSource(new StringBuilder().append("file://").append(entry.getValue().path).toString(),(FlagScene)sceneNode);
            }else if(sceneNode instanceof SceneConfig){
                SceneConfig link=(SceneConfig) sceneNode;
                SceneEffect sceneEffect = new SceneEffect(entry.getValue().path,link);
                node = sceneEffect;
                // Type 2 marks a looping scene, which is initialized now rather than on first
                // display.
                if(2==link.type){
                    sceneEffect.looping=true; //循环场景
                    node.init();        //循环播放
                }
            }else if(sceneNode instanceof EffectConfig){
                EffectConfig link=(EffectConfig) sceneNode;
                EffectNode effectNode = new EffectNode(entry.getValue().path,link);
                node = effectNode;
                if(2==link.type){
                    effectNode.looping=true;  //循环场景
                    node.init();    //循环播放
                }
            }else{
                // Unrecognized or null sources get a plain PreviewMode, so every entry key still
                // maps to a node.
                node = new PreviewMode();
            }

            nodeMap.put(entry.getKey(), node);
        }
        // A placeholder node available under this fixed key.
        nodeMap.put("__empty__", new PreviewMode());

        //初始化所有裸露节点
        for(int i=0;i<baseNodes.size();i++){
            baseNodes.get(i).init();
        }
        for(int i=0;i<overlayNodes.size();i++){
            overlayNodes.get(i).init();
        }

        // The start time is recorded before the first rebuild, and timed triggers measure from it.
        currentScene = config.startScene;
        sceneStartTime = System.currentTimeMillis();

        rebuildRenderList();
        applyMaxLevel();
    }

    @Override
    public void updateFromSensors() {
        // No triggers for the current scene means no switch.
        Map<Integer, SceneIndex.Trigger> eventMap = config.triggers.get(currentScene);
        if (eventMap == null) {
            return;
        }

        String targetScene = null;

        if (glassesAdapter.isWorn()) {
            SceneIndex.Trigger triConf = eventMap.get(0);
            // The key-0 trigger switches at once; a timed key-4 trigger that is due takes its place.
            String endScene = triConf != null ? triConf.target : null;
            if (eventMap.containsKey(4)) {
                SceneIndex.Trigger endConfig=eventMap.get(4);
                // The delay is compared strictly: with delayMillis 5000, 5000 ms elapsed keeps the
                // key-0 target and 5001 ms picks the key-4 target.
                if (System.currentTimeMillis() - sceneStartTime > endConfig.delayMillis) {
                    endScene = endConfig.target;
                }
            }

            // A target equal to the current scene, or one PathUtils.isUsablePath rejects, leaves
            // targetScene null.
            if (PathUtils.isUsablePath(endScene) && !endScene.equals(currentScene)) {
                targetScene = endScene;
            }
        } else if (glassesAdapter.isTilted()) {
            SceneIndex.Trigger triConf = eventMap.get(1);
            eventMap.containsKey(4);
            PathUtils.isUsablePath(null);
        } else if (glassesAdapter.isFlat()) {
            SceneIndex.Trigger triCofig1 = eventMap.get(3);
            String scene1=triCofig1!=null?triCofig1.target:null;
            eventMap.containsKey(4);
            PathUtils.isUsablePath(null);
            eventMap.containsKey(4);
            PathUtils.isUsablePath(scene1);
        } else {
            String scene1 = null;
            if (glassesAdapter.level > 0) {
                SceneIndex.Trigger triCofig1 = eventMap.get(2);
                if (triCofig1 != null) {
                    scene1 = triCofig1.target;
                }
            }
            eventMap.containsKey(4);
            PathUtils.isUsablePath(null);
            eventMap.containsKey(4);
            PathUtils.isUsablePath(scene1);
        }




        // A switch restarts the scene clock, then rebuilds and reapplies the level in the same
        // order as layout.
        if (null != targetScene && !targetScene.equals(currentScene)) {
            currentScene = targetScene;
            sceneStartTime = System.currentTimeMillis();

            rebuildRenderList();
            applyMaxLevel();
        }
    }

    @Override
    public List<PreviewMode> getChildren() {
        // Returns the list from the last rebuild, not the full nodeMap.
        return activeNodes;
    }
}
