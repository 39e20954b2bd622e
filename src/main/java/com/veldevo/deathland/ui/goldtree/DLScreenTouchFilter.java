/*
 * Decides, by panel name, whether a touch at a point counts as a hit on a panel. The chat panel
 * and the skill menu accept a touch only inside certain child components. The main menu and the
 * panels in ignoreUINameList never accept one. Any other panel, or a null panel or name, accepts
 * it.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.ui.goldtree.component.UISkillButton;
import com.veldevo.deathland.ui.goldtree.component.UISkillSlot;
import com.veldevo.mmoframework.ui.goldtree.ScreenTouchFilter;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;

public class DLScreenTouchFilter implements ScreenTouchFilter {

	/**
	 * Names of the chat panel's children whose area accepts touches.
	 */
	String[] TouchComponentTbl = new String[]{"closebt", "openbt", "chattoolbox"};
	String[] ignoreUINameList = new String[]{"minimap","infoPan"};
	@Override
	public boolean isTouched(UIComponent panel, int touchX, int touchY){
		boolean touchable = true; // タッチ可能か(タッチ有効フラグ)

		// The do-while(false) lets each break jump straight to the single return.
		do {
			if (panel == null || panel.name == null) {
				break;
			}
			if (panel.name.equals("chatpanel")) { // 対応するパネルの名前を入れてください。
				touchable = false;
				// Every child is tested, and a hit on any listed one sets touchable to true. The
				// inner break leaves only the name loop, and later children cannot set it back to
				// false.
				for (UIComponent chatPanel : panel.getChilds()) {
					if (chatPanel == null)
					{
						continue;
					}
					for (int i = 0; i < TouchComponentTbl.length; i++) { // 比較用配列TouchComponentTblにアクセスする。
						if (chatPanel.name.equals(TouchComponentTbl[i])) { // 対応するボタンの名前を入れてください。
							if (chatPanel.containsXY(touchX, touchY)) {
								touchable = true;
								break;
							}
						}
					}
				}
			} else if (panel.name.equals("mainmenu")) { // 対応するパネルの名前を入れてください。
				touchable = false;
			} else if (panel.name.equals("skillmenu")) { // 対応するパネルの名前を入れてください。
				touchable = false;
				// Checks skillslot1 through skillslot5. A touch inside the skillButton of any slot
				// that is present makes the menu touchable, and a missing slot or button is
				// skipped.
				for (int i = 0; i < 5; i++)
				{
					// The cast requires any child named skillslotN to be a UISkillSlot.
					UISkillSlot skillSlot = (UISkillSlot)panel.getChildByName("skillslot" + (i + 1));
					if (skillSlot == null)
					{
						continue;
					}

					UISkillButton skillButton = (UISkillButton)skillSlot.getChildByName("skillButton");
					if (skillButton == null)
					{
						continue;
					}

					if (skillButton.containsXY(touchX, touchY) == false)
					{
						continue;
					}

					touchable = true;
					break;
				}

			} else {
				for (final String uiName : ignoreUINameList)
				{
					if (panel.name.equals(uiName))
					{
						touchable = false;
						break;
					}
				}
			}
		} while (false);

		return touchable;
	}
}
