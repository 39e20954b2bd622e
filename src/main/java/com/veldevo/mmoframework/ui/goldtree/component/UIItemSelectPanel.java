/*
 * Shows a grid of widthIcons by heightIcons cells. Each cell takes its size from the empty-slot
 * image's clipping rectangle plus the padding. onXmlPropertiesSet parses useimage into that
 * empty-slot image. onLoad allocates a fresh items grid, loads the image and parses
 * numbersDefinition with GoldTree's standard parser, so items can only be placed after a load.
 * onDraw draws each cell's ItemIcon, or the empty-slot image where none is set. getItemAt,
 * getBlockXAt and getBlockYAt map screen points back to cells, and one ItemSelectPanelListener
 * handles both touch and drag and drop.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.ItemSelectPanelListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UIItemSelectPanel extends UIHideNShowComponent {

    public int widthIcons;
    public int heightIcons;
    public String useimage;
    public int itemGroup;

    public NumbersDefinition numbersDefinition;

    /**
     * Indexed [column][row]. It is replaced on every onLoad.
     */
    private ItemIcon[][] items;

    /**
     * Both the cell size and the empty-slot sprite come from this image; while it is null the
     * panel has no size, draws nothing and finds no cells.
     */
    UITextureInf emptySpaceImg;

    public int horizontalPad = 0;
    public int verticalPad = 0;

    public UIItemSelectPanel() {
        // One listener object serves as both the touch and the drag-and-drop listener.
        ItemSelectPanelListener l = new ItemSelectPanelListener(this);
        setTouchListener(l);
        setDragAndDropListener(l);
    }

    @Override
    public int getWidth() {
        // Each column includes its pad, trailing one too: 5 icons of 48 px with pad 4 give 5 * 52
        // = 260.
        return isCalculateSize() && emptySpaceImg != null ? this.widthIcons * (emptySpaceImg.getClippingRectWidth() + this.horizontalPad) : 0;
    }

    @Override
    public int getHeight() {
        return isCalculateSize() && emptySpaceImg != null ? this.heightIcons * (emptySpaceImg.getClippingRectHeight() + this.verticalPad) : 0;
    }

    @Override
    protected void onUnload() {
        if (emptySpaceImg != null) {
            emptySpaceImg.release();
            emptySpaceImg = null;
        }
        unloadAllIcons();
        numbersDefinition.release();
    }

    @Override
    protected void onLoad() {
        // A new grid replaces any earlier one, so icons set before this call are no longer
        // referenced; onUnload unloads them first.
        items = new ItemIcon[this.widthIcons][this.heightIcons];

        if (emptySpaceImg != null) {
            emptySpaceImg.load();
        }

        this.numbersDefinition.parseAndUse(GoldTree.get().getStandardXMLParser());
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {

    }

    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onDraw() {
        if (!isVisible() || emptySpaceImg == null)
            return;

        // The step between cell origins is the image width plus padding.
        int cellJyoubu = emptySpaceImg.getClippingRectWidth() + this.horizontalPad;
        int cellTateBu = emptySpaceImg.getClippingRectHeight() + this.verticalPad;

        for (int i = 0; i < widthIcons; i++) {
            for (int j = 0; j < heightIcons; j++) {
                // Empty cells get the empty-slot sprite. With a 52 px step, column 2 is drawn at
                // the panel position plus 104.
                if (items[i][j] == null)
                    SpriteBatch.get()
                            .draw2D(emptySpaceImg.getTextureUsageInf(), getXPosition() + (i * cellJyoubu), getYPosition() + (j * cellTateBu), zValue, 0.0f, 1.0f,
                                    1.0f, Align.TOPLEFT);
                else {
                    items[i][j].draw(getXPosition() + (i * cellJyoubu), getYPosition() + (j * cellTateBu), zValue,
                            Align.TOPLEFT);
                }
            }
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    public void unloadAllIcons() {
        // Each icon is unloaded and its cell cleared, so a later draw shows the empty-slot image
        // there.
        for (int i = 0; i < widthIcons; i++)
            for (int j = 0; j < heightIcons; j++) {
                if (items[i][j] != null) {
                    items[i][j].unload();
                    items[i][j] = null;
                }
            }
    }

    public void setItem(int x, int y, ItemIcon uiItemIcon) {
        try {
            // An out-of-range x or y, including a negative one, is caught and only logged when
            // logging is enabled; the item is dropped and no exception escapes.
            items[x][y] = uiItemIcon;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (LogUtil.isEnable()) {
                LogUtil.logv("UIItemSelectPanel", "Carrying too many items for UI panel size!! Think　something");
            }
        }
    }

    public void setItem(int invIndex, ItemIcon uiItemIcon) {
        // Linear indexes fill rows left to right. With widthIcons 5, index 7 goes to column 2, row
        // 1.
        setItem(invIndex % this.widthIcons, invIndex / this.widthIcons, uiItemIcon);
    }

    public ItemIcon[][] getItems() {
        return items;
    }

    public ItemIcon getItemAt(int x, int y) {
        ItemIcon ret = null;
        if (emptySpaceImg == null)
            return null;

        int cellJyoubu = emptySpaceImg.getClippingRectWidth() + this.horizontalPad;
        int cellTateBu = emptySpaceImg.getClippingRectHeight() + this.verticalPad;

        // Hit positions are measured from the panel position, as cells are drawn. For example,
        // position 100, pad 4, a 52 px cell and x = 160 give rel 60, which is block 1.
        int rel_x = x - getXPosition();
        int rel_y = y - getYPosition();

        // Integer division truncates toward zero, so rel values from -1 to -51 would still give
        // block 0; the rel checks below reject them.
        int block_x = rel_x / cellJyoubu;
        int block_y = rel_y / cellTateBu;

        if (rel_x < 0 || rel_y < 0 || block_x >= this.widthIcons || block_y >= this.heightIcons)
            return null;

        // An empty cell returns null, exactly like a point outside the grid.
        if (this.items[block_x][block_y] != null) {
            if ((rel_x - (block_x * cellJyoubu)) > cellJyoubu || (rel_y - (block_y * cellTateBu)) > cellTateBu)
                return null;
            ret = this.items[block_x][block_y];
        }
        return ret;
    }

    /**
     * Compares by reference and scans column by column, returning the first match or -1 when the
     * icon is not in the grid.
     */
    public int getItemX(ItemIcon item) {

        for (int i = 0; i < widthIcons; i++) {
            for (int j = 0; j < heightIcons; j++) {
                if (items[i][j] == item)
                    return i;
            }
        }

        return -1;
    }

    /**
     * Uses the same reference scan as getItemX but returns the row of the first match.
     */
    public int getItemY(ItemIcon item) {
        for (int i = 0; i < widthIcons; i++) {
            for (int j = 0; j < heightIcons; j++) {
                if (items[i][j] == item)
                    return j;
            }
        }

        return -1;
    }

    public int getBlockXAt(int x, int y) {
        int ret = -1;
        if (emptySpaceImg == null)
            return ret;

        int cellJyoubu = emptySpaceImg.getClippingRectWidth() + this.horizontalPad;
        int cellTateBu = emptySpaceImg.getClippingRectHeight() + this.verticalPad;

        // Unlike getItemAt, the pad is subtracted from the panel position first. With position
        // 100, pad 4, a 52 px step and x = 160, rel is 56, which is block 1.
        int rel_x = x - (getXPosition() + this.horizontalPad);
        int rel_y = y - (getYPosition() + this.verticalPad);

        int block_x = rel_x / cellJyoubu;
        int block_y = rel_y / cellTateBu;

        if (block_x < 0 || block_y < 0 || block_x >= this.widthIcons || block_y >= this.heightIcons)
            return -1;

        ret = block_x;
        if ((rel_x - (block_x * cellJyoubu)) > cellJyoubu || (rel_y - (block_y * cellTateBu)) > cellTateBu)
            return -1;
        return ret;
    }

    public int getBlockYAt(int x, int y) {
        int ret = -1;
        if (emptySpaceImg == null)
            return ret;

        int cellJyoubu = emptySpaceImg.getClippingRectWidth() + this.horizontalPad;
        int cellTateBu = emptySpaceImg.getClippingRectHeight() + this.verticalPad;

        // Uses the same arithmetic as getBlockXAt, so both return -1 for the same points.
        int rel_x = x - (getXPosition() + this.horizontalPad);
        int rel_y = y - (getYPosition() + this.verticalPad);

        int block_x = rel_x / cellJyoubu;
        int block_y = rel_y / cellTateBu;

        if (block_x < 0 || block_y < 0 || block_x >= this.widthIcons || block_y >= this.heightIcons)
            return -1;

        ret = block_y;
        if ((rel_x - (block_x * cellJyoubu)) > cellJyoubu || (rel_y - (block_y * cellTateBu)) > cellTateBu)
            return -1;

        return ret;
    }

    @Override
    public void onChildAdded(UIComponent c) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        // Re-parsed on each XML property pass, replacing the previous empty-slot texture info.
        this.emptySpaceImg = new UITextureInf(parser.parseTextureUsage(useimage));
    }

    public NumbersDefinition getNumberDefinition() {
        return this.numbersDefinition;
    }

    public int getItemGroup() {
        return this.itemGroup;
    }
}
