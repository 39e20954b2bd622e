/*
 * Shows the versus screen for a guild quest: two guild windows with up to three members each,
 * three spirit slots per member, then an animated VS image. setVsData parses the two guilds' text
 * data, passes their ids and names to MultiplayerQuestManager, fills the windows and arms comeIn.
 * vsStatus then moves from WAIT to COMEIN in comeIn, to VS_ANIME when the entrance finishes and to
 * SHOW when the animation ends. It returns to WAIT on a touch-down or when the show timer expires;
 * the screen then goes out and runs the guild quest suggestion dialog check. onDraw draws a
 * full-screen fader rectangle at depth -99 every frame.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.quest.GuildQuestVsData;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class GuildQuestVsUI extends HideNShowUI {

	private long questId = 0;

	/**
	 * Holds two entries, index 0 and 1, which match guildWindow0 and guildWindow1.
	 */
	private GuildQuestVsData[] vsData = null;
	/**
	 * showTimer limits how long SHOW lasts; vsTimer below drives the VS_ANIME scale and alpha.
	 */
	private HotTimer showTimer = new HotTimer();
	private HotTimer vsTimer = new HotTimer();

	/**
	 * Gate for comeIn: false after setVsData and true once comeIn has run, so each setVsData
	 * allows one entrance.
	 */
	private boolean showFlag = true;

	private String shaderName = "";
	/**
	 * Shared pair whose second value is the VS image's alpha uniform; it is placed in alphaUniform
	 * and later updated through the image's uniform list.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer, Float>(0, 0.0f);
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<Pair<Integer, Float>>();

	/**
	 * Four indexed values handed to the fader shader in onDraw, built in onLoad.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	private String faderShader = "";

	/**
	 * Duration given to vsTimer for the VS scale and alpha animation.
	 */
	private static final int VS_ANIME_INTERVAL = 500;
	/**
	 * The VS image starts at scale 2.0 and alpha 0.1; over the animation the scale falls by 1.0
	 * and the alpha rises by 0.9, so both end at 1.0.
	 */
	private static final float START_VS_SCALE = 2.0f;
	private static final float START_VS_ALPHA = 0.1f;
	private static final float ADD_VS_ALPHA = 0.9f;

	private enum VsStatus {
		WAIT,
		COMEIN,
		VS_ANIME,
		SHOW
	}

	private VsStatus vsStatus = VsStatus.WAIT;

	@Override
	protected void onLoad() {
		// The image gets the alpha shader and a list whose element 0 is the alpha pair; onUpdate
		// and customAfterComingInFinished rely on that element position.
		shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		alphaUniform.clear();
		alphaUniform.add(alpha);

		UIImage vsImage = (UIImage)getChildByName("vsImage");
		if(vsImage != null) {
			vsImage.setUseShader(shaderName);
			vsImage.setMyUniforms(alphaUniform);
		}

		faderShader = ShaderManager.getShaderName("fader", "fader");
		// Cleared first so that a repeated onLoad does not append a second set of four values.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.3f));
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f));
	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {

	}

	@Override
	protected void onUpdate() {
		if(vsStatus == VsStatus.VS_ANIME) {
			UIImage vsImage = getVsImage();
			if (vsImage != null && vsTimer != null) {
				vsTimer.run();

				// Linear in the elapsed ratio: at 0.5 the scale is 1.5 and the alpha is 0.1 + 0.45
				// = 0.55.
				float scale = START_VS_SCALE - vsTimer.getElapsedTimeRatio();
				float alpha = START_VS_ALPHA + (ADD_VS_ALPHA * vsTimer.getElapsedTimeRatio());
				vsImage.setScale(scale, scale);
				((Pair)vsImage.getMyUniforms().get(0)).setSecond(alpha);

				// On finish the values are set to exactly 1.0, so the image ends at full size and
				// full alpha whatever the last ratio was.
				if(vsTimer.isFinished()) {
					vsImage.setScale(1.0f, 1.0f);
					((Pair)vsImage.getMyUniforms().get(0)).setSecond(1.0f);
					vsStatus = VsStatus.SHOW;
				}
			}
		} else if(vsStatus == VsStatus.SHOW) {
			// 見えている時はタッチでVS表示終了
			BsTouchSynchronizer touchSynchronizer = OpenGLView.getUpdateTask().getTouchSynchronizer();
			// A touch-down ends SHOW early; both exit paths set WAIT before getOutAndRun, so later
			// frames do not trigger the exit again.
			if(DLBsTouchSynchronizer.isDownEvent(touchSynchronizer.getTouchEvent().getAction())) {
				vsStatus = VsStatus.WAIT;
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						SuggestionManager.get().checkAndGuildQuestDialogShow();
					}
				});
			} else {
				// vs表示はタイマーで消える
				if (showTimer != null) {
					// showTimer advances only on frames with no touch-down.
					showTimer.run();
					if (showTimer.isFinished()) {
						vsStatus = VsStatus.WAIT;
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								SuggestionManager.get().checkAndGuildQuestDialogShow();
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected void onDraw() {
		// Runs every frame, whatever vsStatus is, using the uniforms built in onLoad.
		SpriteBatch.get().drawRect(faderShader, 0, 0, -99.0f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {

		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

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
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

	}

	@Override
	public void reconnectUpdate() {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {

	}

	/**
	 * Must be called before comeIn, since comeIn acts only while showFlag is false.
	 */
	public void setVsData(long questId, String textData0, String textData1) {
		this.questId = questId;
		vsStatus = VsStatus.WAIT;
		// Hides the VS image until customAfterComingInFinished shows it; unlike the null-checked
		// uses elsewhere, this call needs vsImage to exist.
		getVsImage().setVisible(false);
		showFlag = false;

		vsData = new GuildQuestVsData[2];
		vsData[0] = new GuildQuestVsData(textData0);
		vsData[1] = new GuildQuestVsData(textData1);

		// Guild ids and names for both sides go to MultiplayerQuestManager before the windows are
		// filled.
		MultiplayerQuestManager.get().setGuildQuestVIData(vsData[0].getGuildId(), vsData[0].getGuildName(), vsData[1].getGuildId(), vsData[1].getGuildName());
		MultiplayerQuestManager.get().updateGuildQuestVI();

		LogUtil.logi(getClass().getSimpleName(), "setVsData recv");

		if(vsData != null) {
			for(int i=0;i<2;i++) {
				if(vsData[i] != null) {
					UIDynamicWindow guildWindow = (UIDynamicWindow)getChildByName("guildWindow" + i);
					if(guildWindow != null) {
						UILabel guildName = (UILabel)guildWindow.getChildByName("guildName");
						if(guildName != null) {
							String name = vsData[i].getGuildName();
							// Names of 10 or more characters keep their first 9 plus "...", so
							// even a 10-character name shows as 9 characters and the ellipsis.
							if (name.length() >= 10) {
								name = name.substring(0, 9) + "...";
							}
							guildName.setText(name);
						}

						UILabel rankText = (UILabel)guildWindow.getChildByName("rankText");
						if(rankText != null) {
							rankText.setText("順位:" + vsData[i].getRanking() + " " + UITextFormatUtil.getPrizePointString(vsData[i].getPrizePoint()));
						}

						// Each window has three user panels; panels beyond the member count are
						// hidden, so a guild with two members shows panels 0 and 1.
						for(int k=0;k<3;k++) {
							UIPanel userPanel = (UIPanel)guildWindow.getChildByName("userPanel" + k);

							if(userPanel != null) {
								if(k >= vsData[i].getMembers().length) {
									userPanel.setVisible(false);
								} else {
									userPanel.setVisible(true);
									GuildQuestVsData.VsMemberData memberData = vsData[i].getMembers()[k];

									UILabel userName = (UILabel)userPanel.getChildByName("userName");
									if(userName != null) {
										userName.setText(UITextFormatUtil.getLevelString(memberData.getLevel()) + " " + memberData.getUserName());
									}

									UIPanel spiritsPanel = (UIPanel)userPanel.getChildByName("spiritsPanel");
									if(spiritsPanel != null) {
										for(int l=0;l<3;l++) {
											UIImage spiritSlot = (UIImage)spiritsPanel.getChildByName("spiritSlot" + l);
											if(spiritSlot != null) {
												// For every slot found, the member's spirit array is
												// read at indexes 0 to 2, so it needs at least three
												// entries.
												GuildQuestVsData.VsMemberSpiritData spirit = memberData.getSpirits()[l];
												UIImage iconBg = (UIImage)spiritSlot.getChildByName("spiritBkg");
												if (iconBg != null) {
													iconBg.setDontParseImageDef(true);

													// A master id of 0 marks an empty slot and gets the
													// fallback icon and level 0; a non-zero id with no
													// matching Spirit also gets the fallback icon but
													// keeps its level.
													if(spirit.getMasterId() != 0) {
														Spirit sp = SpiritFacade.get().findById(spirit.getMasterId());
														if(sp != null) {
															iconBg.setImageTexture(sp.getIconImage());
														} else {
															iconBg.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
														}
													} else {
														iconBg.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
													}
												}

												UILevelLabel levelText = (UILevelLabel)spiritSlot.getChildByName("levelText");
												if(levelText != null) {
													if(spirit.getMasterId() != 0) {
														levelText.setLevel(spirit.getLevel());
													} else {
														levelText.setLevel(0);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		recalculatePosition();
	}

	@Override
	public void comeIn() {
		// Ignored unless setVsData has reset showFlag, so a second comeIn without new data does
		// nothing.
		if(!showFlag) {
			showFlag = true;
			vsStatus = VsStatus.COMEIN;

			super.comeIn();
		}
	}

	@Override
	protected void customAfterComingInFinished() {
		super.customAfterComingInFinished();
		// Runs when the base entrance ends: it starts VS_ANIME from scale 2.0 and alpha 0.1 and
		// arms both timers.
		vsStatus = VsStatus.VS_ANIME;
		UIImage vsImage = getVsImage();
		if(vsImage != null) {
			vsImage.setVisible(true);
			vsImage.setScale(START_VS_SCALE, START_VS_SCALE);
			((Pair)vsImage.getMyUniforms().get(0)).setSecond(START_VS_ALPHA);
			vsImage.setOffsetX(vsImage.getTextureWidth());
			vsImage.setOffsetY(vsImage.getTextureHeight());

			vsTimer.set((long)VS_ANIME_INTERVAL);
		}
		// showTimer is armed even when the VS image is missing, from the "guild_quest_vs_interval"
		// property cast to int.
		showTimer.set((int)SystemPropertyFacade.get().getProperty("guild_quest_vs_interval"));
	}

	/**
	 * Looks up vsImage by name and returns null when it is not found.
	 */
	private UIImage getVsImage() {
		UIImage vsImage = (UIImage)getChildByName("vsImage");
		if(vsImage == null) {
			vsImage = null;
		}

		return vsImage;
	}
}
