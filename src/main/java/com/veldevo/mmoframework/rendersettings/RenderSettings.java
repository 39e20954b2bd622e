/*
 * Bundles what is needed to draw one object: either an MrfResource or a shader name, optional
 * per-pass MuMRunnable map and general MuMRunner, target and current transforms, and animation
 * data. When a pass map is supplied, setMummer sizes two flat arrays from all runnables and fills
 * the pass-uniform index array once; uniform values are recopied on each
 * concatenateMummersUniformValues call. A mumId given at construction selects a MuMType, which
 * drives the test offsets in initTransform.
 */
package com.veldevo.mmoframework.rendersettings;

import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mum.engine.MuMRunnable;
import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.utils.Vector3F;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RenderSettings implements Serializable {

	private static final long serialVersionUID = 4705159193526334593L;

	// 外部引数群
	private final AnimationTimeInfo animationTimeInfo = new AnimationTimeInfo();
	private Animation animation = null;
	
	// パラメータ
	private int[] concatenatedPassUniformIndices = new int[0];
	/**
	 * Both arrays stay empty unless setMummer gets a non-null map. Their segments line up per
	 * runnable only while the map's iteration order and each runnable's array lengths match those
	 * at setMummer time.
	 */
	private float[] concatenatedValues = new float[0];

	Vector3F targetPosition = new Vector3F();//ロケーションの位置
	Vector3F targetRotation = new Vector3F();//ロケーションの回転（Degree）
	Vector3F targetScale = new Vector3F();
	
	Vector3F position = new Vector3F();
	Vector3F rotation = new Vector3F();
	/**
	 * Scale starts at 1 on each axis; the other vectors start at their default.
	 */
	Vector3F scale = new Vector3F(1f, 1f, 1f);
	
	// フラグ的なもの
	public enum MuMType { NONE, TEST, TEST_ARROW, GENERAL_BASIC }
	private MuMType mumType = MuMType.NONE;

	// リソースねーむ
	private MrfResource useMrf;
	private String shader;
	
	// impl.
	private MuMRunner generalMummer;
	private Map<String, MuMRunnable> mummers;
	
	public RenderSettings() {
	}

	public RenderSettings(MrfResource useMrf) {
		this.useMrf = useMrf;
		this.shader = null;
	}
	
	public RenderSettings(MrfResource useMrf, MuMRunner generalMummer, Map<String, MuMRunnable> mummers, long mumId) {
		this.useMrf = useMrf;
		setMummer(mummers);
		this.generalMummer = generalMummer;
		mumType = getMuMType(mumId);
		if (mumType != MuMType.NONE) {
			// For any recognised mumId the general runner must be non-null, since freeMemory is
			// called on it.
			this.generalMummer.freeMemory();
		}
	}
	
	public RenderSettings(MrfResource useMrf, Map<String, MuMRunnable> mummers) {
		this.useMrf = useMrf;
		setMummer(mummers);
	}

	public RenderSettings(String useShader) {
		this.useMrf = null;
		// Shader-only: no pass map, so getMummer returns null and hasAnyMummer is false.
		this.shader = useShader;
	}

	public RenderSettings(String useShader, MuMRunner generalMummer, long mumId) {
		this.shader = useShader;
		// An empty map makes hasAnyMummer true, and setMummer is not called, so both flat arrays
		// stay empty.
		this.mummers = new HashMap<>();
		this.generalMummer = generalMummer;
		mumType = getMuMType(mumId);
		if (mumType != MuMType.NONE) {
			this.generalMummer.freeMemory();
		}
	}

	public String getUseShader() {
		return this.shader;
	}

	public void setUseShader(String useShader) {
		this.shader = useShader;
	}

	public MrfResource getUseMrf() {
		return this.useMrf;
	}

	public void setUseMrf(MrfResource useMrf) {
		this.useMrf = useMrf;
	}
	
	public AnimationTimeInfo getAnimationTimeInfo() {
		return animationTimeInfo;
	}

	public void setAnimation(Animation a) {
		this.animation = a;
	}
	
	public Animation getAnimation() {
		return animation;
	}
	
	private void setMummer(Map<String, MuMRunnable> mummers) {
		this.mummers = mummers;
		if (mummers == null) {
			concatenatedPassUniformIndices = new int[0];
			concatenatedValues = new float[0];
		} else {
			// Totals across runnables, e.g. index arrays of length 3 and 2 give a flat array of 5.
			int puiSize = 0, vSize = 0;
			for (MuMRunnable mummer : mummers.values()) {
				puiSize += mummer.getPassUniformIndices().length;
				vSize += mummer.getValues().length;
			}
			concatenatedPassUniformIndices = new int[puiSize];
			concatenatedValues = new float[vSize];
			concatenateMummersPassUniformIndices();
		}
	}
	
	public MuMRunnable getMummer(String pass) {
		return mummers == null ? null : mummers.get(pass);
	}
	
	public MuMRunner getGeneralMummer() {
		return this.generalMummer;
	}
	
	public boolean hasAnyMummer() {
		// True even for an empty map with no general runner.
		return mummers != null || generalMummer != null;
	}

	private void concatenateMummersPassUniformIndices() {
		int nowPos = 0;
		for (MuMRunnable mummer : mummers.values()) {
			System.arraycopy(mummer.getPassUniformIndices(), 0, concatenatedPassUniformIndices, nowPos, mummer.getPassUniformIndices().length);
			nowPos += mummer.getPassUniformIndices().length;
		}
	}
	
	public int[] getConcatenatedPassUniformIndices() {
		return concatenatedPassUniformIndices;
	}
	
	public float[] concatenateMummersUniformValues() {
		// Refills the cached array in place and returns that same array on every call.
		concatenateMummersUniformValues(concatenatedValues);
		return concatenatedValues;
	}
	
	public void concatenateMummersUniformValues(float[] outValues) {
		int nowPos = 0;
		// Needs a non-null map, and outValues must hold at least the sum of all value lengths, or
		// the copy fails.
		for (MuMRunnable mummer : mummers.values()) {
			System.arraycopy(mummer.getValues(), 0, outValues, nowPos, mummer.getValues().length);
			nowPos += mummer.getValues().length;
		}
	}
	
	public float[] getConcatenatedValues() {
		return concatenatedValues;
	}
	
	public boolean useGeneralBasicMum() {
		return mumType == MuMType.GENERAL_BASIC;
	}
	
	public boolean useTestMum() {
		return mumType == MuMType.TEST;
	}

	public boolean useTestArrowMum() {
		return mumType == MuMType.TEST_ARROW;
	}

	public Vector3F getTargetPosition(){
		return targetPosition;
	}

	public Vector3F getTargetRotation(){
		return targetRotation;
	}

	public Vector3F getTargetScale(){
		return targetScale;
	}

	private MuMType getMuMType(long mumId) {
		// Exact match against three fixed ids; any other id gives NONE.
		return mumId == 6210111000015200l ? MuMType.GENERAL_BASIC : (mumId == 6211522000025200l ? MuMType.TEST_ARROW : (mumId == 6211522000015200l ? MuMType.TEST : MuMType.NONE));
	}

	// testmum
	Vector3F movingPosition = new Vector3F();
	boolean finished = false;

	public void finish() {
		// Set by finish and cleared again only by initTransform.
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 目標となる現在のトランスフォームを設定する
	 */
	public void setTargetTransform(Vector3F targetPosition, Vector3F targetRotation, Vector3F targetScale) {
		// Writes through the held vectors, so the references returned by the target getters stay
		// the same.
		this.targetPosition.set(targetPosition);
		this.targetRotation.set(targetRotation);
		this.targetScale.set(targetScale);
	}

	public void setTransform(Vector3F position, Vector3F rotation, Vector3F scale) {
		this.position.set(position);
		this.rotation.set(rotation);
		this.scale.set(scale);
	}

	public Vector3F getPosition() {
		return position;
	}

	public Vector3F getRotation() {
		return rotation;
	}

	public Vector3F getScale() {
		return scale;
	}

	public Vector3F getMovingPosition() {
		return movingPosition;
	}
	
	/**
	 * MeshがrealizeされたときにSkeltonの位置を渡すことでMuMの初期位置を設定する
	 */
	public void initTransform(Vector3F meshPosition) {
		// Replaces the vector, so a reference taken earlier from getMovingPosition no longer
		// follows it. TEST_ARROW lifts Y by 0.5 and TEST by 1.5, e.g. a mesh at (0, 1, 0) with
		// TEST gives (0, 2.5, 0).
		movingPosition = new Vector3F(meshPosition);
		if (mumType == MuMType.TEST_ARROW) {
			movingPosition.add(new Vector3F(0f, 0.5f, 0f));
		} else if (mumType == MuMType.TEST) {
			movingPosition.add(new Vector3F(0f, 1.5f, 0f));
		}
		this.finished = false;
	}
}
