/*
 * Shows an animated combo count above the caster's character on screen. The constructor looks up
 * the caster's world position once and splits the combo count into digit textures.
 * updateAnimation, reached through update, drives three state machines (digits, label, label
 * background): the digits drop and bounce into place, the label pops in with an overshoot, and
 * each machine turns Done once the combo's duration has elapsed since startTime. draw projects the
 * stored position to the screen and shrinks everything with XZ distance from the local player.
 * isDone reports when both the digits and the label have finished.
 */
package com.veldevo.deathland.area.comboring;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.skill.combo.Combo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;

public class ComboCounter
{
	/**
	 * Added to the world Y before projection; COMBO_WIDTH is a fixed pixel shift added to every
	 * drawn x.
	 */
	protected static final float	COMBO_HEIGHT	= 1.5f;
	protected static final int	COMBO_WIDTH		= -200;
	
	private static final int FONT_BG_BOUND1_START_FRAME = 2;
	
	private static final float FONT_BOUND1_RATIO = 1.2f;
	private static final float FONT_BOUND1_SPEED_RATIO = 0.2f;
	private static final float FONT_BOUND2_SPEED_RATIO = 0.1f;
	
	private static final float FONT_BASE_SCALE = 0.75f;
	
	private static final int NUM_BG_SCALE_START_FRAME = 2;
	private static final float NUM_SCALE_SPEED_RATIO = 0.2f;
	private static final int NUM_BOUNT1_SPEED_RATIO = 3;
	private static final int NUM_BOUNT2_SPEED_RATIO = 2;
	private static final float NUM_BOUNT1_RATIO = -50.0f;
	
	/**
	 * Digits and label use Z_VALUE, a depth just below the Z_VALUE_BG used for their backgrounds.
	 */
	private static final float Z_VALUE = 0.9f*1000000000.0f;
	private static final float Z_VALUE_BG = 1.0f*1000000000.0f;
	
	/**
	 * Vertical pixel offset where the digits start falling; they overshoot to -START_POSITION and
	 * bounce back to 0.
	 */
	private static final int START_POSITION = 50;
	
	private final Combo combo;
	private final long startTime;
	
	/**
	 * draw places each later entry further left, so the lowest digit ends up rightmost.
	 */
	private ArrayList<UITextureInf> comboNumversTex = new ArrayList<>();
	private UITextureInf comboFontTex = null;
	
	private UITextureInf comboNumBgTex = null;
	private UITextureInf comboFontBgTex = null;
	
	private Vector3F position = null;
	/**
	 * Only Y is used, as a screen offset added to the digits' y in draw.
	 */
	private Vector3F animePosition = null;
	
	
	/**
	 * Subtracted from animePosition's Y each update: positive moves the digits down the Y axis,
	 * negative moves them back up.
	 */
	private float numAnimeSpeed = 0;
	
	/**
	 * Each grows by 0.2 per update and is capped at 1.0; numBgScale only starts growing once
	 * numScale reaches 0.4.
	 */
	private float numScale = 0;
	private float numBgScale = 0;
	
	private float fontScale = 0;
	private float fontBgScale = 0;
	
	enum ComboNumState
	{
		NumberAppearing1,
		NumberAppearing2,
		Showing,
		Done
	}
	
	private ComboNumState numState = ComboNumState.NumberAppearing1;
	
	enum ComboFontState
	{
		Waiting,
		FontAppearing1,
		FontAppearing2,
		Showing,
		Done
	}
	
	/**
	 * fontBgState leaves Waiting only from fontState's FontAppearing1 step, so the label
	 * background trails the label.
	 */
	private ComboFontState fontState = ComboFontState.Waiting;
	private ComboFontState fontBgState = ComboFontState.Waiting;
	
	public ComboCounter(Combo combo, long startTime)
	{
		this.combo = combo;
		this.startTime = startTime;
		
		// Taken once, so the counter does not follow the caster; it stays at the origin if the
		// caster is not found.
		position = getPosition(combo.getCasterID());
		animePosition = new Vector3F(0, START_POSITION, 0);
		
		// 50 / 3 ≈ 16.667 per update, and the extra 0.001 makes six steps carry Y just past -50
		// (50 - 6 × 16.6677 ≈ -50.006) so the strict < test fires.
		numAnimeSpeed = ((animePosition.getY() / NUM_BOUNT1_SPEED_RATIO));
		numAnimeSpeed += 0.001f;
		int count = combo.getComboCount();
		int length = String.valueOf(count).length();
		int magnification = 10;
		// one digit texture per decimal place, lowest digit first
		for(int i = 0; i < length; ++i)
		{
			if(i == 0)
			{
				comboNumversTex.add(new UITextureInf(getNumberTexture(count - ((count / 10) * 10))));
			}
			else
			{
				// Example for count 305: i = 0 gives 305 - 300 = 5, i = 1 gives 30 - 30 = 0, i = 2
				// gives 3 - 0 = 3, so the list holds 5, 0, 3.
				comboNumversTex.add(new UITextureInf(getNumberTexture((count / magnification) - ((count / (magnification * 10)) * 10))));
				magnification *= 10;
			}
		}
		
		comboFontTex = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO));
		comboNumBgTex = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_COMBO_BG02));
		comboFontBgTex = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_COMBO_BG01));
	}

	public void updateAnimation()
	{
		// Elapsed seconds since construction, compared directly with combo.getDuration().
		float time = (0.001f*(System.currentTimeMillis() - startTime));

		// Scales advance per call rather than per elapsed time, in every state.
		numScale += NUM_SCALE_SPEED_RATIO;
		if (numScale >= 0.4f) numBgScale +=NUM_SCALE_SPEED_RATIO;
		if (numScale >= 1.0f) numScale = 1.0f;
		if (numBgScale >= 1.0f) numBgScale = 1.0f;
		switch(numState)
		{
			case NumberAppearing1:
				
				// True only on the first update, before any movement, so the sound plays once.
				if(animePosition.getY() == START_POSITION)
				{
					PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_COMBO_RING);
				}
				animePosition.add(0, -numAnimeSpeed, 0);
				// The label pop begins the first time the falling digits reach 0.
				if(animePosition.getY() <= 0 && fontState == ComboFontState.Waiting)
				{
					fontState = ComboFontState.FontAppearing1;
				}
				if(animePosition.getY() < -START_POSITION)
				{
					animePosition.set(0, -START_POSITION, 0);
					
					// The speed becomes -24.999, so Y rises -50 → -25.001 → -0.002 → 24.997, and
					// is then snapped to 0 after three updates.
					numAnimeSpeed = -((START_POSITION) / (float)NUM_BOUNT2_SPEED_RATIO) + 0.001f;
					numState = ComboNumState.NumberAppearing2;
				}
				break;
			case NumberAppearing2:
				animePosition.add(0, -numAnimeSpeed, 0);
				if(animePosition.getY() > 0)
				{
					animePosition.set(0, 0, 0);
					numState = ComboNumState.Showing;
				}
				break;
			case Showing:
				// Duration counts from construction, so the appearing steps eat into the showing
				// time.
				if(time >= combo.getDuration())
				{
					numState = ComboNumState.Done;
				}
				break;
			case Done:	
				break;
		}
		
		switch(fontState)
		{
			case Waiting:
				break;
			case FontAppearing1:
				// Rises 0.2 per update to 1.2 (six updates), then falls 0.1 per update to 1.0,
				// giving an overshoot bounce.
				fontScale += FONT_BOUND1_SPEED_RATIO;
				// fontScale reaches 0.4 on the second update, so the background starts one update
				// behind the label.
				if (fontScale >= FONT_BG_BOUND1_START_FRAME * FONT_BOUND1_SPEED_RATIO) fontBgState = ComboFontState.FontAppearing1;
				if(fontScale >= FONT_BOUND1_RATIO)
				{
					fontScale = FONT_BOUND1_RATIO;
					fontState = ComboFontState.FontAppearing2;
				}
				break;
			case FontAppearing2:
				fontScale -= FONT_BOUND2_SPEED_RATIO;
				if(fontScale <= 1.0f)
				{
					fontScale = 1.0f;
					fontState = ComboFontState.Showing;
				}
				break;
			case Showing:
				if(time >= combo.getDuration())
				{
					fontState = ComboFontState.Done;
				}
				break;
			case Done:
				break;
		}

		// Same overshoot as the label; isDone does not check this state.
		switch (fontBgState)
		{
			case Waiting:
				break;
			case FontAppearing1:
				fontBgScale += FONT_BOUND1_SPEED_RATIO;
				if (fontBgScale >= FONT_BOUND1_RATIO)
				{
					fontBgScale = FONT_BOUND1_RATIO;
					fontBgState = ComboFontState.FontAppearing2;
				}
				break;
			case FontAppearing2:
				fontBgScale -= FONT_BOUND2_SPEED_RATIO;
				if (fontBgScale <= 1.0f)
				{
					fontBgScale = 1.0f;
					fontBgState = ComboFontState.Showing;
				}
				break;
			case Showing:
				if (time >= combo.getDuration())
				{
					fontBgState = ComboFontState.Done;
				}
				break;
			case Done:
				break;
		}
	}

	public void update()
	{
		updateAnimation();
	}

	public void draw()
	{
		// Drawing is skipped unless inGameUI has come in and neither rescue UI has, but update
		// still advances the animation.
		if(! OnTheSpotLoadUIManager.get().getUI("inGameUI").isCameIn()
				|| OnTheSpotLoadUIManager.get().getUI("waitRescueUI").isCameIn()
				|| OnTheSpotLoadUIManager.get().getUI("rescueKitUI").isCameIn())
		{
			return;
		}
		
		float[] srcPos = new float[3];
		//キャラクタが少し上に表示されるように座標をずらす
		GL20Wrap.project3DPointToScreenCoordinates(position.getX(), position.getY() + COMBO_HEIGHT, position.getZ(), srcPos);
		Vector3F playerPos = new Vector3F(User.getLocalUser().getPlayingCharacter().getContentView().getPosition());
		Vector3F targetPos = new Vector3F(position);
		float dist = playerPos.distanceXZ(targetPos);
		// Example: 10 units away gives 0.5; at 20 units or more it is ≤ 0 and nothing is drawn.
		float distScale = 1.0f - (0.05f * dist);

		// Drawn only when the projected depth lies strictly between 0 and 1 and the distance scale
		// is positive.
		if(srcPos[2] > 0 && srcPos[2] < 1 && distScale > 0)
		{
			int numWidth = comboNumBgTex.getTextureUsageInf().getClippingRect().width();
			int fontWidth = comboFontBgTex.getTextureUsageInf().getClippingRect().width();
			int width = numWidth + fontWidth;
			
			int addWidth = (int)(VirtualManager.get().getScaleInt(70) * FONT_BASE_SCALE);
			int fontHeight = VirtualManager.get().getScaleInt(17);

			// Left edge of the combined digit and label width, centred on the projected x.
			int x = Align.CENTER.getTopLeftX((int) srcPos[0], width);
			int sa = VirtualManager.get().getScaleInt(50);
			// nowsa is an int, so each += of sa * distScale truncates; each later digit steps 50
			// scaled virtual pixels further left.
			int nowsa = 0;
			for(UITextureInf num : comboNumversTex)
			{
				// The (1 - distScale) terms shift shrunken sprites right; width uses a fixed scale
				// while height uses numBgScale or numScale, so digits grow vertically.
				SpriteBatch.get().draw2D(comboNumBgTex.getTextureUsageInf(), x - nowsa + COMBO_WIDTH + (int)((numWidth * FONT_BASE_SCALE) * (1.0f -distScale)) + (int)(width * (1.0f -distScale)), (int)srcPos[1] + (int)animePosition.getY(),
						Z_VALUE_BG, 0.0f, FONT_BASE_SCALE * distScale, numBgScale * distScale * FONT_BASE_SCALE, Align.BOTTOMLEFT);
				SpriteBatch.get().draw2D(num.getTextureUsageInf(), x - nowsa + COMBO_WIDTH + (int)((numWidth * FONT_BASE_SCALE) * (1.0f -distScale)) + (int)(width * (1.0f -distScale)), (int)srcPos[1] + (int)animePosition.getY(),
						Z_VALUE, 0.0f, FONT_BASE_SCALE * distScale, numScale * distScale * FONT_BASE_SCALE, Align.BOTTOMLEFT);

				nowsa += sa * distScale;
			}
			
			// Label sprites use the projected y without animePosition and scale uniformly by their
			// pop scales.
			SpriteBatch.get().draw2D(comboFontBgTex.getTextureUsageInf(), x + addWidth + COMBO_WIDTH + (int)(width * (1.0f -distScale)), (int)srcPos[1],
					Z_VALUE_BG, 0.0f, fontBgScale * distScale * FONT_BASE_SCALE, fontBgScale * distScale * FONT_BASE_SCALE, Align.BOTTOMLEFT);
			// Lifted by fontHeight and offset by half the label's texture height times (1 -
			// distScale), fontScale and the base scale.
			SpriteBatch.get().draw2D(comboFontTex.getTextureUsageInf(), x + addWidth + COMBO_WIDTH + (int)(width * (1.0f -distScale)), (int)srcPos[1] - fontHeight + (int)((comboFontTex.getTextureUsageInf().getClippingRect().height() * (1.0f - distScale)) * 0.5f * fontScale * FONT_BASE_SCALE),
					Z_VALUE, 0.0f, fontScale * distScale * FONT_BASE_SCALE, fontScale * distScale * FONT_BASE_SCALE, Align.BOTTOMLEFT);
		}
	}
	
	/**
	 * Returns null for any value outside 0-9.
	 */
	public TextureUsageInf getNumberTexture(int num)
	{
		TextureUsageInf tex = null;
		switch(num)
		{
			case 0:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_0);
				break;
			case 1:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_1);
				break;
			case 2:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_2);
				break;
			case 3:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_3);
				break;
			case 4:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_4);
				break;
			case 5:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_5);
				break;
			case 6:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_6);
				break;
			case 7:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_7);
				break;
			case 8:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_8);
				break;
			case 9:
				tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COMBO_9);
				break;
		}
		return tex;
	}
	
	/**
	 * The displayer uses this with getComboID to find an earlier counter that a new one replaces.
	 */
	public int getTargetID()
	{
		return combo.getTargetID();
	}
	
	public int getComboID() 
	{ 
		return combo.getComboID(); 
	}
	
	public boolean isDone()
	{
		// fontBgState is not checked, so the counter can be removed before its background
		// finishes.
		return numState == ComboNumState.Done && fontState == ComboFontState.Done;
	}
	
	private Vector3F getPosition(int casterID)
	{
		Vector3F position = new Vector3F();
		World world =  WorldManager.get().getCurrentWorld();
		if(world != null)
		{
			DLArea area = (DLArea)world.getCurrentArea();
			if(area != null)
			{
				long mmoID;
				DLArea.UnitType unitType = DLArea.getUnitType(casterID);
				// Spirit IDs carry an added offset from system properties, removed here to get the
				// user ID to search for.
				if(unitType == DLArea.UnitType.SPIRIT)
				{
					long spiritIDAdd = SystemProperties.get().getSoulSpiritsAddId();
					mmoID = casterID - spiritIDAdd;
				}
				else
				{
					mmoID = casterID;
				}
				User user = area.searchUser((int) mmoID);
				if(user != null)
				{
					position.set(user.getPlayingCharacter().getContentView().getPosition());
				}
			}
		}
		// A zero vector if the world, area or user is missing.
		return position;
	}
}
