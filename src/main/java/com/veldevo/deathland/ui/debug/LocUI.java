/*
 * Builds a debug overlay of labelled numbers showing camera and player position and rotation,
 * quest step, temp and target values, multiplayer quest flags and the current map id. load()
 * rebuilds the named children through createComponent, and update() pulls live values into them
 * from the camera, the local user, both quest managers and the world. draw() renders them only
 * while visible. Children are found by string name, so each name written in updateComponents must
 * match one created in createComponent, with the same widget type. The mode field only decides
 * whether the second column reads the camera or the playing character.
 */
package com.veldevo.deathland.ui.debug;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.ui.debug.component.UIFloatNumber;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.HashMap;

/**
 * For debug
 *
 */
public class LocUI implements LoadableSpriteView {
	/**
	 * Only MODE_CAMERA is tested in updateComponents. Every other value, including the default
	 * MODE_NONE, makes the second column show the playing character's view.
	 */
	public enum MODE {
		MODE_NONE,
		MODE_DEBUG_CAMERA,
		MODE_PLAYER,
		MODE_CAMERA
	}

	private MODE mode = MODE.MODE_NONE;
	/**
	 * Children are keyed by name, so adding a second widget under an existing name replaces the
	 * first. HashMap iteration order is unspecified, so load, update, draw and unload reach the
	 * children in no fixed order.
	 */
	private HashMap<String, LoadableSpriteView> childs = new HashMap<String, LoadableSpriteView>();
	/**
	 * Starts false and becomes true on load(). unload() leaves it unchanged, so a hidden state
	 * survives only until the next load().
	 */
	private boolean visible = false;
	private boolean loaded = false;

	@Override
	public void load() {
		// Unloading first empties the map, so calling load() twice rebuilds the widgets instead of
		// loading the old ones again beside new ones.
		unload();
		visible = true;
		loaded = true;
		// The children must exist before the loop below, because the loop only loads what is in
		// the map at that moment.
		createComponent();
		for (LoadableSpriteView ui : childs.values()) {
			ui.load();
		}
	}

	@Override
	public void update() {
		// Values are pushed into the widgets before each child's own update, so a child updates
		// with the current frame's data. This runs even while hidden, because only draw checks
		// visible.
		updateComponents();

		for (LoadableSpriteView ui : childs.values()) {
			ui.update();
		}
	}

	@Override
	public void draw() {
		// Hiding skips drawing only. Children are still updated and stay loaded.
		if (visible) {
			for (LoadableSpriteView ui : childs.values()) {
				ui.draw();
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isLoaded() {
		return loaded;
	}
	/**
	 * Changes drawing only. It does not load, unload or clear children.
	 */
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Screen orientation has been changed.
	 */
	@Override
	public void screenOrientationChanged(ScreenOrientationMode mode) {
	}

	/**
	 * Takes effect on the next update(); already displayed values are not recomputed.
	 */
	public void setMode(MODE mode) {
		this.mode = mode;
	}
	/**
	 * Labels are anchored to the top-left via NORTHWEST, so x and y are pixel offsets from that
	 * corner. The name is used both as the widget name and as the map key.
	 */
	private void addLabel(HashMap<String, LoadableSpriteView> list, String name, String text,
			int textSize, int x, int y, float priority) {
		UILabel label = new UILabel();
		label.name = name;
		label.text = text;
		label.setOffset(x, y);
		label.gravity = Gravity.NORTHWEST;
		label.textSize = textSize;
		label.zValue = priority;
		list.put(name, label);
	}
	/**
	 * The value given here is only the initial display. updateComponents later replaces it through
	 * updateFloatNumber with the same name.
	 */
	private void addNumber(HashMap<String, LoadableSpriteView> list, String name, float value, int x, int y,
			float priority) {
		UIFloatNumber number = new UIFloatNumber(name, x, y, priority);
		number.setValue(value);
		list.put(name, number);
	}
	/**
	 * Loads the digit definition file through the platform loader again for each call, so every
	 * integer widget gets its own definition from the same path.
	 */
	private void addIntNumber(HashMap<String, LoadableSpriteView> list, String name, int value,
			int x, int y, float priority) {
		UINumberValue number = new UINumberValue();
		number.name = name;
		number.setOffset(x, y);
		number.value = value;
		number.gravity = Gravity.NORTHWEST;
		number.zValue = priority;
		number.numbersDefinition = PlatformFactory.get().getLoadUI()
				.loadNumbersDefinition("goldtree/numbers/stdNumbersDef.gto");
		list.put(name, number);
	}
	/**
	 * Returns null when no child has this name, for example before load() or after unload() has
	 * cleared the map.
	 */
	private LoadableSpriteView getChildByName(String name) {
		LoadableSpriteView view = childs.get(name);
		if (view == null) {
			return null;
		}
		return view;
	}
	/**
	 * The cast requires the named child to be a UIFloatNumber, or a ClassCastException is thrown.
	 * A missing name is ignored, so updates are no-ops before load.
	 */
	private void updateFloatNumber(String name, float value) {
		UIFloatNumber number = (UIFloatNumber) getChildByName(name);
		if (number != null) {
			number.setValue(value);
		}
	}
	/**
	 * Takes a long, so the int values from the quest managers widen without loss. The named child
	 * must be a UINumberValue.
	 */
	private void updateIntNumber(String name, long value) {
		UINumberValue number = (UINumberValue) getChildByName(name);
		if (number != null) {
			number.updateValue(value);
		}
	}
	/**
	 * Same lookup and ignore-if-missing rule as the number updates, for UILabel children.
	 */
	private void updateText(String name, String text) {
		UILabel label = (UILabel) getChildByName(name);
		if (label != null) {
			label.setText(text);
		}
	}

	/**
	 * Every overlay widget gets this same z value.
	 */
	static final float _Z_VALUE = -999f;
	/**
	 * Lays out six columns with fixed pixel offsets. Each number sits 2 pixels above its label's
	 * y, for example label y=106 and number y=104. Rows step by 24, as in 106, 130, 154. The
	 * widget names given here are the keys updateComponents writes to.
	 */
	private void createComponent() {
		// 1st column
		addLabel(childs, "zoomFactor", "zoomFactor=", 12, 250, 106, _Z_VALUE);
		addNumber(childs, "z",     0f, 320, 104, _Z_VALUE);
		addLabel(childs, "posXLbl", "pos[x]=", 12, 250, 130, _Z_VALUE);
		addNumber(childs, "pos[x]", 0f, 320, 128, _Z_VALUE);
		addLabel(childs, "posYLbl", "pos[y]=", 12, 250, 154, _Z_VALUE);
		addNumber(childs, "pos[y]", 0f, 320, 152, _Z_VALUE);
		addLabel(childs, "posZLbl", "pos[z]=", 12, 250, 178, _Z_VALUE);
		addNumber(childs, "pos[z]", 0f, 320, 176, _Z_VALUE);

		addLabel(childs, "rotXLbl", "rot[x]=", 12, 250, 202, _Z_VALUE);
		addNumber(childs, "rot[x]", 0f, 320, 200, _Z_VALUE);
		addLabel(childs, "rotYLbl", "rot[y]=", 12, 250, 226, _Z_VALUE);
		addNumber(childs, "rot[y]", 0f, 320, 224, _Z_VALUE);
		addLabel(childs, "rotZLbl", "rot[z]=", 12, 250, 250, _Z_VALUE);
		addNumber(childs, "rot[z]", 0f, 320, 248, _Z_VALUE);

		// 2nd column
		addLabel(childs, "xLbl", "x=", 12, 430, 106, _Z_VALUE);
		addNumber(childs, "main_x", 0f, 480, 104, _Z_VALUE);
		addLabel(childs, "yLbl", "y=", 12, 430, 130, _Z_VALUE);
		addNumber(childs, "main_y", 0f, 480, 128, _Z_VALUE);
		addLabel(childs, "zLbl", "z=", 12, 430, 154, _Z_VALUE);
		addNumber(childs, "main_z", 0f, 480, 152, _Z_VALUE);
		addLabel(childs, "xAngleLbl", "angX=", 12, 430, 178, _Z_VALUE);
		addNumber(childs, "xAngle", 0f, 480, 176, _Z_VALUE);
		addLabel(childs, "yAngleLbl", "angY=", 12, 430, 202, _Z_VALUE);
		addNumber(childs, "yAngle", 0f, 480, 200, _Z_VALUE);
		addLabel(childs, "mqLbl", "mq=", 12, 430, 226, _Z_VALUE);
		addNumber(childs, "mq", 0f, 480, 224, _Z_VALUE);
		addLabel(childs, "replay", "replay=", 12, 430, 250, _Z_VALUE);
		addNumber(childs, "replayVal", 0f, 480, 248, _Z_VALUE);

		// 3rd column
		addLabel(childs, "step",  "step[0]=",  12, 590, 106, _Z_VALUE);
		addIntNumber(childs, "stepVal",  0, 640, 104, _Z_VALUE);
		addLabel(childs, "step1", "step[1]=", 12, 590, 130, _Z_VALUE);
		addIntNumber(childs, "stepVal1", 0, 640, 128, _Z_VALUE);
		addLabel(childs, "step2", "step[2]=", 12, 590, 154, _Z_VALUE);
		addIntNumber(childs, "stepVal2", 0, 640, 152, _Z_VALUE);
		addLabel(childs, "step3", "step[3]=", 12, 590, 178, _Z_VALUE);
		addIntNumber(childs, "stepVal3", 0, 640, 176, _Z_VALUE);
		addLabel(childs, "step4", "step[4]=", 12, 590, 202, _Z_VALUE);
		addIntNumber(childs, "stepVal4", 0, 640, 200, _Z_VALUE);
		addLabel(childs, "step5", "step[5]=", 12, 590, 226, _Z_VALUE);
		addIntNumber(childs, "stepVal5", 0, 640, 224, _Z_VALUE);
		addLabel(childs, "step6", "step[6]=", 12, 590, 250, _Z_VALUE);
		addIntNumber(childs, "stepVal6", 0, 640, 248, _Z_VALUE);
		addLabel(childs, "step7", "step[7]=", 12, 590, 274, _Z_VALUE);
		addIntNumber(childs, "stepVal7", 0, 640, 272, _Z_VALUE);
		addLabel(childs, "step8", "step[8]=", 12, 590, 298, _Z_VALUE);
		addIntNumber(childs, "stepVal8", 0, 640, 296, _Z_VALUE);
		addLabel(childs, "step9", "step[9]=", 12, 590, 322, _Z_VALUE);
		addIntNumber(childs, "stepVal9", 0, 640, 320, _Z_VALUE);
		addLabel(childs, "step10", "step[10]=", 12, 590, 348, _Z_VALUE);
		addIntNumber(childs, "stepVal10", 0, 640, 346, _Z_VALUE);

		// Sits below the eleven step rows of the third column. It is updated only when a world and
		// area exist.
		addLabel(childs, "mapid", "map=", 12, 590, 372, _Z_VALUE);
		addIntNumber(childs, "mapidVal", 0, 640, 370, _Z_VALUE);

		// 4th column
		addLabel(childs, "temp",  "temp[0]=",  12, 680, 106, _Z_VALUE);
		addIntNumber(childs, "tempVal",  0, 730, 104, _Z_VALUE);
		addLabel(childs, "temp1", "temp[1]=", 12, 680, 130, _Z_VALUE);
		addIntNumber(childs, "tempVal1", 0, 730, 128, _Z_VALUE);
		addLabel(childs, "temp2", "temp[2]=", 12, 680, 154, _Z_VALUE);
		addIntNumber(childs, "tempVal2", 0, 730, 152, _Z_VALUE);
		addLabel(childs, "temp3", "temp[3]=", 12, 680, 178, _Z_VALUE);
		addIntNumber(childs, "tempVal3", 0, 730, 176, _Z_VALUE);
		addLabel(childs, "temp4", "temp[4]=", 12, 680, 202, _Z_VALUE);
		addIntNumber(childs, "tempVal4", 0, 730, 200, _Z_VALUE);
		addLabel(childs, "temp5", "temp[5]=", 12, 680, 226, _Z_VALUE);
		addIntNumber(childs, "tempVal5", 0, 730, 224, _Z_VALUE);
		addLabel(childs, "temp6", "temp[6]=", 12, 680, 250, _Z_VALUE);
		addIntNumber(childs, "tempVal6", 0, 730, 248, _Z_VALUE);
		addLabel(childs, "temp7", "temp[7]=", 12, 680, 274, _Z_VALUE);
		addIntNumber(childs, "tempVal7", 0, 730, 272, _Z_VALUE);
		addLabel(childs, "temp8", "temp[8]=", 12, 680, 298, _Z_VALUE);
		addIntNumber(childs, "tempVal8", 0, 730, 296, _Z_VALUE);
		addLabel(childs, "temp9", "temp[9]=", 12, 680, 322, _Z_VALUE);
		addIntNumber(childs, "tempVal9", 0, 730, 320, _Z_VALUE);
		addLabel(childs, "temp10", "temp[10]=", 12, 680, 348, _Z_VALUE);
		addIntNumber(childs, "tempVal10", 0, 730, 346, _Z_VALUE);

		// 5th column
		addLabel(childs, "tgt",  "tgt[0]=",  12, 770, 106, _Z_VALUE);
		addIntNumber(childs, "tgtVal",  0, 810, 104, _Z_VALUE);
		addLabel(childs, "tgt1", "tgt[1]=", 12, 770, 130, _Z_VALUE);
		addIntNumber(childs, "tgtVal1", 0, 810, 128, _Z_VALUE);
		addLabel(childs, "tgt2", "tgt[2]=", 12,  770, 154, _Z_VALUE);
		addIntNumber(childs, "tgtVal2", 0, 810, 152, _Z_VALUE);
		addLabel(childs, "tgt3", "tgt[3]=", 12,  770, 178, _Z_VALUE);
		addIntNumber(childs, "tgtVal3", 0, 810, 176, _Z_VALUE);
		addLabel(childs, "tgt4", "tgt[4]=", 12,  770, 202, _Z_VALUE);
		addIntNumber(childs, "tgtVal4", 0, 810, 200, _Z_VALUE);
		addLabel(childs, "tgt5", "tgt[5]=", 12,   770, 226, _Z_VALUE);
		addIntNumber(childs, "tgtVal5", 0, 810, 224, _Z_VALUE);
		addLabel(childs, "tgt6", "tgt[6]=", 12,   770, 250, _Z_VALUE);
		addIntNumber(childs, "tgtVal6", 0, 810, 248, _Z_VALUE);
		addLabel(childs, "tgt7", "tgt[7]=", 12,   770, 274, _Z_VALUE);
		addIntNumber(childs, "tgtVal7", 0, 810, 272, _Z_VALUE);
		addLabel(childs, "tgt8", "tgt[8]=", 12,   770, 298, _Z_VALUE);
		addIntNumber(childs, "tgtVal8", 0, 810, 296, _Z_VALUE);
		addLabel(childs, "tgt9", "tgt[9]=", 12,   770, 322, _Z_VALUE);
		addIntNumber(childs, "tgtVal9", 0, 810, 320, _Z_VALUE);

		// 6th column
		addLabel(childs, "rqFlg1",  "rqFlg[1]=",  12,  860, 106, _Z_VALUE);
		addIntNumber(childs, "rqFlgVal1",  0, 920, 104, _Z_VALUE);
		addLabel(childs, "rqFlg2", "rqFlg[2]=", 12, 860, 130, _Z_VALUE);
		addIntNumber(childs, "rqFlgVal2", 0, 920, 128, _Z_VALUE);
		addLabel(childs, "rqFlg3", "rqFlg[3]=", 12,  860, 154, _Z_VALUE);
		addIntNumber(childs, "rqFlgVal3", 0, 920, 152, _Z_VALUE);
		addLabel(childs, "rqFlg4", "rqFlg[4]=", 12,  860, 178, _Z_VALUE);
		addIntNumber(childs, "rqFlgVal4", 0, 920, 176, _Z_VALUE);
		addLabel(childs, "rqFlg5", "rqFlg[5]=", 12,   860, 202, _Z_VALUE);
		addIntNumber(childs, "rqFlgVal5", 0, 920, 200, _Z_VALUE);

		addLabel(childs, "rqTemp",  "rqTemp[0]=",  12,  860, 226, _Z_VALUE);
		addIntNumber(childs, "rqTempVal",  0, 920, 224, _Z_VALUE);
		addLabel(childs, "rqTemp1", "rqTemp[1]=", 12,  860, 250, _Z_VALUE);
		addIntNumber(childs, "rqTempVal1", 0, 920, 248, _Z_VALUE);
		addLabel(childs, "rqTemp2", "rqTemp[2]=", 12,  860, 274, _Z_VALUE);
		addIntNumber(childs, "rqTempVal2", 0, 920, 272, _Z_VALUE);
		addLabel(childs, "rqTemp3", "rqTemp[3]=", 12,  860, 298, _Z_VALUE);
		addIntNumber(childs, "rqTempVal3", 0, 920, 296, _Z_VALUE);
		addLabel(childs, "rqTemp4", "rqTemp[4]=", 12,  860, 322, _Z_VALUE);
		addIntNumber(childs, "rqTempVal4", 0, 920, 320, _Z_VALUE);
	}
	private void updateComponents() {
		// These defaults stay 0 when the playing character's view is null, so the second column
		// then shows zeros.
		int xAngle = 0;
		int yAngle = 0;
		float xp = 0f;
		float yp = 0f;
		float zp = 0f;
		// With no current camera, nothing below runs and every widget keeps its last value.
		Camera camera = CameraManager.get().getCurrentCamera();
		if (camera != null) {
			if (mode == MODE.MODE_CAMERA) {
				// Position is scaled by 100 and truncated toward zero, then stored as a float:
				// 1.234 becomes 123.4, then 123, shown as 123.0.
				xp = (int) (camera.getPosition().getX() * 100.0f);
				yp = (int) (camera.getPosition().getY() * 100.0f);
				zp = (int) (camera.getPosition().getZ() * 100.0f);
				// The cast applies to the sum before the modulo, so the angle is shifted by 180
				// and wrapped. A rotation of 90 gives 630 % 360 = 270, and 0 gives 180. The result
				// is in 0..359 for any rotation of at least -540.
				xAngle = (int) (camera.getRotation().getX() + 540.0f) % 360;
				yAngle = (int) (camera.getRotation().getY() + 540.0f) % 360;
			} else {
				// Unlike the camera branch, the character path shows raw position without scaling.
				CharacterView view =
				User.getLocalUser().getPlayingCharacter().getContentView();
				if (view != null) {
					xp = view.getPosition().getX();
					yp = view.getPosition().getY();
					zp = view.getPosition().getZ();
					xAngle = (int) (view.getRotation().getX() + 540.0f) % 360;
					yAngle = (int) (view.getRotation().getY() + 540.0f) % 360;
				}
			}
			QuestManager questManager = QuestManager.get();
	        float zoomFactor = camera.getZoomFactor();
			// Adds the debug zoom offset to the zoom factor and divides by 2.4, so a sum of 2.4
			// shows as 1.0.
			updateFloatNumber("z", (camera.getDebugZoomFactorOffset() + zoomFactor) / 2.4f);
			// The first column always shows the camera position plus its debug offset, whatever
			// the mode.
			updateFloatNumber("pos[x]", camera.getPosition().getX() + camera.getDebugPosOffset().getX());
			updateFloatNumber("pos[y]", camera.getPosition().getY() + camera.getDebugPosOffset().getY());
			updateFloatNumber("pos[z]", camera.getPosition().getZ() + camera.getDebugPosOffset().getZ());
			// Sums the rotation, debug offset and shake. Java float % keeps the sign of the
			// dividend, so 370 shows as 10 but -30 stays -30.
			updateFloatNumber("rot[x]", (camera.getRotation().getX() + camera.getDebugRotOffset().getX() + camera.getShakeRot().getX() ) % 360.0f);
			updateFloatNumber("rot[y]", (camera.getRotation().getY() + camera.getDebugRotOffset().getY() + camera.getShakeRot().getY() ) % 360.0f);
			updateFloatNumber("rot[z]", (camera.getRotation().getZ() + camera.getDebugRotOffset().getZ() + camera.getShakeRot().getZ() ) % 360.0f);
			updateFloatNumber("main_x", xp);
			updateFloatNumber("main_y", yp);
			updateFloatNumber("main_z", zp);
			updateFloatNumber("xAngle", xAngle);
			updateFloatNumber("yAngle", yAngle);
			updateFloatNumber("mq", questManager.getMQ_FLG());
			// The boolean is shown through the float widget as 1.0 or 0.0.
			updateFloatNumber("replayVal", questManager.isReplay() ? 1.0f : 0.0f);
			// Step indices 0 to 10 fill the eleven step rows created in the third column.
			updateIntNumber("stepVal",   questManager.getMq_step(0));
			updateIntNumber("stepVal1",  questManager.getMq_step(1));
			updateIntNumber("stepVal2",  questManager.getMq_step(2));
			updateIntNumber("stepVal3",  questManager.getMq_step(3));
			updateIntNumber("stepVal4",  questManager.getMq_step(4));
			updateIntNumber("stepVal5",  questManager.getMq_step(5));
			updateIntNumber("stepVal6",  questManager.getMq_step(6));
			updateIntNumber("stepVal7",  questManager.getMq_step(7));
			updateIntNumber("stepVal8",  questManager.getMq_step(8));
			updateIntNumber("stepVal9",  questManager.getMq_step(9));
			updateIntNumber("stepVal10", questManager.getMq_step(10));

			World world = WorldManager.get().getCurrentWorld();
			// If the world or area is missing, the map widget keeps whatever it showed last.
			if (world != null) {
				Area area = world.getCurrentArea();
				if (area != null) {
					updateIntNumber("mapidVal", area.getMapMasterID());
				}
			}

			// Temp indices 0 to 10 fill the fourth column's eleven rows.
			updateIntNumber("tempVal",   questManager.getMq_Temp(0));
			updateIntNumber("tempVal1",  questManager.getMq_Temp(1));
			updateIntNumber("tempVal2",  questManager.getMq_Temp(2));
			updateIntNumber("tempVal3",  questManager.getMq_Temp(3));
			updateIntNumber("tempVal4",  questManager.getMq_Temp(4));
			updateIntNumber("tempVal5",  questManager.getMq_Temp(5));
			updateIntNumber("tempVal6",  questManager.getMq_Temp(6));
			updateIntNumber("tempVal7",  questManager.getMq_Temp(7));
			updateIntNumber("tempVal8",  questManager.getMq_Temp(8));
			updateIntNumber("tempVal9",  questManager.getMq_Temp(9));
			updateIntNumber("tempVal10", questManager.getMq_Temp(10));

			// Target indices run 0 to 9, one fewer than steps and temps, matching the ten tgt
			// rows.
			updateIntNumber("tgtVal",  questManager.getMqTarget(0));
			updateIntNumber("tgtVal1", questManager.getMqTarget(1));
			updateIntNumber("tgtVal2", questManager.getMqTarget(2));
			updateIntNumber("tgtVal3", questManager.getMqTarget(3));
			updateIntNumber("tgtVal4", questManager.getMqTarget(4));
			updateIntNumber("tgtVal5", questManager.getMqTarget(5));
			updateIntNumber("tgtVal6", questManager.getMqTarget(6));
			updateIntNumber("tgtVal7", questManager.getMqTarget(7));
			updateIntNumber("tgtVal8", questManager.getMqTarget(8));
			updateIntNumber("tgtVal9", questManager.getMqTarget(9));

			MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
			// Flags are read for indices 1 to 5 and temps for 0 to 4, matching the names created
			// in the sixth column.
			updateIntNumber("rqFlgVal1",  multiplayerQuestManager.getRQFlag(1));
			updateIntNumber("rqFlgVal2",  multiplayerQuestManager.getRQFlag(2));
			updateIntNumber("rqFlgVal3",  multiplayerQuestManager.getRQFlag(3));
			updateIntNumber("rqFlgVal4",  multiplayerQuestManager.getRQFlag(4));
			updateIntNumber("rqFlgVal5",  multiplayerQuestManager.getRQFlag(5));
			updateIntNumber("rqTempVal",  multiplayerQuestManager.getRQTemp(0));
			updateIntNumber("rqTempVal1", multiplayerQuestManager.getRQTemp(1));
			updateIntNumber("rqTempVal2", multiplayerQuestManager.getRQTemp(2));
			updateIntNumber("rqTempVal3", multiplayerQuestManager.getRQTemp(3));
			updateIntNumber("rqTempVal4", multiplayerQuestManager.getRQTemp(4));
		}
	}
	@Override
	public void unload() {
		// Each child is unloaded before the map is cleared. Clearing alone would drop the widgets
		// without letting them release what they loaded.
		for (LoadableSpriteView ui : childs.values()) {
			ui.unload();
		}
		childs.clear();
		// Visible is left as it was. After this, draw iterates an empty map and updates find no
		// children.
		loaded = false;
	}
}
