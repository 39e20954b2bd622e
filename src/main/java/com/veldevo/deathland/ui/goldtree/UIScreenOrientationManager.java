/*
 * Keeps the screen layout in step with the device orientation through one shared instance. When
 * the orientation changes, it drops the cached text and offscreen textures and resizes the GL
 * coordinate system. It then reads the current mode from ScreenOrientationManager and passes it to
 * every top-level UI, to each player character's visual interface in the current area and to each
 * NPC's name visual. It also builds two resize tables, one for landscape and one for portrait,
 * keyed by component name, and hands both to UIResizeManager in a single call.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIResizeData;
import com.veldevo.mmoframework.ui.goldtree.UIResizeManager;
import com.veldevo.mmoframework.ui.goldtree.component.OffscreenTextureManager;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.HashMap;

/**
 * スクリーンの向きを変更・管理します
 */
public class UIScreenOrientationManager{
	
	/** 自身のインスタンス */
	private static UIScreenOrientationManager m_self = new UIScreenOrientationManager();
	/**
	 * 自身のインスタンスを取得します
	 * @return UIScreenOrientationManager インスタンス
	 */
	public static UIScreenOrientationManager get(){
		// The instance is created by the static initializer, so every caller shares it; the class
		// keeps no fields of its own, and all state lives in the managers it calls.
		return m_self;
	}
	
	/**
	 * スクリーンの向きをかえます
	 * @param newDesignW　設計上での新しい幅
	 * @param newDesignH　設計上での新しい高さ
	 * @param newRealW　実機の新しい幅
	 * @param newRealH　実機の新しい高さ
	 */
	public void changeScreenOrientation(int newDesignW, int newDesignH, int newRealW, int newRealH){
		// テキストとテクスチャリストをクリア
		TextTextureManager.get().clearAll();
		// Both caches are emptied before the GL resize, so no text or offscreen texture built
		// before the change is reused after it.
		OffscreenTextureManager.get().releaseAllTextures();
		// GL座標系の変換
		GL20Wrap.resizeScreen(newDesignW, newDesignH, newRealW, newRealH);
		// スクリーンの向きを変更後のモード
		ScreenOrientationMode mode = ScreenOrientationManager.get().getScreenOrientationMode();
		// 各UIの座標変換
		for(HideNShowUI ui : GoldTree.get().getUIs()){
			// Each UI gets the new mode before its position is recalculated, so the recalculation
			// sees that mode.
			ui.screenOrientationChanged(mode);
			ui.recalculatePosition();
		}
		// 各キャラクター
		World currentWorld = WorldManager.get().getCurrentWorld();
		// With no current world there are no characters to update, and only the UIs above are
		// adjusted.
		if(currentWorld != null){
			// 現在居るエリアのみ
			DLArea area = (DLArea)currentWorld.getCurrentArea();
				// The area is cast to DLArea before the null check, so an area of any other type
				// throws a ClassCastException here.
				if(area != null){
					for(User user : area.getUsers()){
						PlayerCharacter p = user.getPlayingCharacter();
						// A user with no playing character, content view or visual interface is
						// skipped, and the loop goes on with the next user.
						if(p == null){
							continue;
						}
						CharacterView cv = p.getContentView();
						if(cv == null){
							continue;
						}
						// The visual interface is cast to StandardCharVI, so any other
						// implementation throws here instead of being skipped.
						StandardCharVI vi = (StandardCharVI)cv.getVisualInterface();
						if(vi == null){
							continue;
						}
						vi.screenOrientationChanged(mode);
					}
					// 各NPC
					for(AreaObject o : area.getObjects().values()){
						// Objects with no definition are skipped, because their id cannot be read.
						if(o.getObjectDef() == null){
							continue;
						}
						// Only objects whose definition id begins with "npc_" are updated; all
						// other area objects keep their current visuals.
						if(o.getObjectDef().getId().startsWith("npc_")){
							NPCCharacterView npcView = (NPCCharacterView)o.getContentView();
							if(npcView == null){
								continue;
							}
							// The NPC view and its visual interface are cast to NPCCharacterView
							// and CharVIName, so other types throw instead of being skipped.
							CharVIName vi = (CharVIName)npcView.getVisualInterface();
							if(vi == null){
								continue;
							}
							vi.screenOrientationChanged(mode);
						}
					}
				}
		}
	}
	/**
	 * 向きごとのUIのリサイズ設定を作成してセットする
	 * HashMap<UIComponentの名前,UIResizeData>
	 */
	public void createUIResizeMap(){
		// L holds the landscape settings and P the portrait settings; each map carries both the
		// plain keys and the keys containing "_iPad_", and both maps go to
		// UIResizeManager.setUIMap at the end.
		HashMap<String, UIResizeData> hashMapL = new HashMap<String, UIResizeData>();
		HashMap<String, UIResizeData> hashMapP = new HashMap<String, UIResizeData>();

		//横画面の設定

		// クエスト一覧
		hashMapL.put("questlistUI_MainWindow", new UIResizeData(30, 58, 720, 330));
		// フレンド一覧
		hashMapL.put("friendListUI_memberListTable", new UIResizeData(0, 27, 570, 186));
		// The same key appears in both maps with different values; for example,
		// friendListUI_memberListWindow is (0, 20, 576, 200) here and (0, 20, 576, 800) in the
		// portrait map, so only the last value changes with orientation.
		hashMapL.put("friendListUI_memberListWindow", new UIResizeData(0, 20, 576, 200));
		hashMapL.put("friendListUI_subTitleWindow", new UIResizeData(0, -80, -1, -1));
		// PlayerActivity
		hashMapL.put("playerActivityUI_MainWindow", new UIResizeData(30, 80, 720, 360));
		// ギルド一覧
		hashMapL.put("guildListUI_MainWindow", new UIResizeData(0, 58, 630, 330));
		// 新人一覧
		hashMapL.put("rookieListUI_memberListTable", new UIResizeData(0, 20, 590, 330));
		hashMapL.put("rookieListUI_memberListWindow", new UIResizeData(0, 20, 596, 330));
		// パーティー招待返答
		hashMapL.put("partyInvitationUI_skeltonWindow", new UIResizeData(16, 0, 720, 300));
		hashMapL.put("partyInvitationUI_massagePanel", new UIResizeData(0, -180, -1, -1));
		// プレゼント一覧
		hashMapL.put("presentListUI_MainWindow", new UIResizeData(0, 140, 620, 300));
		hashMapL.put("presentListUI_inputWindow", new UIResizeData(0, 66, -1, -1));
		// メールクエスト選択
		hashMapL.put("mailQuestListUI_MainWindow", new UIResizeData(0, 80, 620, 360));
		
		//ipadの横画面設定
		// クエスト一覧
		hashMapL.put("questlistUI_iPad_MainWindow", new UIResizeData(30, 58, 720, 610));
		// フレンド一覧
		hashMapL.put("friendListUI_iPad_memberListTable", new UIResizeData(0, 27, 570, 486));
		// The iPad landscape entries share their first three values with the matching plain
		// entries; for example, the member list window is 500 here against 200 for the plain key.
		hashMapL.put("friendListUI_iPad_memberListWindow", new UIResizeData(0, 20, 576, 500));
		hashMapL.put("friendListUI_iPad_subTitleWindow", new UIResizeData(0, -230, -1, -1));
		// PlayerActivity
		hashMapL.put("playerActivityUI_iPad_MainWindow", new UIResizeData(30, 80, 720, 660));
		// ギルド一覧
		hashMapL.put("guildListUI_iPad_MainWindow", new UIResizeData(0, 58, 630, 600));
		// 新人一覧
		hashMapL.put("rookieListUI_iPad_memberListTable", new UIResizeData(0, 20, 590, 600));
		hashMapL.put("rookieListUI_iPad_memberListWindow", new UIResizeData(0, 20, 596, 600));
		// パーティー招待返答
		hashMapL.put("partyInvitationUI_iPad_skeltonWindow", new UIResizeData(16, 76, 720, 600));
		hashMapL.put("partyInvitationUI_iPad_massagePanel", new UIResizeData(0, 16, -1, -1));
		// プレゼント一覧
		hashMapL.put("presentListUI_iPad_MainWindow", new UIResizeData(0, 170, 620, 560));
		hashMapL.put("presentListUI_iPad_inputWindow", new UIResizeData(0, 90, -1, -1));
		// メールクエスト選択
		hashMapL.put("mailQuestListUI_iPad_MainWindow", new UIResizeData(0, 80, 620, 630));

		//縦画面の設定

		// クエスト一覧
		hashMapP.put("questlistUI_MainWindow", new UIResizeData(30, 58, 720, 930));
		// フレンド一覧
		hashMapP.put("friendListUI_memberListTable", new UIResizeData(0, 27, 570, 786));
		hashMapP.put("friendListUI_memberListWindow", new UIResizeData(0, 20, 576, 800));
		hashMapP.put("friendListUI_subTitleWindow", new UIResizeData(0, -380, -1, -1));
		// PlayerActivity
		hashMapP.put("playerActivityUI_MainWindow", new UIResizeData(30, 80, 720, 960));
		// ギルド一覧
		hashMapP.put("guildListUI_MainWindow", new UIResizeData(0, 58, 630, 930));
		// 新人一覧
		hashMapP.put("rookieListUI_memberListTable", new UIResizeData(0, 20, 590, 930));
		hashMapP.put("rookieListUI_memberListWindow", new UIResizeData(0, 20, 596, 930));
		// パーティー招待返答
		hashMapP.put("partyInvitationUI_skeltonWindow", new UIResizeData(16, 0, 720, 900));
		hashMapP.put("partyInvitationUI_massagePanel", new UIResizeData(0, -480, -1, -1));
		// プレゼント一覧
		hashMapP.put("presentListUI_MainWindow", new UIResizeData(0, 140, 620, 900));
		hashMapP.put("presentListUI_inputWindow", new UIResizeData(0, 140, 620, 300)); 
		// HashMap.put replaces the value stored under the same key on the line above, so the
		// portrait map keeps (0, 66, -1, -1) for presentListUI_inputWindow, the same as the
		// landscape map.
		hashMapP.put("presentListUI_inputWindow", new UIResizeData(0, 66, -1, -1));
		// メールクエスト選択
		hashMapP.put("mailQuestListUI_MainWindow", new UIResizeData(0, 80, 620, 960));

		//ipadの縦画面設定
		// クエスト一覧
		hashMapP.put("questlistUI_iPad_MainWindow", new UIResizeData(30, 58, 720, 1060));
		// フレンド一覧
		hashMapP.put("friendListUI_iPad_memberListTable", new UIResizeData(0, 27, 570, 936));
		hashMapP.put("friendListUI_iPad_memberListWindow", new UIResizeData(0, 20, 576, 950));
		hashMapP.put("friendListUI_iPad_subTitleWindow", new UIResizeData(0, -455, -1, -1));
		// PlayerActivity
		hashMapP.put("playerActivityUI_iPad_MainWindow", new UIResizeData(30, 80, 720, 1100));
		// ギルド一覧
		hashMapP.put("guildListUI_iPad_MainWindow", new UIResizeData(0, 58, 630, 1050));
		// 新人一覧
		hashMapP.put("rookieListUI_iPad_memberListTable", new UIResizeData(0, 20, 590, 1050));
		hashMapP.put("rookieListUI_iPad_memberListWindow", new UIResizeData(0, 20, 596, 1050));
		// パーティー招待返答
		hashMapP.put("partyInvitationUI_iPad_skeltonWindow", new UIResizeData(16, 76, 720, 1050));
		hashMapP.put("partyInvitationUI_iPad_massagePanel", new UIResizeData(0, 16, -1, -1));
		// プレゼント一覧
		hashMapP.put("presentListUI_iPad_MainWindow", new UIResizeData(0, 170, 620, 1010));
		hashMapP.put("presentListUI_iPad_inputWindow", new UIResizeData(0, 90, -1, -1));
		// メールクエスト選択
		hashMapP.put("mailQuestListUI_iPad_MainWindow", new UIResizeData(0, 80, 620, 1080));
		
		// マップをセット
		UIResizeManager.get().setUIMap(hashMapL, hashMapP);
	}
	
}
