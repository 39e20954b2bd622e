/*
 * Holds a character's equipped passive skill IDs and evaluates them. The two setters load the IDs
 * from the spirit in battle slot 1, the armor and the current weapon, and they must run before the
 * query methods, which read only those stored IDs. Each query looks the IDs up through the facades
 * and sums or collects the entries of a requested PassiveSkillType from a skill and its additional
 * info rows. A skill counts only if checkPassiveEnable accepts it for a list of spirits and,
 * optionally, a skill. updateOdCoefficient caches the OD_UP total in a field.
 */
package com.veldevo.deathland.skill.passive;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.PassiveSkillAdditionalInfo;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillAdditionalInfoFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.system.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public class UserPassiveSkill{
    //スピリットの(パッシブスキル設定がある場合はそのidが設定される)
    long passiveSkillList = 0l;

    //アーマーによるパッシブスキルのリスト
    List<Long> armorPassiveSkillList = new ArrayList<Long>();

    //武器によるパッシブスキルID
    long weaponPassiveSkillId = 0l;

    /**
     * Cached OD_UP total. It stays 0 until updateOdCoefficient runs, and the setters here do not
     * refresh it when the stored IDs change.
     */
    private int odUpCoefficient = 0;

    public UserPassiveSkill(){
    }

    public void setSpiritAndArmorPassiveSkill(DLStandardCharacter character) {
        // Both the armor list and passiveSkillList are reset here. passiveSkillList stays 0 unless a
        // positive ID is found below.
        armorPassiveSkillList.clear();
        passiveSkillList = 0l;

        // Unless the enable flag is 1, nothing happens beyond the reset above, so all spirit and
        // armor passives stay off.
        if(SystemProperties.get().getEnablePassiveSkill()==1){
            DLCharacterView c = null;
            if(character != null){
                c = character.getContentView();
            }
            if(c != null){
                // Only the spirit in battle slot 1 supplies the spirit passive here, while the
                // query methods later check against the current spirit instead.
                SpiritView sv = c.getBattleSlots().getSpirit(1);
                UserSpirit us = null;
                if(sv != null){
                    us = sv.getUserSpirit();
                }
                if(us != null){
                    Spirit s = us.getSpirit();
                    if(s != null){
                        long passive_skill_id = s.getPassive_skill_id();
                        // Only positive IDs are stored, so 0 or a negative ID leaves the spirit
                        // passive empty.
                        if(passive_skill_id > 0){
                            passiveSkillList = passive_skill_id;
                        }
                    }
                }
                long[] armorList = character.getArmorIds();
                // At most the first ten armor IDs are examined. With 12 IDs, size is 10 and the
                // last two are ignored.
                int size = armorList.length>=10?10:armorList.length;
                for(int param=0;param<size;param++){
                    ItemArmor armor = ItemArmorFacade.get().findByItemMaster(armorList[param]);
                    if(armor != null){
                        long passiveSkillId = armor.getPassiveSkillId();
                        if(passiveSkillId > 0){
                            // There is no duplicate check, so two armor pieces sharing a passive
                            // skill ID add it twice, and its coefficient is then summed twice by
                            // the query methods.
                            armorPassiveSkillList.add(passiveSkillId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 現在装備中の武器のパッシブスキルIDをセットする
     */
    public void setWeaponPassiveSkill(DLStandardCharacter character){
        // The reset happens before the flag check, so a disabled flag or a missing view leaves no
        // stale weapon passive behind.
        weaponPassiveSkillId = 0l;
        if(SystemProperties.get().getEnablePassiveSkill()==1){
        	DLCharacterView c = null;
        	if(character != null){
        		c = character.getContentView();
        	}
            if(c != null){
                ItemWeapon weapon = c.getBattleSlots().getCurrentSlotRaw().getWeaponEntity();
                if(weapon != null){
                    // The ID is stored as returned even when it is 0 or negative.
                    // getPassiveSkillList and getWeaponElement skip any value not above 0.
                    weaponPassiveSkillId = weapon.getPassiveSkillId();
                }
            }
        }
    }

    /**
	 * 指定したパッシブスキルのエントリーデータの中から、指定したPASSIVETYPEの係数の合計を返す
	 */
	private int getCoefficient(PassiveSkill passiveSkill, PassiveSkillType type){
		// Sums the coefficient of the main entry and of every additional info row whose type code
		// equals type. For example, a main CRITICAL entry of 5, plus a CRITICAL row of 3 and an
		// HP_UP row of 2, gives 8 for CRITICAL. A null skill yields 0.
		int tmpType;
		int result = 0;
		PassiveSkill ps;
		if(passiveSkill != null){
			ps = passiveSkill;
		} else {
			return result;
		}
		tmpType = ps.getPassive_skill_type();
		if(tmpType == type.getValue()){
			result+=ps.getPassive_skill_coefficient();
		}
		// Additional rows are found by the passive skill's ID, which lets one passive skill carry
		// several effect types.
		List<PassiveSkillAdditionalInfo> psList = PassiveSkillAdditionalInfoFacade.get().findByPassiveSkillId(ps.getId());
		if(psList != null && psList.size()>0){
			for(PassiveSkillAdditionalInfo psai : psList){
				tmpType = psai.getPassive_skill_type();
				if(tmpType == type.getValue()){
					result+=psai.getPassive_skill_coefficient();
				}
			}
		}
		return result;
	}

    /**
     * 指定したパッシブスキルエントリーの属性情報リストを取得する
     */
    private List<Integer> getElement(PassiveSkill passiveSkill) {
        int tmpType;
        // For WEAPON_ELEMENT entries the coefficient itself is the element value. Values from the
        // main entry and then its additional rows are gathered in that order without duplicates.
        List<Integer> result = new ArrayList<Integer>();
        PassiveSkill ps;
        if(passiveSkill != null){
            ps = passiveSkill;
        } else {
            return result;
        }
        tmpType = ps.getPassive_skill_type();
        if(tmpType == PassiveSkillType.WEAPON_ELEMENT.getValue()
                && result.indexOf(ps.getPassive_skill_coefficient())<0){
            result.add(ps.getPassive_skill_coefficient());
        }
        List<PassiveSkillAdditionalInfo> psList = PassiveSkillAdditionalInfoFacade.get().findByPassiveSkillId(ps.getId());
        if(psList != null && psList.size()>0){
            for(PassiveSkillAdditionalInfo psai : psList){
                tmpType = psai.getPassive_skill_type();
                if(tmpType == PassiveSkillType.WEAPON_ELEMENT.getValue()
                        && result.indexOf(psai.getPassive_skill_coefficient())<0){
                    result.add(psai.getPassive_skill_coefficient());
                }
            }
        }
        return result;
    }

    /**
	 * 指定したパッシブスキルのエントリーのなかに指定のスキルタイプの定義が存在するかどうかを返す
	 */
	private boolean isIncludePassiveType(PassiveSkill passiveSkill, PassiveSkillType type){
		// Returns true at the first entry, main or additional, whose type matches. Unlike the
		// coefficient sum, a matching entry with coefficient 0 still counts here.
		int tmpType;
		PassiveSkill ps;
		if(passiveSkill != null){
			ps = passiveSkill;
		} else {
			return false;
		}
		tmpType = ps.getPassive_skill_type();
		if(tmpType == type.getValue()){
			return true;
		}
		List<PassiveSkillAdditionalInfo> psList = PassiveSkillAdditionalInfoFacade.get().findByPassiveSkillId(ps.getId());
		if(psList != null && psList.size()>0){
			for(PassiveSkillAdditionalInfo psai : psList){
				tmpType = psai.getPassive_skill_type();
				if(tmpType == type.getValue()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 指定したスピリット、パッシブのタイプが有効な組み合わせであるかチェックする
	 * HP_DAMAGE等の攻撃系タイプで skillId != -1 の場合は skillId のスキル属性で判定し、
	 * それ以外はスピリットの所持スキルの属性で判定する
	 */
	private boolean checkPassiveEnable(PassiveSkill passiveSkill , List<Spirit> spiritList, long skillId, PassiveSkillType type){
		// Three filters run in order, each only if the previous one passed: spirit type flags (6),
		// spirit element flags (5) and skill element flags (9). In every group, no raised flag
		// means a pass. With raised flags, one flagged value matching any listed spirit is enough,
		// so flags combine as OR within a group and AND across groups.
		if(passiveSkill != null){
			//タイプチェック
			boolean typeResult = true;
			for(int param=0;param < 6;param++){
				if(passiveSkill.getSpiritTypeFlag(param) == 1){
					//適応エントリに合致するスピリットが存在するかチェック
					if(spiritList.size() < 1){
						// An empty spirit list fails any group that has at least one raised flag.
						typeResult = false;
						break;
					}
					typeResult = false;
					for(Spirit s : spiritList){
						if(s != null){
							// The flag index param picks which soul type from SPIRIT_TYPE_LIST a
							// spirit must have.
							if(s.getSoul_type() == PassiveSkill.SPIRIT_TYPE_LIST[param]){
								typeResult = true;
								break;
							}
							continue;
						}
					}
					if(typeResult){
						//一致したら判定終了
						break;
					}
				}
			}
			//属性チェック
			boolean elementResult = true;
			if(typeResult){
				for(int param=0;param < 5;param++){
					if(passiveSkill.getSpiritElementFlag(param) == 1){
						//適応エントリに合致するスピリットが存在するかチェック
						if(spiritList.size() < 1){
							elementResult = false;
							break;
						}
						elementResult = false;
						for(Spirit s : spiritList){
							if(s != null){
								if(s.getAttribute() == PassiveSkill.SPIRIT_ELEMENT_LIST[param]){
									elementResult = true;
									break;
								}
								continue;
							}
						}
						if(elementResult){
							//一致したら判定終了
							break;
						}
					}
				}
			}

			//Skill属性チェック
			boolean skillElementResult = true;
			if(typeResult && elementResult){
				// For the seven types listed, any skillId other than -1, including 0, is looked up
				// through SkillFacade. Every other type always checks against the spirits' own
				// active skills.
				if(!((type==PassiveSkillType.HP_DAMAGE
						||	type==PassiveSkillType.HP_RECOVER
						||	type==PassiveSkillType.CRITICAL
						||	type==PassiveSkillType.SKILL_COMBO_TIME
						||	type==PassiveSkillType.SKILL_COMBO_POINT
						||	type==PassiveSkillType.POSITION_BONUS
						||	type==PassiveSkillType.SKILL_HASTE)) || skillId==-1){
					// Holds each spirit's distinct non-auto-attack resist types, indexed by the
					// spirit's position in spiritList. It is filled on first use, so each spirit's
					// skills are read once across all flags.
					List<List<Integer>> skillElementChack = new ArrayList<List<Integer>>();
					boolean checkResult = false;
					l1:
					for(int param=0;param < 9;param++){
						if(passiveSkill.getSkillElementFlag(param) == 1){
							//適応エントリに合致するスピリットが存在するかチェック
							if(spiritList.size() < 1){
								skillElementResult = false;
								// This break leaves the labelled flag loop, since that is the
								// innermost loop here, so skillElementResult stays false.
								break;
							}
							skillElementResult = false;
							int index = 0;
							//スピリットに登録されているスキルの属性を取得して、
							//エレメントと一致するか判定(同じスピリットはチェック済み)
							for(Spirit s : spiritList){
								if(s != null){
									if(skillElementChack.size() < index + 1){
										List<Skill> skillList = s.getActiveSkills();
										List<Integer> resistTypes = new ArrayList<Integer>();
										for(Skill sk : skillList){
											if(sk != null ){
												if(!sk.isAutoAttackSkill() && resistTypes.indexOf(sk.getResist_type00()) < 0){
													resistTypes.add(sk.getResist_type00());
												}
											}
										}
										skillElementChack.add(resistTypes);
									}
									// A spirit with no qualifying skills cannot match, but index
									// still advances to stay aligned with the cache.
									if(!(skillElementChack.get(index).size()>0)){
										index++;
										continue;
									}
									//属性20は16,17,18も含めて判定する
									if (20 == PassiveSkill.SKILL_ELEMENT_LIST[param]){
										// For example, a spirit whose skills include resist type
										// 17 satisfies a flag whose table value is 20.
										if( skillElementChack.get(index).indexOf(16)>=0
												|| skillElementChack.get(index).indexOf(17)>=0
												|| skillElementChack.get(index).indexOf(18)>=0
												|| skillElementChack.get(index).indexOf(20)>=0){
											checkResult = true;
										} else {
											index++;
											continue;
										}
									} else {
										if(skillElementChack.get(index).indexOf(PassiveSkill.SKILL_ELEMENT_LIST[param])>=0){
											checkResult = true;
										} else {
											index++;
											continue;
										}
									}
								} else {
									// A null spirit gets an empty placeholder list so the spirits
									// after it keep their cache index.
									if(skillElementChack.size() < index + 1){
										skillElementChack.add(new ArrayList<Integer>());
									}
									index++;
								}
								if(checkResult){
									//一致したら判定終了
									skillElementResult = true;
									break l1;
								}
							}
						}
					}
				} else {
					// スキルIDからスキル属性をチェック
					Skill skill = SkillFacade.get().findById(skillId);
					for(int param=0;param < 9;param++){
						if(passiveSkill.getSkillElementFlag(param) == 1){
							if(skill==null){
								skillElementResult = false;
								break;
							}
							//判定属性
							int elm = skill.getResist_type00();
							//属性20は16,17,18も含めて判定する
							if (20 == PassiveSkill.SKILL_ELEMENT_LIST[param]){
								if(elm == 16
								|| elm == 17
								|| elm == 18
								|| elm == 20){
									skillElementResult = true;
									break;
								}
							} else {
								if(elm == PassiveSkill.SKILL_ELEMENT_LIST[param]){
									skillElementResult = true;
									break;
								}
							}
							// Cleared after each non-matching flag, so the result is true only if
							// a later flag matches or no flag is raised.
							skillElementResult = false;
						}
					}
				}
			}
			if(typeResult && elementResult && skillElementResult){
				return true;
			}
		}
		return false;
	}

	/**
	 * タイプと装備に応じた有効なパッシブスキルリストを取得する
	 */
	private List<Long> getPassiveSkillList(boolean spirit, boolean armor, boolean weapon){
		// Builds the list in spirit, armor, weapon order from the stored IDs. Armor IDs need no
		// positivity check because only positive ones were stored, and duplicates are kept.
		List<Long> list = new ArrayList<Long>();

		if(spirit && passiveSkillList > 0l){
			list.add(passiveSkillList);
		}
		if(armor){
			for (long d : armorPassiveSkillList){
				list.add(d);
			}
		}
		if(weapon && weaponPassiveSkillId>0l){
			list.add(weaponPassiveSkillId);
		}

		return list;
	}

	/**
	 * 対象となるパッシブスキル(スピリット/アーマー/武器)のうち、
	 * 指定したスピリット(未指定時は現在のスピリット)で有効なものの係数の合計を返す
	 */
    public int getCoefficientSpirit(DLCharacterView character, Spirit checkSpirit,long skillId,  PassiveSkillType type) {
		// The four public wrappers differ only in which sources feed getPassiveSkillCoefficient:
		// spirit only, spirit and armor, weapon only, or all three.
		return getPassiveSkillCoefficient(character,checkSpirit,getPassiveSkillList(true,false,false),skillId,type);
	}
    public int getCoefficientSpiritAndArmor(DLCharacterView character, Spirit checkSpirit,long skillId,  PassiveSkillType type) {
		return getPassiveSkillCoefficient(character,checkSpirit,getPassiveSkillList(true,true,false),skillId,type);
    }
    public int getCoefficientWeapon(DLCharacterView character, Spirit checkSpirit,long skillId, PassiveSkillType type) {
		return getPassiveSkillCoefficient(character,checkSpirit,getPassiveSkillList(false,false,true),skillId,type);
    }
    public int getCoefficient(DLCharacterView character, Spirit checkSpirit,long skillId, PassiveSkillType type) {
        return getPassiveSkillCoefficient(character,checkSpirit,getPassiveSkillList(true,true,true),skillId,type);
    }
    /**
     * Builds the spirit list, then for each ID in pList adds its type total from getCoefficient
     * when that total is at least 1 and checkPassiveEnable accepts the skill. For example, totals
     * of 4 and 0 give 4, because the skill totalling 0 is skipped without being checked.
     */
    public int getPassiveSkillCoefficient(DLCharacterView character, Spirit checkSpirit,List<Long> pList, long skillId, PassiveSkillType type) {
    	int result = 0;
    	PassiveSkill pk = null;

    	//スピリットリストの評価
    	List<Spirit> spiritList = new ArrayList<Spirit>();
    	// An explicit checkSpirit replaces the current spirit, and the OD_UP slot scan is then
    	// skipped.
    	if(checkSpirit != null){
    		spiritList.add(checkSpirit);
    	} else if(character != null){
        	SpiritView sv = character.getBattleSlots().getCurrentSpiritRaw();
        	UserSpirit us = null;
        	if(sv != null){
        		us = sv.getUserSpirit();
				if(us != null)
					spiritList.add(us.getSpirit());
        	}
        	// For OD_UP, spirits in battle slots 1 to 3 join the list when their UserSpirit ID
        	// differs from the current one, so any of them can enable a passive. The scan adds
        	// nothing if the current spirit has no UserSpirit.
        	if(type == PassiveSkillType.OD_UP){
        		for(int i = 1;i < 4;i++){
        			sv = character.getBattleSlots().getSpirit(i);
        			if(sv != null){
        				UserSpirit uSpirit = sv.getUserSpirit();
        				if(us != null
        					&& uSpirit != null
        					&& us.getId() != uSpirit.getId()){
        					spiritList.add(uSpirit.getSpirit());
        				}
        			}
        		}
        	}
        }
    	//パッシブスキルの評価
    	for(long pId : pList){
    		int tmp = 0;
			// An ID with no stored PassiveSkill is skipped and adds nothing.
			pk = PassiveSkillFacade.get().findById(pId);
    		if(pk!=null){
	    		//パッシブスキル係数を取得
	    		tmp = getCoefficient(pk, type);

	    		//有効なパッシブスキルかチェック
	    		if(tmp>=1 && checkPassiveEnable(pk, spiritList,skillId,type)){
	    			result+= tmp;
	    		}
    		}
    	}
    	return result;
    }

    /**
	 * 有効な武器属性のリストを取得する
	 */
    public List<Integer> getWeaponElement(DLCharacterView myCharacter) {
    	// Unions the element values of every stored passive that passes the check against the
    	// current spirit alone. skillId 0 with WEAPON_ELEMENT sends checkPassiveEnable down the
    	// spirits' skills route. The result keeps the order in which each element first appears.
    	List<Integer> result = new ArrayList<Integer>();
    	PassiveSkill pk = null;

    	//スピリットリストの評価
    	List<Spirit> spiritList = new ArrayList<Spirit>();
    	if(myCharacter != null){
        	SpiritView sv = myCharacter.getBattleSlots().getCurrentSpiritRaw();
        	UserSpirit us = null;
        	if(sv != null){
        		us = sv.getUserSpirit();
				if(us != null)
					spiritList.add(us.getSpirit());
        	}
        }

    	//パッシブスキルの評価対象リストを作成
    	List<Long> pList = new ArrayList<Long>();
		// Uses the same spirit, armor, weapon order and positivity rules as
		// getPassiveSkillList(true,true,true).
		if(passiveSkillList>0l){
			pList.add(passiveSkillList);
		}
		for(long id : armorPassiveSkillList){
			pList.add(id);
		}
		if(weaponPassiveSkillId>0l){
			pList.add(weaponPassiveSkillId);
		}

    	//パッシブスキルの評価
    	for(long pId : pList){
    		List<Integer> tmp = null;
			pk = PassiveSkillFacade.get().findById(pId);
    		if(pk!=null){
	    		//属性リスト取得
    			tmp = getElement(pk);

	    		//有効なパッシブスキルかチェック
	    		if(tmp.size()>=1 && checkPassiveEnable(pk, spiritList,0,PassiveSkillType.WEAPON_ELEMENT)){
	    			for(int element:tmp){
	    				if(result.indexOf(element)<0){
	    					result.add(element);
	    				}
	    			}
	    		}
    		}
    	}
    	return result;
    }

    /**
     * 複合有効パッシブスキルを取得する
     */
	public List<PassiveSkill> getEnablePassiveSkill(DLCharacterView character, Spirit checkSpirit,long skillId, PassiveSkillType type) {
		// Returns whole PassiveSkill objects rather than totals. A skill is kept when any of its
		// entries has the type, whatever its coefficient, and it passes checkPassiveEnable with
		// the same spirit-list rules as getPassiveSkillCoefficient.
		List<Long> pList = getPassiveSkillList(true,true,true);
		PassiveSkill pk = null;

    	//スピリットリストの評価
    	List<Spirit> spiritList = new ArrayList<Spirit>();
    	if(checkSpirit != null){
    		spiritList.add(checkSpirit);
    	} else if(character != null){
        	SpiritView sv = character.getBattleSlots().getCurrentSpiritRaw();
        	UserSpirit us = null;
        	if(sv != null){
        		us = sv.getUserSpirit();
				if(us != null)
					spiritList.add(us.getSpirit());
        	}
        	if(type == PassiveSkillType.OD_UP){
        		for(int i = 1;i < 4;i++){
        			sv = character.getBattleSlots().getSpirit(i);
        			if(sv != null){
        				UserSpirit uSpirit = sv.getUserSpirit();
        				if(us != null
        					&& uSpirit != null
        					&& us.getId() != uSpirit.getId()){
        					spiritList.add(uSpirit.getSpirit());
        				}
        			}
        		}
        	}
        }

		List<PassiveSkill> result = new ArrayList<PassiveSkill>();
    	//パッシブスキルの評価
    	for(long pId : pList){
			pk = PassiveSkillFacade.get().findById(pId);
    		if(pk!=null){
	    		//タイプが有効なパッシブスキルかチェック
    			boolean enable = isIncludePassiveType(pk,type);
	    		if(enable){
		    		//タイプが有効でスピリットの条件が適応条件か
	    			if(checkPassiveEnable(pk, spiritList,skillId,type)){
			    		result.add(pk);
		    		}
	    		}
    		}
    	}
		return result;
	}

	/**
	 * OD のパッシィブ対応の係数を更新する
	 */
	public void updateOdCoefficient(DLCharacterView c){
		// Uses all three sources, no explicit spirit and skillId 0, so the OD_UP slot scan
		// applies. Call this after the setters, and again after the battle slots change, to keep
		// the cache current.
		odUpCoefficient = getCoefficient(c, null, 0, PassiveSkillType.OD_UP);
	}

	public int getOdUpCoefficient(){
		return odUpCoefficient;
	}
}
