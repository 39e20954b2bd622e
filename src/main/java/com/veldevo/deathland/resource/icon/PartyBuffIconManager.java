/*
 * Shows a party member's buff and debuff icons as two fixed rows in screen space, and plays a
 * shrinking, fading icon for each removed buff. prepare marks every icon of both party buff
 * atlases as in use and keeps them in the inherited list until disprepare releases them, so the
 * two calls come in pairs. notifyDamage turns party-buff entries of a damage notice into additions
 * to or removals from the inherited positive and negative lists. draw renders those lists each
 * frame and then animates the head of the delete queue. A status type counted from 1 picks the
 * icon across the two atlases.
 */
package com.veldevo.deathland.resource.icon;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.texturedata.TxtPartyBuffIcon;
import com.veldevo.deathland.resource.texturedata.TxtPartyBuffIcon2;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Rectangle;

public class PartyBuffIconManager extends BuffIconManager {

    /**
     * Pairs each icon slot with a resource id equal to its position, 0 to 50, and a type code;
     * only the five *_CONDITION_UP01 entries carry type code 1, and all others carry 0.
     */
    public enum BuffIconIndex {
        TMP00(0, 0),
        TMP01(1, 0),
        TMP02(2, 0),
        TMP03(3, 0),
        TMP04(4, 0),
        TMP05(5, 0),
        TMP06(6, 0),
        TMP07(7, 0),
        TMP08(8, 0),
        TMP09(9, 0),
        TMP10(10, 0),
        HEAT_CONDITION_UP00(11, 0),
        ELECTRIC_CONDITION_UP00(12, 0),
        WIND_CONDITION_UP00(13, 0),
        FREEZE_CONDITION_UP00(14, 0),
        PHYSICS_CONDITION_UP00(15, 0),
        HEAT_CONDITION_UP01(16, 1),
        ELECTRIC_CONDITION_UP01(17, 1),
        WIND_CONDITION_UP01(18, 1),
        FREEZE_CONDITION_UP01(19, 1),
        PHYSICS_CONDITION_UP01(20, 1),
        TMP21(21, 0),
        TMP22(22, 0),
        TMP23(23, 0),
        TMP24(24, 0),
        TMP25(25, 0),
        TMP26(26, 0),
        TMP27(27, 0),
        TMP28(28, 0),
        TMP29(29, 0),
        TMP30(30, 0),
        TMP31(31, 0),
        TMP32(32, 0),
        TMP33(33, 0),
        TMP34(34, 0),
        TMP35(35, 0),
        TMP36(36, 0),
        TMP37(37, 0),
        TMP38(38, 0),
        TMP39(39, 0),
        TMP40(40, 0),
        TMP41(41, 0),
        TMP42(42, 0),
        TMP43(43, 0),
        TMP44(44, 0),
        TMP45(45, 0),
        TMP46(46, 0),
        TMP47(47, 0),
        TMP48(48, 0),
        TMP49(49, 0),
        TMP50(50, 0);

        private int resourceId;
        private int typeCode;

        BuffIconIndex(int resourceId, int typeCode) {
            this.resourceId = resourceId;
            this.typeCode = typeCode;
        }

        public int getResourceId() {
            return resourceId;
        }
        public int getTypeCode() {
            return typeCode;
        }
    }

    @Override
    public void prepare() {
        if(BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
            LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "call prepare");
        }
        // Each icon is marked in use before it is kept, and disprepare releases each kept entry
        // once, so every use() here is matched by one release().
        TxtPartyBuffIcon.IMGID[] ids = TxtPartyBuffIcon.IMGID.values();
        for(TxtPartyBuffIcon.IMGID id : ids) {
            TextureUsageInfGettable icon = TxtPartyBuffIcon.getUsageInfo(id);
            icon.getUseTexture().use();
            textureUsageInfGettable.add(icon);
        }

        TxtPartyBuffIcon2.IMGID[] ids2 = TxtPartyBuffIcon2.IMGID.values();
        for(TxtPartyBuffIcon2.IMGID id : ids2) {
            TextureUsageInfGettable icon = TxtPartyBuffIcon2.getUsageInfo(id);
            icon.getUseTexture().use();
            textureUsageInfGettable.add(icon);
        }
    }

    @Override
    public void disprepare() {
        if(BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
            LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "call disprepare");
        }

        // Releases what prepare kept, then clears the list so a later prepare starts from empty.
        for(TextureUsageInfGettable tex : textureUsageInfGettable) {
            tex.getUseTexture().release();
        }
        textureUsageInfGettable.clear();
    }

    /**
     * Draws the rows at fixed scaled screen offsets, not at the projected character position. The
     * projected point is used only by the removal animation, which starts from half of offsetYp
     * (1.05) above the character.
     */
    @Override
    public void draw(CharacterView view) {
        if(view != null) {
            float pos[] = new float[3];

            final float offsetYp = 2.1f;

            final float zp = 1000000000.f;
            if(positiveBuff!=null) {
                GL20Wrap.project3DPointToScreenCoordinates(view.getPosition().getX(), view.getPosition().getY() + offsetYp, view.getPosition().getZ(), pos);
                Rectangle rect = TxtPartyBuffIcon.getUsageInfo(TxtPartyBuffIcon.IMGID.IMG_ID_01).getClippingRect();
                // Slot pitch is the scaled icon width plus 12 pixels; with a 40 px icon and a
                // scale of 1.5 it is 60 + 12 = 72, so the third visible icon sits 144 px right of
                // the first.
                int widthSize = (int) (rect.width() * VirtualManager.get().getScaleFloat(1.f)) + 12;
                int index = 0;
                for(int i = 0; i < positiveBuff.size(); i++) {
                    Buff buff = positiveBuff.get(i);
                    // Only status types of 0 or more take a slot. The slot counter advances even
                    // when getWinker() is false, so a blinking icon leaves its gap instead of
                    // shifting the icons after it.
                    if(buff.getStatusType() >= 0) {
                        if(buff.getWinker()) {
                            // The icon goes at depth -0.1 and its power tile at -0.2, slightly
                            // left of and below the icon at scaled offsets (20, 79).
                            SpriteBatch.get().draw2D(getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), VirtualManager.get().getScaleInt(22) + index * widthSize, VirtualManager.get().getScaleInt(60), -0.1f, Align.CENTER);
                            if(buff.getTexPower()!=null) {
                                SpriteBatch.get().drawAutoTile2D(buff.getTexPower(), VirtualManager.get().getScaleInt(20) + index * widthSize, VirtualManager.get().getScaleInt(79), -0.2f, Align.CENTER, null);
                            }
                        }
                        index++;
                    }
                }
            }
            if(negativeBuff!=null) {
                GL20Wrap.project3DPointToScreenCoordinates(view.getPosition().getX(), view.getPosition().getY() + offsetYp, view.getPosition().getZ(), pos);
                Rectangle rect = TxtPartyBuffIcon.getUsageInfo(TxtPartyBuffIcon.IMGID.IMG_ID_01).getClippingRect();
                int widthSize = (int) (rect.width() * VirtualManager.get().getScaleFloat(1.f)) + 12;
                // Debuffs reuse the buff row's layout one icon height lower; this height is the
                // raw clipping height and is not scaled like the width.
                int heightSize = rect.height();
                int index = 0;
                for(int i = 0; i < negativeBuff.size(); i++) {
                    Buff buff = negativeBuff.get(i);
                    if(buff.getStatusType() >= 0) {
                        if(buff.getWinker()) {
                            SpriteBatch.get().draw2D(getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), VirtualManager.get().getScaleInt(22) + index * widthSize, VirtualManager.get().getScaleInt(60) + heightSize, -0.1f, Align.CENTER);
                            if(buff.getTexPower()!=null) {
                                SpriteBatch.get().drawAutoTile2D(buff.getTexPower(), VirtualManager.get().getScaleInt(20) + index * widthSize, VirtualManager.get().getScaleInt(79) + heightSize, -0.2f, Align.CENTER, null);
                            }
                        }
                        index++;
                    }
                }
            }

            if(deleteBuff.size() > 0) {
                // Only the first entry of deleteBuff is animated; the next one starts after it is
                // removed.
                GL20Wrap.project3DPointToScreenCoordinates(view.getPosition().getX(), view.getPosition().getY() + (offsetYp/2.f), view.getPosition().getZ(), pos);

                // A start time of 0 marks a fresh animation: this frame only sets speed,
                // acceleration and the projected starting height and draws nothing.
                if(deleteAnimationStartTimeMs == 0) {
                    deleteBuffSpeed = 6.0f;
                    deleteBuffAddSpeed = -1.6f;
                    deleteBuffYp = pos[1];
                    deleteAnimationStartTimeMs = System.currentTimeMillis();
                } else {
                    long pass = System.currentTimeMillis() - deleteAnimationStartTimeMs;
                    if(pass > 1000) {
                        pass = 1000;
                    }
                    Buff buff = deleteBuff.get(0);
                    int xp = (int) pos[0];
                    // Motion advances per frame, not per millisecond: the speed goes 6 → 4.4 → 2.8
                    // → 1.2 → -0.4, so the icon moves one way for four frames and then turns back.
                    deleteBuffSpeed += deleteBuffAddSpeed;
                    deleteBuffYp += deleteBuffSpeed;
                    int yp = (int) deleteBuffYp;
                    // Both scale and alpha fall linearly over one second; at pass = 500 ms the
                    // scale is 1.5 and the alpha 0.5, and from 1000 ms on both are 0.
                    float scale =  3.0f - (3.0f * ((float)pass / 1000.f));
                    float alpha = 1.0f - ((float)pass / 1000.f);
                    // The alpha goes through the shared uniform pair that is passed to alphaShader
                    // as uniforms.
                    uniformPair.setSecond(alpha);
                    // The icon is drawn only when the projected depth is strictly between 0 and 1.
                    if(pos[2] > 0.f && pos[2] < 1.f) {
                        SpriteBatch.get().draw2D(alphaShader, getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), xp, yp, zp, 0.f, 0, 0, scale, scale, Align.CENTER, uniforms);
                    }

                    // After one second the entry is dropped and the start time reset to 0, so the
                    // next queued entry begins with a fresh setup frame.
                    if(pass >= 1000) {
                        deleteBuff.remove(0);
                        deleteAnimationStartTimeMs = 0;
                    }
                }
            }
        }
    }

    /**
     * Only entries with a non-zero status id and the PARTY_BUFF damage type are handled; all
     * others are ignored.
     */
    public void notifyDamage(DamageNotify damageNotify) {
        for (Damage damage : damageNotify.getDamageList()) {
            if (damage.getStatusID() != 0 && damage.getDamageType() == Damage.DamageType.PARTY_BUFF) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "notifyDamage/status id=" + damage.getStatusID() + "/buff end time=" + damage.getBuffEndTime() + "/buff param power=" + damage.getParamPower());
                }
                // An end time of -1 and an end time of 0 take the same path: both delete the
                // status without adding anything.
                if (damage.getBuffEndTime() == -1) {
                    // 無限バフ指定
                    deleteBuff(damage.getStatusID(), false);
                }
                else if (damage.getBuffEndTime() == 0) {
                    //バフの削除
                    deleteBuff(damage.getStatusID(), false);
                } else {
                    //バフの追加
                    Buff buff = new Buff(damage.getStatusID(), damage.getBuffEndTime(), damage.getParamPower(), damage.getSkillId(), damage.getCasterId());
                    // Type 1 goes to the positive list, type 3 is never shown, and every other
                    // type goes to the negative list.
                    if (buff.getType() != 3) {
                        if (buff.getType() == 1) {
                            setBuff(positiveBuff, buff);
                        } else {
                            setBuff(negativeBuff, buff);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties all three lists, including any removal animation still queued.
     */
    public void resetBuff() {
        positiveBuff.clear();
        negativeBuff.clear();
        deleteBuff.clear();
    }

    /**
     * Reports true whenever at least one debuff is held, whatever its status type.
     */
    @Override
    public boolean isMinusStatus() {
        boolean status = false;
        if(negativeBuff.size() > 0) {
            status = true;
        }

        return status;
    }

    /**
     * Searches buffs first, then debuffs, and returns on the first status type equal to index.
     */
    @Override
    public boolean hasStatus(int index) {
        boolean result;

        for (Buff buff : positiveBuff) {
            if (buff.getStatusType() == index) {
                return true;
            }
        }
        for (Buff buff : negativeBuff) {
            if (buff.getStatusType() == index) {
                return true;
            }
        }
        result = false;
        return result;
    }

    /**
     * Status types count from 1 across both atlases. With N icons in the first atlas, types 1..N
     * map to its index type-1, and larger types map to the second atlas at type-N-1; for N = 40,
     * type 40 gives first-atlas index 39 and type 41 gives second-atlas index 0. A type below 1
     * has no valid index.
     */
    @Override
    protected TextureUsageInfGettable getTextureUsageInfGettableFromBuffStatusType(int statusType) {
        TextureUsageInf usageInf;
        if(statusType > TxtPartyBuffIcon.IMGID.values().length) {
            //素材フィアル２
            int index = statusType - TxtPartyBuffIcon.IMGID.values().length;
            usageInf = TxtPartyBuffIcon2.getUsageInfo(TxtPartyBuffIcon2.IMGID.values()[index - 1]);
        } else {
            usageInf = TxtPartyBuffIcon.getUsageInfo(TxtPartyBuffIcon.IMGID.values()[statusType - 1]);
        }
        return usageInf;
    }
}
