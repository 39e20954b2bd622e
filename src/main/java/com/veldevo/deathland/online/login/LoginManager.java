/*
 * Runs the account and character flow for a game client. It sends login, handover, character
 * create, edit and delete, and world-selection requests as URL-encoded JSON posts, parses the
 * replies into LoginResult objects, and builds the 3D previews for the character select and edit
 * screens. Login and handover each take two calls: a start method posts without waiting, and a
 * result method is polled to consume the reply. The parsed characterInfoList drives the slot
 * labels and the per-slot mesh views. World state is kept as a current set of fields and a
 * prepared "next" set, which are promoted or reset as moves happen.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.player.CharacterBuilder;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.SystemTextureDetector;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.code.MagicMotionPLType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.compatibility.PlatformFactoryInterface;
import com.veldevo.deathland.entity.entity.motion.MotionDetail;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.motion.MotionDetailFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UISlideBars;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.CharacterEditUI;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectBaseUI;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.sprite.SpriteMultiMesh;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.gl3d.view.SpriteMultiMeshView;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.WorldInfoGettable;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.ResourceLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the platform-specific parts through the abstract hooks: social accounts,
 * dialogs, push, billing, device data and deferred execution.
 */
public abstract class LoginManager implements WorldInfoGettable{

	private static final String LOG_TAG = "LoginManager";

	/**
	 * This Y rotation is given to the edit preview when no earlier preview exists to copy a
	 * rotation from; see updateEditCharacter.
	 */
	private static final float DEFAULT_CHARA_ROTATE_Y = -14.0F;

	/**
	 * Holds the characters parsed from the latest login, handover or delete reply, in server
	 * order. Index i matches select slot i, and adjustCharacterList trims the list to the number
	 * of slots.
	 */
	private ArrayList<CharacterInfo> characterInfoList = new ArrayList<CharacterInfo>();

	private CharacterInfo newCharacterInfo = new CharacterInfo();
	private int accountCode;
	private int binaryID;

	/**
	 * Holds one prepared view per select slot. It is built from characterInfoList and then padded
	 * with null up to the slot count, so any existing slot index is in range.
	 */
	private ArrayList<SpriteMultiMeshView> characterMeshViewList = new ArrayList<SpriteMultiMeshView>();

	/**
	 * Holds the preview of the character being edited. A null value also tells loadCharacters that
	 * the download and render-settings step has not run, so releasing the preview forces that step
	 * to run again.
	 */
	private SpriteMultiMeshView createCharacterView = null;

	/**
	 * Each of these is shared by every view of one gender. Its idle animation is attached lazily
	 * on first use, and both are freed only in releaseCharacterRenderSettings.
	 */
	private RenderSettings maleRenderSettings = null;
	private RenderSettings femaleRenderSettings = null;

	/**
	 * Caches edit-preview meshes, indexed [gender][part][kind][color][entry]. Part 0 is hair, part
	 * 1 is face and part 2 is body. A zero-length array marks a level that is not yet allocated,
	 * and a null leaf marks a mesh that is not yet loaded.
	 */
	private SimpleMesh[][][][][] characterEditMeshes = null;

	/**
	 * Holds the current world. It is written by onWorldInfoConnectionDone with nextWorld false, or
	 * promoted from the next fields by checkNextWorldInfoExists. A value of -1 or an empty string
	 * means unknown.
	 */
	private String mmoAddress = "";
	private int mmoPort = -1;
	private int worldId = -1;
	private String worldName = "";
	private long worldInfoId = -1;
	private MoveType moveType = MoveType.FIRST_TIME;

	/**
	 * Holds the prepared next world. nextWorldId >= 0 marks that the details were fetched.
	 * Changing nextWorldInfoId resets them to -1 and empty, so stale details are never promoted.
	 */
	protected long nextWorldInfoId = -1;
	protected String nextMmoAddress = "";
	protected int nextMmoPort = -1;
	protected int nextWorldId = -1;
	private String nextWorldName = "";

	protected long defaultWorldInfoId = -1;

	/**
	 * These are the ids of in-flight asynchronous posts, and -1 means none. The result methods
	 * copy the id and reset it to -1 before reading, so each reply is consumed only once.
	 */
	private int loginConnectionId = -1;
	private int worldSelectConnectionId = -1;

	private boolean editAndGameStart;

	/**
	 * Acts as a one-shot request flag. deleteCharacter does nothing unless the flag is set, and it
	 * clears the flag before posting, so a repeated call sends only one delete.
	 */
	private boolean deleteCharacter;

	private LoginBonusInfo loginBonusInfo = null;

	/**
	 * When true, updateNextWorldInfo skips the server and copies the current world into the next
	 * fields.
	 */
	private boolean debugSkipUpdateNextWorldInfo = false;

	/**
	 * Follows the same -1 convention as the other connection ids. handover sets it and
	 * getHandoverConnectionResult consumes it.
	 */
	private int handoverConnectionId = -1;

	/**
	 * Holds the decoded url from the last error reply handled by checkLoginErrorCode. It is null
	 * when that reply had no url.
	 */
	private String tmpUrl;

	/**
	 * Taken from the login reply's area_restoration_data_flag, with 0 when the flag is absent. The
	 * clear methods also restore 0.
	 */
	private int areaRestorationData = 0;
	private int supportRequest = 0;

	/**
	 * These are sent with a non-auto login only when both are non-null, and both are cleared once
	 * a handover reply has been parsed.
	 */
	private String inviteId = null;
	private String handoverCode = null;

	private String areaMoveErrorMessage = "";

	/**
	 * Holds the result of the latest login or handover poll. The poll methods set it to null
	 * first, so it stays null while a request is running. handover reads its error code and needs
	 * it to be non-null.
	 */
	private LoginResult lastLoginResult;

	/**
	 * Holds the decoded message field from a successful login reply. It keeps its earlier value
	 * when the reply has no message.
	 */
	private String informationMessage = "";

	private int age = -1;

	/**
	 * Returns the platform's instance held by PlatformFactory. The constructor is protected, so
	 * instances come from subclasses.
	 */
	public static LoginManager get(){
		return PlatformFactory.get().getLoginManager();
	}

	/**
	 * The account code stored here is compared with the caller's account code during login to
	 * decide whether a second identity is sent. The binary id goes into every login body.
	 */
	protected LoginManager(int accountCode, int binaryID){
		this.accountCode = accountCode;
		this.binaryID = binaryID;
	}

	public CharacterInfo getNewCharacterInfo(){
		return newCharacterInfo;
	}
	public int getAccountCode(){
		return accountCode;
	}
	public int getBinaryID(){
		return binaryID;
	}

	/**
	 * Called only after a successful login or handover reply has been read.
	 */
	abstract protected void createBillingManager();

	/** 作成したキャラクターを使うようにBaseUIに設定します。
	 *
	 */
	public void setCharacterMeshToCurrent(){
		// The slot index comes from the slide bar named componentW, not from the select UI itself.
		final int idx = ((UISlideBars)OnTheSpotLoadUIManager.get().getUI("characterSelectUI").getChildByName("componentW")).getSelectedIndex();
		final CharacterSelectBaseUI selBaseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
		final UI3DMultiMeshPanel mesh = (UI3DMultiMeshPanel)selBaseUI.getChildByName("char3DPanel");
		// The panel rotation is saved before the view is swapped, so the new model keeps facing
		// the same way.
		float oldRotateY = mesh.getRotate()[1];
		// Slots past the last existing character show the preview of the character being created.
		// For example, with 2 characters, slots 2 and 3 show createCharacterView.
		if(idx < characterInfoList.size()){
			mesh.setMeshView(characterMeshViewList.get(idx));
			selBaseUI.updateEditCharacterSizeByInfo();
		}else{
			mesh.setMeshView(createCharacterView);
		}
		mesh.setRotateY(oldRotateY);
		if (LogUtil.isEnable()) {LogUtil.logi(getClass().getSimpleName(), "chara mesh rot y: " + mesh.getRotate()[1]); }
	}

	/** 作成したキャラクターのViewのリストの解放を行います。
	 *
	 */
	public void releaseCharacterMeshViewList(){
		// Null entries are the padding slots added by createCharacterMeshViewList.
		for(final SpriteMultiMeshView characterMeshView : characterMeshViewList){
			if(characterMeshView != null){
				characterMeshView.disprepare();
			}
		}
		// Clearing the list after disprepare keeps it from holding views whose resources are gone.
		characterMeshViewList.clear();
	}

	private void createCharacterMeshViewList(){
		// Old views are released first, so rebuilding after a delete or edit does not leave
		// earlier views prepared.
		releaseCharacterMeshViewList();

		for(final CharacterInfo info : characterInfoList){
			// Each mesh name includes the character id. The mesh is built from the equipment,
			// face, skin, size, hair and gender in the CharacterInfo.
			final OneLayerMesh newMesh = CharacterBuilder.get().createCharacter("player_character_mesh_" + info.id,
					info.eqMasterIds, info.facePattern, info.skinColor, info.bodySize, info.hairStyle, info.hairColor, info.gender, true, true);
			final SpriteMultiMesh multiMesh = new SpriteMultiMesh(new OneLayerMesh[]{newMesh});
			// Gender 0 selects the male settings and any other value selects the female ones. The
			// settings must already exist from loadCharacterRenderSettings, because they are
			// dereferenced here.
			final RenderSettings renderSettings = (info.gender == 0) ? maleRenderSettings : femaleRenderSettings;
			// The idle animation is attached once per render-settings object, using the first mesh
			// of that gender built here. Later views of that gender then share it.
			if(renderSettings.getAnimation() == null){
				loadCharacterAnimationBase((info.gender == 0) ? AnimationGroup.HUMAN_MAN : AnimationGroup.HUMAN_WOMAN, renderSettings, newMesh);
			}
			final SpriteMultiMeshView multiMeshView = new SpriteMultiMeshView(multiMesh, renderSettings);
			multiMeshView.prepare();
			// bodySize packs three percentages into decimal groups of three digits, and each group
			// becomes a scale factor. For example, 105098100 splits into 105, 98 and 100, giving
			// scales 1.05, 0.98 and 1.00. Integer division happens before the multiplication by
			// 0.01.
			multiMeshView.setScale(0.01f * (info.bodySize / 1000000),
					0.01f * (info.bodySize / 1000 % 1000),
					0.01f * (info.bodySize % 1000));
			characterMeshViewList.add(multiMeshView);
		}
		// The list is padded with null up to the number of slot children, so it can be indexed by
		// any slot. setCharacterMeshToCurrent reads only entries below characterInfoList's size,
		// and adjustCharacterList keeps that size within the slot count.
		final int slotMax = OnTheSpotLoadUIManager.get().getUI("characterSelectUI").getChildByName("componentW").getChilds().size();
		for(int i=characterMeshViewList.size(); i<slotMax; i++){
			characterMeshViewList.add(null);
		}

		// The edit-mesh arrays are shaped only while createCharacterView is still null. Later
		// builds reuse the arrays already in place.
		if(createCharacterView == null){
			final int[][] skinHSVs = DeathlandConstantResources.skinHSVs;
			final int[][] hairHSVs = DeathlandConstantResources.hairHSVs;
			// Sets the number of colour variants per part: hair uses the hair colour table, and
			// face and body both use the skin colour table. A gender must have no more than three
			// parts, because colorCnt is indexed by part number.
			final int[] colorCnt = {hairHSVs.length, skinHSVs.length, skinHSVs.length};
			//キャラ編集用メッシュの格納領域を用意
			if(characterEditMeshes == null){
				// Inner levels start as zero-length arrays. Each lower level is allocated only
				// where its length is still 0, so running this again keeps any meshes already
				// cached.
				characterEditMeshes = new SimpleMesh[DeathlandConstantResources.characterEditResources.length][0][0][0][0];
			}
			for(int genNum=0; genNum < DeathlandConstantResources.characterEditResources.length; genNum++){
				// A null resource entry at any level is skipped, and its slot stays as a
				// zero-length array.
				if(DeathlandConstantResources.characterEditResources[genNum] == null){ continue; }
				if(characterEditMeshes[genNum].length == 0){
					characterEditMeshes[genNum] = new SimpleMesh[DeathlandConstantResources.characterEditResources[genNum].length][0][0][0];
				}
				for(int partNum=0; partNum < DeathlandConstantResources.characterEditResources[genNum].length; partNum++){
					if(DeathlandConstantResources.characterEditResources[genNum][partNum] == null){ continue; }
					if(characterEditMeshes[genNum][partNum].length == 0){
						characterEditMeshes[genNum][partNum] = new SimpleMesh[DeathlandConstantResources.characterEditResources[genNum][partNum].length][0][0];
					}
					for(int kindNum=0; kindNum < DeathlandConstantResources.characterEditResources[genNum][partNum].length; kindNum++){
						if(DeathlandConstantResources.characterEditResources[genNum][partNum][kindNum] == null){ continue; }
						if(characterEditMeshes[genNum][partNum][kindNum].length == 0){
							characterEditMeshes[genNum][partNum][kindNum] = new SimpleMesh[colorCnt[partNum]][0];
						}
						for(int colorNum=0; colorNum < colorCnt[partNum]; colorNum++){
							if(characterEditMeshes[genNum][partNum][kindNum][colorNum].length == 0){
								// The innermost array gets one slot per entry of the resource
								// list. For example, a body kind with 7 entries gets 7 mesh slots
								// per skin colour. The meshes themselves are loaded later by
								// createCharacterEditMeshes.
								characterEditMeshes[genNum][partNum][kindNum][colorNum] = new SimpleMesh[DeathlandConstantResources.characterEditResources[genNum][partNum][kindNum].length];
							}
						}
					}
				}
			}
		}
		// Resets the editor to the first default-settings row. The row's order differs from
		// updateEditCharacter's parameters: [3] is hair, [1] is face, [2] is skin colour and [4]
		// is hair colour. editInfo copies the row in order into slots 1 to 5, after gender 0 in
		// slot 0.
		int[] maleDefaultSettings = DeathlandConstantResources.defaultCharSettings[0];
		updateEditCharacter(0, maleDefaultSettings[3], maleDefaultSettings[1], maleDefaultSettings[2], maleDefaultSettings[4]);
		int[] editInfo = ((CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI")).getCharacterEditInfo();
		editInfo[0] = 0;
		editInfo[1] = maleDefaultSettings[0];
		editInfo[2] = maleDefaultSettings[1];
		editInfo[3] = maleDefaultSettings[2];
		editInfo[4] = maleDefaultSettings[3];
		editInfo[5] = maleDefaultSettings[4];
	}

	/**
	 * Builds the edit preview for the given choices. It makes sure the needed meshes are loaded,
	 * assembles them in a fixed draw order, and swaps the result into the select screen's 3D
	 * panel. The colour arguments are indexes into the colour tables, not packed values.
	 */
	public void updateEditCharacter(int gender, int hair, int face, int skinColorIdx, int hairColorIdx){
		createCharacterEditMeshes(gender, hair, face, skinColorIdx, hairColorIdx);
		final SimpleMesh[][][][] genderGroup = characterEditMeshes[gender];
		// Body entries are combined in the order 1, 3, 6, 0, 2, 4, 5, followed by the face and
		// hair meshes. So the body kind needs at least 7 entries, and meshes[0] is body entry 1,
		// which is also the mesh passed to the animation loader.
		final SimpleMesh[] bodyGroup = genderGroup[2][0][skinColorIdx];
		final BaseMesh[] meshes = {bodyGroup[1], bodyGroup[3], bodyGroup[6], bodyGroup[0], bodyGroup[2], bodyGroup[4], bodyGroup[5],
				genderGroup[1][face][skinColorIdx][0],
				genderGroup[0][hair][hairColorIdx][0]};
		SpriteMultiMesh multiMesh = new SpriteMultiMesh(meshes);
		float oldRotateY = DEFAULT_CHARA_ROTATE_Y;
		final UIComponent characterSelectBaseUI = OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
		UI3DMultiMeshPanel char3DPanel = null;
		// Without the base UI or its panel, nothing is shown and createCharacterView keeps its
		// previous value.
		if(characterSelectBaseUI != null){
			char3DPanel = (UI3DMultiMeshPanel)characterSelectBaseUI.getChildByName("char3DPanel");
		}
		if(char3DPanel != null){
			// The previous preview's rotation is copied and the old view is disprepared before the
			// new one replaces it. With no earlier preview, the default rotation is used.
			if(createCharacterView != null){
				oldRotateY = char3DPanel.getRotate()[1];
				createCharacterView.disprepare();
			}
			final RenderSettings renderSettings = (gender == 0) ? maleRenderSettings : femaleRenderSettings;
			if(renderSettings.getAnimation() == null){
				loadCharacterAnimationBase((gender == 0) ? AnimationGroup.HUMAN_MAN : AnimationGroup.HUMAN_WOMAN, renderSettings, meshes[0]);
			}
			createCharacterView = new SpriteMultiMeshView(multiMesh, renderSettings);
			createCharacterView.prepare();
			char3DPanel.setMeshView(createCharacterView);
			char3DPanel.setRotateY(oldRotateY);
			if (LogUtil.isEnable()) {LogUtil.logi(getClass().getSimpleName(), "chara mesh rot y: " + char3DPanel.getRotate()[1]); }
		}
	}

	/**
	 * Serves as the entry point for the character select screen. The costly step runs only while
	 * createCharacterView is null, that is, on first entry or after releaseCreateCharacterView.
	 * That step collects resource ids, downloads them and loads the render settings.
	 */
	public void loadCharacters(){
		// The list is trimmed first, so resource fetching and view building cover only characters
		// that have a slot.
		adjustCharacterList();
		final boolean needLoadRenderSettings = createCharacterView == null;
		if(needLoadRenderSettings){
			// A TreeSet drops duplicate ids, because characters and edit parts can share
			// resources.
			final Set<Long> resourceIds = new TreeSet<Long>();
			fetchResources(resourceIds);
			fetchBaseResourcesForCharacters(resourceIds);
			// This runs before any mesh below is built from these resources, and before the render
			// settings that createCharacterMeshViewList dereferences are loaded.
			DownloadManager.get().checkOrDownloadBundle(resourceIds, true);
			loadCharacterRenderSettings();
			LapTimeLogger.get().logLap("load character animation");
		}
		// Builds the per-slot views and resets the edit preview to the default character.
		createCharacterMeshViewList();
		LapTimeLogger.get().logLap("load characters");
		setCharacterMeshToCurrent();
	}

	/**
	 * Loads any missing meshes for one body set, one face and one hair choice into the
	 * characterEditMeshes cache, and keeps entries already loaded. The texture detector gets the
	 * chosen gender, hair, face and HSV colours first, because its conversion of each texture
	 * loader follows those settings.
	 */
	private void createCharacterEditMeshes(int gender, int hair, int face, int skinColorIdx, int hairColorIdx){
		final DownloadManager downloadManager = DownloadManager.get();
		final SystemTextureDetector systemTextureDetector = SystemTextureDetector.get();
		final PlatformFactoryInterface platformFactory = PlatformFactory.get();
		final int[][] skinHSVs = DeathlandConstantResources.skinHSVs;
		final int[][] hairHSVs = DeathlandConstantResources.hairHSVs;
		systemTextureDetector.setGender(gender);
		systemTextureDetector.setHairStyle(hair);
		systemTextureDetector.setFacePattern(face);
		// Each colour index selects a row of an HSV table, and each row holds three components.
		systemTextureDetector.setHairHSV(hairHSVs[hairColorIdx][0], hairHSVs[hairColorIdx][1], hairHSVs[hairColorIdx][2]);
		systemTextureDetector.setSkinHSV(skinHSVs[skinColorIdx][0], skinHSVs[skinColorIdx][1], skinHSVs[skinColorIdx][2]);
		final SimpleMesh[][][][] genderGroup = characterEditMeshes[gender];
		final Long[][][][] genderResIds = DeathlandConstantResources.characterEditResources[gender];
		// Body meshes vary by skin colour, faces by pattern and skin colour, and hair by style and
		// hair colour. The resource ids do not depend on colour, so colour reaches a texture only
		// through the detector settings above.
		final SimpleMesh[] bodyGroup = genderGroup[2][0][skinColorIdx];
		final Long[][] bodyResIds = genderResIds[2][0];
		final SimpleMesh[] faceGroup = genderGroup[1][face][skinColorIdx];
		final Long[] faceResIds = genderResIds[1][face][0];
		final SimpleMesh[] hairGroup = genderGroup[0][hair][hairColorIdx];
		final Long[] hairResIds = genderResIds[0][hair][0];

		// Each body entry i is a model id at bodyResIds[i][0] and a texture id at [i][1]. Mesh
		// names encode gender, part, kind, colour and entry; for example, gender 1 with skin
		// colour 3 and entry 4 is named character_select_1_2_0_3_4.
		for(int i=0; i<bodyGroup.length; i++){
			if(bodyGroup[i] == null){
				final ResourceLoader modelResource = downloadManager.getFileResource(bodyResIds[i][0], true).getLoader();
				final ResourceLoader textureResource = systemTextureDetector.convertToSystemTextureLoader(downloadManager.getFileResource(bodyResIds[i][1]).getLoader(), true);
				final Texture texture = platformFactory.makeCompressedTexture(textureResource, new TextureCreationInfo(false));
				bodyGroup[i] = new SimpleMesh("character_select_" + gender + "_2_0_" + skinColorIdx + "_" + i, modelResource, texture, true, true);
			}
		}
		if(faceGroup[0] == null){
			final ResourceLoader modelResource = downloadManager.getFileResource(faceResIds[0], true).getLoader();
			final ResourceLoader textureResource = systemTextureDetector.convertToSystemTextureLoader(downloadManager.getFileResource(faceResIds[1]).getLoader(), true);
			final Texture texture = platformFactory.makeCompressedTexture(textureResource, new TextureCreationInfo(false));
			faceGroup[0] = new SimpleMesh("character_select_" + gender + "_1_" + face + "_" + skinColorIdx + "_0", modelResource, texture, true, true);
		}
		if(hairGroup[0] == null){
			final ResourceLoader modelResource = downloadManager.getFileResource(hairResIds[0], true).getLoader();
			final ResourceLoader textureResource = systemTextureDetector.convertToSystemTextureLoader(downloadManager.getFileResource(hairResIds[1]).getLoader(), true);
			// Unlike body and face, the hair texture is a plain Texture with
			// TextureCreationInfo(true) rather than a compressed one.
			final Texture texture = new Texture(textureResource, new TextureCreationInfo(true));
			hairGroup[0] = new SimpleMesh("character_select_" + gender + "_0_" + hair + "_" + hairColorIdx + "_0", modelResource, texture, true, true);
		}
	}

	/**
	 * Adds to the given set every resource id needed for the equipment and body choices of each
	 * listed character.
	 */
	public void fetchResources(Set<Long> resourceIds){
		final CharacterResourceFecther characterResourceFecther = CharacterResourceFecther.get();
		for(final CharacterInfo info : characterInfoList){
			characterResourceFecther.fetchArmorsAndParts(info.eqMasterIds, info.facePattern, info.skinColor, info.bodySize,
					info.hairStyle, info.hairColor, info.gender, resourceIds);
		}
	}

	/**
	 * Adds the ids the edit screen needs: every model/texture pair in characterEditResources, the
	 * textures of each of those models, and a fixed set of face and hair models and textures for
	 * both genders.
	 */
	public void fetchBaseResourcesForCharacters(Set<Long> resourceIds){
		final GeneralModelResourceFetcher generalModelResourceFetcher = GeneralModelResourceFetcher.get();
		final CodeMagician codeMagician = CodeMagician.get();
		// This call comes first because it rewrites the body entries of characterEditResources,
		// which the loop below then reads.
		setSystemPropatiesParts();
		for(Long[][][][] resPart1 : DeathlandConstantResources.characterEditResources){
			if(resPart1 == null){continue;}
			for(Long[][][] resPart2 : resPart1){
				if(resPart2 == null){continue;}
				for(Long[][] resPart3 : resPart2){
					if(resPart3 == null){continue;}
					for(Long[] lo : resPart3){
						if(lo == null){continue;}
						resourceIds.add(lo[0]);
						resourceIds.add(lo[1]);
						// The model id divided by 10000 is the value passed to
						// getTextureListOfModel here.
						resourceIds.addAll(codeMagician.getTextureListOfModel(lo[0] / 10000));
					}
				}
			}
		}
		// For each face pattern number, the face models of both genders are fetched. Textures of
		// two further model families per gender, offset by the same number, are added too.
		for(int i=0; i<DeathlandConstantResources.FACE_PATTERNS; i++){
			//mhand
			generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.FACE_MAN_1 + i, resourceIds);
			resourceIds.addAll(codeMagician.getTextureListOfModel(DeathlandConstantResources.FACE_CS_MAN_1 + i));
			resourceIds.addAll(codeMagician.getTextureListOfModel(DeathlandConstantResources.FACE_CS_128_MAN_1 + i));
			//fhand
			generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.FACE_WOMAN_1 + i, resourceIds);
			resourceIds.addAll(codeMagician.getTextureListOfModel(DeathlandConstantResources.FACE_CS_WOMAN_1 + i));
			resourceIds.addAll(codeMagician.getTextureListOfModel(DeathlandConstantResources.FACE_CS_128_WOMAN_1 + i));
		}
		//mhand
		generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.FACE_SATORU, resourceIds);
		//fhand
		generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.FACE_AKARI, resourceIds);

		// These two texture ids are added directly rather than through a model lookup.
		resourceIds.add(DeathlandConstantResources.FACE_SATORU_128_TEXTURE);
		resourceIds.add(DeathlandConstantResources.FACE_AKARI_128_TEXTURE);


		// For each hair style number, the hair model of each gender is fetched along with the
		// textures of a matching second model.
		for(int i=0; i<DeathlandConstantResources.HAIR_STYLES; i++){

			//mLeg
			generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.HAIR_MAN_1 + i, resourceIds);
			resourceIds.addAll(codeMagician.getTextureListOfModel(DeathlandConstantResources.HAIR_CS_MAN_1 + i));
			//fLeg
			generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.HAIR_WOMAN_1 + i, resourceIds);
			resourceIds.addAll(codeMagician.getTextureListOfModel(DeathlandConstantResources.HAIR_CS_WOMAN_1 + i));
		}

		//mLeg
		generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.HAIR_SATORU, resourceIds);
		//fLeg
		generalModelResourceFetcher.fetchAllResources(DeathlandConstantResources.HAIR_AKARI, resourceIds);

	}

	/**
	 * Overwrites the body entries of the shared characterEditResources table with ids from
	 * SystemProperties, for gender rows 0 and 1. A property value of 0 falls back to the same slot
	 * of copyCharacterEditResources, so clearing a property restores the default. Entries 0 to 3,
	 * 5 and 6 are set, and entry 4 is left as it is.
	 */
	private void setSystemPropatiesParts(){
		final SystemProperties systemProperties = SystemProperties.get();
		final Long[][][][][] resIds = DeathlandConstantResources.characterEditResources;
		final Long[][][][][] copyIds = DeathlandConstantResources.copyCharacterEditResources;

		final Long[][] maleBody = resIds[0][2][0];
		final Long[][] copyMaleBody = copyIds[0][2][0];

		{
			final long smmbody = systemProperties.getSelectModelMaleBody();
			final long smtbody = systemProperties.getSelectTextureMaleBody();
			final long smmbodySkn = systemProperties.getSelectModelMaleBodySkn();
			final long smtbodySkn = systemProperties.getSelectTextureMaleBodySkn();

			// For example, if getSelectModelMaleBody returns 0, entry 0's model id is restored
			// from the copy, while any non-zero id replaces it.
			maleBody[0][0] = smmbody == 0 ? copyMaleBody[0][0] : smmbody;
			maleBody[0][1] = smtbody == 0 ? copyMaleBody[0][1] : smtbody;
			maleBody[1][0] = smmbodySkn == 0 ? copyMaleBody[1][0] : smmbodySkn;
			maleBody[1][1] = smtbodySkn == 0 ? copyMaleBody[1][1] : smtbodySkn;
		}
		{
			final long smmlegs = systemProperties.getSelectModelMaleLegs();
			final long smtlegs = systemProperties.getSelectTextureMaleLegs();
			final long smmlegsSkn = systemProperties.getSelectModelMaleLegsSkn();
			final long smtlegsSkn = systemProperties.getSelectTextureMaleLegsSkn();

			maleBody[2][0] = smmlegs == 0 ? copyMaleBody[2][0] : smmlegs;
			maleBody[2][1] = smtlegs == 0 ? copyMaleBody[2][1] : smtlegs;
			maleBody[3][0] = smmlegsSkn == 0 ? copyMaleBody[3][0] : smmlegsSkn;
			maleBody[3][1] = smtlegsSkn == 0 ? copyMaleBody[3][1] : smtlegsSkn;
		}

		{
			final long smmshoes = systemProperties.getSelectModelMaleShoes();
			final long smtshoes = systemProperties.getSelectTextureMaleShoes();
			final long smmshoesSkn = systemProperties.getSelectModelMaleShoesSkn();
			final long smtshoesSkn = systemProperties.getSelectTextureMaleShoesSkn();

			maleBody[5][0] = smmshoes == 0 ? copyMaleBody[5][0] : smmshoes;
			maleBody[5][1] = smtshoes == 0 ? copyMaleBody[5][1] : smtshoes;
			maleBody[6][0] = smmshoesSkn == 0 ? copyMaleBody[6][0] : smmshoesSkn;
			maleBody[6][1] = smtshoesSkn == 0 ? copyMaleBody[6][1] : smtshoesSkn;
		}


		final Long[][] femaleBody = resIds[1][2][0];
		final Long[][] copyFemaleBody = copyIds[1][2][0];
		{
			final long sfmbody = systemProperties.getSelectModelFemaleBody();
			final long sftbody = systemProperties.getSelectTextureFemaleBody();
			final long sfmbodySkn = systemProperties.getSelectModelFemaleBodySkn();
			final long sftbodySkn = systemProperties.getSelectTextureFemaleBodySkn();

			femaleBody[0][0] = sfmbody == 0 ? copyFemaleBody[0][0] : sfmbody;
			femaleBody[0][1] = sftbody == 0 ? copyFemaleBody[0][1] : sftbody;
			femaleBody[1][0] = sfmbodySkn == 0 ? copyFemaleBody[1][0] : sfmbodySkn;
			femaleBody[1][1] = sftbodySkn == 0 ? copyFemaleBody[1][1] : sftbodySkn;
		}
		{
			final long sfmlegs = systemProperties.getSelectModelFemaleLegs();
			final long sftlegs = systemProperties.getSelectTextureFemaleLegs();
			final long sfmlegsSkn = systemProperties.getSelectModelFemaleLegsSkn();
			final long sftlegsSkn = systemProperties.getSelectTextureFemaleLegsSkn();

			femaleBody[2][0] = sfmlegs == 0 ? copyFemaleBody[2][0] : sfmlegs;
			femaleBody[2][1] = sftlegs == 0 ? copyFemaleBody[2][1] : sftlegs;
			femaleBody[3][0] = sfmlegsSkn == 0 ? copyFemaleBody[3][0] : sfmlegsSkn;
			femaleBody[3][1] = sftlegsSkn == 0 ? copyFemaleBody[3][1] : sftlegsSkn;
		}
		{
			final long sfmshoes = systemProperties.getSelectModelFemaleShoes();
			final long sftshoes = systemProperties.getSelectTextureFemaleShoes();
			final long sfmshoesSkn = systemProperties.getSelectModelFemaleShoesSkn();
			final long sftshoesSkn = systemProperties.getSelectTextureFemaleShoesSkn();

			femaleBody[5][0] = sfmshoes == 0 ? copyFemaleBody[5][0] : sfmshoes;
			femaleBody[5][1] = sftshoes == 0 ? copyFemaleBody[5][1] : sftshoes;
			femaleBody[6][0] = sfmshoesSkn == 0 ? copyFemaleBody[6][0] : sfmshoesSkn;
			femaleBody[6][1] = sftshoesSkn == 0 ? copyFemaleBody[6][1] : sftshoesSkn;
		}

	}

	/**
	 * Drops characters from the end until the list is no longer than the number of info bars. A
	 * shorter list is left alone.
	 */
	private void adjustCharacterList(){
		final CharacterSelectUI selectUI = (CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
		final int infoBarsCnt = selectUI.infoBars.getChilds().size();
		while(characterInfoList.size() > infoBarsCnt){
			characterInfoList.remove(characterInfoList.size() - 1);
		}
	}

	/**
	 * Releases each gender's animation and MRF resource and nulls the field, so
	 * loadCharacterRenderSettings creates them again. Fields that are already null are skipped.
	 */
	public void releaseCharacterRenderSettings(){
		if(maleRenderSettings != null){
			if(maleRenderSettings.getAnimation() != null){
				maleRenderSettings.getAnimation().release();
			}
			maleRenderSettings.getUseMrf().release();
			maleRenderSettings = null;
		}
		if(femaleRenderSettings != null){
			if(femaleRenderSettings.getAnimation() != null){
				femaleRenderSettings.getAnimation().release();
			}
			femaleRenderSettings.getUseMrf().release();
			femaleRenderSettings = null;
		}
	}

	/**
	 * Each gender gets its own MRF resource from the same asset file, marked in use, so each can
	 * be released separately.
	 */
	private void loadCharacterRenderSettings(){
		if(maleRenderSettings == null){
			MrfResource maleMrf = MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/chara.mrf"));
			maleMrf.use();
			maleRenderSettings = new RenderSettings(maleMrf);
		}
		if(femaleRenderSettings == null){
			MrfResource femaleMrf = MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/chara.mrf"));
			femaleMrf.use();
			femaleRenderSettings = new RenderSettings(femaleMrf);
		}
	}

	/**
	 * Looks up the idle player motion for the given animation group, builds a looping animation
	 * from it, and stores the animation on the render settings.
	 */
	private void loadCharacterAnimationBase(AnimationGroup gender, RenderSettings renderSettings, BaseMesh mesh){
		final MotionDetail defaultMotion = MotionDetailFacade.get().findPlayerMotion(gender, MagicMotionPLType.PLAYER, 9999, 1, MagicActionType.IDLE);
		final Animation animation = AnimationBuilder.get().createAnimationFromDetail(defaultMotion);
		animation.use();
		animation.play(Animation.ANIM_TYPE.LOOPON);
		renderSettings.setAnimation(animation);
	}

	/**
	 * Deletes the selected character on the server. It blocks on the post, rebuilds
	 * characterInfoList from the reply on success, and reports either outcome in a dialog posted
	 * through postUpdateRunnable. The progress dialog is hidden once a reply has arrived.
	 */
	public void deleteCharacter(){
		if(deleteCharacter == false){ return; }
		deleteCharacter = false;
		VirtualManager.get().getDialogDisplayer().showProgressDialog("charadelete", "キャラ削除中",
				"キャラ削除中です。　暫くお待ちください。");
		final CharacterSelectUI selectUI = ((CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI"));
		final String body;
		try{
			final JSONObject json = new JSONObject();
			json.put("user_master_id", User.getLocalUser().getMasterID());
			// The character id comes from the select UI's selected index. The request also sends
			// the name entered on the base UI.
			json.put("character_id", characterInfoList.get(selectUI.getSelectedIndex()).id);
			json.put("name", ((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).getDeleteCharacterName());
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, json.toString());}
			// Every request body in this class has this form: the JSON text, URL-encoded, after
			// json=.
			body = "json=" + DLNetUtil.urlEncode(json.toString());
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		}

		final int connectionID = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.DELETE_CHARA), body);
		final String responseBody;
		try{
			// The result is read before unlock, as in every other blocking or polled request here.
			responseBody = HttpConnectionManager.get().getResultString(connectionID);
			HttpConnectionManager.get().unlock();
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, "responseBody = " + responseBody);}
			String message;
			// An empty reply counts as a failed delete, and the list and views are kept.
			if(responseBody.length() <= 0){
				if (LogUtil.isEnable()) {LogUtil.loge(getClass().getSimpleName(), "download aborted!!! buff length: " + responseBody.length());}
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("charadelete");
				message = "キャラクターの削除に失敗しました。";
			}else{
				final JSONObject result;
				final DLErrorCode errorCode;
				result = new JSONObject(responseBody);
				errorCode = DLErrorCode.parse(result.getInt("ret"));
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "errorCode="+errorCode);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "message="+result.optString("message"));}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "dev_message="+result.optString("dev_message"));}
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("charadelete");

				if(errorCode == DLErrorCode.OK){
					final ArrayList<JSONObject> charList = new ArrayList<JSONObject>();
					final JSONArray charaList = result.optJSONArray("user_character_list");

					// The reply's user_character_list replaces characterInfoList completely.
					for(int i=0; i<charaList.length(); i++){
						charList.add((JSONObject)charaList.get(i));
					}

					characterInfoList.clear();
					for(final JSONObject obj : charList){
						final CharacterInfo info = new CharacterInfo();
						info.setInfo(obj);
						characterInfoList.add(info);
					}

					setCharacterNames(selectUI, charList);
					// Rebuilding the views is handed to postUpdateRunnable instead of being done
					// in this call.
					postUpdateRunnable(new Runnable() {

						@Override
						public void run() {
							loadCharacters();
						}
					});
					// After the delete, the selection moves to slot1 of componentW.
					selectUI.select(selectUI.getChildByName("componentW").getChildByName("slot1"));

					message = "キャラクターの削除に成功しました。";
					// After a successful delete, both social account sessions are logged out, and
					// the special quest option is turned off and saved.
					logoutFacebook();
					logoutGooglePlus();
					OptionsManager.get().getOptions().setSpecialQuest(false);
					OptionsManager.get().save();
				}else{
					message = "キャラクターの削除に失敗しました。";
				}
			}
				// The result dialog is posted in both cases. Closing it brings the select UI back
				// and shows the base button.
				final String s = message;
				postUpdateRunnable(new Runnable() {

					@Override
					public void run() {
						StandardDialogDisplayer.get().showInformationDialog(s, false, new DialogResult(){
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult){
								OnTheSpotLoadUIManager.get().getUI("characterSelectUI").comeIn();
								((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showBaseButton();
							}
						});
					}
				});
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Both logout hooks are called after a successful character delete.
	 */
	abstract protected void logoutGooglePlus();
	abstract protected void logoutFacebook();

	/**
	 * Writes the URL-decoded names into the info bar labels, then fills the remaining bars with a
	 * fixed placeholder text. For example, 2 characters and 4 bars put names in bars 0 and 1 and
	 * the placeholder in bars 2 and 3. Characters beyond the bar count are not shown.
	 */
	public void setCharacterNames(CharacterSelectUI selectUI, ArrayList<JSONObject> charList){
		try{
			final int infoBarsCnt = selectUI.infoBars.getChilds().size();
			final int charListSize = Math.min(charList.size(), infoBarsCnt);
			int i=0;
			for(; i<charListSize; i++){
				final String newText = DLNetUtil.urlDecode(charList.get(i).getString("name"));
				((UILabel)selectUI.infoBars.getChilds().get(i).getChildByName("name")).setText(newText);
			}
			for(; i<infoBarsCnt; i++){
				((UILabel)selectUI.infoBars.getChilds().get(i).getChildByName("name")).setText("未使用");
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			// A list entry without a name ends in an unchecked exception.
			throw new RuntimeException("failed to get char name from list");
		}
	}

	/**
	 * Runs work outside the current call, as deleteCharacter does for rebuilding views and showing
	 * dialogs.
	 */
	abstract protected void postUpdateRunnable(final Runnable runnable);

	public LoginResult createNewCharacter(){
		return createNewCharacter(false);
	}

	/**
	 * Posts the character being edited as a new character and waits for the reply. On success, the
	 * returned LoginResult carries the server's character list; otherwise the list is empty.
	 * characterInfoList is not changed here, and skipNameCheck is sent as 1 or 0.
	 */
	public LoginResult createNewCharacter(boolean skipNameCheck){
		VirtualManager.get().getDialogDisplayer().showProgressDialog("characreate", "新規キャラ登録中",
				"新規キャラ登録中です。　暫くお待ちください。");
		final String body;
		try{
			final JSONObject json = new JSONObject();
			final CharacterEditUI characterEditUI = (CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI");
			final UILabel nameLabel = ((UILabel)characterEditUI.getChildByName("componentW").getChildByName("name").getChildByName("value"));
			final int[] editInfo = characterEditUI.getCharacterEditInfo();
			final int gender = editInfo[CharacterEditUI.EDIT_OPTIONS.GENDER.ordinal()];
			final float characterScale = characterEditUI.getEditCharacterScale();
			// The scale becomes a percentage repeated in all three three-digit groups of
			// body_size, which is the packing createCharacterMeshViewList decodes. For example,
			// scale 1.05 rounds to 105 and gives 105105105.
			final int size = Math.round(characterScale * 100F) * 1000000 + Math.round(characterScale * 100F) * 1000 + Math.round(characterScale * 100F);
			final int[] skinColor = DeathlandConstantResources.skinHSVs[editInfo[CharacterEditUI.EDIT_OPTIONS.SKIN_COLOR.ordinal()]];
			final int[] hairColor = DeathlandConstantResources.hairHSVs[editInfo[CharacterEditUI.EDIT_OPTIONS.HAIR_COLOR.ordinal()]];
			// Each colour row is packed as the first component times 1000000, plus the second
			// times 1000, plus the third, with a negative component v stored as -v + 100. For
			// example, {30, -20, 15} packs to 30120015.
			final int upSkinColor = skinColor[0] * 1000000
					+ (skinColor[1] < 0 ? -skinColor[1] + 100 : skinColor[1]) * 1000
					+ (skinColor[2] < 0 ? -skinColor[2] + 100 : skinColor[2]);
			final int upHairColor = hairColor[0] * 1000000
					+ (hairColor[1] < 0 ? -hairColor[1] + 100 : hairColor[1]) * 1000
					+ (hairColor[2] < 0 ? -hairColor[2] + 100 : hairColor[2]);

			json.put("user_master_id", User.getLocalUser().getMasterID());
			json.put("name", (nameLabel).text);
			json.put("sexuality", gender);
			// Hair style and face are sent as values that SystemTextureDetector maps from the
			// editor indexes, not as the raw indexes.
			json.put("hair_style", SystemTextureDetector.getHairStyleFromIdx(gender, editInfo[CharacterEditUI.EDIT_OPTIONS.HAIR.ordinal()]));
			json.put("hair_color", upHairColor);
			json.put("face_pattern", SystemTextureDetector.getFacePatternFromIdx(gender, editInfo[CharacterEditUI.EDIT_OPTIONS.FACE.ordinal()]));
			json.put("skin_color", upSkinColor);
			json.put("body_size", size);
			json.put("skip_name_check", skipNameCheck ? 1: 0);
			// The last quest id from the saved options is sent along with the new character.
			json.put("quest_id", OptionsManager.get().getOptions().getLastQID());
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, json.toString());}
			body = "json=" + DLNetUtil.urlEncode(json.toString());
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		} catch (final Exception e){
			throw new RuntimeException(e);
		}

		final int connectionID = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.CREATE_CHARA), body);
		final String responseBody;
		try{
			responseBody = HttpConnectionManager.get().getResultString(connectionID);
			HttpConnectionManager.get().unlock();
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, "responseBody = " + responseBody);}
			// An empty reply is reported as a generic error result.
			if(responseBody.length() <= 0){
				if (LogUtil.isEnable()) {LogUtil.loge(getClass().getSimpleName(), "download aborted!!! buff length: " + responseBody.length());}
				return new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
			}else{
				final JSONObject result = new JSONObject(responseBody);
				final DLErrorCode errorCode = DLErrorCode.parse(result.getInt("ret"));
				final ArrayList<JSONObject> charList = new ArrayList<JSONObject>();
				JSONArray charaList;
				// The character list is read only for an OK code. Any other code returns an empty
				// list together with the server's messages.
				if(errorCode == DLErrorCode.OK){
					charaList = result.getJSONArray("user_character_list");

					for(int i=0; i<charaList.length(); i++){
						charList.add((JSONObject)charaList.get(i));
					}
				}
				// message and dev_message are URL-decoded before they go into the result.
				String message = result.optString("message");
				String dev_message = result.optString("dev_message");
				if(message != null){
					message = DLNetUtil.urlDecode(message);
				}else{
					message = null;
				}
				if(dev_message != null){
					dev_message = DLNetUtil.urlDecode(dev_message);
				}else{
					dev_message = null;
				}

				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "errorCode="+errorCode);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "message="+message);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "dev_message="+dev_message);}

				VirtualManager.get().getDialogDisplayer().hideProgressDialog("characreate");

				return new LoginResult(errorCode, message, dev_message, charList);
			}
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Follows the same flow as createNewCharacter but posts changes to the selected existing
	 * character. Its id comes from characterInfoList at the select UI's selected index.
	 */
	public LoginResult editCharacter(boolean skipNameCheck){
		VirtualManager.get().getDialogDisplayer().showProgressDialog("characreate", "キャラ変更中",
				"キャラ変更中です。　暫くお待ちください。");
		final String body;
		final CharacterSelectUI selectUI = ((CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI"));
		try{
			final JSONObject json = new JSONObject();
			final CharacterEditUI characterEditUI = ((CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI"));
			final int[] editInfo = characterEditUI.getCharacterEditInfo();
			final int gender = editInfo[CharacterEditUI.EDIT_OPTIONS.GENDER.ordinal()];
			final float characterScale = characterEditUI.getEditCharacterScale();
			final int size = Math.round(characterScale * 100F) * 1000000 + Math.round(characterScale * 100F) * 1000 + Math.round(characterScale * 100F);
			final int[] skinColor = DeathlandConstantResources.skinHSVs[editInfo[CharacterEditUI.EDIT_OPTIONS.SKIN_COLOR.ordinal()]];
			final int[] hairColor = DeathlandConstantResources.hairHSVs[editInfo[CharacterEditUI.EDIT_OPTIONS.HAIR_COLOR.ordinal()]];
			final int upSkinColor = skinColor[0] * 1000000
					+ (skinColor[1] < 0 ? -skinColor[1] + 100 : skinColor[1]) * 1000
					+ (skinColor[2] < 0 ? -skinColor[2] + 100 : skinColor[2]);
			final int upHairColor = hairColor[0] * 1000000
					+ (hairColor[1] < 0 ? -hairColor[1] + 100 : hairColor[1]) * 1000
					+ (hairColor[2] < 0 ? -hairColor[2] + 100 : hairColor[2]) ;

			json.put("user_master_id", User.getLocalUser().getMasterID());
			json.put("character_id", characterInfoList.get(selectUI.getSelectedIndex()).id);
			json.put("sexuality", gender);
			json.put("hair_style", SystemTextureDetector.getHairStyleFromIdx(gender, editInfo[CharacterEditUI.EDIT_OPTIONS.HAIR.ordinal()]));
			json.put("hair_color", upHairColor);
			json.put("face_pattern", SystemTextureDetector.getFacePatternFromIdx(gender, editInfo[CharacterEditUI.EDIT_OPTIONS.FACE.ordinal()]));
			json.put("skin_color", upSkinColor);
			json.put("body_size", size);
			final int characterIdx = ((UISlideBars)selectUI.getChildByName("componentW")).getSelectedIndex();
			final UILabel nameLabel = ((UILabel)characterEditUI.getChildByName("componentW").getChildByName("name").getChildByName("value"));
			// The name and skip_name_check are added only when the label differs from the stored
			// name, so the server receives name fields only on a rename.
			if(characterInfoList.get(characterIdx).name.equals(nameLabel.text) == false){
				json.put("name", (nameLabel).text);
				json.put("skip_name_check", skipNameCheck ? 1: 0);
			}

			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, json.toString());}
			body = "json=" + DLNetUtil.urlEncode(json.toString());
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		} catch (final Exception e){
			throw new RuntimeException(e);
		}

		final int connectionID = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.EDIT_CHARA), body);
		final String responseBody;
		try{
			responseBody = HttpConnectionManager.get().getResultString(connectionID);
			HttpConnectionManager.get().unlock();
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, "responseBody = " + responseBody);}
			if(responseBody.length() <= 0){
				if (LogUtil.isEnable()) {LogUtil.loge(getClass().getSimpleName(), "download aborted!!! buff length: " + responseBody.length());}
				return new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
			}else{
				final JSONObject result = new JSONObject(responseBody);
				final DLErrorCode errorCode = DLErrorCode.parse(result.getInt("ret"));
				final ArrayList<JSONObject> charList = new ArrayList<JSONObject>();
				final JSONArray charaList;
				if(errorCode == DLErrorCode.OK){
					charaList = result.getJSONArray("user_character_list");

					for(int i=0; i<charaList.length(); i++){
						charList.add((JSONObject)charaList.get(i));
					}
				}
				String message = result.optString("message");
				String dev_message = result.optString("dev_message");
				if(message != null){
					message = DLNetUtil.urlDecode(message);
				}else{
					message = null;
				}
				if(dev_message != null){
					dev_message = DLNetUtil.urlDecode(dev_message);
				}else{
					dev_message = null;
				}

				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "errorCode="+errorCode);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "message="+message);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "dev_message="+dev_message);}

				VirtualManager.get().getDialogDisplayer().hideProgressDialog("characreate");

				return new LoginResult(errorCode, message, dev_message, charList);
			}
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Releases every cached edit mesh and sets its slot to null while keeping the array shapes, so
	 * createCharacterEditMeshes reloads entries on next use. Zero-length levels simply produce no
	 * iterations.
	 */
	public void releaseMeshes(){
		if(characterEditMeshes != null){
			for(final SimpleMesh[][][][] g : characterEditMeshes){
				if(g == null){continue;}
				for(final SimpleMesh[][][] p : g){
					if(p == null){continue;}
					for(final SimpleMesh[][] k : p){
						if(k == null){continue;}
						for(final SimpleMesh[] c : k){
							for(int i=0; i<c.length; i++){
								if(c[i] != null){
									c[i].release();
									c[i] = null;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the body for a login or handover request. An auto login sends only the account code,
	 * version, binary id and stored user id. Otherwise, the caller's identity is sent, plus the
	 * device uuid identity when the account codes differ. Device, carrier, social profile and
	 * invite fields are added only when they are non-null.
	 */
	private JSONObject createJSONObjectForLogin(boolean handoverFlag, boolean autoLoginFlg, boolean skipHandoverCheck, final int app_version_code,
			final String user_specification_code, final int account_code,
			final String uuid) throws JSONException{

		final String deviceName = getDeviceName();
		final String carrierName = VirtualManager.get().getCarrierName();
		final int binary_id = getBinaryID();
		final int account_code_uuid = getAccountCode();
		String google_plus_id = null;
		String facebook_id = null;
		String name = null;
		String birthday = null;
		String gender = null;
		// For the two social account types, the given code becomes that account's id, and the
		// profile name and birthday come from the subclass. Only the first of the two also
		// supplies gender.
		if(account_code == DLAccountType.GOOGLE_PLUS.getValue()){
			google_plus_id = user_specification_code;
			name = getGooglePlusName();
			birthday = getGooglePlusBirthday();
			gender = getGooglePlusGender();
		}
		if(account_code == DLAccountType.FACEBOOK.getValue()){
			facebook_id = user_specification_code;
			name = getFacebookName();
			birthday = getFacebookBirthday();
		}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() handoverFlag=" + handoverFlag);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() autoLoginFlg=" + autoLoginFlg);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() skipHandoverCheck=" + skipHandoverCheck);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() app_version_code=" + app_version_code);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() user_specification_code=" + user_specification_code);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() account_code=" + account_code);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() uuid=" + uuid);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() deviceName=" + deviceName);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() carrierName=" + carrierName);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() account_code_uuid=" + account_code_uuid);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() binary_id=" + binary_id);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() google_plus_id=" + google_plus_id);}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "createJSONObjectForLogin() facebook_id=" + facebook_id);}
		final JSONObject json = new JSONObject();

		// An auto login always sends skip_handover_check as 0, whatever the caller passed.
		if(autoLoginFlg){
			json.put("account_code", account_code);
			json.put("app_version_code", app_version_code);
			json.put("binary_id", binary_id);
			json.put("user_id", getAutoLoginUserID());
			json.put("skip_handover_check", 0);
		}else{
			// When the caller's account type differs from the device's, both identities are sent,
			// and handoverFlag picks which one is primary. With handoverFlag true, the uuid and
			// device account code are primary and the caller's pair is secondary. With false, the
			// order is reversed.
			if(account_code != account_code_uuid){
				if(handoverFlag){
					json.put("user_specification_code", uuid);
					json.put("account_code", account_code_uuid);
					json.put("user_specification_code2", user_specification_code);
					json.put("account_code2", account_code);
					
				}else{
					json.put("user_specification_code", user_specification_code);
					json.put("account_code", account_code);
					json.put("user_specification_code2", uuid);
					json.put("account_code2", account_code_uuid);
				}
			}else{
				json.put("user_specification_code", user_specification_code);
				json.put("account_code", account_code);
			}
			json.put("app_version_code", app_version_code);
			if(deviceName != null){
				json.put("reserved0", deviceName);
			}
			if(carrierName != null){
				json.put("reserved1", carrierName);
			}
			// The subclass may add its own field at this point, between the fixed reserved fields.
			setReserved2(json);
			if(google_plus_id != null){
				json.put("reserved4", google_plus_id);
			}
			if(facebook_id != null){
				json.put("reserved5", facebook_id);
			}
			if(uuid != null){
				json.put("reserved6", uuid);
			}
			if(name != null){
				json.put("name", name);
			}
			if(birthday != null){
				json.put("birthday", birthday);
			}
			if(gender != null){
				json.put("gender", gender);
			}
			json.put("binary_id", binary_id);
			json.put("skip_handover_check", skipHandoverCheck ? 1: 0);
			// Invite id and handover code are sent only as a pair, under the key names shown.
			if(inviteId != null && handoverCode != null){
				json.put("user_invite_id", inviteId);
				json.put("hundover_code", handoverCode);
			}
		}
		if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "json: " + json.toString());}

		return json;
	}

	abstract protected String getDeviceName();

	abstract protected String getFacebookName();

	abstract protected String getFacebookBirthday();

	abstract protected String getGooglePlusName();

	abstract protected String getGooglePlusBirthday();

	abstract protected String getGooglePlusGender();

	/**
	 * Supplies the user id that is sent only for an auto login.
	 */
	abstract protected long getAutoLoginUserID();

	/**
	 *@param user_specification_code autoLoginFlagがfalseの時に使用   UDIDとかgoogleアカウントとか
	 */
	public boolean login(final boolean autoLoginFlag, final boolean skipHandoverCheck,
			final String user_specification_code, final int account_code, final String uuid){
		// Starts the login post without waiting, and getLoginConnectionResult must then be polled.
		// If building or starting the request throws a RuntimeException, it shows the error dialog
		// and returns false.
		lastLoginResult = null;
		try{
			int appVersionCode = PlatformFactory.get().getAppVersionCode();
			final String body;
			try{
				final JSONObject json = createJSONObjectForLogin(false, autoLoginFlag, skipHandoverCheck,
						appVersionCode, user_specification_code, account_code, uuid);

				if (LogUtil.isEnable()) {LogUtil.logi(LoginManager.class.getSimpleName(), "json param=" + json.toString());}
				body = "json=" + DLNetUtil.urlEncode(json.toString());
			}
			catch(final JSONException e){
				throw new RuntimeException(e);
			}
			// doPost returns at once, and only the connection id is kept.
			loginConnectionId = HttpConnectionManager.get().doPost(CommonURL.getAppUrl(CommonURL.AppUrlType.LOGIN), body);
			return true;
		}
		catch(final RuntimeException error){
			error.printStackTrace();
			showErrorAlertDialog();
			return false;
		}
	}
	abstract protected void showErrorAlertDialog();

	abstract protected void setReserved2(JSONObject json) throws JSONException;
	abstract protected void registerPush();
	/**
	 * Chooses the handoverFlag for createJSONObjectForLogin from the error code of the preceding
	 * login.
	 */
	abstract protected boolean getHandoverFlagOnHandover(DLErrorCode errorCode);
	/**
	 * Decides whether an error reply is returned with its messages for a handover instead of going
	 * to checkLoginErrorCode.
	 */
	abstract protected boolean needsHandover(DLErrorCode errorCode);
	/*
	 *@return 戻り値は移行するかどうかのエラーコードとして取得可能
	 */
	public LoginResult getLoginConnectionResult(){
		// Returns null while the login post is still running, so callers poll until a result
		// appears. Once the post has finished, the connection id is consumed and the reply is
		// parsed into lastLoginResult, which is also returned.
		lastLoginResult = null;
		if(HttpConnectionManager.get().isConnecting(loginConnectionId)){
			return lastLoginResult;
		}else{
			final int connectionID = loginConnectionId;
			loginConnectionId = -1;
			final String responseBody;
			try{
				responseBody = HttpConnectionManager.get().getResultString(connectionID);
				HttpConnectionManager.get().unlock();
				if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, "responseBody = " + responseBody);}

				if(responseBody.length() <= 0){
					if (LogUtil.isEnable()) {LogUtil.loge(getClass().getSimpleName(), "download aborted!!! buff length: " + responseBody.length());}
					lastLoginResult = new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
				}else{
					final JSONObject result;
					final DLErrorCode errorCode;
					result = new JSONObject(responseBody);
					errorCode = DLErrorCode.parse(result.getInt("ret"));
					final ArrayList<JSONObject> charList = new ArrayList<JSONObject>();
					// A reply that is not an error sets the local user's master and device ids,
					// and collects the character list, invitation id, handover time and auth
					// status.
					if(DLErrorCode.isError(errorCode) == false){
						User.getLocalUser().setMasterID(result.getLong("user_master_id"));
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "user_master_id="+User.getLocalUser().getMasterID());}
						User.getLocalUser().setDeviceID(result.getLong("user_device_id"));
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "user_device_id="+User.getLocalUser().getDeviceID());}
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "server_version="+result.getInt("server_version"));}


						final JSONArray charaList = result.getJSONArray("user_character_list");

						for(int i=0; i<charaList.length(); i++){
							charList.add((JSONObject)charaList.get(i));
						}

						final String handoverTime = result.optString("handover_time");
						String invitationID = result.optString("invitation_id");
						if(invitationID != null){
							invitationID = DLNetUtil.urlDecode(invitationID);
						}
						int authStatus = result.optInt("auth_status");
						// Push registration and billing setup happen only on this success path,
						// and billing setup comes after the other fields have been read.
						registerPush();
						try{
							// A missing or non-integer flag leaves areaRestorationData at 0.
							areaRestorationData = result.getInt("area_restoration_data_flag");
						}catch(Exception error){
							areaRestorationData = 0;
						}
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "areaRestorationData = " +areaRestorationData);}

						final String message = result.optString("message", null);
						if(message != null){
							informationMessage = DLNetUtil.urlDecode(message);
						}

						createBillingManager();
						lastLoginResult = new LoginResult(errorCode, charList, invitationID, handoverTime, authStatus);
					}else if(needsHandover(errorCode)){
						final String message = result.getString("message");
						final String dev_message = result.getString("dev_message");
						final String message2 = DLNetUtil.urlDecode(message);
						final String dev_message2 = DLNetUtil.urlDecode(dev_message);
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "message="+message2);}
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "dev_message="+dev_message2);}

						lastLoginResult = new LoginResult(errorCode, message2,
								dev_message2, charList);
					}else{
						String message;
						if(result.has("message")){
							message = result.getString("message");
						}else{
							message = null;
						}
						String dev_message;
						if(result.has("dev_message")){
							dev_message = result.getString("dev_message");
						}else{
							dev_message = null;
						}
						String url;
						if(result.has("url")){
							url = result.getString("url");
						}else{
							url = null;
						}
						checkLoginErrorCode(errorCode, message, dev_message, url);
						lastLoginResult = new LoginResult(errorCode, charList, null, null, 0);
					}

					// characterInfoList is replaced with whatever was parsed, so any error reply
					// leaves it empty.
					characterInfoList.clear();
					for(final JSONObject obj : charList){
						final CharacterInfo info = new CharacterInfo();
						info.setInfo(obj);
						characterInfoList.add(info);
					}
					if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "errorCode="+errorCode);}
				}
			}catch(final JSONException e){
				e.printStackTrace();
				showErrorAlertDialog();
				lastLoginResult = new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
			}catch(final UnsupportedEncodingException e){
				e.printStackTrace();
				showErrorAlertDialog();
				lastLoginResult = new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
			}
			return lastLoginResult;
		}
	}

	public boolean handover(final String user_specification_code, final int account_code,
			final String uuid){
		// Needs a result from the preceding login poll: its error code sets the identity order,
		// and the stored result is then cleared. This request never uses auto login and always
		// sends skip_handover_check as 0.
		final DLErrorCode lastErrorCode = lastLoginResult.getErrorCode();
		lastLoginResult = null;
		try{
			int appVersionCode = PlatformFactory.get().getAppVersionCode();
			final String body;
			try{
				final JSONObject json = createJSONObjectForLogin(getHandoverFlagOnHandover(lastErrorCode), false, false,
						appVersionCode, user_specification_code, account_code, uuid);

				if (LogUtil.isEnable()) {LogUtil.logi(LoginManager.class.getSimpleName(), "json param="+json.toString());}
				body = "json=" + DLNetUtil.urlEncode(json.toString());
			}
			catch(final JSONException e){
				throw new RuntimeException(e);
			}
			handoverConnectionId = HttpConnectionManager.get().doPost(CommonURL.getAppUrl(CommonURL.AppUrlType.HANDOVER), body);
			return true;
		}
		catch(final RuntimeException error){
			error.printStackTrace();
			showErrorAlertDialog();
			return false;
		}
	}

	/**
	 * Polls the handover post the same way getLoginConnectionResult polls login: it returns null
	 * while connecting, then parses the reply once.
	 */
	public LoginResult getHandoverConnectionResult(){
		lastLoginResult = null;
		if(HttpConnectionManager.get().isConnecting(handoverConnectionId)){
			return lastLoginResult;
		}else{
			final int connectionID = handoverConnectionId;
			handoverConnectionId = -1;
			final String responseBody;
			try{
				responseBody = HttpConnectionManager.get().getResultString(connectionID);
				HttpConnectionManager.get().unlock();
				if (LogUtil.isEnable()) {
					LogUtil.logw(LOG_TAG, "responseBody = " + responseBody);
				}

				if(responseBody.length() <= 0){
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass()
								.getSimpleName(), "download aborted!!! buff length: " + responseBody.length());
					}
					lastLoginResult = new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
				}else{
					final JSONObject result;
					final DLErrorCode errorCode;
					result = new JSONObject(responseBody);
					errorCode = DLErrorCode.parse(result.getInt("ret"));
					final ArrayList<JSONObject> charList = new ArrayList<JSONObject>();
					if(DLErrorCode.isError(errorCode) == false){
						// On success, only the master id is set here, not the device id, and no
						// invitation, auth or area restoration fields are read.
						User.getLocalUser().setMasterID(result.getLong("user_master_id"));
						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "user_master_id="+User.getLocalUser().getMasterID());}

						if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "server_version="+result.getInt("server_version"));}


						final JSONArray charaList = result.getJSONArray("user_character_list");

						for(int i=0; i<charaList.length(); i++){
							charList.add((JSONObject)charaList.get(i));
						}

						registerPush();
						createBillingManager();
						lastLoginResult = new LoginResult(errorCode, charList, null, null, 0);
					}else{
						String message;
						if(result.has("message")){
							message = result.getString("message");
						}else{
							message = null;
						}
						String dev_message;
						if(result.has("dev_message")){
							dev_message = result.getString("dev_message");
						}else{
							dev_message = null;
						}
						String url;
						if(result.has("url")){
							url = result.getString("url");
						}else{
							url = null;
						}
						checkLoginErrorCode(errorCode, message, dev_message, url);
						lastLoginResult = new LoginResult(errorCode, charList, null, null, 0);
					}

					characterInfoList.clear();
					for(final JSONObject obj : charList){
						final CharacterInfo info = new CharacterInfo();
						info.setInfo(obj);
						characterInfoList.add(info);
					}

					// Invite id and handover code are cleared after any parsed reply, success or
					// error, so later logins do not send them again.
					setInviteId(null);
					setHandoverCode(null);
					if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "errorCode="+errorCode);}
				}
			}catch(final JSONException e){
				e.printStackTrace();
				showErrorAlertDialog();
				lastLoginResult = new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
			}catch(final UnsupportedEncodingException e){
				e.printStackTrace();
				showErrorAlertDialog();
				lastLoginResult = new LoginResult(DLErrorCode.ERROR, "プログラムエラー", "program error", "download aborted");
			}
			return lastLoginResult;
		}
	}

	public ArrayList<CharacterInfo> getCharacterInfoList(){
		return characterInfoList;
	}

	/**
	 * Decodes the error reply's fields and picks one reaction, in this order: a message dialog
	 * when there is a message, otherwise the browser for the url, otherwise onCheckErrorCodeError.
	 * tmpUrl is set in every case and is null when there is no url.
	 */
	private void checkLoginErrorCode(DLErrorCode errorCode, String msg, String devMsg, String url) throws UnsupportedEncodingException{
		String msgText = null;
		if(msg != null){
			msgText = DLNetUtil.urlDecode(msg);
		}
		String devMsgText = null;
		if(devMsg != null){
			devMsgText = DLNetUtil.urlDecode(devMsg);
		}
		String urlText = null;
		if(url != null){
			urlText = DLNetUtil.urlDecode(url);
		}
		if (LogUtil.isEnable()) {LogUtil.logi("LoginManager.java",
				"checkLoginErrorCode/errorCode=" +
						errorCode + "/msg=" +
						msgText   + "/devMsg=" +
						devMsgText  + "/url=" +
						urlText);}

		tmpUrl = urlText;
		if(msgText != null){
			showMessageLoginAlertDialog(msgText);
		}else if(tmpUrl != null){
			callBrowser(tmpUrl);
		}else{
			onCheckErrorCodeError();
		}
	}
	abstract protected void showMessageLoginAlertDialog(String msg);

	public abstract void callBrowser(String url);
	abstract protected void onCheckErrorCodeError();

	public String getTmpUrl(){
		return tmpUrl;
	}

	public LoginResult getLoginResult(){
		return lastLoginResult;
	}

	/**
	 * Changing the id drops the fetched next-world details, so checkNextWorldInfoExists finds
	 * nothing cached until they are fetched again. Setting the same id keeps the details. This log
	 * call runs without the isEnable check used elsewhere.
	 */
	public void setNextWorldInfoId(long nextWorldInfoId){
		if(this.nextWorldInfoId != nextWorldInfoId){
			LogUtil.logi(LOG_TAG, "call setNextWorldInfoId   nextWorldInfoId = " + nextWorldInfoId);
			this.nextWorldInfoId = nextWorldInfoId;
			nextWorldId = -1;
			nextWorldName = "";
			nextMmoAddress = "";
			nextMmoPort = -1;
		}
	}

	public void setDefaultWorldInfoId(long defaultWorldInfoId){
		this.defaultWorldInfoId = defaultWorldInfoId;
	}

	public abstract void setNextWorldInfoIdToDefault();

	/** 次の領域IDを現在の領域IDにします。
	 *
	 */
	public void setNextWorldInfoIdToCurrent(){
		// Applies the same rule with the current id: the next-world details are reset only when
		// the next id actually changes.
		if(nextWorldInfoId != worldInfoId){
			nextWorldInfoId = worldInfoId;
			nextWorldId = -1;
			nextWorldName = "";
			nextMmoAddress = "";
			nextMmoPort = -1;
		}
	}

	public String getMmoAddress(){
		return mmoAddress;
	}

	public int getMmoPort(){
		return mmoPort;
	}

	public int getWorldId(){
		return worldId;
	}

	public String getWorldName(){
		return worldName;
	}

	public long getWorldInfoId(){
		return worldInfoId;
	}

	public MoveType getMoveType(){
		return moveType;
	}

	public long getNextWorldInfoId(){
		return nextWorldInfoId;
	}

	public int getNextWorldId(){
		return nextWorldId;
	}

	/**
	 * Sets the move type to LOBBY and returns the new value.
	 */
	public MoveType resetMoveType(){
		return moveType = MoveType.LOBBY;
	}

	@Override
	public boolean canSkipWorldSelect(){
		// True only when a next world id has been chosen (>= 0) and equals the current one. For
		// example, current 5 and next 5 give true, while next -1 gives false even if the current
		// id is also -1.
		return nextWorldInfoId >= 0 && worldInfoId == nextWorldInfoId;
	}

	/**
	 * Prepares the current world for a move, blocking on the server when needed. When world select
	 * cannot be skipped, a cached next world is promoted to current. The request is sent only when
	 * nothing was cached or the move is LOBBY. Returns false when the body cannot be built or the
	 * reply fails.
	 */
	public boolean updateWorldInfo(MoveType moveType){
		boolean success = true;
		if(canSkipWorldSelect() == false || moveType == MoveType.LOBBY){
			// checkNextWorldInfoExists runs first in this condition, so for LOBBY a cached next
			// world is still copied into the current fields before the request.
			if(checkNextWorldInfoExists(moveType) == false || moveType == MoveType.LOBBY){
				// The body is built before the LOBBY reset below, so it still carries the old next
				// world id.
				final String body = getWorldInfoConnectionBody(moveType);
				if(body == null){
					success = false;
				}else{
					if(moveType == MoveType.LOBBY){
						// For LOBBY, both next ids are cleared. The reply handler then points
						// nextWorldInfoId at the new current id.
						nextWorldId = -1;
						nextWorldInfoId = -1;
					}
					LogUtil.logi("info", "updateNextWorldInfo moveType=" + moveType + " called. updateWorldInfo url = " + CommonURL.getAppUrl(CommonURL.AppUrlType.SELECT_WORLD));
					final int connectionID = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.SELECT_WORLD), body);
					success = onWorldInfoConnectionDone(connectionID, false);
				}
			}
		}
		return success;
	}

	/**
	 * Builds the select-world body from the local user, the playing character's id and level, and
	 * the next and current world ids. Any exception gives null, which callers treat as failure.
	 */
	private String getWorldInfoConnectionBody(MoveType moveType){
		try{
			final JSONObject json = new JSONObject();

			json.put("user_master_id", User.getLocalUser().getMasterID());
			json.put("user_character_id", User.getLocalUser().getPlayingCharacter().getCharacterId());
			json.put("hunter_level", UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level());
			json.put("world_info_id", nextWorldInfoId);
			json.put("move_type", moveType.getValue());
			json.put("current_info_id", worldInfoId);
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, json.toString());}
			return "json=" + DLNetUtil.urlEncode(json.toString());
		}catch(final JSONException e){
			e.printStackTrace();
		}catch(final Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses a select-world reply into either the next fields (nextWorld true) or the current
	 * fields. It returns false only for an empty body or bad JSON. A non-OK code still writes the
	 * -1 and empty defaults into the chosen fields and returns true.
	 */
	private boolean onWorldInfoConnectionDone(int connectionID, boolean nextWorld){
		final String responseBody;
		try{
			boolean success = true;
			responseBody = HttpConnectionManager.get().getResultString(connectionID);
			HttpConnectionManager.get().unlock();
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, "responseBody = " + responseBody);}
			if(responseBody.length() <= 0){
				if (LogUtil.isEnable()) {LogUtil.loge(getClass().getSimpleName(), "download aborted!!! buff length: " + responseBody.length());}
				success = false;
			}else{
				final JSONObject result;
				final DLErrorCode errorCode;
				long worldInfoId = -1;
				int worldId = -1;
				String worldName = "";
				String mmoAddress = "";
				int mmoPort = -1;
				int moveType = -1;
				result = new JSONObject(responseBody);
				errorCode = DLErrorCode.parse(result.getInt("ret"));
				if(errorCode == DLErrorCode.OK){
					worldInfoId = result.getLong("world_info_id");
					worldId = result.getInt("world_id");
					worldName = DLNetUtil.urlDecode(result.getString("name"));
					mmoAddress = DLNetUtil.urlDecode(result.getString("address"));
					mmoPort = result.getInt("port");
					moveType = result.optInt("move_type");
				}

				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "errorCode=" + errorCode);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "world_info_id=" + worldInfoId);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "world_id=" + worldId);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "name=" + worldName);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "address=" + mmoAddress);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "port=" + mmoPort);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "move_type=" + moveType);}
				if(nextWorld == true){
					this.nextWorldId = worldId;
					this.nextWorldName = worldName;
					this.nextMmoAddress = mmoAddress;
					this.nextMmoPort = mmoPort;

					this.nextWorldInfoId = worldInfoId;
				}else{
					this.worldInfoId = worldInfoId;
					this.worldId = worldId;
					this.worldName = worldName;
					this.mmoAddress = mmoAddress;
					this.mmoPort = mmoPort;
					this.moveType = MoveType.fromValue(moveType);
					// After a current-world update, next is pointed at the same world with empty
					// details. This keeps canSkipWorldSelect true until next is changed.
					if(nextWorldInfoId != worldInfoId){
						this.nextWorldId = -1;
						this.nextWorldName = "";
						this.nextMmoAddress = "";
						this.nextMmoPort = -1;
						this.nextWorldInfoId = worldInfoId;
					}
					// Debug info is refreshed with the new current world name.
					BuildManager.get().initDebugInfo(this.worldName);
				}

				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "nextWorldInfoId=" + nextWorldInfoId);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "nextWorldId=" + nextWorldId);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "nextWorldName=" + nextWorldName);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "nextMmoAddress=" + nextMmoAddress);}
				if (LogUtil.isEnable()) {LogUtil.logi(LOG_TAG, "nextMmoPort=" + nextMmoPort);}
			}
			return success;
		}
		catch(final JSONException e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Starts the select-world request without blocking, and updateWorldInfoDone must be polled to
	 * finish it. Both methods do nothing and return true when canSkipWorldSelect holds. Unlike
	 * updateWorldInfo, this pair never promotes a cached next world.
	 */
	public boolean updateWorldInfoStart(MoveType moveType){
		boolean success = true;
		if(canSkipWorldSelect() == false){
			final String body = getWorldInfoConnectionBody(moveType);
			if(body == null){
				success = false;
			}else{
				LogUtil.logi("info", "updateNextWorldInfo moveType=" + moveType + " called. updateWorldInfoStart url = " + CommonURL.getAppUrl(CommonURL.AppUrlType.SELECT_WORLD));
				worldSelectConnectionId = HttpConnectionManager.get().doPost(CommonURL.getAppUrl(CommonURL.AppUrlType.SELECT_WORLD), body);
			}
		}
		return success;
	}

	/**
	 * Returns false while the post is running and true once the reply has been consumed, whatever
	 * the parse outcome.
	 */
	public boolean updateWorldInfoDone(){
		boolean success = true;
		if(canSkipWorldSelect() == false){
			if(HttpConnectionManager.get().isConnecting(worldSelectConnectionId)){
				success = false;
			}else{
				final int connectionID = worldSelectConnectionId;
				worldSelectConnectionId = -1;
				onWorldInfoConnectionDone(connectionID, false);
			}
		}
		return success;
	}

	/**
	 * True when the current world id, address and port all match the values MMO1Wrap reports.
	 */
	public boolean canSkipSwitchWorld(){
		return worldId == MMO1Wrap.get().getWorldId()
				&& mmoAddress.equals(MMO1Wrap.get().getURL())
				&& mmoPort == MMO1Wrap.get().getPort();
	}

	public void setLoginBonusInfo(LoginBonusInfo loginBonusInfo){
		this.loginBonusInfo = loginBonusInfo;
	}

	public LoginBonusInfo getLoginBonusInfo(){
		return loginBonusInfo;
	}


	/**
	 * A fetched next world (nextWorldId >= 0) is copied into the current fields together with the
	 * given move type. Otherwise nothing changes.
	 */
	private boolean checkNextWorldInfoExists(MoveType moveType){
		boolean exists;
		if(nextWorldId >= 0){
			exists = true;
			this.worldId = nextWorldId;
			this.worldName = nextWorldName;
			this.mmoAddress = nextMmoAddress;
			this.mmoPort = nextMmoPort;
			this.moveType = moveType;
			this.worldInfoId = nextWorldInfoId;
		}else{
			exists = false;
		}
		return exists;
	}

	/** 次の領域情報を準備します。
	 *
	 */
	public boolean updateNextWorldInfo(MoveType moveType){
		// With world division enabled and the debug skip off, next is cleared and fetched again.
		// Because nextWorldInfoId is -1 when the body is built, world_info_id -1 is sent.
		// Otherwise, the current world is copied to next.
		boolean success = true;
		if(debugSkipUpdateNextWorldInfo == false && SystemProperties.get().isWorldDivideEnabled()){
			nextWorldInfoId = -1;
			final String body = getWorldInfoConnectionBody(moveType);
			if(body == null){
				success = false;
			}else{
				LogUtil.logi("info", "updateNextWorldInfo moveType=" + moveType + " called. select_world url = " + CommonURL.getAppUrl(CommonURL.AppUrlType.SELECT_WORLD));
				final int connectionID = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.SELECT_WORLD), body);
				success = onWorldInfoConnectionDone(connectionID, true);
			}
		}else{
			copyCurrentWorldInfoToNext();
		}
		return success;
	}

	@Override
	public boolean isWorldDivideEnabled(){
		return SystemProperties.get().isWorldDivideEnabled();
	}

	public void setDebugSkipUpdateNextWorldInfo(boolean debugSkipUpdateNextWorldInfo){
		this.debugSkipUpdateNextWorldInfo = debugSkipUpdateNextWorldInfo;
	}

	/** 現在の領域情報を次の領域情報へコピーします。
	 *
	 */
	private void copyCurrentWorldInfoToNext(){
		// After this copy, canSkipWorldSelect is true whenever worldInfoId is 0 or more.
		nextWorldId = worldId;
		nextWorldName = worldName;
		nextMmoAddress = mmoAddress;
		nextMmoPort = mmoPort;
		nextWorldInfoId = worldInfoId;
	}

	/** キャラ名の変更が可能かを判定します。<br>
	 *@return 名前の変更が可能ならtrueを返す
	 */
	public boolean isCharacterRenamePossible(){
		// Reads the rename flag of the character at the slide bar's index, where 1 means allowed.
		// Without the select UI, the result is true.
		final CharacterSelectUI selectUI = (CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
		boolean renamePossible;
		if(selectUI != null){
			final int characterIdx = ((UISlideBars)selectUI.getChildByName("componentW")).getSelectedIndex();
			renamePossible = characterInfoList.get(characterIdx).rename == 1;
		}else{
			renamePossible = true;
		}
		return renamePossible;
	}

	/** 選択しているキャラの名前変更ができない理由のメッセージを取得します。
	 *@return 理由のメッセージ。選択UIが無い場合は空文字を返す。
	 */
	public String getCharacterRenameErrorMessage(){
		final CharacterSelectUI selectUI = (CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
		String rename_message;
		if(selectUI != null){
			final int characterIdx = ((UISlideBars)selectUI.getChildByName("componentW")).getSelectedIndex();
			rename_message = characterInfoList.get(characterIdx).rename_message;
		}else{
			rename_message = "";
		}
		return rename_message;
	}

	public void setEditAndGameStart(boolean flg){
		editAndGameStart = flg;
	}

	public boolean isEditAndGameStart(){
		return editAndGameStart;
	}

	public void setDeleteCharacter(boolean flg){
		deleteCharacter = flg;
	}

	public boolean isDeleteCharacter(){
		return deleteCharacter;
	}

	/**
	 * Nulling the view also makes the next loadCharacters download resources and load the render
	 * settings again.
	 */
	public void releaseCreateCharacterView(){
		if(createCharacterView != null){
			createCharacterView.disprepare();
		}
		createCharacterView = null;
	}

	/**
	 * Fetches the world list with a single instant post. It returns null when the body cannot be
	 * built, the reply code is an error, or parsing fails. Debug releases fill each WorldInfo with
	 * current and maximum player counts, and other builds use the traffic status instead.
	 */
	public WorldInfo[] getWorldInfoInstant(){
		String body = null;
		try{
			final JSONObject json = new JSONObject();
			json.put("user_master_id", User.getLocalUser().getMasterID());
			json.put("user_character_id", User.getLocalUser().getPlayingCharacter().getCharacterId());
			json.put("hunter_level", UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level());
			json.put("current_info_id", worldInfoId);
			if (LogUtil.isEnable()) {LogUtil.logw(LOG_TAG, json.toString());}
			body = "json=" + DLNetUtil.urlEncode(json.toString());
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		String response = HttpConnectionManager.get().doPostAndGetStringInstant(CommonURL.getAppUrl(CommonURL.AppUrlType.GET_WORLD_INFO), body);
		WorldInfo[] infos = null;
		try {
			if(LogUtil.isEnable()){
				LogUtil.logi(getClass().getSimpleName(), "response: " + response);
			}

			JSONObject result = new JSONObject(response);
			if(DLErrorCode.isError(DLErrorCode.parse(result.getInt("ret")))){
				return null;
			}else{
				JSONArray datas = result.getJSONArray("datas");
				infos = new WorldInfo[datas.length()];
				final int len = datas.length();
				for(int i=0; i<len; i++){
					JSONObject obj = datas.getJSONObject(i);
					final String name = DLNetUtil.urlDecode(obj.getString("name"));
					final int worldInfoID = obj.getInt("world_info_id");
					final int priority = obj.getInt("priority");
					if(BuildManager.get().isDebugRelease()){
						final int curPlayers = obj.getInt("cur_players");
						final int maxPlayers = obj.getInt("max_players");
						infos[i] = new WorldInfo(worldInfoID, priority, name, curPlayers, maxPlayers);
					}else{
						final WorldStatus worldStatus = WorldStatus.fromValue(obj.getInt("traffic"));
						infos[i] = new WorldInfo(worldInfoID, priority, name, worldStatus);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			infos = null;
		}
		return infos;
	}

	public int getAreaRestorationData(){
		return areaRestorationData;
	}
	public void setAreaRestorationData(int areaRestorationData){
		this.areaRestorationData = areaRestorationData;
	}
	public void clearAreaRestorationData(){
		areaRestorationData = 0;
	}
	public int getSupportRequest(){
		return supportRequest;
	}
	public void setSupportRequest(int supportRequest){
		this.supportRequest = supportRequest;
	}
	public void clearSupportRequest(){
		supportRequest = 0;
	}
	public String getInviteId(){
		return inviteId;
	}
	public void setInviteId(String inviteId){
		this.inviteId = inviteId;
	}
	public String getHandoverCode(){
		return handoverCode;
	}
	public void setHandoverCode(String handoverCode){
		this.handoverCode = handoverCode;
	}
	public String getAreaMoveErrorMessage(){
		return areaMoveErrorMessage;
	}
	public void setAreaMoveErrorMessage(String areaMoveErrorMessage){
		this.areaMoveErrorMessage = areaMoveErrorMessage;
	}

	public int getAge(){
		return age;
	}
	public void setAge(int age){
		this.age = age;
	}

	public String getInformationMessage(){
		return informationMessage;
	}
}
