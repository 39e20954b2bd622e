/*
 * Holds visual effect requests in one shared singleton list, runs each request's lifecycle and
 * draws them. Callers queue an effect with an optional start delay and key. Each update starts an
 * effect with onStart once its delay has passed, updates it on every later call, and removes it
 * with onFinish once it reports finished. draw renders only started effects, and keyed lookups and
 * clears act on the same list under the same lock. It also hands out a shared random source, a
 * cycling priority value and random angles that alternate halves.
 */
package com.veldevo.mmoframework.effect;

import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.MersenneTwisterFast;

import java.util.ArrayList;
import java.util.List;

/**
 * エフェクトを管理し、更新、描画を行う.
 * 
 */
public class VsEffectManager {

	/**
	 * Checked only by isCanAddEffect; the request methods add past it.
	 */
	private static final int MAX_EFFECT_NUM = 30;
	private static VsEffectManager self = new VsEffectManager();

	/**
	 * 複数スレッドから共有されるため、排他制御してアクセスするもの
	 */
	private List<DelayedEffectRequest> effects = new ArrayList<DelayedEffectRequest>();
	/**
	 * Scratch list, filled and emptied inside one locked update so finished requests are removed
	 * after the loop over effects, not during it.
	 */
	private List<DelayedEffectRequest> finishedEffects = new ArrayList<DelayedEffectRequest>();
	/**
	 * Cycled by getPriorityDamageEffect in 0.003 steps within [0, 1).
	 */
	private float priorityDamageEffect = 0;

	/**
	 * Seeded from the clock, so sequences differ between runs.
	 */
	MersenneTwisterFast random = new MersenneTwisterFast(System.currentTimeMillis());

	/**
	 * Flips on each getRandomAngleDegrees call to alternate between the lower and upper half of
	 * the circle.
	 */
	boolean angleFlg = true;
	int angleDegrees = 0;

	static class DelayedEffectRequest {
		IVsEffectInstance effect;
		private int delayMillis;
		/**
		 * Set by update after onStart runs, so onStart fires once; draw skips requests still
		 * false.
		 */
		boolean started = false;
		private long registerTime;
		/**
		 * Requests added without a key keep this default; getEffectFromKey and clearEffect compare
		 * against it with equals.
		 */
		private String key = "";

		/**
		 * コンストラクタ.
		 * 
		 * @param effect
		 * @param delayMillis
		 * @param registerTime
		 */
		public DelayedEffectRequest(IVsEffectInstance effect, int delayMillis, long registerTime) {
			this.effect = effect;
			this.delayMillis = delayMillis;
			this.registerTime = registerTime;
		}

		/**
		 * コンストラクタ.
		 * 
		 * @param effect
		 * @param delayMillis
		 * @param registerTime
		 * @param key
		 */
		public DelayedEffectRequest(IVsEffectInstance effect, int delayMillis, long registerTime, String key) {
			this.effect = effect;
			this.delayMillis = delayMillis;
			this.registerTime = registerTime;
			this.key = key;
		}

		/**
		 * 遅延時間（ミリ秒）を取得する.
		 * 
		 * @return
		 */
		public int getDelayMillis() {
			return delayMillis;
		}

		/**
		 * エフェクトを取得する.
		 * 
		 * @return
		 */
		public IVsEffectInstance getEffect() {
			return effect;
		}

		/**
		 * 遅延時間（ミリ秒）をセットする.
		 * 
		 * @param delayMillis
		 */
		public void setDelayMillis(int delayMillis) {
			this.delayMillis = delayMillis;
		}

		/**
		 * エフェクトをセットする.
		 * 
		 * @param effect
		 */
		public void setEffect(IVsEffectInstance effect) {
			this.effect = effect;
		}

		/**
		 * 自身をEffectManagerに登録した時間をセットする.
		 * 
		 * @param registerTime
		 */
		public void setRegisterTime(long registerTime) {
			this.registerTime = registerTime;
		}

		/**
		 * 自身をEffectManagerに登録した時間を取得する.
		 * 
		 * @return
		 */
		public long getRegisterTime() {
			return registerTime;
		}

		/**
		 * 自身が開始済みかをチェックする.
		 * 
		 * @return true..開始済み false..まだ
		 */
		public boolean hasStarted() {
			// 登録時間に遅延時間をプラスしたもの 〜 現在時刻
			return registerTime + delayMillis <= System.currentTimeMillis();
		}

	}

	/**
	 * エフェクトを追加する.
	 * 
	 * @param effectRequest
	 */
	public void requestEffect(IVsEffectInstance effectRequest) {
		// A delay of 0 lets the effect start on the next update.
		synchronized (effects) {
			effects.add(new DelayedEffectRequest(effectRequest, 0, System.currentTimeMillis()));

		}
	}

	/**
	 * 遅延つきでエフェクトを追加する.
	 * 
	 * @param effectRequest
	 * @param delayMillis
	 */
	public void requestEffectDelayed(IVsEffectInstance effectRequest, int delayMillis) {
		synchronized (effects) {
			effects.add(new DelayedEffectRequest(effectRequest, delayMillis, System.currentTimeMillis()));
		}
	}

	/**
	 * 遅延つきキー付きでエフェクトを追加する.
	 *
	 * @param effectRequest
	 * @param delayMillis
	 * @param key
	 */
	public void requestEffectDelayed(IVsEffectInstance effectRequest, int delayMillis, String key) {
		synchronized (effects) {
			effects.add(new DelayedEffectRequest(effectRequest, delayMillis, System.currentTimeMillis(), key));
		}
	}

	/**
	 * Returns the single instance created when the class loads.
	 */
	public static VsEffectManager get() {
		return self;
	}

	/**
	 * メイン用：更新.
	 */
	public void update() {
		synchronized (effects) {
			for (DelayedEffectRequest fx : effects) {
				// Finished is checked first, so an effect that finishes before its delay elapses
				// is removed and gets onFinish without ever getting onStart.
				if (fx.getEffect().isFinished()) {
					finishedEffects.add(fx); // 終了したもの
				} else if (fx.hasStarted()) {
					// Reached once hasStarted is true: registered at 1000 ms with a 500 ms delay,
					// a request first gets here on the first update at or after 1500 ms.
					if (fx.started == false) {
						fx.getEffect().onStart();
						fx.started = true;
					}
					fx.getEffect().update();
				}
			}

			// Removal happens here rather than in the loop above, since removing from an ArrayList
			// during its for-each throws ConcurrentModificationException; onFinish runs after the
			// request has left the list.
			for (DelayedEffectRequest fx : finishedEffects) {
				effects.remove(fx);
				fx.getEffect().onFinish();
			}
			finishedEffects.clear();
		}
	}

	/**
	 * メイン用：描画.
	 */
	public void draw() {
		// Takes the same lock as update, so drawing never sees the list mid-removal.
		synchronized (effects) {
			for (DelayedEffectRequest fx : effects) {
				if (fx.started)// まだはじまっていないエフェクトでもEM側で登録されているので無視しちゃう
					fx.getEffect().draw();
			}
		}
	}

	/**
	 * エフェクトキーから該当するエフェクトを取得する.
	 * 
	 * @param key
	 *            エフェクト取得キー
	 * @return 該当するエフェクト、無い場合はnull
	 */
	public IVsEffectInstance getEffectFromKey(String key) {
		IVsEffectInstance ret = null;
		synchronized (effects) {
			for (DelayedEffectRequest fx : effects) {
				// Returns the first match in insertion order when several requests share a key,
				// even one still waiting out its delay.
				if (fx.key.equals(key)) {
					ret = fx.getEffect();
					break;
				}
			}
		}

		// A miss is logged only when logging is on, and null is returned.
		if (ret == null) {
			if (LogUtil.isEnable())
				LogUtil.loge(VsEffectManager.class.getSimpleName(), "error: not found key=" + key);
			ret = null;
		}
		return ret;
	}

	/**
	 * 指定したキーのエフェクトを削除する.
	 * 
	 * @param key
	 */
	public void clearEffect(String key) {
		synchronized (effects) {
			// Matches are collected first and removed afterwards for the same reason as in update;
			// each gets onFinish, started or not.
			ArrayList<DelayedEffectRequest> deleteList = new ArrayList<DelayedEffectRequest>();
			for (DelayedEffectRequest fx : effects) {
				if (fx.key.equals(key)) {
					deleteList.add(fx);
				}
			}

			for (DelayedEffectRequest fx : deleteList) {
				effects.remove(fx);
				fx.getEffect().onFinish();
			}
			deleteList.clear();
		}
	}

	/**
	 * エフェクトをすべて削除.
	 */
	public void clearAllEffect() {
		synchronized (effects) {
			ArrayList<DelayedEffectRequest> deleteList = new ArrayList<DelayedEffectRequest>();
			for (DelayedEffectRequest fx : effects) {
				deleteList.add(fx);
			}

			if (LogUtil.isEnable())
				LogUtil.logi(VsEffectManager.class.getSimpleName(), "deleteList.size()=" + deleteList.size());

			// Every request gets onFinish, started or not, and the list ends empty.
			for (DelayedEffectRequest fx : deleteList) {
				effects.remove(fx);
				fx.getEffect().onFinish();
			}
			deleteList.clear();
		}
	}

	public float getPriorityDamageEffect() {
		// Each call adds 0.003 and wraps to 0 on reaching 1, so the first call returns 0.003,
		// roughly 333 calls make one cycle, and 1 is never returned.
		priorityDamageEffect += 0.003f;
		if (priorityDamageEffect >= 1) {
			priorityDamageEffect = 0;
		}
		return priorityDamageEffect;
	}

	public MersenneTwisterFast getRandom() {
		return random;
	}

	public int getRandomAngleDegrees() {
		int angle;
		// Calls alternate, starting with the lower half: 0 to 180, then 181 to 360 (nextInt(180)
		// gives 0 to 179, plus 181), then 0 to 180 again.
		if (angleFlg) {
			// 0〜180度
			angle = VsEffectManager.get().getRandom().nextInt(181);
		} else {
			// 181〜360度
			angle = (VsEffectManager.get().getRandom().nextInt(180) + 181);
		}
		angleFlg = !angleFlg;
		if (angle < 0) {
			angle = 360 + angle;
		}
		return angle;
	}

	public boolean isCanAddEffect() {

		// Counts every held request, including ones still delayed and finished ones that update
		// has not yet removed.
		if (effects.size() < MAX_EFFECT_NUM) {
			return true;
		}
		return false;
	}
}
