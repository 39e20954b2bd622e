/*
 * Shows the result of a spirit synthesis: a gauge animates from the spirit's earlier evolution
 * value up to its current value over one timer run, and then a hint, the added-point info and a
 * next button appear. updateAndComeIn stores the spirit, an optional reincarnation spirit and the
 * gained points, starts the timer and a looping count sound, fills the labels and brings the
 * dialog in. Each frame, onUpdate interpolates the gauge; when the timer finishes it switches once
 * to SHOW, stops the sound, picks a hint and notifies the synthesize result UI. The next action
 * closes the dialog and hands off to the reincarnation dialog, the evolution UI or the result UI's
 * suggestion.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SpiritRebornPointDialogUI extends HideNShowUI {

	/**
	 * The shader name is looked up once in onLoad; the four index/value pairs in winUniforms are
	 * rebuilt on every load and passed to drawRect in onDraw.
	 */
	private String faderShader;
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	
	private UserSpirit userSpirit = null;
	private UserSpirit reincarnationSpirit = null;	
	
	/**
	 * Gauge values are percentages, where 100 means evolution is possible. For example, with a
	 * gauge of 60 and a gain of 25, firstRebornPoint is 35 and currentRebornPoint rises toward 60.
	 */
	private float currentRebornPoint = 0;
	private float firstRebornPoint = 0;
	private float addRebornPoint = 0;
	/**
	 * The duration given to waitTimer.set for one gauge animation.
	 */
	private static final int GAUGE_ANIME_INTERVAL = 1000;
	private HotTimer waitTimer = new HotTimer();

	private enum AnimationStatus {
		GAUGE_ANIME, SHOW
	}

	/**
	 * GAUGE_ANIME lasts until waitTimer finishes, then SHOW. Because onUpdate checks for
	 * GAUGE_ANIME, its finishing branch runs only once per updateAndComeIn.
	 */
	private AnimationStatus animationStatus = AnimationStatus.GAUGE_ANIME;
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {

	}

	@Override
	public boolean onActionPerformed(UIComponent component) {

		boolean isActionDone = false;

		if (component.action.equals("nextAction")) {
			// The dialog leaves before any follow-up UI is opened.
			getOut();
			isActionDone = true;
			
			// A pending reincarnation takes priority, and the tutorial check and evolution path
			// are then skipped.
			if (reincarnationSpirit != null) {
				// the synthesis offered a reincarnation: its question
				SpiritReincarnationDialogUI reincarnationUI = (SpiritReincarnationDialogUI) OnTheSpotLoadUIManager.get().getUI("spiritReincarnationDialogUI");
				if (reincarnationUI != null) {
					reincarnationUI.updateAndComeIn(userSpirit, reincarnationSpirit, true);
				}
			}
			//他UIに移る汚い方法
			else if(!TutorialManager.get().checkAndShowSkillRankUpTutorial()){
				// This branch is reached only when no skill-rank-up tutorial was shown. A full
				// gauge leads on to evolution; otherwise the result UI offers its suggestion.
				if ( userSpirit.getTrans_gauge() >= 100) {
					SynthesizeResultUI resultUI = (SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI( "synthesizeResultUI" );
					if (resultUI != null) {
						// The evolution UI opens only after the result UI has finished leaving,
						// through this callback.
						resultUI.getOutAndRun(new Runnable(){
							@Override
							public void run() {
								SpiritEvolutionUI spiritEvolutionUI = (SpiritEvolutionUI) OnTheSpotLoadUIManager.get().getUI( "spiritEvolutionUI");
								if (spiritEvolutionUI != null) {
									spiritEvolutionUI.updateAndComeInAndRun( userSpirit, false, false, new Runnable() {
										@Override public void run() {
											//進化ダイアログを閉めた時に右上を表示する
											SuggestionManager.get().checkAndSpiritEvolutionDialogShow();
										}
									});
								}
							}
						});
					}
				}else{
					SynthesizeResultUI resultUI = (SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI( "synthesizeResultUI" );
					if (resultUI != null) {
						resultUI.showSuggestion();
					}
				}
			}	
		}
		// Only "nextAction" is handled here; any other action returns false.
		return isActionDone;
	}

	@Override
	protected void onDraw() {
		//フェイダー
		SpriteBatch.get().drawRect(faderShader, 0, 0, -99,
				VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(),
				winUniforms);
	}

	@Override
	protected void onLoad() {
		// Clearing first keeps repeated loads from piling up duplicate uniforms.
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
	protected void onSetVisible(boolean bVisible) {

	}

	@Override
	protected void onUpdate() {
		// The timer advances every frame, including in SHOW, but only GAUGE_ANIME uses its ratio.
		waitTimer.run();
		if(animationStatus == AnimationStatus.GAUGE_ANIME){
			// Linear interpolation: with first=35 and add=25, a ratio of 0.5 gives 47.5.
			currentRebornPoint = firstRebornPoint + addRebornPoint * waitTimer.getElapsedTimeRatio();
			updateRebornPointGauge();
		}
		if ( waitTimer.isFinished() && animationStatus == AnimationStatus.GAUGE_ANIME) {

			// This stops the looping count sound started in updateAndComeIn.
			PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);

			if ( userSpirit.getTrans_gauge() >= 100) {
				PlatformFactory.get().getSEManager().playJingle(SoundEffects.PLAYER_LEVELUP);
				hintAndButtonVisible( true, "進化合成が可能になりました。" );
				// The 0.1 threshold matches the one-decimal rounding in setSpiritInfo, where a
				// gain of 0.05 would show as 0.0, so the added-point info stays hidden.
				if( addRebornPoint >= 0.1f ) {
					updateAddPointInfo( true );
				}
			} else {
				// If the gauge is not full and the gain would round to zero, a no-increase hint is
				// shown in place of the point info.
				if( addRebornPoint < 0.1f ) {
					hintAndButtonVisible( true, "ポイント上昇しませんでした。" );
				} else {
					hintAndButtonVisible( true, "" );
					updateAddPointInfo( true );
				}
			}

			// From here on, the gauge keeps the last interpolated value.
			animationStatus = AnimationStatus.SHOW;
			SynthesizeResultUI resultUI = (SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI( "synthesizeResultUI" );
			if (resultUI != null) {
				// The result UI is told that the reborn effect has ended.
				resultUI.notifyRebornEffectEnd();
			}
			recalculatePosition();

		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {

	}

	public void updateAndComeIn( UserSpirit userSpirit, UserSpirit reincarnationSpirit, float addRebornPoint ) {

		if ( LogUtil.isEnable() ) {
			LogUtil.logi( getClass().getSimpleName(), "SpiritRebornPointUI point= " + userSpirit.getTrans_point() + ", gauge=" + userSpirit.getTrans_gauge() + ", add=" + addRebornPoint );
		}

		this.userSpirit = userSpirit;
		this.reincarnationSpirit = reincarnationSpirit;
		this.addRebornPoint = addRebornPoint;

		// The gain is subtracted to recover the starting value: a gauge of 60 with add 25 starts
		// the animation at 35.
		currentRebornPoint = this.userSpirit.getTrans_gauge() - this.addRebornPoint;
		firstRebornPoint = currentRebornPoint;

		if ( LogUtil.isEnable() ) {
			LogUtil.logi( getClass().getSimpleName(), "SpiritRebornPointUI currentRebornPoint= " + currentRebornPoint );
		}

		// The timer and state are reset before comeIn, so the first onUpdate animates from the
		// start value.
		waitTimer.set(GAUGE_ANIME_INTERVAL);
		animationStatus = AnimationStatus.GAUGE_ANIME;
		PlatformFactory.get().getSEManager().play(SoundEffects.COUNT, true);

		setSpiritInfo();
		// The hint and the next button stay hidden until the animation finishes.
		hintAndButtonVisible( false, "" );
		comeIn();
	}

	private void setSpiritInfo() {

		if ( userSpirit == null ) {
			return;
		}

		UIDynamicWindow window = (UIDynamicWindow) this.getChildByName("window");
		if (window == null) {
			return;
		}

		UILabel spiritName = (UILabel) window.getChildByName("spiritName");
		if (spiritName != null) {
			spiritName.setText(userSpirit.getSpirit().getName());
		}

		UIImage skillIcon = (UIImage) window.getChildByName("spiritIconBg").getChildByName("icon");
		if (skillIcon != null) {
			skillIcon.setDontParseImageDef(true);
			skillIcon.setImageTexture(userSpirit.getSpirit().getIconImage());
		}

		UILevelLabel levelText = (UILevelLabel) window.getChildByName("spiritIconBg").getChildByName("levelText");
		if ( levelText != null ) {
			levelText.setLevel(userSpirit.getLevel());
		}

		UILabel realityText = (UILabel) window.getChildByName("realityText");
		if (realityText != null) {
			realityText.setText(UITextFormatUtil.getSpiritRarityString(userSpirit.getSpirit()));
		}


		// The gauge is drawn at the start value straight away, before the first onUpdate.
		updateRebornPointGauge();

		UILabel rebornNumLabel = (UILabel)window.getChildByName("rebornNumLabel");
		if ( rebornNumLabel != null ) {
			// The final percentage is truncated to an int (87.9 shows as "87%") and is revealed
			// only by updateAddPointInfo.
			rebornNumLabel.setText( (int)userSpirit.getTrans_gauge() + "%" );
			rebornNumLabel.setVisible( false );
		}

		UIPanel pointAddPanel = (UIPanel)window.getChildByName("pointAddPanel");
		if ( pointAddPanel != null ) {
			UILabel valueLabel = (UILabel)pointAddPanel.getChildByName("valueLabel");
			if ( valueLabel != null ) {
				// ROUND_DOWN to one decimal, so a gain of 2.37 is shown as 2.3 and never rounded
				// up.
				float showValue = BigDecimal.valueOf(addRebornPoint).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
				valueLabel.setText( UITextFormatUtil.getFloatString(showValue) );
			}
			pointAddPanel.setVisible( false );
		}

		this.recalculatePosition();
	}

	/**
	 * The hint text and the next button always change visibility together.
	 */
	private void hintAndButtonVisible( boolean visible, String hint ) {
		UIDynamicWindow window = (UIDynamicWindow) this.getChildByName("window");
		if (window == null) {
			return;
		}

		UILabel hintText = (UILabel)window.getChildByName("hintText");
		if ( hintText != null ) {
			hintText.setText( hint );
			hintText.setVisible( visible );
		}

		UILabelButtonEx nextButton = (UILabelButtonEx)window.getChildByName("nextButton");
		if ( nextButton != null ) {
			nextButton.setVisible( visible );
		}
	}

	private void updateRebornPointGauge() {
		UIDynamicWindow window = (UIDynamicWindow) this.getChildByName("window");
		if ( window != null ) {
			UIBar rebornGauge = (UIBar)window.getChildByName("rebornGauge");
			// The percentage is converted to a 0..1 fraction, so 47.5 becomes 0.475.
			SpiritUtil.setSpiritEvolutionGauge( rebornGauge, currentRebornPoint / 100.0f );
		}
	}

	/**
	 * This reveals the final-percentage label and the added-point panel that setSpiritInfo filled
	 * and hid.
	 */
	private void updateAddPointInfo( boolean visible ) {
		UIDynamicWindow window = (UIDynamicWindow) this.getChildByName("window");
		if ( window != null ) {
			UILabel rebornNumLabel = (UILabel)window.getChildByName("rebornNumLabel");
			if ( rebornNumLabel != null ) {
				rebornNumLabel.setVisible( visible );
			}

			UIPanel pointAddPanel = (UIPanel)window.getChildByName("pointAddPanel");
			if (pointAddPanel != null) {
				pointAddPanel.setVisible(visible);
			}
		}
	}

	/**
	 * The dialog ignores the window button callbacks.
	 */
	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(
			UIDynamicWindow uiDynamicWindow) {
	}

	@Override
	protected void onUnload() {

	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onChildAdded(UIComponent component) {
	}

	/**
	 * The dialog accepts no drag-and-drop, so every drop is rejected.
	 */
	@Override
	public boolean onDrop( DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY ) {
		return false;
	}

	@Override
	public void onEnterDragOver( int dragX, int dragY, DragAndDroppable draggingObject ) {
	}

	@Override
	public void onExitDragOver( int dragX, int dragY, DragAndDroppable draggingObject ) {
	}

	@Override
	public void onDrag( int dragX, int dragY, DragAndDroppable draggingObject ) {
	}

	@Override
	public void onStateChanged( UIComponent uiComponent, StateChangedEvent event ) {
	}

	@Override
	public void reconnectUpdate() {
	}
}
