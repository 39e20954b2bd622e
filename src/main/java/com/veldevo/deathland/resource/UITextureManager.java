/*
 * Prepares the game's UI textures in one pass. Each TextureResources entry pairs a download
 * resource code with a TextureData. downloadAndInitAll gathers those codes and has DownloadManager
 * check or fetch them before handing off to initAll. initAll initializes each TextureData with its
 * own enum entry, activates the initTextures subset through useTexture, loads WipeManager, and
 * only then sets the flag that doneDownloadAndInitAll reads. The single instance is created
 * eagerly and reached through get(), so every caller shares that flag.
 */
package com.veldevo.deathland.resource;

import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.texturedata.TextureData;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect10;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect2;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect3;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect4;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect5;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect6;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect7;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect8;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect9;
import com.veldevo.deathland.resource.texturedata.TxtCharacterMake;
import com.veldevo.deathland.resource.texturedata.TxtCharacterMakeBG;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon00;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon01;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon02;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon03;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon04;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon05;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon06;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon07;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon08;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon09;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon10;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon11;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon12;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon13;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon14;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon15;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon16;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon17;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon18;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon19;
import com.veldevo.deathland.resource.texturedata.TxtConsumeItemIcon20;
import com.veldevo.deathland.resource.texturedata.TxtEmblem;
import com.veldevo.deathland.resource.texturedata.TxtEquip01;
import com.veldevo.deathland.resource.texturedata.TxtFontSkill;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.resource.texturedata.TxtGameOver;
import com.veldevo.deathland.resource.texturedata.TxtInfoMessage;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase2;
import com.veldevo.deathland.resource.texturedata.TxtItem01;
import com.veldevo.deathland.resource.texturedata.TxtLoginBonus;
import com.veldevo.deathland.resource.texturedata.TxtPartyBuffIcon;
import com.veldevo.deathland.resource.texturedata.TxtPartyBuffIcon2;
import com.veldevo.deathland.resource.texturedata.TxtQuestBanner;
import com.veldevo.deathland.resource.texturedata.TxtStatusBuffIcon;
import com.veldevo.deathland.resource.texturedata.TxtStatusBuffIcon2;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.system.ProgressManager;

import java.util.TreeSet;

public class UITextureManager {

  /**
   * initAll by itself advances the ProgressManager by exactly one step. downloadAndInitAll adds a
   * second step for the download before calling it.
   */
  public static final int INIT_STEPS = 1;

  /**
   * Catalog of UI textures. Each constant couples the long code used to request its bundle with
   * the TextureData returned by that class's get(). Declaration order is the order in which
   * initAll initializes them. Two constants sharing a code would collapse into a single request in
   * downloadAndInitAll's set.
   */
  public static enum TextureResources {
		CHARACTER_MAKING(8050000100003500L, TxtCharacterMake.get()),	
		CHARACTER_MAKE_BG(8050010100002100L, TxtCharacterMakeBG.get()),	
		EQUIP_ICONS(8050000200003500L, TxtEquip01.get()),	
		INTERFACE_BASE(8050000300003500L, TxtInterfaceBase.get()),
		INTERFACE_BASE2(8050000900003500L, TxtInterfaceBase2.get()),
		QUEST_BANNER(8050002400173500L, TxtQuestBanner.get()),
		ITEM_ICONS(8050000500003500L, TxtItem01.get()),
		GAMEOVER(8050000800003500L, TxtGameOver.get()),	
		ITEM_ICONS00(8004000100003500L, TxtConsumeItemIcon00.get()),
		ITEM_ICONS01(8004000100003501L, TxtConsumeItemIcon01.get()),
		ITEM_ICONS02(8004000100003502L, TxtConsumeItemIcon02.get()),
		ITEM_ICONS03(8004000100003503L, TxtConsumeItemIcon03.get()),
		ITEM_ICONS04(8004000100003504L, TxtConsumeItemIcon04.get()),
		ITEM_ICONS05(8004000100003505L, TxtConsumeItemIcon05.get()),
		ITEM_ICONS06(8004000100003506L, TxtConsumeItemIcon06.get()),
		ITEM_ICONS07(8004000100003507L, TxtConsumeItemIcon07.get()),
		ITEM_ICONS08(8004000100003508L, TxtConsumeItemIcon08.get()),
		ITEM_ICONS09(8004000100003509L, TxtConsumeItemIcon09.get()),
		ITEM_ICONS10(8004000100003510L, TxtConsumeItemIcon10.get()),
		ITEM_ICONS11(8004000100003511L, TxtConsumeItemIcon11.get()),
		ITEM_ICONS12(8004000100003512L, TxtConsumeItemIcon12.get()),
		ITEM_ICONS13(8004000100003513L, TxtConsumeItemIcon13.get()),
		ITEM_ICONS14(8004000100003514L, TxtConsumeItemIcon14.get()),
		ITEM_ICONS15(8004000100003515L, TxtConsumeItemIcon15.get()),
		ITEM_ICONS16(8004000100003516L, TxtConsumeItemIcon16.get()),
		ITEM_ICONS17(8004000100003517L, TxtConsumeItemIcon17.get()),
		ITEM_ICONS18(8004000100003518L, TxtConsumeItemIcon18.get()),
		ITEM_ICONS19(8004000100003519L, TxtConsumeItemIcon19.get()),
		ITEM_ICONS20(8004000100003520L, TxtConsumeItemIcon20.get()),
		STATUSBUFF_ICON(8013000100003500L, TxtStatusBuffIcon.get()),
		STATUSBUFF_ICON2(8013000100003501L, TxtStatusBuffIcon2.get()),
		INFO_MESSAGE(8050001000003500L, TxtInfoMessage.get()),
		FONT_SYN(8050001100003500L, TxtFontSyn.get()),
		PARTYBUFF_ICON(8013000200003500L, TxtPartyBuffIcon.get()),
		PARTYBUFF_ICON2(8013000200003501L, TxtPartyBuffIcon2.get()),
		BG_EFFECT(8050010300002100L, TxtBGEffect.get()),
		BG_EFFECT2(8050010400002100L, TxtBGEffect2.get()),
		BG_EFFECT3(8050010500002100L, TxtBGEffect3.get()),
		BG_EFFECT4(8050010600002100L, TxtBGEffect4.get()),
		BG_EFFECT5(8050010700002100L, TxtBGEffect5.get()),
		BG_EFFECT6(8050010800002100L, TxtBGEffect6.get()),
		BG_EFFECT7(8050010900002100L, TxtBGEffect7.get()),
		BG_EFFECT8(8050011000002100L, TxtBGEffect8.get()),
		BG_EFFECT9(8050011100002100L, TxtBGEffect9.get()),
		BG_EFFECT10(8050011200002100L, TxtBGEffect10.get()),
		EMBLEM(8050002100003500L, TxtEmblem.get()),
		LOGIN_BONUS(8050002200003500L, TxtLoginBonus.get()),
		FONT_SKILL(8050002300003500L, TxtFontSkill.get()), ;

    /**
     * Fixed at construction and never reassigned; the constructor parameter is named resourceID
     * but is stored here as the code.
     */
    private long resourceCode;
    /**
     * Texture handle that initAll initializes by passing this constant back to its init method.
     */
    private TextureData textureData;

    TextureResources(long resourceID, TextureData textureData) {
      this.resourceCode = resourceID;
      this.textureData = textureData;
    }

    public long getResourceCode() {
      return resourceCode;
    }

    public TextureData getTextureData() {
      return textureData;
    }
  }

  /**
   * Subset of textures that initAll activates with useTexture once every enum entry is
   * initialized. They are fetched through the same get() accessors the enum uses. Textures such as
   * the character-making, equipment and item icon sets are initialized but not activated here.
   */
  private static final TextureData[] initTextures = new TextureData[] {
          TxtGameOver.get(),
          TxtInfoMessage.get(),
          TxtFontSyn.get(),
          TxtCharacterMakeBG.get(),
          TxtInterfaceBase.get(),
          TxtInterfaceBase2.get(),
          TxtBGEffect.get(),
          TxtBGEffect2.get(),
          TxtBGEffect3.get(),
          TxtBGEffect4.get(),
          TxtBGEffect5.get(),
          TxtBGEffect6.get(),
          TxtBGEffect7.get(),
          TxtBGEffect8.get(),
          TxtBGEffect9.get(),
          TxtBGEffect10.get(),
					TxtEmblem.get(),
					TxtLoginBonus.get(),
					TxtFontSkill.get(),
  };


  /**
   * Set only as the last statement of initAll, so it stays false if any earlier step throws;
   * nothing resets it to false.
   */
  private boolean calledDownloadAndInitAll = false;

  /**
   * Eager singleton; the private constructor leaves get() as the only way to reach this shared
   * state.
   */
  private static UITextureManager self = new UITextureManager();
  private UITextureManager() {
  }
  public static UITextureManager get() {
    return self;
  }
  
  /**
   * Calls checkOrDownloadBundle and then initAll in sequence, so texture initialization starts
   * only after that call returns.
   */
  public void downloadAndInitAll(ProgressManager progressManager, DownloadProgressManager dpm) {
    
    
    // A TreeSet drops duplicate codes and hands DownloadManager the codes in ascending numeric
    // order rather than declaration order.
    TreeSet<Long> ids = new TreeSet<Long>();
    for (TextureResources res : TextureResources.values()) {
      ids.add(res.getResourceCode());
    }

    // 必須バンドルをダウンロード
    DownloadManager.get().checkOrDownloadBundle(ids, false, dpm);
    // The download step is reported before initAll adds its own step, so a caller of this method
    // sees two increments in total.
    progressManager.incrementProgressBy(1, "download all ui textures");

    initAll(progressManager);
  }

  public void initAll(ProgressManager progressManager) {
    // Each TextureData is initialized with the enum constant that names it, and all of them finish
    // before any texture in initTextures is used.
    for (TextureResources res : TextureResources.values()) {
      res.getTextureData().init(res);
    }
    // Activation follows array order, starting with TxtGameOver and ending with TxtFontSkill.
    for (int i = 0, len = initTextures.length; i < len; i++) {
      initTextures[i].useTexture();
    }
    progressManager.incrementProgressBy(1, "use all init textures");
    
    // WipeManager loads only after the init textures are in use, and the completion flag is set
    // only once this returns.
    WipeManager.get().load();
    
    calledDownloadAndInitAll = true;
  }



  /**
   * テクスチャ画像のダウンロードと初期化が済んだかどうか。
   */
  public boolean doneDownloadAndInitAll() {
    // Returns true once initAll has completed, even when initAll was called directly without going
    // through downloadAndInitAll.
    return this.calledDownloadAndInitAll;    
  }
  
}
