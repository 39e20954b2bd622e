/*
 * Holds one placed map object row: model id, data type, position in hundredths, angles, size and a
 * name reference. getDisplayName looks up the MapObjectName record by object_name_id through
 * MapObjectNameFacade. It then calls that record's getter named after the current language label,
 * by reflection, to get the localized text. Nothing is cached, so every call repeats both the
 * lookup and the reflection.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.map.MapObjectNameFacade;
import com.veldevo.deathland.language.LanguageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MapObject implements Entity {

    private static final long serialVersionUID = 8130782287617029237L;

    private long id;
    private long map_data_master_id;
    private long general_model_master_id;
    /**
     * Plain stored name, separate from the localized text that getDisplayName resolves through
     * object_name_id.
     */
    private String name;
    private long object_name_id;
    private int data_type;
    private int pos_x;
    private int pos_y;
    private int pos_z;
    private int angle_x;
    private int angle_y;
    private int angle_z;
    private int size_x;
    private int size_y;
    private int size_z;
    private int first_flag;

    @Override
    public long getId() {
        return id;
    }
    public long getMap_data_master_id() {
        return map_data_master_id;
    }
    public long getGeneral_model_master_id() {
        return general_model_master_id;
    }
    public String getName() {
        return name;
    }
    public int getData_type() {
        return data_type;
    }
    /**
     * As in MapMonster, positions are stored in hundredths: a stored 300 returns 3.0f. Angles and
     * sizes come back unscaled.
     */
    public float getPos_x() {
        return pos_x / 100.0f;
    }
    public float getPos_y() {
        return pos_y / 100.0f;
    }
    public float getPos_z() {
        return pos_z / 100.0f;
    }
    public int getAngle_x() {
        return angle_x;
    }
    public int getAngle_y() {
        return angle_y;
    }
    public int getAngle_z() {
        return angle_z;
    }
    public int getSize_x() {
        return size_x;
    }
    public int getSize_y() {
        return size_y;
    }
    public int getSize_z() {
        return size_z;
    }
    public int getFirst_flag() {
        return first_flag;
    }
    @Override
    public void setId(long id) {
        this.id = id;
    }
    public void setMap_data_master_id(long map_data_master_id) {
        this.map_data_master_id = map_data_master_id;
    }
    public void setGeneral_model_master_id(long general_model_master_id) {
        this.general_model_master_id = general_model_master_id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setData_type(int data_type) {
        this.data_type = data_type;
    }
    public void setPos_x(int pos_x) {
        this.pos_x = pos_x;
    }
    public void setPos_y(int pos_y) {
        this.pos_y = pos_y;
    }
    public void setPos_z(int pos_z) {
        this.pos_z = pos_z;
    }
    public void setAngle_x(int angle_x) {
        this.angle_x = angle_x;
    }
    public void setAngle_y(int angle_y) {
        this.angle_y = angle_y;
    }
    public void setAngle_z(int angle_z) {
        this.angle_z = angle_z;
    }
    public void setSize_x(int size_x) {
        this.size_x = size_x;
    }
    public void setSize_y(int size_y) {
        this.size_y = size_y;
    }
    public void setSize_z(int size_z) {
        this.size_z = size_z;
    }
    public void setFirst_flag(int first_flag) {
        this.first_flag = first_flag;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setObject_name_id(long object_name_id) {
        this.object_name_id = object_name_id;
    }
    /**
     * Private, so the name id can be set from outside but is read only by getObjectName.
     */
    private long getObject_name_id() {
        return this.object_name_id;
    }

    private MapObjectName getObjectName() {
        // Runs a facade lookup on every call. getDisplayName treats a null result as a missing
        // record.
        return MapObjectNameFacade.get().findById(getObject_name_id());
    }

    /**
     * Returns "NO_NAME" when no record matches object_name_id and "ERROR" when the reflective call
     * fails. Otherwise it returns whatever the language getter returns, which may be null.
     */
    public String getDisplayName() {
        MapObjectName record = getObjectName();
        // The current language is read before the null check, so LanguageManager is consulted even
        // when the result will be "NO_NAME".
        String localName = LanguageManager.get().getCurrentLanguage().getLabel();
        if (record == null) {
            return "NO_NAME";
        }

        // the localized name is read through the getter named after the current language label
        try { 
            // getMethod finds only public, no-argument methods, including inherited ones. For
            // example, a label of "English" would look up getEnglish(), and a label with no
            // matching getter raises NoSuchMethodException.
            Method m = record.getClass().getMethod("get" + localName);
            // If the getter returns something other than a String, the cast throws
            // ClassCastException. None of the catches below handle it, so it propagates to the
            // caller.
            return (String) m.invoke(record);
        } 
        catch (SecurityException e) {
            e.printStackTrace();
        } 
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e) {
            // An exception thrown inside the getter itself arrives here wrapped. Like the other
            // caught cases, it is printed and the method falls through to "ERROR".
            e.printStackTrace();
        }
        return "ERROR";
    }
}
