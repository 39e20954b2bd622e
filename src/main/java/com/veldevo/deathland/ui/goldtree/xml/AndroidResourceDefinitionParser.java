/*
 * Turns a resource definition string from UI XML into a loader, choosing the source by the letter
 * before the dot: "A." for assets, "R." for raw files and "S." for the SD card. parseDefinition
 * first calls isResourceDefinition and throws IllegalArgumentException for any other prefix.
 */
package com.veldevo.deathland.ui.goldtree.xml;

import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.RawFileLoader;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

/**
 * リソースファイルのローダの文字列定義パーサのAndroid実装。
 *
 */
public class AndroidResourceDefinitionParser implements ResourceDefinitionParser {

	@Override
	public ResourceLoader parseDefinition(String stringFromXml) {

		// Checking first makes charAt(0) and substring(2) safe; for example "A.xml/top.xml"
		// becomes an assets loader for "xml/top.xml".
		if (!isResourceDefinition(stringFromXml)) {
			throw new IllegalArgumentException(
					" Cannot parse XML resource definition: " + stringFromXml);
		}

		ResourceLoader loader = null;

		switch (stringFromXml.charAt(0)) {
		case 'A':
			loader = new AssetsFileLoader(stringFromXml.substring(2));
			break;

		case 'R':
			loader = new RawFileLoader(stringFromXml.substring(2));
			break;

		case 'S':
			loader = new SDCardFileLoader(stringFromXml.substring(2));
			break;
		// Reached only if this switch and isResourceDefinition stop agreeing on the accepted
		// prefixes.
		default:
			throw new IllegalArgumentException(
					" Cannot parse XML resource definition: " + stringFromXml);
		}

		return loader;
	}

	@Override
	public boolean isResourceDefinition(String definition) {

		// A null definition throws NullPointerException here rather than returning false.
		return definition.startsWith("A.") || definition.startsWith("R.")
				|| definition.startsWith("S.");
	}
}
