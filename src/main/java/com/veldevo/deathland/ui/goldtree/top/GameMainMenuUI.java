package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeMessage;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.apcommands.ChangeSpiritApCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.tutorial.EquipSpiritTutorialManager;
import com.veldevo.deathland.tutorial.EquipWeaponOrArmorTutorialManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIData;
import com.veldevo.deathland.ui.goldtree.component.UINixieNumberValue;
import com.veldevo.deathland.ui.goldtree.component.UISoulRetioCircle;
import com.veldevo.deathland.ui.goldtree.component.UISynthesizerFontLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitInfoAttribute;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritAnimation;
import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritSort;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.ui.goldtree.window.StandardWindowDisplayer;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.deathland.userdata.EffectiveSpiritManager;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.DLMath;
import com.veldevo.deathland.util.WeaponUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visibility and the slide in and out come from HideNShowUI (comeIn, getOut, isCameIn); the empty
 * listener overrides below leave those events unhandled on this screen.
 */
public class GameMainMenuUI extends HideNShowUI {

	/**
	 * Screen mode. It stays null until onLoad sets MAIN_MENU. MAIN_MENU shows the whole ring;
	 * CHANGE_SPIRIT hides the player model and the spirit panels that are not in front, and slides
	 * in the spirit list.
	 */
	public enum Status {
		MAIN_MENU,
		CHANGE_SPIRIT,
	}

	/**
	 * Action strings are matched against UIComponent.action in onActionPerformed. The ones matched
	 * with startsWith may carry a suffix, such as a slot number or a list index, that is parsed
	 * back out.
	 */
	private static final String PLAYER_STATUS_ACTION = "playerStatusShowAction";
	private static final String EQUIP_ACTION = "equipAction";
	/**
	 * initSpirit3DPanel gives each spirit panel this prefix plus its 1-based slot, for example
	 * "spiritTouchAction2"; onActionPerformed parses the digits after the prefix back into that
	 * slot number.
	 */
	public static final String SPIRIT_TOUCH_ACTION = "spiritTouchAction";
	private static final String SPIRIT_SET_ACTION = "spiritSetAction";

	private static final String SKILL_DETAIL_ACTION = "skillDetailAction";
	private static final String SPIRIT_LOCK_ACTION = "spiritLockAction";
	private static final String SPIRIT_LIST_SORT_ACTION = "spiritListSortAction";
	/**
	 * List entries get this key plus their row index, for example "selectSpirit4", and
	 * selectSpiritAction reads that index back to pick from selectableSpirits.
	 */
	private static final String SPIRIT_SELECT_ACTION_KEY = "selectSpirit";
	private static final String ADD_HELD_SPIRIT_NUM_ACTION = "addHeldSpiritNumAction";

	public static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(0);

	/**
	 * Base vertical offset of the models. rotate3DPanels uses the _IPAD variant and the larger
	 * touch expansion when the platform's isNeedChangeOffset() is true.
	 */
	private static final int DEFAULT_3DMODEL_Y = -100;
	private static final int DEFAULT_3DMODEL_Y_IPAD = -200;
	private static final int TOUCH_EXPANSION_3DMODEL_Y_IPAD = 200;
	/**
	 * Yaw applied to every spirit panel when its mesh is set, so each spirit model is turned by
	 * the same fixed angle.
	 */
	private static final float DEFAULT_ROTATE_Y = -14f;
	/**
	 * Depth base for zValue = 5 + 5 * z, where z runs from 0 at the front of the ring to 1 at the
	 * back, so zValue lies between 5 and 10.
	 */
	private static final double DEFAULT_3DMODEL_Z = 5;
	private static final float DEFAULT_3DMODEL_Z_f = 5.0f;
	/**
	 * Ring angles are in degrees. At 260 the player panel sits at the lowest y (sin 260° is about
	 * -0.985), which gives the smallest depth. Spirit slot i sits at currentRotate + 90*i, so WEST
	 * 170 brings slot 1 to 260, NORTH 80 brings slot 2 and EAST 350 brings slot 3.
	 */
	private static final int DEFAULT_3DMODEL_ROTATE = 260;
	private static final int ROTATE_END_POS_SOUTH = 260;
	private static final int ROTATE_END_POS_WEST = 170;
	private static final int ROTATE_END_POS_NORTH = 80;
	private static final int ROTATE_END_POS_EAST = 350;
	// 0付近から東位置へ戻す際の回転目標
	private static final int ROTATE_END_POS_EAST_2 =-10;

	/**
	 * Prefix for list entry names; the row index follows it, and updateSpiritTable assigns it
	 * again after a re-sort.
	 */
	private static final String SELECTABLE_SPIRIT_NAME_PREFIX = "spiritEntry_";
	/**
	 * The snap animation runs for this many frames, then jumps to finishRotate to absorb the
	 * remainder lost in integer division. From 243 to 260 the speed is 17/5 = 3, which reaches 258
	 * after five frames before the jump sets 260.
	 */
	private static final int AUTO_ROTATE_FRAME = 5;
	private UI3DMultiMeshPanel refPlayer3DPanel = null;
	/**
	 * Index 0 to 2 holds the panels for slots 1 to 3.
	 */
	private UI3DMeshPanel[] refSpirit3DPanel = new UI3DMeshPanel[3];
	/**
	 * Starts as a placeholder instance. setupSpirit3DModel for slot 1 replaces it with the
	 * "spiritLeaderModel" child, which may be null.
	 */
	private UI3DMeshPanel refLeader3DPanel= new UI3DMeshPanel();

	/**
	 * Plain-shader render settings, used only for the leader label mesh.
	 */
	private final RenderSettings renderSettings = new RenderSettings(ShaderManager.getShaderName("vplainshader","fplainshader"));

	/**
	 * The info windows come in pairs, a fixed window and a scroll window. Each pair slides in
	 * together, and the spirit pair takes precedence when both flags are set.
	 */
	private UIDynamicWindow refPlayerInfoWindow = null;
	private UIDynamicWindow refPlayerInfoScrollWindow = null;
	private UIDynamicWindow refSpiritInfoWindow = null;
	private UIDynamicWindow refSpiritInfoScrollWindow = null;

	private GameMainMenuDialogUI refGameMainMenuDialogUI = null;
	private BuyYenDialogUI refBuyYenDialogUI = null;
	private BillingUI billingUI = null;

	private UIPanel refSpiritInfoPan = null;
	private UIPanel refSpiritInfoParamPan = null;

	private UIImage refAttributeBg = null;
	private UIImage refAttributeFire = null;
	private UIImage refAttributeWind = null;
	private UIImage refAttributeThunder = null;
	private UIImage refAttributeWater = null;
	private UIImage refAttributeNature = null;

	private UILabel refFireValue = null;
	private UILabel refWindValue = null;
	private UILabel refThunderValue = null;
	private UILabel refWaterValue = null;
	private UIPanel refSpiritListPan = null;
	private DLUITableView refSpiritList = null;
	private UIDynamicWindow refSubTitleWindow = null;

	private UILabelButtonEx refSpiritSetButton =null;
	private UIButtonEx refSpiritLockButton =null;
	private UILabelButtonEx refSkillDetailButton=null;

	private int currentRotate = DEFAULT_3DMODEL_ROTATE;	//現在の回転位置
	private int oldRotate = DEFAULT_3DMODEL_ROTATE;		//前回の回転位置
	private int finishRotate = 0;						//自動回転の目標位置
	/**
	 * X position the last drag delta was measured from. It advances only on moves that turn the
	 * ring by at least a degree.
	 */
	private int touchX = 0;
	/**
	 * Pointer id of the active ring drag; -1 means no drag is being tracked.
	 */
	private int touchDragPointerId = -1;
	/**
	 * These flags choose which window pair onUpdate slides in. The set*StatusVisible methods keep
	 * them in step with what is shown.
	 */
	private boolean playerStatusWindowVisible = false;
	private boolean spiritStatusWindowVisible = false;

	/**
	 * Extra vertical offset for each slot, taken from the spirit's floating height. It is read
	 * only when enableSpiritPosition is 0 and is reset to 0 for an empty slot.
	 */
	private int[] spiritAddOffsetY = new int[3];
	/**
	 * Height used to place the leader label above slot 1. When it is 0, setupSpirit3DModel hides
	 * the label.
	 */
	private int spiritHeight = 0;
	/**
	 * Snap state: while autoRotating is true, onUpdate adds autoRotateSpeed each frame and ignores
	 * touches until autoRotateCnt reaches AUTO_ROTATE_FRAME.
	 */
	private boolean autoRotating = false;
	private int autoRotateCnt = 0;
	private int autoRotateSpeed = 0;

	/**
	 * 0 while the player faces the front, 1 to 3 while a spirit slot does. updateSpiritStatus sets
	 * it, and performSetSpirit may redirect it to the slot of an already equipped spirit.
	 */
	private int currentShowSpiritSlot = 0;

	private String faderShader = null;

	/**
	 * Uniform list passed to the fader on every draw. onLoad rebuilds it as index 0 = 0.3 and
	 * indexes 1 to 3 = 0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();

	/**
	 * Deferred request that the next onUpdate consumes once: it calls updateSpiritStatus and
	 * starts the info window slide.
	 */
	private boolean updateSpiritStatusFlg = false;


	/**
	 * The info window slides from x 270 to -20, a travel of 290. The scroll window moves from 263
	 * to -27, the same travel, so the two stay 7 apart.
	 */
	private static final int INFO_WINDOW_FIRST_POSX = 270;
	private static final int INFO_WINDOW_LAST_POSX = -20;
	private static final int INFO_SCROLL_WINDOW_FIRST_POSX = 263;
	private static final int INFO_SCROLL_WINDOW_LAST_POSX = -27;

	/**
	 * Duration passed to infoWindowTimer.set for each slide-in.
	 */
	private static final int INFO_WINDOW_ANIME_INTERVAL = 200;

	/**
	 * The list pan slides from -320 to 0. onUpdate scales its ease by 340, so the end clamp is
	 * reached a little before the timer ends.
	 */
	private static final int SPIRIT_LIST_PAN_FIRST_POSX = -320;
	private static final int SPIRIT_LIST_PAN_LAST_POSX = 0;

	private float infoWindowSpeed = 0;
	private boolean infoWindowMoving = false;
	private HotTimer infoWindowTimer = new HotTimer();

    private float spiritListPanSpeed = 0.0f;

    private boolean spiritListPanMoving = false;

    private HotTimer spiritListPanTimer = new HotTimer();

    /**
     * Counts down before an idle player model plays its one-shot attack motion.
     */
    private HotTimer playerMotionTimer = new HotTimer();

    /**
     * Last web-view state seen, so that the 3D panels are toggled only when that state changes.
     */
    private boolean prevShowingWebView = false;

	/**
	 * 1 when the spirit-UI-position system property is on. It switches the source of spirit size,
	 * height and offset in setupSpirit3DModel and rotate3DPanels.
	 */
	private int enableSpiritPosition = 0;

	/**
	 * Phase state for the label fade and the number count-up: 0 waits, 1 animates, 2 holds, -1 is
	 * set when no spirit is shown, and no branch ever advances it from there.
	 */
	private HotTimer soulRetioTimer = new HotTimer();
	private HotTimer nixieFontTimer = new HotTimer();
	private int soulRetioStatus = 0;
	private int nixieFontStatus = 0;
	/**
	 * Target value the combatValue display counts up to, set from the shown spirit's soul ratio.
	 */
	private int combat = 0;

	// スピリット設定画面用
	private Status status = null;
	private SpiritSort.SortType sortType = null;
	/**
	 * Rebuilt by createSelectableSpiritsIfNeeded whenever updateSelectableSpirits is true, and
	 * sorted in place by applySort.
	 */
	private List<UserSpirit> selectableSpirits = null;
	private boolean updateSelectableSpirits = false;
	/**
	 * Sort cycle followed by changeSortType: LEVEL_HIGH, LEVEL_LOW, RARITY_HIGH, RARITY_LOW,
	 * TRIBE, then back to LEVEL_HIGH. The double-brace initializer creates an anonymous HashMap
	 * subclass filled once when the class loads.
	 */
	private static final HashMap<SpiritSort.SortType, SpiritSort.SortType> SORT_TYPE_NEXT = new HashMap<SpiritSort.SortType, SpiritSort.SortType>(){{
		put(SpiritSort.SortType.LEVEL_HIGH, SpiritSort.SortType.LEVEL_LOW);
		put(SpiritSort.SortType.LEVEL_LOW, SpiritSort.SortType.RARITY_HIGH);
		put(SpiritSort.SortType.RARITY_HIGH, SpiritSort.SortType.RARITY_LOW);
		put(SpiritSort.SortType.RARITY_LOW, SpiritSort.SortType.TRIBE);
		put(SpiritSort.SortType.TRIBE, SpiritSort.SortType.LEVEL_HIGH);
	}};
	/**
	 * Spirit picked on the change screen. null means that nothing is selected, and
	 * performSetSpirit then removes the spirit in the front slot. changeStatus clears it on every
	 * status change.
	 */
	private UserSpirit selectedUserSpirit = null;
	/**
	 * View built for selectedUserSpirit. setupSpirit3DModel calls disprepare on it before
	 * replacing it, so at most one such view stays prepared.
	 */
	private SpiritView selectedSpiritView = null;

	/**
	 * Animation cache, motion timer and first-view flag for each spirit slot, indexed by slot - 1.
	 */
	SpiritAnimation[] spiritAnimations = new SpiritAnimation[3];


	/**
	 * Fills every entry so that the per-frame code can index spiritAnimations without null checks.
	 */
	public GameMainMenuUI()
	{
		for (int i = 0; i < spiritAnimations.length; i++)
		{
			spiritAnimations[i] = new SpiritAnimation();
		}
	}


	public Status getStatus()
	{
		return status;
	}

	// ** main menu user interface overrides ** //

	@Override
	public boolean onActionPerformed(final UIComponent actionComponent)
	{
		// The log is built only when logging is on, so the string concatenation costs nothing
		// otherwise.
		if( LogUtil.isEnable() )LogUtil.logw("GameMainUI", "onActionPerformed() component.name=" + actionComponent.name + ", action = " + actionComponent.action );

		// While the spirit tutorial runs, only spirit touches and the set button are handled.
		// Every other action falls through to the final return false.
		if( EquipSpiritTutorialManager.get().isRunningTutorial() )
		{ // チュートリアルで行う処理。

			// スピリットがタッチされた場合
			if( actionComponent.action.startsWith( SPIRIT_TOUCH_ACTION ) )
			{
				// スタートマップ・マイルーム・ギルドルームでのみ受け付ける
				if( isStartOrMyRoomMap() )
					EquipSpiritTutorialManager.get().comeInChangeSpiritUI(currentShowSpiritSlot, this );
				// Returns true even when the map check fails, so the touch is consumed without
				// opening anything.
				return true;
			}
			else if( actionComponent.action.startsWith( SPIRIT_SET_ACTION ) )
			{ // 選択したスピリットの装備ボタンが押された。

				// performSetSpirit acts only in CHANGE_SPIRIT with a front slot, so this is a
				// no-op until the tutorial has moved the screen there.
				performSetSpirit();
				return true;
			}
		}
		else
		{
			// 通常の処理
			if( actionComponent.action.equals( EQUIP_ACTION ) )
			{ // エクイップボタンが押されたので装備画面を表示する。
				// The equip action also comes from the player model, because onLoad gives the
				// player panel EQUIP_ACTION.
				if( EquipWeaponOrArmorTutorialManager.get().isRunningTutorial() )
				{ // チュートリアルなら、チュートリアル用のエクイップ画面を表示する。
					EquipWeaponOrArmorTutorialManager.get().comeInPlayerEquipUI();
					return true;
				}
				else
				{ // チュートリアル以外の場合

					// UIs are looked up by name in OnTheSpotLoadUIManager and may be null, which
					// is why every lookup here is null-checked.
					final GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI )OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
					// スタートマップ・マイルーム・ギルドルームでのみ装備画面を表示する
					if( gameMainMenuContextUI != null && isStartOrMyRoomMap() )
						gameMainMenuContextUI.comeInPlayerEquipUI();
					return true;
				}
			}
			else if( actionComponent.action.equals( PLAYER_STATUS_ACTION ) )
			{
				// Toggles the player window. This only positions it at its start offset; the slide
				// runs while infoWindowMoving is set.
				setPlayerStatusVisible(!playerStatusWindowVisible);
				return true;
			}
			else if (actionComponent.action.startsWith( SPIRIT_TOUCH_ACTION ))
			{
				// 表示中のスロットがある場合のみ処理する
				if( currentShowSpiritSlot != 0 )
				{
					// スタートマップ・マイルーム・ギルドルームでのみ受け付ける
					if( isStartOrMyRoomMap() )
					{
						// The suffix after the prefix is the 1-based slot, for example
						// "spiritTouchAction3" gives 3. A non-numeric suffix would throw
						// NumberFormatException.
						int index = Integer.parseInt(actionComponent.action.substring(SPIRIT_TOUCH_ACTION.length()));
						touchSpirit(index);
					}
				}
				return true;
			}
			else if( actionComponent.action.startsWith( SPIRIT_SET_ACTION ) )
			{
				performSetSpirit();
				return true;
			}
			else if( actionComponent.action.startsWith( SKILL_DETAIL_ACTION ) )
			{
				showSkillDetail();
				return true;
			}
			else if( actionComponent.action.startsWith( SPIRIT_LOCK_ACTION ) )
			{
				// Acts only while a spirit slot faces the front; spiritLock checks the slot again
				// in MAIN_MENU.
				if( currentShowSpiritSlot != 0 )
				{
					spiritLock();
				}
				return true;
			}
			else if( actionComponent.action.startsWith( SPIRIT_LIST_SORT_ACTION ) )
			{
				// Steps to the next sort type and reorders the existing list rows without
				// recreating them.
				changeSortType();
				return true;
			}
			else if( actionComponent.action.startsWith( SPIRIT_SELECT_ACTION_KEY ) )
			{
				// Passes the whole action string; selectSpiritAction strips the key to get the row
				// index.
				selectSpiritAction(actionComponent.action);
				return true;
			}
			else if( actionComponent.action.equals( ADD_HELD_SPIRIT_NUM_ACTION ) )
			{
				// Opens the add-on screen in SPIRIT mode; notifyHeldSpiritAddSuccess later
				// refreshes the shown maximum.
				final WarehouseAddonUI warehouseAddonUI = (WarehouseAddonUI )OnTheSpotLoadUIManager.get().getUI("warehouseAddonUI");
				if( warehouseAddonUI != null )
				{
					warehouseAddonUI.updateAndComeIn(WarehouseAddonUI.AddonType.SPIRIT);

				}
				return true;
			}
			// Any unmatched action is left for other handlers.
			return false;
		}
		// チュートリアル中で該当しない操作はここに到達する。
		return false;
	}

	public void onTouchEvent(final BsMotionEventWrap touchEvent)
	{
		// A press that lands on no child of this screen and no child of the list pan counts as a
		// tap on empty space. In CHANGE_SPIRIT it returns to the main menu.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()))
		{
			// ボタンなどをタッチしていない場合のみ有効
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this))
			{
				if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this.refSpiritListPan))
				{
					if (status == Status.CHANGE_SPIRIT)
					{
						changeStatus(Status.MAIN_MENU);
					}
				}
			}
		}
	}

	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject)
	{
	}

	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject)
	{
	}

	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject)
	{
	}

	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY)
	{
		return false;
	}

	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event)
	{
	}

	public void onWindowClosed(final UIDynamicWindow window)
	{
	}

	@Override
	public void updateWithCurrentEntities()
	{

		// Spirit panels get rotatable touch listeners only outside MAIN_MENU, where the ring
		// itself does not turn.
		setSpirit3DPanelRotatable(status != Status.MAIN_MENU);

		// unlockSize here and lockSize after the cost label move bracket the layout changes made
		// below, the same pattern the other refresh methods use.
		unlockSize();

		// コンテキスト画面の更新
		final GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI )OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
		// The context UI is refreshed first, so it shows the same data as this screen.
		if (gameMainMenuContextUI!= null)
		{
			gameMainMenuContextUI.updateWithCurrentEntities();
		}

		// プレイヤー情報の更新
		final UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
		if( player != null )
		{
			// With no character in use, the player panel keeps its previous contents.
			setupPlayerStatus( player );
		}
		// Both windows start hidden. The flag makes the next onUpdate call updateSpiritStatus,
		// which opens the window for whatever faces the front and starts its slide.
		setPlayerStatusVisible(false);
		setSpiritStatusVisible(false);
		updateSpiritStatusFlg = true;

		// 3Dモデルの更新
		if( refPlayer3DPanel != null )
		{
			((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).setPlayerStatusMesh( refPlayer3DPanel );
			// The player model is drawn at 1.2 times the scale that setPlayerStatusMesh gives it.
			refPlayer3DPanel.setScale(1.2f, 1.2f, 1.2f);
			// The first attack motion waits for this timer; after each return to idle, onUpdate
			// sets it to 3000.
			playerMotionTimer.set(1000);

			refPlayer3DPanel.lockContainsOffset();
		}
		// Each of slots 1 to 3 releases its cached animations and rebuilds its model. In
		// CHANGE_SPIRIT every call rebuilds the same selected view.
		for( int index = 0; index < 3; index++ )
			setupSpirit3DModel(index + 1);

		// Places all panels for the current angle right away, because onUpdate re-lays them out
		// only when the angle changes.
		rotate3DPanels();

		// スピリット・装備コストの表示
		int totalSpiritCost = SpiritInfoUtil.getCurrentCost(-1);	// リーダー＋セット中の召喚獣のコスト
		// An argument of -1 makes getCurrentCost sum all set spirits including the leader; that
		// total is shown at the top left.
		SpiritInfoUtil.setSpiritCost(this, totalSpiritCost);
		SpiritInfoUtil.changeCostPosision(this,10, 60, Gravity.NORTHWEST);

		lockSize();

		// 共鳴率関連の初期化
		UISoulRetioCircle soulRetioCircle = (UISoulRetioCircle )getChildByName("soulRetioCircle");
		if (soulRetioCircle != null)
		{
			// Resets the circle before the phased fade and count-up start again.
			soulRetioCircle.setup();
		}
		UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel )getChildByName("soulRetioLabel");
		if (soulRetioLabel != null)
		{
			soulRetioLabel.setAlpha(0.0f);
		}
		// 共鳴率表示用ステータス
		soulRetioStatus = 0;
		// The label fade waits 800 and the count-up waits 1500 before their first phase;
		// updateSoulRetio drives both.
		nixieFontStatus = 0;
		soulRetioTimer.set(800);
		nixieFontTimer.set(1500);

		// All resonance parts start hidden; updateSoulRetio shows them once their phase reaches 1
		// and the spirit window is open.
		setSoulRetioVisible(false, false, false);

		// Applies the status-specific visibility after the data refresh.
		setVisibleByStatus();

		// On the change screen the list is rebuilt if flagged and its rows are recreated with the
		// current sort.
		if( status != Status.MAIN_MENU )
		{
			createSelectableSpiritsIfNeeded();
			applySort(true);
		}

		// Places the command buttons for the current status.
		setCommandButtonOffsetX();
	}

	public void onChildAdded(final UIComponent child)
	{
	}

	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow)
	{
	}

	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow)
	{
	}

	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow)
	{
	}

	@Override
	protected void onUnload()
	{
	}

	@Override
	protected void onLoad()
	{
		// 初期化処理
		status = Status.MAIN_MENU;
		// Forces the selectable list to be rebuilt the first time the change screen opens.
		updateSelectableSpirits = true;
		sortType = SpiritSort.SortType.LEVEL_HIGH;

		// Rebuilds the fader uniforms on each load so repeated loads do not append duplicates.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.3f));
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f));

		// 表示設定の取得
		enableSpiritPosition = SystemProperties.get().getEnableSpiritUiPosition() ? 1 : 0;

		// フェードシェーダの取得
		if(faderShader == null)
			faderShader = ShaderManager.getShaderName("fader", "fader");

		// 表示ウィンドウの取得
		refPlayerInfoWindow = (UIDynamicWindow )getChildByName("playerInfoWindow");
		// Missing children give null here; later code null-checks these windows before use.
		refPlayerInfoScrollWindow = (UIDynamicWindow )getChildByName("playerInfoScrollWindow");
		refSpiritInfoWindow = (UIDynamicWindow )getChildByName("spiritInfoWindow");
		refSpiritInfoScrollWindow = (UIDynamicWindow )getChildByName("spiritInfoScrollWindow");

		// ダイアログの取得
		refGameMainMenuDialogUI = (GameMainMenuDialogUI )OnTheSpotLoadUIManager.get().getUI("gameMainMenuDialogUI");

		// 3Dパネルのロード
		refPlayer3DPanel = (UI3DMultiMeshPanel )getChildByName("player3DPanel");
		// The player panel never rotates when touched; it only fires the equip action.
		refPlayer3DPanel.setTouchListener(new Touch3DMeshPanelListener(refPlayer3DPanel,false,null));
		refPlayer3DPanel.action = EQUIP_ACTION;

		// Binds the three spirit panels to slots 1 to 3 and gives each its touch action.
		initSpirit3DPanel(0, "spirit3DPanel1");
		initSpirit3DPanel(1, "spirit3DPanel2");
		initSpirit3DPanel(2, "spirit3DPanel3");

		// 課金画面、イエンショップ画面をロード
		refBuyYenDialogUI = (BuyYenDialogUI )OnTheSpotLoadUIManager.get().getUI("buyYenDialogUI");

		// 課金UIをロード
		billingUI  = (BillingUI )OnTheSpotLoadUIManager.get().getUI("billingUI");

		// 右側の表示内容設定
		refSpiritInfoPan = (UIPanel)refSpiritInfoScrollWindow.getChildByName("spiritInfoPan");
		// The attribute icons and labels are found only through spiritInfoPan, then
		// spiritInfoTopPan, then attributeImgPan; if any link is missing they stay null and
		// setSpiritAttribute returns early.
		if( refSpiritInfoPan != null )
		{
			UIPanel spiritInfoTopPan = (UIPanel)refSpiritInfoPan.getChildByName("spiritInfoTopPan");
			if(spiritInfoTopPan != null)
			{
				refSpiritInfoParamPan = (UIPanel)spiritInfoTopPan.getChildByName("spiritInfoParamPan");

				UIPanel attributeImgPan = (UIPanel)spiritInfoTopPan.getChildByName("attributeImgPan");
				if(attributeImgPan != null)
				{
					refAttributeBg = (UIImage)attributeImgPan.getChildByName("attributeBg");
					refAttributeFire = (UIImage)attributeImgPan.getChildByName("attributeFire");
					refAttributeWind = (UIImage)attributeImgPan.getChildByName("attributeWind");
					refAttributeThunder = (UIImage)attributeImgPan.getChildByName("attributeThunder");
					refAttributeWater = (UIImage)attributeImgPan.getChildByName("attributeWater");
					refAttributeNature = (UIImage)attributeImgPan.getChildByName("attributeNature");
					refFireValue = (UILabel)attributeImgPan.getChildByName("fireValue");
					refWindValue = (UILabel)attributeImgPan.getChildByName("windValue");
					refThunderValue = (UILabel)attributeImgPan.getChildByName("thunderValue");
					refWaterValue = (UILabel)attributeImgPan.getChildByName("waterValue");
					// Only when all five icons exist do they share the alpha shader and a single
					// uniform list holding alphaPair, so the one value updateSoulRetio writes each
					// frame blinks them together.
					if(refAttributeFire != null && refAttributeWind != null && refAttributeThunder != null
							&& refAttributeWater != null && refAttributeNature != null)
					{
						String shader = ShaderManager.getShaderName("shaders/spritealpha.vs","shaders/spritealpha.fs");

						refAttributeFire.setUseShader(shader);
						refAttributeWind.setUseShader(shader);
						refAttributeThunder.setUseShader(shader);
						refAttributeWater.setUseShader(shader);
						refAttributeNature.setUseShader(shader);

						// uniform and alphaPair are fields declared further down; their
						// initializers run at construction, so they already exist here.
						uniform.clear();
						uniform.add(alphaPair);

						refAttributeFire.setMyUniforms(uniform);
						refAttributeWind.setMyUniforms(uniform);
						refAttributeThunder.setMyUniforms(uniform);
						refAttributeWater.setMyUniforms(uniform);
						refAttributeNature.setMyUniforms(uniform);
					}
				}
			}
		}
		// Starts the first 1000-long half cycle of the icon blink.
		attributeTimer.set(1000);

		refSpiritListPan = (UIPanel )getChildByName("spiritListPan");

		if(refSpiritListPan != null)
		{
			refSpiritList = (DLUITableView)refSpiritListPan.getChildByName("spiritList");

			refSubTitleWindow = (UIDynamicWindow )refSpiritListPan.getChildByName("subTitleWindow");
		}

		// The set, lock and detail buttons live in the fixed spirit window;
		// setCommandButtonOffsetX and setSpiritStatus position and show them.
		if(refSpiritInfoWindow != null)
		{
			refSpiritSetButton = (UILabelButtonEx) refSpiritInfoWindow.getChildByName("spiritSetButton");
			refSpiritLockButton = (UIButtonEx) refSpiritInfoWindow.getChildByName("spiritLockButton");
			refSkillDetailButton = (UILabelButtonEx) refSpiritInfoWindow.getChildByName("skillDetailButton");
		}
	}

	private void initSpirit3DPanel(int index, String uiName) {
		// A missing panel name leaves null here, and the next line dereferences it.
		refSpirit3DPanel[index] = (UI3DMeshPanel )getChildByName(uiName);
		// index 0 gets the suffix 1, so the action carries the 1-based slot.
		refSpirit3DPanel[index].action = SPIRIT_TOUCH_ACTION+( index + 1 ) ;
	}

	private void setSpirit3DPanelRotatable( boolean value )
	{
		// グルグル回す事を可能にするかの切り替え。
		for( int index = 0; index < 3; index++ )
		{
			// Listeners are replaced on every call, so the latest value always applies.
			refSpirit3DPanel[index].setTouchListener(new Touch3DMeshPanelListener(refSpirit3DPanel[index],value,null));
		}
		// The leader label always gets a non-rotatable listener.
		refLeader3DPanel.setTouchListener(new Touch3DMeshPanelListener(refLeader3DPanel,false,null));
	}

	protected void onScreenOrientationChanged(final ScreenOrientationMode mode)
	{
	}

	@Override
	protected void onUpdate()
	{
		// 3Dモデルのロテーション制御
		if (!autoRotating)
		{
			// 回転中で無い場合はタッチ処理
			updateTouchAction();
		}
		else
		{
			// 自動ロテーション処理中
			updateCurrentRotate(autoRotateSpeed);
			// Counts frames of the snap animation.
			autoRotateCnt++;
			if (autoRotateCnt >= AUTO_ROTATE_FRAME)
			{
				// Jumps to the exact target, so integer rounding in autoRotateSpeed never leaves
				// the ring off the compass angle, then asks for a window refresh.
				currentRotate = finishRotate;
				autoRotating = false;
				updateSpiritStatusFlg = true;
			}
		}
		// 3Dモデルのロテーション処理
		if (currentRotate != oldRotate)
		{
			// Re-lays out the panels only when the angle changed since the last frame.
			rotate3DPanels();
		}
		// updateTouchAction runs before this line and compares against oldRotate, so during a drag
		// it sees last frame's angle.
		oldRotate = currentRotate;

		if (isCameIn())
		{
			// Hides all 3D panels while a dialog web view shows and restores them afterwards. The
			// comparison with prevShowingWebView applies each change once.
			final boolean showingWebView = DeathLand.getContext().isShowingDialogWebView();
			if (prevShowingWebView != showingWebView) {
				if (refPlayer3DPanel != null) {
					refPlayer3DPanel.setVisible(!showingWebView);
					for (int i = 0; i < refSpirit3DPanel.length; i++) {
						if (refSpirit3DPanel[i] != null) {
							refSpirit3DPanel[i].setVisible(!showingWebView);
						}
					}
				}
				prevShowingWebView = showingWebView;
			}
		}

		// The idle and attack cycle runs only on the main menu.
		if (status == Status.MAIN_MENU) {
			final DLPlayerCharacter character = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();

			// アニメーション
			if (refPlayer3DPanel.isActive()) {

				// While the player panel is near the front and idling, the expired timer plays one
				// attack without looping.
				if (character.getPlayerStatusAnimationKey() == MagicActionType.IDLE.getAnimKey(1)) { // 現時点でIDLE
					if (playerMotionTimer.isFinished()) {
						character.setPlayerStatusMesh(refPlayer3DPanel, MagicActionType.ATTACK, Animation.ANIM_TYPE.LOOPOFF);
					}
				}
			}

			// When the one-shot motion ends, idle looping resumes and the next attack is scheduled
			// 3000 later.
			if (!character.isScenePlaying()) {
				character.setPlayerStatusMesh(refPlayer3DPanel, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
				playerMotionTimer.set(3000);
			}
			// The timer advances every frame, even while the panel is inactive.
			playerMotionTimer.run();

			// Same cycle for each spirit slot, each with its own timer and its own animation key.
			for( int index = 0; index < spiritAnimations.length; index++ )
			{
				if (refSpirit3DPanel[index].isActive()) {
					if (spiritAnimations[index].getAnimationKey() == MagicActionType.IDLE.getAnimKey(1))
					{
						if(spiritAnimations[index].getMotionTimer().isFinished())
							setupSpirit3DModel(index + 1, MagicActionType.ATTACK, Animation.ANIM_TYPE.LOOPOFF);
					}
				}

				// Only the front slot's panel is active, so attacks play only there; the other
				// slots stay on idle.
				if (!spiritAnimations[index].isSpiritScenePlaying()) {
					setupSpirit3DModel(index + 1, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
					spiritAnimations[index].getMotionTimer().set(3000);
				}
				spiritAnimations[index].getMotionTimer().run();
			}
		}

		// スピリット情報ウインドウの状態を更新
		if (updateSpiritStatusFlg)
		{
			// Cleared before use, so one request produces exactly one updateSpiritStatus call.
			updateSpiritStatusFlg = false;
			updateSpiritStatus();

			// ウインドウのアニメーション開始
			infoWindowMoving = true;
		}

		// Slides run only while the screen is fully in.
		if(isCameIn())
		{

			// ウインドウをスライドインさせる処理
			if (infoWindowMoving)
			{
				// Spirit windows win when both flags are set; with neither set, no window moves.
				UIDynamicWindow refInfoWnd = null;
				UIDynamicWindow refInfoScrollWnd = null;
				// スピリット／プレイヤーでウインドウ切り替え
				if (spiritStatusWindowVisible)
				{
					refInfoWnd = refSpiritInfoWindow;
					refInfoScrollWnd = refSpiritInfoScrollWindow;
				}
				else if (playerStatusWindowVisible)
				{
					refInfoWnd = refPlayerInfoWindow;
					refInfoScrollWnd = refPlayerInfoScrollWindow;
				}
				// 安全策：ウインドウが無い場合何もしない
				if(refInfoWnd != null)
				{
					// 時間計算
					infoWindowTimer.run();
					// Elapsed ratio of the 200-long slide, from 0 to 1.
					infoWindowSpeed = infoWindowTimer.getElapsedTimeRatio();
					// 現在のステータス表示ウインドウ位置を計算
					int pos = (INFO_WINDOW_FIRST_POSX) - (int)(DLMath.cubicEase(infoWindowSpeed, 1) * (INFO_WINDOW_FIRST_POSX - INFO_WINDOW_LAST_POSX));
					// pos = 270 - ease * 290, so the window moves from 270 toward -20 as the eased
					// ratio grows.
					refInfoWnd.setOffsetX(pos);
					refInfoWnd.recalculateClippingMargins();

					// ステータス表示ミニウインドウの現在位置を計算
					if(refInfoScrollWnd != null)
					{
						// The scroll window uses the same eased ratio over 263 to -27, so the pair
						// moves as one.
						pos = (INFO_SCROLL_WINDOW_FIRST_POSX) - (int)(DLMath.cubicEase(infoWindowSpeed, 1) * (INFO_SCROLL_WINDOW_FIRST_POSX - INFO_SCROLL_WINDOW_LAST_POSX));
						refInfoScrollWnd.setOffsetX(pos);
						refInfoScrollWnd.recalculateClippingMargins();
					}
					// スクロールなしウインドウの位置を見て画面ウインドウ移動アニメ終了判定
					if (refInfoWnd.offsetX <= INFO_WINDOW_LAST_POSX)
					{
						// Once the fixed window reaches -20, both windows are clamped to their end
						// offsets and the slide stops.
						refInfoWnd.setOffsetX(INFO_WINDOW_LAST_POSX);
						refInfoWnd.recalculateClippingMargins();
						if(refInfoScrollWnd != null)
						{
							refInfoScrollWnd.setOffsetX(INFO_SCROLL_WINDOW_LAST_POSX);
							refInfoScrollWnd.recalculateClippingMargins();
						}
						infoWindowMoving = false;

						// チュートリアル
						if( status == Status.MAIN_MENU && EquipSpiritTutorialManager.get().isRunningTutorial() )
						{
							// The tutorial marker appears only after the slide has finished, at
							// the window's final position.
							EquipSpiritTutorialManager.get().changeSpiritButtonActiveAndShowMarker( this, currentShowSpiritSlot, spiritStatusWindowVisible );
						}
					}
				}
			}

			// The list pan slides in after setVisibleByStatus moves it to -320 and sets
			// spiritListPanMoving.
			if( spiritListPanMoving && refSpiritListPan != null )
			{
				spiritListPanTimer.run();
				spiritListPanSpeed = spiritListPanTimer.getElapsedTimeRatio();

				// pos = ease * 340 - 320. Because 340 is more than the 320 of travel, x reaches 0
				// when the eased value is about 0.941, and the clamp below ends the slide there.
				int pos = (int)(DLMath.cubicEase(spiritListPanSpeed, 1) * 340.0f) + SPIRIT_LIST_PAN_FIRST_POSX;

				refSpiritListPan.setOffsetX(pos);
				refSpiritListPan.recalculateClippingMargins();

				if( refSpiritListPan.offsetX >= SPIRIT_LIST_PAN_LAST_POSX )
				{
					refSpiritListPan.setOffsetX(SPIRIT_LIST_PAN_LAST_POSX);
					refSpiritListPan.recalculateClippingMargins();

					spiritListPanMoving = false;
				}
			}
		}

		// 共鳴率ゲージパーティクルの事前計算
		updateSoulRetio();
	}

	/**
	 * 共鳴率ゲージパーティクルの事前計算
	 */
	private void updateSoulRetio()
	{
		// Looked up by name each frame, so a layout without this label simply skips the fade.
		UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel )getChildByName("soulRetioLabel");
		if (soulRetioLabel != null)
		{
			// Phase 0 waits out the 800 set elsewhere; phase 1 fades alpha from 0 to 1 over 500;
			// phase 2 holds. A phase of -1 matches neither branch and never advances.
			soulRetioTimer.run();

			if (soulRetioStatus == 1)
			{
				soulRetioLabel.setAlpha(soulRetioTimer.getElapsedTimeRatio());
			}
			if (soulRetioTimer.isFinished())
			{
				if (soulRetioStatus == 0)
				{
					soulRetioStatus = 1;
					soulRetioTimer.set(500);
				}
				else if (soulRetioStatus == 1)
				{
					soulRetioStatus = 2;
				}
			}
			// Shown only while the spirit window is open and phase 1 has started. Hiding is left
			// to setSoulRetioVisible.
			if(spiritStatusWindowVisible == true)
			{
				if (soulRetioStatus >= 1 )soulRetioLabel.setVisible(true);
			}
		}
		UINixieNumberValue combatValue = (UINixieNumberValue )getChildByName("combatValue");
		if (combatValue != null)
		{
			nixieFontTimer.run();

			if (nixieFontStatus == 1)
			{
				// Shows combat times the elapsed ratio, truncated; for example 1200 at ratio 0.5
				// shows 600.
				combatValue.updateValue( (int )(combat * nixieFontTimer.getElapsedTimeRatio()) );
			}
			if (nixieFontTimer.isFinished())
			{
				if (nixieFontStatus == 0)
				{
					nixieFontStatus = 1;
					// After the 1500 wait, the count-up itself takes another 1500.
					nixieFontTimer.set(1500);
				}
				else if (nixieFontStatus == 1)
				{
					nixieFontStatus = 2;
				}
			}
			if(spiritStatusWindowVisible == true)
			{
				if (nixieFontStatus >= 1 )combatValue.setVisible(true);
			}
		}

		// 属性アイコンの点滅用タイマー
		if( attributeTimer != null )
		{
			// A triangle wave: alpha rises from 0.2 to 1.0 over 1000, then falls from 1.0 to 0.2
			// over the next 1000.
			attributeTimer.run();

			float alpha;
			if( alphaAddFlg )
			{
				alpha = 0.2f + (attributeTimer.getElapsedTimeRatio()*0.8f);
			}
			else
			{
				alpha = 1.0f - ((attributeTimer.getElapsedTimeRatio()*0.8f));
			}
			// Written into the pair that all five attribute icons share as their uniform.
			alphaPair.setSecond(alpha);

			if (attributeTimer.isFinished())
			{
				// Flips the direction at each half cycle and restarts the timer.
				alphaAddFlg = alphaAddFlg ? false : true;
				attributeTimer.set(1000);
			}
		}
	}

	/**
	 * Draws the fader over the full virtual screen every frame, using the faderShader and
	 * winUniforms set in onLoad.
	 */
	protected void onDraw()
	{
		//fader表示
		SpriteBatch.get().drawRect(faderShader, 0, 0, 5.2f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
	}

	protected void onSetVisible(final boolean visible)
	{
	}

	protected void onReset()
	{
	}

	protected void onXmlPropertiesSet(final UIParser parser)
	{
	}

	/**
	 * データ更新後画面を表示
	 */
	public void updateAndComeIn()
	{
	    // Starts the quest-select BGM; comeIn sets the same BGM again.
	    PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());

	    // 表示位置を初期位置に戻す
	    reset3DPanelDragParam();

		// 表示を更新
	    // ここで手動的にステータスを変更
	    status = Status.MAIN_MENU;
	    // status is set directly instead of through changeStatus, so updateWithCurrentEntities
	    // takes the MAIN_MENU paths without clearing the selection or touching the context UI.
	    updateSelectableSpirits = true;
		updateWithCurrentEntities();

		// comeIn resets the ring again and brings in the context and money UIs.
		comeIn();
	}

	/**
	 * データ更新後画面を表示
	 * 空きスロットへ回転
	 */
	public void updateAndComeInRotEmptySlot()
	{
		PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());

		// 表示位置を初期位置に戻す
		reset3DPanelDragParam();

		// 表示を更新
		// ここで手動的にステータスを変更
		status = Status.MAIN_MENU;
		updateSelectableSpirits = true;
		updateWithCurrentEntities();


		// comeIn resets currentRotate to south, so the rotation toward the empty slot has to be
		// set after it.
		comeIn();

		//空きスロットの位置へ回転
		final DLCharacterView dlCharacterView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		BattleSlots battleSlots  = dlCharacterView.getBattleSlots();
		// index stays 0 when slots 1 to 3 are all filled, and the ring then stays facing south.
		int index = 0;
		for( int i = 1; i < 4; i++ )
		{
			//スピリットスロット番号
			SpiritView spiritView = battleSlots.getSpirit(i);

			//空きを検出
			if (spiritView == null)
			{
				//空きスロット番号
			    index = i;

				//情報ウィンドウはデフォルトで表示
				spiritStatusWindowVisible = true;
				// Stops at the first empty slot, so with slots 2 and 3 empty slot 2 is chosen.
				break;
			}
		}

		//空きスロットの位置へ回転
		if (index == 1)
		{
			// Turns the empty slot to the front: west shows slot 1, north slot 2, east slot 3.
			// oldRotate still holds 260, so the next onUpdate re-lays out the panels, and the
			// pending flag from the reset opens the spirit window for that empty slot.
			currentRotate = ROTATE_END_POS_WEST;
		}
		else if (index == 2)
		{
			currentRotate = ROTATE_END_POS_NORTH;
		}
		else if (index == 3)
		{
			currentRotate = ROTATE_END_POS_EAST;
		}
	}

	/**
	 * プレイヤー情報設定
	 * @param player
	 */
	private void setupPlayerStatus(final UserCharacter player)
	{


		// The view's battle slots supply the equipped spirits for the resonance total and the
		// leader skill.
		final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());

		// パッシブスキル
		boolean enablePassiveSkill = false;
		// Passive skill display depends on a system property equal to 1.
		if( SystemProperties.get().getEnablePassiveSkill() == 1 ) enablePassiveSkill = true;

		//プレイヤーインフォスクロールウインドウ取得
		//<panel name="playerInfoPan">を取得
		UIPanel playerInfoPan = (UIPanel )refPlayerInfoScrollWindow.getChildByName("playerInfoPan");
		// Returns before any label is set when the scroll pan is missing, so earlier contents stay
		// on screen.
		if (refPlayerInfoScrollWindow == null || playerInfoPan == null)
		{
			return;	// panelの取得に失敗
		}
		// プレイヤー名
		UIPanel playerNamePan = (UIPanel )playerInfoPan.getChildByName("playerNamePan");
		if( playerNamePan != null )
		{
			((UILabel)playerNamePan.getChildByName("nameLbl")).setText(""+player.getName());
			((UILabel)playerNamePan.getChildByName("value")).setText(UITextFormatUtil.getLevelString(player.getHunter_level()));
		}

		//共鳴率の合計
		UIPanel soulRetioPan = (UIPanel )playerInfoPan.getChildByName("soulRetioPan");
		if( soulRetioPan != null )
		{
			long soulRetio = 0;
			// Adds the soul ratio of each occupied slot 1 to 3 into a long; empty slots add
			// nothing.
			for(int index = 1; index < 4; index ++)
			{
				if( charaView.getBattleSlots().getSpirit(index) != null )
				{
					soulRetio += charaView.getBattleSlots().getSpirit(index).getUserSpirit().getSoul_ratio();
				}
			}
			((UILabel)soulRetioPan.getChildByName("value")).setText(NumberFormat.getNumberInstance().format(soulRetio));
		}

		// 次のレベルまでの必要経験値表示
		PlayerCharacterLevel exp = PlayerCharacterLevelFacade.get().findById(player.getHunter_level() + 1);	// 次のレベル情報取得
		// exp is the threshold row for the next level and exp2 the row for the current level. Both
		// come from the level table keyed by level number.
		PlayerCharacterLevel exp2 = PlayerCharacterLevelFacade.get().findById(player.getHunter_level());	// 現在のレベル情報取得
		UIPanel nextPan = (UIPanel )playerInfoPan.getChildByName("nextPan");
		// When no row exists for the next level, the remaining-experience label is left unchanged.
		if(nextPan != null && exp != null)
		{
			// 必要経験値表示
			UILabel nextExpLabel = (UILabel )nextPan.getChildByName("value");
			// At or above the hunter level cap the label shows the cap text in a red color;
			// otherwise it shows the next threshold minus the current experience, for example 5000
			// - 4200 = 800.
			if( player.getHunter_level() >= SystemPropertyFacade.get().getProperty("hanter_level_cap"))
			{
				// レベルキャップ達成の場合の表示
				nextExpLabel.textColor = "#FF9292";
				nextExpLabel.setText("レベル上限");
			}
			else
			{
				nextExpLabel.textColor = "white";
				nextExpLabel.setText(NumberFormat.getNumberInstance().format(exp.getExp() - player.getExperience()) );
			}
		}
		// レベルアップゲージ
		UIPanel expGaugePan = (UIPanel )playerInfoPan.getChildByName("expGaugePan");
		if( expGaugePan != null )
		{
			UIBar expGaugeBg = (UIBar)expGaugePan.getChildByName("expGaugeBg");
			if(expGaugeBg != null)
			{
				UIBar expGauge = (UIBar)expGaugeBg.getChildByName("expGauge");
				if( exp != null )
				{
					// The fill is progress within the current level: with thresholds 4000 and 5000
					// and experience 4200 it is 200 / 1000 = 0.2. When both spans are equal,
					// including both 0, the fill is set to 0 and there is no division.
					long nextExp = exp.getExp() - exp2.getExp();
					long nowExp  = player.getExperience() - exp2.getExp();

					if( nextExp == nowExp ){
						expGauge.setFilledness(0);
					}else{
						expGauge.setFilledness((float)nowExp/(float)nextExp);
					}
				}
			}
		}

		// セットされた召喚獣のアビリティを更新
		charaView.setCurrentAbility();

		// リーダーのパッシブスキル情報を表示
		String spiritName = "";
		// Defaults shown when there is no leader or no passive: a dash for the name and an empty
		// description.
		String spiritPassiveName = "－";
		String spiritPassiveDescript = "";
		boolean isLeaderSkill = false;
		// Slot 1 holds the leader spirit.
		SpiritView spiritView = charaView.getBattleSlots().getSpirit(1);
		if(spiritView != null)
		{
			UserSpirit usp = spiritView.getUserSpirit();
			if(usp != null)
			{
				Spirit spirit = usp.getSpirit();

				// The name and passive are filled only when the feature is on; otherwise the pans
				// below are hidden.
				if (spirit != null && enablePassiveSkill)
				{
					spiritName = spirit.getName();
					PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(spirit.getPassiveSkillId());
					if( passiveSkill != null )
					{
						spiritPassiveName = passiveSkill.getName();
						spiritPassiveDescript = passiveSkill.getMessage();
						isLeaderSkill = true;
					}
				}
			}
		}
		// リーダー召喚獣の名前表示
		UIPanel leaderSpiritPan = (UIPanel )playerInfoPan.getChildByName("leaderSpiritPan");
		// With the feature off, the whole leader name pan is hidden instead of left empty.
		if (leaderSpiritPan != null)
		{
			if (enablePassiveSkill)
			{
				UILabel leaderSpirit = (UILabel) leaderSpiritPan.getChildByName("leaderSpirit");
				if (leaderSpirit != null)
				{
					leaderSpirit.setText(spiritName);
				}
			}
			else
			{
				leaderSpiritPan.setVisible(false);
			}
		}
		// リーダー召喚獣のスキルリスト表示
		UIPanel leaderSpiritSkillPan = (UIPanel )playerInfoPan.getChildByName("leaderSpiritSkillPan");
		if (leaderSpiritSkillPan != null)
		{
			if (enablePassiveSkill)
			{
				// The list is rebuilt from scratch each time: unlock, unload, remove children,
				// add, load, lock, so no rows from the previous refresh remain.
				UIPanel leaderList = (UIPanel) leaderSpiritSkillPan.getChildByName("leaderSkillListPanel");
				if (leaderList != null)
				{
					// リサイズ抑制用
					leaderList.unlockSize();
					// リスト内パネル削除＆ＵＩパネル解放
					leaderList.unload();
					leaderList.removeAllChild();

					Map<Integer, Integer> spiritAbility = null;
					if (charaView != null)
					{
						spiritAbility = charaView.getAbilitySpiritList();
					}

					// パッシブスキルがある場合、またはアビリティが無い場合はパッシブ欄を追加する
					if (isLeaderSkill || spiritAbility == null || spiritAbility.size() <= 0)
					{
						// The passive row is added when a passive exists or when there are no
						// abilities, so the list is never empty; ability rows follow it.
						UIPanel addPanel = addLeaderSkillPanel( 0, 0, spiritPassiveName, spiritPassiveDescript );
						if( addPanel != null )
							leaderList.addSubUI(addPanel);
					}

					// リーダー召喚獣にアビリティーが設定されているのでアビリティーを追加する
					if (spiritAbility != null && spiritAbility.size() > 0)
					{
						// Each entry maps an ability id to its level; addLeaderSkillPanel returns
						// null for an id with no master data, and that entry is skipped.
						for (final Map.Entry<Integer, Integer> entry : spiritAbility.entrySet())
						{
							UIPanel addPanel = addLeaderSkillPanel(entry.getKey(), entry.getValue(), "", "");
							if( addPanel != null )
								leaderList.addSubUI(addPanel);
						}
					}

					leaderList.load();

					// リサイズ抑制用
					leaderList.lockSize();
				}
				// リサイズ抑制用
				leaderSpiritSkillPan.recalculatePosition();
			}
			else
			{
				leaderSpiritSkillPan.setVisible(false);
			}
		}

		// 攻撃力、クリティカル、パッシブの計算、表示

		// 現在の武器を取得
		final BagItem	weapon = ItemBag.get().getEquippedWeapon();
		final List<UserItem> equipmentList = EquipUI.getCurrentEquipment();
		// An empty equipment list zeroes defense and critical avoid; weapon fields are handled
		// separately below.
		if (equipmentList.isEmpty())
		{
			setEmptyArmorsParams(playerInfoPan);
		}
		else
		{
			int defend = 0;
			int criticalAvoid = 0;

			// 防具の防御力とクリティカル回避を合算
			for(UserItem userItem : EquipUI.getCurrentEquipment() )
			{
				// 対象外の装備はスキップ
				if( userItem.getItem_group() == ItemGroup.EQUIPPED && userItem.getInventory_id() >= DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME )
				{
					// Equipped items with an inventory id at or above INVENTORY_ID_ADD_COSTUME add
					// nothing to defense or avoid.
					continue;
				}
				// Sums the armor master's basal values, for example defense 12 + 8 = 20 for two
				// pieces.
				ItemArmor armor = ItemArmorFacade.get().findByItemMaster(userItem.getItem().getId());
				defend += armor.getBasal_defend();
				criticalAvoid += armor.getBasal_critical_avoid();
			}

			// 防御力表示
			UIPanel defPan = (UIPanel )playerInfoPan.getChildByName("defPan");
			if( defPan != null )
			{
				UINumberValue value = ((UINumberValue)defPan.getChildByName("value"));
				if( value != null ){
					value.updateValue(defend);
				}
			}
			// クリティカル(回避)表示
			UIPanel criAvoPan = (UIPanel )playerInfoPan.getChildByName("criAvoPan");
			if( criAvoPan != null )
			{
				UINumberValue value = ((UINumberValue)criAvoPan.getChildByName("value"));
				if( value != null ){
					value.updateValue(criticalAvoid);
				}
			}
		}

		// 武器を装備していない場合
		if( weapon == null )
		{
			setEmptyWeaponParams(playerInfoPan);
		}
		else
		{
			// Weapon master row for the equipped weapon's item.
			ItemWeapon weaponMst = ItemWeaponFacade.get().findByItemMaster(weapon.getUserItem().getItem().getId());

			// 攻撃力表示
			UIPanel atkPan = (UIPanel )playerInfoPan.getChildByName("atkPan");
			if( atkPan != null )
			{
				UISlashParameter damagepar = ((UISlashParameter)atkPan.getChildByName("damagepar"));
				if (damagepar != null)
				{
					// The minimum comes from the item and its strength value, and the maximum is
					// that minimum plus the master's damage_adjust_rate: a minimum of 120 with a
					// rate of 30 shows 120/150.
					int minValue = UITextFormatUtil.getWeaponDamageValue(weapon.getUserItem().getItem(), (int)weapon.getUserItem().getStrengthValue());
					damagepar.setValue(minValue);
					int maxValue = weaponMst.getDamage_adjust_rate() + minValue;
					damagepar.setMaxValue(maxValue);
				}
			}

			// クリティカル表示
			UIPanel criPan = (UIPanel )playerInfoPan.getChildByName("criPan");
			if( criPan != null )
			{
				UINumberValue value = ((UINumberValue)criPan.getChildByName("value"));
				if( value != null ){
					value.updateValue(WeaponUtil.get().getCritical(weaponMst.getItem_master_id())) ;
				}
			}

			// 射程距離表示
			UIPanel rangePan = (UIPanel )playerInfoPan.getChildByName("rangePan");
			if( rangePan != null )
			{
				UILabel value = (UILabel)rangePan.getChildByName("value");
				if( value != null )
				{
					value.setText(WeaponUtil.get().getWeaponRangeText(weaponMst.getItem_master_id()));
				}
			}
		}

		// スキル取得
		UIPanel listPanel = (UIPanel )playerInfoPan.getChildByName("skillListPanel");
		// Passive skills keyed by passive name id, with the coefficients of items sharing the same
		// id added together.
		LongSparseArray<Integer> skillList = new LongSparseArray<Integer>();

		if( weapon != null )
		{
			setSkillList(skillList, weapon.getUserItem());
		}

		// Every item in the equipment list contributes here, including the costume items the
		// defense sum skips.
		for(UserItem equipment : equipmentList )
		{
			setSkillList(skillList, equipment);
		}

		if (listPanel != null)
		{
			// リサイズ抑制用
			listPanel.unlockSize();

			// リスト内パネル削除＆ＵＩパネル解放
			listPanel.unload();
			// Clears the old rows before new ones are added.
			listPanel.removeAllChild();

			// スキル数を数える
			int skillCnt = 0;

			// Keys whose PassiveSkill lookup gives null are skipped and do not count toward
			// skillCnt.
			for( int i = 0; i < skillList.size(); i++ )
			{
				final long skillItemId = skillList.keyAt(i);
				final PassiveSkill skill = PassiveSkillFacade.get().findById(skillItemId);
				if( skill == null )
					continue;

				// The skill's passive type is passed as skillId; addSkillItemPanel shows type 9 as
				// a name from SkillAttributeManager instead of a percent.
				UIPanel itemSkillPanel = addSkillItemPanel(skill.getName(), skillList.get(skillItemId), "white", skill.getPassive_skill_type() );
				if( itemSkillPanel != null ){
					listPanel.addSubUI(itemSkillPanel);
					UILabel skillValue = ((UILabel)itemSkillPanel.getChildByName("skillValue"));
					if (skillValue != null)
					{
						// Moves the value label 16 to the left inside each row.
						skillValue.setOffsetX(-16);
					}
					skillCnt++;
				}
			}

			// 装備のアビリティを追加する
			Map<Integer, Integer> abilityList = null;
			if(charaView != null){
				abilityList = charaView.getAbilityItemList();
			}
			// Equipment abilities follow the passive rows. The placeholder dash row is added only
			// when there are neither abilities nor passive rows.
			if( abilityList != null && abilityList.size() > 0 )
			{
				for (final Map.Entry<Integer, Integer> entry : abilityList.entrySet())
				{
					UIPanel itemSkillPanel = addAbilityPanel(entry.getKey(), entry.getValue());
					if( itemSkillPanel != null )
					{
						listPanel.addSubUI(itemSkillPanel);
						UILabel valueLbl = (UILabel )itemSkillPanel.getChildByName("skillValue");
						if(valueLbl != null){
							valueLbl.setOffsetX(-16);
						}
					}
				}
			}
			// アビリティもスキルも無い場合は「－」を表示する
			else if( skillCnt == 0 )
			{
				UIPanel itemSkillPanel = addAbilityPanel(0, 0);
				if( itemSkillPanel != null )
				{
					listPanel.addSubUI(itemSkillPanel);
					UILabel skillValue = (UILabel)itemSkillPanel.getChildByName("skillValue");
					if( skillValue != null )
					{
						skillValue.setOffsetX(-16);
					}
				}
			}

			// リサイズ抑制用処理
			listPanel.load();
			listPanel.lockSize();
		}

		// 末尾に余白用ダミーパネル
		addDummyPanel(playerInfoPan, 6);

		// Re-lays out the pan after the lists and the trailing spacer have changed.
		playerInfoPan.recalculatePosition();

		if (refPlayerInfoScrollWindow != null)
		{
			// Every refresh starts the player info scroll at the top.
			refPlayerInfoScrollWindow.resetScrollPointer();
		}
	}

	/**
	 * 各武器や防具に設定されたスキル＋効果値をMapに登録する
	 * @param skillList
	 * @param item
	 */
	private void setSkillList( LongSparseArray<Integer> skillList, UserItem item )
	{
		// Merges passive coefficients by name id: two items with the same id and coefficients 5
		// and 3 leave 8. Null items, items with no Item and items with no passive are ignored.
		if( item != null )
		{
			final Item it = item.getItem();
			if( it != null )
			{
				final PassiveSkill passiveSkill = PassiveSkillFacade.get().findByItem(it);
				if( passiveSkill != null )
				{
					final long passiveNameId = passiveSkill.getPassive_name_id();
					if( skillList.get(passiveNameId) != null )
					{
						// 既にリストに登録されている場合は効果値を加算する
						final int coefficient = skillList.get(passiveNameId);
						skillList.put(passiveNameId, coefficient + passiveSkill.getPassive_skill_coefficient());
					}
					else
					{
						skillList.put(passiveNameId, passiveSkill.getPassive_skill_coefficient());
					}
				}
			}
		}
	}

	/**
	 * リスト内の隙間用空パネル
	 * @param panel
	 * @param height
	 */
	private void addDummyPanel( final UIPanel panel, int height )
	{
		// A full-width spacer with a fixed height, notified with the standard parser and loaded
		// before it is added, like the template panels.
		UIPanel panelDummy = new UIPanel();
		panelDummy.widthType = "fill_parent";
		panelDummy.heightType = "absolute";
		panelDummy.height = height;
		panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		panelDummy.load();
		panel.addSubUI(panelDummy);

	}

	/**
	 * パッシブスキルの表示パネルを生成
	 * @param leftText
	 * @param rightValue
	 * @param color
	 * @param skillId
	 */
	private UIPanel addSkillItemPanel(String leftText, int rightValue, String color, long skillId)
	{
		// A null name returns null, and callers skip null panels.
		if (leftText == null)
			return null;

		// Each call loads a new copy of the row template; a null result means it could not be
		// loaded.
		UIPanel itemSkillPanel_1 = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent( "UISkillListTemplate.gto" );
		if (itemSkillPanel_1 == null)
			return null;
		itemSkillPanel_1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

        itemSkillPanel_1.load();
		UILabel skillName = ((UILabel)itemSkillPanel_1.getChildByName("skillName"));
		if (skillName != null)
		{
			skillName.textColor = color;
			skillName.setText( "・"+ leftText);
		}

		UILabel skillValue = ((UILabel)itemSkillPanel_1.getChildByName("skillValue"));
		if (skillValue != null)
		{
			skillValue.textColor = color;
			String value;
			// The value normally shows as a percent, for example 15 becomes "15％".
			value = rightValue + "％";

			// Type 9 shows the attribute name for rightValue instead of a percent.
			if( skillId == 9 )
				value= SkillAttributeManager.get().getName(rightValue);

			skillValue.setText(value);
		}
		// Notified a second time after the labels are filled, as the other row builders here also
		// do.
		itemSkillPanel_1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		return itemSkillPanel_1;
	}

	/**
	 * リーダースキル用
	 * @param abilityId
	 * @param abilityLevel
	 * @param title
	 * @param description
	 * @return
	 */
	private UIPanel addLeaderSkillPanel(int abilityId, int abilityLevel, String title, String description)
	{
		// abilityId 0 builds a passive row from the given texts. Any other id builds an ability
		// row, or returns null when the ability, its name or its message has no master data.
		UIPanel itemSkillPanel_1 = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent( "UILeaderSkillListTemplate.gto" );
		if( itemSkillPanel_1 == null ) return null;

		itemSkillPanel_1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		itemSkillPanel_1.load();

		// マスターIDが０の場合はパッシブスキルを設定
		if( abilityId == 0 )
		{
			UILabel nameLbl = ((UILabel)itemSkillPanel_1.getChildByName("leaderSkillName"));
			if (nameLbl != null)
			{
				nameLbl.setText(title);
			}

			UITextBox messageLbl = ((UITextBox)itemSkillPanel_1.getChildByName("leaderSkillMessage"));
			if (messageLbl != null)
			{
				messageLbl.setText(description);
			}
		}
		// マスターIDが０以外の場合はアビリティー情報を設定。 マスターデータが無い場合はnullを返す
		else
		{
			String textColor = "#00cc66";

			// マスターIDからアビリティタイプを取得、取得できない場合は、nullを返す
			AbilityType abilityType	= AbilityTypeFacade.get().findById(abilityId);
			if( abilityType == null )
			{
				return null;
			}

			// アビリティー名を取得する。
			AbilityTypeName abilityTypeName	= abilityType.getName();
			if( abilityTypeName == null )
			{
				return null;
			}

			// アビリティーの効果文章を取得する。
			AbilityTypeMessage abilityTypeMessage = abilityType.getMessage();
			if( abilityTypeMessage == null )
			{
				return null;
			}

			UILabel titleLbl = ((UILabel)itemSkillPanel_1.getChildByName("leaderSkillLblTitle"));
			if( titleLbl != null )
			{
				titleLbl.textColor = textColor;
			}

			UILabel nameLbl = ((UILabel)itemSkillPanel_1.getChildByName("leaderSkillName"));
			if (nameLbl != null)
			{
				// アビリティ名とレベルを表示
				nameLbl.setText(abilityTypeName.getJa() + abilityLevel);
				nameLbl.textColor = textColor;
			}

			// アビリティの効果テキスト
			UITextBox messageLbl = ((UITextBox)itemSkillPanel_1.getChildByName("leaderSkillMessage"));
			if (messageLbl != null)
			{
				messageLbl.setText(abilityTypeMessage.getJa());
				messageLbl.textColor = textColor;
			}
		}
		itemSkillPanel_1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		return itemSkillPanel_1;
	}

	/**
	 * abilityId 0 builds the orange dash placeholder row. Any other id builds a green row with the
	 * name and level and an empty value, or returns null when the master data is missing.
	 */
	private UIPanel addAbilityPanel(final int abilityId, final int abilityLevel)
	{
		// 装備スキル追加エントリ生成、初期化処理
		UIPanel itemSkillPanel_1 = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent( "UISkillListTemplate.gto" );

		if( itemSkillPanel_1 == null ) return null;
		itemSkillPanel_1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		itemSkillPanel_1.load();

		String name = "";
		String message = "－";
		String textColor = "#ffaf00";

		// マスターIDが０以外の場合はアビリティを設定
		if( abilityId != 0 )
		{
			// マスターIDからアビリティタイプを取得、取得できない場合は、nullを返す
			AbilityType abilityType	= AbilityTypeFacade.get().findById(abilityId);
			if( abilityType == null )
			{
				return null;
			}

			// アビリティー名を取得する。
			AbilityTypeName abilityTypeName	= abilityType.getName();
			if( abilityTypeName == null )
			{
				return null;
			}

			name = "・"+ abilityTypeName.getJa() + abilityLevel;
			message = "";
			textColor = "#00cc66";
		}

		// スキル名設定
		UILabel skillName = (UILabel) itemSkillPanel_1.getChildByName("skillName");
		if (skillName != null)
		{
			skillName.setText( name );
			skillName.textColor = textColor;
		}

		// スキル効果設定
		UILabel skillValue = (UILabel) itemSkillPanel_1.getChildByName("skillValue");
		if( skillValue != null )
		{
			skillValue.setText( message );
			skillValue.textColor = textColor;
		}
		itemSkillPanel_1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		return itemSkillPanel_1;
	}

	/**
	 * 武器を装備していない場合、パラメータを0で設定する。
	 * @param playerInfoPan
	 */
	private void setEmptyWeaponParams( final UIPanel playerInfoPan )
	{
		// Zeroes the weapon fields and shows a fixed range text when no weapon is equipped.
		if( playerInfoPan != null )
		{
			// 攻撃力表示
			UIPanel atkPan = (UIPanel )playerInfoPan.getChildByName("atkPan");
			if( atkPan != null )
			{
				UISlashParameter damagepar = ((UISlashParameter)atkPan.getChildByName("damagepar"));
				if (damagepar != null)
				{
					damagepar.setValue(0);
					damagepar.setMaxValue(0);
				}
			}

			// クリティカル表示
			UIPanel criPan = (UIPanel )playerInfoPan.getChildByName("criPan");
			if( criPan != null )
			{
				UINumberValue value = ((UINumberValue)criPan.getChildByName("value"));
				if( value != null ){
					value.updateValue(0L) ;
				}
			}

			// 射程距離表示
			UIPanel rangePan = (UIPanel )playerInfoPan.getChildByName("rangePan");
			if( rangePan != null )
			{
				UILabel value = (UILabel)rangePan.getChildByName("value");
				if( value != null )
				{
					value.setText("近距離");
				}
			}
		}

	}

	/**
	 * 防具を装備していない場合、パラメータを0で設定する
	 * @param playerInfoPan
	 */
	private void setEmptyArmorsParams( final UIPanel playerInfoPan )
	{
		// Zeroes defense and critical avoid when no armor is equipped.
		if( playerInfoPan != null )
		{
			// 防具を装備していない場合は、防御力も0設定
			// 防御力表示
			UIPanel defPan = (UIPanel )playerInfoPan.getChildByName("defPan");
			if( defPan != null )
			{
				UINumberValue value = ((UINumberValue)defPan.getChildByName("value"));
				if( value != null ){
					value.updateValue(0L);
				}
			}
			// クリティカル(回避)表示
			UIPanel criAvoPan = (UIPanel )playerInfoPan.getChildByName("criAvoPan");
			if( criAvoPan != null )
			{
				UINumberValue value = ((UINumberValue)criAvoPan.getChildByName("value"));
				if( value != null ){
					value.updateValue(0L);
				}
			}
		}

	}

	/**
	 * 選択中のスピリットステータスを設定
	 * @param currentSpirit
	 */
	private void setSpiritStatus( final UserSpirit currentSpirit )
	{
		// パッシブスキル
		int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
		boolean leader = false;
		if( currentShowSpiritSlot == 1 ) leader = true;

		// インフォ用パネル
		if (refSpiritInfoWindow == null || refSpiritInfoScrollWindow == null || refSpiritInfoPan == null || refSpiritInfoParamPan == null)
		{
			// Returns before unlockSize, so an early exit leaves the size lock state as it was.
			return;	// panelの取得に失敗
		}

		// リサイズ抑制
		refSpiritInfoScrollWindow.unlockSize();

		// 属性画像変更、属性値変更
		setSpiritAttribute(currentSpirit);

		// スピリット名
		UIPanel spiritNamePan = (UIPanel )refSpiritInfoPan.getChildByName("spiritNamePan");
		if( spiritNamePan != null )
		{
			// A null spirit hides each parameter pan in turn instead of clearing its text.
			if(currentSpirit != null)
			{
				spiritNamePan.setVisible(true);

				// レアリティ・スピリット名
				UIImage icon = (UIImage) spiritNamePan.getChildByName("icon");
				if( icon !=null )
				{
					// The icon is chosen by offset from the RARITY01 entry of the enum: rarity 3
					// takes the entry two places after it. A rarity outside the enum's range would
					// throw.
					icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_RARITY01.ordinal() + (currentSpirit.getSpirit().getRarity()-1)]));
					icon.load();
				}

				((UILabel)spiritNamePan.getChildByName("nameLbl")).setText(currentSpirit.getSpirit().getName());
			}
			else
			{
				spiritNamePan.setVisible(false);
			}
		}

		//POT
		UIPanel potPan = (UIPanel) refSpiritInfoParamPan.getChildByName("potPan");
		if (potPan != null)
		{
			if (currentSpirit != null)
			{
				potPan.setVisible(true);

				UILabel value = (UILabel) potPan.getChildByName("value");
				if (value != null)
				{
					// Potential is the spirit's cost, the same value the set-cost check uses.
					value.setText(""+CapacityAndPotentialManager.getSpiritPotential(currentSpirit));
				}
			}
			else
			{
				potPan.setVisible(false);
			}
		}

		// レベル
		UIPanel levelPan = (UIPanel )refSpiritInfoParamPan.getChildByName("levelPan");
		if(levelPan != null)
		{
			if(currentSpirit != null)
			{
				levelPan.setVisible(true);

				UISlashParameter value = (UISlashParameter) levelPan.getChildByName("value");
				UILabel max = (UILabel)levelPan.getChildByName("max");
				if( value != null && max != null )
				{
					// 現在のレベル
					int currentLevel = currentSpirit.getLevel();

					// 選択中のスピリットのレアリティ取得
					final int rarity = currentSpirit.getSpirit().getRarity();

					// レベル上限取得（召喚獣ごとの補正込み）
					int levelCap = (int)(SystemPropertyFacade.get().getProperty("soulspirits_level_cap" + ((rarity < 10)?"_rarity0":"_rarity")+ currentSpirit.getSpirit().getRarity()) + currentSpirit.getSpirit().getLevelLimitOffset());

					// The cap property name is built from the rarity, with a 0 inserted below 10:
					// rarity 5 reads "soulspirits_level_cap_rarity05" and rarity 12 reads
					// "..._rarity12". Each spirit's levelLimitOffset is added to it. At or above
					// the cap, the MAX label replaces the numbers.
					if( currentLevel >= levelCap )
					{ // レベルキャップの場合はMAX表示に変更
						max.setVisible(true);
						value.setVisible(false);
					}
					else
					{ // レベルキャップ未達成の場合は、レベルを表示
						max.setVisible(false);
						value.setVisible(true);

						// リサイズ抑制用
						value.unlockSize();

						// Shows level over cap, for example 34/60, and recalculates its size while
						// unlocked.
						value.setValue(currentSpirit.getLevel());
						// 最大値も設定
						value.setMaxValue(levelCap);
						// リサイズ抑制対応
						value.setCalculateSize(true);
						value.recalculatePosition();
						value.lockSize();

					}
				}
			}
			else
			{
				levelPan.setVisible(false);
			}
		}

		// HP
		UIPanel hpPan = (UIPanel )refSpiritInfoParamPan.getChildByName("hpPan");
		if(hpPan!=null)
		{
			// リサイズ抑制用
			hpPan.unlockSize();

			if(currentSpirit != null)
			{
				hpPan.setVisible(true);

				UILabel value = (UILabel) hpPan.getChildByName("value");

				if (value != null)
				{
					// 変更画面では最大HP、それ以外は現在HP
					if (status == Status.CHANGE_SPIRIT)
					{
						// The change screen shows maximum HP.
						value.setText(""+currentSpirit.getMax_healthpoint());
					}
					else
					{
						// The main menu shows current HP for the front slot, with a 0-based index,
						// so slot 2 reads index 1.
						value.setText(""+EquipSpiritInfoManager.get().getNowHp(currentShowSpiritSlot - 1));
					}
				}

			}
			else
			{
				hpPan.setVisible(false);
			}

			// リサイズ抑制用
			hpPan.lockSize();
		}


		// 攻撃力
		UIPanel attackPan = (UIPanel )refSpiritInfoParamPan.getChildByName("attackPan");
		if(attackPan!=null)
		{
			if(currentSpirit != null)
			{
				attackPan.setVisible(true);
				((UILabel)attackPan.getChildByName("value")).setText(""+currentSpirit.getMax_damage());
			}
			else
			{
				attackPan.setVisible(false);
			}
		}

		// 属性
		UIPanel attributePan = (UIPanel )refSpiritInfoParamPan.getChildByName("attributePan");
		if(attributePan != null)
		{
			if(currentSpirit != null)
			{
				attributePan.setVisible(true);

				long attribute = currentSpirit.getSpirit().getAttribute();
				String text = "";
				if( attribute == UnitInfoAttribute.FIRE.getValue() )
				{
					// Only the four listed attributes get a text; any other value leaves the label
					// empty.
					text = "火";
				}
				else if( attribute == UnitInfoAttribute.WIND.getValue() )
				{
					text = "風";
				}
				else if( attribute == UnitInfoAttribute.LIGHTNING.getValue() )
				{
					text = "雷";
				}
				else if( attribute == UnitInfoAttribute.WATER.getValue() )
				{
					text = "水";
				}

				((UILabel)attributePan.getChildByName("value")).setText(text);
			}
			else
			{
				attributePan.setVisible(false);
			}
		}

		// タイプ
		UIPanel typePan = (UIPanel) refSpiritInfoParamPan.getChildByName("typePan");
		if( typePan != null )
		{
			if( currentSpirit != null )
			{
				typePan.setVisible(true);

				((UILabel)typePan.getChildByName("value")).setText(currentSpirit.getSpirit().getSoulTypeText());
			}
			else
			{
				typePan.setVisible(false);
			}
		}

		// NEXT
		UIPanel nextPan = (UIPanel) refSpiritInfoParamPan.getChildByName("nextPan");
		if( nextPan != null )
		{
			if( currentSpirit != null )
			{
				nextPan.setVisible(true);

				((UILabel)nextPan.getChildByName("value")).setText(SpiritInfoUI.getNextLevelValue(currentSpirit));
			}
			else
			{
				nextPan.setVisible(false);
			}
		}

		// 経験値ゲージ
		UIPanel expGauge = (UIPanel) refSpiritInfoPan.getChildByName("expGauge");
		if (expGauge != null )
		{
			if( currentSpirit != null )
			{
				expGauge.setVisible(true);

				// レベルキャップの場合はゲージの表示幅を０、レベルキャップ未達成の場合はゲージの表示幅を設定
				if( SpiritInfoUI.isLevelCapOver(currentSpirit) )
				{
					// Spirits at or over the level cap show an empty gauge.
					SpiritInfoUI.setExpGaugeValue(expGauge, "expGaugeBg", "expGauge", 0.0f);
				}
				else
				{
					// 次のレベルまで必要経験値表示
					SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(currentSpirit.getSpirit(), currentSpirit.getLevel() + 1);	// 次のレベル情報取得
					// Reads the current and next level rows so the helper can fill the gauge
					// between the two thresholds.
					SpiritLevel exp2 = SpiritLevelFacade.get().findByUserSpirit(currentSpirit.getSpirit(), currentSpirit.getLevel());	// 現在のレベル情報取得
					SpiritInfoUI.setupSpiritNextLevelGauge(expGauge, "expGaugeBg", "expGauge", exp, exp2, currentSpirit);
				}
			}
			else
			{
				expGauge.setVisible(false);
			}
		}

		// SP数
		UIPanel spPan = (UIPanel )refSpiritInfoPan.getChildByName("spPan");
		if (spPan != null)
		{
			if(currentSpirit != null)
			{
				spPan.setVisible(true);
				((UILabel)spPan.getChildByName("value")).setText(""+NumberFormat.getNumberInstance().format(currentSpirit.getSkill_point()));
			}
			else
			{
				spPan.setVisible(false);
			}
		}

		// リーダースキル
		String skillName = "－";
		String skillDescription = "";
		boolean isLeaderSkill = false;
		// The passive is looked up only for slot 1 with the feature on; otherwise the dash default
		// stays.
		if(leader && (enablePassiveSkill == 1))
		{
			if (currentSpirit != null)
			{
				Spirit spirit = currentSpirit.getSpirit();
				if (spirit != null)
				{
					PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(spirit.getPassiveSkillId());
					if(passiveSkill != null)
					{
						skillName = passiveSkill.getName();
						skillDescription = passiveSkill.getMessage();
						isLeaderSkill = true;
					}
				}
			}
		}

		// リーダースキル
		UIPanel leaderSpiritSkillPan = (UIPanel )refSpiritInfoPan.getChildByName("spiritSkillPan");
		if (leaderSpiritSkillPan != null)
		{
			// The skill pan is shown only for the leader slot with the feature on and a spirit
			// present. setCalculateSize(false) on the hidden path removes it from layout.
			if (leader && (enablePassiveSkill == 1) && currentSpirit != null)
			{
				// リサイズ抑制対応
				leaderSpiritSkillPan.setCalculateSize(true);

				leaderSpiritSkillPan.setVisible(true);
				UIPanel leaderList = (UIPanel) leaderSpiritSkillPan.getChildByName("spiritSkillListPanel");
				if (leaderList != null)
				{
					// リサイズ抑制用
					leaderList.unlockSize();
					// リスト内パネル削除＆ＵＩパネル解放
					leaderList.unload();
					leaderList.removeAllChild();

					// アビリティリスト初期化
					currentSpirit.initAbilityList();
					// アビリティーリストを取得する
					Map<Integer, Integer> spiritAbility = currentSpirit.getAbilityList();

					// パッシブスキルがある場合、またはアビリティが無い場合はパッシブ欄を追加する
					if( isLeaderSkill || spiritAbility == null || spiritAbility.size() <= 0 )
					{
						// Rebuilds the ability list on the spirit first, then applies the same
						// rule as the player window: a passive row when a passive exists or no
						// abilities do, followed by one row per ability.
						UIPanel addPanel = addLeaderSkillPanel(0, 0, skillName, skillDescription);
						if( addPanel != null ){
							leaderList.addSubUI(addPanel);
						}
					}

					//アビリティーにデータが設定されているのでアビリティーを追加する
					if(spiritAbility != null && spiritAbility.size() > 0)
					{
						for (final Map.Entry<Integer, Integer> entry : spiritAbility.entrySet())
						{
							UIPanel addPanel = addLeaderSkillPanel(entry.getKey(), entry.getValue(), "", "");
							if( addPanel != null ){
								leaderList.addSubUI(addPanel);
							}
						}
					}
					leaderList.load();

					// リサイズ抑制用
					leaderList.lockSize();
				}
				leaderSpiritSkillPan.recalculatePosition();
			}
			else
			{
				// リサイズ抑制対応
				leaderSpiritSkillPan.setCalculateSize(false);
				leaderSpiritSkillPan.setVisible(false);
			}
		}

		// イベントスピリットボーナス
		UIPanel eventBonusPan = (UIPanel )refSpiritInfoPan.getChildByName("eventBonusPan");
		if (eventBonusPan != null)
		{
			// The bonus pan appears only when the spirit's effective id is enabled.
			if (currentSpirit != null && EffectiveSpiritManager.get().isEnableEffectiveId(currentSpirit.getEffective_id()))
			{
				// リサイズ抑制対応
				eventBonusPan.setCalculateSize(true);

				eventBonusPan.setVisible(true);

				// Adds the UI point to the per-spirit adjust rate, for example 10 and 2.5 give
				// 12.5, shown after a "+" and before "％".
				float point = EffectiveSpiritManager.get().getUiEffectivePoint(currentSpirit.getEffective_point()) + EffectiveSpiritManager.get().getAdjustRate(currentSpirit.getSpirit().getId());

				// イベントスピリットボーナス
				((UILabel)eventBonusPan.getChildByName("value")).setText( "+" + UITextFormatUtil.getFloatString(point) + "％");
			}
			else
			{
				// リサイズ抑制対応
				eventBonusPan.setCalculateSize(false);
				eventBonusPan.setVisible(false);
			}
		}

		// スピリット説明
		UIPanel descriptionPanel = (UIPanel )refSpiritInfoPan.getChildByName("descriptionPanel");
		if (descriptionPanel != null)
		{
			if( currentSpirit != null )
			{
				descriptionPanel.setCalculateSize(true);
				descriptionPanel.setVisible(true);

				final UITextBox description = (UITextBox )descriptionPanel.getChildByName("description");
				if (description != null)
				{
					// テキストボックスを解放してから設定する
					description.unload();
					// The text box is unloaded before the new description is set.
					description.setText(currentSpirit.getSpirit().getMessage());
				}

			}
			else
			{
				descriptionPanel.setCalculateSize(false);
				descriptionPanel.setVisible(false);
			}
		}

		// Whether a spirit is shown drives the scroll window, the help text and the button
		// visibility below.
		final boolean spiritSet = (currentSpirit != null )? true : false ;

		if (spiritSet)
		{
			refSpiritInfoScrollWindow.setVisible(true);
			// スクロールポインタリセットの前にかならず窓サイズを修正する。
			refSpiritInfoScrollWindow.recalculateWindowSize();
			refSpiritInfoScrollWindow.resetScrollPointer();
		}
		else
		{
			refSpiritInfoScrollWindow.setVisible(false);
		}

		// Pairs with the unlockSize at the start of the method.
		refSpiritInfoScrollWindow.lockSize();

		// True when the front slot holds an equipped spirit; this lets the OK button remove it on
		// the change screen when nothing is selected.
		final boolean setCurrentShowSpiritSlot = isSetCurrentShowSpiritSlot();

		final UITextBox helpText = (UITextBox )refSpiritInfoWindow.getChildByName("helpText");
		if (helpText != null)
		{
			if( spiritSet )
			{
				helpText.setVisible(false);
			}
			else
			{
				helpText.setVisible(true);

				// メインメニューとスピリット変更画面で文言を切り替える
				if( status == Status.MAIN_MENU )
				{
					// The help text differs between the main menu and the change screen.
					helpText.setText("憑神がセットされていません。$マークをタップしてセットして下さい。");
				}
				else
				{
					helpText.setText("セットする憑神をタップしてください。");
				}
			}
		}

		if( refSpiritSetButton!= null )
		{
			// The set button is hidden on the main menu. On the change screen it shows OK when
			// nothing is selected, but only if the front slot is occupied.
			if(status == Status.MAIN_MENU)
			{
				refSpiritSetButton.setVisible(false);
			}
			else
			{
				if(!spiritSet)
				{
					refSpiritSetButton.setCaption("ＯＫ");
					refSpiritSetButton.setVisible( setCurrentShowSpiritSlot );
				}
				else
				{
					// getSlotIndex gives -1 for a spirit that is not equipped. An equipped spirit
					// gets the remove caption, and a spirit in slot 1 hides the button.
					int slotIndex = SpiritUtil.getSlotIndex(currentSpirit);

					if (slotIndex != -1)
					{
						refSpiritSetButton.setCaption("はずす");
					}
					else
					{
						refSpiritSetButton.setCaption("ＯＫ");
					}
					refSpiritSetButton.setVisible( !(slotIndex == 1) );
				}
			}
		}

		// ロックボタンのボタンアイコンの変更
		setLockButtonIcon(spiritSet, spiritSet? currentSpirit.isLock() : false);

		if( refSkillDetailButton!= null )
		{
			refSkillDetailButton.setVisible(spiritSet);
		}

		// 共鳴率
		UINixieNumberValue combatValue = (UINixieNumberValue) getChildByName("combatValue");
		if (combatValue != null)
		{
			if (currentSpirit != null)
			{
				// Target for the count-up in updateSoulRetio; 0 when no spirit is shown.
				combat = currentSpirit.getSoul_ratio();
			}
			else
			{
				combat = 0;
			}
			// The display restarts from 0 so that the count-up is visible each time.
			combatValue.updateValue( 0L );
		}

		// 共鳴率角度、レベル値初期化
		UISoulRetioCircle soulRetioCircle = (UISoulRetioCircle )getChildByName("soulRetioCircle");
		if (soulRetioCircle != null)
		{
			soulRetioCircle.setup();
		}

		UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel )getChildByName("soulRetioLabel");
		if (soulRetioLabel != null)
		{
			soulRetioLabel.setAlpha(0.0f);
		}

		if (currentSpirit == null)
		{
			// With no spirit, both phases go to -1 and both timers are finished, so
			// updateSoulRetio never animates or shows these parts.
			soulRetioStatus = -1;
			nixieFontStatus = -1;
			soulRetioTimer.setFinish();
			nixieFontTimer.setFinish();
		}
		else
		{
			// With a spirit shown, the label fade restarts after 800 and the count-up after 1500.
			soulRetioStatus = 0;
			nixieFontStatus = 0;
			soulRetioTimer.set(800);
			nixieFontTimer.set(1500);
		}
	}

	private boolean isSetCurrentShowSpiritSlot()
	{
		boolean result = false;
		final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
		if( charaView != null )
		{
			if( charaView.getBattleSlots() != null )
			{
				BattleSlots slot = charaView.getBattleSlots();

				// 表示中のスロットにスピリットが装備されているか
				SpiritView spView = slot.getSpirit(currentShowSpiritSlot);
				if( spView != null )
				{
			 		result = true;
				}
			}

		}

		return result;
	}

	/**
	 * These fields are declared here but initialized at construction like every field initializer,
	 * so onLoad can already use them. alphaPair carries the blinking alpha under index 0.
	 */
	private List<Pair<Integer, Float>> uniform = new ArrayList<Pair<Integer, Float>>();
	private Pair<Integer, Float> alphaPair = new Pair<Integer, Float> ( 0, 1.0f );
	private HotTimer attributeTimer = new HotTimer();
	/**
	 * Starts false, so the first half cycle fades the icons down from 1.0 to 0.2.
	 */
	private boolean alphaAddFlg = false;

	private void setSpiritAttribute( UserSpirit currentSpirit )
	{
		// Returns early when any icon is missing; the value labels are not checked here.
		if( refAttributeBg == null || refAttributeFire == null || refAttributeWind == null
				|| refAttributeThunder == null || refAttributeWater == null || refAttributeNature == null)
		{ // 万が一nullならリターン
			return;
		}

		// A null spirit hides every icon and every resistance label.
		if( currentSpirit == null )
		{ 
			refAttributeBg.setVisible(false);
			refAttributeFire.setVisible(false);
			refAttributeWind.setVisible(false);
			refAttributeThunder.setVisible(false);
			refAttributeWater.setVisible(false);
			refAttributeNature.setVisible(false);

			refFireValue.setVisible(false);
			refWindValue.setVisible(false);
			refThunderValue.setVisible(false);
			refWaterValue.setVisible(false);
		}
		else
		{
			long attribute = currentSpirit.getSpirit().getAttribute();

			// Each resistance is the master's base plus the spirit's own value, for example 10 + 5
			// = 15.
			int resistFire = currentSpirit.getSpirit().getResist_fire() + currentSpirit.getResist_fire();
			int resistIce = currentSpirit.getSpirit().getResist_ice() + currentSpirit.getResist_ice();
			int resistLightning = currentSpirit.getSpirit().getResist_lightning() + currentSpirit.getResist_lightning();
			int resistMind = currentSpirit.getSpirit().getResist_magic() + currentSpirit.getResist_magic();

			refAttributeBg.setVisible(true);

			// At most one element icon is visible, matching the attribute; the nature icon is
			// shown for NONE.
			refAttributeFire.setVisible(attribute == UnitInfoAttribute.FIRE.getValue());
			refAttributeWind.setVisible(attribute == UnitInfoAttribute.WIND.getValue());
			refAttributeThunder.setVisible(attribute == UnitInfoAttribute.LIGHTNING.getValue());
			refAttributeWater.setVisible(attribute == UnitInfoAttribute.WATER.getValue());
			refAttributeNature.setVisible(attribute == UnitInfoAttribute.NONE.getValue() ? true : false);

			// The ice resistance goes into the water label and the magic resistance into the wind
			// label.
			refFireValue.setText(""+resistFire);
			refWaterValue.setText(""+resistIce);
			refThunderValue.setText(""+resistLightning);
			refWindValue.setText(""+resistMind);

			refFireValue.setVisible(true);
			refWindValue.setVisible(true);
			refThunderValue.setVisible(true);
			refWaterValue.setVisible(true);
			refAttributeNature.setVisible(attribute == UnitInfoAttribute.NONE.getValue());
		}
	}

	/**
	 * Opens the inventory in limited-item mode, resets the new-items counter to 0 and saves the
	 * options. Returns false and changes nothing when the inventory UI is not loaded.
	 */
	public boolean comeInInventoryUIFromOutside()
	{
		boolean result = false;

		final InventoryUI inventoryUI = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		if (inventoryUI != null)
		{
			inventoryUI.updateAndComeInLimitedItem();
			OptionsManager.get().getOptions().setNewItems(0);
			OptionsManager.get().save();
			result = true;
		}

		return result;
	}

	/**
	 * Same as the method above, but opens the inventory in limited-weapon mode.
	 */
	public boolean comeInInventoryWeaponUIFromOutside()
	{
		boolean result = false;

		final InventoryUI inventoryUI = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		if (inventoryUI != null)
		{
			inventoryUI.updateAndComeInLimitedWeapon();
			OptionsManager.get().getOptions().setNewItems(0);
			OptionsManager.get().save();
			result = true;
		}

		return result;
	}

	/**
	 * Same pattern, but opens the inventory in armor-sell mode.
	 */
	public boolean comeInInventorySellArmorUIFromOutside()
	{
		boolean result = false;

		final InventoryUI inventoryUI = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		if (inventoryUI != null)
		{
			inventoryUI.updateAndComeInSellArmor();
			OptionsManager.get().getOptions().setNewItems(0);
			OptionsManager.get().save();
			result = true;
		}

		return result;
	}

	/**
	 * Same pattern, but opens the inventory in auto-sell mode.
	 */
	public boolean comeInInventoryUIAutoSellFromOutside()
	{
		boolean result = false;

		final InventoryUI inventoryUI = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		if (inventoryUI != null)
		{
			inventoryUI.updateAndComeInAutoSell();
			OptionsManager.get().getOptions().setNewItems(0);
			OptionsManager.get().save();
			result = true;
		}

		return result;
	}

	// 再接続後の更新
	public void reconnectUpdate()
	{
		// After a reconnect, re-reads every shown value without changing status or rotation.
		updateWithCurrentEntities();
	}

	@Override
	public void comeIn()
	{
	    PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());
		// The base comeIn runs first; the ring is then always reset to face south.
		super.comeIn();

		// 表示位置を初期化
		reset3DPanelDragParam();

		// コンテキスト画面を表示
		final GameMainMenuContextUI gameMainMenuContextUI = getGameMainMenuContextUI();
		if (gameMainMenuContextUI != null)
		{
			gameMainMenuContextUI.comeIn();
		}

		// マップによって遷移させる画面を変更する。
		final DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();

		// Outside combat maps the money window is refreshed and shown; with no area, nothing is
		// shown.
		if(area != null )
		{
			if( !area.isCombatMap() )
			{ //戦闘マップ以外ならマネーウィンドウを表示
				final MoneyInfoUI moneyInfoUI = (MoneyInfoUI )OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
				if(moneyInfoUI != null )
				{
					moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
					moneyInfoUI.comeIn();
				}
			}
		}
		// Moves "mainmenuUI" to the head of the GoldTree's UI list.
		GoldTree.get().moveToHeadOfList("mainmenuUI");
	}

	public void comeInWithoutResetRotate()
	{
		// Keeps currentRotate. On the change screen it rebuilds the list but keeps the current
		// selection.
		if( status == Status.CHANGE_SPIRIT )
		{
			updateSelectableSpirits = true;
			createSelectableSpiritsIfNeeded();
			// 選択中のスピリットがある場合、再作成したリストのオブジェクトに差し替える。
			if( selectedUserSpirit != null )
			{
				// Swaps the selection for the rebuilt list's object with the same id, so that
				// selectSpiritAction's reference comparison matches list entries. When no id
				// matches, the old object stays.
				for( UserSpirit userSpirit : selectableSpirits )
				{
					if( selectedUserSpirit.getId() == userSpirit.getId() )
					{
						selectedUserSpirit = userSpirit;
						break;
					}
				}
			}

			setSpiritStatus( selectedUserSpirit );

			// The circle appears only with a selection; the number and label stay hidden until
			// updateSoulRetio shows them.
			setSoulRetioVisible(false,(selectedUserSpirit != null )? true:false,false);
			setPlayerStatusVisible(false);
			setSpiritStatusVisible(true,(selectedUserSpirit != null )? true:false );
			updateSpiritStatusFlg = true;

			// Recreates the list rows in the current sort order.
			applySort(true);

			setVisibleByStatus();
		}
		else
		{
			// On the main menu it does a full refresh and brings back the context and money UIs,
			// without the ring reset that the comeIn override does.
			updateWithCurrentEntities();
			// コンテキスト画面の更新
			final GameMainMenuContextUI gameMainMenuContextUI = getGameMainMenuContextUI();
			if (gameMainMenuContextUI != null)
			{
				gameMainMenuContextUI.comeIn();
			}

			final MoneyInfoUI moneyInfoUI = (MoneyInfoUI )OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
			if(moneyInfoUI != null )
			{
				moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
				moneyInfoUI.comeIn();
			}
		}
		// Both branches end with the base comeIn, which skips this class's override and so keeps
		// the rotation.
		super.comeIn();
	}

	@Override
	public void getOut()
	{
		// The context UI leaves together with this screen.
		super.getOut();

		// コンテキスト画面
		final GameMainMenuContextUI gameMainMenuContextUI = getGameMainMenuContextUI();
		if (gameMainMenuContextUI != null)
		{
			gameMainMenuContextUI.getOut();
		}
	}

	private GameMainMenuContextUI getGameMainMenuContextUI()
	{
		// Returns the named UI, or null when it is not loaded.
		GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI )OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
		if (gameMainMenuContextUI == null) gameMainMenuContextUI = null;
		return gameMainMenuContextUI;
	}

	/**
	 * 3Dモデル用スピリットアニメーションを初期化
	 * @param slot
	 */
	private void setupSpirit3DModel( final int slot )
	{
		// Slot numbers outside 1 to 3 are ignored.
		if (slot >= 1 && slot <= 3) {
			final int arrayIdx = slot - 1;
			// 引数なしパターン＝アニメーション初期化
			// キャッシュしたアニメーションをすべて解放
			for (Map.Entry<Integer, Animation> pair : spiritAnimations[arrayIdx].getAnimationMap().entrySet()) {
				// Releases every cached animation before the map is cleared.
				pair.getValue().release();
			}
			spiritAnimations[arrayIdx].getAnimationMap().clear();
			// アニメーションキーとアクションタイプの初期化
			spiritAnimations[arrayIdx].setAnimationKey(0);
			spiritAnimations[arrayIdx].setActionType(MagicActionType.ERROR);
			// モーションタイマー初期化
			spiritAnimations[arrayIdx].getMotionTimer().set(1000);
			spiritAnimations[arrayIdx].setInitView(false);
			// Key 0 and ERROR guarantee that the cached state matches nothing, so the next IDLE
			// play starts fresh; initView false makes the panel offset reset once.
			setupSpirit3DModel(slot, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
		}
	}

	/**
	 * 3Dモデル用スピリットアニメーション初期化＋再生処理
	 * @param slot
	 * @param actionType
	 * @param animType
	 */
	private void setupSpirit3DModel( final int slot, final MagicActionType actionType, final Animation.ANIM_TYPE animType )
	{
		// Slot numbers outside 1 to 3 are ignored; otherwise this picks the view and plays the
		// given motion on that slot's panel.
		if (slot >= 1 && slot <= 3)
		{
			final int arrayIdx = slot - 1;

			 SpiritView view = null;
			 // 表示するスピリットをゲットする。
			 // スピリット変更画面なら選択済みのスピリット
			 // 変更以外の場合は装備しているスピリット
			 if( status == Status.CHANGE_SPIRIT )
			 {
				 // On the change screen the previous selected view is released before a new one is
				 // built, so only one stays prepared.
				 if( selectedSpiritView != null )
				 {
					 selectedSpiritView.disprepare();
					 selectedSpiritView = null;
					 if( LogUtil.isEnable() )LogUtil.logi(GameMainMenuUI.class.getSimpleName(), "selectedSpiritView.disprepare()");

				 }
				 if( selectedUserSpirit != null)
				 {
					 // The new view is built for the selected spirit whatever the slot, using
					 // whether the current area is a combat map.
					 selectedSpiritView = SpiritBuilder.get().downloadAndCreateSpiritOtherChara(((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(),selectedUserSpirit);
					 selectedSpiritView.prepare();
					 if( LogUtil.isEnable() )LogUtil.logi(GameMainMenuUI.class.getSimpleName(), "selectedSpiritView.prepare()");

					 view = selectedSpiritView;
					 rotate3DPanels();

					 // セット後アニメーション開始
					 spiritAnimations[arrayIdx].setInitView(true);
				 }
			 }
			 else
			 {
				// On the main menu the slot's equipped spirit is shown, or nothing when the slot
				// is empty.
				final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
				if( charaView != null )
				{
					if( charaView.getBattleSlots() != null )
					{
						view = charaView.getBattleSlots().getSpirit(slot);
					}
				}
			}

			 final UI3DMeshPanel spirit3DPanel =refSpirit3DPanel[arrayIdx];
			 if (spirit3DPanel != null)
			 {
				 if (view != null)
				 {
					 // レンダーセッティング準備
					 final RenderSettings renderSettings = new RenderSettings(view.getRenderSettings().getUseMrf());
					 // アニメーション
					 final Animation animation = spiritAnimations[arrayIdx].getAndPlaySpiritStatusAnimation(view.getUserSpirit(), actionType.getAnimKey(1), animType);
					 renderSettings.setAnimation(animation);

					 spirit3DPanel.setMesh(view.getCharacterMesh());
					 spirit3DPanel.setRenderSettings(renderSettings);
					 spirit3DPanel.setRotateY(DEFAULT_ROTATE_Y);

					 // 高さ計算、召喚獣のサイズ取得
					 Spirit spirit = view.getUserSpirit().getSpirit();
					 // Defaults used when the view has no Spirit master: scale 1.2 and a downward
					 // shift of 0.2.
					 float size = 1.2f;
					 float floatingHeight = -0.2f;
					 if( spirit != null )
					 {
						 // When the property is off, the master's floating height feeds the
						 // per-slot offset. When it is on, the size, the shift and the leader
						 // height come from resist_light, resist_chaos and resist_dark divided by
						 // 100 where shown, so a resist_light of 150 gives a scale of 1.5.
						 if (enableSpiritPosition == 0) {
							 spiritAddOffsetY[arrayIdx] = spirit.getFloating_height();
						 } else {
							 size = spirit.getResist_light() / 100.0f;
							 floatingHeight = spirit.getResist_chaos() / 100.0f;
						 }
						 // リーダー召喚獣のみラベル表示用の高さを求める
						 if(arrayIdx == 0)
						 {
							 if( enableSpiritPosition == 0 )
							 {
							 	// The leader label sits 20 above the spirit's height.
							 	spiritHeight = spirit.getHeight() + 20;
							 }else{
								 spiritHeight = spirit.getResist_dark();
							 }
						 }
					 }

					 spirit3DPanel.setMoveY(floatingHeight);
					 // The final scale is the view's scale times size on every axis.
					 spirit3DPanel.setScale(view.getScale().getX() * size, view.getScale().getY() * size, view.getScale().getZ() * size);
					 
					 // 初回のみパネル位置を初期化する
					 if (!spiritAnimations[arrayIdx].isInitView())
					 {
						 // The offset is reset only on a slot's first view, so later motion
						 // changes keep the panel where it is.
						 spirit3DPanel.setOffset(0, 0);
						 spirit3DPanel.lockContainsOffset();
						 spiritAnimations[arrayIdx].setInitView(true);
					 }
				 }
				 else
				 {
					 // An empty slot clears the mesh and the extra vertical offset.
					 spirit3DPanel.setMesh(null);
					 spiritAddOffsetY[arrayIdx] = 0;
				 }
			 }
			 final int leaderSlot = 1;
			 // Only slot 1 sets up the leader label, replacing refLeader3DPanel with the
			 // "spiritLeaderModel" child.
			 if (slot == leaderSlot)
			 {
				 // リーダーラベルの表示設定
				 refLeader3DPanel = (UI3DMeshPanel )getChildByName( "spiritLeaderModel" );
				 if( refLeader3DPanel != null )
				 {
					 if( SystemProperties.get().getEnablePassiveSkill() == 1 )
					 {
						 refLeader3DPanel.setVisible(true);

						 // A leader height of 0 hides the label, but its mesh is still set.
						 if( spiritHeight == 0 )
						 {// 高さが0なら非表示にする
							 refLeader3DPanel.setVisible(false);
						 }

						 // リーダーラベルのモデルを取得
						 final SimpleBaseMeshView meshView = SystemResourceManager.get().getView(SystemModel.LEADER_LABEL);
						 // The label uses the system LEADER_LABEL mesh with its own scale and the
						 // plain-shader settings.
						 refLeader3DPanel.setMesh(meshView.getMesh());
						 refLeader3DPanel.setRenderSettings(this.renderSettings);
						 // スケール設定
						 refLeader3DPanel.setScale( meshView.getScale().getX(), meshView.getScale().getY(), meshView.getScale().getZ() );
					 }
					 else
					 {
						 refLeader3DPanel.setVisible(false);
						 refLeader3DPanel.setMesh(null);
						 // レンダリング設定リセット
						 refLeader3DPanel.setRenderSettings(null);
					 }
				 }
			 }
		}
	}

	/**
	 * スピリット3Dモデルのアクティブ設定
	 * @param component
	 * @param rotate
	 */
	private boolean set3DPanelActive(final UIComponent component, final int rotate)
	{
		// Returns true only when the active state changed, so callers restart the motion timer
		// just once on entering or leaving the front.
		boolean result = false;
		if (component != null)
		{
			// Active within 45° of 260 (215 to 305 inclusive). For example 216 is active and 210
			// is not.
			if (215 <= rotate && rotate <= 305)
			{
				// 中央に近いので有効
				if (!component.isActive())
				{
					result = true;
				}
				component.setActive(true);
			}
			else
			{
				// 中央から遠いので無効
				if (component.isActive())
				{
					result = true;
				}
				component.setActive(false);
			}
		}
		return result;
	}

	/**
	 * 3Dパネル表示位置計算用パラメータの初期化
	 */
	private void reset3DPanelDragParam()
	{
		// 南中央位置
		currentRotate = DEFAULT_3DMODEL_ROTATE;		//現在の回転位置
		// oldRotate equals currentRotate, so onUpdate does not re-lay out the panels;
		// updateWithCurrentEntities or a later angle change does that.
		oldRotate = currentRotate;					//前回の回転位置
		finishRotate = 0;							//自動回転の目標位置
		touchDragPointerId = -1;
		playerStatusWindowVisible = false;
		spiritStatusWindowVisible = false;
		autoRotating = false;
		autoRotateCnt = 0;
		autoRotateSpeed = 0;
		// The next frame's updateSpiritStatus sees the south position and opens the player window.
		updateSpiritStatusFlg = true;
	}

	/**
	 * プレイヤー情報ウインドウの表示設定
	 * @param visible
	 */
	private void setPlayerStatusVisible(final boolean visible)
	{
		// Both player windows have to exist, or nothing changes, including the visibility flag.
		if (refPlayerInfoWindow != null && refPlayerInfoScrollWindow != null)
		{
			refPlayerInfoWindow.setVisible(visible);
			refPlayerInfoWindow.setActive(visible);
			refPlayerInfoScrollWindow.setVisible(visible);
			refPlayerInfoScrollWindow.setActive(visible);

			playerStatusWindowVisible = visible;

			// Showing places both windows at their start offsets and restarts the slide timer; the
			// slide runs only while infoWindowMoving is true.
			if (visible)
			{
				refPlayerInfoWindow.setOffsetX(INFO_WINDOW_FIRST_POSX);
				refPlayerInfoScrollWindow.setOffsetX(INFO_SCROLL_WINDOW_FIRST_POSX);
				// Overwritten by the timer ratio on the first slide frame.
				infoWindowSpeed = 0.08f;
				infoWindowTimer.set(INFO_WINDOW_ANIME_INTERVAL);
			}
			else
			{
				// Hiding stops any slide in progress.
				infoWindowMoving = false;
			}
		}
	}

	/**
	 * スピリット情報ウインドウの表示設定
	 * @param visible
	 */
	private void setSpiritStatusVisible(final boolean visible)
	{
		setSpiritStatusVisible( visible, visible );
	}

	private void setSpiritStatusVisible(final boolean visible, final boolean scrollWindowVisible) {
		// The scroll window has its own flag, so an empty slot shows the fixed window with its
		// help text but no scroll contents.
		if (refSpiritInfoWindow != null && refSpiritInfoScrollWindow != null) {
			refSpiritInfoWindow.setVisible(visible);
			refSpiritInfoWindow.setActive(visible);
			refSpiritInfoScrollWindow.setVisible(scrollWindowVisible);
			refSpiritInfoScrollWindow.setActive(scrollWindowVisible);

			//スピリット画面を閉じる際にチュートリアルのマーカーを消す。
			if (!visible && EquipSpiritTutorialManager.get().isRunningTutorial()) {
				// Closing the spirit window during the tutorial removes its marker.
				EquipSpiritTutorialManager.get().unsetChangeSpiritMarker();
			}

			spiritStatusWindowVisible = visible;

			if (visible)
			{
				refSpiritInfoWindow.setOffsetX(INFO_WINDOW_FIRST_POSX);
				refSpiritInfoScrollWindow.setOffsetX(INFO_SCROLL_WINDOW_FIRST_POSX);
				infoWindowSpeed = 0.08f;
				infoWindowTimer.set(INFO_WINDOW_ANIME_INTERVAL);
			}
			else
			{
				infoWindowMoving = false;
			}
		}
	}

	/**
	 * 共鳴率関連表示設定
	 * @param visibleNixie
	 * @param visibleCircle
	 * @param visiblelabel
	 */
	private void setSoulRetioVisible(final boolean visibleNixie, final boolean visibleCircle, final boolean visiblelabel)
	{
		// Each part is looked up by name and skipped when missing.
		UINixieNumberValue combatValue = (UINixieNumberValue) getChildByName("combatValue");
		if (combatValue != null)
		{
			combatValue.setVisible(visibleNixie);
		}
		UISoulRetioCircle soulRetioCircle = (UISoulRetioCircle) getChildByName("soulRetioCircle");
		if (soulRetioCircle != null)
		{
			soulRetioCircle.setVisible(visibleCircle);
		}
		UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel) getChildByName("soulRetioLabel");
		if (soulRetioLabel != null)
		{
			soulRetioLabel.setVisible(visiblelabel);
		}
	}

	/**
	 * Status毎の表示設定
	 * ・スピリットリストUIはステータス毎に表示／非表示に切り替える
	 */
	private void setVisibleByStatus()
	{
		// 初回チェック
		if( refSpiritListPan == null || refPlayer3DPanel == null || refLeader3DPanel == null )
		{
			return;
		}

		// MAIN_MENU hides the list and shows every model. CHANGE_SPIRIT slides the list in from
		// -320, hides the player and the spirit panels not in front, and shows the leader label
		// only when slot 1 is in front.
		switch (status)
		{
		case MAIN_MENU:
			refSpiritListPan.setVisible(false);
			refSpiritListPan.setActive(false);
			spiritListPanMoving = false;

			refPlayer3DPanel.setVisible(true);
			for( int index = 0; index < 3; index++ )
			{
				if(refSpirit3DPanel[index] != null){
					refSpirit3DPanel[index].setVisible(true);
				}
			}
			refLeader3DPanel.setVisible(true);
			break;
		case CHANGE_SPIRIT:
			refSpiritListPan.setVisible(true);
			refSpiritListPan.setActive(true);
			// Starts the list slide that onUpdate runs over 200.
			refSpiritListPan.setOffsetX(SPIRIT_LIST_PAN_FIRST_POSX);
			spiritListPanSpeed = 0.08f;
			spiritListPanTimer.set(200);
			spiritListPanMoving = true;

			refPlayer3DPanel.setVisible(false);
			for( int index = 0; index < 3; index++ )
			{
				// Only the front slot's panel stays visible on the change screen.
				if(currentShowSpiritSlot != index+1)refSpirit3DPanel[index].setVisible(false);

			}
			refLeader3DPanel.setVisible(currentShowSpiritSlot == 1 ? true : false);
			break;
		}
	}

	/**
	 * 3D表示パネルへのタッチ処理
	 */
	private void updateTouchAction()
	{
		// No ring dragging while the spirit tutorial's dialog is shown or the equip tutorial runs.
		if( EquipSpiritTutorialManager.get().isShowedDialog() || EquipWeaponOrArmorTutorialManager.get().isRunningTutorial())
		{ // チュートリアル中ならば、モデルをタッチさせない
			return;
		}

		// No dragging while the menu dialog is in.
		if( refGameMainMenuDialogUI != null )
		{
			// ダイアログを表示中の場合はタッチさせない
			if(refGameMainMenuDialogUI.isCameIn()) return;
		}

		// スピリット変更中もタッチ不可
		if( status != Status.MAIN_MENU )
		{
			// The ring turns only on the main menu.
			return;
		}

		// The touch comes from the synchronizer each frame and may be null.
		final BsMotionEventWrap touchEvent = OpenGLView.getUpdateTask().getTouchSynchronizer().getTouchEvent();

		if (touchEvent != null)
		{
			if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()))
			{
				// A new drag starts only when none is tracked and no yen or billing dialog is in.
				if ((touchDragPointerId == -1) && (refBuyYenDialogUI == null || !refBuyYenDialogUI.isCameIn()) && (billingUI == null || !billingUI.isCameIn()))
				{
					final int tx = touchEvent.getX();
					final int ty = touchEvent.getY();

                    // メインメニュー内のボタンがタッチされたか判定
                    final List<UIComponent> childs = getChilds();

                    // Stays true only when the press hits no active button here, in the active
                    // gauge or in the context UI.
                    boolean isNotTouch = true;

                    // Checks this screen's buttons, then the buttons inside its windows. A press
                    // inside either info scroll window counts as a hit, and "break os" leaves both
                    // loops at once.
                    os:
                    for(UIComponent uiObj : childs)
                    {
                        //ボタンタッチ判定
                        if(uiObj instanceof UIButton)
                        {
                            if (isNotTouch(uiObj,tx,ty))
                            {
                                continue ;
                            }
                            isNotTouch = false;
                        	break;
                        }

                        //ウィンドウタッチ判定
                        if(uiObj instanceof com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow	)
                        {
                       		// スクロールウィンドウ以外、またはタッチされていない場合は子のボタンを判定
        					if (((uiObj != this.refPlayerInfoScrollWindow) && (uiObj != this.refSpiritInfoScrollWindow)) || isNotTouch(uiObj,tx,ty))
							{
                       			// Buttons nested deeper than one level inside a window are not
                       			// checked.
                       			List<UIComponent> miniChilds = uiObj.getChilds();
                       			for( UIComponent ob : miniChilds )
                       			{
                       				//ボタンタッチ判定
                                    if(ob instanceof UIButton)
                                    {
										if (isNotTouch(ob,tx,ty))
										{
                                            continue ;
                                        }
                                        isNotTouch = false;
                                        break os;
                                    }
                               	}
                            }
                       		else
                       		{
                       			// A press inside an info scroll window counts as a hit, so the
                       			// window can scroll without turning the ring.
                       			isNotTouch =false;
                        		break;
                        	}
                        }
                    }

					// アクティブゲージのボタン判定
					if(isNotTouch)
					{
						final ActiveGaugeUI activeGaugeUI = (ActiveGaugeUI )OnTheSpotLoadUIManager.get().getUI("activeGaugeUI");
						// The active gauge's add button also blocks a drag.
						if( activeGaugeUI != null && !isNotTouch(activeGaugeUI.getChildByName("active").getChildByName("activeAddButton"), tx, ty) )
						{
							isNotTouch = false;
						}
					}

					if(isNotTouch)
					{
						// Any active child of the context UI that contains the press blocks a
						// drag.
						final GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI )OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
						if (gameMainMenuContextUI != null)
						{
							for(UIComponent ob : gameMainMenuContextUI.getChilds() )
							{
								if(isNotTouch(ob,tx,ty))
								{
									continue ;
								}
								isNotTouch = false;
								break;
							}
						}
					}
					if (isNotTouch)
					{
						// Starts tracking this pointer from its press position.
						touchDragPointerId = touchEvent.getPointerId();
						touchX = tx;
						return;
					}
					else
					{
						return;
					}
				}
			}
			else if (DLBsTouchSynchronizer.isMoveEvent(touchEvent.getAction()))
			{

				if (touchDragPointerId == touchEvent.getPointerId())
				{
					// A drag across the full screen width turns the ring by 360°. With a width of
					// 640, a 32-pixel drag turns it 18°. touchX is updated after each move that
					// turns the ring, so moves of less than a degree add up.
					final int move = (int)(360.0f * (touchEvent.getX() - touchX) / VirtualManager.get().getScreenWidth());
					// A negative delta turns the ring the other way; updateCurrentRotate wraps the
					// angle into 0 to 359.
					updateCurrentRotate(move);

					// ドラッグ中に表示されているウィンドウは非表示に設定
					if (oldRotate != currentRotate)
					{
						// Windows and resonance parts hide as soon as the angle changes during a
						// drag.
						setPlayerStatusVisible(false);
						setSpiritStatusVisible(false);
						setSoulRetioVisible(false, false, false);
					}

					if (move != 0)
					{
						touchX = touchEvent.getX();
					}
				}
			}
			else if (DLBsTouchSynchronizer.isUpEvent(touchEvent.getAction()))
			{
				if (touchDragPointerId == touchEvent.getPointerId())
				{
					// Release snaps to the nearest compass angle and ends the drag.
					checkAutoRotate();
					touchDragPointerId = -1;
					touchX = 0;
				}
			}
		}
	}

	// UIオブジェクトが押されていないかどうか
    private boolean isNotTouch(final UIComponent uiObj, final int tx, final int ty){
		// A hit needs the point inside and the component active, so inactive components never
		// block.
		if (uiObj.containsXY(tx, ty) && uiObj.isActive()) return false;
		return true;
	}

	/**
	 * ３Dパネルの表示位置調整パラメータから、実際の表示位置を割り出す
	 */
	private void rotate3DPanels()
	{
		if( refPlayer3DPanel != null )
		{
			// Places the player on an ellipse with radii 250 and 80. At 260°, x = (int)(250 *
			// -0.174) = -43, y = (int)(80 * -0.985) = -78, and z = y + 80 = 2.
			double r = Math.toRadians(currentRotate);
		    int x = (int) ((250.0 * Math.cos(r)));
		    int y = (int) ( 80.0 * Math.sin(r));
		    double z =  y + 80.0;

		    if(PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset())
		    {
		    	// The player sits 50 lower than the spirits' base offset.
		    	refPlayer3DPanel.setOffset(x, y + DEFAULT_3DMODEL_Y_IPAD - 50);
		    }
		    else {
		    	refPlayer3DPanel.setOffset(x, y + DEFAULT_3DMODEL_Y - 50);
		    }

		    // 奥に行くにつれて、少しずつスケールを変更させる
		    z = (z/160.0);
		    refPlayer3DPanel.zValue = (float) (DEFAULT_3DMODEL_Z + DEFAULT_3DMODEL_Z * z);
		    refPlayer3DPanel.lockContainsOffset();
		    // Entering the front restarts the attack delay at 1000.
		    if (set3DPanelActive(refPlayer3DPanel, currentRotate))
		    {
		    	if (refPlayer3DPanel.isActive()) {
		    		playerMotionTimer.set(1000);
		    	}
		    }

			for( int i = 0; i < refSpirit3DPanel.length; i++ )
			{
				if( refSpirit3DPanel[i] != null )
				{
					// Slot i+1 sits 90 * (i+1) degrees after the player. At 260, slots 1 to 3 are
					// at 350, 80 and 170.
					int spiritR = (currentRotate +(90 * (i+1)))%360;
				    r = Math.toRadians(spiritR);
				    x = (int) ((250.0 * Math.cos(r)));
				    y = (int) ( 80.0 * Math.sin(r));
				    z =  y + 80.0;

				    refSpirit3DPanel[i].setOffsetX(x);

				    int scrollinfoTouchExp;

				    if(PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset())
				    {
				    	if (enableSpiritPosition == 0) {
				    		// When the spirit-position property is off, the slot's floating offset
				    		// is added to y.
				    		refSpirit3DPanel[i].setOffsetY(y + DEFAULT_3DMODEL_Y_IPAD + spiritAddOffsetY[i]);
				    	} else {
				    		refSpirit3DPanel[i].setOffsetY(y + DEFAULT_3DMODEL_Y_IPAD);
				    	}
				    	scrollinfoTouchExp = TOUCH_EXPANSION_3DMODEL_Y_IPAD;
				    	refSpirit3DPanel[i].setTouchExpansion(0, scrollinfoTouchExp);
				    }
				    else {
				    	if (enableSpiritPosition == 0) {
				    		refSpirit3DPanel[i].setOffsetY(y + DEFAULT_3DMODEL_Y + spiritAddOffsetY[i]);
				    	} else {
				    		refSpirit3DPanel[i].setOffsetY(y + DEFAULT_3DMODEL_Y);
				    	}
				    	// Outside the _IPAD case the touch area is stretched by 100, the negated
				    	// base offset.
				    	scrollinfoTouchExp = -DEFAULT_3DMODEL_Y;
				    	refSpirit3DPanel[i].setTouchExpansion(0, scrollinfoTouchExp);
				    }

				    // 奥に行くにつれて、少しずつスケールを変更させる
					z = (z/160.0);
					refSpirit3DPanel[i].zValue = (float) (DEFAULT_3DMODEL_Z + DEFAULT_3DMODEL_Z * z);

					// 奥行きに応じたスケール
					float scale =	(2.0f - (float)(z)*1.0f) ;
					refSpirit3DPanel[i].setImageScale(scale);

					refSpirit3DPanel[i].lockContainsOffset();
					if (set3DPanelActive(refSpirit3DPanel[i], spiritR))
				    {
				    	if (refSpirit3DPanel[i].isActive()) {
				    		spiritAnimations[i].getMotionTimer().set(1000);
				    	}
				    }

					// リーダーラベル表示位置
					if( i==0 )
					{
						if( refLeader3DPanel != null && SystemProperties.get().getEnablePassiveSkill() == 1)
						{// リーダーラベルがnullでない場合
							// The leader label follows slot 1's x, depth and scale, with y set
							// from spiritHeight.
							refLeader3DPanel.setOffsetX(x);
							int offsetY = DEFAULT_3DMODEL_Y;
							if(PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset())
							{
								offsetY = DEFAULT_3DMODEL_Y_IPAD;
							}
							// リーダー召喚獣の高さに合わせる
							refLeader3DPanel.setOffsetY(spiritHeight + offsetY);
							refLeader3DPanel.setRotateY(0.0f);						// 角度制御
							refLeader3DPanel.zValue = (float) (DEFAULT_3DMODEL_Z + DEFAULT_3DMODEL_Z * z);
							refLeader3DPanel.setImageScale(scale);				// Z・スケーリング
							refLeader3DPanel.lockContainsOffset();
						}
					}
				}
			}
		}
	}

	/**
	 * ドラッグ量から座標を更新
	 * @param move
	 */
	private void updateCurrentRotate(final int move)
	{
		// Keeps the angle in 0 to 359 for moves within ±360: 350 + 20 gives 10, and 10 - 20 gives
		// (10 + 340) % 360 = 350.
		if( move > 0 )
		{
			currentRotate = (currentRotate + move) % 360;
		}
		else
		{
			currentRotate = (currentRotate + (360 + move)) % 360;
		}
	}

	/**
	 * 自動Rotate処理をセットする
	 */
	private void checkAutoRotate()
	{
		// 既に東西南北位置にある場合は処理しない
		if (currentRotate == ROTATE_END_POS_SOUTH || currentRotate == ROTATE_END_POS_EAST ||
			currentRotate == ROTATE_END_POS_NORTH || currentRotate == ROTATE_END_POS_WEST)
		{
			// Already on a compass angle: no snap, only a window refresh.
			updateSpiritStatusFlg = true;
			return;
		}
		// Each compass angle owns a 90° sector. At 300 the snap goes to south with speed (260 -
		// 300)/5 = -8, and at 320 it goes to east with speed (350 - 320)/5 = 6.
		if( 215 <= currentRotate && currentRotate < 305 )
			{
				finishRotate = ROTATE_END_POS_SOUTH;
				autoRotateSpeed = ((ROTATE_END_POS_SOUTH - currentRotate) / AUTO_ROTATE_FRAME);
			}
		else if( 305 <= currentRotate && currentRotate <= 360 )
			{
				finishRotate = ROTATE_END_POS_EAST;
				autoRotateSpeed = ((ROTATE_END_POS_EAST - currentRotate) / AUTO_ROTATE_FRAME);
			}
		else if( currentRotate < 35 )
			{
				finishRotate = ROTATE_END_POS_EAST;
				// Below 35 the snap aims at -10, so the ring turns down through 0; at 20 the speed
				// is (-10 - 20)/5 = -6, and the final jump sets 350.
				autoRotateSpeed = ((ROTATE_END_POS_EAST_2 - currentRotate) / AUTO_ROTATE_FRAME);
			}
		else if( 35 <= currentRotate && currentRotate < 125 )
			{
				finishRotate = ROTATE_END_POS_NORTH;
				autoRotateSpeed = ((ROTATE_END_POS_NORTH - currentRotate) / AUTO_ROTATE_FRAME);
			}
		else if( 125 <= currentRotate && currentRotate < 215 )
			{
				finishRotate = ROTATE_END_POS_WEST;
				autoRotateSpeed = ((ROTATE_END_POS_WEST - currentRotate) / AUTO_ROTATE_FRAME);
			}

			// Starts the five-frame snap that onUpdate runs.
			autoRotateCnt = 0;
			autoRotating = true;
	}

	/**
	 * 即座に最寄りの東西南北位置へ回転させる
	 */
	private void forceRotateToNearest()
	{
		// 既に東西南北位置にある場合は処理しない
		if (currentRotate == ROTATE_END_POS_SOUTH || currentRotate == ROTATE_END_POS_EAST ||
			currentRotate == ROTATE_END_POS_NORTH || currentRotate == ROTATE_END_POS_WEST)
		{
			return;
		}

		// Uses the same sectors as checkAutoRotate, but jumps at once.
		if( 215 <= currentRotate && currentRotate < 305 )
			{
				finishRotate = ROTATE_END_POS_SOUTH;
			}
		else if( 305 <= currentRotate && currentRotate <= 360 )
			{
				finishRotate = ROTATE_END_POS_EAST;
			}
		else if( currentRotate < 35 )
			{
				finishRotate = ROTATE_END_POS_EAST;
			}
		else if( 35 <= currentRotate && currentRotate < 125 )
			{
				finishRotate = ROTATE_END_POS_NORTH;
			}
		else if( 125 <= currentRotate && currentRotate < 215 )
			{
				finishRotate = ROTATE_END_POS_WEST;
			}

			// Cancels any snap in progress, leaving its speed and count as they are.
			currentRotate = finishRotate;
			autoRotating = false;
	}

	/**
	 * 座標からスピリットステータス表示を更新
	 */
	private void updateSpiritStatus()
	{
		// Snaps the angle first, so the switch below always matches a compass case.
		unlockSize();
		int slot = -1;

		// 回転位置を最寄りの東西南北位置に合わせてからスロットを判定する
		forceRotateToNearest();

		// South leaves slot -1, which opens the player window; west, north and east map to slots
		// 1, 2 and 3.
		switch(currentRotate){
		case ROTATE_END_POS_SOUTH:
			break;

		case ROTATE_END_POS_EAST:
			slot = 3;
			break;
		case ROTATE_END_POS_NORTH:
			slot = 2;
			break;
		case ROTATE_END_POS_WEST:
			slot = 1;
			break;
		}

		// 選択されたスピリットスロットが-1じゃない場合
		if( slot != -1 )
		{
			// Stored for the set, lock and detail actions, which act on the front slot.
			currentShowSpiritSlot = slot;

			if( status == Status.CHANGE_SPIRIT ){

				// 召喚獣ステータス表示を変更
				setSpiritStatus(selectedUserSpirit);

				// The change screen shows the selected spirit rather than the slot's own spirit.
				setSoulRetioVisible(false,selectedUserSpirit != null,false);
				setPlayerStatusVisible(false);
				setSpiritStatusVisible(true,selectedUserSpirit != null ? true : false);
			}
			else
			{
				final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
				if( charaView != null )
				{
					if( charaView.getBattleSlots() != null )
					{
						// The main menu shows the slot's equipped spirit, or the empty state with
						// help text.
						SpiritView view = charaView.getBattleSlots().getSpirit(slot);
						if (view != null)
						{
							// 召喚獣ステータス表示を変更
							setSpiritStatus(view.getUserSpirit());
						}
						else
						{
							// スピリットスロットが空の場合はnull
							setSpiritStatus(null);
						}
						setSoulRetioVisible(false,false,false);
						setPlayerStatusVisible(false);
						// The scroll window opens only for an occupied slot.
						setSpiritStatusVisible(true,view != null ? true : false);
					}
				}
			}
		}
		else
		{
			// Facing south shows the player window.
			setSpiritStatusVisible(false);
			setPlayerStatusVisible(true);
		}
		lockSize();
	}

	/**
	 * 装備ｽﾋﾟﾘｯﾄ外す処理
	 */
	private void removeSpirit() {

		final DLCharacterView charaView = ((DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView());
		if (charaView != null) {

			final BattleSlots slot = charaView.getBattleSlots();
			if (slot != null) {

				// Counts occupied slots 1 to 3. With one or none equipped, removal is refused with
				// an information window.
				int equipSpiritNum = 0;
				for (int i = 1; i < 4; i++) {
					SpiritView spiritView = slot.getSpirit(i);
					if (spiritView != null) equipSpiritNum++;
				}

				// スピリット装備数をチェック、１体以下なら外すのはエラー
				if (equipSpiritNum <= 1) {

					StandardWindowDisplayer.get().showInformationWindow(
							"憑神を外す事ができません。$憑神は最低1体は装備しておく必要があります。$変更ボタンから別の憑神に変更できます。",
							false,
							true,
							null
					);
				} else {
					SpiritView spView = slot.getSpirit(currentShowSpiritSlot);
					if (spView != null) {
						UserSpirit usp = spView.getUserSpirit();
						if (usp != null) {

							// 外すスロットが装備スピリット設定と一致する場合は切り替える
							if (UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits() == currentShowSpiritSlot + 30 - 1) {
								// When the character's equip-spirit value equals the slot plus 29
								// (slot 2 gives 31), forceChangeSP moves that setting to another
								// equipped spirit first.
								forceChangeSP(currentShowSpiritSlot);
							}

							// サーバー情報更新
							final ChangeSpiritApCommand command = new ChangeSpiritApCommand(-1L, currentShowSpiritSlot - 1);
							// The server takes a 0-based slot, and an id of -1 clears that slot.
							// The local removal follows only when the server answers OK.
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

							// 現在のスピリットを削除
							if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
								// The local slot is cleared only when the server answers OK.
								SpiritUtil.removeEquippedSpirit(usp);
							}

							// スピリット変更後パッシブスキル更新
							if (SystemProperties.get().getEnablePassiveSkill() == 1) {
								DLStandardCharacter character = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
								character.updateSpiritAndArmorPassiveSkill();
								character.getPassiveSkill().updateOdCoefficient(character.getContentView());
							}

							if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
								if (LogUtil.isEnable()) LogUtil.logi("QuickChangeSpiritUI", "QuickChangeSpiritUI remove spirit ChangeSpiritApCommand OK");
							} else {
								if (LogUtil.isEnable()) LogUtil.logi("QuickChangeSpiritUI", "QuickChangeSpiritUI remove spirit ChangeSpiritApCommand NG");
								StandardDialogDisplayer.get().showInformationDialog("憑神を外す事ができませんでした。", true, null);
							}

							// Returns to the main menu on either outcome.
							changeStatus(Status.MAIN_MENU);
						}
					}
				}
			}
		}
	}

	private void performSetSpirit() {
		final DLCharacterView charaView = ((DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView());
		// Needs a character view and a spirit slot in front; the command does nothing on the main
		// menu.
		if( charaView != null && currentShowSpiritSlot != 0 )
		{

			if( status == Status.CHANGE_SPIRIT )
			{

				// No selection means "remove the front slot's spirit".
				if( selectedUserSpirit == null )
				{
					// 外すの動き。
					removeSpirit();
				}
				else
				{
					// A selected spirit that is already equipped is removed from its own slot,
					// which may differ from the front slot.
					int selectedUserSpiritSlot = SpiritUtil.getSlotIndex(selectedUserSpirit);
					if( selectedUserSpiritSlot != -1 )
					{ // 対象のスピリットが装備されていた場合に外す処理を行う

						// removeSpirit reads currentShowSpiritSlot, so it is redirected to that
						// spirit's slot.
						currentShowSpiritSlot = selectedUserSpiritSlot;
						removeSpirit();
					}
					else
					{
						// スピリット装備コストを取得
						int currentSpiritCost = SpiritInfoUtil.getCurrentCost(currentShowSpiritSlot);
						// コストオーバーの場合は装備不可
						if( SpiritInfoUtil.isCostOver(CapacityAndPotentialManager.getSpiritPotential(selectedUserSpirit) + currentSpiritCost ) )
						{
							// コストオーバーしてます。
							String capOverMes = "";

							// The cost-over message depends on whether the hunter level has
							// reached the cap.
							final UserCharacter userCharacter = UserFacade.get().getLocalUser().getUsingCharacter();

							if( userCharacter.getHunter_level() >= SystemPropertyFacade.get().getProperty("hanter_level_cap") )
							{
								// レベル上限に達している場合
								capOverMes = "コストオーバーしています。";
							}
							else
							{
								// 装備不可能
								capOverMes = "コストオーバーしているので装備できません。$LEVELを上げましょう。";
							}

							StandardDialogDisplayer.get().showInformationDialog(capOverMes, true, null);
						}
						else
						{
							if( LogUtil.isEnable() )LogUtil.logi(this.getClass().getSimpleName(), "spiritChange: " + "Id=" + selectedUserSpirit.getId() + ", masterId=" + selectedUserSpirit.getSpirit().getId());

							// The progress dialog is hidden on failure and on success outside the
							// tutorial; during the tutorial, comeInMainMenu takes over from it.
							DLDialogDisplayer.get().showProgressDialog("nowLoadingSpirit", "Now loading...", "データを読み込み中です。しばらくお待ちください。");

							// 装備召喚獣交換(1番のスロットが0となるようにする)
							final int slot = currentShowSpiritSlot - 1;
							// The server slot is 0-based, so slot 1 becomes 0.
							final ChangeSpiritApCommand changeSpiritCommand = new ChangeSpiritApCommand(selectedUserSpirit.getId(), slot);
							// Blocks until the server answers, so the response type can be read
							// right away.
							MMO1Manager.get().sendCommandAndBlockUntilAnswer( changeSpiritCommand );

							// スピリット情報の変更処理
							if(changeSpiritCommand.getResponseType() == WaitingAPCommand.ResponseType.OK)
							{
								// Local slots change only after the server answers OK.
								SpiritUtil.changeEquippedSpirit(selectedUserSpirit,slot,changeSpiritCommand);
								// スピリット装備後パッシブスキル変更＋ＯＤパラメータ更新
								if(SystemProperties.get().getEnablePassiveSkill() == 1)
								{
									DLStandardCharacter character = (DLStandardCharacter)User.getLocalUser().getPlayingCharacter();
									character.updateSpiritAndArmorPassiveSkill();
									// オーバードライブのパラメータを更新
									character.getPassiveSkill().updateOdCoefficient(character.getContentView());
								}

								// During the tutorial, the tutorial manager drives the return to
								// the main menu.
								if (EquipSpiritTutorialManager.get().isRunningTutorial())
								{ // チュートリアル中ならメインメニューを表示
									EquipSpiritTutorialManager.get().comeInMainMenu(this );
								}
								else
								{
									DLDialogDisplayer.get().hideProgressDialog("nowLoadingSpirit");
									changeStatus(Status.MAIN_MENU);
								}
							}
							else
							{
								// 失敗→「変更に失敗しました」ダイアログ
								DLDialogDisplayer.get().hideProgressDialog("nowLoadingSpirit");

								// The dialog's close callback does nothing.
								StandardDialogDisplayer.get().showInformationDialog("憑神の変更に失敗しました。", true, new DialogResult() {

									@Override
									public void onDialogClosed(DIALOG_RESULT dialogResult) {

									}
								} );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * スキル詳細への遷移
	 */
	private void showSkillDetail()
	{
		// No skill detail during the spirit tutorial.
		if( EquipSpiritTutorialManager.get().isRunningTutorial() ) return;

		final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
		if( charaView != null )
		{
			SpiritView view = null;

			// The main menu uses the front slot's equipped spirit, and needs a spirit slot in
			// front; the change screen uses the selected view.
			if( status == Status.MAIN_MENU )
			{
				if(currentShowSpiritSlot == 0) return;
				view = charaView.getBattleSlots().getSpirit(currentShowSpiritSlot);
			}
			else
			{
				view = selectedSpiritView;
			}

			if( view != null)
			{
				// スキル詳細表示
				final GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI )OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
				if( gameMainMenuContextUI!= null )
				{
					// Snaps the ring and drops any drag before the detail screen opens.
					checkAutoRotate();
					touchDragPointerId = -1;
					touchX = 0;
					gameMainMenuContextUI.comeInSpiritSkillDetailInfo(view);
				}
			}
		}
	}

	/**
	 * スピリットロック処理
	 */
	private void spiritLock()
	{
		final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
		if( charaView != null )
		{
			BattleSlots	slot = charaView.getBattleSlots();
			if( slot != null )
			{
				SpiritView view = null;
				if( status == Status.MAIN_MENU )
				{
					if(currentShowSpiritSlot == 0) return;
					view = charaView.getBattleSlots().getSpirit(currentShowSpiritSlot);
				}
				else
				{
					view = selectedSpiritView;
				}

				if(view != null)
				{
					// Toggles the lock through SpiritInfoUtil. The callback reads the state back
					// from the spirit, so the icons show what was actually stored.
					final UserSpirit userSpirit = view.getUserSpirit();
					if( userSpirit != null )
					{
						// ロック状態を反転
						SpiritInfoUtil.spiritLock(userSpirit, !userSpirit.isLock(), new Runnable() {

							@Override
							public void run()
							{
								// The button and the list row are updated from the same value.
								final boolean lock = userSpirit.isLock();
								setLockButtonIcon(true, userSpirit.isLock());

								// スピリットリストのロックアイコンも更新する。
								final int len = refSpiritList.getItems().size();
								for( int i = 0; i < len; i++ )
								{
									// Rows are found by their UIData "id" child rather than by
									// position, so this works after re-sorting.
									final UISelectableButton child =  (UISelectableButton)refSpiritList.getItems().get(i);

									UIData id = (UIData) child.getChildByName("id");
									if( id != null )
									{
										// Stops at the first row with the same id.
										if( userSpirit.getId() == id.longValue )
										{
											child.getChildByName("spiritIconBg").getChildByName("lock").setVisible(lock);
											break;
										}
									}
								}
							}
						} );
					}
				}
			}
		}
	}

	/**
	 * @param visible
	 * @param lock
	 */
	private void setLockButtonIcon(final boolean visible, final boolean lock)
	{
		// A hidden button keeps its old icon.
		if(refSpiritLockButton != null)
		{
			refSpiritLockButton.setVisible(visible);
			if( visible )
			{
				// A locked spirit gets the IMG_ID_BT_UNLOCK icon and an unlocked one
				// IMG_ID_BT_LOCK.
				if(lock)
				{
					refSpiritLockButton.setIconTexture( TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_UNLOCK) );
				}
				else
				{
					refSpiritLockButton.setIconTexture( TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_LOCK) );
				}
			}
		}
	}

	// エリアがスタートマップ、マイルーム、ギルドルームのいずれかかを判断
	private static boolean isStartOrMyRoomMap()
	{
		// True when the current area's map id equals the start map, my-room map or guild-room map
		// id from SystemProperties; false with no world or no area.
		boolean isStartMap = false;
		final World world = WorldManager.get().getCurrentWorld();
		if( world != null )
		{
			final DLArea currentArea = (DLArea) world.getCurrentArea();
			if( currentArea != null )
			{
				if(
						currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId() ||
						currentArea.getMapMasterID() == SystemProperties.get().getMyroomMap() ||
						currentArea.getMapMasterID() == SystemProperties.get().getGuildroomMap()
				){
						isStartMap = true;
				}
			}
		}
		return isStartMap;
	}

	/**
	 * 装備スピリット設定の自動切り替え処理
	 * @param currentSpiritSlot
	 */
	private void forceChangeSP( long currentSpiritSlot )
	{
		// 装備スピリット設定が無い場合は処理しない
		if( UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits() == 0 ) return;
		if(LogUtil.isEnable())LogUtil.logw("GameMainMenuUI", "Equip Spirit Auto remove.");

		// スピリットクイックチェンジ画面
		final QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI )OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");

		// Does nothing when the quick-change UI is not loaded.
		if( quickChangeSpiritUI != null)
		{
			// 外すスロット以外で最初に見つかった装備中の召喚獣に切り替える
			final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
			if( charaView != null )
			{
				if( charaView.getBattleSlots() != null )
				{
					BattleSlots slot = charaView.getBattleSlots();
					// Scans slots 1 to 6 and skips the slot being removed. The first occupied slot
					// is passed 0-based to setSelectSpiritEx: true ends the method, false ends the
					// search.
					for( int i = 1; i <= 6; i++ )
					{
						if(slot.getSpirit(i) != null )
						{
							if( currentSpiritSlot == i )continue;

							// クイックチェンジ画面へのコマンド処理
							if(!quickChangeSpiritUI.setSelectSpiritEx(i-1))
							{
								break;
							}
							else
							{
								return;
							}
						}
					}
				}
			}
		}
	}

	public void updateAndComeInAndRun(final Runnable executeAfterComeIn)
	{
		// Same sequence as updateAndComeIn, but comeInAndRun runs the given callback after the
		// screen comes in.
		PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());

		// 表示位置を初期位置に戻す
		reset3DPanelDragParam();

		// 表示を更新
		// ここで手動的にステータスを変更
		status = Status.MAIN_MENU;
		updateSelectableSpirits = true;
		updateWithCurrentEntities();

	    comeInAndRun(executeAfterComeIn);
	}

	private void touchSpirit(final int index) {

		// Touching slot 1 shows the leader warning but still opens the change screen.
		if (index == 1) {

			// リーダー召喚獣が選択された
			showWarningToast();
		}

		changeStatus(Status.CHANGE_SPIRIT);
	}

	public void changeStatus(final Status status) {
		// The same status is a no-op; otherwise any drag and the selection are cleared.
		if (this.status == status) return;
		touchDragPointerId = -1;
		touchX = 0;

		selectedUserSpirit = null;

		this.status = status;
		switch (status) {
		// Back on the main menu, the data is refreshed and the context UI comes in unless it is
		// already in or coming in.
		case MAIN_MENU:
			setCommandButtonOffsetX();
			updateWithCurrentEntities();

			final GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
			if (gameMainMenuContextUI != null) {
				if (!gameMainMenuContextUI.isCameIn() && !gameMainMenuContextUI.isComingIn())
					gameMainMenuContextUI.comeIn();
			}
			break;
		case CHANGE_SPIRIT:
			// The tutorial preselects the first selectable spirit; otherwise the front slot's
			// equipped spirit is preselected.
			if (EquipSpiritTutorialManager.get().isRunningTutorial())
			{ // チュートリアル中の場合の処理

				createSelectableSpiritsIfNeeded();
				// An empty list leaves the selection null.
				if (selectableSpirits.size() > 0)
				{ // 選択可能なｽﾋﾟﾘｯﾄがあれば、１番目を選択状態にする。
					selectedUserSpirit = selectableSpirits.get(0);
				}
			}
			else
			{
				final DLCharacterView charaView = ((DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView());
				if (charaView != null && charaView.getBattleSlots() != null) {
					BattleSlots slot = charaView.getBattleSlots();
					SpiritView spView = slot.getSpirit(currentShowSpiritSlot);
					if (spView != null) {
						selectedUserSpirit = spView.getUserSpirit();
					}
				}
			}

			final GameMainMenuContextUI gameMainMenuContextUI1 = (GameMainMenuContextUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
			if (gameMainMenuContextUI1 != null)
			{
				// The context UI leaves first, and the button placement and data refresh for this
				// branch run in its getOut callback.
				if (gameMainMenuContextUI1.isCameIn() || gameMainMenuContextUI1.isComingIn())
				{
					gameMainMenuContextUI1.getOutAndRun(new Runnable()
					{
						@Override
						public void run()
						{
							setCommandButtonOffsetX();
							updateWithCurrentEntities();

						}
					});
				}
			}

			break;
		}
	}

	private void createSelectableSpiritsIfNeeded() {
		// Rebuilds only when the list is missing or flagged; updateAndComeIn and
		// comeInWithoutResetRotate raise the flag.
		if (this.selectableSpirits == null || updateSelectableSpirits) {
			this.selectableSpirits = SpiritInfoUtil.createSpiritList(true, false);
			updateSelectableSpirits = false;
		}
	}

	private void changeSortType() {
		// Follows SORT_TYPE_NEXT and reorders when the type changes.
		final SpiritSort.SortType next = SORT_TYPE_NEXT.get(sortType);
		if (next != sortType) {
			sortType = next;
			applySort(false);
		}
	}

	private void applySort(final boolean createChild) {
		// Updates the sort button, sorts selectableSpirits in place, then updates the rows.
		SpiritSort.setSortButton(this.refSpiritListPan, this.sortType, "spiritListSortButton", "spiritListSortAction");
		SpiritSort.sortUserSpiritList(this.selectableSpirits, this.sortType);
		updateSpiritTable(createChild);
	}

	private void updateSpiritTable(final boolean createChild)
	{
		// Total cost for the front slot, passed to every entry for its cost display.
		int totalCost = SpiritInfoUtil.getCurrentCost(currentShowSpiritSlot);

		if (refSpiritList != null) {
			int index = 0;
			// true clears the table and adds one new entry per spirit in sorted order.
			if(createChild)
			{
				refSpiritList.clearItems();

				unlockSize();

				for (final UserSpirit sp : selectableSpirits) {

					// スピリットエントリーに登録
					addSpiritEntry(refSpiritList, sp, index, totalCost);

					index++;
				}

				recalculatePosition();
				lockSize();
			}
			else
			{
				unlockSize();

				// Reorders the existing rows instead of recreating them.
				SpiritSort.sortUITable(refSpiritList,sortType);

				List<UIComponent> loadedChildren = refSpiritList.getItems();
				index = 0;
				int len = loadedChildren.size();
				for(int i = 0; i < len; i++ )
				{
					UISelectableButton child = (UISelectableButton)loadedChildren.get(i);

					// Names and actions are reassigned by position. This keeps "selectSpirit" + k
					// pointing at selectableSpirits.get(k) only as long as sortUITable orders the
					// rows the same way sortUserSpiritList ordered the list.
					if ( child != null ){

						// 並び替え後の順番で名前とアクションを振り直す
						child.name = SELECTABLE_SPIRIT_NAME_PREFIX + index;
						child.action = SPIRIT_SELECT_ACTION_KEY + index;
						index++;

				    	child.setCalculateSize( true );
				    	child.setVisible( true );
					}
				}

				recalculatePosition();
				lockSize();
			}

			// スクロール位置をリセット
			refSpiritList.resetScrollPointer();
		}

		if( refSubTitleWindow != null )
		{
			final UISlashParameter spiritNumber = (UISlashParameter )refSubTitleWindow.getChildByName("value");
			if( spiritNumber != null )
			{
				// Shows the count of selectable spirits over the held maximum.
				int size = selectableSpirits.size();
				spiritNumber.setValue(size);

				// 所持上限数を表示
				spiritNumber.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
			}
		}
	}

	private UISelectableButton loadedTemplate = null;

	private void addSpiritEntry(final DLUITableView mainPanel, final UserSpirit sp, final int index, int currentTotalCost)
	{
		// The template is loaded and set up once; each entry is a new instance made from it.
		if (this.loadedTemplate == null)
		{
			this.loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent( "UISpiritListCompactTemplate.gto" );
			this.loadedTemplate.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
			this.loadedTemplate.load();
		}

		// Each copy gets its name, action, info and sort data from the spirit and its index.
		final UISelectableButton template = CopyConstructorUtil.createNewInstance( this.loadedTemplate );
		SpiritInfoUtil.setupSpiritListInfo(template, sp, SELECTABLE_SPIRIT_NAME_PREFIX + index, SPIRIT_SELECT_ACTION_KEY + index, true, currentTotalCost);
		SpiritSort.setSpiritUIData(template, sp);
		mainPanel.addItem( template );
	}

	private void selectSpiritAction(String action ) {
		// The index comes from the action suffix, so "selectSpirit4" picks row 4.
		final int index = Integer.valueOf(action.substring(SPIRIT_SELECT_ACTION_KEY.length()));
		// selectableSpirits is read without a null check, so it must already be built.
		final UserSpirit userSpirit = selectableSpirits.get(index);

		// リーダースピリットの場合
		if( userSpirit != null )
		{
			final DLCharacterView charaView = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
			final SpiritView leaderSpiritView = charaView.getBattleSlots().getSpirit(1);
			if( leaderSpiritView != null )
			{
				final UserSpirit leaderUsp = leaderSpiritView.getUserSpirit();

				if( leaderUsp != null )
				{
					// Picking the current leader only warns; the selection itself still proceeds.
					if( leaderUsp.getId() == userSpirit.getId() )
					{// リーダーと選択したスピリットのIDが一致の場合
						showWarningToast();
					}
				}
			}
		}

        // Reference comparison: tapping the selected object again does nothing.
        if( userSpirit != selectedUserSpirit )
        {
			selectedUserSpirit = selectableSpirits.get(index);

			applySelectedUserSpirit();
		}
	}

	private static void showWarningToast() {
		DeathLand.showToast("リーダー憑神ははずせません");
	}

	private void applySelectedUserSpirit() {

		// 召喚獣ステータス表示を変更
		setSpiritStatus(selectedUserSpirit);

		unlockSize();

		if( selectedUserSpirit != null ){


			// 選択中のスピリットがすでに装備されている場合はゲージを増やさない。
			if( SpiritUtil.isEquippedSpirit(selectedUserSpirit) )
			{
				// セットされている召喚獣の合算コストを取得する。
				int currentSpiritCost = SpiritInfoUtil.getCurrentCost(-1);	// 引数-1で全スロットからコスト取得
				// An already equipped spirit adds no cost, so the gauge shows the total over all
				// slots.
				SpiritInfoUtil.setSpiritCost(this, currentSpiritCost);
			}
			else
			{
				// Any other spirit adds its potential to the front slot's cost; 40 plus 25 shows
				// 65.
				int currentSpiritCost = SpiritInfoUtil.getCurrentCost(currentShowSpiritSlot);
				// セットされるスピリットのコストを現在のコストに加算する。
				SpiritInfoUtil.setSpiritCost(this, CapacityAndPotentialManager.getSpiritPotential(selectedUserSpirit) + currentSpiritCost);
			}

			// 共鳴率表示
			setSoulRetioVisible(false,true,false);

		}else{

			int currentSpiritCost = SpiritInfoUtil.getCurrentCost(currentShowSpiritSlot);
			SpiritInfoUtil.setSpiritCost(this, currentSpiritCost);

			// 共鳴率非表示
			setSoulRetioVisible(false,false,false);

		}

		// After the size lock, the front slot's model is rebuilt for the new selection.
		lockSize();

		setupSpirit3DModel(currentShowSpiritSlot);
	}

	/**
	 * ボタンの位置を変える
	 */

	private void setCommandButtonOffsetX()
	{
		// On the main menu the set button is hidden, and lock and detail sit at -55 and 55; on the
		// change screen set, lock and detail sit at -110, -15 and 95.
		if(status == Status.MAIN_MENU)
		{
			// ロックと詳細ボタンの位置
			if(refSpiritLockButton != null ) refSpiritLockButton.setOffsetX(-55);
			if(refSkillDetailButton != null ) refSkillDetailButton.setOffsetX(55);
		}
		else if( status == Status.CHANGE_SPIRIT )
		{
			// OK、ロック、詳細ボタンの位置
			if(refSpiritSetButton != null ) refSpiritSetButton.setOffsetX(-110);
			if(refSpiritLockButton != null ) refSpiritLockButton.setOffsetX(-15);
			if(refSkillDetailButton != null ) refSkillDetailButton.setOffsetX(95);
		}
	}

	/**
	 * 所持スピリット数の上限が増えた場合、画面表示を更新
	 */
	public void notifyHeldSpiritAddSuccess()
	{
		// Only the held maximum is updated; the count and the list stay as they are.
		if( refSubTitleWindow != null )
		{
			// リサイズ抑制解除
			unlockSize();

			final UISlashParameter spiritNumber = (UISlashParameter )refSubTitleWindow.getChildByName("value");
			if( spiritNumber != null )
			{
				// 所持上限数を表示
				spiritNumber.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
			}

			// 再配置してリサイズ抑制
			refSubTitleWindow.recalculatePosition();
			lockSize();
		}
	}

}
