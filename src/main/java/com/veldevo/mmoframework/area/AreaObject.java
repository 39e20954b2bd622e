/*
 * Places a scripted object in an area with its view, position and map ID, and fires the object's
 * ONZONE script when the local player's character comes within the object's size on the XZ plane.
 * setObjectDef pulls the handle, size and focus out of the script definition. listenForEvents
 * checks the distance on each call and hands the handle to the parent area's script engine. draw
 * and update go straight to the view.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.gl3d.camera.Focusable;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.NKSFactory;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.nks.language.parsetree.nko.NamedParameter;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.HashMap;

public class AreaObject implements Focusable {

	private static final String PARAM_FOCUS = "focus";
	public static final String PARAM_SIZE = "size";
	/**
	 * The first ONZONE handle found in objectDef; while it is null, listenForEvents does nothing.
	 */
	Handle onZoneHandle;
	NKObject objectDef;
	float size;
	@Weak
	protected Area parentArea;
	/**
	 * Latch that is set when the zone script fires and cleared only once the player is out of
	 * range, so one visit fires at most once.
	 */
	boolean needsToGetAway = false;
	PreparableView view;
	Vector3F position;
	/**
	 * Square of size, compared against the squared distance so no square root is needed.
	 */
	float sizeSq;
	Vector3F focus;
	long mapObjectID;

	public AreaObject(Area parentArea, PreparableView view, Vector3F position, long mapObjectID) {
		this.parentArea = parentArea;
		this.view = view;
		this.position = position;
		this.mapObjectID = mapObjectID;
	}

	public NKObject getObjectDef() {
		return objectDef;
	}

	/**
	 * All derived fields are reset first, so a new or null definition keeps nothing from the old
	 * one. A missing or non-Float size leaves size and sizeSq at 0, so only a player at exactly
	 * the same XZ spot matches. A missing focus becomes a new Vector3F, while a null definition
	 * leaves focus null.
	 */
	public void setObjectDef(NKObject objectDef) {
		this.objectDef = objectDef;
		this.onZoneHandle = null;
		this.size = 0.0F;
		this.sizeSq = 0F;
		focus = null;
		if (this.objectDef != null) {
			for (Handle h : this.objectDef.getHandles()) {
				if (h.getType() == HandleType.ONZONE) {
					this.onZoneHandle = h;
					break;
				}
			}
			try {
				size = (Float) getObjectParam(PARAM_SIZE);
				sizeSq = size * size;
			} catch (Exception e) {
			}
			try {
				focus = (Vector3F) getObjectParam(PARAM_FOCUS);
			} catch (Exception e) {
				focus = new Vector3F();
				return;
			}

		}
	}

	public PreparableView getContentView() {
		return view;
	}

	public Vector3F getPosition() {
		return position;
	}

	public float getSize() {
		return size;
	}

	public void listenForEvents() {
		if (onZoneHandle != null) {
			try {
				// Example: size 3 gives sizeSq 9, so a player 2 units away (4) is inside and a
				// player 4 units away (16) is outside.
				boolean distanceOK = position.distanceXZSq(
						User.getLocalUser().getPlayingCharacter().getContentView().getPosition()) <= sizeSq;

				// Nothing fires while the engine is running any commands; the latch stays clear,
				// so a later call can still fire.
				if (!parentArea.getScriptEngine().isRunningAnyCommands() && distanceOK && !needsToGetAway) {
					// The latch is set before the factory check, so a null factory also uses up
					// this visit until the player leaves.
					needsToGetAway = true;

					NKSFactory visitorFactory = VirtualManager.get().getNKSFactory();
					if (visitorFactory == null) {
						return;
					}
					parentArea.getScriptEngine().runOrQueueCommands(onZoneHandle,
							parentArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
				}
				if (!distanceOK) {
					needsToGetAway = false;
				}
			} catch (Exception e) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("NKS",
							"Semantic error in script: expected parameter size for object: " + objectDef.getId());
				}
			}
		}
	}

	/**
	 * Looks up a definition parameter by its lower-cased name, and throws ParamNotFoundException
	 * when the definition has no parameter map or does not contain the name.
	 */
	private Object getObjectParam(String paramName) throws ParamNotFoundException {
		HashMap<String, NamedParameter> params = objectDef.getParams();

		if (params != null) {
			NamedParameter val = params.get(paramName.toLowerCase());
			if (val == null) {
				throw new ParamNotFoundException();
			} else {
				return val.getValue();
			}
		}
		throw new ParamNotFoundException();
	}

	@Override
	public Vector3F getFocus() {
		return this.focus;
	}

	public void draw(){
		view.draw();
	}

	public void update(){
		view.update();
	}

	public long getMapObjectID() {
		return mapObjectID;
	}

	public void setParentArea(Area parentArea) {
		this.parentArea = parentArea;
	}
}
