/*
 * Shows a number of seconds as digit images, as HHH:MM:SS or, with hourEnable false, MM:SS, and
 * can count it down to zero. The first XML property pass builds a horizontal panel of digit and
 * colon images. After that, setTimeTexture splits a seconds value into digits, and
 * updateTimeTexture swaps only the images whose digit changed, re-laying out the panel when
 * anything did. During a countdown, onUpdate reads the elapsed ratio from a HotTimer and redraws
 * the remaining time until the timer finishes.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.List;

public class UITime extends UIHideNShowComponent {

    protected static final int TIME_IMAGE_NUM = 7;
    protected static final int COLON_IMAGE_NUM = 2;

    /**
     * In seconds: the display splits it by 3600 and 60, and the countdown arms the timer with it
     * times 1000.
     */
    public int time = 0;
    /**
     * Must be set before the XML properties arrive, because it is parsed there and supplies every
     * digit and colon texture.
     */
    public NumbersDefinition numbersDefinition = null;
    public int padding = 0;
    public boolean hourEnable = true;

    protected UIPanel parentPanel;
    /**
     * Slots 0 to 2 hold hour digits, 3 and 4 minutes, and 5 and 6 seconds; colon 0 follows the
     * hours and colon 1 the minutes.
     */
    protected UIImage[] imageNum = new UIImage[TIME_IMAGE_NUM];
    protected UIImage[] colonLabel = new UIImage[COLON_IMAGE_NUM];

    protected boolean loaded = false;

    protected int[] timeIndex = new int[TIME_IMAGE_NUM];
    /**
     * Digits last applied to the images; the -1 set by resetCheckData differs from every digit, so
     * the first update textures all slots.
     */
    protected int[] oldTimeIndex = new int[TIME_IMAGE_NUM];
    /**
     * Colons never change, so each is textured once and then flagged here.
     */
    protected boolean[] colonLoaded = new boolean[COLON_IMAGE_NUM];

    protected boolean enableCountDown = false;
    protected HotTimer hotTimer = new HotTimer();
    protected boolean countDownEnded = false;

    @Override
    public int getWidth() {
        // Size comes from the digit panel, which exists only after the XML load.
        if (!isCalculateSize() || parentPanel == null) {
            return 0;
        }

        return parentPanel.getWidth();
    }

    @Override
    public int getHeight() {
        if (!isCalculateSize() || parentPanel == null) {
            return 0;
        }

        return parentPanel.getHeight();
    }

    @Override
    public void onChildAdded(UIComponent ui) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {

    }

    @Override
    protected void onUpdate() {
        if (enableCountDown) {

            hotTimer.run();

            updateTime(hotTimer.getElapsedTimeRatio());

            // Forces the display to zero whatever ratio was last read, then stops further updates.
            if (hotTimer.isFinished()) {
                //タイマーが切れた場合 time to 0
                updateTime(1.0f);
                countDownEnded = true;
                enableCountDown = false;
            }
        }
    }

    @Override
    protected void onDraw() {
    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        // 一度xmlのプロパティを設定
        if (!loaded) {
            // 番号の定義をとる
            numbersDefinition.parseAndUse(parser);

            // レイアウトを定義してその矩形をつくる
            ListLayout listLayout = new ListLayout();
            // The same layout instance is given to this component and to the inner panel.
            listLayout.orientation = Orientation.HORIZONTAL;
            listLayout.padding = padding;
            setContentLayout(listLayout);

            parentPanel = new UIPanel();
            parentPanel.name = "parentPanel";
            parentPanel.setContentLayout(listLayout);
            // Every child copies this component's zValue so the digits draw at its depth.
            parentPanel.zValue = zValue;

            // 時間表用の画像インスタンス作成
            for (int i = 0; i < TIME_IMAGE_NUM; i++) {
                imageNum[i] = new UIImage();
                imageNum[i].name = "num" + i;
                imageNum[i].zValue = zValue;
                imageNum[i].align = Align.TOPLEFT;

                imageNum[i].imageDef = "";

                imageNum[i].setDontParseImageDef(true);
            }
            // :部分設定
            for (int i = 0; i < COLON_IMAGE_NUM; i++) {
                colonLabel[i] = new UIImage();
                colonLabel[i].name = "colon" + i;
                colonLabel[i].zValue = zValue;
                colonLabel[i].align = Align.TOPLEFT;

                colonLabel[i].imageDef = "";

                colonLabel[i].setDontParseImageDef(true);
            }

            // 親に追加
            if (hourEnable) {
                // 時
                parentPanel.addSubUI(imageNum[0]);
                parentPanel.addSubUI(imageNum[1]);
                parentPanel.addSubUI(imageNum[2]);
                parentPanel.addSubUI(colonLabel[0]);
            }
            // 分
            parentPanel.addSubUI(imageNum[3]);
            parentPanel.addSubUI(imageNum[4]);
            // コロン2つ目
            parentPanel.addSubUI(colonLabel[1]);
            // 秒
            parentPanel.addSubUI(imageNum[5]);
            parentPanel.addSubUI(imageNum[6]);

            // ここで親をxmlロード
            parentPanel.notifyOnXmlPropertiesSet(parser);

            // 親をこのUIに追加
            addSubUI(parentPanel);

            // 各比較用データリセット
            resetCheckData();

            // 時間を設定
            setTime(time, false);
            // setTime skips redrawing when the value equals the stored one, which is the case
            // here, so the initial digits are drawn explicitly.
            setTimeTexture(time);

            loaded = true;
        }
    }

    protected void resetCheckData() {
        for (int i = 0; i < TIME_IMAGE_NUM; i++) {
            timeIndex[i] = 0;
            oldTimeIndex[i] = -1;
        }
        for (int i = 0; i < COLON_IMAGE_NUM; i++) {
            colonLoaded[i] = false;
        }
    }

    /**
     * time...カウントダウン開始時間設定 enableCountDown...trueでカウントダウン開始
     */
    public void setTime(int time, boolean enableCountDown) {
        int beforeTime = this.time;
        this.time = time;

        // A countdown from zero or less ends at once. No timer is armed and zero is displayed.
        if (time <= 0 && enableCountDown) {
            // タイマー見るに値しない設定 time to 0
            this.enableCountDown = false;
            countDownEnded = true;
            if (loaded) {
                setTimeTexture(0);
            }
            return;
        }
        // Any other call re-arms the timer from the full value, even with the countdown off, and
        // clears the ended flag.
        this.enableCountDown = enableCountDown;

        hotTimer.set(time * 1000);
        countDownEnded = false;

        // Compared with the stored start value, not with the digits currently on screen.
        if (beforeTime != time) {
            setTimeTexture(time);
        }
    }

    protected void setTimeTexture(int stimeValue) {
        int tempTime = stimeValue;
        // 時間
        int hour = tempTime / 3600;
        tempTime %= 3600;

        // 残りを分に
        int min = tempTime / 60;
        tempTime %= 60;

        // それぞれインデックスにわけて
        if (hourEnable) {
            timeIndex[0] = hour / 100;
            timeIndex[1] = (hour % 100) / 10;
            timeIndex[2] = hour % 10;
        }

        timeIndex[3] = min / 10;
        timeIndex[4] = min % 10;

        // 残りが秒
        timeIndex[5] = tempTime / 10;
        timeIndex[6] = tempTime % 10;

        // Hidden hour slots are skipped, so their unattached images are never textured.
        int loopStart = 3;
        if (hourEnable) {
            loopStart = 0;
        }
        // 内容が違ったら再計算させる
        if (updateTimeTexture(loopStart)) {
            parentPanel.recalculatePosition();
        }
    }

    //テクスチャを変える
    protected boolean updateTimeTexture(int start) {
        boolean ret = false;

        for (int i = start; i < TIME_IMAGE_NUM; i++) {
            if (oldTimeIndex[i] != timeIndex[i]) {
                imageNum[i].setImageTexture(numbersDefinition.getNum(timeIndex[i]));
                ret = true;
            }
            oldTimeIndex[i] = timeIndex[i];
        }

        if (hourEnable && !colonLoaded[0]) {
            colonLabel[0].setImageTexture(numbersDefinition.getColon());
            colonLoaded[0] = true;
            ret = true;
        }

        if (!colonLoaded[1]) {
            colonLabel[1].setImageTexture(numbersDefinition.getColon());
            colonLoaded[1] = true;
            ret = true;
        }

        return ret;
    }

    private void updateTime(float ratio) {
        // Remaining seconds are time minus the truncated elapsed part: with time 90 and ratio 0.5
        // that is 45. At ratio 0.99 the elapsed 89.1 truncates to 89, so 1 still shows.
        setTimeTexture(time - (int) (time * ratio));
    }

    public boolean isCountDownEnded() {
        return countDownEnded;
    }

    public boolean isEnableCountDown() {
        return enableCountDown;
    }

    public int getTime() {
        return time;
    }

    public void pause() {
        // Acts only while a countdown runs; otherwise the call is ignored, as in resume.
        if (enableCountDown && hotTimer != null) {
            hotTimer.pause();
        }
    }

    public boolean isPause() {
        // Reports false whenever no countdown is running.
        return enableCountDown && hotTimer != null ? hotTimer.isPause() : false;
    }

    public void resume() {
        if (enableCountDown && hotTimer != null) {
            hotTimer.restart();
        }
    }

    /**
     * 画像のUsingShaderをセットする
     *
     * @param useShader シェーダ名
     */
    public void setUseShader(String useShader) {
        // Covers all nine images, including hour slots that may not be shown, and needs the XML
        // load to have created them.
        for (int i = 0, len = imageNum.length; i < len; i++) {
            imageNum[i].setUseShader(useShader);
        }
        for (int i = 0, len = colonLabel.length; i < len; i++) {
            colonLabel[i].setUseShader(useShader);
        }
    }

    /**
     * 画像のMyUniformsをセットする
     *
     * @param list ユニフォームのList
     */
    public void setMyUniforms(List<Pair<Integer, Float>> list) {
        // The same list instance is handed to every image.
        for (int i = 0, len = imageNum.length; i < len; i++) {
            imageNum[i].setMyUniforms(list);
        }
        for (int i = 0, len = colonLabel.length; i < len; i++) {
            colonLabel[i].setMyUniforms(list);
        }
    }
}
