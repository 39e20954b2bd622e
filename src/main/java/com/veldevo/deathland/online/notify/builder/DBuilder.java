/*
 * Parses damage messages into DamageNotify events. Each message element is one '$'-separated
 * record. It starts with a comma header (caster, target, result bits, spirit slot index, optional
 * skill ID), followed by any number of command segments. Each segment's leading digit selects a
 * Damage.DamageType, and the rest of the segment is read in the layout for that type, producing
 * one or more Damage objects. addEvents runs createNotify for each element, between the
 * onAddEvents and onFinished hooks. It also staggers events cast by the local player's soul
 * spirits by giving them increasing weights.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.skill.KnockBack;
import com.veldevo.deathland.skill.combo.Combo;
import com.veldevo.deathland.skill.drain.Drain;
import com.veldevo.deathland.skill.reflect.Reflect;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class DBuilder extends MultiNotifyBuilder {

    @Override
    public String getCommand() {
        return "D";
    }

    /**
     * Final, so subclasses cannot bypass the soul-spirit weighting. The cast to DamageNotify holds
     * because createNotify here always returns one. onAddEvents runs before any parsing, and
     * onFinished runs only after every element has been appended.
     */
    @Override
    public final void addEvents(List<NotifyEvent> events, int requestaid,
                          int requestuid, String[] subCommand, String[] message) {
        onAddEvents();

        // The counter is local to one call, so weights restart at 0 for every incoming D message.
        int soulSpiritsDamageCount = 0;
        for (String param : message) {
            DamageNotify notify = (DamageNotify) createNotify(param, requestaid, requestuid);
            if (notify != null) {
                // A caster ID equal to the local player's MMO ID plus the configured soul-spirits
                // offset marks the local player's soul spirit. For example, with ID 1000 and
                // offset 50000, caster 51000 matches.
                if (notify.getCasterID() == User.getLocalUser().getMmoPlayerID() + SystemProperties.get().getSoulSpiritsAddId()) {
                    // Matching events get weights 0, 200, 400 and so on, in message order; other
                    // casters keep whatever weight DamageNotify starts with.
                    notify.setWeight(soulSpiritsDamageCount * 200);
                    soulSpiritsDamageCount++;
                }
                events.add(notify);
            }
        }

        onFinished(events);
    }

    @Override
    NotifyEvent createNotify(String param, int requestaid, int requestuid) {
        StringScanner scanner = new StringScanner(param, 0, '$');
        String casterHealer = scanner.next();
        // Only the first '$' segment is the header; the outer scanner is left positioned at the
        // first command segment.
        StringScanner chScanner = new StringScanner(casterHealer, 0, ',');
        int casterID = chScanner.nextInt();
        int targetID = chScanner.nextInt();
        int resultBits = chScanner.nextInt();
        int indexSlotEquipSpirit = chScanner.nextInt();
        // The skill ID is optional and defaults to 0. It is copied into every Damage built from
        // this record.
        long skillId = 0;
        if(chScanner.hasNext()) {
            skillId = chScanner.nextLong();
        }

        /*
         * D#[castID],[対象ID],[結果],[使用中のスロット位置],[skillId]$[命令1]$...$[命令N]
         * [命令N] : [命令タイプ],[現在のHP],[ダメージ],[回復],[反射],..
         */
        Damage.DamageType damType = Damage.DamageType.HP_DAMAGE;
        List<Damage> damages = new ArrayList<Damage>();
        while (scanner.hasNext()){
            String dbody = scanner.next();
            StringScanner dbScanner = new StringScanner(dbody, 0, ',');
            // The type comes from the first character alone, so only single-digit types are
            // supported. For example, "0,500,120,0" gives type 0. Each segment must be non-empty
            // for substring to succeed.
            int commandType = Integer.parseInt(dbody.substring(0,1));
            // An index at or beyond the enum size is logged and skipped before parseFromInt, and
            // the next segment is still processed.
            if(Damage.DamageType.values().length <= commandType){
                if (LogUtil.isEnable()) {
                    LogUtil.logw(getClass().getSimpleName(), "unkown damage type index: " + commandType);
                }
                continue;
            }

            damType = Damage.DamageType.parseFromInt(commandType);

            // A type with no case below adds no Damage, but it still becomes the returned damType.
            switch (damType) {
                case HP_DAMAGE:
                case MP_DAMAGE:
                case ABILITY_RESIST: {
                    //	これ以降のパラメータを設定していく
                    dbScanner.nextInt(); // 命令タイプを読み飛ばす
                    // Every damage-like command carries at least remaining HP, damage and heal
                    // after the type field; MP_DAMAGE reads nothing more.
                    int hpLeft = dbScanner.nextInt();
                    int damage = dbScanner.nextInt();
                    int heal = dbScanner.nextInt();
                    // These defaults stand for every optional field that the segment omits: no
                    // reflect or drain, no combo or knock-back, death status 0 and attack
                    // direction -1.
                    Reflect reflect = Reflect.None;
                    int ratioReflect = 0;
                    Drain drain = Drain.None;
                    int ratioDrain = 0;
                    Combo combo = null;
                    KnockBack knockBack = null;
                    int deathStatus = 0;
                    int attackDirection = -1;

                    // Only HP_DAMAGE and ABILITY_RESIST read the optional tail. Each deeper field
                    // is read only if all earlier ones were present, so a segment may stop after
                    // any field.
                    if ((damType == Damage.DamageType.HP_DAMAGE || damType == Damage.DamageType.ABILITY_RESIST) && dbScanner.hasNext()) {
                        // The reflect type is kept only when its ratio follows, so a lone trailing
                        // reflect value leaves Reflect.None and ratio 0.
                        Reflect tmpReflect = Reflect.fromValue(dbScanner.nextInt());
                        if (dbScanner.hasNext()) {
                            reflect = tmpReflect;
                            ratioReflect = dbScanner.nextInt();

                            if (dbScanner.hasNext()) {
                                // The drain type and its ratio follow the same rule: both must be
                                // present, or the drain stays at None.
                                Drain tmpDrain = Drain.fromValue(dbScanner.nextInt());
                                if (dbScanner.hasNext()) {
                                    drain = tmpDrain;
                                    ratioDrain = dbScanner.nextInt();

                                    if (dbScanner.hasNext()) {
                                        // A combo is created only when this count is positive and
                                        // all fields up to the time are present.
                                        int comboCnt = dbScanner.nextInt();

                                        if (dbScanner.hasNext()) {
                                            int csp = dbScanner.nextInt();

                                            if (dbScanner.hasNext()) {
                                                int ResistType = dbScanner.nextInt();

                                                if (dbScanner.hasNext()) {
                                                    // Size is sent in hundredths, so 150 becomes 1.5.
                                                    float size = dbScanner.nextInt() / 100f;

                                                    if (dbScanner.hasNext()) {
                                                        // Time is sent in milliseconds and converted to
                                                        // seconds, so 2500 becomes 2.5.
                                                        float time = (dbScanner.nextInt()) / 1000f;
                                                        if (comboCnt > 0) {
                                                            combo = new Combo(csp, comboCnt, ResistType, size, time, targetID, casterID ,skillId);
                                                        }

                                                        if (dbScanner.hasNext()) {
                                                            // Any nonzero value enables knock-back, but
                                                            // KnockBack is built only if px, pz and stun time
                                                            // all follow.
                                                            boolean knock = dbScanner.nextInt() != 0;

                                                            if (dbScanner.hasNext()) {
                                                                // Knock-back offsets are sent in hundredths, so 250
                                                                // becomes 2.5.
                                                                float px = 0.01f * dbScanner.nextInt();
                                                                if (dbScanner.hasNext()) {
                                                                    float pz = 0.01f * dbScanner.nextInt();

                                                                    if (dbScanner.hasNext()) {
                                                                        int stunTime = dbScanner.nextInt();

                                                                        if (knock) {
                                                                            knockBack = new KnockBack(px, pz, stunTime);
                                                                        }

                                                                        if(dbScanner.hasNext()) {
                                                                            // The ring size is applied only when a combo exists,
                                                                            // and positive values are reduced by one: 3 becomes
                                                                            // 2, and 0 stays 0.
                                                                            int comboRingSize = dbScanner.nextInt();
                                                                            if(combo != null){
                                                                                if (comboRingSize > 0){
                                                                                    comboRingSize--;
                                                                                }
                                                                                combo.setComboRingSize(comboRingSize);
                                                                            }

                                                                            if(dbScanner.hasNext()) {
                                                                                deathStatus = dbScanner.nextInt();

                                                                                if(dbScanner.hasNext()) {
                                                                                    attackDirection = dbScanner.nextInt();
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Exactly one Damage is produced per damage-like segment, whatever tail length
                    // was parsed.
                    damages.add(new Damage(damType, hpLeft, damage, heal, reflect, ratioReflect, drain, ratioDrain, combo, knockBack, deathStatus, skillId, casterID, attackDirection));

                }

                break;
                // After the type field, each comma field is a "statusID!endTime" pair producing
                // its own Damage. For example, "1,12!3000,15!6000" yields two buffs.
                case STATUS_BUFF: {
                    // A fresh scanner is used so the type field can be skipped with next() and the
                    // rest iterated as '!'-joined groups.
                    StringScanner cmScanner = new StringScanner(dbody, 0, ',');
                    cmScanner.next();
                    while (cmScanner.hasNext()) {
                        StringScanner paramScanner = new StringScanner(cmScanner.next(), 0, '!');
                        int statusID = paramScanner.nextInt();
                        int buffEndtime = paramScanner.nextInt();
                        damages.add(new Damage(damType, statusID, buffEndtime, skillId, casterID));
                    }
                }
                break;
                // Each group carries four '!' fields, in the order status ID, end time, parameter
                // ID, parameter value.
                case ABILITY_BUFF:{
                    StringScanner cmScanner = new StringScanner(dbody, 0, ',');
                    cmScanner.next();
                    while (cmScanner.hasNext()) {
                        StringScanner paramScanner = new StringScanner(cmScanner.next(), 0, '!');
                        int statusID = paramScanner.nextInt();
                        int buffEndtime = paramScanner.nextInt();
                        int paramID = paramScanner.nextInt();
                        int paramNum = paramScanner.nextInt();
                        damages.add(new Damage(damType, statusID, buffEndtime, paramID, paramNum, skillId, casterID));
                    }
                }
                break;
                // The segment holds the type, the spirit's current HP and its maximum HP. A single
                // Damage carries them through setters rather than the constructor.
                case SPIRIT_RESURRECT:{
                    dbScanner.nextInt(); // 命令タイプを読み飛ばす
                    int currentHpForSpirit = dbScanner.nextInt();
                    int maxHpForSpirit = dbScanner.nextInt();
                    Damage tmpDamage = new Damage(damType);
                    tmpDamage.setCurrentHpForSpirit(currentHpForSpirit);
                    tmpDamage.setMaxHpForSpirit(maxHpForSpirit);
                    damages.add(tmpDamage);
                }
                break;
                // Like a status buff, but with a third '!' field read as a float parameter value.
                case PARTY_BUFF:{
                    StringScanner cmScanner = new StringScanner(dbody, 0, ',');
                    cmScanner.next();
                    while (cmScanner.hasNext()) {
                        StringScanner paramScanner = new StringScanner(cmScanner.next(), 0, '!');
                        int statusID = paramScanner.nextInt();
                        int buffEndtime = paramScanner.nextInt();
                        float paramNum = paramScanner.nextFloat();
                        damages.add(new Damage(damType, statusID, buffEndtime, paramNum, skillId, casterID));
                    }
                }
                break;
                // Each group ends with a long user spirit ID in place of a numeric parameter.
                case SPIRIT_STATUS_BUFF:
                {
                    StringScanner cmScanner = new StringScanner(dbody, 0, ',');
                    cmScanner.next();
                    while (cmScanner.hasNext()) {
                        StringScanner paramScanner = new StringScanner(cmScanner.next(), 0, '!');
                        int statusID = paramScanner.nextInt();
                        int buffEndtime = paramScanner.nextInt();
                        long userSpiritId = paramScanner.nextLong();
                        damages.add(new Damage(damType, statusID, buffEndtime, userSpiritId, skillId, casterID));
                    }
                }
                break;
            }
        }
        // The requesting uid is forwarded from the caller, and damType is the last recognised
        // command type described above.
        return new DamageNotify(casterID, targetID, damages, resultBits, requestuid, indexSlotEquipSpirit, damType);
    }
}
