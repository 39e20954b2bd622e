/*
 * Runs the spirit lottery tutorial: startTutorial asks for confirmation, and on OK it narrows the
 * GoldTree action filter and opens the lottery web view. Each call to update then moves a small
 * page state machine. The machine waits for the web view to appear and then close, then checks for
 * a remaining ticket. It reopens the view while tickets remain and otherwise ends the tutorial,
 * which runs the area's finish script handle. The ticket check also decides whether the tutorial
 * may start.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;

import java.util.ArrayList;
import java.util.List;

public class SpiritGachaTutorialManager extends TutorialManagerBase {

	/**
	 * Master ID counted by checkSpiritGachaTicket. Holding any item with this ID allows both the
	 * start and another round of the lottery.
	 */
	private static final long SPIRIT_GACHA_TICKET_ID = 109010105005L;

	/**
	 * Eagerly created instance that get() returns; running and willStartTutorial are inherited
	 * from TutorialManagerBase.
	 */
	private static SpiritGachaTutorialManager self = new SpiritGachaTutorialManager();

	public static SpiritGachaTutorialManager get() {
		return self;
	}

	/**
	 * Only update reads and changes this.
	 */
	private SpiritGachaWebState state = SpiritGachaWebState.Waiting;

	/** 精霊のくじびきチュートリアルが開始できるかチェック */
	@Override
	public boolean isPossibleStart() {
		/* 精霊のくじびきチケットを持ってるかチェック */
		return checkSpiritGachaTicket();
	}

	/** チュートリアル開始 */
	public void startTutorial() {
		// Set before the dialog opens; only an OK result clears it and sets running.
		willStartTutorial = true;

		/* 精霊のくじびきチュートリアル */
		showTutorialDialog(10401, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_OK) {
					/*
					 * 精霊のくじびきチュートリアルに入れる
					 */
					running = true;
					willStartTutorial = false;

					/** 空のアクションのみ許可する */
					List<String> tmpLandActions = new ArrayList<String>();
					tmpLandActions.add("");
					// From here the filter list holds a single entry, so the tutorial filter
					// admits just that one action.
					GoldTree.get().setActionFilter(new DLTutorailActionFilter(tmpLandActions));

					/* 精霊のくじびきを表示 */
					showSpiritGacha();

				}
			}
		});

	}

	/** チュートリアル終了 */
	public void endTutorial() {

		super.endTutorial();

		// フラグ
		running = false;

		// The finish handle is looked up in the current area's script set, and nothing runs when
		// the area defines none.
		DLArea currentArea = getCurrentArea();

		/* エリアのonFinishTutorialハンドルを実行する */
		Handle finishHandle = currentArea.getNKScriptSet().getNko().getAreaHandle(HandleType.ONFINISHTUTORIAL);

		if (finishHandle != null)
			currentArea.getScriptEngine().runOrQueueCommands(finishHandle, currentArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());

	}

	/** チュートリアル中か否か */
	@Override
	public boolean isRunningTutorial() {
		return running;
	}

	/*************************************************************************************
	 * 
	 * 精霊のくじびき画面初期化
	 * 
	 *************************************************************************************/
	private void showSpiritGacha() {

		DeathLand contexet = DeathLand.getContext();
		// Returning while the view is already up keeps the repeated calls from the Setting state
		// from opening a second view.
		if (contexet.getWebView().isShowing()) {
			// 画面表示中ならばそのまま
			// 画面表示中でないなら通常処理
			return;
		}

		// 動的ウィンドウ(WEB)の表示
		User user = User.getLocalUser();
		int mmoPlayerID = user.getMmoPlayerID();
		long playerID = user.getPlayingCharacter().getCharacterId();

		contexet.setExtraHeadersForDialogWebView(null);// ダイアログウィンドウの情報を設定
		contexet.callDialogWebViewWithTransactionId(mmoPlayerID, playerID, false, PersonalURL.GACHA_FOR_SPIRIT_TUTORIAL, false, true);// 『精霊のくじびき』画面を表示する
	}

	/*************************************************************************************
	 * 
	 * ページ管理
	 * 
	 *************************************************************************************/
	/** どのページか表す */
	private static enum SpiritGachaWebState {
		None,// 何でもない時
		Waiting, // くじ引き待ち
		Showing, // くじ引き後の精霊紹介
		Closing,
		Setting // 精霊のくじびき画面呼び出し
	}

	/**
	 * ページ管理
	 */
	public void update() {
		// Trace: Waiting moves to Showing once the view shows, and Showing moves to Closing once
		// it hides. On the next call Closing goes to Setting if a ticket is held; otherwise it
		// ends the tutorial and goes to None. None has no case, so later calls do nothing.
		switch (state) {
		case Waiting:
			// 精霊のくじびき画面表示中チェック
			if (DeathLand.getContext().getWebView().isShowing()) {
				state = SpiritGachaWebState.Showing;
			}

			break;

		case Showing:
			// 精霊のくじびき画面表示中チェック
			if (!DeathLand.getContext().getWebView().isShowing()) {
				state = SpiritGachaWebState.Closing;
			}

			break;

		case Closing:
			// 精霊のくじびきチケットをまだ持ってれば、精霊のくじびきを表示
			if (checkSpiritGachaTicket()) {
				state = SpiritGachaWebState.Setting;
			} else {
				endTutorial();
				state = SpiritGachaWebState.None;
			}
			break;

		// Setting calls showSpiritGacha on every update until the view reports showing, then
		// returns to Waiting.
		case Setting:
			// 精霊のくじびき画面表示中チェック
			if (DeathLand.getContext().getWebView().isShowing()) {
				state = SpiritGachaWebState.Waiting;
			} else {
				/*
				 * 特定動的ウィンドウ(精霊のくじびきWEB画面)を表示
				 */
				showSpiritGacha();
			}

			break;
		}
	}

	/** 精霊のくじびきチケットをチェック */
	private boolean checkSpiritGachaTicket() {
		List<UserItem> findByMasterID = UserItemFacade.get().findByMasterID(SPIRIT_GACHA_TICKET_ID);
		// An empty result means no ticket, so the result is false.
		return findByMasterID.size() > 0;
	}

}
