/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the camera screen's options.
 * fragment() makes the configured fragment class and hands it a copy of the options, so later
 * changes to this (shared) option don't reach a fragment already made. The renderer's options
 * (filters, region colour, ratio) are kept but change nothing: the stand-in has no renderer.
 */
package org.lasque.tusdk.impl.components.camera;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

import java.util.List;

public class TuCameraOption implements Cloneable {

    private Class<?> componentClazz = TuCameraFragment.class;
    private int rootViewLayoutId;
    private boolean displayGuideLine;
    private boolean disableFocusBeep;
    private boolean enableLongTouchCapture;
    private boolean disableCaptureSound;
    private boolean enablePreview;
    private int outputCompress = 90;
    private boolean enableFilters;
    private int regionViewColor;
    private boolean autoSelectGroupDefaultFilter;
    private boolean autoReleaseAfterCaptured;
    private boolean enableOnlineFilter;
    private boolean disableContinueFoucs;
    private boolean displayAlbumPoster;
    private TuSdkSize outputSize;
    private int ratioType;
    private boolean saveToTemp;
    private boolean saveToAlbum = true;
    private List<String> filterGroup;
    private boolean saveLastFilter;
    private boolean enableFiltersHistory;
    private CameraConfigs.CameraFacing avPostion = CameraConfigs.CameraFacing.Back;
    private CameraConfigs.CameraFlash defaultFlashMode;
    private boolean showFilterDefault;
    private boolean displayFiltersSubtitles;

    public TuCameraFragment fragment() {
        TuCameraFragment fragment;
        try {
            fragment = (TuCameraFragment) componentClazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Can't make " + componentClazz, e);
        }
        TuCameraOption copy;
        try {
            copy = (TuCameraOption) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        fragment.setCameraOption(copy);
        fragment.setRootViewLayoutId(rootViewLayoutId);
        return fragment;
    }

    public void setComponentClazz(Class<?> componentClazz) {
        this.componentClazz = componentClazz;
    }

    public void setRootViewLayoutId(int rootViewLayoutId) {
        this.rootViewLayoutId = rootViewLayoutId;
    }

    public boolean isDisplayGuideLine() {
        return displayGuideLine;
    }

    public void setDisplayGuideLine(boolean displayGuideLine) {
        this.displayGuideLine = displayGuideLine;
    }

    public boolean isDisableFocusBeep() {
        return disableFocusBeep;
    }

    public void setDisableFocusBeep(boolean disableFocusBeep) {
        this.disableFocusBeep = disableFocusBeep;
    }

    public boolean isEnableLongTouchCapture() {
        return enableLongTouchCapture;
    }

    public void setEnableLongTouchCapture(boolean enableLongTouchCapture) {
        this.enableLongTouchCapture = enableLongTouchCapture;
    }

    public boolean isDisableCaptureSound() {
        return disableCaptureSound;
    }

    public void setDisableCaptureSound(boolean disableCaptureSound) {
        this.disableCaptureSound = disableCaptureSound;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public int getOutputCompress() {
        return outputCompress;
    }

    public void setOutputCompress(int outputCompress) {
        this.outputCompress = outputCompress;
    }

    public void setEnableFilters(boolean enableFilters) {
        this.enableFilters = enableFilters;
    }

    public void setRegionViewColor(int regionViewColor) {
        this.regionViewColor = regionViewColor;
    }

    public void setAutoSelectGroupDefaultFilter(boolean autoSelectGroupDefaultFilter) {
        this.autoSelectGroupDefaultFilter = autoSelectGroupDefaultFilter;
    }

    public boolean isAutoReleaseAfterCaptured() {
        return autoReleaseAfterCaptured;
    }

    public void setAutoReleaseAfterCaptured(boolean autoReleaseAfterCaptured) {
        this.autoReleaseAfterCaptured = autoReleaseAfterCaptured;
    }

    public void setEnableOnlineFilter(boolean enableOnlineFilter) {
        this.enableOnlineFilter = enableOnlineFilter;
    }

    public void setDisableContinueFoucs(boolean disableContinueFoucs) {
        this.disableContinueFoucs = disableContinueFoucs;
    }

    public void setDisplayAlbumPoster(boolean displayAlbumPoster) {
        this.displayAlbumPoster = displayAlbumPoster;
    }

    public TuSdkSize getOutputSize() {
        return outputSize;
    }

    public void setOutputSize(TuSdkSize outputSize) {
        this.outputSize = outputSize;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public boolean isSaveToTemp() {
        return saveToTemp;
    }

    public void setSaveToTemp(boolean saveToTemp) {
        this.saveToTemp = saveToTemp;
    }

    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setFilterGroup(List<String> filterGroup) {
        this.filterGroup = filterGroup;
    }

    public void setSaveLastFilter(boolean saveLastFilter) {
        this.saveLastFilter = saveLastFilter;
    }

    public void setEnableFiltersHistory(boolean enableFiltersHistory) {
        this.enableFiltersHistory = enableFiltersHistory;
    }

    public CameraConfigs.CameraFacing getAvPostion() {
        return avPostion;
    }

    public void setAvPostion(CameraConfigs.CameraFacing avPostion) {
        this.avPostion = avPostion;
    }

    public CameraConfigs.CameraFlash getDefaultFlashMode() {
        return defaultFlashMode;
    }

    public void setDefaultFlashMode(CameraConfigs.CameraFlash defaultFlashMode) {
        this.defaultFlashMode = defaultFlashMode;
    }

    public void setShowFilterDefault(boolean showFilterDefault) {
        this.showFilterDefault = showFilterDefault;
    }

    public void setDisplayFiltersSubtitles(boolean displayFiltersSubtitles) {
        this.displayFiltersSubtitles = displayFiltersSubtitles;
    }
}
