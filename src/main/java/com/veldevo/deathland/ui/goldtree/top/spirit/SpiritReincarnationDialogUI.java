/*
 * Shows a full-screen confirmation that asks whether one spirit should evolve into another, and
 * sends the yes or no answer to the server as a blocking command. Callers pass the pair to
 * updateAndComeIn, which fills in the window and shows it. onActionPerformed handles the buttons.
 * On success it applies the evolved data locally, rebuilds any battle slot that holds the spirit
 * and then opens the spirit info screen; a declined answer resets the spirit's state and returns
 * to the synthesis screens. onLoad prepares the fader uniforms that onDraw uses to dim the screen
 * behind the dialog.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.SpiritReincarnationAPCommand;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpiritReincarnationDialogUI extends HideNShowUI {

	/**
	 * Static, so every instance shares one shader name, resolved the first time onLoad runs.
	 */
	private static String faderShader = null;

	/**
	 * Uniform index and value pairs given to drawRect, rebuilt on each load as index 0 at 0.7 and
	 * indexes 1 to 3 at 0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();

	/**
	 * srcSpirit is the spirit being evolved, and its id goes into the command; dstSpirit holds the
	 * evolved data that is copied into it on success.
	 */
	private UserSpirit srcSpirit = null;
	private UserSpirit dstSpirit = null;

	private SpiritView spiritView = null;

	/**
	 * Chooses between the two return paths: when true, the synthesis result UI is closed on yes
	 * and asked for its suggestion on no.
	 */
	private boolean notifyResult = false;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		boolean consumeTouch = false;
		// -1 means the action was not one of the dialog's buttons; 0 is decline and 1 is accept,
		// and the value is sent to the server as is.
		int answerFlg = -1;

		if (actionComponent.action.equals("noAction")) {

			consumeTouch = true;
			answerFlg = 0;

		} else if (actionComponent.action.equals("yesAction")) {

			consumeTouch = true;
			answerFlg = 1;

			// The jingle plays before the command is sent, so it also plays when the server
			// rejects the evolution.
			PlatformFactory.get().getSEManager().playJingle(SoundEffects.PLAYER_LEVELUP);
		}

		// Any other action leaves the flag at -1, so nothing is sent and the touch is not
		// consumed.
		if (answerFlg != -1) {

			SpiritReincarnationAPCommand command = new SpiritReincarnationAPCommand(answerFlg, srcSpirit.getId());

			if (command != null) {

				// Blocks until the server answers; only an OK response changes local state.
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

					if (answerFlg == 1) {

						if (notifyResult) {

							SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
							if (synthesizeResultUI != null) synthesizeResultUI.getOut();
						}

						// Both the spirit passed to updateAndComeIn and the facade record with the
						// same id get the evolved data, so either reference shows it.
						srcSpirit.update(dstSpirit);

						UserSpirit userSpirit = UserSpiritFacade.get().findById(srcSpirit.getId());
						if (userSpirit != null) {

							userSpirit.update(dstSpirit);
						}

						// Final copy for the runnables below; it is null if the facade lookup
						// found nothing.
						final UserSpirit showSpirit = userSpirit;

						SeniorSynthesizeTopUI seniorSynthesizeTopUI = (SeniorSynthesizeTopUI)OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
						if (seniorSynthesizeTopUI != null && seniorSynthesizeTopUI.isCameIn()) {

							seniorSynthesizeTopUI.getOut();
						}

						DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
						if (charaView != null && charaView.getBattleSlots() != null) {

							// Checks battle slots 1 to 6. Slot i maps to equip index i - 1, and
							// the character stores its equipped spirit as that index plus 30; for
							// example, slot 3 gives index 2 and stored value 32.
							for (int i = 1, len = 7; i < len; i++) {

								SpiritView spiritView = charaView.getBattleSlots().getSpirit(i);
								// Only slots whose view holds a spirit with the evolved spirit's
								// id are rebuilt.
								if (spiritView != null && userSpirit != null && userSpirit.getId() == spiritView.getUserSpirit().getId()) {

									charaView.getBattleSlots().setSpirit(i, SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), showSpirit));
									charaView.getBattleSlots().getSpirit(i).prepare();

									// equipSpirit adds one back to the index, so it disposes the
									// view just set on slot i and builds another one there.
									equipSpirit(userSpirit, i - 1);

									int equipSpiritIdx = i - 1;
									int slotIndex = equipSpiritIdx + 30;

									// The overdose, skill menu and skill recast refresh happens
									// only when this slot is the character's currently equipped
									// spirit.
									if (UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits() == slotIndex) {

										OverdoseManager.get().equipSpiritChanged(userSpirit);

										SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getAndLoadUI("skillMenuUI");
										if (skillMenuUI != null) skillMenuUI.updateSkill();

										// The active skills are copied into an array and passed
										// with a fresh auto attack skill, so the recastor for that
										// equip index matches the evolved spirit.
										List<Skill> activeSkills = userSpirit.getSpirit().getActiveSkills();
										Skill[] skills = new Skill[activeSkills.size()];
										activeSkills.toArray(skills);
										((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateAndSetSkillRecastor(i - 1, userSpirit.getId(), skills, BattleManager.get().createAutoAttackSkill());
									}
								}
							}
						}

						getOutAndRun(new Runnable() {

							@Override
							public void run() {

								// This spiritView is the field, not the loop local above. Any view
								// it held is disposed before a new one is built for the info
								// screen, which is told to exit back to seniorSynthesizeTopUI.
								if (spiritView != null) {

									spiritView.disprepare();
								}

								spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), showSpirit);
								spiritView.prepare();

								SpiritInfoUI spiritInfoUI = (SpiritInfoUI)OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
								if (spiritInfoUI != null) {

									spiritInfoUI.setExitUI("seniorSynthesizeTopUI");
									spiritInfoUI.setup(spiritView);
									spiritInfoUI.comeIn();
								}
							}
						});

					} else {

						// On decline only the facade record is touched: its spirit state is set to
						// 0.
						UserSpirit userSpirit = UserSpiritFacade.get().findById(srcSpirit.getId());
						if (userSpirit != null) {
							userSpirit.setSpiritState(0);
						}

						getOutAndRun(new Runnable() {

							@Override
							public void run() {

								// Without notifyResult the senior synthesis top screen is
								// refreshed and shown; otherwise the result UI shows its
								// suggestion.
								if (!notifyResult) {
									SeniorSynthesizeTopUI.updateSynthesizeStatusAndComeIn(null);
								} else {

									SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
									if (synthesizeResultUI != null) synthesizeResultUI.showSuggestion();
								}
							}
						});
					}

				} else {

					// On a non-OK response an information dialog with an empty close handler is
					// shown, and getOut is not called, so this dialog stays visible.
					StandardDialogDisplayer.get().showInformationDialog("進化に失敗しました", true, new DialogResult() {

						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {


						}
					});
				}
			}
		}

		// True only for noAction and yesAction, whether or not the command succeeded.
		return consumeTouch;
	}

	@Override
	public void onChildAdded(UIComponent child) {


	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {


	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {


		return false;
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {


	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {


	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {


	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {


	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {


	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {


	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {


	}

	@Override
	public void reconnectUpdate() {


	}

	@Override
	public void updateWithCurrentEntities() {

		// Does nothing until both spirits are set; updateAndComeIn assigns them before calling
		// here.
		if (srcSpirit != null && dstSpirit != null) {

			UIDynamicWindow spiritWindow = (UIDynamicWindow)getChildByName("spiritWindow");
			if (spiritWindow != null) {

				// The base slot shows the destination spirit and materialSlot0 shows the source
				// spirit, each with icon, name and level.
				UIImage baseSlot = (UIImage)spiritWindow.getChildByName("baseSlot");
				if (baseSlot != null) {

					baseSlot.setImageTexture(dstSpirit.getSpirit().getIconImage());

					UILabel nameLbl = (UILabel)baseSlot.getChildByName("nameLbl");
					if (nameLbl != null) nameLbl.setText(dstSpirit.getSpirit().getName());

					UILevelLabel levelText = (UILevelLabel)baseSlot.getChildByName("levelText");
					if (levelText != null) {

						// The parser's XML properties are applied to the level label again before
						// the level is set.
						levelText.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
						levelText.setLevel(dstSpirit.getLevel());
					}
				}

				UIImage materialSlot0 = (UIImage)spiritWindow.getChildByName("materialSlot0");
				if (materialSlot0 != null) {

					materialSlot0.setImageTexture(srcSpirit.getSpirit().getIconImage());

					UILabel nameLbl = (UILabel)materialSlot0.getChildByName("nameLbl");
					if (nameLbl != null) nameLbl.setText(srcSpirit.getSpirit().getName());

					UILevelLabel levelText = (UILevelLabel)materialSlot0.getChildByName("levelText");
					if (levelText != null) {

						levelText.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
						levelText.setLevel(srcSpirit.getLevel());
					}
				}
			}

			UIDynamicWindow selectWindow = (UIDynamicWindow)getChildByName("selectWindow");
			if (selectWindow != null) {

				UITextBox description = (UITextBox)selectWindow.getChildByName("description");
				// The text names the source and destination spirits and says that the level
				// returns to 1 and half of the skill points carry over.
				if (description != null) description.setText(srcSpirit.getSpirit().getName() + "から" + dstSpirit.getSpirit().getName() + "に進化できます。$進化後はレベルが1に、スキルポイントは半分が移行されます。$進化しますか？");
			}
		}
	}

	@Override
	protected void onUnload() {


	}

	@Override
	protected void onLoad() {

		// Cleared first so that loading again does not push the list past four entries.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f));

		if (faderShader == null) {
			faderShader = ShaderManager.getShaderName("fader", "fader");
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {


	}

	@Override
	protected void onUpdate() {


	}

	@Override
	protected void onDraw() {

		// Covers the whole virtual screen at depth -99.5 with the fader shader, using the uniforms
		// built in onLoad.
		SpriteBatch.get().drawRect(faderShader, 0, 0, -99.5f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
	}

	@Override
	protected void onSetVisible(boolean visible) {


	}

	@Override
	protected void onReset() {


	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {


	}

	/**
	 * Must run before any button is pressed, because onActionPerformed reads srcSpirit's id
	 * without a null check. The window is filled in before comeIn so it opens with the new pair.
	 */
	public void updateAndComeIn(UserSpirit srcSpirit, UserSpirit dstSpirit, boolean notifyResult) {

		this.srcSpirit = srcSpirit;
		this.dstSpirit = dstSpirit;

		this.notifyResult = notifyResult;

		updateWithCurrentEntities();

		comeIn();
	}

	/**
	 * slotIndex is the zero-based equip index, and the battle slot it changes is slotIndex + 1. HP
	 * is reset to the spirit's maximum and the id is recorded. The spirit's resources are fetched
	 * and their bundle is checked or downloaded before the view is built. The new view replaces
	 * the slot's old one, and the quick change UI is refreshed.
	 */
	private void equipSpirit(UserSpirit userSpirit, int slotIndex) {

		UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
		if (chara != null) {

			EquipSpiritInfoManager.get().setHp(slotIndex, userSpirit.getMax_healthpoint(), userSpirit.getMax_healthpoint());

			chara.setSpiritId(slotIndex, userSpirit.getId());

			Set<Long> resourceIds = new HashSet<Long>();
			SpiritResourceFetcher.get().fetchSpirit(true, userSpirit.getSpirit().getId(), resourceIds);
			DownloadManager.get().checkOrDownloadBundle(resourceIds, true);

			int spiritIndex = slotIndex + 1;
			DLCharacterView dlCharacterView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();

			SpiritView spiritView = dlCharacterView.getBattleSlots().getSpirit(spiritIndex);
			if (spiritView != null) spiritView.disprepare();

			spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(true, userSpirit);

			spiritView.prepare();

			dlCharacterView.getBattleSlots().setSpirit(spiritIndex, spiritView);
			dlCharacterView.getBattleSlots().prepare();

			QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			if (quickChangeSpiritUI != null) {

				quickChangeSpiritUI.updateWithCurrentEntities();
			}

			// When this index is the equipped one (stored as index + 30), that value is written
			// back and the equip change is sent through QuickChangeSpiritUI.
			if (chara.getEquip_spirits() == slotIndex + 30) {

				chara.setEquip_spirits(slotIndex + 30);

				QuickChangeSpiritUI.notifyToAPEquipSpiritChange(slotIndex);
			}

			((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateSpiritInfo(chara);
		}
	}
}
