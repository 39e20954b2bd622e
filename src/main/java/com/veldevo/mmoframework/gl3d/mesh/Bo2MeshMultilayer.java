package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

/**
 * Multilayer mesh of the model.
 */
public class Bo2MeshMultilayer {

	private ResourceLoader bo2Res = null;
	
	/**
	 * Constructor.
	 * @param bo2Res loader to be used to load the resource
	 */
	public Bo2MeshMultilayer(ResourceLoader bo2Res) {
		this.bo2Res = bo2Res;
	}
	
	/**
	 * Loads mesh data.
	 * @return loaded data.
	 */
	public byte[] loadData() 
	{
		// A null loader yields null data rather than an exception.
		return (this.bo2Res != null) ? this.bo2Res.getByteData() : null;
	}

	/**
	 * Getter of the resource path.
	 * @return resource path.
	 */
	public String getPath() {
		return (this.bo2Res != null) ? this.bo2Res.getPath() : null;
	}

	/**
	 * Is this resource stored on SDCard?
	 * @return is the data on SDCard?
	 */
	public boolean isSDCardFile() {
		// A null loader counts as not on the SD card, so callers fall back to the in-memory path.
		return (this.bo2Res != null) ? (this.bo2Res instanceof SDCardFileLoader) : false;
	}
}
