/*
 * Maps UI XML resource names to .gtx files in the downloaded goldtree folder on the SD card, in
 * the same way as the GTO parser. Both the "A.xml/…xml" form and the "goldtree/…gto" form are
 * rewritten to a .gtx path under UIDefinitionFileManager.kGoldtreeFolder. Folder paths already
 * ending in .gtx are passed through.
 */
package com.veldevo.deathland.ui.goldtree.xml;

import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

public class DownloadedGTXDefinitionParser implements ResourceDefinitionParser {
	private static final String prefix = "A.xml/";
	private static final String suffix = ".xml";
	
	@Override
	public ResourceLoader parseDefinition(String stringFromXml) {
		
		if (!isResourceDefinition(stringFromXml)) {
			throw new IllegalArgumentException(
					" Cannot parse XML resource definition: " + stringFromXml);
		}

		ResourceLoader loader = null;
		
		//!< "A.xml/<name>.xml"を"ダウンロードキャッシュフォルダ/<name>.gtx"に変換。
		if (stringFromXml.startsWith(prefix)) {
			// For example, "A.xml/menu.xml" gives "menu" and then kGoldtreeFolder + "menu.gtx".
			loader = new SDCardFileLoader(UIDefinitionFileManager.kGoldtreeFolder + stringFromXml.substring(prefix.length(), stringFromXml.length()-suffix.length()) + ".gtx", true);
		
		//!< "goldtree/<name>.gto"から必ず"ダウンロードキャッシュフォルダ/<name>.gtx"に変換。
		} else if (stringFromXml.startsWith("goldtree/")) {
			// The input must end in ".gto" but the output ends in ".gtx": "goldtree/menu.gto"
			// drops 9 leading and 4 trailing characters to give "menu", then "menu.gtx".
			loader = new SDCardFileLoader
					(UIDefinitionFileManager.kGoldtreeFolder + 
					stringFromXml.substring("goldtree/".length(), stringFromXml.length()-".gto".length()) + 
					".gtx", true);
		} else {
			loader = new SDCardFileLoader(stringFromXml, true);
		}

		return loader;
	}

	@Override
	public boolean isResourceDefinition(String definition) {
		// Unlike the GTO parser, a folder path is accepted only with ".gtx", so a ".gto" folder
		// path is rejected here.
		return (definition.startsWith(prefix) && definition.endsWith(suffix)) ||
				(definition.startsWith("goldtree/") && definition.endsWith(".gto")) ||
				(definition.startsWith(UIDefinitionFileManager.kGoldtreeFolder) && definition.endsWith(".gtx"));
	}

}
