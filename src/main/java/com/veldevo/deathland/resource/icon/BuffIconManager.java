/*
 * Abstract base that keeps a character's positive and negative status effects as two ordered
 * lists. Each list has a matching list of HotTimer objects, which update and the removal paths
 * edit at the same index. Entries arrive one at a time through setBuff or all at once from server
 * arrays through sync, and update drops finished entries before running the remaining timers.
 * prepare marks every icon texture of both icon tables as in use and records it, so that
 * disprepare can release exactly those and empty the record. Removed entries can be copied into
 * deleteBuff, and drawing is left to subclasses through draw.
 */
package com.veldevo.deathland.resource.icon;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.resource.texturedata.TxtStatusBuffIcon;
import com.veldevo.deathland.resource.texturedata.TxtStatusBuffIcon2;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * バフ/デバフのアイコンを管理するクラス
 *
 */
abstract public class BuffIconManager {

	//消すアニメーションのフレーム時間
	protected final static int TIME_DELETEBUFF = 1000;

	//消すアニメーションのスケール
	protected final static float SCALE_DELETEBUFF = 3.f;

	//最初の速度
	protected final static float SPEED_DELETEBUFF = 6.f;

	//加速度
	protected final static float ADDSPEED_DELETEBUFF = -1.6f;

	//アルファフェード対応シェーダー
	protected static final String alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");

	//1行のバフ表示最大数
	public static final int MAX_BUFFLINE = 4;

	//シェーダーに渡すuniform値
	protected Pair<Integer, Float> uniformPair = new Pair<Integer, Float>(0, 0f);

	//GL下バッファへ渡す値
	protected List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();

	//使われるテクスチャ
	protected List<TextureUsageInfGettable> textureUsageInfGettable = new ArrayList<TextureUsageInfGettable>();

	//バフ
	protected List<Buff> positiveBuff = Collections.synchronizedList(new ArrayList<Buff>());

	//デバフ
	protected List<Buff> negativeBuff = Collections.synchronizedList(new ArrayList<Buff>());

	//バフのタイマー
	protected List<HotTimer> positiveBuffTimer = new ArrayList<>();

	//デバフのタイマー
	protected List<HotTimer> negativeBuffTimer = new ArrayList<>();

	//消えるアニメーション中のバフ
	protected List<Buff> deleteBuff = new ArrayList<Buff>();

	//バフを消したときのY位置
	protected float deleteBuffYp;

	//バフを消したときの速度
	protected float deleteBuffSpeed;

	//バフを消したときの加速度
	protected float deleteBuffAddSpeed;

	//バフを消したときの時間
	protected long deleteAnimationStartTimeMs = 0;

	//コンストラクタ
	public BuffIconManager() {
		//uniformsのアドレスだけ設定しておく
		uniforms.add(uniformPair);
	}

	//準備
	public void prepare() {
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable())
			LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "call prepare");
		{
			//状態異常関係のアイコンプリロード
			TextureUsageInfGettable ic;
			// Both icon tables are walked in enum order. Each texture gets use() here and one
			// matching release() in disprepare, which is why each one is recorded in
			// textureUsageInfGettable.
			for (TxtStatusBuffIcon.IMGID imid : TxtStatusBuffIcon.IMGID.values()) {
				//状態異常のアイコン情報取得
				ic = TxtStatusBuffIcon.getUsageInfo(imid);
				//アイコンのテクスチャを使用状態にする
				ic.getUseTexture().use();
				//リストに追加
				textureUsageInfGettable.add(ic);
			}
			//状態異常関係のアイコンプリロード
			for (TxtStatusBuffIcon2.IMGID imid : TxtStatusBuffIcon2.IMGID.values()) {
				//状態異常のアイコン情報取得
				ic = TxtStatusBuffIcon2.getUsageInfo(imid);
				//アイコンのテクスチャを使用状態にする
				ic.getUseTexture().use();
				//リストに追加
				textureUsageInfGettable.add(ic);
			}
		}
	}

	//解除
	public void disprepare() {
		if (BuildManager.get().isStandard_log() && LogUtil.isEnable())
			LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "call disprepare");
		// Releases every texture that prepare recorded, then clears the record so that a later
		// prepare starts from an empty list.
		for (TextureUsageInfGettable tex : textureUsageInfGettable) {
			tex.getUseTexture().release();
		}
		textureUsageInfGettable.clear();
	}

	//更新
	public synchronized void update() {
		//終了したらリストから削除(バフ)
		for (int i = 0; i < positiveBuff.size(); ++i) {
			if (positiveBuff.get(i).isFinished()) {
				if (BuildManager.get().isStandard_log() && LogUtil.isEnable())
					LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "update/posivive\u3000buff finished/statusType=" + positiveBuff.get(i).getStatusType());
				// Removing at i shifts later entries down, so the --i below re-examines the same
				// index. The timer at the same index is removed too, which keeps the two lists in
				// step.
				positiveBuff.remove(i);
				positiveBuffTimer.remove(i);
				--i;
			}
		}
		//終了したらリストから削除(デバフ)
		for (int i = 0; i < negativeBuff.size(); ++i) {
			if (negativeBuff.get(i).isFinished()) {
				if (BuildManager.get().isStandard_log() && LogUtil.isEnable())
					LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "update/negativeBuff\u3000buff finished/statusType=" + negativeBuff.get(i).getStatusType());
				negativeBuff.remove(i);
				negativeBuffTimer.remove(i);
				--i;
			}
		}
		//時間
		if (positiveBuffTimer != null) {
			// Timers run only after finished entries are pruned, so this pass advances no timer of
			// a removed entry.
			for (HotTimer pbt : positiveBuffTimer) {
				pbt.run();
			}
		}
		if (negativeBuffTimer != null) {
			for (HotTimer nbt : negativeBuffTimer) {
				nbt.run();
			}
		}
	}

	//指定されたステータスタイプの使うテクスチャ情報を取得
	/**
	 * @param statusType ステータス異常のID
	 * @return テクスチャ情報
	 */
	protected TextureUsageInfGettable getTextureUsageInfGettableFromBuffStatusType(int statusType) {

		// Status types are 1-based across the two icon tables laid end to end. With N values in
		// the first table, types 1 to N index it at type-1, and type N+1 maps to index 0 of the
		// second table.
		final TextureUsageInf texInfGet;

		//2枚目のアイコンテクスチャ
		if (statusType > TxtStatusBuffIcon.IMGID.values().length) {

			int ID = statusType - TxtStatusBuffIcon.IMGID.values().length;

			// Example: with N values in the first table, statusType N+3 gives ID 3 and picks index
			// 2 of the second table.
			texInfGet = TxtStatusBuffIcon2.getUsageInfo(TxtStatusBuffIcon2.IMGID.values()[ID - 1]);
		}
		//状態異常アイコン
		else {
			//状態異常IDからテクスチャ情報取得
			texInfGet = TxtStatusBuffIcon.getUsageInfo(TxtStatusBuffIcon.IMGID.values()[statusType - 1]);
		}
		return texInfGet;
	}

	//バフを設置
	protected synchronized void setBuff(final List<Buff> listBuff, final Buff newBuff) {

		// A matching status type is replaced rather than duplicated: the old entry is removed and
		// the new one appended, so it moves to the newest end of the list.
		for (int i = 0; i < listBuff.size(); ++i) {
			//同種の状態異常の場合入れ替えて返す
			if (listBuff.get(i).getStatusType() == newBuff.getStatusType()) {
				listBuff.remove(i);
				listBuff.add(newBuff);

				// Type 3 gets no timer. Type 1 edits the positive timer list and any other type
				// edits the negative one, each time dropping the timer at the replaced index and
				// appending a fresh one set to 200.
				if (newBuff.getType() != 3) {

					if (newBuff.getType() == 1) {
						positiveBuffTimer.remove(i);

						HotTimer pbt = new HotTimer();
						pbt.set(200);

						positiveBuffTimer.add(pbt);
					} else {
						negativeBuffTimer.remove(i);

						HotTimer nbt = new HotTimer();
						nbt.set(200);

						negativeBuffTimer.add(nbt);
					}
				}
				return;
			}
		}

		//リスト登録
		if (listBuff.size() < MAX_BUFFLINE) {
			//同種がなければそのまま追加
			listBuff.add(newBuff);

			// With fewer than MAX_BUFFLINE entries the new entry is appended, and it gets a timer
			// under the same type rule as the replacement path.
			if (newBuff.getType() != 3) {
				if (newBuff.getType() == 1) {
					HotTimer pbt = new HotTimer();
					pbt.set(200);

					positiveBuffTimer.add(pbt);
				} else {
					HotTimer nbt = new HotTimer();
					nbt.set(200);

					negativeBuffTimer.add(nbt);
				}
			}
		} else {
			//状態異常バッファーから一番古いものを消して追加
			listBuff.remove(0);
			// Index 0 holds the oldest entry because entries are appended at the end, so a full
			// line drops it: [A,B,C,D] plus E becomes [B,C,D,E].
			listBuff.add(newBuff);

			if (newBuff.getType() != 3) {
				if (newBuff.getType() == 1) {
					positiveBuffTimer.remove(0);

					HotTimer pbt = new HotTimer();
					pbt.set(200);

					positiveBuffTimer.add(pbt);
				} else {
					negativeBuffTimer.remove(0);

					HotTimer nbt = new HotTimer();
					nbt.set(200);

					negativeBuffTimer.add(nbt);
				}
			}
		}
	}

	//バフを消す
	protected synchronized void deleteBuff(final int statusID, final boolean deleteActionFlg) {

		// Both lists are searched by status type. When deleteActionFlg is set, a new Buff built
		// from the removed entry's status type, skill id and caster id is queued in deleteBuff
		// before the entry and its same-index timer are removed.
		for (int i = 0; i < positiveBuff.size(); ++i) {
			if (positiveBuff.get(i).getStatusType() == statusID) {
				if (deleteActionFlg) {
					//バフ削除アニメーション
					deleteBuff.add(new Buff(positiveBuff.get(i).getStatusType(), positiveBuff.get(i).getSkillId(),positiveBuff.get(i).getCasterId()));
				}
				positiveBuff.remove(i);
				positiveBuffTimer.remove(i);
			}
		}
		for (int i = 0; i < negativeBuff.size(); ++i) {
			if (negativeBuff.get(i).getStatusType() == statusID) {
				if (deleteActionFlg) {
					//デバフ削除アニメーション
					deleteBuff.add(new Buff(negativeBuff.get(i).getStatusType(), negativeBuff.get(i).getSkillId(),negativeBuff.get(i).getCasterId()));
				}

				negativeBuff.remove(i);
				negativeBuffTimer.remove(i);
			}
		}
	}

	//サーバーと同期/状態異常リスト
	public synchronized void sync(long[][] positiveBuff, long[][] negativeBuff, long timeMsOfSendAM) {
		//送信からの経過秒数
		int timeRag = 0;
		// The lag is the whole seconds since timeMsOfSendAM. For example, a message sent 2500 ms
		// ago gives 2, so a row whose column 1 is 10 becomes 8. A stamp that is not positive
		// leaves the lag at 0.
		if (timeMsOfSendAM > 0) timeRag = (int) (System.currentTimeMillis() - timeMsOfSendAM) / 1000;

		//バフリスト更新
		this.positiveBuff.clear();
		// The local lists are rebuilt from scratch, so any entry set earlier through setBuff that
		// is absent from the server rows is gone afterwards.
		this.positiveBuffTimer.clear();
		for (int i = 0; i < positiveBuff.length; ++i) {
			// A zero in column 0 marks an empty row, which is skipped. Column 1 is reduced in the
			// caller's array itself and floored at 0. Columns 3 and 4 are optional and default to
			// 0 when the row is shorter.
			if (positiveBuff[i][0] != 0) {
				positiveBuff[i][1] = positiveBuff[i][1] - timeRag;
				if (positiveBuff[i][1] < 0) positiveBuff[i][1] = 0;
				int effectIdOrLv = 0;
				int casterHp=0;
				if (positiveBuff[i].length > 3){
					effectIdOrLv = (int) positiveBuff[i][3];
					if(positiveBuff[i].length > 4) casterHp = (int)positiveBuff[i][4];
				}
				// Each kept row yields one Buff and one fresh timer set to 200, so after sync each
				// buff list lines up with its timer list index for index.
				this.positiveBuff.add(new Buff((int) positiveBuff[i][0], (int) positiveBuff[i][1], positiveBuff[i][2], effectIdOrLv,casterHp));
				HotTimer pbt = new HotTimer();
				pbt.set(200);
				this.positiveBuffTimer.add(pbt);
			}
		}
		//デバフリスト更新
		this.negativeBuff.clear();
		this.negativeBuffTimer.clear();
		// Uses the same row layout and handling as the positive rows above, filling the negative
		// list and its timers.
		for (int i = 0; i < negativeBuff.length; ++i) {
			if (negativeBuff[i][0] != 0) {
				negativeBuff[i][1] = negativeBuff[i][1] - timeRag;
				if (negativeBuff[i][1] < 0) negativeBuff[i][1] = 0;
				int effectIdOrLv = 0;
				int casterHp=0;
				if (negativeBuff[i].length > 3){
					effectIdOrLv = (int) negativeBuff[i][3];
					if(negativeBuff[i].length > 4) casterHp = (int)negativeBuff[i][4];
				}
				this.negativeBuff.add(new Buff((int) negativeBuff[i][0], (int) negativeBuff[i][1], negativeBuff[i][2], effectIdOrLv,casterHp));
				HotTimer nbt = new HotTimer();
				nbt.set(200);
				this.negativeBuffTimer.add(nbt);
			}
		}
	}

	//描画
	public abstract void draw(CharacterView cV);

	//デバフが付いているかを戻す
	public boolean isMinusStatus() {
		// Only the negative list is checked; positive entries do not count.
		return negativeBuff.size() > 0;
	}

	//指定したステータスIDがあるかどうか
	public synchronized boolean hasStatus(final int statusTypeID) {

		// Positive entries are checked first, then negative ones, and the method returns at the
		// first status type match.
		for (Buff buff : positiveBuff) {
			if (buff.getStatusType() == statusTypeID) return true;
		}

		for (Buff buff : negativeBuff) {
			if (buff.getStatusType() == statusTypeID) return true;
		}
		return false;
	}
}
