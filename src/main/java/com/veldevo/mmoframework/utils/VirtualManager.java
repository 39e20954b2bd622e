/*
 * A process-wide registry that holds platform services supplied at startup and forwards queries to
 * them. The services are device properties, view properties, a dialog displayer, an NKSFactory, an
 * ApplicationUtil and a Logger. It also keeps a display scale factor that converts sizes laid out
 * against a 480-pixel baseline to the real screen. Callers reach the single instance through
 * get(), register each service with its setter, and then call the forwarding getters; most of
 * these throw UnsupportedOperationException while their service is unset, and a few return fixed
 * fallbacks instead. The scale is computed once, when setViewProperties runs, from the screen
 * size, the orientation reported by ScreenOrientationManager and the kindleBuild and fullScreen
 * flags, so those flags must be set first.
 */
package com.veldevo.mmoframework.utils;

import com.veldevo.utils.Logger;

import java.math.BigDecimal;

public class VirtualManager {

    /**
     * Created eagerly at class load, so get() never returns null; all registered services and the
     * computed scale state live on this one shared instance.
     */
    private static VirtualManager self = new VirtualManager();

    private DevicePropertiesManager deviceProperties = null;

    private ViewPropertiesManager viewProperties = null;

    private DialogDisplayer dialogDisplayer = null;

    private NKSFactory visitorFactory = null;

    private ApplicationUtil applicationUtil = null;

    /**
     * Default logger whose methods all discard their input while isEnable reports true, so
     * isLogEnabled() is true until another logger is set. The scale calculations log through
     * getLogger() and can therefore run before a real logger is installed, with their messages
     * dropped.
     */
    private Logger logger = new Logger() {

        @Override
        public void setEnable(boolean flg) {
        }

        @Override
        public void sendErrorMail(Exception e) {
        }

        @Override
        public void profile(String msg) {
        }

        @Override
        public void outPrintln(String msg) {
        }

        @Override
        public void logw(String tag, String msg) {
        }

        @Override
        public void logv(String tag, String msg) {
        }

        @Override
        public void logi(String tag, String msg) {
        }

        @Override
        public void loge(String tag, String msg) {
        }

        @Override
        public void logd(String tag, String msg) {
        }

        @Override
        public boolean isEnable() {
            return true;
        }

        @Override
        public void errPrintln(String msg) {
        }
    };

    /**
     * ディスプレイの解像度補正設定
     */
    protected float displayScale = 1.0f;
    /**
     * True when displayScale should be applied; while false, the scale conversions below return
     * their input unchanged even if displayScale differs from 1.0.
     */
    protected boolean displayScaleCalcFlag = false;

    /**
     * Chooses calcKindleDisplayScale over calcDisplayScale; it is read only inside
     * setViewProperties, so changing it later has no effect until view properties are set again.
     */
    private boolean kindleBuild = false;

    /**
     * Subtracts 0.2 from the computed scale in some branches of calcDisplayScale;
     * calcKindleDisplayScale ignores it.
     */
    protected boolean fullScreen = false;

    public static VirtualManager get() {
        return self;
    }

    public void setDeviceProperties(DevicePropertiesManager deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public void setViewProperties(ViewPropertiesManager viewProperties) {
        // Assigned before the scale is computed because both calc methods read the screen size
        // through getScreenWidth and getScreenHeight, which throw while viewProperties is null.
        this.viewProperties = viewProperties;
        // Recomputed on each call, replacing any value set through setDisplayScale; kindleBuild
        // and fullScreen must already hold their final values.
        if (iskindleBuild()) {
            this.calcKindleDisplayScale();
        } else {
            this.calcDisplayScale();
        }
    }

    public boolean isViewPropertiesSet() {
        return viewProperties != null;
    }

    public ViewPropertiesManager getViewProperties() {
        return viewProperties;
    }

    /**
     * Checks only device properties, the dialog displayer and the NKSFactory; view properties and
     * ApplicationUtil may still be unset when this returns true, so their getters can still throw.
     */
    public boolean isReady() {
        return (deviceProperties != null) &&
                (dialogDisplayer != null) &&
                (visitorFactory != null);
    }

    public void setDialogDisplayer(DialogDisplayer dialogDisplayer) {
        this.dialogDisplayer = dialogDisplayer;
    }

    public DialogDisplayer getDialogDisplayer() {

        if (dialogDisplayer == null) {
            throw new UnsupportedOperationException(
                    "dialogDisplayer has not been set. Did you call VirtualManager.setDialogDisplayer()?"
            );
        }

        return dialogDisplayer;
    }

    /**
     * Like the other device getters that follow, fails fast with UnsupportedOperationException
     * instead of returning a default while setDeviceProperties has not been called.
     */
    public String getDeviceID() throws UnsupportedOperationException {

        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getDeviceID();
    }

    public String getSubscriberID() throws UnsupportedOperationException {

        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getSubscriberID();
    }

    public String getAndroidID() throws UnsupportedOperationException {

        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getAndroidID();
    }

    public String getCarrierName() throws UnsupportedOperationException {

        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getCarrierName();
    }

    /**
     * Each view getter from here to getScreen2DisplayHeight throws UnsupportedOperationException
     * until setViewProperties has run, and otherwise returns the manager's value unchanged.
     */
    public int getScreenWidth() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getScreenWidth();
    }

    public int getScreenHeight() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getScreenHeight();
    }

    public float getScreenWidthHalf() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getScreenWidthHalf();
    }

    public float getScreenHeightHalf() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getScreenHeightHalf();
    }

    public int getDisplayWidth() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getDisplayWidth();
    }

    public int getDisplayHeight() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getDisplayHeight();
    }

    public double getDisplayLargeToSmallRatio() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getDisplayLargeToSmallRatio();
    }

    public float getDisplay2ScreenWidth() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getDisplay2ScreenWidth();
    }

    public float getDisplay2ScreenHeight() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getDisplay2ScreenHeight();
    }

    public float getScreen2DisplayWidth() {

        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getScreen2DisplayWidth();

    }

    public float getScreen2DisplayHeight() {
        if (viewProperties == null) {
            throw new UnsupportedOperationException(
                    "ViewPropertiesManager has not been set. Did you call VirtualManager.setViewProperties()?"
            );
        }

        return viewProperties.getScreen2DisplayHeight();
    }

    public String getAssetsFolderPathInSDCard() {
        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getAssetsFolderPathInSDCard();
    }

    public String getAssetsDebugFolderPathInSDCard() {
        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getAssetsDebugFolderPathInSDCard();
    }

    /**
     * Fills the field that isReady and getNKSFactory check; passing null makes getNKSFactory throw
     * again.
     */
    public void setNKSVisitorFactory(NKSFactory factory) {
        visitorFactory = factory;
    }

    public long getCharacterID() {
        if (deviceProperties == null) {
            throw new UnsupportedOperationException(
                    "devicePropertiesManager has not been set. Did you call VirtualManager.setDeviceProperties()?"
            );
        }

        return deviceProperties.getCharacterID();
    }

    public NKSFactory getNKSFactory() {
        if (visitorFactory == null) {
            throw new UnsupportedOperationException(
                    "NKSVisitorFactory has not been set. Did you call setNKSVisitorFactory()?"
            );
        }

        return visitorFactory;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Returns false for a null logger, so callers can test this before logging; the default no-op
     * logger reports true.
     */
    public boolean isLogEnabled() {
        return logger == null
                ? false : logger.isEnable();
    }

    public void setKindleBuild(boolean flg) {
        this.kindleBuild = flg;
    }

    private boolean iskindleBuild() {
        return this.kindleBuild;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Unlike the getters above, this one and getNumCores, getRenderer, getDisplayInch and
     * getResourceExension return a fixed fallback (null, -1, null, 4 inches, null) instead of
     * throwing when their manager is unset.
     */
    public String getHardware() {
        return (deviceProperties == null) ? null
                : deviceProperties.getHardware();
    }

    public int getNumCores() {
        return (deviceProperties == null) ? -1
                : deviceProperties.getNumCores();
    }

    public String getRenderer() {
        return (viewProperties == null) ? null
                : viewProperties.getRenderer();
    }

    public float getDisplayInch() {
        return (viewProperties == null) ? 4f
                : viewProperties.getDisplayInch();
    }

    public String getResourceExension() {
        return (deviceProperties == null) ? null
                : deviceProperties.getResourceExension();
    }

    /**
     * Gated on deviceProperties, not viewProperties: until device properties are set it returns
     * 1.0 even if setViewProperties already computed another displayScale, so the conversions
     * below multiply or divide by 1.0 in that state.
     */
    public float getDisplayScale() {
        return (deviceProperties == null) ? 1.0f
                : displayScale;
    }

    /**
     * 動的にディスプレイ補正項目を設定します。
     * 内部変数displayScale, displayScaleCalcFlagを設定します。
     *
     * 事前にsetViewProperiesが必要です。
     */
    private void calcDisplayScale() {
        // Cleared first so each branch decides whether the scale applies; landscape measures
        // against the screen height and portrait against the screen width.
        displayScaleCalcFlag = false;

        if (ScreenOrientationManager.get().isLandscape()) {
            getLogger().logi("VirtualManager", "calcDisplayScale() Landscape");
            // Screens up to 480 high keep scale 1.0 and stay unscaled unless fullScreen is set,
            // which gives 0.8 with the flag set.
            if (getScreenHeight() <= 480) {
                displayScale = 1.0f;
                if (fullScreen) {
                    displayScaleCalcFlag = true;
                    displayScale -= 0.2f;
                }
                getLogger().logi("VirtualManager", "calcDisplayScale() displayScale=" + displayScale);
            } else {
                // Float division keeps the fraction; for a height of 800 this gives about
                // 1.6666666.
                displayScale = getScreenHeight() / 480.0f;
                displayScaleCalcFlag = true;
                getLogger().logi("VirtualManager", "calcDisplayScale() [Before]displayScale=" + displayScale);
                // Float.toString feeds the decimal text to BigDecimal, and ROUND_UP to one place
                // rounds away from zero, so 1.6666666 becomes 1.7 and an exact 1.5 stays 1.5;
                // fullScreen then lowers these to about 1.5 and 1.3.
                displayScale = new BigDecimal(Float.toString(displayScale)).setScale(1, BigDecimal.ROUND_UP).floatValue();
                if (fullScreen) {
                    displayScale -= 0.2f;
                }
                getLogger().logi("VirtualManager", "calcDisplayScale() [After]displayScale=" + displayScale);
            }
        } else {

            getLogger().logi("VirtualManager", "calcDisplayScale() Portait w=" + getScreenWidth() + ", h=" + getScreenHeight());

            // Narrow portrait screens get a fixed 0.56 with the flag set, and fullScreen is not
            // applied in this branch.
            if (getScreenWidth() <= 480) {
                //ポートレイトの場合は、横幅を基準とする
                displayScale = 0.56f;
                getLogger().logi("VirtualManager", "calcDisplayScale() displayScale=" + displayScale);
                displayScaleCalcFlag = true;
            } else {
                //ポートレイトの場合は、横幅を基準とする
                displayScale = getScreenWidth() / 480.0f;
                // Portrait scale is the width ratio times 0.56 with no rounding, so a width of 720
                // gives 1.5 × 0.56 = 0.84, or about 0.64 with fullScreen.
                displayScale *= 0.56f;
                displayScaleCalcFlag = true;
                getLogger().logi("VirtualManager", "calcDisplayScale() [Before]displayScale=" + displayScale);
                if (fullScreen) {
                    displayScale -= 0.2f;
                }
                getLogger().logi("VirtualManager", "calcDisplayScale() [After]displayScale=" + displayScale);
            }
        }
    }

    /**
     * Variant used when kindleBuild is set: it caps the height used at three fifths of the width,
     * scales that height against 480 and rounds to one decimal, ignoring fullScreen and
     * orientation.
     */
    private void calcKindleDisplayScale() {

        int _w = getScreenWidth();
        int _h = getScreenHeight();

        getLogger().logi("VirtualManager", "[Before]Screen width = " + _w + ", height = " + _h);

        int ROUND_MODE;

        // Integer math multiplies before dividing and truncates, so a width of 1024 gives a cap of
        // 614. A taller height is replaced by the cap and later rounded half up, while a height
        // within the cap is rounded up.
        if (_h > _w * 3 / 5) {
            _h = _w * 3 / 5;
            ROUND_MODE = BigDecimal.ROUND_HALF_UP;
        } else {
            ROUND_MODE = BigDecimal.ROUND_UP;
        }
        getLogger().logi("VirtualManager", "[After]Screen width = " + _w + ", height = " + _h);
        displayScaleCalcFlag = false;
        // Heights up to 480 leave the scale at 1.0 with the flag cleared, so the conversions pass
        // values through.
        if (_h <= 480) {
            displayScale = 1.0f;
            getLogger().logi("VirtualManager", "calcDisplayScale() displayScale=" + displayScale);
        } else {
            displayScale = _h / 480.0f;
            displayScaleCalcFlag = true;
            getLogger().logi("VirtualManager", "calcDisplayScale() [Before]displayScale=" + displayScale);
            // Example: width 1050 and height 900 cap the height at 630, 630 / 480 = 1.3125, and
            // HALF_UP gives 1.3. Width 1024 and height 600 keep 600, which gives 1.25, and
            // ROUND_UP gives 1.3.
            displayScale = new BigDecimal(Float.toString(displayScale)).setScale(1, ROUND_MODE).floatValue();
            getLogger().logi("VirtualManager", "calcDisplayScale() [After]displayScale=" + displayScale);
        }
    }

    /**
     * The cast truncates toward zero, so with scale 1.5 a value of 101 becomes 151 rather than
     * 151.5.
     */
    public int getScaleInt(int val) {
        return isDisplayScaleCalcFlag() ? (int) (val * getDisplayScale()) : val;
    }

    public float getScaleFloat(float val) {
        return isDisplayScaleCalcFlag() ? val * getDisplayScale() : val;
    }

    /**
     * Inverse of getScaleInt, also truncating, so round trips can lose a unit: 151 / 1.5 = 100.67
     * gives 100, not the original 101.
     */
    public int getDefaultScaleInt(int val) {
        return isDisplayScaleCalcFlag() ? (int) (val / getDisplayScale()) : val;
    }

    public float getDefaultScaleFloat(float val) {
        return isDisplayScaleCalcFlag() ? val / getDisplayScale() : val;
    }


    public boolean isDisplayScaleCalcFlag() {
        return displayScaleCalcFlag;
    }

    /**
     * Sets both fields directly, bypassing the calc methods; a later setViewProperties call
     * recomputes and overwrites them.
     */
    public void setDisplayScale(boolean flag, float scale) {
        this.displayScaleCalcFlag = flag;
        this.displayScale = scale;
    }

    /**
     * These last device lookups return null, 1.0 or true when device properties are unset instead
     * of throwing.
     */
    public String getExternalStoragePath() {
        return (deviceProperties == null) ? null
                : deviceProperties.getExternalStoragePath();
    }

    public float getScreenPPI() {
        return (deviceProperties == null) ? 1.0f
                : deviceProperties.getScreenPPI();
    }

    public boolean useByteBufferForTileTexture() {
        return deviceProperties == null ? true
                : deviceProperties.useByteBufferForTileTexture();
    }

    public void setApplicationUtil(ApplicationUtil applicationUtil) {
        this.applicationUtil = applicationUtil;
    }

    /**
     * The ApplicationUtil forwards below throw UnsupportedOperationException until
     * setApplicationUtil has been called, and isReady does not check this service.
     */
    public void triggerAllResourceDelete() {

        if (applicationUtil == null) {
            throw new UnsupportedOperationException(
                    "ApplicationUtil has not been set. Did you call setApplicationUtil()?"
            );
        }

        applicationUtil.triggerAllResourceDelete();
    }

    public String getDefaultFont() {
        if (applicationUtil == null) {
            throw new UnsupportedOperationException(
                    "ApplicationUtil has not been set. Did you call setApplicationUtil()?"
            );
        }

        return applicationUtil.getDefaultFont();
    }

    public void vibrate(int timeMillis) {
        if (applicationUtil == null) {
            throw new UnsupportedOperationException(
                    "ApplicationUtil has not been set. Did you call setApplicationUtil()?"
            );
        }

        applicationUtil.vibrate(timeMillis);
    }

}
