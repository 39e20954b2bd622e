/*
 * Tracks and draws status buff icons above one spirit in the 3D scene, and keeps the spirit's
 * sleep state in step with the STATUS03 buff. sync replaces both inherited buff lists from server
 * arrays and corrects the remaining times for transfer delay. notifyDamage applies incremental
 * changes addressed to this spirit, update drops finished buffs, and draw projects the spirit's
 * position to the screen and lays the icons out there. sync, draw and update are synchronized on
 * this manager, so a full rebuild cannot interleave with drawing or pruning. Adding STATUS03
 * switches the view to sleep rendering; removal through notifyDamage, or finishing among the
 * debuffs in update, restores the default rendering.
 */
package com.veldevo.deathland.resource.icon;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.entity.entity.skill.BuffType;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.texturedata.TxtStatusBuffIcon;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Rectangle;
import com.google.j2objc.annotations.Weak;

import java.util.List;

public class SpiritStatusBuffManager extends BuffIconManager {

    /**
     * Under j2objc translation this reference is weak, so the manager does not keep its view
     * alive.
     */
    @Weak
    private final SpiritView spiritView;

    public SpiritStatusBuffManager(SpiritView spiritView) {
        this.spiritView = spiritView;
    }

    /**
     * Each row holds a status id and a remaining time; the elapsed whole seconds since the server
     * sent the data are subtracted from that time. A send time of 0 or less skips the correction.
     */
    public synchronized void sync(int[][] positiveBuffStatusArray, int[][] negativeBuffStatusArray, long timeMsOfSendAM) {
        int ragtime = 0;
        if(timeMsOfSendAM > 0) {
            // The cast applies to the millisecond difference before the integer division; 2500 ms
            // elapsed gives a lag of 2, turning a remaining 5 into 3 and a remaining 1 into 0
            // after clamping.
            ragtime = (int)(System.currentTimeMillis() - timeMsOfSendAM) / 1000;
        }
        positiveBuff.clear();
        positiveBuffTimer.clear();
        for(int i = 0; i < positiveBuffStatusArray.length; i++) {
            // Rows whose id is 0 are skipped. The corrected time is written back into the caller's
            // array.
            if(positiveBuffStatusArray[i][0] != 0) {
                positiveBuffStatusArray[i][1] = positiveBuffStatusArray[i][1] - ragtime;
                if (positiveBuffStatusArray[i][1] < 0) {
                    positiveBuffStatusArray[i][1] = 0;
                }
                positiveBuff.add(new Buff(positiveBuffStatusArray[i][0], positiveBuffStatusArray[i][1], 0L, 0, 0));
                // Each buff gets a timer set to 200 at the same position, which keeps the buff and
                // timer lists index-aligned.
                HotTimer timer = new HotTimer();
                timer.set(200);
                positiveBuffTimer.add(timer);
            }
        }
        negativeBuff.clear();
        negativeBuffTimer.clear();
        for(int i = 0; i < negativeBuffStatusArray.length; i++) {
            if(negativeBuffStatusArray[i][0] != 0) {
                negativeBuffStatusArray[i][1] = negativeBuffStatusArray[i][1] - ragtime;
                if (negativeBuffStatusArray[i][1] < 0) {
                    negativeBuffStatusArray[i][1] = 0;
                }
                negativeBuff.add(new Buff(negativeBuffStatusArray[i][0], negativeBuffStatusArray[i][1], 0L, 0, 0));
                HotTimer timer = new HotTimer();
                timer.set(200);
                negativeBuffTimer.add(timer);
            }
        }
    }

    public void notifyDamage(DamageNotify damageNotify) {
        for (Damage damage : damageNotify.getDamageList()) {
            // Entries for another spirit are skipped, and later entries are still handled.
            if(damage.getUserSpiritId() != spiritView.getUserSpirit().getId()) {
                continue;
            }
            if (damage.getStatusID() != 0 && damage.getDamageType() == Damage.DamageType.SPIRIT_STATUS_BUFF) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "notifyDamage/status id=" + damage.getStatusID() + "/buff end time=" + damage.getBuffEndTime());
                }
                // The -1 path deletes with the second argument true, and wakes the spirit if the
                // status is STATUS03.
                if (damage.getBuffEndTime() == -1) {
                    // 無限バフ指定
                    deleteBuff(damage.getStatusID(), true);
                    if(damage.getStatusID() == BuffType.STATUS03.getValue()) {
                        spiritView.setDefaultRenderSettings();
                        SpiritUtil.setSpiritSleeping(spiritView.getUserSpirit(), false);
                    }
                }
                // This is a separate if, not an else-if, so an end time of -1 also reaches the
                // else branch below: a new Buff is built and added after the deletion above, and
                // the STATUS03 check there runs again.
                if (damage.getBuffEndTime() == 0) {
                    //バフの削除
                    deleteBuff(damage.getStatusID(), false);
                    if(damage.getStatusID() == BuffType.STATUS03.getValue()) {
                        spiritView.setDefaultRenderSettings();
                        SpiritUtil.setSpiritSleeping(spiritView.getUserSpirit(), false);
                    }
                } else {
                    //バフの追加
                    Buff buff = new Buff(damage.getStatusID(), damage.getBuffEndTime(), damage.getSkillId(), damage.getCasterId(), 0);
                    // Type 1 goes to the buffs, type 3 is never shown, and any other type goes to
                    // the debuffs.
                    if (buff.getType() != 3) {
                        if (buff.getType() == 1) {
                            setBuff(positiveBuff, buff);
                        } else {
                            setBuff(negativeBuff, buff);
                        }
                    }
                    // Sleep rendering follows the new buff's status type, and it applies even to
                    // type 3, which is not listed.
                    if(buff.getStatusType() == BuffType.STATUS03.getValue()) {
                        spiritView.setSleepRenderSettings();
                        SpiritUtil.setSpiritSleeping(spiritView.getUserSpirit(), true);
                    }
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes reach draw and update, and reads
     * happen outside this manager's lock.
     */
    public List<Buff> getPositiveBuff() {
        return positiveBuff;
    }

    public List<Buff> getNegativeBuff() {
        return negativeBuff;
    }

    /**
     * Both rows start from the spirit's position raised by 2.4 and projected to screen, so the
     * icons follow the spirit. An icon is drawn only while the projected depth is strictly between
     * 0 and 1.
     */
    @Override
    public synchronized void draw(CharacterView view) {
        if(view != null) {
            float pos[] = new float[3];

            final float offsetYp = 2.4f;

            final float zp = 1000000000.f;
            if(positiveBuff!=null) {
                GL20Wrap.project3DPointToScreenCoordinates(view.getPosition().getX(), view.getPosition().getY() + offsetYp, view.getPosition().getZ(), pos);
                Rectangle rect = TxtStatusBuffIcon.getUsageInfo(TxtStatusBuffIcon.IMGID.IMG_ID_01).getClippingRect();
                // Icons are spaced by the icon width at scale 4 with no padding; a 16 px icon at a
                // scale factor of 1 gives a 64 px pitch.
                int widthSize = (int) (rect.width() * VirtualManager.get().getScaleFloat(4.f));
                int heightSize = rect.height();
                // The row starts half a pitch left of the projected point, and yp is one icon
                // height below it.
                int xp = ((int) pos[0]) - (widthSize / 2);
                int yp = ((int) pos[1]) + heightSize;
                int index = 0;
                for(Buff buff : positiveBuff) {
                    if (buff.getStatusType() >= 0) {
                        if (buff.getWinker()) {
                            if (pos[2] > 0.f && pos[2] < 1.f) {
                                // Buffs sit on the projected height itself, since yp - heightSize
                                // undoes the offset.
                                SpriteBatch.get().draw2D(getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), (index * widthSize) + xp, yp - heightSize, zp, Align.CENTER);
                            }
                        }
                        index++;
                    }
                }
            }
            if(negativeBuff!=null) {
                GL20Wrap.project3DPointToScreenCoordinates(view.getPosition().getX(), view.getPosition().getY() + offsetYp, view.getPosition().getZ(), pos);
                Rectangle rect = TxtStatusBuffIcon.getUsageInfo(TxtStatusBuffIcon.IMGID.IMG_ID_01).getClippingRect();
                int widthSize = (int) (rect.width() * VirtualManager.get().getScaleFloat(4.f));
                int heightSize = rect.height();
                int xp = ((int) pos[0]) - (widthSize / 2);
                int yp = ((int) pos[1]) + heightSize;
                int index = 0;
                for(Buff buff : negativeBuff) {
                    if (buff.getStatusType() >= 0) {
                        if (buff.getWinker()) {
                            if (pos[2] > 0.f && pos[2] < 1.f) {
                                // Debuffs sit one icon height lower than the buff row.
                                SpriteBatch.get().draw2D(getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), (index * widthSize) + xp, yp, zp, Align.CENTER);
                            }
                        }
                        index++;
                    }
                }
            }

            // Same one-second removal animation as the party manager: a setup frame, then
            // per-frame motion with the speed falling by 1.6 each frame and shrinking, fading
            // draws, starting from half the icon height offset.
            if(deleteBuff.size() > 0) {
                GL20Wrap.project3DPointToScreenCoordinates(view.getPosition().getX(), view.getPosition().getY() + (offsetYp/2.f), view.getPosition().getZ(), pos);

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
                    deleteBuffSpeed += deleteBuffAddSpeed;
                    deleteBuffYp += deleteBuffSpeed;
                    int yp = (int) deleteBuffYp;
                    float scale =  3.0f - (3.0f * ((float)pass / 1000.f));
                    float alpha = 1.0f - ((float)pass / 1000.f);
                    uniformPair.setSecond(alpha);
                    if(pos[2] > 0.f && pos[2] < 1.f) {
                        SpriteBatch.get().draw2D(alphaShader, getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), xp, yp, zp, 0.f, 0, 0, scale, scale, Align.CENTER, uniforms);
                    }

                    if(pass >= 1000) {
                        deleteBuff.remove(0);
                        deleteAnimationStartTimeMs = 0;
                    }
                }
            }
        }
    }

    /**
     * Removes every finished buff from both lists under the same lock as sync and draw.
     */
    @Override
    public synchronized void update() {
        for(int i = 0; i < positiveBuff.size(); i++) {
            if(positiveBuff.get(i).isFinished()) {
                if(BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
                    LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "update/posivive　buff finished/statusType=" + positiveBuff.get(i).getStatusType());
                }
                positiveBuff.remove(i);
                // Stepping back re-checks the element that moved into slot i, so two finished
                // buffs in a row are both removed.
                --i;
            }
        }
        for(int i = 0; i < negativeBuff.size(); i++) {
            if(negativeBuff.get(i).isFinished()) {
                if(BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
                    LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "update/negativeBuff　buff finished/statusType=" + negativeBuff.get(i).getStatusType());
                }
                // A finished STATUS03 debuff restores the default rendering and clears the
                // sleeping flag before the buff is removed.
                if(negativeBuff.get(i).getStatusType() == BuffType.STATUS03.getValue()) {
                    spiritView.setDefaultRenderSettings();
                    SpiritUtil.setSpiritSleeping(spiritView.getUserSpirit(), false);
                }
                negativeBuff.remove(i);
                --i;
            }
        }
    }
}
