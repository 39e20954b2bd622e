/*
 * A collapsible list: a header button toggles a panel holding the list items between shown and
 * hidden. Children added to this component are moved into that inner panel, while the button's
 * caption, image and text settings are copied over when XML properties are set. The open or closed
 * state lives in one field, and each change to it sets the panel's visibility and then
 * recalculates position. The reported width is the button's width, and the height is the button's
 * plus the panel's.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UIDropDownList extends UIHideNShowComponent {
    public enum DropDownListStatus {
        STATUS_CLOSE, STATUS_OPEN
    }

    public String caption;
    public String imageDef;
    public int captionTextSize;
    public String captionTextColor;
    /**
     * Starts closed; only openList and closeList change it, and onLoad reads it to restore the
     * panel's visibility.
     */
    private DropDownListStatus listStatus;
    private UIPanel parentPanel;
    private UILabelButton parentButton;

    public UIDropDownList() {
        super();
        setTouchListener(new TreeDispatchListener(this));
        captionTextSize = 12;
        captionTextColor = "white";
        listStatus = DropDownListStatus.STATUS_CLOSE;
        ListLayout listLayout = new ListLayout();
        listLayout.orientation = Orientation.VERTICAL;
        listLayout.padding = 0;
        setContentLayout(listLayout);
        parentPanel = new UIPanel();
        parentPanel.name = "parentPanel";
        // Each activation flips the list, so repeated presses alternate between open and closed.
        parentButton = new UILabelButton() {
            @Override
            public void onButtonActivated() {
                if (listStatus == DropDownListStatus.STATUS_CLOSE) {
                    openList();
                } else {
                    closeList();
                }

            }
        };
        parentButton.name = "parentButton";
        // The panel gets the same ListLayout instance as this component, so both stack their
        // children vertically with zero padding.
        parentPanel.setContentLayout(listLayout);
    }

    @Override
    public int getWidth() {
        // A component that is not calculating size reports 0 here and in getHeight, so it takes no
        // layout space.
        if (!isCalculateSize()) {
            return 0;
        }
        return parentButton.getWidth();
    }

    @Override
    public int getHeight() {
        if (!isCalculateSize()) {
            return 0;
        }
        int nTotalHeight = parentButton.getHeight();
        nTotalHeight += parentPanel.getHeight();
        return nTotalHeight;
    }

    @Override
    public void onChildAdded(UIComponent child) {
        // Reparents every added child into the panel, so items show and hide with the list and are
        // counted by getItem and getItemSize.
        removeChild(child);
        parentPanel.addSubUI(child);
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onLoad() {
        if (listStatus == DropDownListStatus.STATUS_CLOSE) {
            parentPanel.setVisible(false);
        } else {
            parentPanel.setVisible(true);
        }
        // Recalculating after the visibility change lets the layout pick up the new height.
        recalculatePosition();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

    }

    @Override
    protected void onUpdate() {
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
        // The button and panel are attached here rather than in the constructor, so the XML fields
        // are already filled when they are copied to the button.
        addSubUI(parentButton);
        addSubUI(parentPanel);
        parentButton.imageDef = imageDef;
        parentButton.caption = caption;
        parentButton.captionTextColor = captionTextColor;
        parentButton.captionTextSize = captionTextSize;
        parentButton.notifyOnXmlPropertiesSet(parser);
        parentPanel.notifyOnXmlPropertiesSet(parser);
    }

    public void openList() {
        listStatus = DropDownListStatus.STATUS_OPEN;
        parentPanel.setVisible(true);
        recalculatePosition();
    }

    public void closeList() {
        listStatus = DropDownListStatus.STATUS_CLOSE;
        parentPanel.setVisible(false);
        recalculatePosition();
    }

    public DropDownListStatus getListStatus() {
        return listStatus;
    }

    public UIComponent getItem(int index) {
        // An index at or past the item count logs an error and returns null instead of reading the
        // list.
        if (index >= parentPanel.getChilds().size()) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("UIDropDownList", "Shild index out of bounds: " + index + ", dropDownList has only " + parentPanel.getChilds().size() + " children");
            }
            return null;
        }
        return parentPanel.getChilds().get(index);
    }

    public int getItemSize() {
        return parentPanel.getChilds().size();
    }

    public void setCaption(String caption) {
        // Changes only the button's caption; the public caption field keeps its old value.
        if (parentButton != null)
            parentButton.setCaption(caption);
    }

}
