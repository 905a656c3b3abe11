/*
 * Bridges MRNMTVodVideoPlayerView to React Native as a view group with at most one child. Props
 * set the source URL, looping and display mode. The child-management overrides map React's child
 * list onto the player's single cover view. JS commands are decoded by MRNVideoCommandHelper,
 * which calls back into the VideoCommandHandler methods here, and each of them forwards to the
 * view. Every MRNVideoPlayerEventType is exported as a direct event, and onDropViewInstance
 * releases the player.
 */
package com.meituan.android.mrn.component.video;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * "MRNVideoPlayerView": an MRNMTVodVideoPlayerView playing the src URL; its React child is the
 * cover shown before playback. Commands (MRNVideoCommandHelper) drive the player, and each
 * MRNVideoPlayerEventType is exported as a direct event.
 */
public class MRNMTVodVideoPlayerViewManager extends ViewGroupManager<MRNMTVodVideoPlayerView>
        implements MRNVideoCommandHelper.VideoCommandHandler<MRNMTVodVideoPlayerView> {
    static final String REACT_CLASS = "MRNVideoPlayerView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected MRNMTVodVideoPlayerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new MRNMTVodVideoPlayerView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSrc(MRNMTVodVideoPlayerView view, @Nullable String src) {
        // The second argument is always false here, and src may be null when JS removes the prop.
        view.setVideoUrl(src, false);
    }

    @ReactProp(name = "repeat")
    public void setRepeat(MRNMTVodVideoPlayerView view, boolean repeat) {
        view.setRepeat(repeat);
    }

    @ReactProp(name = "displayMode")
    public void setDisplayMode(MRNMTVodVideoPlayerView view, int mode) {
        view.setDisplayMode(mode);
    }

    /**
     * React's index is ignored: adding any child replaces the cover view, so the view holds one
     * child at most.
     */
    @Override
    public void addView(MRNMTVodVideoPlayerView parent, View child, int index) {
        parent.setCoverView(child);
    }

    @Override
    public int getChildCount(MRNMTVodVideoPlayerView parent) {
        // Reports only 0 or 1, so React's count of children matches the single cover slot.
        return parent.getCoverView() == null ? 0 : 1;
    }

    @Override
    public View getChildAt(MRNMTVodVideoPlayerView parent, int index) {
        return parent.getCoverView();
    }

    @Override
    public void removeViewAt(MRNMTVodVideoPlayerView parent, int index) {
        // Removing at any index clears the cover, after which getChildCount returns 0.
        parent.setCoverView(null);
    }

    @Override
    public void onDropViewInstance(@NonNull MRNMTVodVideoPlayerView view) {
        super.onDropViewInstance(view);
        view.release();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MRNVideoCommandHelper.getCommandsMap();
    }

    @Override
    public void receiveCommand(@NonNull MRNMTVodVideoPlayerView root, int commandId, @Nullable ReadableArray args) {
        // Passes this manager as the VideoCommandHandler, so decoded commands arrive at prepare,
        // start, seekTo and the other overrides below.
        MRNVideoCommandHelper.receiveCommand(this, root, commandId, args);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Loops over values(), so every event type is exported with its JS name as both key and
        // registrationName, for example onProgress.
        for (MRNVideoPlayerEventType type : MRNVideoPlayerEventType.values()) {
            builder.put(type.getJSEventName(), MapBuilder.of("registrationName", type.getJSEventName()));
        }
        return builder.build();
    }

    @Override
    public void prepare(@NonNull MRNMTVodVideoPlayerView root) {
        root.prepare();
    }

    @Override
    public void start(@NonNull MRNMTVodVideoPlayerView root) {
        root.start();
    }

    @Override
    public void pause(@NonNull MRNMTVodVideoPlayerView root) {
        root.pause();
    }

    @Override
    public void release(@NonNull MRNMTVodVideoPlayerView root) {
        root.release();
    }

    @Override
    public void reset(@NonNull MRNMTVodVideoPlayerView root) {
        root.reset();
    }

    @Override
    public void seekTo(@NonNull MRNMTVodVideoPlayerView root, @NonNull MRNVideoCommandHelper.SeekToStartCommandData commandData) {
        // Only the progress field of the decoded command data reaches the view.
        root.seekTo(commandData.mProgress);
    }

    @Override
    public void setVolume(@NonNull MRNMTVodVideoPlayerView root, @NonNull MRNVideoCommandHelper.SetVolumeCommandData commandData) {
        root.setVolume(commandData.mVolume);
    }
}
