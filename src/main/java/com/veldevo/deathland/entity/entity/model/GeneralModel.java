/*
 * Holds one model definition: a code value and the ids of its model, shadow, collision, setting
 * and mrf files. All of them are stored and returned unchanged. A separate list of texture ids is
 * carried alongside them and is filled only through setTextureList.
 */
package com.veldevo.deathland.entity.entity.model;

import com.veldevo.deathland.entity.entity.Entity;

import java.util.List;

public class GeneralModel implements Entity {

    private static final long serialVersionUID = 8967294314872282326L;

    private long id;
    private int code_general_model_id;
    private long file_model_id;
    private long file_model_shadow_id;
    private long file_collision_id;
    private long file_setting_id;
    /**
     * Kept in the same form as the other file ids, but its accessors sit below the rest of the
     * group.
     */
    private long file_mrf_id;
    
    /**
     * Marked transient, so Java serialization leaves it out. It is null until setTextureList is
     * called, and a deserialized copy has it null as well.
     */
    private transient List<Long> textureList;

    @Override
    public long getId() {
        return id;
    }
    public int getCode_general_model_id() {
        return code_general_model_id;
    }
    public long getFile_model_id() {
        return file_model_id;
    }
    public long getFile_model_shadow_id() {
        return file_model_shadow_id;
    }
    public long getFile_collision_id() {
        return file_collision_id;
    }
    public long getFile_setting_id() {
        return file_setting_id;
    }
    @Override
    public void setId(long id) {
        this.id = id;
    }
    public void setCode_general_model_id(int code_general_model_id) {
        this.code_general_model_id = code_general_model_id;
    }
    public void setFile_model_id(long file_model_id) {
        this.file_model_id = file_model_id;
    }
    public void setFile_model_shadow_id(long file_model_shadow_id) {
        this.file_model_shadow_id = file_model_shadow_id;
    }
    public void setFile_collision_id(long file_collision_id) {
        this.file_collision_id = file_collision_id;
    }
    public void setFile_setting_id(long file_setting_id) {
        this.file_setting_id = file_setting_id;
    }

    public long getFile_mrf_id() {
        return file_mrf_id;
    }
    public void setFile_mrf_id(long file_mrf_id) {
        this.file_mrf_id = file_mrf_id;
    }
    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     * The result can be null.
     */
    public List<Long> getTextureList() {
        return textureList;
    }
    /**
     * Stores the given reference without copying it, and null is accepted.
     */
    public void setTextureList(List<Long> textureList) {
        this.textureList = textureList;
    }
    /**
     * Every instance returns the same class constant.
     */
    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }

}
