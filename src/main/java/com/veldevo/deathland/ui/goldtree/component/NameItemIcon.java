/*
 * Represents one item cell of a name-item panel: it holds the item's background, drag background
 * and icon textures, a text texture with the item's name, and the decimal digits of a stack count,
 * and draws them at a given position with or without shader uniforms. The constructor picks the
 * textures and splits the count into digits. load must run before draw shows the name label, and
 * unload releases every texture and nulls its field. Each public draw records the position and
 * alignment, which containsXY and the debug rectangle then use for hit testing, and
 * onButtonPressed forwards this icon's name and action to the parent's top UI.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.ui.goldtree.DLGoldtreeDebugTool;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTextureBox;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NameItemIcon implements LoadableSpriteView, Cloneable, Serializable {

	/**
	 * Offset in virtual units from the draw position to the top-left of the last digit slot; it is
	 * scaled by VirtualManager before use, as is the Y offset below.
	 */
	static final int NUM_LBL_OFF_X = 50;
	static final int NUM_LBL_OFF_Y = 50;

    /**
     * Texture for the item's name label. It is created in load, rebuilt on orientation change and
     * released in unload, and it is null before load and after unload.
     */
    TextTextureData textTexture = null;

	@Weak UIComponent parent;
	UserItem item;
	UITextureInf textureIconBg;
	UITextureInf textureIconBgDrag;
	UITextureInf textureIcon;
	int stackNum;
	/**
	 * Only the first numcyphers entries are drawn; entries above that, left from a larger earlier
	 * count, stay in the array but are ignored.
	 */
	public int cyphers[] = new int[8]; // Cyphers of the stack number. (4321... ones, tens, hundreds thousands etc.)
	int positionX;
	int positionY;
	int numcyphers; // Number of cyphers;
	/**
	 * Alignment last passed to setPosition; containsXY and the debug draw use it to turn the
	 * stored position into a top-left corner.
	 */
	Align alignment = Align.TOPLEFT;
	boolean selected = false;
	boolean active = true;

	NumbersDefinition numbersDefinition;

	public String name = "";
	public String action = "";

    /**
     * Shader uniforms for the debug hit-area rectangle, filled on the first debug draw.
     */
    protected List<com.veldevo.utils.Pair<Integer, Float>> containsUniforms = new ArrayList<>();

    protected String containsfaderShader = "fader_fader";

	/**
	 * The constructor of NameItemIcon class. 
	 * @param parent The parent UIComponent of the NameItemIcon.
	 * @param item The UserItem for which NameItemIcon represnets.
	 * @param stackNum The number of stacks of the item.
	 */
	public NameItemIcon(UIComponent parent, UserItem item, int stackNum, NumbersDefinition numberDefinition) {
		this.parent = parent;
		this.item = item;

		// The normal background starts as a fixed texture and is replaced by the item's own
		// background when an item is given, while the drag background stays fixed. With a null
		// item the icon texture stays null, so draw shows no sprites.
		textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_IBT_ITEM_NON"));
		textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_IBT_ITEM_TOUCH"));

		if (this.item != null) {
			textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(item.getIconBg()));
			textureIcon = new UITextureInf(item.getItem().getIconImage());
		}

		this.stackNum = stackNum;
		this.numbersDefinition = numberDefinition;

		if (stackNum == 0) {
			numcyphers = 1;
			cyphers[0] = 0;
		} else {
			// Digit count from log10: 305 gives floor(2.48) + 1 = 3, and the loop stores the ones
			// digit first, so cyphers becomes {5, 0, 3}. Zero takes the branch above because
			// log10(0) is negative infinity.
			numcyphers = (int)Math.log10(stackNum) + 1;
			int div = 0;
			for (int i = 0; i < numcyphers; i++) {
				cyphers[i] = (stackNum / (int)Math.pow(10, div)) % 10;
				div++;
			}
		}
	}

	public void load() {
		if (textureIconBg != null) {
			textureIconBg.load();
		}
		if (textureIconBgDrag != null) {
			textureIconBgDrag.load();
		}
		if (textureIcon != null) {
			textureIcon.load();
		}

        // The label is the item name, passed through the dynamic text processor when one is set,
        // with "$" inserted after the fifth character of longer names: "Potion" becomes "Potio$n".
        // Names of five characters or fewer are left unchanged.
        String text = item.getItem().getName();
        int textSize = 20;
        if (GoldTree.get().getDynamicTextProcessor() != null) {
            text = GoldTree.get().getDynamicTextProcessor().processDynamicText(text);
        }
        if (text.length() > 5) {
            text = text.substring(0, 5) + "$" + text.substring(5);
        }

        // Recreate the text texture when it is missing or its text changed.
        if (this.textTexture == null
                || this.textTexture.equals(text, "white", textSize, false) == false) {

            // The previous label texture goes back to the manager first, because the next line
            // overwrites the only reference to it that this class keeps.
            if (this.textTexture != null) TextTextureManager.get().releaseTexture(this.textTexture);
            this.textTexture = TextTextureManager.get().getTextBoxTexture(text, "white", textSize, false, 0, -1, TextTextureBox.Align.LEFT);
        }
	}

	public void unload() {
		// Only the constructor creates the three image textures, so after unload a later load
		// rebuilds just the name label; draw then skips the sprites, and containsXY returns false.
		if (textureIconBg != null) {
			textureIconBg.release();
			textureIconBg = null;
		}
		if (textureIconBgDrag != null) {
			textureIconBgDrag.release();
			textureIconBgDrag = null;
		}
		if (textureIcon != null) {
			textureIcon.release();
			textureIcon = null;
		}
        if (this.textTexture != null) {
            TextTextureManager.get().releaseTexture(this.textTexture);
            this.textTexture = null;
        }
	}

	public void update() {
	}

	public void draw() {
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void screenOrientationChanged(ScreenOrientationMode mode) {
        // Rebuilds the label only when one is already loaded, deriving the text the same way as
        // load, so an unloaded icon stays unloaded.
        if (this.textTexture != null) {
            UserItem it = item;
            if (it != null) {
                if (it.getItem() != null) {
                    String text = it.getItem().getName();
                    int textSize = 20;
                    if (GoldTree.get().getDynamicTextProcessor() != null) {
                        text = GoldTree.get().getDynamicTextProcessor().processDynamicText(text);
                    }
                    if (text.length() > 5) {
                        text = text.substring(0, 5) + "$" + text.substring(5);
                    }
                    TextTextureManager.get().releaseTexture(this.textTexture);
                    this.textTexture = TextTextureManager.get().getTextBoxTexture(text, "white", textSize, false, 0, -1, TextTextureBox.Align.LEFT);
                }
            }
        }
	}

	/**
	 * Draws the NameItemIcon at the specified position.
	 * Shaders must be initialized at all times.
	 * @param x The X value of the draw position.
	 * @param y The Y value of the draw position.
	 * @param zValue The ZValue for the texture.
	 * @param alignment The alignment of the positioning.
	 */
	public void draw(int x, int y, float zValue, Align alignment, List<Pair<Integer, Float>> uniforms, boolean dragging) {
		// Dragging draws 20% larger with the touch background and hides the name label; otherwise
		// the scale is 1 and the normal background is used.
		float scale = 1.0f;
		UITextureInf textureUsage = textureIconBg;
		// addWidth is the scaled width of the digit-0 glyph's clipping rectangle and serves as the
		// fixed step between digits.
		final int addWidth = VirtualManager.get().getScaleInt(numbersDefinition.getNum(0).getClippingRect().width());
		final int numOffX = VirtualManager.get().getScaleInt(NUM_LBL_OFF_X);
		final int numOffY = VirtualManager.get().getScaleInt(NUM_LBL_OFF_Y);

		if (dragging) {
			scale = 1.2f;
			textureUsage = textureIconBgDrag;
		}
		// Without both a background and an icon, for example after unload, nothing is drawn but
		// the debug box, and that only while the background texture remains.
		if (textureUsage != null && textureIcon != null) {
			// With uniforms, every sprite goes through the clip sprite shader; without them, the
			// default draw2D overloads are used. Positions and sizes match in both branches.
			if (uniforms != null) {
				SpriteBatch.get().draw2D(
						GoldTree.get().getClipSpriteShaderName(), 
						textureUsage.getTextureUsageInf(), 
						x, y, zValue, 0, scale, scale, alignment, uniforms);
				SpriteBatch.get().draw2D(
						GoldTree.get().getClipSpriteShaderName(), 
						textureIcon.getTextureUsageInf(), 
						x, y, zValue, 0, scale, scale, alignment, uniforms);
				// Digits are laid out right to left: cyphers[0], the ones digit, sits (numcyphers
				// - 1) * addWidth past numOffX. For 305, the 3 is drawn at step 0, the 0 at step 1
				// and the 5 at step 2. Digits are always top-left aligned, whatever alignment the
				// background uses.
				for (int i = 0; i < numcyphers; i++) {
					SpriteBatch.get().draw2D(
							GoldTree.get().getClipSpriteShaderName(), 
							numbersDefinition.getNum(cyphers[i]), 
							x + numOffX + (numcyphers - 1 - i) * addWidth, y + numOffY, zValue, 0, 0, 0, scale, scale, Align.TOPLEFT, uniforms);
				}
                // The name label sits at a scaled (36, 72) from the draw position, top-centered,
                // at scale 1.
                if (!dragging && this.textTexture != null && this.textTexture.getTexture() != null) {
                    UIComponentUtil.get().drawBoldString(
                            GoldTree.get().getClipSpriteShaderName(),
                            this.textTexture.getTexture(),
                            x + VirtualManager.get().getScaleInt(36), y + VirtualManager.get().getScaleInt(72), zValue, 0, 0, 0, 1.0f, 1.0f,
                            0, Align.TOP, uniforms);
                }
			} else {
				SpriteBatch.get().draw2D(
						textureUsage.getTextureUsageInf(), 
						x, y, zValue, 0, scale, scale, alignment);
				SpriteBatch.get().draw2D(
						textureIcon.getTextureUsageInf(), 
						x, y, zValue, 0, scale, scale, alignment);
				for (int i = 0; i < numcyphers; i++) {
					SpriteBatch.get().draw2D(
							numbersDefinition.getNum(cyphers[i]), 
							x + numOffX + (numcyphers - 1 - i) * addWidth, y + numOffY, zValue, 0, 0, 0, scale, scale, Align.TOPLEFT);
				}
                if (!dragging && this.textTexture != null && this.textTexture.getTexture() != null) {
                    UIComponentUtil.get().drawBoldString(
                            this.textTexture.getTexture(),
                            x + VirtualManager.get().getScaleInt(36), y + VirtualManager.get().getScaleInt(72), zValue, 0, 0, 0, 1.0f, 1.0f,
                            0, Align.TOP);
                }
			}
		}
		// The debug hit rectangle is drawn even when the sprites above were skipped.
		if (DLGoldtreeDebugTool.get().isContainsDebugEnable()) {
			drawContainsDebugDraw(zValue);
		}
	}

	/**
	 * Basic draw call for this kind of object.
	 */
	public void draw(int x, int y, float zValue, Align alignment) {
		// Records the position, then draws in dragging style with no uniforms: scale 1.2, the
		// touch background and no name label.
		setPosition(x, y, alignment);
		draw(x, y, zValue, alignment, null, true);
	}

	/**
	 * Redraws the NameItemIcon while drag.
	 */
	public void drawWhileDrag(int x, int y, float zValue, Align alignment) {
		// Gives the same result as draw(x, y, zValue, alignment), which records the position
		// again.
		setPosition(x, y, alignment);
		draw(x, y, zValue, alignment);
	}

	@Override
	public Object clone() {
		// super.clone copies the fields shallowly, so the clone shares parent, item, textures and
		// name texture. Only the digit array is copied, so setStackNum on one copy leaves the
		// other's digits alone. If cloning fails, the stack trace is printed and null is returned.
		NameItemIcon icon = null;
		try {
			icon = (NameItemIcon) super.clone();
			icon.cyphers = cyphers.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Sets a new stack number to the NameItemIcon, also refreshes the cyphers.
	 * @param newStackNum The new stack count.
	 */
	public void setStackNum(int newStackNum) {
		// Same digit split as the constructor: 12 gives numcyphers 2 and cyphers {2, 1}. Zero
		// returns early with a single 0 digit.
		stackNum = newStackNum;
		if (stackNum == 0) {
			numcyphers = 1;
			cyphers[0] = 0;
			return;
		}
		numcyphers = (int)Math.log10(stackNum) + 1;
		int div = 0;
		for (int i = 0; i < numcyphers; i++) {
			cyphers[i] = (stackNum / (int)Math.pow(10, div)) % 10;
			div++;
		}
	}

	public int getStackNum() {
		return stackNum;
	}

	public UserItem getItem() {
		return item;
	}

	public int getPositionX() {
		return positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	/**
	 * Checks if the X, Y positon is inside the icon.
	 * @param localX The tapped X position relative to the parent.
	 * @param localY The tapped Y position relative to the parent.
	 * @return True if the local X, Y position is inside the pane, false otherwise.
	 */
	public boolean containsXY(int localX, int localY, int expansionArea) {
		// The hit area is the scaled background clipping rectangle, grown by the scaled
		// expansionArea on every side, with inclusive edges. For a top-left X of 100, w of 80 and
		// an expansion of 10, X values from 90 to 190 hit. With no background the method returns
		// false.
		if (textureIconBg != null) {
			expansionArea = VirtualManager.get().getScaleInt(expansionArea);
			final int w = VirtualManager.get().getScaleInt(textureIconBg.getClippingRectWidth());
			final int h = VirtualManager.get().getScaleInt(textureIconBg.getClippingRectHeight());
			final int lx = alignment.getTopLeftX(getPositionX(), w) - expansionArea;
			final int rx = lx + w + (expansionArea * 2);
			final int ty = alignment.getTopLeftY(getPositionY(), h) - expansionArea;
			final int by = ty + h + (expansionArea * 2);

			if (localX < lx || localX > rx || localY < ty || localY > by) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public void onButtonPressed() {
		if (parent.getTopUI() != null) {
			// The anonymous component has no behavior of its own; it only carries this icon's name
			// and action into performAction. selected is cleared whether or not a top UI exists.
			UIComponent comp = new UIComponent() {
				@Override
				protected void onXmlPropertiesSet(UIParser parser) { }
				@Override
				protected void onUpdate() { }
				@Override
				protected void onUnload() { }
				@Override
				protected void onSetVisible(boolean visible) { }
				@Override
				protected void onReset() { }
				@Override
				protected void onLoad() { }
				@Override
				protected void onDraw() { }
				@Override
				public void onChildAdded(UIComponent child) { }
				@Override
				protected void onScreenOrientationChanged(ScreenOrientationMode mode) { }
				@Override
				public int getWidth() { return 0; }
				@Override
				public int getHeight() { return 0; }
			};
			comp.name = name;
			comp.action = action;
			parent.getTopUI().performAction(comp);
		}
		selected = false;
	}

	public void onButtonUnselected() {
		selected = false;
	}

	public void onButtonSelected() {
		selected = true;
	}

	/**
	 * Sets the position for the item icon.
	 * @param x X value of position.
	 * @param y Y value of position.
	 * @param alignment The align of positioning.
	 */
	protected void setPosition(int x, int y, Align alignment) {
		positionX = x;
		positionY = y;
		this.alignment = alignment;
	}

	protected void drawContainsDebugDraw(float zValue) {
		// check if there are defaults to it.
		if (containsUniforms.size() == 0) {
			containsUniforms.add(new com.veldevo.utils.Pair<>(0, 0.3f));
			containsUniforms.add(new com.veldevo.utils.Pair<>(1, 1.0f));
			containsUniforms.add(new com.veldevo.utils.Pair<>(2, 0.0f));
			containsUniforms.add(new com.veldevo.utils.Pair<>(3, 0.0f));
		}
		if (textureIconBg == null) {
			return;
		}
		int expansionArea = VirtualManager.get().getScaleInt(10);
		final int w = VirtualManager.get().getScaleInt(textureIconBg.getClippingRectWidth());
		final int h = VirtualManager.get().getScaleInt(textureIconBg.getClippingRectHeight());
		// The rectangle is drawn at zValue - 0.5, using the position and alignment from the last
		// setPosition.
		SpriteBatch.get().drawRect(containsfaderShader,
				alignment.getTopLeftX(getPositionX(), w) - expansionArea,
				alignment.getTopLeftY(getPositionY(), h) - expansionArea,
				zValue - 0.5f, expansionArea * 2 + w, expansionArea * 2 + h, containsUniforms);
	}

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
