/*
 * Shows the investment screen for one of four guild developments (0 attack, 1 yen, 2 synthesis
 * experience, 3 HP recovery) and sends the chosen investment. updateAndComeIn(int) selects the
 * type, clears the amount and calls updateWithCurrentEntities. That method fills the labels and
 * caches the current level, the invested total and the current and next GuildDevelopment rows,
 * which investment() and runDevelop() read later. The digit buttons edit a seven-digit amount one
 * digit at a time through pointUp and pointDown, and updateNumImage mirrors it on screen. On
 * invest, the amount is checked against the rank cap and the user's holdings (guild points, or yen
 * topped up with coins when getAbolitionGuildPoint() is 1); runDevelop then sends a blocking
 * command and starts an effect with touch input off, and onUpdate turns touch back on once that
 * effect finishes.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.info.GuildDevelopLevelUpEffect;
import com.veldevo.deathland.effect.info.GuildDevelopSuccessEffect;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.guild.GuildDevelopment;
import com.veldevo.deathland.entity.facade.guild.GuildDevelopmentFacade;
import com.veldevo.deathland.online.apcommands.guild.ExchangeGpListAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildDevelopmentAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UIDigitalNumberValue;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritEvolutionErrorDialog1;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * ギルド投資詳細UI
 */
public class GuildDevelopDetailUI extends HideNShowUI {
	
	// メンバー
	/** 背景エフェクト */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);
	
	/** 選択中の開発タイプ */
	private int developType = 0;
	
	/** ギルド開発の現在のレベル */
	private int currentDevelopLevel;
	
	/** ギルド開発の現在のポイント */
	private long currentDevelopPoint;
	
	/** 投資ポイント */
	private long investmentPoint = 0;
	
	/** 選択中開発の現在レベルの開発情報 */
	private GuildDevelopment currentLevelGuildDevelopment;
	
	/** 選択中開発の次レベルの開発情報 */
	private GuildDevelopment nextLevelGuildDevelopment;
	
	/** レベルアップエフェクト */
	private GuildDevelopLevelUpEffect levelUpEffect;
	
	/** 投資成功エフェクト */
	private GuildDevelopSuccessEffect successEffect;
	
	/** レベルアップエフェクトの使用開始 */
	private boolean levelUpEffectEnable = false;
	
	/** 投資成功エフェクトの使用開始 */
	private boolean successEffectEnable = false;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Maps each button action to a handler. The digit index passed to pointUp and pointDown
		// counts from the ones place, so 0 is ones and 6 is millions; any action string not listed
		// leaves state unchanged and returns false.
		boolean result = true;
		
		if (actionComponent.action.equals("exitAction")) {
			// 開発一覧画面へ戻る
			getOutAndRun(new Runnable() {
				// Runs as the step handed to getOutAndRun, refreshing and showing the development
				// list screen only if it is loaded.
				@Override
				public void run() {
					// 開発一覧UIを更新して表示
					GuildDevelopUI guildDevelopUI = (GuildDevelopUI) OnTheSpotLoadUIManager
							.get().getUI("guildDevelopUI");
					if (guildDevelopUI != null) {
						guildDevelopUI.updateAndComeIn();
					}
				}
			});
			
		} else if (actionComponent.action.equals("upOneDigitAction")) {
			// 1ケタアップ
			pointUp(0);
			
		} else if (actionComponent.action.equals("downOneDigitAction")) {
			// 1ケタダウン
			pointDown(0);
			
		} else if (actionComponent.action.equals("upTwoDigitAction")) {
			// 2ケタアップ
			pointUp(1);
			
		} else if (actionComponent.action.equals("downTwoDigitAction")) {
			// 2ケタダウン
			pointDown(1);
			
		} else if (actionComponent.action.equals("upThreeDigitAction")) {
			// 3ケタアップ
			pointUp(2);
			
		} else if (actionComponent.action.equals("downThreeDigitAction")) {
			// 3ケタダウン
			pointDown(2);
			
		} else if (actionComponent.action.equals("upFourDigitAction")) {
			// 4ケタアップ
			pointUp(3);
			
		} else if (actionComponent.action.equals("downFourDigitAction")) {
			// 4ケタダウン
			pointDown(3);
			
		} else if (actionComponent.action.equals("upFiveDigitAction")) {
			// 5ケタアップ
			pointUp(4);
			
		} else if (actionComponent.action.equals("downFiveDigitAction")) {
			// 5ケタダウン
			pointDown(4);
			
		} else if (actionComponent.action.equals("upSixDigitAction")) {
			// 6ケタアップ
			pointUp(5);
			
		} else if (actionComponent.action.equals("downSixDigitAction")) {
			// 6ケタダウン
			pointDown(5);
			
		} else if (actionComponent.action.equals("upSevenDigitAction")) {
			// 7ケタアップ
			pointUp(6);
			
		} else if (actionComponent.action.equals("downSevenDigitAction")) {
			// 7ケタダウン
			pointDown(6);
			
		} else if (actionComponent.action.equals("investmentAction")) {
			// 投資
			investment();
			
		} else {
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Dropping is not supported on this screen; every drop is refused by returning false.
	 */
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}
	
	
	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}
	
	
	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}
	
	
	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}
	
	
	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		
	}
	
	
	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateWithCurrentEntities() {
		// 共通情報の設定
		// ギルド情報取得
		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		
		// Rebuilds every label from the current GuildInformation for the selected developType. It
		// also caches currentDevelopLevel, currentDevelopPoint and the current and next
		// GuildDevelopment rows, which investment() and runDevelop() read afterwards; a
		// developType outside 0 to 3 hits the default branches and leaves the level and point
		// caches from the previous call.
		UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
		// guildInfo is used without a null check here and below, so GuildManager must already hold
		// this guild's information before the screen is refreshed.
		if (baseInfoWindow != null) {
			// ギルド名
			UILabel guildNameLabel = (UILabel) baseInfoWindow
					.getChildByName("guildNameLabel");
			if (guildNameLabel != null) {
				guildNameLabel.setText(guildInfo.getGuildName());
				guildNameLabel.recalculatePosition();
			}
			// 説明文
			UITextBox description = (UITextBox) baseInfoWindow.getChildByName(
					"skeltonWindow").getChildByName("description");
			// ギルドポイント
			UILabel guildPointTitleLabel = (UILabel) baseInfoWindow
					.getChildByName("guildPointPan").getChildByName(
							"guildPointTitleLabel");
			// ギルドポイント数値
			UILabel guildPointLabel = (UILabel) baseInfoWindow.getChildByName(
					"guildPointPan").getChildByName("guildPointLabel");
			if (description != null) {
				// Each case sets the description and shows that type's total invested amount,
				// formatted as money when getAbolitionGuildPoint() is 1 and as guild points
				// otherwise; the same total is stored in currentDevelopPoint in the next section.
				switch (developType) {
				case 0:
					// 開発選択時の説明文設定
					description.setText("開発説明：投資をすることによって、戦闘で与える攻撃ダメージをアップします。"
							+ "憑神が与えるダメージもアップ！！");
					// 開発選択時の育成パラメーターポイントタイトル設定
					if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
						guildPointTitleLabel.setText("総投資yen(攻撃)");
						guildPointLabel.setText(UITextFormatUtil
								.getMoneyString(guildInfo.getAtkGuildPoint()));
					} else {
						guildPointTitleLabel.setText("総投資ポイント(攻撃)");
						guildPointLabel.setText(UITextFormatUtil
								.getGpString(guildInfo.getAtkGuildPoint()));
					}
					
					break;
				case 1:
					// 開発選択時の説明文設定
					description.setText("開発説明：投資をすることによって、獲得するYenがアップします！");
					// 開発選択時の育成パラメーターポイントタイトル設定
					if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
						guildPointTitleLabel.setText("総投資yen(Yen)");
						guildPointLabel.setText(UITextFormatUtil
								.getMoneyString(guildInfo.getYenGuildPoint()));
					} else {
						guildPointTitleLabel.setText("総投資ポイント(Yen)");
						guildPointLabel.setText(UITextFormatUtil
								.getGpString(guildInfo.getYenGuildPoint()));
					}
					
					break;
				case 2:
					// 開発選択時の説明文設定
					description.setText("開発説明：投資をすることで、憑神合成をした時の合成経験値がアップ！");
					// 開発選択時の育成パラメーターポイントタイトル設定
					if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
						guildPointTitleLabel.setText("総投資yen(合成)");
						guildPointLabel.setText(UITextFormatUtil
								.getMoneyString(guildInfo.getExpGuildPoint()));
					} else {
						guildPointTitleLabel.setText("総投資ポイント(合成)");
						guildPointLabel.setText(UITextFormatUtil
								.getGpString(guildInfo.getExpGuildPoint()));
					}
					
					break;
				case 3:
					// 開発選択時の説明文設定
					description.setText("開発説明：投資をすることで戦闘中の憑神ＨＰが10秒単位で回復します！"
							+ "Ｌｖ20までは憑依憑神のみ、Ｌｖ21以降は全ての憑神が対象！！");
					// 開発選択時の育成パラメーターポイントタイトル設定
					if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
						guildPointTitleLabel.setText("総投資yen(回復)");
						guildPointLabel.setText(UITextFormatUtil
								.getMoneyString(guildInfo.getHpGuildPoint()));
					} else {
						guildPointTitleLabel.setText("総投資ポイント(回復)");
						guildPointLabel.setText(UITextFormatUtil
								.getGpString(guildInfo.getHpGuildPoint()));
					}
					
					break;
				
				default:
					break;
				}
				guildPointLabel.recalculatePosition();
			}
		}
		
		// 開発タイトルパン
		UIPanel developTitlePan = (UIPanel) getChildByName("developTitlePan");
		if (developTitlePan != null) {
			// 開発アイコン画像
			UIImage iconImage = (UIImage) developTitlePan
					.getChildByName("iconImage");
			// 開発レベル
			UILabel levelLabel = (UILabel) developTitlePan
					.getChildByName("levelLabel");
			// 開発名
			UILabel textLabel = (UILabel) developTitlePan
					.getChildByName("textLabel");
			// 開発効果名
			UILabel effectTitle = (UILabel) getChildByName("developWindow")
					.getChildByName("effectTitle");
			if (iconImage != null && levelLabel != null && textLabel != null) {
				// Besides the visible icon, level and name, each case stores the type's level and
				// invested total in fields, so this switch must run before the GuildDevelopment
				// lookups that follow it.
				switch (developType) {
				case 0:
					// 開発選択時のアイコン画像設定
					iconImage.imageDef = "InterfaceBase.IMG_ID_ICON_ATTACK";
					// 開発選択時のレベル設定
					levelLabel.setText("Lv." + guildInfo.getAtkLevel());
					this.currentDevelopLevel = guildInfo.getAtkLevel();
					// 開発選択時の開発名設定
					textLabel.setText("攻撃力UP！");
					// 攻撃力
					effectTitle.setText("攻撃力");
					// 開発ポイント設定
					this.currentDevelopPoint = guildInfo.getAtkGuildPoint();
					
					break;
				case 1:
					// 開発選択時のアイコン画像設定
					iconImage.imageDef = "InterfaceBase.IMG_ID_ICON_YENCOIN";
					// 開発選択時のレベル設定
					levelLabel.setText("Lv." + guildInfo.getYenLevel());
					this.currentDevelopLevel = guildInfo.getYenLevel();
					// 開発選択時の開発名設定
					textLabel.setText("獲得YenUP！");
					// 獲得Yen
					effectTitle.setText("獲得Yen");
					// 開発ポイント設定
					this.currentDevelopPoint = guildInfo.getYenGuildPoint();
					
					break;
				case 2:
					// 開発選択時のアイコン画像設定
					iconImage.imageDef = "InterfaceBase.IMG_ID_ICON_EXP";
					// 開発選択時のレベル設定
					levelLabel.setText("Lv." + guildInfo.getExpLevel());
					this.currentDevelopLevel = guildInfo.getExpLevel();
					// 開発選択時の開発名設定
					textLabel.setText("合成経験値UP！");
					// 合成経験値
					effectTitle.setText("合成経験値");
					// 開発ポイント設定
					this.currentDevelopPoint = guildInfo.getExpGuildPoint();
					
					break;
				case 3:
					// 開発選択時のアイコン画像設定
					iconImage.imageDef = "InterfaceBase.IMG_ID_ICON_HP";
					// 開発選択時のレベル設定
					levelLabel.setText("Lv." + guildInfo.getHpLevel());
					this.currentDevelopLevel = guildInfo.getHpLevel();
					// 開発選択時の開発名設定
					textLabel.setText("戦闘でHP回復！");
					// HP回復
					effectTitle.setText("HP回復");
					// 開発ポイント設定
					this.currentDevelopPoint = guildInfo.getHpGuildPoint();
					
					break;
				
				default:
					break;
				}
				effectTitle.recalculatePosition();
				// Reapplies the icon's XML properties with the standard parser after its imageDef
				// string has been replaced.
				iconImage.notifyOnXmlPropertiesSet(GoldTree.get()
						.getStandardXMLParser());
				// 現在の開発レベルの開発情報を取得
				this.currentLevelGuildDevelopment = GuildDevelopmentFacade.get()
						.findByLevelAndType(this.currentDevelopLevel,
								developType + 1);
				
				// 次の開発レベルの開発情報を取得(ランク上限未満の場合)
				if (GuildDevelopmentFacade.get().getMaxRank() > this.currentDevelopLevel) {
					// The facade is queried with developType + 1, so its types are one-based while
					// developType is zero-based. At or above getMaxRank() there is no next row and
					// the field is set to null, so no row cached for another type or level stays
					// behind.
					this.nextLevelGuildDevelopment = GuildDevelopmentFacade
							.get().findByLevelAndType(
									this.currentDevelopLevel + 1,
									developType + 1);
				} else {
					this.nextLevelGuildDevelopment = null;
				}
				
				// 現在の効果文字列を取得
				UILabel effectLabel = (UILabel) getChildByName("developWindow")
						.getChildByName("effectLabel");
				// The formatted rate string is used only to measure its length: for HP recovery
				// (type 3) a string of four or more characters switches to two decimal places, and
				// every other case keeps the default format from getFloatString.
				String currenRate = PlatformFactory.get()
						.getStringWithFormatFloat(
								this.currentLevelGuildDevelopment.getUp_rate());
				if (effectLabel != null) {
					if (developType == 3 && currenRate.length() >= 4) {
						// 回復
						effectLabel.setText(UITextFormatUtil
								.getFloatString(
										this.currentLevelGuildDevelopment
												.getUp_rate(), 2)
								+ "％UP");
					} else {
						// 回復以外
						effectLabel.setText(UITextFormatUtil
								.getFloatString(this.currentLevelGuildDevelopment
										.getUp_rate()) + "％UP");
					}
				}
				
				// 次の開発レベルまで、あとNを取得
				UILabel nextLevelTitleLabel = (UILabel) getChildByName(
						"developWindow").getChildByName("nextLevelTitleLabel");
				UILabel nextLevelLabel = (UILabel) getChildByName(
						"developWindow").getChildByName("nextLevelLabel");
				// nextLevelGuildDevelopment is dereferenced only in the else branch, where the
				// cached row's level is below the cap and the lookup above has filled it; at the
				// cap the remaining-amount label is hidden instead.
				if (nextLevelTitleLabel != null && nextLevelLabel != null) {
					// 投資上限の場合
					if (this.currentLevelGuildDevelopment.getLevel() >= GuildDevelopmentFacade
							.get().getMaxRank()) {
						nextLevelTitleLabel.setText("投資上限です");
						// ポイントは表示しない
						nextLevelLabel.setVisible(false);
					} else {
						// 現在開発値と次の開発値の差
						long nextLevelNeedExp = this.nextLevelGuildDevelopment
								.getGuild_point() - currentDevelopPoint;
						
						// The remaining amount computed above is the next row's guild_point minus
						// this type's invested total; for example a next value of 5000 with 3200
						// invested shows 1800.
						nextLevelTitleLabel.setText("次のレベル"
								+ this.nextLevelGuildDevelopment.getLevel()
								+ "まであと");
						// Money formatting is used only in yen mode, matching the totals above and
						// the holdings shown below.
						if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
							nextLevelLabel.setText(UITextFormatUtil
									.getMoneyString(nextLevelNeedExp));
						} else {
							nextLevelLabel.setText(UITextFormatUtil
									.getGpString(nextLevelNeedExp));
						}
						// ポイントは表示する
						nextLevelLabel.setVisible(true);
					}
					
					nextLevelLabel.recalculatePosition();
				}
			}
		}
		
		// 所持ポイントウィンドウの所持ポイント数取得
		UIDynamicWindow currentPointWindow = (UIDynamicWindow) getChildByName("currentPointWindow");
		// Shows what the user can spend: yen from UserMoneyManager in yen mode, otherwise the
		// user's own guild points from GuildManager; investment() compares the amount against the
		// same two sources.
		if (currentPointWindow != null) {
			// 所持ポイントタイトル
			UILabel titleLabel = (UILabel) currentPointWindow
					.getChildByName("titleLabel");
			if (titleLabel != null) {
				if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
					titleLabel.setText("所持yen");
				} else {
					titleLabel.setText("所持ポイント");
				}
			}
			// 所持ポイント
			UILabel guildPointLabel = (UILabel) currentPointWindow
					.getChildByName("guildPointLabel");
			if (guildPointLabel != null) {
				if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
					guildPointLabel.setText(UITextFormatUtil
							.getMoneyString(UserMoneyManager.get().getMoney()));
				} else {
					guildPointLabel.setText(UITextFormatUtil
							.getGpString(GuildManager.get().getMineGuildPoint()));
				}
			}
		}
		
		// 投資額の数字画像を更新
		updateNumImage();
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
	public void reconnectUpdate() {
		
	}
	
	
	@Override
	public void onChildAdded(UIComponent child) {
		
	}
	
	
	@Override
	protected void onUnload() {
		
	}
	
	
	/**
	 * Both effects are created on load; before this runs the effect fields are null, and onUpdate
	 * and onDraw skip them while they are.
	 */
	@Override
	protected void onLoad() {
		// レベルアップエフェクトの生成
		this.levelUpEffect = new GuildDevelopLevelUpEffect();
		// 投資成功エフェクトの生成
		this.successEffect = new GuildDevelopSuccessEffect();
	}
	
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		
	}
	
	
	@Override
	protected void onUpdate() {
		// bgEffect is static, so every instance of this screen advances the same background effect
		// each frame.
		bgEffect.update();
		// Touch input was switched off in runDevelop and is switched back on only here, once
		// isFinished reports true. The flag is then cleared, so the effect is neither updated nor
		// drawn again until the next investment.
		if (levelUpEffectEnable && levelUpEffect != null) {
			//レベルアップエフェクトの更新
			levelUpEffect.update();
			// エフェクト終了後のUI表示
			if (levelUpEffect.isFinished()) {
				// ユーザー操作受付開始
				DeathLand.getContext().setScreenTouchable(true);
				
				// レベルアップ表示UIの表示を終了する
				DevelopLevelUpUI developLevelUpUI = (DevelopLevelUpUI) OnTheSpotLoadUIManager
						.get().getUI("developLevelUpUI");
				// Closes the level-up screen, if it is loaded, once the effect has ended.
				if (developLevelUpUI != null) {
					developLevelUpUI.getOut();
				}
				// 終了したらレベルアップフラグをfalseに
				levelUpEffectEnable = false;
				// 合成フォントの透明度を戻す
				SynthesizerFontEffect.get().setAlpha(0.5f);
			}
		}
		// The success path mirrors the level-up path but has no extra screen to close; both reset
		// the synthesizer font alpha to 0.5 when they end.
		if (successEffectEnable && successEffect != null) {
			//投資成功エフェクトの更新
			successEffect.update();
			// エフェクト終了後のUI表示
			if (successEffect.isFinished()) {
				// ユーザー操作受付開始
				DeathLand.getContext().setScreenTouchable(true);
				
				successEffectEnable = false;
				// 合成フォントの透明度を戻す
				SynthesizerFontEffect.get().setAlpha(0.5f);
			}
		}
	}
	
	
	@Override
	protected void onDraw() {
		// The background is drawn first and the effects after it, so the effects appear on top;
		// each effect draws only while its flag is set.
		bgEffect.draw();
		if (levelUpEffectEnable && levelUpEffect != null) {
			levelUpEffect.draw();
		}
		if (successEffectEnable && successEffect != null) {
			successEffect.draw();
		}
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
	 * 指定された開発タイプの画面に変更する
	 * 
	 * @param developType
	 *            開発タイプ 0:攻撃 1:Yen 2:経験値 3:HP回復
	 */
	public void updateAndComeIn(int developType) {
		// developType must be set before updateWithCurrentEntities reads it for every label and
		// lookup. The amount is reset on every entry, so a previous amount never carries over to
		// another type.
		this.developType = developType;
		// 毎回初期化
		investmentPoint = 0;
		// 更新
		updateWithCurrentEntities();
		// 自身をイン
		comeIn();
	}
	
	/**
	 * 投資ポイントをアップ
	 * 
	 * @param digit 桁数
	 */
	private void pointUp(int digit) {
		
		// Builds num = 10^(digit + 1). The buttons pass a digit of at most 6, so num tops out at
		// 10,000,000 and fits in an int.
		int num = 1;
		for (int i = 0; i < digit + 1; i++) {
			num = num * 10;
		}
		
		// 取得
		long tmpNum = investmentPoint % num;
		// investmentPoint % num keeps the lowest digit + 1 digits, and dividing by num / 10
		// isolates the chosen digit; num / 10 is at least 1 for any digit of 0 or more. A 9 wraps
		// to 0 without carrying and anything else adds one: for 1950 and digit 1, 50 / 10 = 5
		// gives 1960, while digit 2 reads 9 and gives 1950 - 900 = 1050.
		if (tmpNum / (num / 10 > 0 ? num / 10 : 1) == 9) {
			investmentPoint = investmentPoint - ((num / 10) * 9);
		} else {
			investmentPoint = investmentPoint + ((num / 10) * 1);
		}
		
		// 画像更新
		updateNumImage();
	}
	
	
	/**
	 * 投資ポイントをダウン
	 * 
	 * @param digit 桁数
	 */
	private void pointDown(int digit) {
		
		int num = 1;
		for (int i = 0; i < digit + 1; i++) {
			num = num * 10;
		}
		
		// 取得
		long tmpNum = investmentPoint % num;
		// Mirror of pointUp: a 0 wraps to 9 with no borrow and anything else drops by one, so the
		// amount stays between 0 and 9,999,999. For 1050 and digit 1, 50 / 10 = 5 gives 1040;
		// digit 2 reads 0 and gives 1050 + 900 = 1950.
		if (tmpNum / (num / 10 > 0 ? num / 10 : 1) == 0) {
			investmentPoint = investmentPoint + ((num / 10) * 9);
		} else {
			investmentPoint = investmentPoint - ((num / 10) * 1);
		}
		
		// 画像更新
		updateNumImage();
	}
	
	
	/**
	 * 画像更新
	 */
	private void updateNumImage() {
		
		// Splits investmentPoint into its seven decimal digits, ones first, and pushes each into
		// the value component of the matching pan. For 1960, i = 0 shows 0, i = 1 shows 6, i = 2
		// shows 9, i = 3 shows 1 and the rest show 0; each digit is 0 to 9, so the int cast cannot
		// overflow.
		int num = 1;
		for (int i = 0; i < 7; i++) {
			num = num * 10;
			
			// 取得
			long tmpNum = investmentPoint % num;
			tmpNum = tmpNum / (num / 10 > 0 ? num / 10 : 1);
			
			switch (i) {
			case 0:
				UIDigitalNumberValue oneDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("oneDigitPan")
						.getChildByName("value");
				if (oneDigitValue != null) {
					oneDigitValue.updateValue((int) tmpNum);
				}
				break;
			case 1:
				UIDigitalNumberValue twoDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("twoDigitPan")
						.getChildByName("value");
				if (twoDigitValue != null) {
					twoDigitValue.updateValue((int) tmpNum);
				}
				break;
			case 2:
				UIDigitalNumberValue threeDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("threeDigitPan")
						.getChildByName("value");
				if (threeDigitValue != null) {
					threeDigitValue.updateValue((int) tmpNum);
				}
				break;
			case 3:
				UIDigitalNumberValue fourDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("fourDigitPan")
						.getChildByName("value");
				if (fourDigitValue != null) {
					fourDigitValue.updateValue((int) tmpNum);
				}
				break;
			case 4:
				UIDigitalNumberValue fiveDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("fiveDigitPan")
						.getChildByName("value");
				if (fiveDigitValue != null) {
					fiveDigitValue.updateValue((int) tmpNum);
				}
				break;
			case 5:
				UIDigitalNumberValue sixDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("sixDigitPan")
						.getChildByName("value");
				if (sixDigitValue != null) {
					sixDigitValue.updateValue((int) tmpNum);
				}
				break;
			case 6:
				UIDigitalNumberValue sevenDigitValue = (UIDigitalNumberValue) getChildByName(
						"developWindow").getChildByName("sevenDigitPan")
						.getChildByName("value");
				if (sevenDigitValue != null) {
					sevenDigitValue.updateValue((int) tmpNum);
				}
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * 投資ボタンが押された時の処理
	 */
	private void investment() {
		// 1.投資上限に到達している場合
		if (this.currentLevelGuildDevelopment.getLevel() >= GuildDevelopmentFacade
				.get().getMaxRank()) {
			// Checks run in a fixed order, and a failing check shows a dialog and returns: rank
			// cap, then too few guild points (only outside yen mode), then too little yen (only in
			// yen mode), then a zero amount. Only an amount that passes all four reaches
			// runDevelop; the callback on this first dialog does nothing whatever button closes
			// it.
			StandardDialogDisplayer.get().showInformationDialog("投資上限の為、これ以上投資できません。",
					true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
							}
						}
					});
			
			return;
		}
		
		// 2.所持ポイントを上回っている場合
		if (investmentPoint > GuildManager.get().getMineGuildPoint()
				&& SystemProperties.get().getAbolitionGuildPoint() != 1) {
			// 所持ポイントが足りない
			// OKを押した場合、ギルドポイント交換UIに画面移動
			StandardDialogDisplayer.get().showInformationDialog("所持ポイントが足りません。",
					true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							// Only OK leads on to the guild point exchange screen; closing the
							// dialog any other way leaves this screen as it is.
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								// ギルドポイント交換UIに移動
								comeInExchangeGpUI();
							}
						}
					});
			return;
		}
		
		// 3.所持金を上回っている場合
		if (investmentPoint > UserMoneyManager.get().getMoney()
				&& SystemProperties.get().getAbolitionGuildPoint() == 1) {
			// 不足している金額分のコインを計算
			final long needCoin = calcNeedCoin(investmentPoint);
			// コインを使って投資するかを確認するダイアログを表示
			showErrorDialog(
					"投資に必要な金額が不足しています。$コインを使って今すぐ投資が出来るようになります。",
					UITextFormatUtil.getCoinString(needCoin),
					new Runnable() {
						// The coin count is computed once, when the dialog opens, and is captured
						// here. The button caption shows that same count, and the dialog is handed
						// this runnable, which calls checkCoinAndDevelop with it.
						@Override
						public void run() {
							checkCoinAndDevelop(needCoin);
						}
					});
			return;
		}
		
		// 4.投資予定ポイントが0の場合
		if (investmentPoint == 0) {
			// Rejects an empty amount: all seven digits at 0 means nothing would be invested.
			StandardDialogDisplayer.get().showInformationDialog("投資額を設定してください。",
					true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
							}
						}
					});
			return;
		}
		
		// ギルド育成実行
		runDevelop();
	}
	
	/**
	 * ギルドポイント交換一覧画面の呼び出し
	 */
	private void comeInExchangeGpUI() {
		
		// Sends a blocking request for the exchange rate list. Only on an OK response does this
		// screen leave and the exchange screen open with that list and the current developType
		// passed as a string; any other response logs a warning when logging is enabled and shows
		// a failure dialog while this screen stays in place.
		final ExchangeGpListAPCommand command = new ExchangeGpListAPCommand();
		if (command != null) {
			// 通信
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// 交換レートリストのセットとUIの表示
				getOutAndRun(new Runnable() {
					
					@Override
					public void run() {
						GuildPointExchangeUI guildPointExchangeUI = (GuildPointExchangeUI) OnTheSpotLoadUIManager
								.get().getUI("guildPointExchangeUI");
						if (guildPointExchangeUI != null) {
							guildPointExchangeUI.updateAndComeIn(command
									.getRateList(), "" + developType);
						}
					}
				});
				
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(),
							"ExchangeGpListAPCommand.ResponseType.NG");
				}
				StandardDialogDisplayer.get().showInformationDialog("通信に失敗しました",
						true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
			}
		}
	}
	
	
	
	/**
	 * エラーダイアログの表示
	 * 
	 * @param description
	 *            説明
	 * @param buttonCaption
	 *            ボタン名
	 * @param result
	 *            実行
	 */
	private void showErrorDialog(String description, String buttonCaption,
			Runnable result) {
		// Reuses the dialog registered as spiritEvolutionErrorDialog1 to show the message with one
		// action button. If that dialog is not loaded, nothing is shown and result is not run from
		// here.
		SpiritEvolutionErrorDialog1 spiritEvolutionErrorDialog1 = (SpiritEvolutionErrorDialog1) OnTheSpotLoadUIManager
				.get().getUI("spiritEvolutionErrorDialog1");
		if (spiritEvolutionErrorDialog1 != null) {
			spiritEvolutionErrorDialog1.updateAndComeIn(description,
					buttonCaption, result);
		}
	}
	
	
	/**
	 * 不足のコインの計算
	 * 
	 * @param needYen
	 *            必要な金額
	 * @return 必要なコイン
	 */
	private long calcNeedCoin(long needYen) {
		// Converts the yen shortfall into whole coins, rounding up: at 100 yen per coin, a 1500
		// shortfall needs 15 coins and 1550 needs 16. investment() calls this only when the amount
		// exceeds the user's money, so the shortfall is positive there; a zero shortfall returns 0
		// without dividing.
		long coinYen = 0;
		long coinAddYen = needYen - UserMoneyManager.get().getMoney();
		if (coinAddYen != 0) {
			int yenPerCoin = SystemProperties.get()
					.getConversionRatioToYenFromCoin();
			if (coinAddYen % yenPerCoin == 0) {
				coinYen = coinAddYen / yenPerCoin;
			} else {
				coinYen = (coinAddYen / (yenPerCoin) + 1);
			}
		}
		return coinYen;
	}
	
	
	/**
	 * Goes straight to runDevelop when the user holds at least needCoin coins. Otherwise it offers
	 * a purchase through the same error dialog, whose button opens the billing screen.
	 */
	private void checkCoinAndDevelop(long needCoin) {
		// コインが足りていない場合
		if (needCoin > UserCoinManager.get().getCurrentCoin()) {
			showErrorDialog("コインが不足しています。$追加購入しますか？", "購入する", new Runnable() {
				@Override
				public void run() {
					showBuyCoinDialog();
				}
			});
			
		} else {
			runDevelop();
		}
	}
	
	
	/**
	 * 購入ダイアログ表示
	 */
	private void showBuyCoinDialog() {
		// 購入ダイアログの表示
		BillingUI billingUI = (BillingUI) OnTheSpotLoadUIManager.get()
				.getUI("billingUI");
		// Opens the billing screen only if it is loaded; otherwise the request is dropped without
		// any message.
		if (billingUI != null) {
			billingUI.updateAndComeIn();
		}
	}
	
	
	/**
	 * ギルド育成実行
	 */
	private void runDevelop() {
		// ギルド情報取得
		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		// Sends the guild id, the one-based type (developType + 1) and the amount, then blocks
		// until the server answers. On OK, the level-up flag picks the effect: a level-up
		// initialises levelUpEffect with the old and new levels, plays the synthesis jingle and
		// locks touch, and otherwise the success effect starts with touch locked; in both cases
		// onUpdate unlocks touch later.
		final GuildDevelopmentAPCommand command = new GuildDevelopmentAPCommand(
				guildInfo.getGuildId(), developType + 1, investmentPoint);
		
		if (command != null) {
			// 通信
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			
			// The effect must be initialised before the refresh at the end of this branch, because
			// updateWithCurrentEntities overwrites currentDevelopLevel from the guild info.
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// 開発レベルアップのフラグをチェック
				if (command.getDevelopmentLevelUpFlag()) {
					// アップした後の開発レベル
					int nextDevelopLevel = 0;
					// 開発タイプごとにアップした後のレベル設定
					switch (developType) {
					// Takes the new level for the selected type from the response; a developType
					// outside 0 to 3 leaves it at 0.
					case 0:
						nextDevelopLevel = command.getAtkDevelopLevel();
						break;
					case 1:
						nextDevelopLevel = command.getYenDevelopLevel();
						break;
					case 2:
						nextDevelopLevel = command.getExpDevelopLevel();
						break;
					case 3:
						nextDevelopLevel = command.getHpDevelopLevel();
						break;
					default:
						break;
					}
					//レベルアップエフェクトの初期化
					this.levelUpEffect.init(this.currentDevelopLevel,
							nextDevelopLevel, developType);
					
					//SEの再生
					PlatformFactory.get().getSEManager().playJingle(
							SoundEffects.SYNTHESIS);
					
					// ユーザー操作を受け付けない様に
					DeathLand.getContext().setScreenTouchable(false);
					
					//レベルアップエフェクトの開始
					levelUpEffectEnable = true;
				} else {
					//投資成功エフェクトの初期化
					this.successEffect.init();
					
					// ユーザー操作を受け付けない様に
					DeathLand.getContext().setScreenTouchable(false);
					//投資成功エフェクトの開始
					successEffectEnable = true;
				}
				// 再描画
				updateWithCurrentEntities();
			} else {
				// On any non-OK response no effect starts and touch is never locked. A warning is
				// logged when logging is enabled, a failure dialog is shown, and the entered
				// amount stays in place.
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(),
							"GuildDevelopmentAPCommand.ResponseType.NG");
				}
				StandardDialogDisplayer.get().showInformationDialog("投資に失敗しました",
						true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
			}
		}
	}
}
