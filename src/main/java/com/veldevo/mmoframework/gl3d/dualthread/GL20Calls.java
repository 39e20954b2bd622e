/*
 * Wraps rendering requests as small command objects that can be built now and run later. Each
 * nested class stores its arguments in fields, either in its constructor or through a set() method
 * that lets the same instance be refilled, and its call() replays them against a static GL20Wrap
 * method. Many draw commands set their reference fields to null after forwarding, so such an
 * instance must be refilled with set() before it can be run again. The camera commands also push a
 * temporary camera value into GL20Wrap as soon as they are built or refilled, before call()
 * applies the real update. Uniform lists are copied into fresh parallel arrays when stored, while
 * other arrays, byte buffers and lists are kept by reference and read only when call() runs.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.mesh.MeshRenderMode;
import com.veldevo.mmoframework.gl3d.texture.AutoTileTexture;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.gl3d.texture.TextTextureBox;
import com.veldevo.utils.Pair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every nested class is static, so commands are created without any
 * enclosing GL20Calls instance.
 */
public class GL20Calls {
	/**
	 * Has no fields, so running one instance several times sends the same request each time.
	 */
	public static class EnableBreak implements MethodCall {

		@Override
		public void call() {
			GL20Wrap.enableBreak();
		}
	}

	/**
	 * Package-private with no arguments, so only code in this package can build it; EnableCutinBG
	 * below is its counterpart.
	 */
	static class DisableCutinBG implements MethodCall {

		@Override
		public void call() {
			GL20Wrap.disableCutinBG();
		}
	}

	/**
	 * Counterpart of DisableCutinBG; like it, it carries no data and can be run repeatedly.
	 */
	static class EnableCutinBG implements MethodCall {
		@Override
		public void call() {
			GL20Wrap.enableCutinBG();
		}
	}

	/**
	 * Carries everything one background cut-in draw needs: a shader name, a texture id, four m
	 * values and a UV offset, forwarded in that order.
	 */
	public static class DrawCutinBG implements MethodCall {
		private String shaderName;
		private int useTexId;
		private float m00;
		private float m01;
		private float m10;
		private float m11;
		private float uvOffsetX;
		private float uvOffsetY;

		DrawCutinBG(String shaderName, int useTexId, float m00, float m01, float m10, float m11, float uvOffsetX, float uvOffsetY) {
			set(shaderName, useTexId, m00, m01, m10, m11, uvOffsetX, uvOffsetY);
		}

		/**
		 * Overwrites every field, so an instance whose shaderName was cleared by call() becomes
		 * usable again after this.
		 */
		void set(String shaderName, int useTexId, float m00, float m01, float m10, float m11, float uvOffsetX, float uvOffsetY) {
			this.shaderName = shaderName;
			this.useTexId = useTexId;
			this.m00 = m00;
			this.m01 = m01;
			this.m10 = m10;
			this.m11 = m11;
			this.uvOffsetX = uvOffsetX;
			this.uvOffsetY = uvOffsetY;
		}

		@Override
		public void call() {
			GL20Wrap.drawCutinBG(shaderName, useTexId, m00, m01, m10, m11, uvOffsetX, uvOffsetY);
			// Drops the shader name once it has been used; a second call() without a new set()
			// would forward null as the shader name.
			shaderName = null;
		}
	}

	/**
	 * The explicit empty package-private constructor keeps creation of this command inside this
	 * package.
	 */
	public static class DisableCutin implements MethodCall {

		DisableCutin() {
		}

		@Override
		public void call() {
			GL20Wrap.disableCutin();
		}
	}

	/**
	 * Built only inside this package; pairs with DisableCutin above.
	 */
	public static class EnableCutin implements MethodCall {

		EnableCutin() {
		}

		@Override
		public void call() {
			GL20Wrap.enableCutin();
		}
	}

	/**
	 * Forwards to GL20Wrap.disableBGCapture; carries no data.
	 */
	public static class DisableBGCCapture implements MethodCall {

		DisableBGCCapture() {
		}

		@Override
		public void call() {
			GL20Wrap.disableBGCapture();
		}
	}

	/**
	 * Counterpart of DisableBGCCapture, forwarding to GL20Wrap.enableBGCapture.
	 */
	public static class EnableBGCCapture implements MethodCall {

		EnableBGCCapture() {
		}

		@Override
		public void call() {
			GL20Wrap.enableBGCapture();
		}
	}


	/**
	 * Holds a single clip point; since all three fields are primitives and call() clears nothing,
	 * the same instance can be run again without set().
	 */
	public static class SetCameraClipPoint implements MethodCall {
		private float x, y, z;

		public SetCameraClipPoint(float x, float y, float z) {
			set(x, y, z);
		}

		void set(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public void call() {
			GL20Wrap.setCameraClipPoint(x, y, z);
		}
	}


	/**
	 * SetExpansion10 through SetExpansion1 below share one shape: one float, a set() that refills
	 * it, and a call() forwarding to the GL20Wrap setter with the same number. Constructors from 4
	 * upward assign the field directly, while 3 down to 1 route through set(); either way the
	 * field ends up holding the argument.
	 */
	public static class SetExpansion10 implements MethodCall {
		private float expansion;

		public SetExpansion10(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion10(expansion);
		}
	}

	public static class SetExpansion9 implements MethodCall {
		private float expansion;

		public SetExpansion9(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion9(expansion);
		}
	}

	public static class SetExpansion8 implements MethodCall {
		private float expansion;

		public SetExpansion8(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion8(expansion);
		}
	}

	public static class SetExpansion7 implements MethodCall {
		private float expansion;

		public SetExpansion7(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion7(expansion);
		}
	}

	public static class SetExpansion6 implements MethodCall {
		private float expansion;

		public SetExpansion6(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion6(expansion);
		}
	}

	public static class SetExpansion5 implements MethodCall {
		private float expansion;

		public SetExpansion5(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion5(expansion);
		}
	}

	public static class SetExpansion4 implements MethodCall {
		private float expansion;

		public SetExpansion4(float expansion) {
			this.expansion = expansion;
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion4(expansion);
		}
	}

	public static class SetExpansion3 implements MethodCall {
		private float expansion;

		public SetExpansion3(float expansion) {
			set(expansion);
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion3(expansion);
		}
	}

	public static class SetExpansion2 implements MethodCall {
		private float expansion;

		public SetExpansion2(float expansion) {
			set(expansion);
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion2(expansion);
		}
	}

	/**
	 * Unlike the other SetExpansion classes its constructor is package-private, so only code in
	 * this package can create it.
	 */
	public static class SetExpansion1 implements MethodCall {
		private float expansion;

		SetExpansion1(float expansion) {
			set(expansion);
		}

		void set(float expansion) {
			this.expansion = expansion;
		}

		@Override
		public void call() {
			GL20Wrap.setExpansion1(expansion);
		}
	}


	/**
	 * Keeps the caller's array itself, not a copy, so any change to its entries made before call()
	 * runs is what GL20Wrap receives.
	 */
	public static class LoadCubeMap implements MethodCall {
		private String[] paths;

		public LoadCubeMap(String[] paths) {
			this.paths = paths;
		}

		@Override
		public void call() {
			GL20Wrap.loadCubeMap(paths);
		}
	}

	/**
	 * Carries no data; forwards to GL20Wrap.disablePostProcess.
	 */
	public static class DisablePostProcess implements MethodCall {
		DisablePostProcess() {
		}

		@Override
		public void call() {
			GL20Wrap.disablePostProcess();
		}
	}


	/**
	 * Bundles a post-process request: a key, a texture resource id, a render-target index, a
	 * capture flag and parallel uniform index and value arrays, the arrays stored by reference.
	 */
	public static class SetPostProcess implements MethodCall {
		private String mrfUniqueKey;
		private int texResId;
		private int renderTargetIdx;
		private boolean capture;
		private int[] passUniformIndices;
		private float[] values;

		SetPostProcess(String mrfUniqueKey, int texResId, int renderTargetIdx, boolean capture, int[] passUniformIndices, float[] values) {
			set(mrfUniqueKey, texResId, renderTargetIdx, capture, passUniformIndices, values);
		}

		/**
		 * Refills every field, restoring the three references that call() clears.
		 */
		void set(String mrfUniqueKey, int texResId, int renderTargetIdx, boolean capture, int[] passUniformIndices, float[] values) {
			this.mrfUniqueKey = mrfUniqueKey;
			this.texResId = texResId;
			this.renderTargetIdx = renderTargetIdx;
			this.capture = capture;
			this.passUniformIndices = passUniformIndices;
			this.values = values;
		}

		@Override
		public void call() {
			GL20Wrap.setPostProcess(mrfUniqueKey, texResId, renderTargetIdx, capture, passUniformIndices, values);
			// Clears the key and both arrays after forwarding, so the command no longer holds
			// them; the scalar fields keep their values.
			mrfUniqueKey = null;
			passUniformIndices = null;
			values = null;
		}
	}

	/**
	 * Has no set(), so each fog change needs a new instance; the colour is three floats, followed
	 * by the minimum and maximum distances.
	 */
	public static class SetFog implements MethodCall {
		private float r;
		private float g;
		private float b;
		private float minDist;
		private float maxDist;

		public SetFog(float r, float g, float b, float minDist, float maxDist) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.minDist = minDist;
			this.maxDist = maxDist;
		}

		@Override
		public void call() {
			GL20Wrap.setFog(r, g, b, minDist, maxDist);
		}
	}

	/**
	 * The path field has package access rather than private, so other classes in this package can
	 * read or change it before call().
	 */
	public static class LoadPartsFilterTableSDCard implements MethodCall {

		String path;
		public LoadPartsFilterTableSDCard(String path) {
			this.path = path;
		}

		@Override
		public void call() {
			GL20Wrap.loadPartsFilterTableSDCard(path);
		}
	}

	/**
	 * Keeps the byte buffer by reference and never clears it, so the buffer stays reachable for as
	 * long as this command is.
	 */
	public static class LoadPartsFilterTable implements MethodCall {

		byte[] loadData;
		public LoadPartsFilterTable(byte[] loadData) {
			this.loadData = loadData;
		}

		@Override
		public void call() {
			GL20Wrap.loadPartsFilterTable(loadData);
		}
	}

	/**
	 * Forwards the stored identifier unchanged to GL20Wrap.unloadMRF.
	 */
	public static class UnloadMRF implements MethodCall {
		String uniqueIdenfitier;
		public UnloadMRF(String uniqueIdentifier) {
			this.uniqueIdenfitier = uniqueIdentifier;
		}

		@Override
		public void call() {
			GL20Wrap.unloadMRF(uniqueIdenfitier);
		}
	}

	/**
	 * Takes the identifier first and the path second, and passes them to GL20Wrap in the same
	 * order.
	 */
	public static class LoadMRFSDCard implements MethodCall {
		String path;
		private String mrfUniqueIdentifier;
		public LoadMRFSDCard(String mrfUniqueIdentifier, String path) {
			this.mrfUniqueIdentifier = mrfUniqueIdentifier;
			this.path = path;
		}

		@Override
		public void call() {
			GL20Wrap.loadMRFSDCard(mrfUniqueIdentifier, path);
		}
	}

	/**
	 * Same shape as LoadMRFSDCard, but the second value is the MRF content itself as a String
	 * instead of a path.
	 */
	public static class LoadMRF implements MethodCall {

		private String mrfData;
		private String mrfUniqueIdentifier;
		public LoadMRF(String mrfUniqueIdentifier, String mrfData) {
			this.mrfUniqueIdentifier = mrfUniqueIdentifier;
			this.mrfData = mrfData;
		}

		@Override
		public void call() {
			GL20Wrap.loadMRF(mrfUniqueIdentifier, mrfData);
		}
	}

	/**
	 * Stores a light as a position, a diffuse colour and an ambient colour, nine floats forwarded
	 * in that order; nothing is cleared after call().
	 */
	public static class AddPointLight implements MethodCall {

		private float posX;
		private float posY;
		private float posZ;
		private float diffR;
		private float diffG;
		private float diffB;
		private float ambR;
		private float ambG;
		private float ambB;

		public AddPointLight(float posX, float posY, float posZ, float diffR, float diffG, float diffB, float ambR, float ambG, float ambB) {
			this.posX = posX;
			this.posY = posY;
			this.posZ = posZ;
			this.diffR = diffR;
			this.diffG = diffG;
			this.diffB = diffB;
			this.ambR = ambR;
			this.ambG = ambG;
			this.ambB = ambB;
		}

		@Override
		public void call() {
			GL20Wrap.addPointLight(posX, posY, posZ, diffR, diffG, diffB, ambR, ambG, ambB);
		}
	}

	/**
	 * Carries no data; forwards to GL20Wrap.removeAllLights.
	 */
	public static class RemoveAllLights implements MethodCall {

		@Override
		public void call() {
			GL20Wrap.removeAllLights();
		}
	}

	/**
	 * Forwards one shader name; the field is never cleared, so the instance can be run again.
	 */
	public static class SetSpriteShader implements MethodCall {
		private String spriteShaderName;

		public SetSpriteShader(String spriteShaderName) {
			this.spriteShaderName = spriteShaderName;
		}


		@Override
		public void call() {
			GL20Wrap.setSpriteShader(spriteShaderName);
		}
	}

	/**
	 * Draws several meshes in one request; names, shaders, MRF names, animation names and two
	 * timing arrays are held by reference, while screen position uses int x and y with a float z.
	 */
	public static class SpriteMultiMeshDraw implements MethodCall {
		private String[] meshModelNames;
		private String[] useShaders;
		private String[] mrfUniqueNames;
		private float[] animationTimeLength;
		private float[] animationTimeElapsed;
		private String[] animationNames;
		private int x;
		private int y;
		private float reducesize;
		private float z;
		private float rotateX;
		private float rotateY;
		private float rotateZ;
		private float scaleX;
		private float scaleY;
		private float scaleZ;
		private int priority;
		private boolean yawPitchRoll;
		private boolean frustum;

		/**
		 * The useMrfs argument becomes mrfUniqueNames, and the argument order (z before the
		 * rotations, reducesize after the scales) differs from the field order; set() assigns each
		 * by name.
		 */
		SpriteMultiMeshDraw(String[] meshModelNames, String[] useShaders, String[] useMrfs, float[] animTimeLength, float[] animTimeElapsed, String[] animationNames, int x, int y, float z, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, float reducesize, int priority, boolean yawPitchRoll, boolean frustum) {
			set(meshModelNames, useShaders, useMrfs, animTimeLength, animTimeElapsed, animationNames, x, y, z, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, reducesize, priority, yawPitchRoll, frustum);
		}

		void set(String[] meshModelNames, String[] useShaders, String[] useMrfs, float[] animTimeLength, float[] animTimeElapsed, String[] animationNames, int x, int y, float z, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, float reducesize, int priority, boolean yawPitchRoll, boolean frustum) {
			this.meshModelNames = meshModelNames;
			this.useShaders = useShaders;
			this.mrfUniqueNames = useMrfs;
			this.animationTimeLength = animTimeLength;
			this.animationTimeElapsed = animTimeElapsed;
			this.animationNames = animationNames;
			this.x = x;
			this.y = y;
			this.reducesize = reducesize;
			this.z = z;
			this.rotateX = rotateX;
			this.rotateY = rotateY;
			this.rotateZ = rotateZ;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.scaleZ = scaleZ;
			this.priority = priority;
			this.yawPitchRoll = yawPitchRoll;
			this.frustum = frustum;
		}

		@Override
		public void call() {
			// reducesize is passed after the three scales, matching the constructor argument order
			// rather than the field order.
			GL20Wrap.spriteMultiMeshDraw(meshModelNames, useShaders,
										 mrfUniqueNames,
										 animationTimeLength,
										 animationTimeElapsed,
										 animationNames,
										 x, y, z, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, reducesize, priority, yawPitchRoll, frustum);
			// All six array references are dropped after forwarding; the numeric fields and flags
			// stay, so a refill through set() is needed before the next run.
			this.meshModelNames = null;
			this.useShaders = null;
			this.mrfUniqueNames = null;
			this.animationTimeLength = null;
			this.animationTimeElapsed = null;
			this.animationNames = null;
		}
	}

	/**
	 * Single-mesh form of SpriteMultiMeshDraw, with float positions and an extra offsetByBBox
	 * flag; its animation timing is held as plain floats instead of arrays.
	 */
	public static class SpriteMeshDraw implements MethodCall {
		private String modelName;
		private String useShader;
		private float x;
		private float y;
		private float z;
		private float rotateX;
		private float rotateY;
		private float rotateZ;
		private float scaleX;
		private float scaleY;
		private float scaleZ;
		private float reducesize;
		private int priority;
		private String mrfUniqueName;
		private String animationName;
		private float animationTimeElapsed;
		private float animationTimeLength;
		private boolean frustum;
		private boolean offsetByBBox;

		SpriteMeshDraw(String modelName, String useShader, String useMrf, float animTimeLength, float animTimeElapsed, String animationName, float x, float y, float z, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, float reducesize, int priority, boolean frustum, boolean offsetByBBox) {
			set(modelName, useShader, useMrf, animTimeLength, animTimeElapsed, animationName, x, y, z, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, reducesize, priority, frustum, offsetByBBox);
		}

		/**
		 * useMrf is stored as mrfUniqueName; as in the multi-mesh form, argument order and field
		 * order differ, and assignment is by name.
		 */
		void set(String modelName, String useShader, String useMrf, float animTimeLength, float animTimeElapsed, String animationName, float x, float y, float z, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, float reducesize, int priority, boolean frustum, boolean offsetByBBox) {

			this.modelName = modelName;
			this.useShader = useShader;
			this.x = x;
			this.y = y;
			this.reducesize = reducesize;
			this.z = z;
			this.rotateX = rotateX;
			this.rotateY = rotateY;
			this.rotateZ = rotateZ;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.scaleZ = scaleZ;
			this.priority = priority;
			this.mrfUniqueName = useMrf;
			this.animationName = animationName;
			this.animationTimeElapsed = animTimeElapsed;
			this.animationTimeLength = animTimeLength;
			this.frustum = frustum;
			this.offsetByBBox = offsetByBBox;
		}

		@Override
		public void call() {
			GL20Wrap.spriteMeshDraw(modelName,
									useShader,
									mrfUniqueName,
									animationTimeLength,
									animationTimeElapsed,
									animationName,
									x, y, z, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, reducesize, priority, frustum, offsetByBBox);
			// Only the four String fields are cleared; the timing floats and transform keep their
			// values.
			this.modelName = null;
			this.useShader = null;
			this.mrfUniqueName = null;
			this.animationName = null;

		}
	}


	/**
	 * Reuses every field and the uniform packing of BatchDraw2DSprite through the super
	 * constructor; only call() differs, sending the same data to
	 * GL20Wrap.batchDraw2DSpriteBefore3D.
	 */
	public static class BatchDraw2DSpriteBefore3D extends BatchDraw2DSprite {
		public BatchDraw2DSpriteBefore3D(String useShader,
										 int useTexId,
										 int clipX,
										 int clipY,
										 int clipW,
										 int clipH,
										 float posX,
										 float posY,
										 float z,
										 float rotAngle,
										 int rotCenterX,
										 int rotCenterY,
										 float scaleX,
										 float scaleY,
										 int priority,
										 List<Pair<Integer, Float>> myUniforms) {
			super(useShader,
			 useTexId,
			 clipX,
			 clipY,
			 clipW,
			 clipH,
			 posX,
			 posY,
			 z,
			 rotAngle,
			 rotCenterX,
			 rotCenterY,
			 scaleX,
			 scaleY,
			 priority,
			 myUniforms);
		}

		@Override
		public void call() {
			// Reads the protected fields filled by the parent set(), including uniformCnt and the
			// two padded uniform arrays.
			GL20Wrap.batchDraw2DSpriteBefore3D(useShader,
												useTexId,
												clipX,
												clipY,
												clipW,
												clipH,
												posX,
												posY,
												z,
												rotAngle,
												rotCenterX,
												rotCenterY,
												scaleX,
												scaleY,
												priority,
												uniformCnt,
												myUniformIndices,
												myUniformValues);
			// Clears the shader name just as the parent call() does, so the instance needs set()
			// again before reuse.
			useShader = null;
		}
	}

	/**
	 * Draws a rectangle with integer x, y, w and h, a float z, a priority, and an optional list of
	 * uniform index and value pairs.
	 */
	public static class BatchDraw2DRect implements MethodCall {
		private String useShader;
		private int x;
		private int y;
		private float z;
		private int w;
		private int h;
		private int priority;
		private int uniformCnt;
		private int[] myUniformIndices;
		private float[] myUniformValues;
		/**
		 * Smallest length given to the uniform arrays; lists longer than this get arrays sized to
		 * the list instead.
		 */
		private static final int DEFAULT_UNIFORM_ARRAY_SIZE = 8;
		BatchDraw2DRect(String useShader,
						int x,
						int y,
						float z,
						int w,
						int h,
						int priority,
						List<Pair<Integer, Float>> myUniforms) {
			set(useShader, x, y, z, w, h, priority, myUniforms);
		}
		void set(String useShader,
				 int x,
				 int y,
				 float z,
				 int w,
				 int h,
				 int priority,
				 List<Pair<Integer, Float>> myUniforms) {
			this.useShader = useShader;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.z = z;
			this.priority = priority;
			// A null list means no uniforms: count 0, but still two zero-filled arrays of length
			// 8, so call() never forwards null arrays.
			if (myUniforms == null) {
				uniformCnt = 0;
				myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
				myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
			} else {
				// Sizes the arrays to max(8, list size); for example 3 pairs give arrays of length
				// 8 with uniformCnt 3 and entries 3 to 7 left at zero, while 12 pairs give arrays
				// of length 12.
				uniformCnt = myUniforms.size();
				if (DEFAULT_UNIFORM_ARRAY_SIZE < uniformCnt) {
					myUniformIndices = new int[uniformCnt];
					myUniformValues = new float[uniformCnt];
				} else {
					myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
					myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
				}
				// Copies each pair into the parallel arrays, so later changes to the caller's list
				// do not reach this command; unboxing means a pair with a null element throws
				// NullPointerException here.
				for (int i=0;i<uniformCnt;i++) {
					Pair<Integer, Float> pair = myUniforms.get(i);
					myUniformIndices[i] = pair.getFirst();
					myUniformValues[i] = pair.getSecond();
				}
			}
		}

		@Override
		public void call() {
			GL20Wrap.batchDraw2DRect(
					useShader,
					x,
					y,
					z,
					w,
					h,
					priority,
					uniformCnt,
					myUniformIndices,
					myUniformValues
			);
			// Only the shader name is released; the uniform arrays stay allocated until the next
			// set() replaces them.
			useShader = null;
		}
	}

	/**
	 * Sprite draw with a second map texture; posX and posY arrive as ints but are stored in float
	 * fields, and the nativeResId argument becomes useTexId.
	 */
	public static class BatchDraw2DSpriteWMap implements MethodCall {
		private String useShader;
		private int useTexId;
		private int mapTexId;
		private int clipX;
		private int clipY;
		private int clipW;
		private int clipH;
		private float posX;
		private float posY;
		private float z;
		private float rotAngle;
		private int rotCenterX;
		private int rotCenterY;
		private float scaleX;
		private float scaleY;
		private int priority;
		private int uniformCnt;
		private int[] myUniformIndices;
		private float[] myUniformValues;
		private static final int DEFAULT_UNIFORM_ARRAY_SIZE = 8;
		BatchDraw2DSpriteWMap(String useShader,
							  int nativeResId,
							  int mapTexId,
							  int clipX,
							  int clipY,
							  int clipW,
							  int clipH,
							  int posX,
							  int posY,
							  float z,
							  float rotAngle,
							  int rotCenterX,
							  int rotCenterY,
							  float scaleX,
							  float scaleY,
							  int priority,
							  List<Pair<Integer, Float>> myUniforms) {
			set(useShader, nativeResId, mapTexId, clipX, clipY, clipW, clipH, posX, posY, z, rotAngle, rotCenterX, rotCenterY, scaleX, scaleY, priority, myUniforms);
		}
		void set(String useShader,
				 int nativeResId,
				 int mapTexId,
				 int clipX,
				 int clipY,
				 int clipW,
				 int clipH,
				 int posX,
				 int posY,
				 float z,
				 float rotAngle,
				 int rotCenterX,
				 int rotCenterY,
				 float scaleX,
				 float scaleY,
				 int priority,
				 List<Pair<Integer, Float>> myUniforms) {
			this.useTexId = nativeResId;
			this.mapTexId = mapTexId;
			this.useShader = useShader;
			this.clipX = clipX;
			this.clipY = clipY;
			this.clipW = clipW;
			this.clipH = clipH;
			this.posX = posX;
			this.posY = posY;
			this.z = z;
			this.priority = priority;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.rotAngle = rotAngle;
			this.rotCenterX = rotCenterX;
			this.rotCenterY = rotCenterY;
			// Uniforms are packed with the same rule as BatchDraw2DRect: null gives count 0 with
			// length-8 arrays, and otherwise the arrays are max(8, size) long.
			if (myUniforms == null) {
				uniformCnt = 0;
				myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
				myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
			} else {
				uniformCnt = myUniforms.size();
				if (DEFAULT_UNIFORM_ARRAY_SIZE < uniformCnt) {
					myUniformIndices = new int[uniformCnt];
					myUniformValues = new float[uniformCnt];
				} else {
					myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
					myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
				}
				for (int i=0;i<uniformCnt;i++) {
					Pair<Integer, Float> pair = myUniforms.get(i);
					myUniformIndices[i] = pair.getFirst();
					myUniformValues[i] = pair.getSecond();
				}
			}
		}

		@Override
		public void call() {
			// mapTexId goes right after the main texture id, ahead of the clip rectangle.
			GL20Wrap.batchDraw2DSpriteWMap(
					useShader,
					useTexId,
					mapTexId,
					clipX,
					clipY,
					clipW,
					clipH,
					posX,
					posY,
					z,
					rotAngle,
					rotCenterX,
					rotCenterY,
					scaleX,
					scaleY,
					priority,
					uniformCnt,
					myUniformIndices,
					myUniformValues
			);
			useShader = null;
		}
	}

	/**
	 * Draws an auto-tile resource by id; several fields have package access, so other classes in
	 * this package can adjust them between set() and call().
	 */
	public static class BatchDrawAutoTileSprite implements MethodCall {
		String useShader;
		private int useAutoTileResId;
		int posX;
		int posY;
		float z;
		float rotAngle;
		int rotCenterX;
		int rotCenterY;
		float scaleX;
		float scaleY;
		int priority;
		private int uniformCnt;
		private int[] myUniformIndices;
		private float[] myUniformValues;
		private static final int DEFAULT_UNIFORM_ARRAY_SIZE = 8;
		BatchDrawAutoTileSprite(String useShader,
								int useAutoTileResId,
								int posX,
								int posY,
								float z,
								float rotAngle,
								int rotCenterX,
								int rotCenterY,
								float scaleX,
								float scaleY,
								int priority,
								List<Pair<Integer, Float>> myUniforms) {
			set(useShader, useAutoTileResId, posX, posY, z, rotAngle, rotCenterX, rotCenterY, scaleX, scaleY, priority, myUniforms);
		}
		void set(String useShader,
				 int useAutoTileResId,
				 int posX,
				 int posY,
				 float z,
				 float rotAngle,
				 int rotCenterX,
				 int rotCenterY,
				 float scaleX,
				 float scaleY,
				 int priority,
				 List<Pair<Integer, Float>> myUniforms) {
			this.useShader = useShader;
			this.useAutoTileResId = useAutoTileResId;
			this.posX = posX;
			this.posY = posY;
			this.z = z;
			this.priority = priority;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.rotAngle = rotAngle;
			this.rotCenterX = rotCenterX;
			this.rotCenterY = rotCenterY;
			// Same uniform packing as the other batch commands; uniformCnt tells GL20Wrap how many
			// leading array entries are meaningful.
			if (myUniforms == null) {
				uniformCnt = 0;
				myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
				myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
			} else {
				uniformCnt = myUniforms.size();
				if (DEFAULT_UNIFORM_ARRAY_SIZE < uniformCnt) {
					myUniformIndices = new int[uniformCnt];
					myUniformValues = new float[uniformCnt];
				} else {
					myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
					myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
				}
				for (int i=0;i<uniformCnt;i++) {
					Pair<Integer, Float> pair = myUniforms.get(i);
					myUniformIndices[i] = pair.getFirst();
					myUniformValues[i] = pair.getSecond();
				}
			}
		}

		@Override
		public void call() {
			GL20Wrap.batchDrawAutoTileSprite(
					this.useShader,
					this.useAutoTileResId,
					this.posX,
					this.posY,
					this.z,
					this.rotAngle,
					this.rotCenterX,
					this.rotCenterY,
					this.scaleX,
					this.scaleY,
					this.priority,
					uniformCnt,
					myUniformIndices,
					myUniformValues
			);
			// Clearing the shader name means a second run without set() would pass null.
			useShader = null;
		}
	}

	/**
	 * Base sprite draw; its fields are protected so BatchDraw2DSpriteBefore3D can read them in its
	 * own call().
	 */
	public static class BatchDraw2DSprite implements MethodCall {
		protected String useShader;
		protected int useTexId;
		protected int clipX;
		protected int clipY;
		protected int clipW;
		protected int clipH;
		protected float posX;
		protected float posY;
		protected float z;
		protected float rotAngle;
		protected int rotCenterX;
		protected int rotCenterY;
		protected float scaleX;
		protected float scaleY;
		protected int priority;
		protected int uniformCnt;
		protected int[] myUniformIndices;
		protected float[] myUniformValues;
		/**
		 * Protected as well, so the subclass shares the same minimum array length of 8.
		 */
		protected static final int DEFAULT_UNIFORM_ARRAY_SIZE = 8;
		public BatchDraw2DSprite(String useShader,
						  int useTexId,
						  int clipX,
						  int clipY,
						  int clipW,
						  int clipH,
						  float posX,
						  float posY,
						  float z,
						  float rotAngle,
						  int rotCenterX,
						  int rotCenterY,
						  float scaleX,
						  float scaleY,
						  int priority,
						  List<Pair<Integer, Float>> myUniforms) {
			set(useShader, useTexId, clipX, clipY, clipW, clipH, posX, posY, z, rotAngle, rotCenterX, rotCenterY, scaleX, scaleY, priority, myUniforms);
		}
		void set(String useShader,
				 int useTexId,
				 int clipX,
				 int clipY,
				 int clipW,
				 int clipH,
				 float posX,
				 float posY,
				 float z,
				 float rotAngle,
				 int rotCenterX,
				 int rotCenterY,
				 float scaleX,
				 float scaleY,
				 int priority,
				 List<Pair<Integer, Float>> myUniforms) {
			this.useShader = useShader;
			this.useTexId = useTexId;
			this.clipX = clipX;
			this.clipY = clipY;
			this.clipW = clipW;
			this.clipH = clipH;
			this.posX = posX;
			this.posY = posY;
			this.z = z;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.rotAngle = rotAngle;
			this.rotCenterX = rotCenterX;
			this.rotCenterY = rotCenterY;
			this.priority = priority;
			// Null list gives count 0 and two length-8 zero arrays; otherwise arrays of max(8,
			// size) receive a copy of each pair in list order.
			if (myUniforms == null) {
				uniformCnt = 0;
				myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
				myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
			} else {
				uniformCnt = myUniforms.size();
				if (DEFAULT_UNIFORM_ARRAY_SIZE < uniformCnt) {
					myUniformIndices = new int[uniformCnt];
					myUniformValues = new float[uniformCnt];
				} else {
					myUniformIndices = new int[DEFAULT_UNIFORM_ARRAY_SIZE];
					myUniformValues = new float[DEFAULT_UNIFORM_ARRAY_SIZE];
				}
				for (int i=0;i<uniformCnt;i++) {
					Pair<Integer, Float> pair = myUniforms.get(i);
					myUniformIndices[i] = pair.getFirst();
					myUniformValues[i] = pair.getSecond();
				}
			}
		}

		@Override
		public void call() {
			// Forwards the filled fields followed by the uniform count and the two padded arrays.
			GL20Wrap.batchDraw2DSprite(
					this.useShader,
					this.useTexId,
					this.clipX,
					this.clipY,
					this.clipW,
					this.clipH,
					this.posX,
					this.posY,
					this.z,
					this.rotAngle,
					this.rotCenterX,
					this.rotCenterY,
					this.scaleX,
					this.scaleY,
					this.priority,
						uniformCnt,
						myUniformIndices,
						myUniformValues
			);
			// Releases the shader name; the subclass call() mirrors this.
			useShader = null;
		}
	}

	/**
	 * Draws a model from position, rotation and scale values plus shader, MRF and animation
	 * details; it also holds the Animation object only to decide whether the draw should still
	 * happen.
	 */
	public static class ModelDraw implements MethodCall {
		private String modelName;
		private float x;
		private float y;
		private float z;
		private float rx;
		private float ry;
		private float rz;
		private float sx;
		private float sy;
		private float sz;
		private String shaderName;
		private String mrfUniqueName;
		private float animationTimeLength;
		private float animationTimeElapsed;
		private String animationName;
		private boolean clipping;
		private MeshRenderMode renderMode;
		private Animation animation;

		ModelDraw(String modelName, float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz, String shaderName, String mrfUniqueName, float animationTimeLength, float animationTimeElapsed, String animationName, boolean clipping, MeshRenderMode renderMode, Animation animation) {
			set(modelName, x, y, z, rx, ry, rz, sx, sy, sz, shaderName, mrfUniqueName,
					 animationTimeLength, animationTimeElapsed, animationName, clipping, renderMode, animation);
		}

		/**
		 * Stores every argument including the Animation reference; the render mode is kept as an
		 * object and converted to its value only in call().
		 */
		void set(String modelName, float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz, String shaderName, String mrfUniqueName, float animationTimeLength, float animationTimeElapsed, String animationName, boolean clipping, MeshRenderMode renderMode, Animation animation) {

			this.modelName = modelName;
			this.shaderName = shaderName;
			this.mrfUniqueName = mrfUniqueName;
			this.x = x;
			this.y = y;
			this.z = z;
			this.rx = rx;
			this.ry = ry;
			this.rz = rz;
			this.sx = sx;
			this.sy = sy;
			this.sz = sz;
			this.animationTimeLength = animationTimeLength;
			this.animationTimeElapsed = animationTimeElapsed;
			this.animationName = animationName;
			this.clipping = clipping;
			this.renderMode = renderMode;
			this.animation =animation;
		}

		@Override
		public void call() {
			// The draw runs when no Animation was given or the given one is not released; a
			// released animation makes call() skip the draw silently.
			if (this.animation == null || !this.animation.isReleased()) {
				// renderMode.getValue() is evaluated only on this branch, so a null render mode
				// fails here only when the draw actually runs.
				GL20Wrap.modelDraw(modelName,
						x, y, z, rx, ry, rz, sx, sy, sz,
						shaderName, mrfUniqueName,
						 animationTimeLength, animationTimeElapsed, animationName, clipping, renderMode.getValue());
			}
			// References are cleared whether or not the draw ran, so the command never keeps a
			// released animation or its names alive.
			this.modelName = null;
			this.shaderName = null;
			this.mrfUniqueName = null;
			this.animationName = null;
			this.animation = null;
		}
	}

	/**
	 * Variant of ModelDraw that takes a ready-made float matrix instead of separate position,
	 * rotation and scale, plus parallel uniform index and value arrays held by reference.
	 */
	public static class ModelDrawMuMWithMatrix implements MethodCall {
		private String modelName;
		private float[] matrix;
		private String shaderName;
		private String mrfUniqueName;
		private float animationTimeLength;
		private float animationTimeElapsed;
		private String animationName;
		private int[] passUniformIndices;
		private float[] values;
		private boolean clipping;
		private Animation animation;

		ModelDrawMuMWithMatrix(String modelName, float[] matrix, String shaderName, String mrfUniqueName, float animationTimeLength, float animationTimeElapsed, String animationName, int[] passUniformIndices, float[] values, boolean clipping, Animation animation) {
			set(modelName, matrix, shaderName, mrfUniqueName,
					 animationTimeLength, animationTimeElapsed, animationName, passUniformIndices, values, clipping, animation);
		}

		void set(String modelName, float[] matrix, String shaderName, String mrfUniqueName, float animationTimeLength, float animationTimeElapsed, String animationName, int[] passUniformIndices, float[] values, boolean clipping, Animation animation) {

			this.modelName = modelName;
			this.matrix = matrix;
			this.shaderName = shaderName;
			this.mrfUniqueName = mrfUniqueName;
			this.animationTimeLength = animationTimeLength;
			this.animationTimeElapsed = animationTimeElapsed;
			this.animationName = animationName;
			this.passUniformIndices = passUniformIndices;
			this.values = values;
			this.clipping = clipping;
			this.animation = animation;
		}

		@Override
		public void call() {
			// Same gate as ModelDraw: skip the draw only when a non-null animation reports itself
			// released.
			if (this.animation == null || !this.animation.isReleased()) {
				GL20Wrap.modelDrawMuMWithMatrix(modelName,
						matrix,
						shaderName,
						mrfUniqueName,
						 animationTimeLength, animationTimeElapsed, animationName, passUniformIndices, values, clipping);
			}
			// Clears the matrix and both uniform arrays along with the names and animation, after
			// either outcome.
			this.modelName = null;
			this.matrix = null;
			this.shaderName = null;
			this.mrfUniqueName = null;
			this.animationName = null;
			this.passUniformIndices = null;
			this.values = null;
			this.animation = null;
		}
	}

	/**
	 * Matrix form of ModelDraw without uniform arrays and without a render mode argument.
	 */
	public static class ModelDrawWithMatrix implements MethodCall {
		private String modelName;
		private float[] matrix;
		private String shaderName;
		private String mrfUniqueName;
		private float animationTimeLength;
		private float animationTimeElapsed;
		private String animationName;
		private boolean clipping;
		private Animation animation;

		ModelDrawWithMatrix(String modelName, float[] matrix, String shaderName, String mrfUniqueName, float animationTimeLength, float animationTimeElapsed, String animationName, boolean clipping, Animation animation) {
			set(modelName,
					matrix, shaderName, mrfUniqueName,
					 animationTimeLength, animationTimeElapsed, animationName, clipping, animation);
		}

		void set(String modelName, float[] matrix, String shaderName, String mrfUniqueName, float animationTimeLength, float animationTimeElapsed, String animationName, boolean clipping, Animation animation) {

			this.modelName = modelName;
			this.matrix = matrix;
			this.shaderName = shaderName;
			this.mrfUniqueName = mrfUniqueName;
			this.animationTimeLength = animationTimeLength;
			this.animationTimeElapsed = animationTimeElapsed;
			this.animationName = animationName;
			this.clipping = clipping;
			this.animation = animation;
		}

		@Override
		public void call() {
			// Draws unless a supplied animation has been released.
			if (this.animation == null || !this.animation.isReleased()) {
				GL20Wrap.modelDrawWithMatrix(this.modelName,
						this.matrix,
						this.shaderName,
						this.mrfUniqueName,
						this.animationTimeLength,
						this.animationTimeElapsed,
						this.animationName,
						this.clipping);
			}
			// Releases the matrix, names and animation after every run.
			this.modelName = null;
			this.matrix = null;
			this.shaderName = null;
			this.mrfUniqueName = null;
			this.animationName = null;
			this.animation = null;
		}
	}

	/**
	 * Position, rotation and scale form that also carries uniform index and value arrays; unlike
	 * ModelDraw it has no render mode.
	 */
	public static class ModelDrawMuM implements MethodCall {
		private String modelName;
		private float x;
		private float y;
		private float z;
		private float rx;
		private float ry;
		private float rz;
		private float sx;
		private float sy;
		private float sz;
		private String shaderName;
		private String mrfUniqueName;
		private float animationTimeLength;
		private float animationTimeElapsed;
		private String animationName;
		private int[] passUniformIndices;
		private float[] values;
		private boolean clipping;
		private Animation animation;


		ModelDrawMuM(String modelName,
					 float x, float y, float z,
					 float rx, float ry, float rz,
					 float sx, float sy, float sz,
					 String shaderName,
					 String mrfUniqueName,
					 float animationTimeLength,
					 float animationTimeElapsed,
					 String animationName,
					 int[] passUniformIndices,
					 float[] values, boolean clipping, Animation animation) {
			set(modelName, x, y, z, rx, ry, rz, sx, sy, sz, shaderName, mrfUniqueName,
					animationTimeLength, animationTimeElapsed, animationName, passUniformIndices, values, clipping, animation);
		}

		void set(String modelName,
				 float x, float y, float z,
				 float rx, float ry, float rz,
				 float sx, float sy, float sz,
				 String shaderName,
				 String mrfUniqueName,
				 float animationTimeLength,
				 float animationTimeElapsed,
				 String animationName,
				 int[] passUniformIndices,
				 float[] values, boolean clipping, Animation animation) {

			this.modelName = modelName;
			this.shaderName = shaderName;
			this.mrfUniqueName = mrfUniqueName;
			this.x = x;
			this.y = y;
			this.z = z;
			this.rx = rx;
			this.ry = ry;
			this.rz = rz;
			this.sx = sx;
			this.sy = sy;
			this.sz = sz;
			this.animationTimeLength = animationTimeLength;
			this.animationTimeElapsed = animationTimeElapsed;
			this.animationName = animationName;
			this.passUniformIndices = passUniformIndices;
			this.values = values;
			this.clipping = clipping;
			this.animation = animation;
		}

		@Override
		public void call() {
			// Same release check as the other model draws.
			if (this.animation == null || !this.animation.isReleased()) {
				GL20Wrap.modelDrawMuM(this.modelName,
						x, y, z, rx, ry, rz, sx, sy, sz,
						this.shaderName,
						this.mrfUniqueName,
						this.animationTimeLength,
						this.animationTimeElapsed,
						this.animationName,
						this.passUniformIndices,
						this.values, clipping);
			}
			// Every reference field is nulled after the run, leaving only the floats and the
			// clipping flag.
			this.modelName = null;
			this.shaderName = null;
			this.mrfUniqueName = null;
			this.animationName = null;
			this.passUniformIndices = null;
			this.values = null;
			this.animation = null;
		}
	}

	/**
	 * Loads a pin-point mesh from a file path under the given model name; the path field has
	 * package access.
	 */
	public static class LoadPinPointMeshSDCard implements MethodCall {
		String path;
		private String modelName;
		public LoadPinPointMeshSDCard(String modelName, String path) {
			this.modelName = modelName;
			this.path = path;
		}

		@Override
		public void call() {
			GL20Wrap.loadPinPointMeshSDCard(modelName, path);
		}
	}

	/**
	 * Same request as LoadPinPointMeshSDCard but with the mesh bytes supplied directly and kept by
	 * reference.
	 */
	public static class LoadPinPointMesh implements MethodCall {

		byte[] loadData;
		private String modelName;
		public LoadPinPointMesh(String modelName, byte[] loadData) {
			this.modelName = modelName;
			this.loadData = loadData;
		}

		@Override
		public void call() {
			GL20Wrap.loadPinPointMesh(modelName, loadData);
		}
	}

	/**
	 * Unloads by the name given at construction.
	 */
	public static class UnloadPinPointMesh implements MethodCall {

		private String name;
		public UnloadPinPointMesh(String name) {
			this.name = name;
		}

		@Override
		public void call() {
			GL20Wrap.unloadPinPointMesh(name);
		}
	}

	/**
	 * Loads a multilayer model from a path; name then path, forwarded in that order.
	 */
	public static class LoadMultilayerModelSDCard implements MethodCall {
		String path;
		private String name;
		public LoadMultilayerModelSDCard(String name, String path) {
			this.name = name;
			this.path = path;
		}

		@Override
		public void call() {
			GL20Wrap.loadMultilayerModelSDCard(name, path);
		}
	}

	/**
	 * Byte-buffer form of LoadMultilayerModelSDCard; the buffer is not cleared after call().
	 */
	public static class LoadMultilayerModel implements MethodCall {

		byte[] loadData;
		private String name;
		public LoadMultilayerModel(String name, byte[] loadData) {
			this.name = name;
			this.loadData = loadData;
		}

		@Override
		public void call() {
			GL20Wrap.loadMultilayerModel(name, loadData);
		}
	}

	/**
	 * Attaches a texture resource id to a named surface of a named model, with an alpha flag.
	 */
	public static class AddTexture implements MethodCall {
		private String modelName;
		private String surfaceTgtName;
		private int texResId;
		private boolean isUseAlpha;

		public AddTexture(String modelName, String surfaceTgtName, int texResId, boolean isUseAlpha) {
			this.modelName = modelName;
			this.surfaceTgtName = surfaceTgtName;
			this.texResId = texResId;
			this.isUseAlpha = isUseAlpha;
		}

		@Override
		public void call() {
			GL20Wrap.addTexture(modelName, surfaceTgtName, texResId, isUseAlpha);
		}
	}

	/**
	 * Forwards one model name to GL20Wrap.createMeshMultilayer.
	 */
	public static class CreateMeshMultilayer implements MethodCall {
		private String modelName;

		public CreateMeshMultilayer(String modelName) {
			this.modelName = modelName;
		}

		@Override
		public void call() {
			GL20Wrap.createMeshMultilayer(modelName);
		}
	}

	/**
	 * Unlike UpdateCameraFOV, its set() only stores values and does not touch any temporary camera
	 * state.
	 */
	static class UpdateCameraCutinFOV implements MethodCall {

		private float x;
		private float y;
		private float z;
		private float x2;
		private float y2;
		private float z2;
		private float fovy;
		UpdateCameraCutinFOV(float x, float y, float z,
					float x2, float y2, float z2,
					float fovy) {
			set(x, y, z, x2, y2, z2, fovy);
		}
		void set(float x, float y, float z,
					float x2, float y2, float z2,
					float fovy) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.x2 = x2;
			this.y2 = y2;
			this.z2 = z2;
			this.fovy = fovy;
		}

		@Override
		public void call() {
			GL20Wrap.updateCameraCutinFOV(x, y, z,
					x2, y2, z2,
					fovy);
		}
	}

	/**
	 * Zoom-factor form of the cut-in camera update; like UpdateCameraCutinFOV, storing values has
	 * no side effect until call().
	 */
	public static class UpdateCameraCutin implements MethodCall {

		private float x;
		private float y;
		private float z;
		private float x2;
		private float y2;
		private float z2;
		private float zoomFactor;
		UpdateCameraCutin(float x, float y, float z,
				   float x2, float y2, float z2,
				   float zoomFactor) {
			set(x, y, z, x2, y2, z2, zoomFactor);
		}
		void set(float x, float y, float z,
				 float x2, float y2, float z2,
				 float zoomFactor) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.x2 = x2;
			this.y2 = y2;
			this.z2 = z2;
			this.zoomFactor = zoomFactor;
		}

		@Override
		public void call() {
			GL20Wrap.updateCameraCutin(x, y, z,
					x2, y2, z2,
					zoomFactor);
		}
	}

	/**
	 * Each construction or set() already updates the temporary near value in GL20Wrap, while the
	 * real near value changes only when call() runs.
	 */
	static class UpdateCameraNear implements MethodCall {

		private float near;
		UpdateCameraNear(float near) {
			set(near);
		}
		void set(float near) {
			this.near = near;
			// Runs on whatever thread builds or refills the command, not when call() runs.
			GL20Wrap.updateTmpCameraNear(near);
		}

		@Override
		public void call() {
			GL20Wrap.updateCameraNear(near);
		}
	}

	/**
	 * The field of view form of UpdateCamera; set() pushes all seven values into GL20Wrap
	 * temporary state right away.
	 */
	static class UpdateCameraFOV implements MethodCall {

		private float x;
		private float y;
		private float z;
		private float x2;
		private float y2;
		private float z2;
		private float fovy;
		UpdateCameraFOV(float x, float y, float z,
						  float x2, float y2, float z2,
						  float fovy) {
			set(x, y, z, x2, y2, z2, fovy);
		}
		void set(float x, float y, float z,
				 float x2, float y2, float z2,
				 float fovy) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.x2 = x2;
			this.y2 = y2;
			this.z2 = z2;
			this.fovy = fovy;
			// Done after the fields are stored, so the temporary state and this command always
			// hold the same seven values.
			GL20Wrap.updateTmpCameraFOV(x, y, z, x2, y2, z2, fovy);
		}

		@Override
		public void call() {
			GL20Wrap.updateCameraFOV(x, y, z,
					x2, y2, z2,
					fovy);
		}
	}

	/**
	 * Full camera update; only the first seven values go to temporary state in set(), while
	 * distance, depth-of-field range and the msaa flag wait for call().
	 */
	public static class UpdateCamera implements MethodCall {
		private float x;
		private float y;
		private float z;
		private float x2;
		private float y2;
		private float z2;
		private float zoomFactor;
		private float distanceToTarget;
		private float minDOFDistance;
		private float maxDOFDistance;
		private boolean msaa;
		UpdateCamera(float x, float y, float z,
				  float x2, float y2, float z2,
				  float zoomFactor,
				  float distanceToTarget,
				  float minDOFDistance,
				  float maxDOFDistance,
				  boolean msaa) {
			set(x, y, z, x2, y2, z2, zoomFactor, distanceToTarget, minDOFDistance, maxDOFDistance, msaa);
		}
		void set(float x, float y, float z,
				 float x2, float y2, float z2,
				 float zoomFactor,
				 float distanceToTarget,
				 float minDOFDistance,
				 float maxDOFDistance,
				 boolean msaa) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.x2 = x2;
			this.y2 = y2;
			this.z2 = z2;
			this.zoomFactor = zoomFactor;
			this.distanceToTarget = distanceToTarget;
			this.minDOFDistance = minDOFDistance;
			this.maxDOFDistance = maxDOFDistance;
			this.msaa = msaa;
			// The distance, depth-of-field and msaa values are not part of this early update.
			GL20Wrap.updateTmpCamera(x, y, z, x2, y2, z2, zoomFactor);
		}

		@Override
		public void call() {
			GL20Wrap.updateCamera(x, y, z,
					x2, y2, z2,
					zoomFactor,
					distanceToTarget,
					minDOFDistance,
					maxDOFDistance, msaa);
		}
	}


	/**
	 * Sends a model name with four floats x, y, z and w; set() lets the instance be refilled.
	 */
	public static class SetMeshParams implements MethodCall {
		private String modelName;
		private float x;
		private float y;
		private float z;
		private float w;

		public SetMeshParams(String modelName, float x, float y, float z, float w) {
			set(modelName, x, y, z, w);
		}

		void set(String modelName, float x, float y, float z, float w) {
			this.modelName = modelName;
			this.x = x;
			this.y = y;
			this.z = z;
			this.w = w;
		}

		@Override
		public void call() {
			GL20Wrap.setMeshParams(modelName, x, y, z, w);
		}
	}


	/**
	 * Sets whether the named model casts a shadow.
	 */
	public static class ModelSetWillCastShadow implements MethodCall {
		private String modelName;
		private boolean willCastShadow;

		public ModelSetWillCastShadow(String modelName, boolean willCastShadow) {
			this.modelName = modelName;
			this.willCastShadow = willCastShadow;
		}

		@Override
		public void call() {
			GL20Wrap.modelSetWillCastShadow(modelName, willCastShadow);
		}
	}

	/**
	 * Forwards the model name to GL20Wrap.unloadMesh.
	 */
	public static class UnloadMesh implements MethodCall {
		private String modelName;

		public UnloadMesh(String modelName) {
			this.modelName = modelName;
		}

		@Override
		public void call() {
			GL20Wrap.unloadMesh(modelName);
		}
	}

	/**
	 * The priority here is a String, forwarded as given alongside the model name.
	 */
	public static class CommitMeshWithPriority implements MethodCall {
		private String modelName;
		private String priority;

		public CommitMeshWithPriority(String modelName, String priority) {
			this.modelName = modelName;
			this.priority = priority;
		}

		@Override
		public void call() {
			GL20Wrap.commitMeshWithPriority(modelName, priority);
		}
	}

	/**
	 * Forwards one model name to GL20Wrap.commitMesh.
	 */
	public static class CommitMesh implements MethodCall {
		private String modelName;

		public CommitMesh(String modelName) {
			this.modelName = modelName;
		}

		@Override
		public void call() {
			GL20Wrap.commitMesh(modelName);
		}
	}

	/**
	 * Replaces one part of a model from a file path; the texture id and surface name lists are
	 * kept by reference and turned into arrays only in call().
	 */
	public static class ChangeMeshBo2PartSDCard implements MethodCall {
		private String modelName;
		private int partId;
		private String path;
		private ArrayList<Integer> texNativeIdList;
		private ArrayList<String> surfaceNames;
		private boolean gpuOnly;

		public ChangeMeshBo2PartSDCard(String modelName, int partId, String path, ArrayList<Integer> texNativeIdList, ArrayList<String> surfaceNames, boolean gpuOnly) {
			this.modelName = modelName;
			this.partId = partId;
			this.path = path;
			this.texNativeIdList = texNativeIdList;
			this.surfaceNames = surfaceNames;
			this.gpuOnly = gpuOnly;
		}

		@Override
		public void call() {
			// The arrays reflect list contents at run time, not at construction; a null texture id
			// list or null entry fails here by NullPointerException.
			int[] list = new int[texNativeIdList.size()];
			int i;
			for (i=0;i<texNativeIdList.size();i++) {
				list[i] = texNativeIdList.get(i);
			}
			// Unlike the Add variants, surfaceNames is used without a null check, so it must be
			// non-null.
			String[] surfList = new String[surfaceNames.size()];
			for (i=0;i<surfaceNames.size();i++) {
				surfList[i] = surfaceNames.get(i);
			}
			GL20Wrap.changeMeshBo2PartSDCard(modelName, partId, path, list, surfList, gpuOnly);
		}
	}

	/**
	 * Byte-buffer form of ChangeMeshBo2PartSDCard with the same list conversion rules.
	 */
	public static class ChangeMeshBo2Part implements MethodCall {
		private String modelName;
		private int partId;
		private byte[] data;
		private ArrayList<Integer> texNativeIdList;
		private ArrayList<String> surfaceNames;
		private boolean gpuOnly;

		public ChangeMeshBo2Part(String modelName, int partId, byte[] data, ArrayList<Integer> texNativeIdList, ArrayList<String> surfaceNames, boolean gpuOnly) {
			this.modelName = modelName;
			this.partId = partId;
			this.data = data;
			this.texNativeIdList = texNativeIdList;
			this.surfaceNames = surfaceNames;
			this.gpuOnly = gpuOnly;
		}

		@Override
		public void call() {
			// Builds a new int array on every run, sized to the list at that moment.
			int[] list = new int[texNativeIdList.size()];
			int i;
			for (i=0;i<texNativeIdList.size();i++) {
				list[i] = texNativeIdList.get(i);
			}
			// surfaceNames must be non-null here too.
			String[] surfList = new String[surfaceNames.size()];
			for (i=0;i<surfaceNames.size();i++) {
				surfList[i] = surfaceNames.get(i);
			}
			GL20Wrap.changeMeshBo2Part(modelName, partId, data, list, surfList, gpuOnly);
		}
	}

	/**
	 * Adds a part from a path; the texture id list is required, while surfaceNames may be null.
	 */
	public static class AddMeshBo2PartSDCard implements MethodCall {
		private String modelName;
		private int partId;
		private String path;
		private ArrayList<Integer> useTexIdList;
		private ArrayList<String> surfaceNames;
		private boolean gpuOnly;

		public AddMeshBo2PartSDCard(String modelName, int partId, String path, ArrayList<Integer> useTexIdList, ArrayList<String> surfaceNames, boolean gpuOnly) {
			this.modelName = modelName;
			this.partId = partId;
			this.path = path;
			this.useTexIdList = useTexIdList;
			this.surfaceNames = surfaceNames;
			this.gpuOnly = gpuOnly;
		}

		@Override
		public void call() {
			int[] list = new int[useTexIdList.size()];
			int i;
			for (i=0;i<useTexIdList.size();i++) {
				list[i] = useTexIdList.get(i);
			}
			// A null surfaceNames list is forwarded as a null array instead of an empty one.
			String[] surfList = null;
			if (surfaceNames != null) {
				surfList = new String[surfaceNames.size()];
				for (i = 0; i < surfaceNames.size(); i++) {
					surfList[i] = surfaceNames.get(i);
				}
			}
			GL20Wrap.addMeshBo2PartSDCard(modelName, partId, path, list, surfList, gpuOnly);
		}
	}

	/**
	 * Byte-buffer form of AddMeshBo2PartSDCard with the same handling of a null surface list.
	 */
	public static class AddMeshBo2Part implements MethodCall {
		private String modelName;
		private int partId;
		private byte[] data;
		private ArrayList<Integer> useTexIdList;
		private ArrayList<String> surfaceNames;
		private boolean gpuOnly;

		public AddMeshBo2Part(String modelName, int partId, byte[] data, ArrayList<Integer> useTexIdList, ArrayList<String> surfaceNames, boolean gpuOnly) {
			this.modelName = modelName;
			this.partId = partId;
			this.data = data;
			this.useTexIdList = useTexIdList;
			this.surfaceNames = surfaceNames;
			this.gpuOnly = gpuOnly;
		}

		@Override
		public void call() {
			int[] list = new int[useTexIdList.size()];
			int i;
			for (i=0;i<useTexIdList.size();i++) {
				list[i] = useTexIdList.get(i);
			}
			// Stays null when no surface names were given, so GL20Wrap receives null.
			String[] surfList = null;
			if (surfaceNames != null) {
				surfList = new String[surfaceNames.size()];
				for (i = 0; i < surfaceNames.size(); i++) {
					surfList[i] = surfaceNames.get(i);
				}
			}
			GL20Wrap.addMeshBo2Part(modelName, partId, data, list, surfList, gpuOnly);
		}
	}

	/**
	 * The constructor takes mrm first and shaderName second, and forwards them in that same order.
	 */
	public static class CreateMeshWithMRM implements MethodCall {
		String shaderName, mrm;
		public CreateMeshWithMRM(String mrm, String shaderName) {
			this.shaderName = shaderName;
			this.mrm = mrm;
		}

		@Override
		public void call() {
			GL20Wrap.createMeshWithMRM(mrm, shaderName);
		}
	}


	/**
	 * Creates a mesh by name with a myCharacter flag, forwarded unchanged.
	 */
	public static class CreateMeshForceOneLayer implements MethodCall {
		String name;
		boolean myCharacter;
		public CreateMeshForceOneLayer(String name, boolean myCharacter) {
			this.name = name;
			this.myCharacter = myCharacter;
		}

		@Override
		public void call() {
			GL20Wrap.createMeshForceOneLayer(name, myCharacter);
		}
	}

	/**
	 * Single-name form that always routes to GL20Wrap.createMeshMyCharacter.
	 */
	public static class CreateMeshMyCharacter implements MethodCall {
		String name;
		public CreateMeshMyCharacter(String name) {
			this.name = name;
		}

		@Override
		public void call() {
			GL20Wrap.createMeshMyCharacter(name);
		}
	}

	/**
	 * Plain mesh creation by name.
	 */
	public static class CreateMesh implements MethodCall {
		String name;
		public CreateMesh(String name) {
			this.name = name;
		}

		@Override
		public void call() {
			GL20Wrap.createMesh(name);
		}
	}

	/**
	 * Registers a uniform name at an integer position for a named shader.
	 */
	public static class AddShaderUniform implements MethodCall {
		String shaderName, uniformName;
		int uniformPos;
		public AddShaderUniform(String shaderName, String uniformName, int uniformPos) {
			this.shaderName = shaderName;
			this.uniformName = uniformName;
			this.uniformPos = uniformPos;
		}

		@Override
		public void call() {
			GL20Wrap.addShaderUniform(shaderName, uniformName, uniformPos);
		}
	}

	/**
	 * Adds a shader from vertex and fragment file paths.
	 */
	public static class AddShaderSDCard implements MethodCall {
		String shaderName, vShaderPath, fShaderPath;

		public AddShaderSDCard(String shaderName, String vShaderPath, String fShaderPath) {
			this.shaderName = shaderName;
			this.vShaderPath = vShaderPath;
			this.fShaderPath = fShaderPath;
		}

		@Override
		public void call() {
			GL20Wrap.addShaderSDCard(shaderName, vShaderPath, fShaderPath);
		}
	}

	/**
	 * Adds a shader from vertex and fragment source text held as Strings.
	 */
	public static class AddShader implements MethodCall {
		String shaderName, vShader, fShader;

		public AddShader(String shaderName, String vShader, String fShader) {
			this.shaderName = shaderName;
			this.vShader = vShader;
			this.fShader = fShader;
		}

		@Override
		public void call() {
			GL20Wrap.addShader(shaderName, vShader, fShader);
		}
	}

	/**
	 * Unloads a texture by the int id given at construction.
	 */
	public static class UnloadTexture implements MethodCall {
		int texId;

		public UnloadTexture(int texId) {
			this.texId = texId;
		}

		@Override
		public void call() {
			GL20Wrap.unloadTexture(texId);
		}
	}

	/**
	 * The eight texture loaders that follow share one parameter set: a resource id, a source, an
	 * alpha flag, an edge-clamp flag, an int blend mode and a mipmap flag. The SDCard ones take a
	 * path, the others a byte buffer kept by reference, and each forwards to the GL20Wrap method
	 * of its own name.
	 */
	public static class LoadTextureSDCardETCKeepOriginal implements MethodCall {
		int texResId;
		String path;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureSDCardETCKeepOriginal(int texResId, String path, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.path = path;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureSDCardETCKeepOriginal(texResId, path, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	public static class LoadTextureSDCardETC implements MethodCall {
		int texResId;
		String path;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureSDCardETC(int texResId, String path, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.path = path;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureSDCardETC(texResId, path, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	public static class LoadTextureSDCardKeepOriginal implements MethodCall {
		int texResId;
		String path;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureSDCardKeepOriginal(int texResId, String path, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.path = path;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureSDCardKeepOriginal(texResId, path, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	public static class LoadTextureSDCard implements MethodCall {
		int texResId;
		String path;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureSDCard(int texResId, String path, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.path = path;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureSDCard(texResId, path, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	/**
	 * Byte-buffer counterpart of LoadTextureSDCardETCKeepOriginal; the buffer is not copied.
	 */
	public static class LoadTextureETCKeepOriginal implements MethodCall {
		int texResId;
		byte[] texData;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureETCKeepOriginal(int texResId, byte[] texData, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.texData = texData;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureETCKeepOriginal(texResId, texData, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	public static class LoadTextureETC implements MethodCall {
		int texResId;
		byte[] texData;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureETC(int texResId, byte[] texData, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.texData = texData;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureETC(texResId, texData, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	public static class LoadTextureKeepOriginal implements MethodCall {
		int texResId;
		byte[] loadData;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureKeepOriginal(int texResId, byte[] loadData, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.loadData = loadData;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureKeepOriginal(texResId, loadData, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	/**
	 * Plainest of the byte-buffer loaders; like the others, it never releases loadData after
	 * call().
	 */
	public static class LoadTexture implements MethodCall {
		int texResId;
		byte[] loadData;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTexture(int texResId, byte[] loadData, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.loadData = loadData;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTexture(texResId, loadData, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	/**
	 * Reads the resource id from the AutoTileTexture when call() runs, not when the command is
	 * built, so the id current at run time is used.
	 */
	public static class UnloadAutoTileTexture implements MethodCall {
		AutoTileTexture textTexture;
		public UnloadAutoTileTexture(AutoTileTexture textTexture) {
			this.textTexture = textTexture;
		}

		@Override
		public void call() {
			GL20Wrap.unloadAutoTileTexture(textTexture.getAbstractResId());
		}
	}

	/**
	 * The four colour components are stored by set() and can be refilled for another clear.
	 */
	public static class ClearScreenOnce implements MethodCall {
		float red;
		float green;
		float blue;
		float alpha;

		ClearScreenOnce(float red,
					float green,
					float blue,
					float alpha) {
			set(red, green, blue, alpha);
		}

		void set(float red,
					 float green,
					 float blue,
					 float alpha) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
		}

		@Override
		public void call() {
			GL20Wrap.clearScreenOnce(red, green, blue, alpha);
		}
	}

	public static class LoadAutoTileTexture implements MethodCall {
		AutoTileTexture textTexture;
		public LoadAutoTileTexture(AutoTileTexture textTexture) {
			this.textTexture = textTexture;
		}

		@Override
		public void call() {
		}
	}

	/**
	 * Builds a multi-line text texture; colour, lines, size and spacing are read from the
	 * TextTextureBox when call() runs.
	 */
	public static class LoadAutoTileTextTextureBox implements MethodCall {
		TextTextureBox textTexture;
		String fontPath;
		public LoadAutoTileTextTextureBox(TextTextureBox textTexture, String fontPath) {
			this.textTexture = textTexture;
			this.fontPath = fontPath;
		}

		@Override
		public void call() {
			// Splits the packed colour into 8-bit channels; for 0x336699, r = 0x33 (51), g = 0x66
			// (102), b = 0x99 (153), and any bits above the low 24 are ignored.
			int r = ((textTexture.getTextColor() >> 16) & 0xff);
			int g = ((textTexture.getTextColor() >> 8) & 0xff);
			int b = (textTexture.getTextColor()) & 0xff;
			try {
				// Each line is encoded separately as UTF-32LE, four bytes per code point, so "ab"
				// becomes 8 bytes; the list keeps line order.
				List<byte[]> bytes = new ArrayList<>();
				for (String s : textTexture.getTextLines()) {
					bytes.add(s.getBytes("UTF-32LE"));
				}
				GL20Wrap.loadAutoTileTextTextureBox(
						textTexture.getAbstractResId(),
						fontPath,
						bytes,
						textTexture.getTextSize(),
						textTexture.getInterline(),
						r, g, b, true
				);
			} catch (UnsupportedEncodingException e) {
				// If the runtime does not support that encoding, the trace is printed and no load
				// call is made for this texture.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single-line form of LoadAutoTileTextTextureBox, using the TextTexture text and size without
	 * an interline value.
	 */
	public static class LoadAutoTileTextTexture implements MethodCall {
		TextTexture textTexture;
		String fontPath;
		public LoadAutoTileTextTexture(TextTexture textTexture, String fontPath) {
			this.textTexture = textTexture;
			this.fontPath = fontPath;
		}

		@Override
		public void call() {
			// Same channel split as the box variant: bits 16 to 23 give red, 8 to 15 green, and 0
			// to 7 blue.
			int r = ((textTexture.getTextColor() >> 16) & 0xff);
			int g = ((textTexture.getTextColor() >> 8) & 0xff);
			int b = (textTexture.getTextColor()) & 0xff;
			try {
				GL20Wrap.loadAutoTileTextTexture(
						textTexture.getAbstractResId(),
						fontPath,
						textTexture.getText().getBytes("UTF-32LE"),
						textTexture.getTextSize(),
						r, g, b, true
				);
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding ends the run after printing, without loading anything.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cube-texture loader from several paths held by reference, with the same flag set as the
	 * other texture loaders.
	 */
	public static class LoadTextureCubeETCSDCard implements MethodCall {
		int texResId;
		String[] paths;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadTextureCubeETCSDCard(int texResId, String[] paths, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.paths = paths;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadTextureCubeETCSDCard(texResId, paths, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	/**
	 * Creates a texture of the given type and size with no image data.
	 */
	public static class LoadEmptyTexture implements MethodCall {
		int texResId;
		int textureType;
		int width;
		int height;
		boolean useAlpha;
		boolean clampToEdge;
		int blendMode;
		boolean mipMap;

		public LoadEmptyTexture(int texResId, int textureType, int width, int height, boolean useAlpha, boolean clampToEdge, int blendMode, boolean mipMap) {
			this.texResId = texResId;
			this.textureType = textureType;
			this.width = width;
			this.height = height;
			this.useAlpha = useAlpha;
			this.clampToEdge = clampToEdge;
			this.blendMode = blendMode;
			this.mipMap = mipMap;
		}

		@Override
		public void call() {
			GL20Wrap.loadEmptyTexture(texResId, textureType, width, height, useAlpha, clampToEdge, blendMode, mipMap);
		}
	}

	/**
	 * Carries no data; StartRenderingSpriteOffscreen is its counterpart.
	 */
	public static class EndRenderingSpriteOffscreen implements MethodCall {

		@Override
		public void call() {
			GL20Wrap.endRenderingSpriteOffscreen();
		}
	}

	/**
	 * Forwards the texture resource id that offscreen sprite rendering should target.
	 */
	public static class StartRenderingSpriteOffscreen implements MethodCall {
		private int texResId;

		public StartRenderingSpriteOffscreen(int texResId) {
			this.texResId = texResId;
		}

		@Override
		public void call() {
			GL20Wrap.startRenderingSpriteOffscreen(texResId);
		}
	}
}
