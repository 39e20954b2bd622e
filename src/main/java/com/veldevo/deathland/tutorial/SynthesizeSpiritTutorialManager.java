/*
 * Guides the player through spirit fusion as a chain of public step methods. Most steps remove the
 * previous arrow marker, mark the next control, and install a tutorial action filter that admits
 * only that control's action. startTutorial first records the fusion achievement on the server and
 * grants spirits, blocking on each command and offering a retry dialog on failure. The counter
 * state decides whether a chosen spirit leads to the base button or to a material button.
 * endTutorial resets that counter and removes every marker.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.SpiritGrantAPCommand;
import com.veldevo.deathland.online.apcommands.tutorial.SetTutorialAchievementAPCommand;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UICustomTableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuContextUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.UserHaveSpiritInfo;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.CircumdatorMarker2D;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.deathland.userdata.UserAchievementManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonLikeWin7;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SynthesizeSpiritTutorialManager extends TutorialManagerBase {

	private static SynthesizeSpiritTutorialManager self = new SynthesizeSpiritTutorialManager();

	public static SynthesizeSpiritTutorialManager get() {
		return self;
	}

	// 矢印マーカー
	private static final String MARKER_NAME_TEMPLE = "marker_name_temple";
	/**
	 * Marker keys for ArrowDisplayer. A marker set under a name is removed by a later step with
	 * the same name, or by unsetAll in endTutorial.
	 */
	private static final String MARKER_NAME_SYNTHESIZE_SPIRIT = "marker_name_synthesize_spirit";
	private static final String MARKER_NAME_SPIRIT_LIST = "marker_name_spirit_list";// 精霊リスト
	private static final String MARKER_NAME_BASE = "marker_name_base";
	private static final String MARKER_NAME_MATERIAL = "marker_name_material";
	private static final String MARKER_NAME_SYNTHESIZE = "marker_name_synthesize";

	/**
	 * Only setBaseButtonMarker and setMaterialButtonMarker increment this, and only when the
	 * spirit list marker is visible; endTutorial resets it to 0.
	 */
	private int state;// 0:BASE, 1以降:MATERIAL

	/**
	 * Shader and uniforms used to darken two prayer-place buttons; they are built once and shared,
	 * and comeInSynthesizeTopUI undoes them.
	 */
	private String blackShaderName;
	private List<Pair<Integer, Float>> blackUniform = new ArrayList<Pair<Integer, Float>>();

	private SynthesizeSpiritTutorialManager() {
		blackShaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
		blackUniform.add(new Pair<Integer, Float>(0, 0.3F));
		blackUniform.add(new Pair<Integer, Float>(1, 0.3F));
		blackUniform.add(new Pair<Integer, Float>(2, 0.3F));
		blackUniform.add(new Pair<Integer, Float>(3, 1.0F));

		state = 0;
	}

	/** 精霊チュートリアルが開始できるかチェック */
	@Override
	public boolean isPossibleStart() {
		// All five conditions must hold. Example: level 20, a lost quest, no fusion yet,
		// achievement 0, a held maximum of 10 and 10 spirits held gives 10 - 10 = 0 free slots, so
		// the result is false.
		int userLv = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
		if (userLv <= 20 // レベル20以下
				&& QuestContinueManager.get().isLose() // 負けた
				&& UserAchievementManager.get().getFirstFusionSpirit() == 0 // 精霊合成していない
				&& TutorialManager.get().getAchievement(TutorialAchievement.FusionSpirit) == 0// 精霊合成チュートリアル未達成
				&& UserCharacterManager.get().getHeldSpiritMax() - UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId()).size() > 0 // 精霊スペースがある
		) {
			return true;
		}
		return false;
	}

	/** チュートリアル開始 */
	@Override
	public void startTutorial() {
		willStartTutorial = true;

		// サーバに精霊合成チュートリアル達成を送信し、成功したら精霊を付与する
		setAchievement();

		// 精霊合成チュートリアル開始ダイアログ
		showTutorialDialog(10101, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				// Any other result leaves running false and willStartTutorial true.
				if (result == DIALOG_RESULT.DIALOG_OK) {
					running = true;
					willStartTutorial = false;

					// The steps run in order as callbacks: the game UI leaves, the blur fades in,
					// the main menu comes in, and only then are the filter and temple marker
					// applied.
					GameUIManager.get().getOut(new Runnable() {

						@Override
						public void run() {
							// ブラーをかける
							UIBlurHelper.get().fadeIn(new Runnable() {

								@Override
								public void run() {

									GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
									if (gameMainMenuUI != null) {
										gameMainMenuUI.updateAndComeInAndRun(new Runnable() {
											@Override
											public void run() {

												// 書物殿をタッチできるようにする
												GameMainMenuContextUI gameMainMenuContextUI = (GameMainMenuContextUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuContextUI");
												if (gameMainMenuContextUI != null) {
													List<String> tmpLandActions = new ArrayList<String>();
													tmpLandActions.add("open_codex_temple");
													GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));

													// 他のUIをタッチできないようにする
													UITouchHelper.setDisableTouchOutside();
													UIComponent uiPandect = gameMainMenuContextUI.getChildByName("templeButton");
													if (uiPandect != null) {
														// The filter and the outside-touch block apply even
														// when templeButton is not found; only the marker
														// depends on it.
														ArrowDisplayer.get().setMarker2D(MARKER_NAME_TEMPLE, new CircumdatorMarker2D(uiPandect));
													}

												}
											}
										});
									}

								}
							});
						}
					});
				}
			}
		});
	}

	/**
	 * On an OK response spirits are granted. Otherwise the player gets a retry dialog, where OK
	 * reruns the whole method and any other result drops both the achievement and the grant.
	 */
	private void setAchievement() {
		SetTutorialAchievementAPCommand apCommand = new SetTutorialAchievementAPCommand(TutorialAchievement.FusionSpirit);
		if (apCommand != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(apCommand);

			if (apCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				grantSpirit();
			} else {

				StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました。リトライします。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if (result == DIALOG_RESULT.DIALOG_OK) {
							setAchievement();
						}
					}
				});
			}
		}
	}

	private void grantSpirit() {
		// Free slots are the held maximum minus the spirits the playing character holds, capped at
		// 4. Example: a maximum of 10 with 7 held gives 3, and with 2 held gives 8, which is
		// capped to 4.
		int spiritMax = UserCharacterManager.get().getHeldSpiritMax() - UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId()).size();
		if (spiritMax >= 4) {
			spiritMax = 4;
		}

		SpiritGrantAPCommand grantSpiritAPCommand = new SpiritGrantAPCommand(400001793000L, spiritMax);
		if (grantSpiritAPCommand != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(grantSpiritAPCommand);
			// A retry here repeats only the grant, because the achievement step already succeeded.
			if (grantSpiritAPCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
				StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました。リトライします。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if (result == DIALOG_RESULT.DIALOG_OK) {
							grantSpirit();
						}
					}
				});
			}
		}
	}

	/**
	 * Clears the temple marker and enables the menu-to-temple transition, then limits actions to
	 * powerUpSynthesizeAction and runs the area's ONTEMPLE handle if one exists. With no current
	 * area the earlier filter stays in place.
	 */
	public void gotoTemple() {
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_TEMPLE);

		// メインメニュー画面から書物殿に遷移できるようにする
		GameUIManager.get().setFromMainMenuTemple(true);

		// 聖地・書物殿UIの人物をタッチできるようにする
		DLArea currentArea = getCurrentArea();
		if (currentArea != null) {
			List<String> tmpLandActions = new ArrayList<String>();
			tmpLandActions.add("powerUpSynthesizeAction");
			GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));

			Handle clickHandle = currentArea.getNKScriptSet().getNko().getAreaHandle(HandleType.ONTEMPLE);
			if (clickHandle != null) {
				currentArea.getScriptEngine().runOrQueueCommands(clickHandle, currentArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
			}
		}

	}

	/**
	 * Points at the power-up button and darkens the make and evolution buttons with the shared
	 * shader, but does not change the action filter.
	 */
	public void setPowerUpSynthesizeMarker() {
		PrayerPlaceTopUI prayerPlaceTopUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
		if (prayerPlaceTopUI != null) {
			/* 精霊強化ボタンを矢印で指す */
			UIButtonLikeWin7 powerUpSynthesizeButton = (UIButtonLikeWin7) prayerPlaceTopUI.getChildByName("powerUpSynthesizeButton");
			if (powerUpSynthesizeButton != null) {
				ArrowDisplayer.get().setMarker2D(MARKER_NAME_SYNTHESIZE_SPIRIT, new CircumdatorMarker2D(powerUpSynthesizeButton));
			}

			// チュートリアル中なので精霊作成ボタンと精霊変換ボタンを暗くする
			UIButtonLikeWin7 makeSpiritButton = (UIButtonLikeWin7) prayerPlaceTopUI.getChildByName("makeSpiritButton");
			if (makeSpiritButton != null) {
				makeSpiritButton.setShader(blackShaderName);
				makeSpiritButton.setUniforms(blackUniform);
			}
			UIButtonLikeWin7 evolutionSynthesizeButton = (UIButtonLikeWin7) prayerPlaceTopUI.getChildByName("evolutionSynthesizeButton");
			if (evolutionSynthesizeButton != null) {
				evolutionSynthesizeButton.setShader(blackShaderName);
				evolutionSynthesizeButton.setUniforms(blackUniform);
			}

		}
	}

	/**
	 * An empty shader name and null uniforms put back the two buttons darkened by
	 * setPowerUpSynthesizeMarker.
	 */
	public void comeInSynthesizeTopUI(HideNShowUI hideNShowUI) {
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SYNTHESIZE_SPIRIT);
		SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(hideNShowUI);

		PrayerPlaceTopUI prayerPlaceTopUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
		if (prayerPlaceTopUI != null) {
			UIButtonLikeWin7 makeSpiritButton = (UIButtonLikeWin7) prayerPlaceTopUI.getChildByName("makeSpiritButton");
			if (makeSpiritButton != null) {
				makeSpiritButton.setShader("");
				makeSpiritButton.setUniforms(null);
			}
			UIButtonLikeWin7 evolutionSynthesizeButton = (UIButtonLikeWin7) prayerPlaceTopUI.getChildByName("evolutionSynthesizeButton");
			if (evolutionSynthesizeButton != null) {
				evolutionSynthesizeButton.setShader("");
				evolutionSynthesizeButton.setUniforms(null);
			}

		}
	}

	// 精霊合成チュートリアルダイアログ1
	public void showDialog1() {
		// The restrictive tutorial filter is replaced before the dialog opens; a filter for row 0
		// is only set after an OK.
		GoldTree.get().setActionFilter(new DLActionFilter());
		showTutorialDialog(10104, new DialogResult() {

			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_OK) {
					setSpiritListMarker(0);
				}
			}
		});
	}

	/**
	 * Puts a marker on the table row at index and admits only that row's action; index 0 is used
	 * for the base spirit and 1 for the material.
	 */
	private void setSpiritListMarker(int index) {
		SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
		if (synthesizeSpiritUI != null) {
			UIDynamicWindow uiDynamicWindow = (UIDynamicWindow) synthesizeSpiritUI.getChildByName("spiritTableWindow");
			UICustomTableView uiCustomTableView = (UICustomTableView) synthesizeSpiritUI.getChildByName("spiritTableView");
			if (uiCustomTableView != null) {
				UIComponent spiritTableComp = uiCustomTableView.getItems().get(index);
				List<String> tmpLandActions = new ArrayList<String>();
				tmpLandActions.add(spiritTableComp.action);
				ArrowDisplayer.get().setMarker2D(MARKER_NAME_SPIRIT_LIST, new CircumdatorMarker2D(spiritTableComp));
				GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));
			}
		}
	}

	private void setBaseButtonMarker() {
		// The step is gated on the spirit list marker being visible, so a repeated call after it
		// is gone does nothing and state advances at most once per list marker.
		if (ArrowDisplayer.get().is2DMarkersVisible(MARKER_NAME_SPIRIT_LIST)) {
			ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SPIRIT_LIST);
			SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
			UICustomTableView spiritTablweView = synthesizeSpiritUI != null ? (UICustomTableView) synthesizeSpiritUI.getChildByName("spiritTableView") : null;

			List<String> tmpLandActions = new ArrayList<String>();
			if (synthesizeSpiritUI != null) {
				// The base button sits under synthesizeInfoWindow, then underPanel.
				UIButtonEx baseButton = (UIButtonEx) synthesizeSpiritUI.getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("baseButton");
				if (baseButton != null) {
					ArrowDisplayer.get().setMarker2D(MARKER_NAME_BASE, new LittleTrainMarker2D(baseButton));
					tmpLandActions.add(baseButton.action);
				}
			}
			// If the UI or button is missing, the filter is still replaced, with an empty action
			// list.
			GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));
			// After this, setBaseOrMaterialMarker takes the material branch.
			state++;
		}
	}

	// 精霊合成チュートリアルダイアログ2
	public void showDialog2() {
		GoldTree.get().setActionFilter(new DLActionFilter());
		// The row-0 marker is removed here, so a later base step triggered by it would find no
		// visible marker.
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SPIRIT_LIST);

		showTutorialDialog(10105, new DialogResult() {

			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_OK) {
					setSpiritListMarker(1);
				}
			}
		});
	}

	private void setMaterialButtonMarker() {
		if (ArrowDisplayer.get().is2DMarkersVisible(MARKER_NAME_SPIRIT_LIST)) {
			ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SPIRIT_LIST);
			List<String> tmpLandActions = new ArrayList<String>();
			SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
			if (synthesizeSpiritUI != null) {
				// Unlike the base button, materialButton0 is a direct child of
				// synthesizeInfoWindow.
				UIButtonEx materialButton = (UIButtonEx) synthesizeSpiritUI.getChildByName("synthesizeInfoWindow").getChildByName("materialButton0");
				if (materialButton != null) {
					ArrowDisplayer.get().setMarker2D(MARKER_NAME_MATERIAL, new LittleTrainMarker2D(materialButton));
					tmpLandActions.add(materialButton.action);
				}

			}
			GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));
			state++;
		}

	}

	/**
	 * State 0 leads to the base button. Any later state leads to the material button, but only for
	 * a spirit whose isPossession() is false; for example, state 1 with isPossession() true does
	 * nothing.
	 */
	public void setBaseOrMaterialMarker(UserHaveSpiritInfo userHaveSpiritInfo) {
		if (state == 0) {
			setBaseButtonMarker();
		} else {
			if (!userHaveSpiritInfo.isPossession()) {
				setMaterialButtonMarker();
			}
		}
	}

	public void setSynthesizeButtonMarker() {
		// This step uses the same visibility gate as the base and material steps but leaves state
		// unchanged.
		if (ArrowDisplayer.get().is2DMarkersVisible(MARKER_NAME_SPIRIT_LIST)) {
			ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_SPIRIT_LIST);
			List<String> tmpLandActions = new ArrayList<String>();
			SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
			if (synthesizeSpiritUI != null) {
				UILabelButtonEx synthesizeButton = (UILabelButtonEx) synthesizeSpiritUI.getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("synthesizeButton");
				if (synthesizeButton != null) {
					ArrowDisplayer.get().setMarker2D(MARKER_NAME_SYNTHESIZE, new LittleTrainMarker2D(synthesizeButton));
					tmpLandActions.add(synthesizeButton.action);
				}

			}
			GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));
		}

	}

	/** チュートリアル終了 */
	@Override
	public void endTutorial() {

		// The base cleanup runs first; the counter, the markers and running are reset after it.
		super.endTutorial();

		// 状態カウントリセット
		state = 0;
		// 矢印表示を消す
		ArrowDisplayer.get().unsetAll();

		// フラグ
		running = false;

	}

}
