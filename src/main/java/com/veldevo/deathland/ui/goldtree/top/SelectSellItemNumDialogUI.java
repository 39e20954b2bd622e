/*
 * Shows a confirmation dialog in which the player picks how many items to sell with a slider, and
 * reports the choice through a listener. updateAndComeIn stores the message, starting value,
 * maximum and listener, places the slider at selectedVal / maxVal and then slides the dialog in.
 * Later slider actions turn the slider ratio back into a count. The yes and no actions hand that
 * count, or a cancel, to the listener and then remove the dialog.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UISlider;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;

/**
 * アイテムの売却数選択ダイアログのUIです。
 */
public class SelectSellItemNumDialogUI extends WindowBaseTopUI {

	/**
	 * Upper end of the count; the slider ratio is multiplied by it to get selectedNum.
	 */
	private int selectMaxValue = 100;
	private int selectedNum = 0;

	/** 選択結果を受け取るコールバック */
	private SellItemNumResultListener resultListener = null;

	public interface SellItemNumResultListener {
		void onSelectedYes(int num);
		void onSelectedNo();
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		if (actionComponent.action.equals("sliderAction")) {
			/* スライダーに変化があった時のコールバック */
			UISlider slider = (UISlider) getChildByName("window").getChildByName("slider");
			if (slider != null) {
				float value = slider.getRatio();
				updateSelectedValue(value);
			}
		} else if (actionComponent.action.equals("yesAction")) {
			// The listener is optional; with none set, yes and no only close the dialog.
			if (resultListener != null) resultListener.onSelectedYes(selectedNum);
			getOut();
		} else if (actionComponent.action.equals("noAction")) {
			if (resultListener != null) resultListener.onSelectedNo();
			getOut();
		}
		return false;
	}

	/**
	 * ダイアログを画面へ移動させ、表示数字などの初期化処理をします。
	 * @param message - 表示する文字列
	 * @param selectedVal - 現在の選択値
	 * @param maxVal - 選択可能な最大数
	 * @param cbListener - コールバック
	 */
	public void updateAndComeIn(String message, int selectedVal, int maxVal, SellItemNumResultListener cbListener) {
		updateWithCurrentEntities();

		setMessage(message);
		selectedNum = selectedVal;
		selectMaxValue = maxVal;
		resultListener = cbListener;

		// 初期値を設定
		float defaultValue = (float)selectedVal / maxVal;
		UISlider slider = (UISlider) getChildByName("window").getChildByName("slider");
		if (slider != null) {
			slider.setRatio(defaultValue);
		}
		updateSelectedValue(defaultValue);

		// 画面へインする
		comeIn();
	}

	private void updateSelectedValue(float value) {
		UINumberValue numValue = (UINumberValue) getChildByName("window").getChildByName("sellNum");
		if (numValue != null) {
			// Truncates toward zero: with a maximum of 7 and a ratio of 0.5, 3.5 becomes 3. If the
			// sellNum child is absent, selectedNum keeps its previous value.
			selectedNum = (int) (selectMaxValue * value);
			numValue.updateValue(selectedNum);
		}
	}

	public int getMaxValue() {
		return selectMaxValue;
	}

	public void setMaxValue(int maxValue) {
		selectMaxValue = maxValue;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	/**
	 * 確認メッセージを設定します。
	 * @param message - 設定する文字列
	 */
	public void setMessage(String message) {
		UILabel lb= (UILabel) getChildByName("window").getChildByName("message");
		if (lb != null) {
			lb.setText(message);
		}
	}

}
