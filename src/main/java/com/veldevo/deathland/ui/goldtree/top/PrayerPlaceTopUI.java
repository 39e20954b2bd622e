/*
 * Runs the prayer place screen, a hide-and-show panel whose three buttons lead to spirit creation,
 * power-up synthesis and evolution synthesis. Most button actions first move this panel out with
 * getOutAndRun and then open the target UI, or hand control to a running tutorial. comeIn picks
 * the area's BGM, caches the two main buttons, brings the money info panel in alongside, and shows
 * the buttons only in the after-come-in runnable. A touch outside all three buttons leaves the
 * screen, and both exit paths clear prayerPlaceFlag and disable this panel and the make-spirit UI.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.tutorial.MakeSpiritTutorialManager;
import com.veldevo.deathland.tutorial.SynthesizeSpiritTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SelectEvolutionSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeSpiritUI;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonLikeWin7;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.Iterator;
import java.util.List;

public class PrayerPlaceTopUI extends HideNShowUI {
	/**
	 * Static, so one effect is shared by every instance; it is advanced in onUpdate and drawn in
	 * onDraw.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);
	// キーフラグ
	private boolean prayerPlaceFlag = false;
	/**
	 * Null until the first comeIn looks the buttons up by name; onTouchEvent passes these fields
	 * as they are, so touches before then see null here.
	 */
	private UIButtonLikeWin7 makeSpiritButton = null;
	private UIButtonLikeWin7 powerUpSynthesizeButton = null;
	

	// コンストラクタ
	public PrayerPlaceTopUI() {
		// パラメータを設定
		this.setHideMode(UIHideNShowComponent.HideMode.MD_CUSTOM);
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Starts as consumed; only an action that matches none of the three branches returns
		// false, which leaves the event for other handlers.
		boolean bConsumeEvent = true;

		if(LogUtil.isEnable()){
			LogUtil.logi(this.getClass().getSimpleName(), "onActionPerformed by actionComponent is "+actionComponent);
		}

		// canMakeSpirit returns the number of free slots and has already shown its own dialog when
		// that is zero, so nothing opens but the event is still consumed.
		if (actionComponent.action.equals("makeSpiritAction")) {
			if(canMakeSpirit() != 0){
				// 憑神生成
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						// While the make-spirit tutorial runs, the tutorial manager drives the
						// flow instead of the normal make-spirit UI.
						if(MakeSpiritTutorialManager.get().isRunningTutorial()){
							MakeSpiritTutorialManager.get().comeInMakeSpirit();
						}else{
							MakeSpiritUI ui = (MakeSpiritUI)OnTheSpotLoadUIManager.get().getUI("makeSpiritUI");
							if(ui != null){
								ui.updateWithCurrentEntities();
								ui.comeIn();
							}
						}
					}
				});
			}
			
		} 
		
		else if (actionComponent.action.equals("powerUpSynthesizeAction")) {
			if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()){
				final PrayerPlaceTopUI ui = this;
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						SynthesizeSpiritTutorialManager.get().comeInSynthesizeTopUI(ui);
					}
				});
			}else{
				// Unlike the tutorial branch, this path does not move this panel out first; it
				// passes this panel straight to the synthesis UI.
				SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(this);
			}
		} 
		
		else if (actionComponent.action.equals("evolutionSynthesizeAction")) {
			// 進化合成: the spirits that can evolve, which come back here when left
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					SelectEvolutionSpiritUI ui = (SelectEvolutionSpiritUI)OnTheSpotLoadUIManager.get().getUI("selectEvolutionSpiritUI");
					if(ui != null){
						ui.updateAndComeIn("prayerPlaceTopUI");
					}
				}
			});
		}
		
		else {
			bConsumeEvent = false;
		}

		return bConsumeEvent;
	}

	/**
	 * Returns how many more spirits can be made, counting only spirits whose state is below 20.
	 * With a limit of 10 and 12 spirits of which 3 have state 20 or more, 9 are counted and 1 is
	 * returned. With 11 counted the over-limit dialog reports 1 and 0 is returned; with exactly 10
	 * the full dialog shows and 0 is returned.
	 */
	public int canMakeSpirit() {

		List<UserSpirit> userSpirits = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());
		if (null == userSpirits) {
			// エラー処理
			if(LogUtil.isEnable()){
				LogUtil.loge(this.getClass().getSimpleName(), "error: userSpirits is null");
			}
			// A null list also yields 0, but only logs and shows no dialog, so the caller silently
			// does nothing.
			return 0;
		}

		if(LogUtil.isEnable()){
			LogUtil.logi(this.getClass().getSimpleName(), "user spirits: " + userSpirits.size() + " limit spirits: " + UserCharacterManager.get().getHeldSpiritMax());
		}

		int sumSpirits = 0;
		int size = userSpirits.size();
		for(int i=0; i<size; i++){
			
			if(LogUtil.isEnable()){
				LogUtil.logi(this.getClass().getSimpleName(), i + ":  spirit state: " + userSpirits.get(i).getSpiritState());
			}

			// 状態が20以上の憑神は数えない
			if(userSpirits.get(i).getSpiritState() < 20){
				sumSpirits++;
			}
		}
		if(LogUtil.isEnable()){
			LogUtil.logi(this.getClass().getSimpleName(), "sum spirits: " + sumSpirits + " limit spirits: " + UserCharacterManager.get().getHeldSpiritMax());
		}
		
		// Reaching the limit exactly counts as full; only a count above the limit takes the branch
		// that reports the excess.
		if (sumSpirits >= UserCharacterManager.get().getHeldSpiritMax()) {
			// 超過している体数があった場合もダイアログを表示
			int over = sumSpirits - UserCharacterManager.get().getHeldSpiritMax();
			if(over > 0){
				// 超過している場合エラーメッセージを出力
				String error = "所持数を" + over + "体超えているため$憑神を生成出来ません。";
				StandardDialogDisplayer.get().showInformationDialog(error, true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_OK){
						}
					}
				});
			}else{
				// 所持数がいっぱいなので出来ない
				StandardDialogDisplayer.get().showInformationDialog("所持数がいっぱいなため$憑神を生成出来ません。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_OK){
						}
					}
				});
			}
			return 0;
		}
		return (UserCharacterManager.get().getHeldSpiritMax() - sumSpirits);
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}
	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {}
	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {}
	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {}
	@Override
	public void onWindowClosed(UIDynamicWindow window) {}
	@Override
	public void updateWithCurrentEntities() {}
	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}
	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}
	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onChildAdded(UIComponent child) {}
	@Override
	protected void onUnload() {}

	@Override
	protected void onLoad() {}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}

	@Override
	protected void onUpdate() {
		bgEffect.update();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		//領域外タッチ時に戻す
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, makeSpiritButton, powerUpSynthesizeButton)
				&& UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, getChildByName("evolutionSynthesizeButton"))) {
			// The evolution button is looked up by name on every touch rather than cached, and
			// exit happens only when the touch is outside all three buttons.
			exitActionToBackGameUI();
		}
	}
	
	@Override
	protected void onDraw() {
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean visible) {
		// 表示されたらフェードイン
		if(visible){
			// Fades the blur in with no callback each time the panel becomes visible.
			UIBlurHelper.get().fadeIn(null);
		}
	}
	
	@Override
	protected void onReset() {}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {}

	@Override
	public void comeIn() {
		// フラグをセットして
		prayerPlaceFlag = true;

		{
			// BGM振り分け
			DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
			// Casts the current area to DLArea and loads its map or submap master record to choose
			// the BGM.
			Map map = MapFacade.get().findById(area.getMapOrSubmapMasterId());
			// A default sound id of zero selects silence; any other id is loaded from the sound
			// facade and played.
			if(map.getDefault_sound_id() == 0){
				PlatformFactory.get().getBGMManager().setSilence();
			}else{
				Sound sound = SoundFacade.get().findById(map.getDefault_sound_id());
				PlatformFactory.get().getBGMManager().setNPlayBGM(sound);
			}
		}

		// Buttons are looked up and configured only once; later comeIn calls reuse the cached
		// references.
		if(makeSpiritButton == null){
			makeSpiritButton = (UIButtonLikeWin7) this.getChildByName("makeSpiritButton");

			final int DELAY = 100000000;
			makeSpiritButton.setGetOutSp(DELAY);
		}

		if(powerUpSynthesizeButton == null){
			powerUpSynthesizeButton = (UIButtonLikeWin7) this.getChildByName("powerUpSynthesizeButton");

			final int DELAY = 100000000;
			powerUpSynthesizeButton.setGetOutSp(DELAY);
		}
		// Hidden while the panel comes in and shown again in the runnable below, so tutorial
		// markers are placed only once the buttons are visible.
		makeSpiritButton.setVisible(false);
		powerUpSynthesizeButton.setVisible(false);

		comeInAndRun(new Runnable() {
			@Override
			public void run() {
				makeSpiritButton.setVisible(true);
				powerUpSynthesizeButton.setVisible(true);
				// If both tutorials report running, only the make-spirit marker is set.
				if(MakeSpiritTutorialManager.get().isRunningTutorial()){
					MakeSpiritTutorialManager.get().setTempleMarker();
				}else if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()){
					SynthesizeSpiritTutorialManager.get().setPowerUpSynthesizeMarker();
				}
			}
		});
	}

	@Override
	public void comeInAndRun(Runnable executeAfterComeIn){
		// The money panel is refreshed with the local user's current character and comes in
		// together with this panel; getOut sends it out again.
		MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(ui != null){
			ui.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			ui.comeIn();
		}

		super.comeIn();
		// The runnable is stored in the inherited field after super.comeIn() has started the
		// transition.
		this.executeAfterComeIn = executeAfterComeIn;
	}
	
	public boolean isPrayerPlaceFlag() {
		return prayerPlaceFlag;
	}

	public void setPrayerPlaceFlag(boolean flg) {
		prayerPlaceFlag = flg;
	}


	/**
	 * Copies the given spirit's data into the matching spirit among the local character's six
	 * slots, then into the matching entry of the facade's list for the playing character. Each
	 * search stops at the first id match; empty slots are skipped and a null list ends the method
	 * after the slot update.
	 */
	public static void updateSynthesizeSpirit(UserSpirit spirit){
		UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
		for(int i=0; i<6; i++){
			UserSpirit calcSpirit = character.getSpirit(i);
			if(calcSpirit != null){
				if(calcSpirit.getId() == spirit.getId()){
					calcSpirit.update(spirit);
					break;
				}
			}
		}

		List<UserSpirit> userSpirits = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());
		if (null == userSpirits) {
			return;
		}
		Iterator<UserSpirit> iterator = userSpirits.iterator();
		while(iterator.hasNext()){
			UserSpirit calcSpirit = iterator.next();
			if(calcSpirit.getId() == spirit.getId()){
				calcSpirit.update(spirit);
				break;
			}
		}
	}

	@Override
	public void onUpdateCustomComingIn() {
		// Custom come-in has no animation: offsets are reset to zero, the position recalculated,
		// and come-in reported finished on the first update.
		setAnimeOffsetX(0);		
		setAnimeOffsetY(0);
		recalculatePosition();
		customAfterComingInFinished();
	}

	@Override
	public void onUpdateCustomGettingOut() {
		// Getting out likewise completes at once on the first custom update.
		setOutState();		
	}

	@Override
	public void reconnectUpdate() {
		// Refreshing after a reconnect calls updateWithCurrentEntities, which does nothing in this
		// class.
		updateWithCurrentEntities();
	}


	/**
	 * Leaves without restoring the game UI or area BGM; after getting out it only runs the heap
	 * cleanup in myBurnInHell.
	 */
	public void exitAction() {
		prayerPlaceFlag = false;
		setFunctionalityActive(false);
		
		MakeSpiritUI ui = (MakeSpiritUI)OnTheSpotLoadUIManager.get().getUI("makeSpiritUI");
		if(ui != null){
			ui.setFunctionalityActive(false);
		}

		final PrayerPlaceTopUI tempUI = this;
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				tempUI.myBurnInHell();
			}
		});
	}
	// ゲームUIに戻る
	private void exitActionToBackGameUI() {

		if(LogUtil.isEnable()){
			LogUtil.logi(this.getClass().getSimpleName(), "exitAction");
		}
		
		prayerPlaceFlag = false;
		setFunctionalityActive(false);
		
		MakeSpiritUI ui = (MakeSpiritUI)OnTheSpotLoadUIManager.get().getUI("makeSpiritUI");
		if(ui != null){
			ui.setFunctionalityActive(false);
		}

		
		final PrayerPlaceTopUI tempUI = this;

		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if(LogUtil.isEnable()){
					LogUtil.logi(PrayerPlaceTopUI.class.getSimpleName(), "getOutAndRun/run");
				}

				//メインメニューの祭壇から入った時は破棄のみ行う
				if(GameUIManager.get().isFromMainMenuTemple())
				{
					tempUI.myBurnInHell();
				}
				else
				{
					// Returning to the game screen restores the area BGM and brings the game UI
					// in, and cleanup waits until the blur has faded out.
					PlatformFactory.get().getBGMManager().setAreaBGM();

					GameUIManager.get().comeIn();

					UIBlurHelper.get().fadeOut(new Runnable() {
						@Override
						public void run() {
							tempUI.myBurnInHell();
						}
					});
				}
			}
		});
	}

	private void myBurnInHell() {

		if(LogUtil.isEnable()){
			LogUtil.logi(this.getClass().getSimpleName(), "myBurnInHell");
		}

		// Cleanup does work only when the heap is reported short; then each listed spirit UI that
		// is currently loaded is sent out and destroyed, and unloaded ones are skipped.
		if(!DeathLand.getContext().isEnoughJavaHeap()){
			String[] ids = { "spiritInfoUI",
								 "selectBaseSpiritUI",
								 "selectMaterialSpiritUI",
								 "synthesizePredictionUI",
								 "synthesizeResultUI",
								 "seniorSynthesizeTopUI",
								 "synthesizeSkillRankUpUI",
								 "makeSpiritResultUI" };
			for(int i=0; i<ids.length; i++){
				if(OnTheSpotLoadUIManager.get().isLoaded(ids[i])){
					OnTheSpotLoadUIManager.get().getUI(ids[i]).getOutAndBurnInHell();
				}
			}
		}

	}


	@Override
	public void getOut() {
		// The money panel brought in by comeInAndRun leaves together with this panel, before the
		// inherited getOut runs.
		MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(ui != null){
			ui.getOut();
		}
		super.getOut();
	}
	

}
