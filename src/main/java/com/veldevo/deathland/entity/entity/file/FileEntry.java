/*
 * Holds one file record as a mutable bean that implements Entity. It carries an id, a name, a
 * checksum string, plain and compressed sizes, and a redirect version and target id. Each setter
 * stores its argument unchanged and each getter returns it. Nothing checks the fields against each
 * other, so callers keep them consistent.
 */
package com.veldevo.deathland.entity.entity.file;

import com.veldevo.deathland.entity.entity.Entity;

public class FileEntry implements Entity {
    private static final long serialVersionUID = 960260026199745272L;
    private long id;

    private String data_crc;
    private String data_name;
    /**
     * Both sizes are int, so a value above Integer.MAX_VALUE cannot be held here.
     */
    private int    data_size;
    private int    data_size_zip;
    private int    redirect_version;
    /**
     * A long, the same width as the id returned by getId.
     */
    private long   redirect_to;


    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /** CRC */
    public String getData_crc() {
        return data_crc;
    }
    /** CRC */
    public void setData_crc(String aValue) {
        data_crc = aValue;
    }

    /** ファイル名 */
    public String getData_name() {
        return data_name;
    }
    /** ファイル名 */
    public void setData_name(String aValue) {
        data_name = aValue;
    }

    /** サイズ */
    public int getData_size() {
        return data_size;
    }
    /** サイズ */
    public void setData_size(int aValue) {
        data_size = aValue;
    }

    /** サイズ(圧縮) */
    public int getData_size_zip() {
        return data_size_zip;
    }
    /** サイズ(圧縮) */
    public void setData_size_zip(int aValue) {
        data_size_zip = aValue;
    }

    /** 置き換え用マスタバージョン */
    public int getRedirect_version() {
        return redirect_version;
    }
    /** 置き換え用マスタバージョン */
    public void setRedirect_version(int aValue) {
        redirect_version = aValue;
    }

    /** 置き換え用データのID */
    public long getRedirect_to() {
        return redirect_to;
    }
    /** 置き換え用データのID */
    public void setRedirect_to(long aValue) {
        redirect_to = aValue;
    }

    /**
     * Returns the class-wide constant, so every instance reports the same value.
     */
    @Override
    public long getSerialVersionUID() {
        return FileEntry.serialVersionUID;
    }

}
