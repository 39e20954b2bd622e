/*
 * Animates and draws one combo ring: a floor marker at a fixed position whose radius, kept in
 * currentSize, moves through the ComboRingState phases until Done. Each frame the owner calls
 * update, which advances the size state machine and the rotation and scroll counters, then draw,
 * which renders four meshes at that radius, tinted with the element colour. A battle setting picks
 * one of two size paths on every update. In the newer path, setNextAnimeInfo writes each phase's
 * target size and deadline into the Combo, and the update reads them back from there.
 */
package com.veldevo.deathland.area.comboring;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.skill.combo.Combo;
import com.veldevo.deathland.skill.passive.PassiveSkillType;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.system.resource.TargetRingMonsterModel;
import com.veldevo.deathland.ui.touchtarget.TargetRingElement;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;

public class ComboRing {

	/**
	 * Ratios of combo.getSize(): the ring overshoots to 1.2 times its size and grows about 0.2 of
	 * the size per update, then shrinks by 0.12 (the bounce) or 0.1 of the size per update; the
	 * older path holds at 0.7 and 0.4 of the size.
	 */
	private static final float GROW_RATIO = 1.2f, GROW_SPEED_RATIO = 0.1666f, BOUND_SPEED_RATIO = 0.1f, SHRINK_SPEED_RATIO = 0.1f,
			SHRINK1_RATIO = 0.7f, SHRINK2_RATIO = 0.4f;
	private static final float floorMarkHeight = 0.15f;

	/**
	 * Per-update increments: angle grows by rotationSpeed and the V scroll by one fifteenth, so
	 * the scroll wraps every 15 updates.
	 */
	private static final float rotationSpeed = 7.2f, uvScrollSpeed = 1f / 15f;
	/**
	 * These two meshes are static and shared by every ring, while lineTop and wave below are
	 * fetched for each instance.
	 */
	private static final BaseMesh circle = SystemResourceManager.get().getView(TargetRingMonsterModel.COMBO_RING_CIRCLE).getMesh(), lineBottom = SystemResourceManager
			.get().getView(TargetRingMonsterModel.COMBO_RING_LINE_BOTTOM).getMesh();
	private final BaseMesh lineTop = SystemResourceManager.get().getView(TargetRingMonsterModel.COMBO_RING_LINE_TOP).getMesh(),
			wave = SystemResourceManager.get().getView(TargetRingMonsterModel.COMBO_RING_WAVE).getMesh();

	private boolean enabled = true;
	private ComboRingState state = ComboRingState.Grow;

	/**
	 * angle rotates the wave mesh, and doubled it rotates both line meshes; uv[1] scrolls the
	 * circle; currentSize is both the drawn radius and the hit radius.
	 */
	private float angle = 0, uv[] = { 0, 0 }, currentSize = 0;
	/**
	 * Ring size of the current phase in the newer path, reported by getComboRingSize; it stays
	 * LARGE until setNextAnimeInfo sets it.
	 */
	private ComboRingSize currentComboRingSize = ComboRingSize.LARGE;

	private final Combo combo;
	private final TargetRingElement element;
	private final long startTime;
	private final Vector3F position;

	public ComboRing(Combo combo, long startTime, Vector3F position) {
		this.combo = combo;
		this.element = SkillAttributeManager.get().getComboRingElement(combo.getResist_type00());
		this.startTime = startTime;
		this.position = new Vector3F(position);

		// Only the newer path reads the Combo's current size and duration, so they are seeded here
		// for the growth phase.
		if (BattleSystemProperties.get().isEnableNewComboRing()) {
			setNextAnimeInfo(ComboRingState.Grow);
		}
	}

	public boolean isDone() {
		return state == ComboRingState.Done;
	}

	public int getComboID() {
		return combo.getComboID();
	}

	/**
	 * Reports 0 once the ring is done or disabled, so a hit test that compares a distance with
	 * this radius cannot match such a ring.
	 */
	public float getCurrentSize() {
		return isDone() || !enabled ? 0 : currentSize;
	}

	public int getTargetID() {
		return combo.getTargetID();
	}

	public int getResist_type00() {
		return combo.getResist_type00();
	}

	public Vector3F getPosition() {
		return position;
	}

	public void disable() {
		enabled = false;
		if (!isDone()) {
			// 销毁时更新状态，防止销毁后由于currentSize一直更新，仍然能够命中
			state = ComboRingState.Shrink3;
		}
	}

	/**
	 * Must run once per frame before draw; size steps are counted per call, so animation speed
	 * follows the call rate, while phase deadlines use wall-clock time.
	 */
	public void update() {
		updateSize();

		angle += rotationSpeed;
		uv[1] += uvScrollSpeed;
		// Wraps the counter back so it stays bounded; draw uses it for the wave angle and twice it
		// for the lines.
		if (angle >= 2880f)
			angle -= 2880f;
		if (uv[1] >= 1)
			uv[1] -= 1f;
	}

	private void updateSize() {
		if (BattleSystemProperties.get().isEnableNewComboRing()) {
			updateSizeNew();
		} else {
			updateSizeOld();
		}
	}

	/**
	 * Draws nothing once Done; a disabled ring still draws while it shrinks.
	 */
	public void draw(RenderSettings multiplyRenderSettings) {
		if (!isDone()) {
			{
				// The six expansion values are registered just before each mesh's draw, so each
				// mesh gets its own set: only the circle gets the scrolling uv, and all four get
				// the element's RGB and 1.
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(uv[0]));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion2Call(uv[1]));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(element.R));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion4Call(element.G));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion5Call(element.B));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion6Call(1));
				circle.draw(multiplyRenderSettings, position.getX(), floorMarkHeight + position.getY(), position.getZ(), 0, 0, 0, currentSize, currentSize, currentSize);
			}

			{
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(0));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion2Call(0));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(element.R));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion4Call(element.G));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion5Call(element.B));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion6Call(1));
				wave.draw(multiplyRenderSettings, position.getX(), floorMarkHeight + position.getY(), position.getZ(), angle, 0, 0, currentSize, currentSize, currentSize);
			}

			{
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(0));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion2Call(0));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(element.R));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion4Call(element.G));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion5Call(element.B));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion6Call(1));
				lineBottom.draw(multiplyRenderSettings, position.getX(), floorMarkHeight + position.getY(), position.getZ(), angle * 2, 0, 0, currentSize, currentSize,
						currentSize);
			}

			{
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(0));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion2Call(0));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(element.R));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion4Call(element.G));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion5Call(element.B));
				GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion6Call(1));
				lineTop.draw(multiplyRenderSettings, position.getX(), floorMarkHeight + position.getY(), position.getZ(), angle * 2, 0, 0, currentSize, currentSize,
						currentSize);
			}
		}
	}

	/**
	 * 设置ComboRing下一阶段动画展示时间
	 * 
	 * @param state
	 */
	private void setNextAnimeInfo(ComboRingState state) {

		// Multiplier on every phase duration; it stays 1 unless the passive lookup gives a
		// positive percentage, so 25 gives 1.25.
		float extraTime = 1f;
		if(SystemProperties.get().getEnablePassiveSkill() == 1){
			//被动技能是否开启
			World currentWorld = WorldManager.get().getCurrentWorld();
			DLArea currentArea = (DLArea) currentWorld.getCurrentArea();
			if(currentArea != null){
				// A summoned caster carries an offset ID, so the offset is subtracted to find the
				// owning user; other casters are looked up by their own ID.
				DLArea.UnitType type = DLArea.getUnitType(combo.getCasterID());
				long id;
				if (type == DLArea.UnitType.SPIRIT){ //召唤兽
					long soulAddId = SystemProperties.get().getSoulSpiritsAddId();
					id = combo.getCasterID() - soulAddId;
				}else {
					id = combo.getCasterID();
				}
				User user = currentArea.searchUser((int)id);
				if(user != null){
					DLStandardCharacter character = (DLStandardCharacter)user.getPlayingCharacter();
					if(character != null){
						PassiveSkillType passiveType = PassiveSkillType.SKILL_COMBO_TIME;
						int comboTimePercent = character.getPassiveSkill().getCoefficient(character.getContentView(), null, combo.getSkillId(), passiveType);
						if(comboTimePercent > 0){
							extraTime = 1 + comboTimePercent/100f;
						}
					}
				}
			}
		}
		
		
		// Grow sets the combo's starting size and deadline from the ring size the Combo was
		// created with.
		if (state == ComboRingState.Grow) {
			if (combo.getComboRingSize() == ComboRingSize.LARGE) {
				combo.setCurrentSize(BattleSystemProperties.get().getComboSizeForLRing00() / 100);
				combo.setCurrentDuration((BattleSystemProperties.get().getComboDurationForLRing00() / 1000)*extraTime);
				currentComboRingSize = ComboRingSize.LARGE;
			} else if (combo.getComboRingSize() == ComboRingSize.MEDIUM) {
				combo.setCurrentSize(BattleSystemProperties.get().getComboSizeForMRing01() / 100);
				combo.setCurrentDuration((BattleSystemProperties.get().getComboDurationForMRing01() / 1000)*extraTime);
				currentComboRingSize = ComboRingSize.MEDIUM;
			} else if (combo.getComboRingSize() == ComboRingSize.SMALL) {
				combo.setCurrentSize(BattleSystemProperties.get().getComboSizeForSRing02() / 100);
				combo.setCurrentDuration((BattleSystemProperties.get().getComboDurationForSRing02() / 1000)*extraTime);
				currentComboRingSize = ComboRingSize.SMALL;
			}
		} else if (state == ComboRingState.Shrink1) {
			if (combo.getComboRingSize() == ComboRingSize.LARGE) {
				// Deadlines are compared with seconds since startTime, so each later phase adds up
				// the earlier durations: LRing00 3000 and MRing00 2000 give a Shrink1 deadline of
				// 5 seconds, times extraTime.
				float duration = BattleSystemProperties.get().getComboDurationForLRing00() / 1000 + BattleSystemProperties.get().getComboDurationForMRing00() / 1000;
				combo.setCurrentSize(BattleSystemProperties.get().getComboSizeForMRing00() / 100);
				combo.setCurrentDuration(duration*extraTime);
				currentComboRingSize = ComboRingSize.MEDIUM;
			} else if (combo.getComboRingSize() == ComboRingSize.MEDIUM) {
				float duration = BattleSystemProperties.get().getComboDurationForMRing01() / 1000 + BattleSystemProperties.get().getComboDurationForSRing01() / 1000;
				combo.setCurrentSize(BattleSystemProperties.get().getComboSizeForSRing01() / 100);
				combo.setCurrentDuration(duration*extraTime);
				currentComboRingSize = ComboRingSize.SMALL;
			}
		} else if (state == ComboRingState.Shrink2) {
			// Only a ring that started LARGE has a third stage; for any other ring this call
			// changes nothing.
			if (combo.getComboRingSize() == ComboRingSize.LARGE) {
				float duration = BattleSystemProperties.get().getComboDurationForLRing00() / 1000 + BattleSystemProperties.get().getComboDurationForMRing00() / 1000 + BattleSystemProperties.get().getComboDurationForSRing00() / 1000;
				combo.setCurrentSize(BattleSystemProperties.get().getComboSizeForSRing00() / 100);
				combo.setCurrentDuration(duration*extraTime);
				currentComboRingSize = ComboRingSize.SMALL;
			}
		}

	}

	public int getComboRingSize() {
		return currentComboRingSize.getValue();
	}

	/**
	 * Older path: sizes are fixed ratios of combo.getSize(), and phase ends are counted back from
	 * combo.getDuration() in seconds since startTime.
	 */
	private void updateSizeOld() {
		float time = (System.currentTimeMillis() - startTime) * 0.001f;
		switch (state) {
		case Grow:
			currentSize += combo.getSize() * GROW_RATIO * GROW_SPEED_RATIO;
			// With size 1, the overshoot of 1.2 is reached on the sixth update (6 × 0.19992 +
			// 0.001 > 1.2) and snapped to exactly 1.2; the 0.001 margin absorbs float rounding.
			if (currentSize + 0.001f > combo.getSize() * GROW_RATIO) {
				currentSize = combo.getSize() * GROW_RATIO;
				state = ComboRingState.Bound;
			}
			break;
		case Bound:
			currentSize -= combo.getSize() * GROW_RATIO * BOUND_SPEED_RATIO;
			// The bounce from 1.2 back to 1 goes 1.2, then 1.08, then 0.96, which is below 1.001
			// and snaps to 1, so it takes two updates.
			if (currentSize < combo.getSize() + 0.001f) {
				currentSize = combo.getSize();
				state = ComboRingState.Show;
			}
			break;
		case Show:
			// With a duration of 5, the ring starts shrinking at 3 seconds, shrinks again at 4,
			// and vanishes from 5.
			if (time >= combo.getDuration() - 2) {
				state = ComboRingState.Shrink1;
			}
			break;
		case Shrink1:
			currentSize -= combo.getSize() * SHRINK_SPEED_RATIO;
			if (currentSize < combo.getSize() * SHRINK1_RATIO + 0.001f) {
				currentSize = combo.getSize() * SHRINK1_RATIO;
				state = ComboRingState.ShowShrink1;
			}
			break;
		case ShowShrink1:
			if (time >= combo.getDuration() - 1) {
				state = ComboRingState.Shrink2;
			}
			break;
		case Shrink2:
			currentSize -= combo.getSize() * SHRINK_SPEED_RATIO;
			if (currentSize < combo.getSize() * SHRINK2_RATIO + 0.001f) {
				currentSize = combo.getSize() * SHRINK2_RATIO;
				state = ComboRingState.ShowShrink2;
			}
			break;
		case ShowShrink2:
			if (time >= combo.getDuration()) {
				state = ComboRingState.Shrink3;
			}
			break;
		case Shrink3:
			// Shrink3 also follows disable, so a disabled ring shrinks from whatever size it has
			// down to zero before it reports Done.
			currentSize -= combo.getSize() * SHRINK_SPEED_RATIO;
			if (currentSize < 0.001f) {
				currentSize = 0;
				state = ComboRingState.Done;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Newer path: targets and deadlines come from the Combo's current size and duration, which
	 * setNextAnimeInfo rewrites as each phase starts, while step sizes stay ratios of
	 * combo.getSize().
	 */
	private void updateSizeNew(){
		float time = (System.currentTimeMillis() - startTime) * 0.001f;
		switch (state) {
		case Grow:
			currentSize += combo.getSize() * GROW_RATIO * GROW_SPEED_RATIO;
			if (currentSize + 0.001f > combo.getCurrentSize() * GROW_RATIO) {
				currentSize = combo.getCurrentSize() * GROW_RATIO;
				state = ComboRingState.Bound;
			}
			break;
		case Bound:
			currentSize -= combo.getSize() * GROW_RATIO * BOUND_SPEED_RATIO;
			if (currentSize < combo.getCurrentSize() + 0.001f) {
				currentSize = combo.getCurrentSize();
				state = ComboRingState.Show;
			}
			break;
		case Show:
			if (time >= combo.getCurrentDuration()) {
				// Branches on the ring size the Combo was created with, not on
				// currentComboRingSize: a SMALL ring skips straight to the final shrink, and any
				// other ring loads its next phase first.
				if(combo.getComboRingSize() == ComboRingSize.SMALL){
					state = ComboRingState.Shrink3;
				}else {
					state = ComboRingState.Shrink1;
					setNextAnimeInfo(ComboRingState.Shrink1);
				}
			}
			break;
		case Shrink1:
			currentSize -= combo.getSize() * SHRINK_SPEED_RATIO;
			// Shrinks down to the size just loaded for this phase; if currentSize is already below
			// it, it snaps to that size in one update.
			if (currentSize < combo.getCurrentSize() + 0.001f) {
				currentSize = combo.getCurrentSize();
				state = ComboRingState.ShowShrink1;
			}
			break;
		case ShowShrink1:
			if (time >= combo.getCurrentDuration()) {
				// A ring that began MEDIUM also goes on to Shrink2, where setNextAnimeInfo leaves
				// the size and deadline unchanged, so Shrink2 and ShowShrink2 each end on their
				// next update.
				if(combo.getComboRingSize() == ComboRingSize.SMALL){
					state = ComboRingState.Shrink3;
				}else {
					state = ComboRingState.Shrink2;
					setNextAnimeInfo(ComboRingState.Shrink2);
				}
			}
			break;
		case Shrink2:
			currentSize -= combo.getSize() * SHRINK_SPEED_RATIO;
			if (currentSize < combo.getCurrentSize() + 0.001f) {
				currentSize = combo.getCurrentSize();
				state = ComboRingState.ShowShrink2;
			}
			break;
		case ShowShrink2:
			if (time >= combo.getCurrentDuration()) {
				state = ComboRingState.Shrink3;
			}
			break;
		case Shrink3:
			currentSize -= combo.getSize() * SHRINK_SPEED_RATIO;
			if (currentSize < 0.001f) {
				currentSize = 0;
				state = ComboRingState.Done;
			}
			break;
		default:
			break;
		}
	}
}
