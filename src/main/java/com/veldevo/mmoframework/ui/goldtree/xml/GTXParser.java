/*
 * Builds GoldTree UI component trees and their supporting definitions from GTX documents by
 * reflection. parseUI loads a file, adds its attribute nodes to a shared map, and hands the first
 * child to parseNode. parseNode creates each element's class, found through findClass, and assigns
 * every attribute to the public field of that name. Field types it does not convert itself go to a
 * static parse(String, UIParser) on the type, which can call back into parseLayout,
 * parseNumbersDefinition, parseSliderDefinition, parseWindowDefinition or parseTextureUsage. The
 * four definition methods first take a matching node from the attribute map, otherwise load the
 * resource through the ResourceDefinitionParser, and keep their results in per-path maps.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.xml2gtx.GtxLoader;
import com.veldevo.xml2gtx.GtxNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser for GoldTree XMLDefinition files
 */
public class GTXParser implements UIParser {

	/**
	 * Package prefixes tried by findClass; the constructor seeds four framework packages and
	 * addClassPath appends more.
	 */
	private List<String> classPaths = new ArrayList<String> ();
	/**
	 * Packages searched for Txt-prefixed texture classes and their image-id enums; it stays empty
	 * until addTextureClassPath is called, so parseTextureUsage returns null before then.
	 */
	private List<String> textureClassPaths = new ArrayList<String> ();
	/**
	 * Per-path caches: each instance is stored before its fields are filled, so a failure midway
	 * leaves a partly filled object that later calls return as is.
	 */
	private Map<String,Layout> layoutMap = new HashMap<String,Layout> ();
	private Map<String,WindowDefinition> windefMap = new HashMap<String,WindowDefinition> ();
	private Map<String,NumbersDefinition> numbersMap = new HashMap<String,NumbersDefinition> ();
	private Map<String,SliderDefinition> sliderMap = new HashMap<String,SliderDefinition> ();

	/**
	 * Attribute nodes gathered from every file parseUI reads, looked up by the strings later
	 * passed as resource paths; each definition method removes the entry it takes, so an inline
	 * node is used once. This is the only map accessed under a lock.
	 */
	private Map<String,GtxNode> attributeNodeMap = new HashMap<String,GtxNode> ();

	private ResourceDefinitionParser resourceDefinitionParser;

	public GTXParser(ResourceDefinitionParser resourceDefinitionParser){
		this.resourceDefinitionParser=resourceDefinitionParser;
		classPaths.add("com.veldevo.mmoframework.ui.goldtree.component");
		classPaths.add("com.veldevo.mmoframework.ui.goldtree.xml");
		classPaths.add("com.veldevo.mmoframework.ui.goldtree.layout");
		classPaths.add("com.veldevo.mmoframework.ui.goldtree.listener");
	}

	/**
	 * Returns null when the stream cannot be opened or read; the stream is closed before the tree
	 * is built, and only the root's first child becomes the component.
	 */
	public UIComponent parseUI(ResourceLoader gtxFile) {
		GtxLoader loader = new GtxLoader();
		InputStream is;
		try {
			is = gtxFile.openInputStream();
			GtxNode root;
			try {
				root = loader.parseGtx(is);
			} finally {
				is.close();
			}
			synchronized (this.attributeNodeMap) {
				// putAll lets a later file replace an earlier file's node under the same key.
				this.attributeNodeMap.putAll(root.getAttributeNodes());
			}
			return parseNode(root.getChildren().get(0));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Children are built and added before this node's attributes are set, so onChildAdded sees a
	 * parent whose fields still hold their defaults. Any reflection or value failure returns null,
	 * and addAllComponentsTo then drops the node with its whole subtree.
	 */
	private UIComponent parseNode(GtxNode root){
		Map<String,String> attributes = root.getAttributes();
		try {
			Map<String, String> properties = attributes;
			Class<?> componentClass = findClass(root.getName());
			Object component = componentClass.newInstance();
			addAllComponentsTo((UIComponent) component, root.getChildren());
			for (Map.Entry<String, String> att : properties.entrySet()) {
				Field field = componentClass.getField(att.getKey());
				Class<?> fieldType = field.getType();
				// The conversion is chosen by the field's declared type: int goes through
				// parseInteger so a d suffix scales to the screen, and boolean yields false unless
				// the text is true, ignoring case.
				if(fieldType==String.class){
					field.set(component, att.getValue());
				}else if(fieldType==int.class){
					field.setInt(component, this.parseInteger(att.getKey(),att.getValue()));
				}else if(fieldType==float.class){
					field.setFloat(component, Float.parseFloat(att.getValue()));
				}else if(fieldType==boolean.class){
					field.setBoolean(component, Boolean.parseBoolean(att.getValue()));
				}else if(fieldType==Layout.class){
					field.set(component, Layout.parse(att.getValue(), this));
				}else{
					// Any other type must declare a static parse(String, UIParser); for example a
					// Gravity field with value CENTER calls Gravity.parse and gets Gravity.CENTER.
					field.set(component, fieldType.getMethod("parse", String.class, UIParser.class).invoke(null, att.getValue(), this));
				}
			}
			return (UIComponent) component;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fill the given component with all GoldTree defined in the given list of GtxNode
	 * @param ui Container to fill
	 * @param nodes List of GtxNode defining GoldTree
	 */
	private void addAllComponentsTo(UIComponent ui,List<GtxNode> nodes){
		// Children are added in document order, with addSubUI before onChildAdded; a child that
		// failed to parse is skipped without stopping its siblings.
		for(GtxNode node : nodes){
			UIComponent subUI = parseNode(node);
			if(subUI!=null){
				ui.addSubUI(subUI);
				ui.onChildAdded(subUI);
			}
		}
	}

	/**
	 * Every registered package is tried without stopping at the first hit, so when two packages
	 * hold the same simple name the one added last wins. Only if none matches is the name tried as
	 * a fully qualified class, which throws ClassNotFoundException on failure.
	 */
	public Class<?> findClass(String className) throws ClassNotFoundException{
		Class<?> searchClass = null;
		for(String path : classPaths){
			try{
				searchClass = Class.forName(path+"."+className);
			}catch(ClassNotFoundException cnfe){
			}
		}
		if(searchClass==null){
			searchClass = Class.forName(className);
		}
		return searchClass;
	}

	/**
	 * Looks up path + .Txt + name in each texture package; for name Icon and package p this is
	 * p.TxtIcon, and the last matching package is kept.
	 */
	private Class<?> findTextureClass(String className) throws ClassNotFoundException {
		Class<?> searchClass = null;
		for(String path : textureClassPaths){
			try{
				searchClass = Class.forName(path+".Txt"+className);
			}catch(ClassNotFoundException cnfe){
			}
		}
		if(searchClass==null){
			throw new ClassNotFoundException("Class not found: "+className);
		}
		return searchClass;
	}
	
	/**
	 * For each texture package, the suffixes .IMGID and then _IMGID are tried after the
	 * Txt-prefixed name, and the last name that loads is kept.
	 */
	private Class<?> findEnumClass(String className) throws ClassNotFoundException {
		String[] attempts = new String[]{".IMGID","_IMGID"};
		Class<?> searchClass = null;
		for(String path : textureClassPaths)
		for(String attempt : attempts)
		{
			try{
				searchClass = Class.forName(path+".Txt"+className+attempt);
			}catch(ClassNotFoundException cnfe){
			}
		}
		if(searchClass==null){
			throw new ClassNotFoundException("Class not found: "+className);
		}
		return searchClass;
	}

	@Override
	public boolean isResourceDefinition(String parameter) {
		return resourceDefinitionParser.isResourceDefinition(parameter);
	}

	/**
	 * A value ending in d is a size on an 800 by 480 reference screen, scaled to the real one: for
	 * field offsetX, value 400d and a screen 1280 wide, 400 / 800 * 1280 gives 640. Any other
	 * value must be a plain integer.
	 */
	private int parseInteger(String field,String parseInt){
		int i ;
		if(parseInt.endsWith("d")){
			int ratioSize = -1;
			int realSize = -1;
			// The axis comes from an X or Y at either end of the field name, case-sensitive; a
			// name that matches both uses Y because that check runs second.
			if(field.endsWith("X") || field.startsWith("X")){
				ratioSize = 800;
				realSize = VirtualManager.get().getScreenWidth();
			}
			if(field.endsWith("Y") || field.startsWith("Y")){
				ratioSize = 480;
				realSize = VirtualManager.get().getScreenHeight();
			}
			if(ratioSize==-1){
				throw new IllegalArgumentException("Cannot use dypx for field "+field+". `X` or `Y` must be in fields name (ex: offsetX, marginY)");
			}
			int val = Integer.parseInt(parseInt.substring(0, parseInt.length()-1));
			// The division is done in float and the product is truncated toward zero, so 1d on a
			// screen 799 wide gives 0.
			i = (int) ((float) val/ratioSize*realSize);
		}else{
			i = Integer.parseInt(parseInt);
		}
		return i;
	}

	@Override
	public void addClassPath(String packagePath) {
		classPaths.add(packagePath);		
	}

	@Override
	public void addTextureClassPath(String classPath) {
		textureClassPaths.add(classPath);		
	}

	@Override
	public TextureUsageInf parseTextureUsage(String imageDef) {
		TextureUsageInf inf = null;
		if(imageDef!=null && imageDef.length()>0){
			int index = imageDef.indexOf('.');
			String className = imageDef.substring(0,index);
			String entryName = imageDef.substring(index+1,imageDef.length());
			
			try {
				Class<?> txtClass = this.findTextureClass(className);
				Class<?> enumClass = this.findEnumClass(className);
				// valueOf throws IllegalArgumentException for an unknown constant; it arrives
				// wrapped in InvocationTargetException and is caught below.
				Object entry = enumClass.getMethod("valueOf", String.class).invoke(null, entryName);
				inf = (TextureUsageInf) txtClass.getMethod("getUsageInfo", enumClass).invoke(null,entry);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return inf;
	}

	@Override
	public Layout parseLayout(String resourcePath) {
		Layout layout = null;
		if(this.layoutMap.containsKey(resourcePath)){
			layout = this.layoutMap.get(resourcePath);
		}else{
			InputStream is = null;
			try {
				GtxNode root = null;
				synchronized (this.attributeNodeMap) {
					if(this.attributeNodeMap.containsKey(resourcePath)){
						root = this.attributeNodeMap.get(resourcePath);
						this.attributeNodeMap.remove(resourcePath);
					}
				}
				// The resource is opened only when no inline attribute node was registered for
				// this path; the stream is then closed in the finally block.
				if(root==null){
					ResourceLoader xmlParameter = resourceDefinitionParser.parseDefinition(resourcePath);
					is = xmlParameter.openInputStream();
					GtxLoader loader = new GtxLoader();
					root = loader.parseGtx(is);
				}
				Class<?> layoutClass = this.findClass(root.getName());
				layout = (Layout) layoutClass.getConstructor().newInstance();
				this.layoutMap.put(resourcePath, layout);
				for(GtxNode child : root.getChildren()){
					Field field = layoutClass.getField(child.getName());
					Class<?> fieldType = field.getType();
					if(fieldType==String.class){
						field.set(layout, child.getValue());
					}else if(fieldType==int.class){
						field.setInt(layout, this.parseInteger(child.getName(),child.getValue()));
					}else if(fieldType==float.class){
						field.setFloat(layout, Float.parseFloat(child.getValue()));
					}else{
						// Other field types are resolved by the child's element name, not the
						// field type: gravity becomes Gravity, is found through findClass, and its
						// static parse is called.
						String className = child.getName().substring(0, 1).toUpperCase() + child.getName().substring(1);
						field.set(layout, findClass(className).getMethod("parse", String.class, UIParser.class).invoke(null, child.getValue(), this));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return layout;
	}

	@Override
	public NumbersDefinition parseNumbersDefinition(String resourcePath) {
		NumbersDefinition numbersDef;
		if(this.numbersMap.containsKey(resourcePath)){
			numbersDef = this.numbersMap.get(resourcePath);
		}else{
			numbersDef = new NumbersDefinition();
			this.numbersMap.put(resourcePath, numbersDef);
			InputStream is = null;
			try {
				GtxNode root = null;
				synchronized (this.attributeNodeMap) {
					if(this.attributeNodeMap.containsKey(resourcePath)){
						root = this.attributeNodeMap.get(resourcePath);
						this.attributeNodeMap.remove(resourcePath);
					}
				}
				if(root==null){
					ResourceLoader gtxFile = resourceDefinitionParser.parseDefinition(resourcePath);
					GtxLoader loader = new GtxLoader();
					is = gtxFile.openInputStream();
					root = loader.parseGtx(is);
				}
				for(GtxNode child : root.getChildren()){
					Field field = NumbersDefinition.class.getField(child.getName());
					field.set(numbersDef, child.getValue());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return numbersDef;
	}

	@Override
	public SliderDefinition parseSliderDefinition(String resourcePath) {
		SliderDefinition sliderDefinition;
		if(this.sliderMap.containsKey(resourcePath)){
			sliderDefinition = this.sliderMap.get(resourcePath);
		}else{
			sliderDefinition = new SliderDefinition();
			this.sliderMap.put(resourcePath, sliderDefinition);
			InputStream is = null;
			try {
				GtxNode root = null;
				synchronized (this.attributeNodeMap) {
					if(this.attributeNodeMap.containsKey(resourcePath)){
						root = this.attributeNodeMap.get(resourcePath);
						this.attributeNodeMap.remove(resourcePath);
					}
				}
				if(root==null){
					ResourceLoader gtxFile = resourceDefinitionParser.parseDefinition(resourcePath);
					GtxLoader loader = new GtxLoader();
					is = gtxFile.openInputStream();
					root = loader.parseGtx(is);
				}
				for(GtxNode child : root.getChildren()){
					Field field = SliderDefinition.class.getField(child.getName());
					if(field.getType()==TextureUsageInf.class){
						field.set(sliderDefinition, this.parseTextureUsage(child.getValue()));
					}else if(field.getType()==String.class){
						field.set(sliderDefinition, child.getValue());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sliderDefinition;
	}

	@Override
	public WindowDefinition parseWindowDefinition(String resourcePath) {
		WindowDefinition windowDefinition;
		if(this.windefMap.containsKey(resourcePath)){
			windowDefinition = this.windefMap.get(resourcePath);
		}else{
			windowDefinition = new WindowDefinition();
			this.windefMap.put(resourcePath, windowDefinition);
			InputStream is = null;
			try {
				GtxNode root = null;
				synchronized (this.attributeNodeMap) {
					if(this.attributeNodeMap.containsKey(resourcePath)){
						root = this.attributeNodeMap.get(resourcePath);
						this.attributeNodeMap.remove(resourcePath);
					}
				}
				if(root==null){
					ResourceLoader gtxFile = resourceDefinitionParser.parseDefinition(resourcePath);
					GtxLoader loader = new GtxLoader();
					is = gtxFile.openInputStream();
					root = loader.parseGtx(is);
				}
				for(GtxNode child : root.getChildren()){
					Field field = WindowDefinition.class.getField(child.getName());
					if(field.getType()==TextureUsageInf.class){
						field.set(windowDefinition, child.getValue());
					}else if(field.getType()==String.class){
						field.set(windowDefinition, child.getValue());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return windowDefinition;
	}

}
