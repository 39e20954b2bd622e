/*
 * Registers the game's package names with the platform UI parser so GTO files can refer to game
 * classes. Class initialization creates the singleton and runs setClassPaths on the platform
 * parser. The first use of the class, such as get(), therefore triggers the registration.
 * getParser asks PlatformFactory for the parser on each call instead of keeping one.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

/**
 * GTOで出てくるクラスをここに書きなさい
 */
public class DLXMLParser {

	private static DLXMLParser self = new DLXMLParser();

	static {
		// Runs only once, when the class is initialized, so a null platform parser at that point
		// means nothing is registered by this block.
		setClassPaths(PlatformFactory.get().getUIParser());
	}

	/**
	 * UIParserにGTOファイルにあると想定されるクラスのパスを入れに行きます。
	 */
	public static void setClassPaths(UIParser parser){
		// A null parser is skipped without error.
		if (parser != null) {
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.component");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.party");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.quest");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.quest.expedition");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.util");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.weapon");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.spirit");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.gameui");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.guild");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.friend");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.mail");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.player");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.top.presentbox");
			parser.addClassPath("com.veldevo.deathland.ui.goldtree.dialog");
			parser.addClassPath("com.veldevo.deathland.entity.enumerations");
			

			/*
			 * パスもテクスチャの場所を示すのではなく、ソースファイルの場所を示すことに注意。
			 */
			parser.addTextureClassPath("com.veldevo.deathland.resource.texturedata");
		}
	}

	/**
	 * DLXMLParserのシングルトンインスタンスを取得します。
	 */
	public static DLXMLParser get() {
		return self;
	}

	/**
	 * ゲームで使用するUIParserを取得します。
	 */
	public UIParser getParser() {
		// Returns the platform's current parser, not a copy held by this class.
		return PlatformFactory.get().getUIParser();
	}
}
