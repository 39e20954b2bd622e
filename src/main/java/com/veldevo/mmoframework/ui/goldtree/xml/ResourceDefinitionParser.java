package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.utils.ResourceLoader;

/**
 * Interface qui gère le parsing des définitions de ressources. 
 */
public interface ResourceDefinitionParser {

	public boolean isResourceDefinition(String parameter);
	
	/**
	 * Gives the loader GTXParser opens for a path that has no preloaded node.
	 */
	public ResourceLoader parseDefinition(String resourcePath);
}
