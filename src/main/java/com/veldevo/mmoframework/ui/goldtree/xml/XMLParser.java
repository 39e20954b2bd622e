/*
 * Builds UI component trees and definition objects from XML by reflection: element names are
 * resolved to classes under a list of package prefixes, and attributes or child elements are
 * written into public fields chosen by the field's type. parseUI parses a resource (caching the
 * DOM per unique identifier) and recursively instantiates components, attaching children before
 * applying attributes. The numbers, window, slider and layout methods resolve a path through the
 * ResourceDefinitionParser and fill one object per unique identifier from child element text,
 * returning the cached instance on later calls. Integer values ending in "d" are scaled from an
 * 800x480 reference to the current screen size, and failures are printed and yield null or a
 * partly filled object.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.ResourceLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Both findClass and the definition methods are public, so nested parse(String, UIParser) methods
 * can call back into this parser through the UIParser argument they receive.
 */
public class XMLParser implements UIParser{
	
	/**
	 * Package prefixes searched by findClass; the constructor seeds four and addClassPath appends
	 * more, and because findClass keeps the last match, later prefixes take precedence.
	 */
	List<String> classPaths = new ArrayList<String>();
	/**
	 * Texture class packages searched by findTextureClass; it starts empty, so parseTextureUsage
	 * finds nothing until addTextureClassPath has been called.
	 */
	List<String> textureClassPaths = new ArrayList<String>();
	/**
	 * Layouts keyed by ResourceLoader unique identifier; an entry is added only after the layout
	 * class was instantiated.
	 */
	Map<String, Layout> layoutMap = new HashMap<String, Layout>();
	Map<String, WindowDefinition> windefMap = new HashMap<String, WindowDefinition>();
	Map<String, NumbersDefinition> numbersMap = new HashMap<String, NumbersDefinition>();
	/**
	 * Caches parsed DOM documents rather than components, so every parseUI call still builds a
	 * fresh component tree from the cached document.
	 */
	Map<String, Document> uiMap = new HashMap<String, Document>();
	Map<String, SliderDefinition> sliderMap = new HashMap<String, SliderDefinition>();
	/**
	 * Turns definition paths into ResourceLoaders; the definition methods and isResourceDefinition
	 * depend on it being non-null.
	 */
	ResourceDefinitionParser resourceDefinitionParser;

	public XMLParser(ResourceDefinitionParser resourceDefinitionParser){
		this.classPaths.add("com.veldevo.mmoframework.ui.goldtree.component");
		this.classPaths.add("com.veldevo.mmoframework.ui.goldtree.xml");
		this.classPaths.add("com.veldevo.mmoframework.ui.goldtree.layout");
		this.classPaths.add("com.veldevo.mmoframework.ui.goldtree.listener");
		this.resourceDefinitionParser = resourceDefinitionParser;
	}

	/**
	 * Returns the component built from the first element under the document root, or null when
	 * parsing or building fails.
	 */
	public UIComponent parseUI(ResourceLoader xmlFile) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document dom;
        Element root;
        NodeList nodes;
        
        try {
            builder = factory.newDocumentBuilder();
            
            // The document is cached under the loader's unique identifier, so a second call for
            // the same identifier skips reading and parsing the stream.
            if(this.uiMap.containsKey(xmlFile.getUniqueIdentifier())){
            	dom = this.uiMap.get(xmlFile.getUniqueIdentifier());
            } else {
    			dom = builder.parse(xmlFile.openInputStream());

	            this.uiMap.put(xmlFile.getUniqueIdentifier(), dom);
            }
            
            root = dom.getDocumentElement();
            
            nodes = root.getChildNodes();
            // Only the first element child of the root is built; any further sibling elements are
            // ignored.
            return this.parseSingleNode(nodes);
        } catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
        }
        // Reached only after one of the exceptions above was caught; failures inside parseNode
        // return null without this log line.
        if(LogUtil.isEnable()) LogUtil.loge("XMLParser","Error parsing xml: " + xmlFile.getPath());
        return null;
	}
	
	/**
	 * Text, comment and other non-element nodes (such as indentation whitespace) are skipped, and
	 * a child whose parseNode returned null is dropped without notice.
	 */
	private void addAllComponentsTo(UIComponent ui, NodeList nodes){
		Node item;
		UIComponent subUI;
		for(int i = 0; i < nodes.getLength(); i++){
			item = nodes.item(i);
			if(item.getNodeType() == Node.ELEMENT_NODE){
				subUI = this.parseNode(item);
				if (subUI != null) {
					// The child is attached before onChildAdded fires, so the callback can already
					// see it among the parent's sub UIs.
					ui.addSubUI(subUI);
					ui.onChildAdded(subUI);
				}
			}
		}
	}

	/**
	 * Used for the root's children: the first element wins, and when there is none the error is
	 * logged and null returned.
	 */
	private UIComponent parseSingleNode(NodeList nodes){
		Node item;
		for(int i = 0; i < nodes.getLength(); i++){
			item = nodes.item(i);
			if(item.getNodeType() == Node.ELEMENT_NODE){
				return this.parseNode(item);
			}
		}
		if(LogUtil.isEnable()) LogUtil.loge("XMLParser","Cannot find ELEMENT_NODE typed nodes in single node list");
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private UIComponent parseNode(Node item){
		try {
			if(item.getNodeType() == Node.ELEMENT_NODE){
				Node property;
				Object component;
				NamedNodeMap properties = item.getAttributes();
				Class<UIComponent> componentClass;
				componentClass = (Class<UIComponent>) findClass(item.getNodeName());
				component = componentClass.getConstructor().newInstance();
	            
				this.addAllComponentsTo((UIComponent)component, item.getChildNodes());
				
				for(int j = 0; j < properties.getLength(); j++){
					Class<?> fieldType;
					property = properties.item(j);
					Field field = componentClass.getField(property.getNodeName());
					fieldType = field.getType();
					if(fieldType == String.class){
						field.set(component, property.getNodeValue());
					} else if(fieldType == int.class){
						// int attributes go through parseInteger, so a value like "100d" on a
						// field named offsetX is scaled to screen width.
						field.setInt(component, this.parseInteger(property.getNodeName(), property.getNodeValue()));
					} else if(fieldType == float.class){
                        field.setFloat(component, Float.parseFloat(property.getNodeValue()));
					} else if(fieldType == boolean.class){
                        field.setBoolean(component, Boolean.parseBoolean(property.getNodeValue()));
					} else if(fieldType == Layout.class){
						field.set(component, Layout.parse(property.getNodeValue(), this));
					} else {
						String className = fieldType.getSimpleName();
						field.set(component, this.findClass(className).getMethod("parse", String.class, UIParser.class).invoke(null, property.getNodeValue(), this));
					}
				}
				return (UIComponent)component;
			}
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
     * Plain values are parsed as integers; a "d" suffix marks a value relative to an 800x480
     * reference screen. For a field named marginY with value "240d" on a 720-pixel-high screen:
     * 240 / 480 = 0.5, times 720 gives 360. The float product is truncated by the cast, and a
     * non-numeric prefix throws NumberFormatException.
     */
    private int parseInteger(String field, String parseInt) {
        if (parseInt.endsWith("d")) {
            int ratioSize = -1;
            int realSize = -1;
            if (field.endsWith("X") || field.startsWith("X")) {
                ratioSize = 800;
                realSize = VirtualManager.get().getScreenWidth();
            }
            // The Y test runs after the X test, so a name matching both, such as one starting with
            // X and ending with Y, uses the height.
            if (field.endsWith("Y") || field.startsWith("Y")) {
                ratioSize = 480;
                realSize = VirtualManager.get().getScreenHeight();
            }
            // Neither axis could be inferred from the field name, so there is no size to scale
            // against.
            if (ratioSize == -1) {
                throw new IllegalArgumentException("Cannot use dypx for field " + field +
                        ". `X` or `Y` must be in fields name (ex: offsetX, marginY)");
            }
            int val = Integer.parseInt(parseInt.substring(0, parseInt.length() - 1));
            return (int) (((float) val / ratioSize) * realSize);
        } else {
            return Integer.parseInt(parseInt);
        }
    }

	/**
	 * Expects "Name.ENTRY": the text before the first dot selects class TxtName in a texture
	 * package, and the rest names a static field on that class's first declared nested type. The
	 * entry is then passed to the class's static getUsageInfo method; null input, a missing dot or
	 * any caught exception give null.
	 */
	public TextureUsageInf parseTextureUsage(String imageDef) {
		if (imageDef == null) return null;
		int index = imageDef.indexOf('.');
		if (index < 0) return null;
		String className = imageDef.substring(0, index);
		String entryName = imageDef.substring(index + 1, imageDef.length());
		try {
			Class<?> txtClass = this.findTextureClass(className);
			// The nested type serves both as the holder of the entry field and as the parameter
			// type used to look up getUsageInfo.
			Object entry = txtClass.getDeclaredClasses()[0].getField(entryName).get(null);
			return (TextureUsageInf) txtClass.getMethod("getUsageInfo", txtClass.getDeclaredClasses()[0]).invoke(null, entry);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each child element of the root names a public field of NumbersDefinition, which is set to
	 * the element's first child node value as a String.
	 */
	public NumbersDefinition parseNumbersDefinition(String resourcePath) {

		ResourceLoader xmlFile = this.resourceDefinitionParser.parseDefinition(resourcePath);
		NumbersDefinition numbersDef;
		if(this.numbersMap.containsKey(xmlFile.getUniqueIdentifier())){
			numbersDef = this.numbersMap.get(xmlFile.getUniqueIdentifier());
		} else {
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
	        Document dom;
	        Element root;
	        NodeList nodes;
	        Node item;
			numbersDef = new NumbersDefinition();
			// The object is cached before parsing starts, so later calls for the same identifier
			// return this instance whatever state the parse left it in.
			this.numbersMap.put(xmlFile.getUniqueIdentifier(), numbersDef);
	        try {
	            builder = factory.newDocumentBuilder();
				dom = builder.parse(xmlFile.openInputStream());
	            root = dom.getDocumentElement();
	            nodes = root.getChildNodes();
	            
	            for(int i = 0; i < nodes.getLength(); i++){
	            	item = nodes.item(i);
	            	if(item.getNodeType() == Node.ELEMENT_NODE){
	            		Class<?> nc = NumbersDefinition.class;
	            		Field field = nc.getField(item.getNodeName());
	            		field.set(numbersDef, item.getFirstChild().getNodeValue());
	            	}
	            }
	        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (DOMException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return numbersDef;
	}

	/**
	 * Child elements name public fields of WindowDefinition; only fields typed TextureUsageInf or
	 * String are assigned, and elements for other field types are skipped.
	 */
	public WindowDefinition parseWindowDefinition(String resourcePath) {

		ResourceLoader xmlFile = this.resourceDefinitionParser.parseDefinition(resourcePath);
		WindowDefinition windowDefinition;
		if(this.windefMap.containsKey(xmlFile.getUniqueIdentifier())){
			windowDefinition = this.windefMap.get(xmlFile.getUniqueIdentifier());
		} else {
			
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
	        Document dom;
	        Element root;
	        NodeList nodes;
	        Node item;
			windowDefinition = new WindowDefinition();
			// Cached before parsing, so repeated calls return the same instance even if parsing
			// stops partway.
			this.windefMap.put(xmlFile.getUniqueIdentifier(), windowDefinition);
	        try {
	            builder = factory.newDocumentBuilder();
				dom = builder.parse(xmlFile.openInputStream());
	            root = dom.getDocumentElement();
	            nodes = root.getChildNodes();
	            
	            for(int i = 0; i < nodes.getLength(); i++){
	            	item = nodes.item(i);
	            	if(item.getNodeType() == Node.ELEMENT_NODE){
	            		Class<?> dc = WindowDefinition.class;
	            		Field field = dc.getField(item.getNodeName());
	            		if(field.getType() == TextureUsageInf.class){
							field.set(windowDefinition, item.getFirstChild().getNodeValue());
	            		} else if(field.getType() == String.class){
	            			field.set(windowDefinition, item.getFirstChild().getNodeValue());
	            		}
	            	}
	            }
	        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (DOMException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return windowDefinition;
	}

	/**
	 * Works like parseWindowDefinition, except that TextureUsageInf fields are resolved from their
	 * text through parseTextureUsage.
	 */
	public SliderDefinition parseSliderDefinition(String resourcePath) {

		ResourceLoader xmlFile = this.resourceDefinitionParser.parseDefinition(resourcePath);
		SliderDefinition sliderDefinition;
		if(this.sliderMap.containsKey(xmlFile.getUniqueIdentifier())){
			sliderDefinition = this.sliderMap.get(xmlFile.getUniqueIdentifier());
		} else {
			
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
	        Document dom;
	        Element root;
	        NodeList nodes;
	        Node item;
			sliderDefinition = new SliderDefinition();
			// Cached before parsing, so repeated calls return the same instance even if parsing
			// stops partway.
			this.sliderMap.put(xmlFile.getUniqueIdentifier(), sliderDefinition);
	        try {
	            builder = factory.newDocumentBuilder();
				dom = builder.parse(xmlFile.openInputStream());
	            root = dom.getDocumentElement();
	            nodes = root.getChildNodes();
	            
	            for(int i = 0; i < nodes.getLength(); i++){
	            	item = nodes.item(i);
	            	if(item.getNodeType() == Node.ELEMENT_NODE){
	            		Class<?> dc = SliderDefinition.class;
	            		Field field = dc.getField(item.getNodeName());
	            		if(field.getType() == TextureUsageInf.class){
							field.set(sliderDefinition, this.parseTextureUsage(item.getFirstChild().getNodeValue()));
	            		} else if(field.getType() == String.class){
	            			field.set(sliderDefinition, item.getFirstChild().getNodeValue());
	            		}
	            	}
	            }
	        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (DOMException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return sliderDefinition;
	}

	@Override
	public Layout parseLayout(String resourcePath) {

		ResourceLoader xmlParameter = this.resourceDefinitionParser.parseDefinition(resourcePath);
		Layout layout;
		if(this.layoutMap.containsKey(xmlParameter.getUniqueIdentifier())){
			layout = this.layoutMap.get(xmlParameter.getUniqueIdentifier());
		} else {
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
	        Document dom;
	        Element root;
	        NodeList nodes;
	        Node item;
			layout = null;
	        Class<?> layoutClass;
	        try {
	            builder = factory.newDocumentBuilder();
				dom = builder.parse(xmlParameter.openInputStream());
	            root = dom.getDocumentElement();
	            nodes = root.getChildNodes();
	            
	            layoutClass = this.findClass(root.getNodeName());
	            layout = (Layout)layoutClass.getConstructor().newInstance();
				this.layoutMap.put(xmlParameter.getUniqueIdentifier(), layout);
	            
	            
	            for(int i = 0; i < nodes.getLength(); i++){
	            	item = nodes.item(i);
	            	if(item.getNodeType() == Node.ELEMENT_NODE){
	            		Class<?> fieldType;
	            		Field field = layoutClass.getField(item.getNodeName());
	            		fieldType = field.getType();
	            		if(fieldType == String.class){
	            			field.set(layout, item.getFirstChild().getNodeValue());
	            		} else if(fieldType == int.class){
	            			// int fields accept the same "d" suffix scaling as component
	            			// attributes, keyed on the child element name.
	            			field.setInt(layout, this.parseInteger(item.getNodeName(), item.getFirstChild().getNodeValue()));
	            		} else if(fieldType == float.class){
	            			field.setFloat(layout, Float.parseFloat(item.getFirstChild().getNodeValue()));
	            		} else {
	        				// Unlike parseNode, the parser class comes from the element name with
	        				// its first letter upper-cased (an element padding looks up class
	        				// Padding), not from the field's type.
	        				String className = item.getNodeName().substring(0,1).toUpperCase() + item.getNodeName().substring(1);
	            			field.set(layout, this.findClass(className).getMethod("parse", String.class, UIParser.class).invoke(null, item.getFirstChild().getNodeValue(), this));
	            		}
	            	}
	            }
	        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (DOMException e) {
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
			}
		}
		return layout;
	}

	@Override
	public void addClassPath(String packagePath) {
		this.classPaths.add(packagePath);
	}

	@Override
	public void addTextureClassPath(String classPath) {
		this.textureClassPaths.add(classPath);
	}

	/**
	 * Tries every prefix instead of stopping at the first hit, so the last package containing the
	 * name wins; ClassNotFoundException is thrown only when no prefix matches.
	 */
	public Class<?> findClass(String className) throws ClassNotFoundException {
		Class<?> searchClass = null;
		for(String path : this.classPaths){
			try{
				searchClass = Class.forName(path + "." + className);
			} catch(ClassNotFoundException e){
				
			}
		}
		if(searchClass == null) throw new ClassNotFoundException("Class not found: " + className) ;
		return searchClass;
	}
	
	/**
	 * Texture classes carry a "Txt" prefix, so "Icons" is looked up as TxtIcons in each texture
	 * package, again keeping the last match.
	 */
	private Class<?> findTextureClass(String className) throws ClassNotFoundException {
		Class<?> searchClass = null;
		for(String path : this.textureClassPaths){
			try{
				searchClass = Class.forName(path + ".Txt" + className);
			} catch(ClassNotFoundException e){
				
			}
		}
		if(searchClass == null) throw new ClassNotFoundException("Class not found: " + className) ;
		return searchClass;
	}

	public ResourceDefinitionParser getResourceDefinitionParser() {
		return this.resourceDefinitionParser;
	}

	/**
	 * Swapping the parser leaves the caches untouched, so entries keyed by identifiers from the
	 * previous parser can still be returned.
	 */
	public void setResourceDefinitionParser(ResourceDefinitionParser resourceDefinitionParser) {
		this.resourceDefinitionParser = resourceDefinitionParser;
	}
	
	@Override
	public boolean isResourceDefinition(String parameter) {
		return this.resourceDefinitionParser.isResourceDefinition(parameter);
	}

}
