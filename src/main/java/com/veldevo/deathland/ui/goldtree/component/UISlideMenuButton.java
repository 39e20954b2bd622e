/*
 * Builds a button that is dragged sideways to open or close a linked menu panel, and it moves the
 * menu's X offset whenever its own changes. containsXY records the touch x. onButtonSelected
 * starts a drag, stores the grab distance and toggles the direction. While dragging, containsXY
 * moves the button through setButtonOffset, which clamps the offset and infers the direction from
 * the motion. onButtonActivated ends the drag and starts an animation in onUpdate, which steps
 * menuWidth/10 per update toward the open or closed end. WEST opens over 0..menuWidth and EAST
 * over -menuWidth..0. openMenu and closeMenu either jump there or start that animation.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
  * UISlideMenuButtonクラス
  */
public class UISlideMenuButton extends UIButtonEx{
    /**
     * Open extent in default-scale units; the offset is clamped to it and the animation steps by a
     * tenth of it.
     */
    public int menuWidth = 0;           // メニューの横幅
    public int menuHeight = 0;
    /**
     * Found by name on the top UI during the first setOffsetX that can resolve it.
     */
    public String linkMenuName = null;  // ボタンと連動してメニューが動くUIの名前を設定しておく

    /**
     * True from onButtonSelected until onButtonActivated.
     */
    private boolean m_sliding = false;
    private boolean m_autoSlidingAnime = false;
    /**
     * Last offset set by a drag or animation, used as the base for working out direction.
     */
    private int m_beforeOffsetX = 0;    // スライド後の座標でのオフセットXを保持しておく
    private int m_touchX = 0;
    /**
     * Distance between the touch point and the button offset at grab time, so the button does not
     * jump under the finger.
     */
    private int m_addPosX = 0;


    //メニューのスライド状態
    enum MenuMoveDir {
        OPEN,
        CLOSE,

    }
    private MenuMoveDir m_menuMoveDir = MenuMoveDir.CLOSE;

    private UIComponent m_refLinkComponent = null;  // ボタンと連動するメニューUI

    public UISlideMenuButton() {
        super();
    }

    public UISlideMenuButton(UISlideMenuButton src) {
        super(src);
        if (src == null) return;

        menuWidth = src.menuWidth;
        menuHeight = src.menuHeight;
        linkMenuName = src.linkMenuName;

        m_sliding = src.m_sliding;
        m_autoSlidingAnime = src.m_autoSlidingAnime;
        m_beforeOffsetX = src.m_beforeOffsetX;
        m_touchX = src.m_touchX;
        m_menuMoveDir = src.m_menuMoveDir;
        m_addPosX = src.m_addPosX;

        // Example reference shared with the source.
        m_refLinkComponent = src.m_refLinkComponent;    // 参照。特に複製は行わない
    }

    @Override
    public boolean containsXY(int x, int y) {
        // During a drag every point counts as a hit, so the drag continues when the finger leaves
        // the button.
        if (m_sliding) {
            setButtonOffset(x - m_addPosX, y);
            return true;
        }

        m_touchX = x;
        return super.containsXY(x, y);
    }


    @Override
    public void onButtonSelected() {
        super.onButtonSelected();
        m_sliding = true;


        if(gravity == Gravity.WEST){
            // WEST example: a touch at 300 with offset 100 gives 200, so a later touch at 350
            // moves the button to 150 before scaling.
            m_addPosX = m_touchX - getOffsetX();

        }else if(gravity == Gravity.EAST) {
            // EAST example: display width 1000, touch 900 and offset -50 give -50, and
            // setButtonOffset then turns x 900 back into -50.
            m_addPosX = -(getOffsetX() + (VirtualManager.get().getDisplayWidth() - m_touchX));
        }

        // Toggles on each press, so a tap with no drag flips the menu; a real drag overrides this
        // in setButtonOffset.
        if (m_menuMoveDir == MenuMoveDir.OPEN) {
            m_menuMoveDir = MenuMoveDir.CLOSE;
        }else{
            m_menuMoveDir = MenuMoveDir.OPEN;
        }
    }

    @Override
    public void onButtonUnselected() {
        super.onButtonUnselected();
    }

    @Override
    public void onButtonActivated() {
        super.onButtonActivated();
        m_sliding = false;
        m_autoSlidingAnime = true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Example WEST open with menuWidth 200 from 0: 20, 40, …, 200, then 220 is clamped to 200
        // and the animation stops.
        if (m_autoSlidingAnime) {
            int ox = 0;
            if(gravity == Gravity.WEST){
                if (m_menuMoveDir == MenuMoveDir.OPEN) {
                    ox = getOriginalOffsetX() + menuWidth/10;
                    if(ox > menuWidth){
                        ox = menuWidth;
                        m_autoSlidingAnime = false;

                    }
                }else{
                    ox = getOriginalOffsetX() - menuWidth/10;
                    if(ox < 0){
                        ox = 0;
                        m_autoSlidingAnime = false;
                    }
                }
            }else if(gravity == Gravity.EAST){
                if (m_menuMoveDir == MenuMoveDir.OPEN) {
                    ox = getOriginalOffsetX() - menuWidth/10;
                    if(ox < -menuWidth){
                        ox = -menuWidth;
                        m_autoSlidingAnime = false;

                    }
                }else{
                    ox = getOriginalOffsetX() + menuWidth/10;
                    if(ox > 0){
                        ox = 0;
                        m_autoSlidingAnime = false;
                    }
                }
            }

            setOffsetX(ox);
            // Stored so that a later drag compares against the animated position.
            m_beforeOffsetX = ox;
        }
    }


    @Override
    public void setOffsetX(int offset) {
        super.setOffsetX(offset);

        if (linkMenuName != null) {
            // The lookup repeats on each call until it finds the component; it requires the top UI
            // to be a HideNShowUI.
            if (m_refLinkComponent == null) {
                // initial
                HideNShowUI top = (HideNShowUI)getTopUI();
                if (top != null) {
                    m_refLinkComponent = top.getChildByName(linkMenuName);
                }
            }

            if (m_refLinkComponent != null) {
                if(gravity == Gravity.WEST){
                    // WEST example: a button offset of 0 puts the menu at -menuWidth, off to the
                    // left, and menuWidth puts it at 0.
                    m_refLinkComponent.setOffsetX(-menuWidth + offset);

                }else if(gravity == Gravity.EAST){
                    m_refLinkComponent.setOffsetX(menuWidth + offset);

                }
            }
        }
    }

    private void setButtonOffset(int x, int y) {
        int pos = 0;
        if(gravity == Gravity.WEST){
            pos = x;
            // Converted to default-scale units so that it can be clamped against menuWidth.
            pos = VirtualManager.get().getDefaultScaleInt(pos);	//pos値をデフォルトスケールの値に変換する

            if (pos < 0)	pos = 0; //スクロール後の位置のx座標がメニューwidth0未満の時は0とする
            if (menuWidth < pos)	pos = menuWidth;	//スクロール後の位置のx座標がメニュー幅より大きい時はメニューwidthとする

            // 前回位置に対し、スライドした位置がどちらに向いているか調べる
            // 変化の大きさは調べない
            if(m_beforeOffsetX - pos < -1f) {
                m_menuMoveDir = MenuMoveDir.OPEN;
            } else if (m_beforeOffsetX - pos > 1f) {
                m_menuMoveDir = MenuMoveDir.CLOSE;
            }
        }else if(gravity == Gravity.EAST){
            // Measured from the right edge, so the positions are negative and more negative means
            // further open.
            pos = -(VirtualManager.get().getDisplayWidth() - x);
            pos = VirtualManager.get().getDefaultScaleInt(pos);	//pos値をデフォルトスケールの値に変換する

            if (pos < -menuWidth)	pos = -menuWidth;	//メニューの開閉方向がwestとちがい、メニュー幅は負の値に入る
            if (pos > 0)	pos = 0;

            // 前回位置に対し、スライドした位置がどちらに向いているか調べる
            // 変化の大きさは調べない
            if(-m_beforeOffsetX + pos < -1f) {
                m_menuMoveDir = MenuMoveDir.OPEN;
            } else if (-m_beforeOffsetX + pos > 1f) {
                m_menuMoveDir = MenuMoveDir.CLOSE;
            }

        }
        setOffsetX(pos);
        m_beforeOffsetX = pos;
    }

    /**
     * メニューを開く
     * @param animation アニメーションあり／なし
     */
    public void openMenu(boolean animation) {
        // The animated path only sets the flags; onUpdate does the movement.
        if (animation) {
            m_autoSlidingAnime = true;
            m_menuMoveDir = MenuMoveDir.OPEN;

        } else {
            // A gravity other than WEST or EAST leaves the offset unchanged.
            if(gravity == Gravity.WEST){
                this.setOffsetX(menuWidth);
                m_beforeOffsetX = menuWidth;
            }else if(gravity == Gravity.EAST){
                this.setOffsetX(-menuWidth);
                m_beforeOffsetX = -menuWidth;
            }
        }
    }

    /**
     * メニューを閉じる
     * @param animation アニメーションあり／なし
     */
    public void closeMenu(boolean animation) {
        if (animation) {
            m_autoSlidingAnime = true;
            m_menuMoveDir = MenuMoveDir.CLOSE;

        } else {
            // Closed is offset 0 for both gravities.
            if(gravity == Gravity.WEST){
                this.setOffsetX(0);
                m_beforeOffsetX = 0;
            }else if(gravity == Gravity.EAST){
                this.setOffsetX(0);
                m_beforeOffsetX = 0;
            }
        }
    }
}
