/*
 * Draws an enemy's name label above its position and, while an ability display is active, a column
 * of green ability texts tied to a damage-font effect. draw() projects a point 2.1 units above the
 * parent view onto the screen and draws the name only when the projected depth lies strictly
 * between 0 and 1. Ability texts are built once from an ability map and placed at the position
 * given to setAbilityPos. They are drawn only while the current damage font runs; when it
 * finishes, a queued font from setDmgFont takes over, or the display turns off. Every sprite uses
 * one color shader with the same four uniform values.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.effect.meshfx.VFXDamageFont;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnemyVI extends CharVIName
{
	protected static final int ABILITY_TEXT_SIZE = 28;
	/**
	 * Channel uniforms at indices 0 to 3, each 1.0; the constructor adds them to uniforms in this
	 * order, and every draw call passes that list.
	 */
	private Pair<Integer, Float> r = new Pair<Integer, Float>(0, 1f);
	private Pair<Integer, Float> g = new Pair<Integer, Float>(1, 1f);
	private Pair<Integer, Float> b = new Pair<Integer, Float>(2, 1f);
	private Pair<Integer, Float> a = new Pair<Integer, Float>(3, 1f);
	private List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();

	/**
	 * Filled only by setAbilityDisplay and never cleared here, so once it holds entries a later
	 * map adds nothing.
	 */
	private List<TextTextureData> abilityTextureList = new ArrayList<TextTextureData>();
	private boolean abilityVisible = false;

	private Vector3F abilityPos = null;

	/**
	 * dmgFont is the effect the ability texts follow; tmpDmgFont holds at most one queued effect,
	 * and a newer one overwrites it.
	 */
	private VFXDamageFont dmgFont = null;
	private VFXDamageFont tmpDmgFont = null;

	private String shaderName = null;

	public EnemyVI(CharacterView parentView)
	{
		super(parentView);
		this.shaderName = ShaderManager.getShaderName(
				"shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
		this.uniforms.add(this.r);
		this.uniforms.add(this.g);
		this.uniforms.add(this.b);
		this.uniforms.add(this.a);
	}

	@Override
	public void load()
	{
		super.load();
	}

	@Override
	public void unload()
	{
		super.unload();

	}

	@Override
	public void draw()
	{
		if (getVisible() && isDrawNameScale())
		{
			float[] srcPos = new float[3];
			Vector3F parentPos = getParentView().getPosition();
			GL20Wrap.project3DPointToScreenCoordinates(parentPos.getX(),
					parentPos.getY() + 2.1f, parentPos.getZ(), srcPos);

			if (srcPos[2] > 0 && srcPos[2] < 1)
			{
				if (getNameTexture() != null)
				{
					// The size is scaled first so that Align.CENTER can turn the projected point
					// into a top-left corner that centers the label on it.
					int width = (int) (getNameTexture().getClippingRect().width() * getNameScale());
					int height = (int) (getNameTexture().getClippingRect().height() * getNameScale());
					int topLeftX = Align.CENTER.getTopLeftX((int) srcPos[0], width);
					int topLeftY = Align.CENTER.getTopLeftY((int) srcPos[1], height);
					SpriteBatch.get()
							.drawAutoTile2D(this.shaderName, getNameTexture(),
									topLeftX, topLeftY, 1.0E9f, 0f, 0, 0,
									getNameScale(), getNameScale(), 0, Align.TOPLEFT,
									this.uniforms);
				}
			}
		}

		if (abilityVisible && dmgFont != null)
		{
			// When the current font finishes, the queued one takes over; without a queued one the
			// ability display switches off and nothing more is drawn in this call.
			if (dmgFont.isFinished())
			{
				if (tmpDmgFont == null)
				{
					abilityVisible = false;
					dmgFont = null;
				}
				else
				{
					dmgFont = tmpDmgFont;
					tmpDmgFont = null;
				}
			}

			if (dmgFont == null)
			{
				return;
			}

			if (abilityTextureList.size() > 0 && abilityPos != null)
			{

				int max = abilityTextureList.size();

				for (int i = 0; i < max; i++)
				{
					TextTexture tex = getAbilityTextureData(i);
					if (tex != null)
					{
						float[] srcPos = new float[3];
						GL20Wrap.project3DPointToScreenCoordinates(abilityPos.getX(),
								abilityPos.getY(), abilityPos.getZ(), srcPos);

						Vector3F vec1 = new Vector3F(User.getLocalUser().getPlayingCharacter()
								.getContentView().getPosition());
						Vector3F vec2 = new Vector3F(abilityPos);
						float distance = vec1.distanceXZ(vec2);

						// Texts shrink by 5% per unit of XZ distance from the local player's
						// character and disappear at 20 units or more, e.g. 8 units gives a scale
						// of 0.6.
						float distScale = 1.0f - distance * 0.05f;
						if (srcPos[2] > 0 && srcPos[2] < 1 && distScale > 0)
						{
							// 表示
							int fontHeight = VirtualManager.get().getScaleInt(17);
							int guardHeight = 0;
							if (dmgFont.getFontTex() != null)
							{
								guardHeight = dmgFont.getFontTex().getClippingRectHeight();
							}
							tex.getClippingRect().width();
							int height = tex.getClippingRect().height();
							int posX = (int) (srcPos[0]);
							// Row i is placed one scaled row height below row i - 1. For example,
							// with a row height of 30 and distScale 0.5, row 1 adds 30 * 0.5 * 1.5
							// = 22.5 on top of the shared offset, which is 17 scaled virtual units
							// up and half the scaled guard texture height down.
							int posY = (int) (srcPos[1] - fontHeight + guardHeight * 0.5 * distScale + height
									* distScale * (i + 0.5));
							// The distance scale is combined with the damage font's own scale, so
							// the texts follow that font's scale.
							float scale = distScale * dmgFont.getFontScale();
							SpriteBatch.get()
									.drawAutoTile2D(this.shaderName, tex, posX, posY,
											1.0E9f, 0f, 0, 0, scale, scale, 0,
											Align.CENTER, this.uniforms);
						}
					}
				}
			}
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}

	public void setNameDisplay(String name)
	{
		setNameDisplay(name, -1);
	}

	public void setAbilityVisible(boolean visible)
	{
		abilityVisible = visible;
	}

	public void setAbilityDisplay(Map<Integer, Integer> list)
	{

		// Builds one text per entry whose ability type and name are both found, from the Japanese
		// name followed by the entry's value; entries that fail either lookup are skipped.
		if (list != null && list.size() > 0 && abilityTextureList.size() == 0)
		{

			for (Map.Entry<Integer, Integer> entry : list.entrySet())
			{
				AbilityType ab_tmp = AbilityTypeFacade.get().findById(entry.getKey());
				if (ab_tmp == null)
				{
					continue;
				}
				AbilityTypeName ab_name = ab_tmp.getName();
				if (ab_name != null)
				{
					abilityTextureList.add(TextTextureManager.get().getTextTexture(
							ab_name.getJa() + entry.getValue(), "#00cc66", ABILITY_TEXT_SIZE,
							true));
				}
			}

		}

	}

	public void setAbilityPos(Vector3F pos)
	{
		// Copies the vector so that later changes to the caller's object do not move the texts.
		abilityPos = new Vector3F(pos);
	}

	private TextTexture getAbilityTextureData(int index)
	{
		// Returns null for an index past the end or for a null entry, and draw skips such rows.
		return index < abilityTextureList.size()
				&& abilityTextureList.get(index) != null ? abilityTextureList
				.get(index).getTexture() : null;
	}

	public void setDmgFont(VFXDamageFont dmgFont)
	{
		// The first font becomes current; while one is current, each later font replaces the
		// single queued slot.
		if (this.dmgFont == null)
		{
			this.dmgFont = dmgFont;
		}
		else
		{
			tmpDmgFont = dmgFont;
		}
	}
}
