/*
 * Runs a per-frame show/hide state machine for UI components, stepped by update through
 * updateHideAnim. getOut and comeIn start a transition, and the comeInAndRun and getOutAndRun
 * callbacks run once when the component is fully in or out. In MD_STD and the recursive modes,
 * animState goes ST_CUSTOM_BEFORE_GETOUT, then ST_GETTINGOUT, then ST_OUT when hiding, and
 * ST_GETTINGIN, then ST_CUSTOM_AFTER_COMEIN, then ST_IN when showing. MD_STD slides the component
 * itself through an offset added to its position. The recursive modes forward the work to child
 * components, all together or one after another. MD_CUSTOM and MD_ALPHA_BOUND jump straight to
 * ST_GETTINGOUT and, unless their overridable hooks are replaced, finish each direction in one
 * update.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.HidePreference;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.List;

/**
 * 表示・非表示を制御できるGoldTree標準部品.
 *
 */
public abstract class UIHideNShowComponent extends UIComponent {

	/**
	 * Picks how getOut, comeIn and updateHideAnim do each step. The recursive modes cast every
	 * child to UIHideNShowComponent, so all children must be of this type.
	 */
	public enum HideMode {
		MD_STD, // 標準的アニメーションを行う。GetOutSpを設定すると、斜めにも消えられる
		MD_RECURSIVE_ALL_AT_ONCE, // 子要素全部が終わるまでまつ
		MD_RECURSIVE_ONE_AT_ONCE, // 一つ終わる度に行う。何度でも更新される可能性
		MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH, // 子要素でずっと処理が終わらないのを排除する
		MD_CUSTOM, // カスタマイズ(要所要所でFINISHを通知してあげないとだめ)
		MD_ALPHA_BOUND, // アルファで消えます
	}

	/** スクローリングエリアがスクロールしている状態. */
	protected static final int ST_GETTINGOUT = 0;
	/** スクローリングエリアが伸びている(上に)場合に使われる状態. */
	protected static final int ST_GETTINGIN = 1;
	/** スクローリングエリアがしまわれた状態. (画面からいなくなっている) */
	protected static final int ST_OUT = 2;
	/** スクロールリングエリアが表示されている状態、伸びた状態とも呼ぶ. */
	protected static final int ST_IN = 3;
	/** 自分でコントロールできる部分(comingInあとの処理) */
	protected static final int ST_CUSTOM_AFTER_COMEIN = 4;
	/** 自分でコントロールできる部分 */
	protected static final int ST_CUSTOM_BEFORE_GETOUT = 5;

	/** 画面外まで移動する速度. */
	private int getOutSp = 180;

	/**
	 * Holds one of the ST_ constants. It starts at ST_IN, so a new component counts as shown until
	 * getOut is called.
	 */
	public int animState = ST_IN;

	/** アニメーション中のみ有効、X座標オフセット値. */
	private int animeOffsetX = 0;
	/** アニメーション中のみ有効、Y座標オフセット値. */
	private int animeOffsetY = 0;

	/**
	 * getOut resets this to false. getOutBeforeICanEvenNotice sets it to true after its getOut
	 * call, so that reset does not undo it.
	 */
	protected boolean dontPlaySEonGetOut = false;

	/** スクローリングエリアが動いていく方向. */
	public HidePreference hidePreference = HidePreference.AUTO;

	/**
	 * Read only by isComingInAndTouchable.
	 */
	private boolean comingInTouchable = false;

	/** 現在のスクロールモード */
	private HideMode hideMode = HideMode.MD_STD;

	/**
	 * Number of extra updates a stalled child may take in
	 * MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH before it is skipped.
	 */
	int dontWaitTHISMuch = 5;
	int dontWaitTimer = 0;
	/**
	 * Index of the child now coming in, in the one-at-a-time modes. setComingInState resets it to
	 * 0, and so does the end of the sequence.
	 */
	int closingChildNum = 0;

	boolean moveForGravity = false; // 親のMDがSTDの場合

	/** 以下コンポーネントが隠れていく計算で使用する変数です. */

	/** 画面外まで移動するときのx方向移動値. */
	private int getOutSpX;
	/** 画面外まで移動するときのy方向移動値. */
	private int getOutSpY;

	/** しまわれた後に実行されるファンクション */
	protected Runnable executeAfterGetOut = null;

	/** 表示時に実行されるファンクション */
	protected Runnable executeAfterComeIn = null;

	/**
	 * コンストラクタ. XMLUIパーサー用
	 */
	public UIHideNShowComponent() {
	}

	/**
	 * コンストラクタ. コピー用
	 */
	public UIHideNShowComponent(UIHideNShowComponent src) {
		super(src);
		// The copy takes over the animation progress and both callbacks. The callbacks are
		// references, so both components point to the same Runnable objects.
		if (src != null) {
			this.getOutSp = src.getOutSp;
			this.animState = src.animState;
			this.animeOffsetX = src.animeOffsetX;
			this.animeOffsetY = src.animeOffsetY;
			this.getOutSpX = src.getOutSpX;
			this.getOutSpY = src.getOutSpY;
			this.dontPlaySEonGetOut = src.dontPlaySEonGetOut;
			this.hidePreference = src.hidePreference;
			this.executeAfterGetOut = src.executeAfterGetOut;
			this.executeAfterComeIn = src.executeAfterComeIn;
			this.comingInTouchable = src.comingInTouchable;
			this.hideMode = src.hideMode;
			this.dontWaitTHISMuch = src.dontWaitTHISMuch;
			this.dontWaitTimer = src.dontWaitTimer;
			this.closingChildNum = src.closingChildNum;
			this.moveForGravity = src.moveForGravity;
		}
	}

	/**
	 * X座標を取得。アニメーション中しか有効でない
	 */
	public int getXPosition() {
		// The offset is left at its last value after going out, and returns to 0 only when
		// standard coming in completes.
		return super.getXPosition() + animeOffsetX;
	}

	/**
	 * Y座標を取得。アニメーション中しか有効でない
	 */
	public int getYPosition() {
		return super.getYPosition() + animeOffsetY;
	}

	@Override
	public void update() {
		// The hide step runs before super.update, so that call already sees this frame's state and
		// offsets.
		updateHideAnim();
		super.update();
	}

	public boolean isComingInAndTouchable() {
		// True only while coming in (ST_GETTINGIN or ST_CUSTOM_AFTER_COMEIN) and only when
		// comingInTouchable is set.
		if ((this.comingInTouchable
				&& (animState == ST_GETTINGIN || animState == ST_CUSTOM_AFTER_COMEIN))) {
			return true;
		}
		return false;
	}

	/**
	 * 表示・非表示アニメーションを状態に応じて更新する。
	 */
	protected void updateHideAnim() {
		switch (animState) {
		// ST_IN and ST_OUT have no case, so an update in either state does nothing here.
		case ST_GETTINGOUT:
			switch (this.hideMode) {
			case MD_STD:
				stdGettingOut();
				break;
			case MD_RECURSIVE_ALL_AT_ONCE: // fltrough
			case MD_RECURSIVE_ONE_AT_ONCE: // fltrough
			case MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH: // fltrough
				// A recursive parent never moves itself. It leaves ST_GETTINGOUT once every child
				// reports isWentOut, and a parent with no children leaves on its first update.
				if (isWentOut()) {
					setOutState();
				}
				break;
			case MD_CUSTOM:
				onUpdateCustomGettingOut();
				break;
			case MD_ALPHA_BOUND:
				onUpdateAlphaBoundGettingOut();
				break;
			}
			break;
		case ST_GETTINGIN:
			switch (this.hideMode) {
			case MD_STD:
				stdComingIn();
				break;
			case MD_RECURSIVE_ALL_AT_ONCE:
				// Every child is checked on each update. The state advances only when all of them
				// are in ST_IN, and at once if the list is empty.
				boolean isIn = true;
				List<UIComponent> childs = getChilds();
				for (int i = 0, len = childs.size(); i < len; ++i) {
					if (!((UIHideNShowComponent) childs.get(i)).isCameIn()) {
						isIn = false;
					}
				}
				if (isIn) {
					animState = ST_CUSTOM_AFTER_COMEIN;
				}
				break;
			case MD_RECURSIVE_ONE_AT_ONCE: // fltrough
			case MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH: {
				childs = getChilds();
				// closingChildNum indexes the child now coming in, so the list must not be empty.
				// Only the DONT_WAIT mode runs the timeout check. With dontWaitTHISMuch = 5, a
				// stalled child is skipped on its 7th update, when the timer reaches 6.
				UIHideNShowComponent c = (UIHideNShowComponent) childs
						.get(closingChildNum);
				if (c.isCameIn()
						|| (hideMode == HideMode.MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH
								&& dontWaitTimer > dontWaitTHISMuch))// 完了済み
				{
					// The next child is started only after the previous one finishes or times out.
					// For three children the sequence ends when closingChildNum reaches 3.
					++closingChildNum;
					dontWaitTimer = 0;
					if (closingChildNum == childs.size()) {
						animState = ST_CUSTOM_AFTER_COMEIN;
						closingChildNum = 0;
					} else {
						((UIHideNShowComponent) childs.get(closingChildNum))
								.comeIn();
					}
				} else {
					++dontWaitTimer;
				}
				break;
			}
				
			case MD_CUSTOM:
				onUpdateCustomComingIn();
				break;
			case MD_ALPHA_BOUND:
				onUpdateAlphaBoundComingIn();
				break;
			}
			break;
		// ST_CUSTOM_AFTER_COMEIN and ST_CUSTOM_BEFORE_GETOUT go through overridable hooks. By
		// default these finish in one update.
		case ST_CUSTOM_AFTER_COMEIN:
			onUpdateCustomAfterComeIn();
			break;
		case ST_CUSTOM_BEFORE_GETOUT:
			onUpdateCustomBeforeGetOut();
			break;
		}
	}

	/**
	 * 標準的なしまっていくアニメーション
	 */
	protected final void stdGettingOut() {
		// Example with speed 180 upward: getOutSpY is -180, so animeOffsetY runs -180, -360 and so
		// on until isOutOfScreen sees the shifted position leave the screen.
		animeOffsetX += getOutSpX;
		animeOffsetY += getOutSpY;
		recalculatePosition(); // 位置を計算

		if (isOutOfScreen()) {
			setOutState();
		}
	}

	/**
	 * 標準的な出て行くアニメーション
	 */
	protected final void stdComingIn() {
		// The slide is reversed with the same per-update step. If offsetY was -540 with getOutSpY
		// -180, it goes -360, -180, then 0, which meets the >= 0 check and ends the slide.
		animeOffsetX -= getOutSpX;
		animeOffsetY -= getOutSpY;

		// 停止している場合
		if ((getOutSpX > 0 && animeOffsetX <= 0)
				|| (getOutSpX < 0 && animeOffsetX >= 0)
				|| (getOutSpY > 0 && animeOffsetY <= 0)
				|| (getOutSpY < 0 && animeOffsetY >= 0)
				|| (getOutSpX == 0 && getOutSpY == 0)) {
			// Clamping to zero undoes any overshoot when the offset is not a whole multiple of the
			// step.
			animeOffsetX = 0;
			animeOffsetY = 0;
			animState = ST_CUSTOM_AFTER_COMEIN;
		}
		recalculatePosition(); // 位置を計算
	}

	/**
	 * 表示する状態へ遷移する.
	 */
	private void setComingInState() {
		closingChildNum = 0;
		setVisible(true);
		this.animState = ST_GETTINGIN;
		// Clears the callback of an interrupted getOutAndRun, so it does not fire after the
		// component has come back in.
		this.executeAfterGetOut = null;
	}

	/**
	 * しまわれた状態へ遷移する.
	 */
	protected void setOutState() {
		// The state is set before the callback runs, so code in the callback already sees the
		// component as gone out.
		setGetOutStatus();
		setVisible(false);
		if (executeAfterGetOut != null) {
			executeAfterGetOut.run();
			executeAfterGetOut = null;
		}
	}

	/**
	 * カスタム休み
	 */
	protected void onUpdateCustomBeforeGetOut() {
		// Overriding this holds the component in ST_CUSTOM_BEFORE_GETOUT until the subclass calls
		// customBeforeGettingOutFinished itself.
		customBeforeGettingOutFinished();
	}

	/**
	 * カスタム休み
	 */
	protected void onUpdateCustomAfterComeIn() {
		customAfterComingInFinished();
	}

	/**
	 * エリアが画面外に行ってしまっているかどうか調べる.
	 * 
	 * @return boolean
	 */
	protected boolean isOutOfScreen() {
		// The other side must pass a third of the size beyond the edge. For a width of 90, the
		// left test needs x below -120.
		return (getXPosition() > VirtualManager.get().getScreenWidth()
				|| (getXPosition() + getWidth() + (getWidth() / 3)) < 0
				|| getYPosition() > VirtualManager.get().getScreenHeight() || (getYPosition()
				+ getHeight() + (getHeight() / 3)) < 0);
	}

	/**
	 * 立ち上がっているスクロールエリアを畳み、スクロール停止時に runnable を実行させる
	 */
	public void getOutAndRun(Runnable runnable) {
		// Already out: the runnable runs at once. Otherwise getOut runs first and the runnable is
		// stored afterwards, because getOut clears executeAfterGetOut when a hide is already under
		// way.
		if (isWentOut()) {
			if (runnable != null) {
				runnable.run();
			}
		} else {
			getOut();
			this.executeAfterGetOut = runnable;
		}
	}

	/**
	 * comeIn を行い、表示完了後に executeAfterComeIn を実行する
	 * 
	 * @param executeAfterComeIn
	 */
	public void comeInAndRun(Runnable executeAfterComeIn) {
		// In MD_STD, comeIn does nothing if the component is already in or coming in. The callback
		// then waits for the next time coming in completes.
		comeIn();
		this.executeAfterComeIn = executeAfterComeIn;
	}

	/**
	 * 立ち上がっているスクロールエリアを畳む。 スクロールアニメーションが終了すれば強制的に setVisible(false)
	 * まで自動的に切り替わる
	 */
	public void getOut() {
		if (LogUtil.isEnable()) {
			LogUtil.logv("GET OUT", "get out: " + this.name);
		}

		// Restarting a hide that is already under way drops the callback of the earlier
		// getOutAndRun.
		if (animState == ST_GETTINGOUT) {
			this.executeAfterGetOut = null;
		}

		switch (this.animState) {
		// While coming in, the hide is put off. The Runnable replaces any pending comeInAndRun
		// callback, and customAfterComingInFinished calls getOut once ST_IN is reached.
		case ST_GETTINGIN:
		case ST_CUSTOM_AFTER_COMEIN:
			executeAfterComeIn = new Runnable() {

				@Override
				public void run() {
					getOut();

				}
			};
			break;
		default:
			// Reached from ST_IN, ST_OUT, ST_GETTINGOUT and ST_CUSTOM_BEFORE_GETOUT, so the hide
			// restarts from the current state.
			dontWaitTimer = 0;
			dontPlaySEonGetOut = false;
			switch (this.hideMode) {
			case MD_STD: {
				stdGetOut();
				break;
			}
			case MD_RECURSIVE_ALL_AT_ONCE: // fltrough
			case MD_RECURSIVE_ONE_AT_ONCE: // fltrough
			case MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH: // fltrough
				// 子要素を全ておくる
				List<UIComponent> childs = getChilds();
				for (int i = 0, len = childs.size(); i < len; ++i) {
					((UIHideNShowComponent) childs.get(i)).getOut();
				}
				// Each child runs its own hide. This parent passes through the before-getout hook
				// and then waits in ST_GETTINGOUT for the children.
				animState = ST_CUSTOM_BEFORE_GETOUT;
				break;
			// The custom and alpha modes skip the ST_CUSTOM_BEFORE_GETOUT step.
			case MD_CUSTOM:
				animState = ST_GETTINGOUT;
				break;
			case MD_ALPHA_BOUND:
				animState = ST_GETTINGOUT;
				break;
			}
			break;
		}
	}

	/**
	 * Get out before I can even notice.
	 */
	public void getOutBeforeICanEvenNotice() {
		getOut();
		this.dontPlaySEonGetOut = true;
		// The loop runs the whole hide at once. It returns only when isWentOut turns true, so the
		// hooks must finish without waiting for later frames.
		while (isWentOut() == false) {
			updateHideAnimRecursive();
		}
	}

	/**
	 * Steps this component first and then each child depth-first, so the synchronous loops also
	 * move children that their parent's update does not step.
	 */
	private void updateHideAnimRecursive() {
		updateHideAnim();

		List<UIComponent> childs = getChilds();
		for (int i = 0, len = childs.size(); i < len; ++i) {
			((UIHideNShowComponent) childs.get(i)).updateHideAnimRecursive();
		}
	}

	/**
	 * 立ち上がっている状態に切り替える。
	 */
	public void comeIn() {
		if (LogUtil.isEnable()) {
			LogUtil.logv("COME IN", "come in: " + this.name);
		}

		switch (this.hideMode) {
		case MD_STD: {
			// The standard mode restarts only from ST_OUT or a hide under way. A call while in or
			// coming in changes nothing.
			if (animState == ST_OUT || animState == ST_GETTINGOUT
					|| animState == ST_CUSTOM_BEFORE_GETOUT) {
				setComingInState();
			}
			break;
		}
		case MD_RECURSIVE_ALL_AT_ONCE: {
			// 子要素を全ておくる
			List<UIComponent> childs = getChilds();
			for (int i = 0, len = childs.size(); i < len; ++i) {
				((UIHideNShowComponent) childs.get(i)).comeIn();
			}
			setComingInState();
			break;
		}
		case MD_RECURSIVE_ONE_AT_ONCE: // fltrough
		case MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH: {
			List<UIComponent> childs = getChilds();
			// Only the first child starts here, and updateHideAnim starts the rest one by one.
			// get(0) throws on an empty list.
			UIHideNShowComponent first = (UIHideNShowComponent) childs.get(0);
			if (first != null) {
				first.comeIn();
				first.setVisible(true);
			}
			setComingInState();
			break;
		}
		case MD_CUSTOM: {
			setComingInState();
			break;
		}
		case MD_ALPHA_BOUND:
			setComingInState();
			break;
		}
	}

	/**
	 * アニメーション無しで出現させる
	 */
	public void comeInWithoutAnime() {
		comeIn();
		// Loops until ST_IN. This passes through the after-come-in hook, so executeAfterComeIn
		// runs inside this call.
		while (animState != ST_IN) {
			updateHideAnimRecursive();
		}
	}

	public final void debugComeIn() {
		// With both speeds zeroed, the next stdComingIn hits the zero-speed test at once, goes to
		// ST_CUSTOM_AFTER_COMEIN, and then reaches ST_IN.
		this.hideMode = HideMode.MD_STD;
		this.animState = ST_IN;
		this.animeOffsetX = 0;
		this.animeOffsetY = 0;
		this.getOutSpX = 0;
		this.getOutSpY = 0;
		setComingInState();
	}

	protected final void stdGetOut() {

		// The speed is scaled by getScaleInt. The direction is the hide preference, TOP for AUTO.
		// Gravity decides the direction when moveForGravity is set or the parent's mode is not
		// MD_STD, and the parent must then be a UIHideNShowComponent.
		int speed = VirtualManager.get().getScaleInt(getOutSp);
		// AUTO maps to TOP. With the default getOutSp of 180, the Y step is minus the scaled 180
		// and the X step is 0.
		HidePreference targetHide = hidePreference == HidePreference.AUTO ? HidePreference.TOP : hidePreference;

		if (this.isMoveForGravity()) {
			targetHide = getTargetHidePreference();
		} else {
			// 親がSTDじゃない場合gravityに従う
			if (parent != null) {
				if (((UIHideNShowComponent) parent).getHideMode() != HideMode.MD_STD) {
					targetHide = getTargetHidePreference();
				}
			}
		}

		switch (targetHide) {
		case LEFT:
			this.getOutSpX = -speed;
			this.getOutSpY = 0;
			break;
		case RIGHT:
			this.getOutSpX = speed;
			this.getOutSpY = 0;
			break;
		case TOP:
			this.getOutSpX = 0;
			this.getOutSpY = -speed;
			break;
		case BOTTOM:
			this.getOutSpX = 0;
			this.getOutSpY = speed;
			break;
		case TOPLEFT:
			this.getOutSpX = -speed;
			this.getOutSpY = -speed;
			break;
		case TOPRIGHT:
			this.getOutSpX = speed;
			this.getOutSpY = -speed;
			break;
		case BOTTOMRIGHT:
			this.getOutSpX = speed;
			this.getOutSpY = speed;
			break;
		case BOTTOMLEFT:
			this.getOutSpX = -speed;
			this.getOutSpY = speed;
			break;
		}
		// Ends in ST_CUSTOM_BEFORE_GETOUT, not ST_GETTINGOUT, so the before-getout hook runs
		// before any sliding starts.
		this.animState = ST_CUSTOM_BEFORE_GETOUT;

	}

	/**
	 * 立ち上がっているスクロールエリアか調べる。 ScrollingAreaUIの初期値はtrue
	 * 立ち上がっている状態とは、少なくともスクロールエリアがしまわっていない状態のことを指す
	 * 
	 * @return 立ち上がっているスクロールエリアなら true
	 */
	public boolean isCameIn() {
		// Only ST_IN counts. ST_CUSTOM_AFTER_COMEIN still counts as coming in.
		return this.animState == ST_IN;
	}

	public boolean isComingIn() {
		return this.animState == ST_GETTINGIN
				|| this.animState == ST_CUSTOM_AFTER_COMEIN;
	}

	/**
	 * アニメーション中に包囲で
	 */
	public boolean isGettingOut() {

		return this.animState == ST_GETTINGOUT
				|| this.animState == ST_CUSTOM_BEFORE_GETOUT;
	}

	/**
	 * アニメーション中に包囲で
	 */
	public boolean isShowingAnime() {

		// True in the four transitional states and false only in ST_IN and ST_OUT.
		return this.animState == ST_GETTINGIN
				|| this.animState == ST_CUSTOM_AFTER_COMEIN
				|| this.animState == ST_GETTINGOUT
				|| this.animState == ST_CUSTOM_BEFORE_GETOUT;
	}

	/**
	 * 完全に外に散ってしまっているかどうか. もし上記が0だったりすると
	 */
	public boolean isWentOut() {
		boolean rtn = false;
		switch (this.hideMode) {
		case MD_STD: // fltr
		case MD_CUSTOM: // fltr
		case MD_ALPHA_BOUND:
			rtn = this.animState == ST_OUT;
			break;
		case MD_RECURSIVE_ALL_AT_ONCE: // fltrough
		case MD_RECURSIVE_ONE_AT_ONCE: // fltrough
		case MD_RECURSIVE_ONE_AT_ONCE_BUT_DONT_WAIT_TOO_MUCH:
			// In the recursive modes, this component's own animState is ignored. A parent with no
			// children reports true.
			List<UIComponent> childs = getChilds();
			rtn = true;
			for (int i = 0, len = childs.size(); i < len; ++i) {
				if (((UIHideNShowComponent) childs.get(i)).isWentOut() == false) {
					rtn = false;
					break;
				}
			}
			break;
		default:
			throw new UnsupportedOperationException("not yet implemented: "
					+ this.hideMode);
		}
		return rtn;
	}

	/**
	 * カスタム
	 */
	public void onUpdateCustomGettingOut() {
		// setGetOutStatus only sets ST_OUT. Unlike setOutState, it neither hides the component nor
		// runs executeAfterGetOut.
		this.setGetOutStatus();
	}

	/**
	 * カスタム、出てくるアニメーションのkしょう
	 */
	public void onUpdateCustomComingIn() {
		// Goes straight to ST_IN and skips ST_CUSTOM_AFTER_COMEIN, so executeAfterComeIn does not
		// run on this path.
		this.animState = ST_IN;
	}

	/**
	 * AnimationなどをしてyEndがやってくれるまで待ってあげるか..
	 */
	protected void customBeforeGettingOutFinished() {
		this.animState = ST_GETTINGOUT;
	}

	/**
	 * AnimationなどをしてyEndがやってくれるまで待ってあげるか..
	 */
	protected void customAfterComingInFinished() {
		// The state is set before the callback. A put-off getOut therefore takes the hiding branch
		// instead of putting itself off again.
		animState = ST_IN;
		if (this.executeAfterComeIn != null) {
			this.executeAfterComeIn.run();
			this.executeAfterComeIn = null;
		}
	}

	/**
	 * カスタム急用, ほぼ完成
	 */
	protected void customGettingOutFinished() {
		// Unlike onUpdateCustomGettingOut, this goes through setOutState, so the component is
		// hidden and executeAfterGetOut runs.
		setOutState();
	}

	/**
	 * カスタム急用, ほぼ完成
	 */
	protected void customComingInFinished() {
		// Sets ST_IN without running executeAfterComeIn.
		this.animState = ST_IN;
	}

	/**
	 * hidePreferenceをセットします。
	 * 
	 * @param hidePreference
	 * @see HidePreference
	 */
	public void setHidePreference(HidePreference hidePreference) {
		this.hidePreference = hidePreference;
	}

	/**
	 * @param hideMode
	 */
	public void setHideMode(HideMode hideMode) {
		this.hideMode = hideMode;
	}

	public HideMode getHideMode() {
		return this.hideMode;
	}

	public void setDontWaitTHISMuch(int time) {
		// For a value n, a stalled child is skipped on its (n + 2)th update, once dontWaitTimer
		// exceeds n.
		this.dontWaitTHISMuch = time;
	}

	/**
	 * 画面外に出るときのスピードを設定。
	 * 
	 * @param getOutSp
	 */
	public void setGetOutSp(int getOutSp) {
		// Read only in stdGetOut and scaled there, so a new value takes effect at the next getOut.
		this.getOutSp = getOutSp;
	}

	/**
	 * アニメーションの中でのX座標をオフセット値で指定。フライングする
	 * 
	 * @param animeOffsetX
	 */
	public void setAnimeOffsetX(int animeOffsetX) {
		this.animeOffsetX = animeOffsetX;
	}

	/**
	 * アニメーションの中でのY座標をオフセット値で指定。フライングする
	 * 
	 * @param animeOffsetY
	 */
	public void setAnimeOffsetY(int animeOffsetY) {
		this.animeOffsetY = animeOffsetY;
	}

	/**
	 * キャメイン中でもタッチ可能か?
	 */
	public boolean isComingInTouchable() {
		return comingInTouchable;
	}

	public void setComingInTouchable(boolean comingInTouchable) {
		this.comingInTouchable = comingInTouchable;
	}

	@Override
	public boolean needsUpdate() {
		// Only the fully hidden state stops updates. All in-between states keep being stepped.
		return this.animState != ST_OUT;
	}

	/**
	 * Hide Preferenceから移動する際に座標を引数から算出された位置に移動する。
	 */
	public void setMoveForGravity(boolean enable) {
		this.moveForGravity = enable;
	}

	/**
	 * Hide Preferenceから移動する際に座標を引数から算出された位置に移動するかどうか。
	 */
	public boolean isMoveForGravity() {
		return moveForGravity;
	}

	/**
	 * 基準点による移動
	 */
	private HidePreference getTargetHidePreference() {
		HidePreference targetHide;
		// CENTER maps to TOP, not to a diagonal. Any other gravity also falls back to
		// TOP.
		targetHide = gravity == Gravity.NORTHWEST ? HidePreference.TOPLEFT
				: gravity == Gravity.NORTH ? HidePreference.TOP
						: gravity == Gravity.NORTHEAST ? HidePreference.TOPRIGHT
								: gravity == Gravity.WEST ? HidePreference.LEFT
										: gravity == Gravity.CENTER ? HidePreference.TOP
												: gravity == Gravity.EAST ? HidePreference.RIGHT
														: gravity == Gravity.SOUTHWEST ? HidePreference.BOTTOMLEFT
																: gravity == Gravity.SOUTH ? HidePreference.BOTTOM
																		: gravity == Gravity.SOUTHEAST ? HidePreference.BOTTOMRIGHT
																				: HidePreference.TOP;
		return targetHide;
	}

	/**
	 * しまわれた状態をセットします
	 */
	protected void setGetOutStatus() {
		// Changes only the state, with no change to visibility and no callback.
		this.animState = ST_OUT;

	}

	/**
	 * カスタム
	 */
	public void onUpdateAlphaBoundGettingOut() {
		// Like onUpdateCustomGettingOut, this finishes in one update through setGetOutStatus.
		this.setGetOutStatus();
	}

	/**
	 * カスタム、出てくるアニメーションのkしょう
	 */
	public void onUpdateAlphaBoundComingIn() {
		// Skips ST_CUSTOM_AFTER_COMEIN, so executeAfterComeIn does not run on this path.
		this.animState = ST_IN;
	}

}
