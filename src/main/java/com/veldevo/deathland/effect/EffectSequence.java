/*
 * Parses an effect sequence from JSON: a Type string plus a Data array, where each element becomes
 * a DataParam. A DataParam holds frame timing, optional 3D model placement and color, sound and
 * Mrf IDs, a ground flag and optional camera shake. All parsing happens in the constructors, and
 * the getters then expose the results. Missing optional keys leave defaults in place, and -1 marks
 * an absent model, sound or Mrf so the is...Exist checks can test for it. Both classes are
 * Serializable, and DataParam writes its transient full-screen settings by hand as JSON text.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectSequence implements Serializable {
    private static final long serialVersionUID = 3921904103511471232L;
    private static final String CLASS_TAG = EffectSequence.class.getSimpleName();
    /** [{
     * "Frame":0,
     * "Length":0,
     * "Model":{"Id":0,
     * "MuM":0,
     * "Pos":[0,0,0,0],
     * "Rot":[0,0,0,1],
     * "Scl":[0,0,0,0],
     * "Color":[255,255,255,255]
     * },
     * "SE":1010014,
     * "Mrf":1050000,
     * "Ground":false,
     * "CameraShake":{"StartFrame":0,"Duration":0,"Range":0,"RotOscillationAmplitude":[0,0,0],"RotOscillationFrequency":[0,0,0],"PosOscillationAmplitude":[0,0,0],"PosOscillationFrequency":[0,0,0]}
     * }, ...]
     */
    List<DataParam> effectDatas = new ArrayList<>();
    /**
     * Required "Type" value; getString throws when the key is missing, which lands in the catch
     * below.
     */
    String type;

    /**
     * Both "Type" and "Data" are required. On a JSONException the constructor logs the error,
     * prints the stack trace and calls finish() on DeathLand.getContext(); any DataParams parsed
     * before the failure stay in the list.
     */
    public EffectSequence(JSONObject effectSequence) {
        try {
            type = effectSequence.getString("Type");
            JSONArray dataArray = effectSequence.getJSONArray("Data");
            effectDatas.clear();
            for (int j = 0; j < dataArray.length(); j++) {
                effectDatas.add(new DataParam(dataArray.getJSONObject(j)));
            }
        } catch (JSONException e) {
            if (LogUtil.isEnable())
                LogUtil.loge(CLASS_TAG, "EffectSequence/exception e="
                        + e);
            e.printStackTrace();
            DeathLand.getContext().finish();
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<DataParam> getEffectDatas() {
        return effectDatas;
    }

    // -----------------------------------------
    // entity
    // -----------------------------------------
    public class DataParam implements Serializable {
        // 3DModelId
        private int modelId = -1;
        /**
         * MuM value from the Model object; it stays 0 when there is no Model or no MuM key.
         */
        private int mumId;
        /**
         * Four slots are parsed from each of Pos, Rot, Scl and Color, but the Vector3F getters
         * below read only the first three.
         */
        private float position[] = { 0f, 0f, 0f, 0f };
        private float rotation[] = { 0f, 0f, 0f, 0f };
        /**
         * Scale and color default to 1 in every component, so an entry with no Scl or Color keeps
         * values of 1.
         */
        private float scale[] = { 1f, 1f, 1f, 1f };
        private float color[] = { 1f, 1f, 1f, 1f };
        /**
         * Transient, so default serialization skips it; writeObject stores it as JSON text and
         * readObject rebuilds it.
         */
        private transient JSONObject fullScreenSettings;
        // 音Id
        private int seId = -1;
        // MrfId
        private int mrfId = -1;
        /**
         * Frame and length default to 0 when their keys are missing.
         */
        private int frame;
        private int length;
        private boolean ground;
        // 予備領域
        private int extraId;
        private CameraShake cameraShake;

        /**
         * SE and Mrf stay -1 unless their key is present; a present key with a non-numeric value
         * gets optInt's default of 0, which then counts as existing.
         */
        public DataParam(JSONObject dataParam) {
            this.frame = dataParam.optInt("Frame");
            this.length = dataParam.optInt("Length");
            if (dataParam.has("SE")) {
                this.seId = dataParam.optInt("SE");
            }
            if (dataParam.has("Mrf")) {
                this.mrfId = dataParam.optInt("Mrf");
            }
            this.ground = dataParam.optBoolean("Ground");
            this.extraId = dataParam.optInt("ExtraId");

            // Model and camera-shake parsing run after the scalar fields, and each does nothing
            // when its object is absent.
            getModelParam(dataParam);
            getCameraShakeParam(dataParam);
        }

        /**
         * 3Dモデル関連のデータ取得
         * @param dataParam
         */
        private void getModelParam(JSONObject dataParam) {
            // Without a Model object, modelId stays -1; with one that lacks Id, optInt gives 0 and
            // isModelExist() returns true.
            JSONObject modelParam = dataParam.optJSONObject("Model");
            if (modelParam != null) {
                this.modelId = modelParam.optInt("Id");
                this.fullScreenSettings = modelParam.optJSONObject("FullScreenSettings");
                this.mumId = modelParam.optInt("MuM");
                JSONArray positionArray = modelParam.optJSONArray("Pos");
                if (positionArray != null) {
                    // Elements are copied in order from index 0, so a shorter array overwrites
                    // only the leading components and leaves the rest at their defaults.
                    for (int i = 0; i < positionArray.length(); i++) {
                        position[i] = (float)positionArray.optDouble(i);
                    }
                }
                JSONArray rotationArray = modelParam.optJSONArray("Rot");
                if (rotationArray != null) {
                    for (int i = 0; i < rotationArray.length(); i++) {
                        rotation[i] = (float)rotationArray.optDouble(i);
                    }
                }
                JSONArray scaleArray = modelParam.optJSONArray("Scl");
                if (scaleArray != null) {
                    for (int i = 0; i < scaleArray.length(); i++) {
                        scale[i] = (float)scaleArray.optDouble(i);
                    }
                }
                JSONArray colorArray = modelParam.optJSONArray("Color");
                if (colorArray != null) {
                    for (int i = 0; i < colorArray.length(); i++) {
                        // Color channels arrive as integers and are scaled by 1/255: 255 becomes
                        // 1.0, 128 becomes about 0.502, and 0 stays 0.
                        color[i] = (float)colorArray.optInt(i) / 255.0f;
                    }
                }
            }
        }

        /**
         * カメラシェークのデータ取得
         * @param dataParam
         */
        private void getCameraShakeParam(JSONObject dataParam) {
            JSONObject cameraShakeParam = dataParam.optJSONObject("CameraShake");
            if (cameraShakeParam != null) {
                // A CameraShake is created only when the key is present, so getCameraShake()
                // returns null otherwise.
                this.cameraShake = new CameraShake();

                // Shaking parameters
                cameraShake.setStartFrame(cameraShakeParam.optInt("StartFrame"));
                cameraShake.setDuration(cameraShakeParam.optInt("Duration"));
                // Range is parsed as a float; when it is missing, optDouble yields NaN.
                cameraShake.setRange((float)cameraShakeParam.optDouble("Range"));
                cameraShake.setShakeOthers(cameraShakeParam.optBoolean("ShakeOthers"));

                JSONArray rotaArray = cameraShakeParam.optJSONArray("RotOscillationAmplitude");
                // Each oscillation vector is set only when its array has exactly three elements;
                // otherwise the setter is not called and the CameraShake keeps whatever it already
                // held.
                if (rotaArray != null && rotaArray.length() == 3) {
                    cameraShake.setRotOscillationAmplitude(new float[] {
                            (float)rotaArray.optDouble(0),
                            (float)rotaArray.optDouble(1),
                            (float)rotaArray.optDouble(2)
                    });
                }
                JSONArray rotfArray = cameraShakeParam.optJSONArray("RotOscillationFrequency");
                if (rotfArray != null && rotfArray.length() == 3) {
                    cameraShake.setRotOscillationFrequency(new float[] {
                            (float)rotfArray.optDouble(0),
                            (float)rotfArray.optDouble(1),
                            (float)rotfArray.optDouble(2)
                    });
                }
                JSONArray posaArray = cameraShakeParam.optJSONArray("PosOscillationAmplitude");
                if (posaArray != null && posaArray.length() == 3) {
                    cameraShake.setPosOscillationAmplitude(new float[] {
                            (float)posaArray.optDouble(0),
                            (float)posaArray.optDouble(1),
                            (float)posaArray.optDouble(2)
                    });
                }
                JSONArray posfArray = cameraShakeParam.optJSONArray("PosOscillationFrequency");
                if (posfArray != null && posfArray.length() == 3) {
                    cameraShake.setPosOscillationFrequency(new float[] {
                            (float)posfArray.optDouble(0),
                            (float)posfArray.optDouble(1),
                            (float)posfArray.optDouble(2)
                    });
                }
            }
        }

        /** 3Dモデル有無チェック */
        public boolean isModelExist() {
            // -1 is the unset default; any parsed Id, including 0, counts as a model.
            return modelId >= 0;
        }
        public int getModelId() {
            return modelId;
        }
        public int getMumId() {
            return mumId;
        }

        /** MRFファイル有無チェック */
        public boolean isMrfExist() {
            return mrfId >= 0;
        }
        public int getMrfId() {
            return mrfId;
        }

        public int getFrame() {
            return frame;
        }
        public int getLength() {
            return length;
        }

        /** 効果音有無チェック */
        public boolean isSeExist() {
            return seId >= 0;
        }
        public int getSeId() {
            return seId;
        }

        public Vector3F getPosition() {
            // Builds a new Vector3F on each call from the first three components.
            return new Vector3F(position[0], position[1], position[2]);
        }
        public Vector3F getRotation() {
            return new Vector3F(rotation[0], rotation[1], rotation[2]);
        }
        public Vector3F getScale() {
            return new Vector3F(scale[0], scale[1], scale[2]);
        }
        /**
         * Returns the backing array, so changes made by the caller alter this DataParam.
         */
        public float[] getColor() {
            return color;
        }
        public JSONObject getFullScreenSettings() {
            return fullScreenSettings;
        }

        public boolean getGround() {
            return ground;
        }
        public int getExtraId() {
            return extraId;
        }

        public CameraShake getCameraShake() {
            return cameraShake;
        }

        /**
         * The JSON text, or null, is written after the default fields, and readObject must read
         * them back in this same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(fullScreenSettings != null ? fullScreenSettings.toString() : null);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            // Text that fails to parse as JSON is rethrown as an IOException, so the failure
            // surfaces through readObject's declared exception.
            String settings = (String) in.readObject();
            try {
                fullScreenSettings = settings != null ? new JSONObject(settings) : null;
            } catch (JSONException e) {
                throw new IOException(e.toString());
            }
        }
    }
}
