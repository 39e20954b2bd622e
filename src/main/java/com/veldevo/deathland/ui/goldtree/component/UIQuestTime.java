/*
 * Shows a time in milliseconds as minutes, seconds and hundredths, built from digit and colon
 * images in a panel with a gravity layout; the fractional part is drawn smaller and lower. The
 * image tree is built once, guarded by loaded, when XML properties are set. setTime stores the
 * value and countdown state and re-renders the digits only when the value changes. setTimeTexture
 * splits the value into digits and moves the images whenever the tens-of-minutes digit changes.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

public class UIQuestTime extends UITime{

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		if (!loaded) {
			// パース
			numbersDefinition.parseAndUse(parser);

			final GravityLayout gravityLayout = new GravityLayout();
			this.setContentLayout(gravityLayout);

			// 親パネルを生成！
			parentPanel = new UIPanel();
			parentPanel.name = "parentPanel";
			parentPanel.setContentLayout(gravityLayout);
			parentPanel.zValue = zValue;

			// 各画像(数字)
			for(int i=0; i<7; i++){
				imageNum[i] = new UIImage();
				imageNum[i].name = "num" + i;
				imageNum[i].zValue = this.zValue;
				imageNum[i].align = Align.TOPLEFT;
				imageNum[i].imageDef = "";
				imageNum[i].setDontParseImageDef(true);
				// The four minute and second digits use 0.8 scale; from index 4 on, digits use
				// 0.53 and move down 18.
				if(i<4){
					imageNum[i].setScaleX(0.8f);
					imageNum[i].setScaleY(0.8f);
				}
				else{
					imageNum[i].setScaleX(0.53f);
					imageNum[i].setScaleY(0.53f);
					imageNum[i].offsetY = 18;
				}
			}

			//各画像(:)
			for(int i=0; i<2; i++){
				colonLabel[i] = new UIImage();
				colonLabel[i].name = "colon" + i;
				colonLabel[i].zValue = this.zValue;
				colonLabel[i].align = Align.TOPLEFT;
				colonLabel[i].imageDef = "";
				colonLabel[i].setDontParseImageDef(true);
				if(i==0){
					colonLabel[i].setScaleX(0.8f);
					colonLabel[i].setScaleY(0.8f);
				}
				else{
					colonLabel[i].setScaleX(0.53f);
					colonLabel[i].setScaleY(0.53f);
					colonLabel[i].offsetY = 18;
				}
			}

			// These starting offsets are the compact layout from updateTimeOffsetX, with the
			// tens-of-minutes digit at -38.
			imageNum[0].offsetX = -38;
			imageNum[1].offsetX = 0;
			colonLabel[0].offsetX = 26;
			imageNum[2].offsetX = 50;
			imageNum[3].offsetX = 88;
			colonLabel[1].offsetX = 121;
			imageNum[4].offsetX = 141;
			imageNum[5].offsetX = 167;

			// addSubUIしてく
			parentPanel.addSubUI(imageNum[0]);
			parentPanel.addSubUI(imageNum[1]);
			parentPanel.addSubUI(colonLabel[0]);
			parentPanel.addSubUI(imageNum[2]);
			parentPanel.addSubUI(imageNum[3]);
			parentPanel.addSubUI(colonLabel[1]);
			parentPanel.addSubUI(imageNum[4]);
			parentPanel.addSubUI(imageNum[5]);

			// 通知
			parentPanel.notifyOnXmlPropertiesSet(parser);
			this.addSubUI(parentPanel);

			// ここでリセット
			resetCheckData();

			// 一時設定
			setTime(time, false);
			// setTime has just assigned the time it already holds, so its change check skipped
			// rendering; this explicit call draws the first digits. That setTime call also leaves
			// the countdown disabled.
			setTimeTexture(time);

			// ロード完了フラグ
			loaded = true;
		}
	}


	/**
	 * setTime.
	 * @param time
	 * @param enable
	 */
	@Override
	public void setTime(int time, boolean enable) {
		final int beforeTime = this.time;
		this.time = time;
		this.enableCountDown = enable;

		// The timer is reset and countDownEnded cleared on every call, even when the value is
		// unchanged.
		hotTimer.set(time);

		//カウントダウン終了フラグを戻す
		countDownEnded = false;

		//値が変わる時だけ更新
		if (beforeTime != time) {
			// 表示数値データ
			setTimeTexture(time);
		}
	}

	//setTimeの時しか呼ばない
	@Override
	protected void setTimeTexture(int stimeValue){
		int tempTime = stimeValue;

		// Example: 754321 ms gives 12 min and 34 s with 321 left over, so the digits are 1, 2, 3,
		// 4, then 3 and 2 for thirty-two hundredths.
		int min = tempTime / (60*1000);
		tempTime %= (60*1000);

		int sec = tempTime / 1000;
		tempTime %= 1000;

		// 分
		if(min/10 > 9){
			// From 100 minutes on, only the last two digits of the minutes are kept: 123 minutes
			// shows 23.
			timeIndex[0] = ((min/10) % 10);
			timeIndex[1] = min % 10;
		}
		else{
			timeIndex[0] = min/10;
			timeIndex[1] = min % 10;
		}
		//秒
		timeIndex[2] = sec/10;
		timeIndex[3] = sec % 10;
		//1/100秒
		timeIndex[4] = (tempTime/100);
		tempTime %= 100;
		timeIndex[5] = (tempTime/10);

		updateTimeOffsetX();


		//横幅が変わった時だけ親パネルの座標を再計算
		if (updateTimeTexture(0)) {
			parentPanel.recalculatePosition();
		}
	}

	//分の十の位が0の場合は詰めて数値移動
	private void updateTimeOffsetX(){
		//分の十の位が更新された時だけ
		if(timeIndex[0] != oldTimeIndex[0]){
			//十の位があるなら定位置
			if(timeIndex[0] > 0){
				// A non-zero tens-of-minutes digit moves every image 38 right of the compact
				// layout, so the units-of-minutes digit goes from 0 to 38.
				imageNum[0].offsetX = 0;
				imageNum[1].offsetX = 38;
				colonLabel[0].offsetX = 64;
				imageNum[2].offsetX = 88;
				imageNum[3].offsetX = 126;
				colonLabel[1].offsetX = 159;
				imageNum[4].offsetX = 179;
				imageNum[5].offsetX = 205;
			}
			//間隔を詰める
			else{
				imageNum[0].offsetX = -38;
				imageNum[1].offsetX = 0;
				colonLabel[0].offsetX = 26;
				imageNum[2].offsetX = 50;
				imageNum[3].offsetX = 88;
				colonLabel[1].offsetX = 121;
				imageNum[4].offsetX = 141;
				imageNum[5].offsetX = 167;
			}
			// Runs only when the tens digit differs from oldTimeIndex[0], which this method does
			// not update.
			parentPanel.recalculatePosition();
		}
	}
}
