package com.veldevo.xml2gtx;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.parser.SimpleParser;
import com.veldevo.mmoframework.ui.goldtree.xml.GTXParser;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.utils.ViewPropertiesManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.FileResourceLoader;
import com.veldevo.utils.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * XML to GTO: the build step that makes the app's UI definition assets (see README).
 * Run in the folder that holds xml/, as Xml2Gtx is. Every xml/<dir>/<name>.xml is converted to GTX
 * (Xml2Gtx, beside it), parsed by GTXParser with the game's class paths (DLXMLParser), as
 * UIDefinitionFileManager.generateAllGTO does, and the parsed object is written with Java serialisation
 * (its saveObject) to <outDir>/goldtree/<dir>/<name>.gto. The folder picks the parse: window/ a
 * WindowDefinition, numbers/ a NumbersDefinition, layout/ a Layout, slider/ a SliderDefinition, any other
 * a UI tree. Any file that does not convert whole ends the run with an error.
 */
public class Xml2Gto {

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		if(args.length != 1) {
			System.out.println("Usage: Xml2Gto {outDir}  (in the folder that holds xml/)");
			System.exit(1);
		}
		// Top-level files are read by their GTX path; "A.xml/..." references come embedded in the GTX.
		GTXParser parser = new GTXParser(new ResourceDefinitionParser() {
			@Override
			public boolean isResourceDefinition(String parameter) {
				return parameter.startsWith(GtxLoader.kChildResHeader);
			}

			@Override
			public ResourceLoader parseDefinition(String resourcePath) {
				return new FileResourceLoader(new File(resourcePath));
			}
		});
		// DLXMLParser registers the game's class paths on the platform's parser when it loads; given
		// this one, the platform makes no parser of its own (that would need the device's storage).
		((PlatformFactory) PlatformFactory.get()).setUIParser(parser);
		DLXMLParser.get();
		// The build has no screen, and UI classes read it when first loaded: parse on SimpleParser's fixed 800x480 one.
		Field screen = SimpleParser.class.getDeclaredField("viewProperties");
		screen.setAccessible(true);
		VirtualManager.get().setViewProperties((ViewPropertiesManager) screen.get(SimpleParser.get()));

		List<Path> xmls;
		try(Stream<Path> walk = Files.walk(Paths.get(GtxLoader.kXMLDirectoryName))) {
			xmls = walk.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
		}
		for(Path xml : xmls) {
			String name = xml.toString().replace(File.separatorChar, '/');
			String gtx = name.replaceAll("\\.xml$", ".gtx");
			new File(gtx).delete();
			Xml2Gtx.main(new String[] {name});
			if(!new File(gtx).exists()) {
				throw new IOException("failed to convert " + name);
			}

			String path = name.substring(GtxLoader.kXMLDirectoryName.length() + 1);
			String dir = path.substring(0, path.lastIndexOf('/'));
			Object parsed;
			if(dir.equals("window")) {
				parsed = parser.parseWindowDefinition(gtx);
			} else if(dir.equals("numbers")) {
				parsed = parser.parseNumbersDefinition(gtx);
			} else if(dir.equals("layout")) {
				parsed = parser.parseLayout(gtx);
			} else if(dir.equals("slider")) {
				parsed = parser.parseSliderDefinition(gtx);
			} else {
				GtxNode root;
				try(InputStream is = Files.newInputStream(Paths.get(gtx))) {
					root = new GtxLoader().parseGtx(is);
				}
				UIComponent ui = parser.parseUI(new FileResourceLoader(new File(gtx)));
				// GTXParser drops an element it cannot build (unknown class or attribute) with its subtree.
				if(ui == null || count(ui) < count(root.getChildren().get(0))) {
					throw new IOException("failed to parse " + name + " (see the error above)");
				}
				parsed = ui;
			}

			File gto = new File(args[0], "goldtree/" + path.replaceAll("\\.xml$", ".gto"));
			gto.getParentFile().mkdirs();
			try(ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(gto))) {
				oos.writeObject(parsed);
			}
			System.out.println("Made: " + gto.getPath());
		}
	}

	private static int count(UIComponent ui) {
		int n = 1;
		for(UIComponent child : ui.getChilds()) {
			n += count(child);
		}
		return n;
	}

	private static int count(GtxNode node) {
		int n = 1;
		for(GtxNode child : node.getChildren()) {
			n += count(child);
		}
		return n;
	}
}
