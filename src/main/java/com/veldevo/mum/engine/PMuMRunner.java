/*
 * Binds a PMuM asset to one render pass of an MRF resource and exposes its dynamic uniform values.
 * Construction resolves the pass and reads every uniform's size and value for it. It then hands
 * these to the PMuM as static and dynamic uniforms and allocates buffers sized by the dynamic
 * uniform count. Each run() evaluates the PMuM and copies its dynamic uniforms into the values
 * array that getValues() returns.
 */
package com.veldevo.mum.engine;

import java.util.Map;

/**
 * use PMuM
 */
public class PMuMRunner implements MuMRunnable
{
	/**
	 * base MRFResource
	 */
	private final MrfResourceAccessor baseMrf;

	/**
	 * PMuM
	 */
	private final PMuM pmum;

	/**
	 * pass/uniform index
	 */
	private int[] passUniformIndices;

	/**
	 * values
	 */
	private float[] values;

	/**
	 * コンストラクタ
	 * @param mrf リソース
	 * @param passId パスID
	 * @param asset PMuM
	 */
	public PMuMRunner(MrfResourceAccessor mrf, String passId, PMuM asset)
	{
		this.baseMrf = mrf;
		this.pmum = asset;

		// Resolves the id to an index, then continues as the index constructor does.
		init(passId);
	}

	/**
	 * コンストラクタ
	 * @param mrf リソース
	 * @param passIndex パスインデックス
	 * @param asset PMuM
	 */
	public PMuMRunner(MrfResourceAccessor mrf, int passIndex, PMuM asset)
	{
		this.baseMrf = mrf;
		this.pmum = asset;

		init(passIndex);
	}

	/**
	 * PMuM取得
	 *
	 * @return PMuM
	 */
	public PMuM getPMuM()
	{
		return pmum;
	}

	@Override
	public void run()
	{
		pmum.run();
		// values is refreshed only after the PMuM has run, so callers see this run's results.
		transferDynamicUniformsToValues();
	}

	/**
	 * Dynamic Uniforms を valuesに転送する
	 */
	public void transferDynamicUniformsToValues()
	{
		pmum.getDynamicUniforms(values);
	}

	/**
	 * 初期化(PassId)
	 * @param passId パスID
	 */
	private void init(String passId)
	{
		int passesNum = baseMrf.getPassesNum();
		String[] passIds = baseMrf.getPassIds();

		int passIndex;
		// Linear search: passIndex ends equal to passesNum when no id matches, which the next
		// check turns into an exception.
		for (passIndex = 0; passIndex < passesNum; passIndex++) {
			if (passIds[passIndex].equals(passId)) {
				break;
			}
		}
		if (passIndex >= passesNum) throw new RuntimeException("pass not found: " + passId);
		init(passIndex);
	}

	/**
	 * 初期化
	 */
	private void init(int passIndex)
	{
		int uniformsNum = baseMrf.getUniformsNum(passIndex);
		Map<String, Integer> uniformMap = baseMrf.getUniformMap(passIndex);

		//全uniformsのインデックス及びサイズと値を取得
		final int[] tmpPassUniformIndices = new int[uniformsNum * 2];
		final int[] sizes = new int[uniformsNum];
		final float[] tmpValues = new float[uniformsNum * 4];

		// Each uniform gets a (pass, uniform) pair, so 3 uniforms in pass 2 give {2,0,2,1,2,2},
		// and tmpValues reserves 4 floats per uniform, 12 here.
		for (int i = 0, j = 0; i < uniformsNum; i++, j += 2) {
			tmpPassUniformIndices[j + 0] = passIndex;
			tmpPassUniformIndices[j + 1] = i;
		}

		baseMrf.getUniformSizesAndValues(tmpPassUniformIndices, sizes, tmpValues);

		int dynamicUniformsNum;

		//各種情報を渡す(スタティック系)
		pmum.setStaticUniforms(uniformMap, sizes, tmpValues);

		//各種情報を渡す(ダイナミック)
		pmum.initDynamicUniforms(uniformMap, sizes);
		// Read after initDynamicUniforms because the buffers below are sized from it, with two
		// ints and four floats per dynamic uniform.
		dynamicUniformsNum = pmum.getDynamicUniformsNum();

		//ダイナミック関連の配列の準備
		this.passUniformIndices = new int[dynamicUniformsNum * 2];
		this.values = new float[dynamicUniformsNum * 4];

		// Only even slots get the pass index; odd slots stay zero when passed to
		// setDynamicUniformIndices.
		for (int i = 0; i < this.passUniformIndices.length; i += 2) {
			this.passUniformIndices[i] = passIndex;
		}

		//各種情報(インデックス部分)をセット
		pmum.setDynamicUniformIndices(this.passUniformIndices);

		//--------------
		//PMuM初期化
		//--------------
		pmum.init();
	}

	/**
	 * アニメーション時間情報の設定
	 *
	 * @param length 長さ
	 * @param elapsed 経過
	 * @param ratio 比率
	 */
	public void setAnimationTimeInfo(double length, double elapsed, double ratio)
	{
		pmum.setAnimationTimeInfo(length, elapsed, ratio);
	}

	@Override
	public int[] getPassUniformIndices()
	{
		// Returns the field itself rather than a copy, so caller changes affect later reads.
		return this.passUniformIndices;
	}

	@Override
	public float[] getValues()
	{
		return this.values;
	}

	/**
	 * 色を設定
	 */
	public void setColor(float r, float g, float b, float a)
	{
		pmum.setColor(r, g, b, a);
	}
}
