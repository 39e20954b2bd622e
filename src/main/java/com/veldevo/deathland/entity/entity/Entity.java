package com.veldevo.deathland.entity.entity;

import java.io.Serializable;

/**
 *
 * 表を構成するレコードのEntity実装側は本クラスを継承する<br>
 * <br>
 * 使用法<br>
 * <br>
 * 以下のようにクラスを作成する。<br>
 * <br>
 * public class A implements Entity {<br>
 * 	private long id;<br>
 * 	public long getId() {return id;}<br>
 * 	public void setId(long id) {this.id = id;}<br>
 * <br>
 * 	private static final long serialVersionUID = 1L;<br>
 * 	public long getSerialVersionUID() {return serialVersionUID;}<br>
 * }<br>
 */
public interface Entity extends Serializable {

	/**
	 * Each implementation decides which column serves as the id. UserGuild, for example, returns
	 * guild_id, so the id need not be unique per row.
	 */
	public long getId() ;
	public void setId(long id) ;
	
	public long getSerialVersionUID() ;
	
}
