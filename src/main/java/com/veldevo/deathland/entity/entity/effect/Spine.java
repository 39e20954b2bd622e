package com.veldevo.deathland.entity.entity.effect;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * エフェクトのスパイン情報を受け取るクラス
 *
 */
public class Spine implements Entity{
	
	/**
	 * Changing this value makes previously serialized Spine objects fail to deserialize.
	 */
	private static final long serialVersionUID = 4283164470034571890L;

	/** 固有のID */
	private long id;
	/** スパインが必要とするJSONファイルのID */
	private long json;
	/** スパインが要求するテクスチャのID */
	private long texture;
	/** スパインが要求するアトラスデータのID */
	private long atlas;
	/** スパインの次元 */
	private int dimension;
	/** 描画順 */
	private int drawing;
	/** スパインの再生ループ */
	private int loop;
	/** 再生の遅延 */
	private int delay;
	
	
	@Override
	public long getId() {
		// The row's own key, separate from the three resource ids below.
		return id;
	}
	
	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the json
	 */
	public long getJson() {
		// json, texture and atlas hold ids of the resources, not file contents or paths.
		return json;
	}

	/**
	 * @param json the json to set
	 */
	public void setJson(long json) {
		this.json = json;
	}

	/**
	 * @return the texture
	 */
	public long getTexture() {
		return texture;
	}

	/**
	 * @param texture the texture to set
	 */
	public void setTexture(long texture) {
		this.texture = texture;
	}

	/**
	 * @return the atlas
	 */
	public long getAtlas() {
		return atlas;
	}

	/**
	 * @param atlas the atlas to set
	 */
	public void setAtlas(long atlas) {
		this.atlas = atlas;
	}

	/**
	 * @return the dimension
	 */
	public int getDimension() {
		// dimension, drawing, loop and delay are stored as given. No range is checked, so zero and
		// negative values pass through.
		return dimension;
	}

	/**
	 * @param dimension the dimension to set
	 */
	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	/**
	 * @return the drawing
	 */
	public int getDrawing() {
		return drawing;
	}

	/**
	 * @param drawing the drawing to set
	 */
	public void setDrawing(int drawing) {
		this.drawing = drawing;
	}

	/**
	 * @return the loop
	 */
	public int getLoop() {
		return loop;
	}

	/**
	 * @param loop the loop to set
	 */
	public void setLoop(int loop) {
		this.loop = loop;
	}

	/**
	 * @return the delay
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * @param delay the delay to set
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
