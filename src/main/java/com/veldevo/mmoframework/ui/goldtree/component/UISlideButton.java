/*
 * Button whose horizontal offset animates out by a set distance and back, switching its image
 * between a selected and an unselected texture. slide starts a timed move only when the requested
 * direction differs from the current one. onUpdate then advances the offset linearly each frame
 * until the duration has passed. The unselected texture is copied from the button's current image
 * both when properties are applied and on load, and the resting offsetX is captured when
 * properties are applied.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

public class UISlideButton extends UIButton {

  private static final String LOG_TAG = "UISlideButton";

  private int slideDistance = 0;
  /**
   * -1 means no animation is running; otherwise this holds the start time of the current slide in
   * milliseconds, as isSliding checks.
   */
  private long startTime = -1;
  /**
   * In milliseconds. setAnimDuration rejects zero or less because onUpdate divides by this value.
   */
  private int animDuration = 125;
  private boolean direction = false;

  private int offsetXOffset = 0;
  private int originalOffsetX = 0;

  private UITextureInf texSelected = null;
  private UITextureInf texUnselected = null;

  public void setAnimDuration(int animDuration) {
    if (animDuration <= 0) {
      throw new RuntimeException("animDuration must be greater than 0");
    }

    this.animDuration = animDuration;
  }

  public void setTexSelected(TextureUsageInf texSelected) {
    if (this.texSelected != null) {
      this.texSelected.setTextureUsageInf(texSelected);
    } else {
      this.texSelected = new UITextureInf(texSelected);
    }
  }

  public boolean getDirection() {
    return this.direction;
  }

  public boolean isSliding() {
    return this.startTime >= 0;
  }

  public void slide(boolean direction) {
    if (this.direction != direction) {
      this.direction = direction;
      // Taking a fresh start time means that reversing mid-slide restarts from the far end rather
      // than from the current offset.
      this.startTime = System.currentTimeMillis();
      if (this.texSelected != null) {
        this.setImageTexture(this.direction ? this.texSelected.getTextureUsageInf() : this.texUnselected.getTextureUsageInf());
      } else {
        this.setImageTexture(this.texUnselected.getTextureUsageInf());
      }
    }
  }

  public void setSlideDistance(int slideDistance) {
    this.slideDistance = slideDistance;
  }

  @Override
  public void onLoad() {
    super.onLoad();
    texUnselected = UITextureInf.copyUITextureInf(txtUsasge);
  }

  @Override
  protected void onUnload()
  {
    super.onUnload();
    if (texSelected != null)
      texSelected.release();

    if (texUnselected != null)
      texUnselected.release();
  }

  @Override
  public void onXmlPropertiesSet(UIParser parser) {
    super.onXmlPropertiesSet(parser);
    originalOffsetX = offsetX;
    texUnselected = UITextureInf.copyUITextureInf(txtUsasge);
  }

  @Override
  protected void onUpdate() {
    super.onUpdate();

    if (startTime >= 0) {
      int elapsedTime = (int)(System.currentTimeMillis() - startTime);

      if (direction) {
	// Integer math multiplies before it divides: distance 100, duration 125 and 50 ms elapsed give
	// 40, and the reverse branch gives 100 - 40 = 60.
	offsetXOffset = slideDistance * elapsedTime / animDuration;
	if (elapsedTime >= animDuration) {
	  offsetXOffset = slideDistance;
	  startTime = -1;
	}
      } else {
	offsetXOffset = slideDistance - (slideDistance * elapsedTime / animDuration);
	if (elapsedTime >= animDuration) {
	  offsetXOffset = 0;
	  startTime = -1;
	}
      }

      // The animated offset is applied on top of the offset captured in onXmlPropertiesSet, so the
      // resting position is kept.
      offsetX = originalOffsetX + offsetXOffset;
      recalculatePosition();
    }
  }
}
