/*
 * Maps UI XML resource names to .gto files in the downloaded goldtree folder on the SD card.
 * isResourceDefinition accepts three forms, and parseDefinition rewrites the first two to paths
 * under UIDefinitionFileManager.kGoldtreeFolder. Paths already under that folder pass through
 * unchanged.
 */
package com.veldevo.deathland.ui.goldtree.xml;

import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

public class DownloadedGTODefinitionParser implements ResourceDefinitionParser {
	
	/**
	 * Both prefix and suffix are stripped from the first form, so their lengths decide the
	 * extracted name.
	 */
	private static final String prefix = "A.xml/";
	private static final String suffix = ".xml";
	
	@Override
	public ResourceLoader parseDefinition(String stringFromXml) {
		
		if (!isResourceDefinition(stringFromXml)) {
			throw new IllegalArgumentException(
					" Cannot parse XML resource definition: " + stringFromXml);
		}

		//!< "A.xml/(name).xml"を"〜/(name).gto"に変換。
		if (stringFromXml.startsWith(prefix)) {
			// For example, with "A.xml/menu.xml", substring(6, length-4) gives "menu", so the path
			// becomes kGoldtreeFolder + "menu.gto".
			return new SDCardFileLoader
					(UIDefinitionFileManager.kGoldtreeFolder +
					stringFromXml.substring(prefix.length(), stringFromXml.length()-suffix.length()) + 
					".gto", true);
		//!< "goldtree/(name).gto"から必ず"ダウンロードキャッシュフォルダ〜/(name).gto"に変換。
		} else if (stringFromXml.startsWith("goldtree/")) {
			// Only the "goldtree/" prefix is replaced, and the ".gto" ending is kept as is.
			return new SDCardFileLoader(UIDefinitionFileManager.kGoldtreeFolder + stringFromXml.substring("goldtree/".length()), true);
		} else {
			// Only the third accepted form, a folder path ending in ".gto", reaches this branch.
			return new SDCardFileLoader(stringFromXml, true);
		}
	}

	@Override
	public boolean isResourceDefinition(String definition) {
		// The folder form needs ".gto" here, unlike the GTX parser, so each parser accepts only
		// its own cached files.
		return (definition.startsWith(prefix) && definition.endsWith(suffix)) ||
				(definition.startsWith("goldtree/") && definition.endsWith(".gto")) ||
				(definition.startsWith(UIDefinitionFileManager.kGoldtreeFolder) && definition.endsWith(".gto"));
	}
}
