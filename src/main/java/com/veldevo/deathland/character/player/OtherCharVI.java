/*
 * Adds HP and OD gauges, shown only on battle maps, to the standard name label drawn over another
 * character. setHPPercentage and setODPercentage store fill fractions. draw projects a point 2.1
 * units above the character onto the screen and places the gauges relative to the name texture. It
 * passes each fill to the bar shader as a one-pair uniform list. load and unload take and release
 * one use on each of the four gauge textures, so the two calls must stay paired.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class OtherCharVI extends StandardCharVI{

	/**
	 * Fill fraction for the HP bar, 1.0 meaning full; draw multiplies it into the gauge texture's
	 * U span.
	 */
	float hpPercentage = 1.0f;
    float odPercentage = 1.0f;

    /**
     * Clipping rectangle of the OD frame image; its height is the vertical step used between the
     * gauges.
     */
    Rectangle rectGaugeBg = null;

    /**
     * A single pair reused every frame: draw overwrites its second value in place, so the
     * one-element list passed to the shader never needs rebuilding.
     */
    private Pair<Integer, Float> odUniformPair = new Pair<>(Integer.valueOf(0), Float.valueOf(0F));
    private List<Pair<Integer, Float>> odUniforms = new ArrayList<>();
    private Pair<Integer, Float> hpUniformPair = new Pair<>(Integer.valueOf(0), Float.valueOf(0F));
    private List<Pair<Integer, Float>> hpUniforms = new ArrayList<>();

    public OtherCharVI(CharacterView parentView){
        super(parentView);
        rectGaugeBg = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ANO_STATUS_P_OD).getClippingRect();
        odUniforms.add(odUniformPair);
        hpUniforms.add(hpUniformPair);
    }

    @Override
    public void load() {
        super.load();
        hpGauge.getUseTexture().use();
        hpGaugeBg.getUseTexture().use();
        odGauge.getUseTexture().use();
        odGaugeBg.getUseTexture().use();
    }

    @Override
    public void unload() {
        super.unload();
        hpGauge.getUseTexture().release();
        hpGaugeBg.getUseTexture().release();
        odGauge.getUseTexture().release();
        odGaugeBg.getUseTexture().release();
    }

    /**
     * Receives the projected screen x, y and depth from project3DPointToScreenCoordinates.
     */
    float[] tmpPos = new float[3];
    TextureUsageInfGettable hpGauge = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ANO_STATUS_P_HP);
    TextureUsageInfGettable hpGaugeBg = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ANO_STATUS_P_HPFRAME);
    TextureUsageInfGettable odGauge = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ANO_STATUS_P_OD02);
    TextureUsageInfGettable odGaugeBg = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ANO_STATUS_P_OD);

	@Override
	public void draw() {
		super.draw();

		if (this.getVisible() == false) {
            return;
        }

		if (isBattleMap() == false) {
            return;
        }

		if (this.getNameTexture() == null) {
            return;
        }

		float offsetYp = 2.1f;
		GL20Wrap.project3DPointToScreenCoordinates(this.getParentView().getPosition().getX(),
				this.getParentView().getPosition().getY() + offsetYp, this.getParentView().getPosition().getZ(), tmpPos);

		// A depth outside 0 to 1 lies outside the view volume, so no gauge is drawn.
		if (tmpPos[2] < 0 || tmpPos[2] > 1) {
            return;
        }

		int xp = (int) (tmpPos[0]);
		int yp = (int) (tmpPos[1]);
		yp = Align.CENTER.getTopLeftY(yp, getNameTexture().getClippingRect().height());

        // The OD gauge is drawn only for characters that are neither utsusemi nor NPCs. It is
        // pushed past the name texture height, the frame height and a 6 pixel gap, and the HP
        // gauge is then placed one frame height back from it.
        if (isUtsusemi() == false && !isNpc()) {
            yp += rectGaugeBg.height() + getNameTexture().getClippingRect().height() + 6;
            SpriteBatch.get().draw2D(odGaugeBg, xp, yp, 1000000000f, Align.CENTER);
            // The uniform is the U coordinate where the fill ends: a clip x of 64, a width of 128
            // and a texture width of 256 give xUV 0.25 and widthUV 0.5, so a 50% fill yields 0.5.
            float xUV = (float) odGauge.getClippingRect().getX() / (float) odGauge.getUseTexture().getWidth();
            float widthUV = (float) odGauge.getClippingRect().width() / (float) odGauge.getUseTexture().getWidth();
            odUniformPair.setSecond(xUV + (widthUV * odPercentage));
            SpriteBatch.get().draw2D(ShaderManager.getShaderName("spritevshader", "fhpbar_shader"), odGauge,
                        xp, yp, 900000000f, 0f, 0, 0, 1.0f, 1.0f, Align.CENTER, odUniforms);

        }

        // Without an OD gauge, this moves the HP gauge one frame height from the name's top-left
        // y.
        yp -= rectGaugeBg.height();
        SpriteBatch.get().draw2D(hpGaugeBg, xp, yp, 1000000000f, Align.CENTER);
        float xUV = (float) hpGauge.getClippingRect().getX() / (float) hpGauge.getUseTexture().getWidth();
        float widthUV = (float) hpGauge.getClippingRect().width() / (float) hpGauge.getUseTexture().getWidth();
        hpUniformPair.setSecond(xUV + (widthUV * hpPercentage));
        SpriteBatch.get().draw2D(ShaderManager.getShaderName("spritevshader", "fhpbar_shader"), hpGauge,
				xp, yp, 900000000f, 0f, 0, 0, 1.0f, 1.0f, Align.CENTER, hpUniforms);
	}

	public void setHPPercentage(float percentage) {
		this.hpPercentage = percentage;
	}

	public void setODPercentage(float percentage) {
		this.odPercentage = percentage;
	}
	
	
	/**
	 * Looks up the current area's map master; a missing map counts as not a battle map.
	 */
	private boolean isBattleMap() {
		Map map = MapFacade.get().findById(WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID());
		if(map != null && map.getMap_combat() == MapCombat.BATTLE_MAP.getIndex()) {
			return true;
		}else {
			return false;
		}
	}
}
