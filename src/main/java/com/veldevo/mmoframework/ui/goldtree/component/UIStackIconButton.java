/*
 * Button that draws a background texture, an optional icon over it and a stack count made of digit
 * sprites at a fixed offset. updateCyphers splits the count into decimal digits whenever
 * properties are applied or setStackNum is called. onDraw lays those digits out using a
 * NumbersDefinition that is parsed on load and released on unload.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.ButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UIStackIconButton extends UIButton
{
	public NumbersDefinition numbersDefinition;
	public String iconImageDef;
	public int stackNum;

	UITextureInf iconImage;
	/**
	 * Decimal digits of stackNum, least significant first; numcyphers says how many of them are
	 * valid.
	 */
	int[] cyphers = new int[3];
	int numcyphers;

	public UIStackIconButton(UIStackIconButton src)
	{
		super(src);

		if (src == null)
			return;

		this.setTouchListener(new ButtonTouchListener(this));

		this.numbersDefinition = src.numbersDefinition;
		this.iconImageDef = src.iconImageDef;
		this.stackNum = src.stackNum;
		this.iconImage = UITextureInf.copyUITextureInf(src.iconImage);

		System.arraycopy(src.cyphers, 0, this.cyphers, 0, src.cyphers.length);
		this.numcyphers = src.numcyphers;
	}

	public UIStackIconButton()
	{
		super();
		this.setTouchListener(new ButtonTouchListener(this));
		sfx = "button_activated";
	}

	@Override
	protected void onUnload()
	{
		super.onUnload();
		if (iconImage != null)
			iconImage.release();

		// Paired with parseAndUse in onLoad, so numbersDefinition must be set before the button is
		// loaded or unloaded.
		numbersDefinition.release();
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		if (iconImage != null)
			iconImage.load();

		numbersDefinition.parseAndUse(GoldTree.get().getStandardXMLParser());
	}

	@Override
	protected void onDraw()
	{
		if (!isVisible())
			return;

		SpriteBatch.get().draw2D(txtUsasge.getTextureUsageInf(),
				getXPosition(), getYPosition(), zValue,
				rotAngle,
				rotCenterX, rotCenterY,
				getScaleX(), getScaleY(),
				Align.TOPLEFT);

		if (iconImage != null)
		{
			SpriteBatch.get().draw2D(iconImage.getTextureUsageInf(),
					getXPosition(), getYPosition(),
					zValue - 0.1f,
					0.f,
					1.f, 1.f,
					Align.TOPLEFT);
		}

		//数字のドロー
		int numWidth = VirtualManager.get().getScaleInt(numbersDefinition.getNum(0).getClippingRect().width());
		// Digit spacing is the scaled width of digit 0, less a scaled overlap of 2 pixels per
		// step. All of these offsets are then multiplied by the button's own scale.
		int checkPadding = VirtualManager.get().getScaleInt(-2);
		int checkOffX = VirtualManager.get().getScaleInt(58);
		int checkOffY = VirtualManager.get().getScaleInt(50);

		for (int i = 0; i < numcyphers; i++)
		{
			// i = 0 takes the most significant digit. For 345 the digits 3, 4 and 5 land at
			// checkOffX minus 2 widths, checkOffX minus 1 width plus one padding, and checkOffX
			// plus 2 paddings. The last digit therefore sits at the fixed offset, and longer
			// numbers grow to the left.
			SpriteBatch.get().draw2D(numbersDefinition.getNum(cyphers[numcyphers - 1 - i]), // -1 は左から右へ数字を表示させる為
					getXPosition() + (int) ((checkOffX - (numcyphers - 1 - i) * numWidth + (checkPadding * i)) * getScaleX()),
					getYPosition() + (int) (checkOffY * getScaleY()),
					zValue - 1.f,
					0.f,
					0, 0,
					1.f, 1.f,
					Align.TOPLEFT);
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		super.onXmlPropertiesSet(parser);

		if (iconImageDef != null)
			iconImage = new UITextureInf(parser.parseTextureUsage(iconImageDef));

		updateCyphers();
	}

	private void updateCyphers()
	{
		// Zero needs its own case because log10(0) is negative infinity; it is shown as the single
		// digit 0.
		if (stackNum == 0)
		{
			numcyphers = 1;
			cyphers[0] = 0;
		} else
		{
			// The digit count comes from log10: 345 gives 2.53, which truncates to 2, plus 1 is 3.
			// The loop then fills in 5, 4 and 3.
			numcyphers = (int) Math.log10(stackNum) + 1;
			int div = 0;

			for (int i = 0; i < numcyphers; i++)
			{
				cyphers[i] = (stackNum / (int) Math.pow(10, div)) % 10;
				div++;
			}
		}
	}

	public void setIconImageTexture(TextureUsageInf textureUsage)
	{
		if (iconImage != null)
			iconImage.setTextureUsageInf(textureUsage);
		else
			iconImage = new UITextureInf(textureUsage);
	}

	public void setStackNum(int stackNum)
	{
		this.stackNum = stackNum;
		updateCyphers();
	}
}
