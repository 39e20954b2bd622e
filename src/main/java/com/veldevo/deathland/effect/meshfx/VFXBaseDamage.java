/*
 * Shows one floating damage, heal or miss number over a 3D target as 2D sprites. The first
 * constructor takes a Damage with its DamageNotify, and the second takes only a DamageNotify for a
 * miss. Each constructor picks a DAMEGE_TYPE, colours, a size, an optional sideways offset and a
 * priority, then fills the uniform lists. Each frame, update() turns the time since construction
 * into a pop-in scale and a fade-out alpha. draw() projects the target's position to the screen
 * and lays out the glyphs left to right. isFinished() uses the same per-type durations, so the
 * fade reaches zero when the effect reports finished.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageEffect;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.skill.drain.Drain;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VFXBaseDamage implements IVsEffectInstance {
	/**
	 * Default timings in milliseconds since construction for OTHER, OUTGOING_DAMAGE_BY_PLAYER and
	 * both miss types: grow until 150, bounce back until 210, hold, fade from 260, done at 560.
	 */
	private static final long TIMEMS_START_EFFECT = 150;
	private static final long TIMEMS_START_BOUND_EFFECT = 210;
	private static final long TIMEMS_END_EFFECT = 260;		
	private static final long TIMEMS_EFFECT = 560;
	
	/**
	 * Extra world-space height added to every projected point in draw().
	 */
	float dY = 0.0f;
	
	/**
	 * Wall-clock time of construction; update() and isFinished() both measure elapsed time from
	 * it.
	 */
	private long timeMs = 0;
	
	/**
	 * Foreground glyph for each character that strDamage can hold: the digits and 'M' for a miss.
	 */
	static final Map<Character, TextureUsageInfGettable> mapTextureUsageInfGettable = new HashMap<Character, TextureUsageInfGettable>() {
		private static final long serialVersionUID = 1L;
	{
		put('0', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_0_A));
		put('1', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_1_A));
		put('2', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_2_A));
		put('3', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_3_A));
		put('4', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_4_A));
		put('5', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_5_A));
		put('6', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_6_A));
		put('7', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_7_A));
		put('8', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_8_A));
		put('9', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_9_A));
		put('M', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_NIS_MISS_A));
	}};

	/**
	 * Shade layer drawn under each foreground glyph, with the same keys as
	 * mapTextureUsageInfGettable.
	 */
	static final Map<Character, TextureUsageInfGettable> mapTextureShade = new HashMap<Character, TextureUsageInfGettable>() {
		private static final long serialVersionUID = 1L;
	{
		put('0', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_0_B));
		put('1', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_1_B));
		put('2', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_2_B));
		put('3', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_3_B));
		put('4', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_4_B));
		put('5', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_5_B));
		put('6', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_6_B));
		put('7', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_7_B));
		put('8', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_8_B));
		put('9', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_DAMAGE_FONT_9_B));
		put('M', TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_NIS_MISS_B));
    }};
    
    /**
     * 'C' is the backdrop drawn behind every glyph of a critical hit, and 'U'/'D' are the up/down
     * marker drawn after the number.
     */
    static final Map<Character, TextureUsageInfGettable> mapTextureEffect = new HashMap<Character, TextureUsageInfGettable>() {
		private static final long serialVersionUID = 1L;
		{
		put('C', TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_COMBO_LIGHT));
		put('U', TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_UP_S));
		put('D', TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_DOWN_S));
    }};
	
	
	/**
	 * Characters to draw; every character must be a key of mapTextureShade and
	 * mapTextureUsageInfGettable, or the lookup in draw() yields null.
	 */
	char[] strDamage = new char[]{'0'};
	/**
	 * Horizontal pixel step between glyphs before VirtualManager scaling; 22 for numbers, the 'M'
	 * texture's clip width for a miss.
	 */
	int texWidth = 0;
	
	/**
	 * Size set once by a constructor; it stays 1 when neither constructor's size branch applies.
	 */
	float scale = EFFECT_SCALE_BASE;
	/**
	 * Animated multiplier from update(); it scales the glyphs but not the spacing between them.
	 */
	float addScale = 1.0f;
	
	/**
	 * RGBA for the foreground glyphs; constructors set RGB, and update() drives index 3 as the
	 * fade alpha.
	 */
	float []color = {1f, 1f, 1f, 1f};
	float []shadeColor = {1f, 1f, 1f, 1f};
	
	/**
	 * Taken from VsEffectManager at construction; draw() uses 9 - priority as the sprite depth.
	 */
	float priority = 0.0f;
	/**
	 * Pixel offsets added to the projected screen point; both constructors set offsetXp and
	 * offsetYp to 0.
	 */
	int offsetXp, offsetYp, offsetZp;
	
	/**
	 * Set from the CRITICAL flag; it makes draw() put the 'C' backdrop behind each glyph.
	 */
	private boolean isCritical = false;	
	/**
	 * Marker drawn after the number: 'U', 'D', or 'N' for none.
	 */
	private char effect = 'N';
	
	/**
	 * One shader pair shared by every sprite this class draws.
	 */
	private static final String shaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");	
	private static final float EFFECT_SCALE_BASE = 1.f;
	/**
	 * Peak of the pop-in for every type except HEAL; the bounce phase always shrinks from this
	 * value back to 1.
	 */
	private static final float START_BOUND_EFFECT_SCALE = 2.0f;
	private static final float PLAYER_OUTGOING_DAMAGE_EFFECT_SCALE = 1.6f;
	private static final float ENEMY_RECOVERY_EFFECT_SCALE = 1.4f;
	private static final float PLAYER_RECOVERY_EFFECT_SCALE = 1.3f;	
	private static final float PLAYER_INCOMING_DAMAGE_EFFECT_SCALE = 1.6f;	
	private static final float SPIRIT_OUTGOING_DAMAGE_EFFECT_SCALE = 1.8f;
	
	/**
	 * Size tiers chosen from the value and the attack direction; they are multiplied by the
	 * player/enemy/spirit factors below.
	 */
	private static final float ADJUST_SCALE_S = 0.8f;
	private static final float ADJUST_SCALE_M = 1.0f;
	private static final float ADJUST_SCALE_L = 1.2f;
	private static final float ADJUST_SCALE_XL = 1.5f;
	private static final float ADJUST_SCALE_XXL = 1.75f;
		
	/**
	 * Spirit timings: the bounce phase ends where the fade starts (160), so there is no hold
	 * phase.
	 */
	private static final long TIMEMS_START_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS = 60;
	private static final long TIMEMS_END_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS = 160;
	private static final long TIMEMS_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS = 700;
	
	private static final long TIMEMS_START_EFFECT_FOR_INCOMING_DAMAGE = 150;
	private static final long TIMEMS_START_BOUND_EFFECT_FOR_INCOMING_DAMAGE = 210;
	private static final long TIMEMS_END_EFFECT_FOR_INCOMING_DAMAGE = 260;
	private static final long TIMEMS_EFFECT_FOR_INCOMING_DAMAGE = 960;
	
	/**
	 * Start, bounce end and fade start are all 200, so heal grows straight to full size and then
	 * fades.
	 */
	private static final long TIMEMS_START_EFFECT_FOR_HEAL = 200;
	private static final long TIMEMS_END_EFFECT_FOR_HEAL = 200;
	private static final long TIMEMS_EFFECT_FOR_HEAL = 700;
	
	private static final float LOWER_HEIGHT = 1.75f;
	
	/**
	 * Chooses the timings in update() and isFinished(), the draw height, and whether draw()
	 * applies adjustVec.
	 */
	private enum DAMEGE_TYPE
	{
		OTHER							,// デフォルト
		INCOMING_DAMAGE				,// 敵からのダメージ
		OUTGOING_DAMAGE_BY_SPIRITS	,// 幽霊からの与ダメージ
		OUTGOING_DAMAGE_BY_PLAYER		,// プレイヤーからの与ダメージ
		HEAL							,// 回復
		INCOMING_MISS,					// 被ダメージの回避
		OUTGOING_MISS,					// 与ダメージの回避

	}
	
	private DAMEGE_TYPE damageType = DAMEGE_TYPE.OTHER;	
	
	/**
	 * Receives the projected screen x, y and depth from GL20Wrap in draw().
	 */
	float[] tmpPos = new float[3];
	/**
	 * Pairs of (channel index, value) passed to the sprite shader; draw() refreshes the values
	 * from color and shadeColor each frame.
	 */
	List<Pair<Integer, Float>> uniforms = new ArrayList<>();	
	List<Pair<Integer, Float>> shadeUniforms = new ArrayList<>();
	
	@Weak
	final PreparableView target;
	
	/**
	 * Sideways world-space shift for outgoing hits and misses on enemies; draw() reads only its X
	 * and Z.
	 */
	Vector3F adjustVec = new Vector3F();

	/**
	 * コンストラクタ 通常の与ダメージ、回復の場合です。
	 * @param damage
	 */
	public VFXBaseDamage(Damage damage, DamageNotify damageNotify, PreparableView target) {
		
		this.target = target;
		// Starts the animation clock now, so the timing phases begin when the effect is created.
		timeMs = System.currentTimeMillis();
		
		// Fixed digit step; the miss constructor measures its glyph instead.
		texWidth = 22;
		damageType = DAMEGE_TYPE.OTHER;
		
		float calcSize = ADJUST_SCALE_M;
		int value = 0;
		int damageValue = 0;
		int healValue = 0;		
		Drain drainType = Drain.None;
		// -1 means no direction came in with damage; the size logic below then uses only the value
		// tiers.
		int directionType = -1;
		
		int casterID = 0;
		int targetID = 0;
		int effect = 0;
		boolean effectUp = false;
		
		User localUser = User.getLocalUser();
		long mmoPlayerID = localUser.getMmoPlayerID();
		
		// damage and damageNotify may each be null; the zero defaults then leave type OTHER with
		// the text "0".
		if (damage != null) {
			damageValue = damage.getDamageValue();
			healValue = damage.getHealValue();
			drainType = damage.getDrain();
			directionType = damage.getAttackDirection();
		}
		if (damageNotify != null) {
			casterID = damageNotify.getCasterID();
			targetID = damageNotify.getTargetID();
			effect = damageNotify.getEffectBits();
		}
		
		// Heals and drains take the else branch; when neither HIT flag is set, type stays OTHER
		// and the text stays "0".
		if(healValue <= 0 && drainType != Drain.Drained){
			
			if((DamageEffect.HIT_HP.testFlag(effect) || DamageEffect.HIT_BUFF.testFlag(effect)) && damageValue >= 0) {
				
				final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
				// A target found as a user in the current area means the damage is incoming (black
				// text, red shade); otherwise it is the player's outgoing hit (white text, orange
				// shade).
				User user = area.searchUser(targetID);
				
				if(user != null) {
					setColor(0.0f, 0.0f, 0.0f);
					setShadowColor(0.9412f, 0.0f, 0.0f);
					damageType = DAMEGE_TYPE.INCOMING_DAMAGE;

				} else {
					setColor(1.0f, 1.0f, 1.0f);
					setShadowColor(0.9412f, 0.5019f, 0f);
					damageType = DAMEGE_TYPE.OUTGOING_DAMAGE_BY_PLAYER;
				}
				// The damageValue >= 0 test above keeps a '-' out of the text, since '-' has no
				// glyph.
				strDamage = Integer.toString(damageValue).toCharArray();
				
				isCritical = DamageEffect.CRITICAL.testFlag(effect);
				
				// UP takes priority over DOWN when both flags are set; only UP also sets effectUp
				// for the size logic.
				if(DamageEffect.EFFECT_UP.testFlag(effect))
				{
					this.effect = 'U';
					effectUp = true;
				}
				else if(DamageEffect.EFFECT_DOWN.testFlag(effect))
				{
					this.effect = 'D';
				}
				
				value = damageValue;
			}
		}
		else {
			setColor(1.0f, 1.0f, 1.0f);
			setShadowColor(0.4392f, 1.0f, 0.2f);
			// Heal always shows the 'U' marker on a green shade.
			strDamage = Integer.toString(damage.getHealValue()).toCharArray();
			this.effect = 'U';
			value = healValue;
			
			damageType = DAMEGE_TYPE.HEAL;
		}
		// ダメージ量や攻撃方向、エフェクトアップの有無に応じて表示サイズを調整します
		if (directionType == -1)
		{
			// Tiers by magnitude, e.g. 4500 falls in [1000, 10000) and gets ADJUST_SCALE_L (1.2).
			if (value < 100) {
				calcSize = ADJUST_SCALE_S;
			} else if (value < 1000) {
				calcSize = ADJUST_SCALE_M;
			} else if (value < 10000) {
				calcSize = ADJUST_SCALE_L;
			} else {
				calcSize = ADJUST_SCALE_XL;
			}
		}
		else
		{
			if(damageValue > 0 ){
				
				// The caster is the local player, or the local player's spirit, whose ID is the
				// player ID plus getSoulSpiritsAddId().
				if((mmoPlayerID == casterID) || (mmoPlayerID == casterID - SystemProperties.get().getSoulSpiritsAddId())) 
				{
					// A direction above 1 raises the tier to XL, or XXL with effectUp; otherwise
					// only effectUp lifts it from M to XL.
					if(directionType > 1) 
					{
						calcSize = ADJUST_SCALE_XL;					

						if(effectUp) 
						{
							calcSize = ADJUST_SCALE_XXL;
						}
					}
					else 
					{					
						if(effectUp) {
							calcSize = ADJUST_SCALE_XL;
						}							
					}					
				}
				else
				{
					// Hits dealt by anyone else are drawn at the smallest tier.
					calcSize = ADJUST_SCALE_S;
				}
			}
			else
			{
				// Zero damage falls back to the magnitude tiers, as in the no-direction case.
				if (value < 100) {
					calcSize = ADJUST_SCALE_S;
				} else if (value < 1000) {
					calcSize = ADJUST_SCALE_M;
				} else if (value < 10000) {
					calcSize = ADJUST_SCALE_L;
				} else {
					calcSize = ADJUST_SCALE_XL;
				}
			}
		}
			
		// When the local player is the target, the size ignores distance; with neither heal nor
		// damage above 0, scale stays at its base of 1.
		if(mmoPlayerID == targetID) {
			if(damage.getHealValue() > 0) {
				float currentScale = calcSize * PLAYER_RECOVERY_EFFECT_SCALE;
				scale = currentScale;
			}
			else if(damage.getDamageValue() > 0) {
				float currentScale = calcSize * PLAYER_INCOMING_DAMAGE_EFFECT_SCALE;
				scale = currentScale;
			}
		}
		
		else {
			
			// 1.6 for the local player's hits, 1.8 for the local player's spirit, 1.4 for every
			// other caster.
			float playerOutgoingValue = 0;
			
			if(mmoPlayerID == casterID) {
				playerOutgoingValue = PLAYER_OUTGOING_DAMAGE_EFFECT_SCALE;
			} 
			else {
				if (SystemProperties.get().getSoulSpiritsAddId() + mmoPlayerID == casterID) {
					playerOutgoingValue = SPIRIT_OUTGOING_DAMAGE_EFFECT_SCALE;
				}
				else{
					playerOutgoingValue = ENEMY_RECOVERY_EFFECT_SCALE;	
				}
			}				
			
			final Vector3F pl = new Vector3F(User.getLocalUser().getPlayingCharacter().getContentView().getPosition());
			final Vector3F other = new Vector3F(target.getPosition());
			final float distance = pl.distanceXZ(other); 
			
			// Shrinks by 0.025 per unit of XZ distance, e.g. L (1.2) * 1.6 at distance 10 gives
			// 1.92 - 0.25 = 1.67.
			float currentScale = calcSize * playerOutgoingValue - (0.05f * distance)*0.5f;						
			
			scale = currentScale;
			
			// Far targets would go below zero, so the size is clamped to 0, which hides the
			// glyphs.
			if (scale < 0.f) scale = 0.f;
		}
		
		// offsetZp is not set here, so it keeps its default of 0.
		offsetXp = 0; offsetYp = 0;
		// プレイヤーキャラからの与ダメージ表示の場合、表示座標をずらします
		if (damageType == DAMEGE_TYPE.OUTGOING_DAMAGE_BY_PLAYER
		&& target instanceof CharacterView
		// 与ダメージの対象がキャラクターで、そのキャラクターが Enemy タイプの敵か判定しています
		&& ((CharacterView)target).getParentCharacter() instanceof DLEnemyCharacter)
		{
			// 数値を描画するのに使用するカメラを取得します
			final Camera camera = CameraManager.get().getCurrentCamera();

			// After Y is zeroed and the camera's XZ is subtracted, this becomes the horizontal
			// direction from the camera to the player.
			Vector3F tmpVec = new Vector3F(User.getLocalUser().getPlayingCharacter().getContentView().getPosition());// 自キャラの座標を取得しています
			tmpVec.setY(0); // Y=0 の平面での向きとして利用するので0を設定しています
			tmpVec.add(-camera.getPosition().getX(), 0 ,-camera.getPosition().getZ());// カメラの座標を引いています
			tmpVec.normalize();// 正規化して、単位ベクトルとして利用しています

			// 向きを基に左右のどちらかにずらすベクトルを用意します
			// 乱数で 0 か 1 が生成されるので *2 して 1 から引くことで 1 か -1 が求まります
			final int rand = 1-VsEffectManager.get().getRandom().nextInt(2) * 2;
			// 90°*-1:左90°、90°*1:右90° へ ベクトルを回転させてます。
			Vector3F.rotatePointXZ(adjustVec, tmpVec, new Vector3F(0, 0, 0), 90*rand);
			// Copy taken before scaling, so it keeps the length of the rotated unit vector.
			final Vector3F vec90Ver1 = new Vector3F(adjustVec);

			// 左右にずらすベクトルを 敵キャラのサイズに合わせて引き伸ばします
			final DLEnemyCharacter enemyChara = (DLEnemyCharacter) ((CharacterView)target).getParentCharacter();
			final float enemySizeRadius = enemyChara.getSizeRadius();
			// Pushes the number half the enemy's size radius to one side, so larger enemies get a
			// wider shift.
			adjustVec.setX(adjustVec.getX() * enemySizeRadius * 0.5f);
			adjustVec.setZ(adjustVec.getZ() * enemySizeRadius * 0.5f);

			// ランダムな角度でズラす幅をさらに引き伸ばすベクトルの向きになります
			final Vector3F vec90Ver2 = new Vector3F();
			// vec90Ver2 is built from vec90Ver1 and tmpVec with a random angle; a quarter of it is
			// added, giving each number a slightly different position.
			Vector3F.rotateUnitVectorAsAxis(vec90Ver2, vec90Ver1, tmpVec, VsEffectManager.get().getRandomAngleDegrees());
			// 左右のベクトルとの和を取ります。		
			adjustVec.add(vec90Ver2.getX() * 0.25f, vec90Ver2.getY() * 0.25f, vec90Ver2.getZ() * 0.25f);
		} 
		
		// Runs after the offset is computed and overrides any non-heal type when the caster is a
		// spirit; the spirit type then uses its own timings and height, and draw() ignores
		// adjustVec for it.
		if(damageType != DAMEGE_TYPE.HEAL) {
			if(DLArea.getUnitType(damageNotify.getCasterID()) == DLArea.UnitType.SPIRIT) {
				damageType = DAMEGE_TYPE.OUTGOING_DAMAGE_BY_SPIRITS;
			}
		}
		
		priority = VsEffectManager.get().getPriorityDamageEffect();
		
		// Must run last, after the colours are final, because draw() updates the uniform pairs by
		// index and needs all four channels present.
		initUniforms();
	}
	
	/**
	 * コンストラクタ 回避
	 * @param damageNotify
	 * @param target
	 */
	public VFXBaseDamage(DamageNotify damageNotify, PreparableView target) {
		
		this.target = target;
		timeMs = System.currentTimeMillis();
		
		// Uses the miss glyph's own width as the step for the single 'M'.
		texWidth = mapTextureShade.get('M').getClippingRect().width();
		
		damageType = DAMEGE_TYPE.OTHER;

		final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		
		// A target that is a user in the area means the miss is incoming (red shade); otherwise it
		// is outgoing (grey shade).
		User user = area.searchUser(damageNotify.getTargetID());
		
		if (user != null) {
			color[0] = 1.0f; color[1] = 1.0f; color[2] = 1.0f;
			shadeColor[0] = 0.9412f; shadeColor[1] = 0.0f; shadeColor[2] = 0.0f;
			damageType = DAMEGE_TYPE.INCOMING_MISS;
		}
		else {
			color[0] = 1.0f; color[1] = 1.0f; color[2] = 1.0f;
			shadeColor[0] = 0.5019f; shadeColor[1] = 0.5019f; shadeColor[2] = 0.5019f;
			damageType = DAMEGE_TYPE.OUTGOING_MISS;
		}
		
		strDamage = new char[]{'M'};
		
		// Distance shrink is a full 0.05 per unit here, e.g. distance 8 gives 1 - 0.4 = 0.6; when
		// the local player is the target, the miss keeps scale 1.
		if (User.getLocalUser().getMmoPlayerID() != damageNotify.getTargetID()) {
			
			float currentScale = EFFECT_SCALE_BASE;
			
			final Vector3F pl = new Vector3F(User.getLocalUser().getPlayingCharacter().getContentView().getPosition());
			final Vector3F other = new Vector3F(target.getPosition());
			final float distance = pl.distanceXZ(other); 
			
			currentScale = currentScale - (0.05f * distance);	
			scale = currentScale;
			
			if (scale < 0.f) scale = 0.f;
		}
		
		// Fresh vector, so an enemy target gets only the shift computed below.
		adjustVec = new Vector3F();
		offsetXp = 0; offsetYp = 0;
		
		// 敵キャラへのMISSの場合、表示座標をずらします
		if (target instanceof CharacterView
		// 対象がキャラクターで、そのキャラクターが Enemy タイプの敵か判定しています
		&& ((CharacterView)target).getParentCharacter() instanceof DLEnemyCharacter)
		{
			// 数値を描画するのに使用するカメラを取得します
			final Camera camera = CameraManager.get().getCurrentCamera();

			// Same sideways-offset construction as in the damage constructor, but it runs for any
			// enemy target; draw() applies it only for OUTGOING_MISS.
			Vector3F tmpVec = new Vector3F(User.getLocalUser().getPlayingCharacter().getContentView().getPosition());// 自キャラの座標を取得しています
			tmpVec.setY(0); // Y=0 の平面での向きとして利用するので0を設定しています
			tmpVec.add(-camera.getPosition().getX(), 0 ,-camera.getPosition().getZ());// カメラの座標を引いています
			tmpVec.normalize();// 正規化して、単位ベクトルとして利用しています

			// 向きを基に左右のどちらかにずらすベクトルを用意します
			// 乱数で 0 か 1 が生成されるので *2 して 1 から引くことで 1 か -1 が求まります
			final int rand = 1-VsEffectManager.get().getRandom().nextInt(2) * 2;
			// 90°*-1:左90°、90°*1:右90° へ ベクトルを回転させてます。
			Vector3F.rotatePointXZ(adjustVec, tmpVec, new Vector3F(0, 0, 0), 90*rand);
			final Vector3F vec90Ver1 = new Vector3F(adjustVec);

			// 左右にずらすベクトルを 敵キャラのサイズに合わせて引き伸ばします
			final DLEnemyCharacter enemyChara = (DLEnemyCharacter) ((CharacterView)target).getParentCharacter();
			final float enemySizeRadius = enemyChara.getSizeRadius();
			adjustVec.setX(adjustVec.getX() * enemySizeRadius * 0.5f);
			adjustVec.setZ(adjustVec.getZ() * enemySizeRadius * 0.5f);

			// ランダムな角度でズラす幅をさらに引き伸ばすベクトルの向きになります
			final Vector3F vec90Ver2 = new Vector3F();
			Vector3F.rotateUnitVectorAsAxis(vec90Ver2, vec90Ver1, tmpVec, VsEffectManager.get().getRandomAngleDegrees());
			// 左右のベクトルとの和を取ります。		
			adjustVec.add(vec90Ver2.getX() * 0.25f, vec90Ver2.getY() * 0.25f, vec90Ver2.getZ() * 0.25f);
		} 

		priority = VsEffectManager.get().getPriorityDamageEffect();
		
		// Also needed here, for the same reason as in the other constructor.
		initUniforms();
	}
	
	/**
	 * Rebuilds both uniform lists as (index, value) pairs, one per RGBA channel.
	 */
	private void initUniforms() {
		uniforms.clear();
		shadeUniforms.clear();
		for(int i=0; i<color.length; i++){
			uniforms.add(new Pair<Integer, Float>(i, color[i]));
		}
		for(int i=0; i<shadeColor.length; i++){
			shadeUniforms.add(new Pair<Integer, Float>(i, shadeColor[i]));
		}
	}
	
	/**
	 * Finished once the wall-clock time since construction reaches the type's total: 960 ms
	 * incoming, 700 ms spirit and heal, 560 ms otherwise.
	 */
	@Override
	public boolean isFinished() {
		
		long timeEnd = TIMEMS_EFFECT;
		switch(damageType)
		{
			case INCOMING_DAMAGE : 
				timeEnd = TIMEMS_EFFECT_FOR_INCOMING_DAMAGE;			
				break;
			case OUTGOING_DAMAGE_BY_SPIRITS : 
				timeEnd = TIMEMS_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS;
				break;
			case HEAL: 
				timeEnd = TIMEMS_EFFECT_FOR_HEAL;
				break;
			default: break;
		}
		
		return (System.currentTimeMillis() - timeMs >= timeEnd);
	}
	
	/**
	 * Turns elapsed time into addScale and the alpha of both colours, with phase boundaries chosen
	 * by type.
	 */
	@Override
	public void update() {

		final long now = System.currentTimeMillis() - timeMs;
		
		{
			long startEnd = TIMEMS_START_EFFECT;
			long startBoundEnd = TIMEMS_START_BOUND_EFFECT;			
			long effectEnd = TIMEMS_END_EFFECT;
			long timeEnd = TIMEMS_EFFECT;
			float startScale = START_BOUND_EFFECT_SCALE;
			
			switch(damageType)
			{
				case INCOMING_DAMAGE : 
					startEnd = TIMEMS_START_EFFECT_FOR_INCOMING_DAMAGE;
					startBoundEnd = TIMEMS_START_BOUND_EFFECT_FOR_INCOMING_DAMAGE;
					effectEnd = TIMEMS_END_EFFECT_FOR_INCOMING_DAMAGE;
					timeEnd = TIMEMS_EFFECT_FOR_INCOMING_DAMAGE;
					break;

				case HEAL:
					// 回復は跳ね返りなしで等倍まで拡大します
					startEnd = TIMEMS_START_EFFECT_FOR_HEAL;
					startBoundEnd = TIMEMS_START_EFFECT_FOR_HEAL;
					effectEnd = TIMEMS_END_EFFECT_FOR_HEAL;
					timeEnd = TIMEMS_EFFECT_FOR_HEAL;
					startScale = EFFECT_SCALE_BASE;
					
					break;

				case OUTGOING_DAMAGE_BY_SPIRITS :
					startEnd = TIMEMS_START_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS;
					startBoundEnd = TIMEMS_END_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS;
					effectEnd = TIMEMS_END_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS;
					timeEnd = TIMEMS_EFFECT_FOR_OUTGOING_DAMAGE_BY_SPIRITS;
					break;

				default: break;
			}			
			
			// Linear grow from 0, e.g. default at 75 ms gives 75/150 * 2 = 1.0.
			if (now <= startEnd) {
				addScale = (float)now / (float)startEnd * startScale;
			}
			else if (now <= startBoundEnd) {
				// Shrinks from 2 back to 1, e.g. default at 180 ms gives 2 - 30/60 = 1.5; heal
				// never gets here, so its zero-length phase is never divided by.
				addScale = START_BOUND_EFFECT_SCALE- (now-startEnd)/(float)(startBoundEnd-startEnd) * (START_BOUND_EFFECT_SCALE-1.f);
			}
			else if (now >= effectEnd){
				// Linear fade, e.g. default at 410 ms gives 1 - 150/300 = 0.5 for both glyph and
				// shade.
				float color = 1.f - (now-effectEnd)/(float)(timeEnd-effectEnd);
				this.color[3] = color;
				shadeColor[3] = color;
				
				addScale = 1.f;
			}
			else {
				addScale = 1.f;
			}
		}
		
		
	}
		
	/**
	 * Projects a point above the target to the screen and draws the shade and foreground glyphs,
	 * plus the critical backdrop and the marker when set.
	 */
	@Override
	public void draw() {
		
		if (target == null) return;
		
		// Nothing is drawn while the XY blur effect is active.
		if (UIBlurHelper.get().effectIsActiveXYBlur()) return;

		// Height above the target per type: 2.0 for incoming hits and misses, 2.9 for spirit and
		// OTHER, 0.85 for outgoing with adjustVec, and 0.85 (enemy) or 1.0 for heal.
		switch(damageType)
		{
			case INCOMING_DAMAGE : 
			{
				GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX(), target.getPosition().getY() + 2.0f + dY, target.getPosition().getZ(), tmpPos);
				break;
			}
			case OUTGOING_DAMAGE_BY_SPIRITS : 
			{
				GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX(), target.getPosition().getY() + 2.9f + dY, target.getPosition().getZ(), tmpPos);
				break;
			}
			case HEAL:
			{				
				if(target instanceof CharacterView
				// 回復対象が敵キャラクターの場合は表示の高さを変えます
				&& ((CharacterView)target).getParentCharacter() instanceof DLEnemyCharacter)
				{
					GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX(), target.getPosition().getY() + 0.85f + dY, target.getPosition().getZ(), tmpPos);
				}
				else
				{
					// Player等のその他のキャラクターの場合は高さ1.0fで表示します
					GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX(), target.getPosition().getY() + 1.0f + dY, target.getPosition().getZ(), tmpPos);
				}
				break;
			}
			case OUTGOING_DAMAGE_BY_PLAYER:
			{
				GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX() + adjustVec.getX(), target.getPosition().getY() + 0.85f + dY, target.getPosition().getZ()+ adjustVec.getZ(), tmpPos);
				break;
			}
			case INCOMING_MISS:{
                GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX(), target.getPosition().getY() + 2.0f + dY, target.getPosition().getZ(), tmpPos);
				break;
			}
			case OUTGOING_MISS: {
				GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX() + adjustVec.getX(), target.getPosition().getY() + 0.85f + dY, target.getPosition().getZ() + adjustVec.getZ(), tmpPos);
				break;
			}
			default :
			{
				GL20Wrap.project3DPointToScreenCoordinates(target.getPosition().getX(), target.getPosition().getY() + 2.9f + dY, target.getPosition().getZ(), tmpPos);
				break;
			}
		}
		// カメラに映っていない場合や後ろに表示される場合はレンダリングしません
		if( tmpPos[2] > 0.0f && tmpPos[2] < 1.0f ) {

			// Copies the animated alpha and the colours into the shader pairs by index.
			for(int i=0; i<color.length; i++){
				uniforms.get(i).setSecond(color[i]);
			}
			
			for(int i=0; i<shadeColor.length; i++){
				shadeUniforms.get(i).setSecond(shadeColor[i]);
			}

			// Spacing uses only the base scale, so the pop-in grows each glyph in place without
			// moving it.
			final int width = (int) (texWidth * VirtualManager.get().getScaleFloat(scale));
			// Shifts the start right by half the total, so the glyphs centre on the projected
			// point; e.g. 3 glyphs, 20 px apart, land at p-20, p and p+20.
			final int x = (int) tmpPos[0] + offsetXp + (int) (width * (strDamage.length-1) / 2.0f);
			final int y = (int) tmpPos[1] + offsetYp;
			final float z = 9f - priority;
			
			// Counts down from the last index, so x - width*digit runs from the leftmost position
			// to x.
			int digit = strDamage.length-1;
			final char[] cs = strDamage;
			for(int i=0, length=cs.length; i<length; i++)
			{
				final char c = cs[i];
				// The three layers use depths z, z-0.001 and z-0.002, in the order backdrop,
				// shade, foreground.
				if(isCritical) {
					SpriteBatch.get().draw2D(shaderName, mapTextureEffect.get(Character.valueOf('C')), x-(width*digit), y, z, 0.0f, 0, 0, scale * addScale, scale * addScale, Align.CENTER, shadeUniforms);
				}
				SpriteBatch.get().draw2D(shaderName, mapTextureShade.get(Character.valueOf(c)), x-(width*digit), y, z - 0.001f, 0.0f, 0, 0, scale * addScale, scale * addScale, Align.CENTER, shadeUniforms);
				SpriteBatch.get().draw2D(shaderName, mapTextureUsageInfGettable.get(Character.valueOf(c)), x-(width*digit), y, z - 0.002f, 0.0f, 0, 0, scale * addScale, scale * addScale, Align.CENTER, uniforms);
				digit--;
			}

			// After the loop digit is -1, so the marker sits one step to the right of the last
			// glyph.
			if (effect != 'N') {
				SpriteBatch.get().draw2D(shaderName, mapTextureEffect.get(Character.valueOf(effect)), x-(width*digit), y, z - 0.002f, 0.0f, 0, 0, scale * addScale, scale * addScale, Align.CENTER, shadeUniforms);
			}
		}	
	}
		
	/**
	 * Sets only RGB; alpha stays under update()'s control.
	 */
	private void setColor(final float r, final float g, final float b) {
		this.color[0] = r; color[1] = g; color[2] = b;
	}
	
	private void setShadowColor(final float r, final float g, final float b) {
		this.shadeColor[0] = r; this.shadeColor[1] = g; this.shadeColor[2] = b;
	}

	/**
	 * Nothing to set up or tear down; the constructors and update() manage all state.
	 */
	@Override
	public void onStart() {}

	@Override
	public void onFinish() {}

}
