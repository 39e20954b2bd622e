package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;

/**
 * The static parse(String, UIParser) methods on field types call back into this interface, so
 * definitions nested in a GTX file go through the same parser and its caches.
 */
public interface UIParser {

	/**
	 * Check si le parametre est une ressource
	 * @param parameter Parametre de la ressource
	 * @return True si le parametre est une ressource
	 */
	boolean isResourceDefinition(String parameter);
	/**
	 * Ajout un nom de package à la liste des packages utilisable pour la déclaration des UIs/Layouts.
	 * Par exemple, si vous ajoutez : com.veldevo.mmoframework.ui.goldtree.component.Button, vous n'auriez pas à décrire
	 * le nom complet ; vous pourriez déclarer Button au lieu de com.veldevo.mmoframework.ui.goldtree.component.Button
	 * @param packagePath Full Class path
	 */
	void addClassPath(String packagePath);
	/**
	 * Ajout un nom de package pour les Textures utilisé lors du parsing.
	 * Par exemple, si vous ajoutez : com.veldevo.mmoframework.texture.menugacha, vous n'auriez pas à utiliser le préfixe Txt
	 * au début du nom. Par exemple menugacha.Icon.BTN_START serait menugacha.TxtIcon.BTN_START
	 * @param classPath Full Class path
	 */
	void addTextureClassPath(String classPath);
	/**
	 * Parse la déclaration de l'utilisation d'une image
	 * @param imageDef Déclaration de l'image
	 * @return TextureUsageInf|null Retourne une instance de TextureUsageInf si l'image est décrite, sinon retourne null
	 */
	TextureUsageInf parseTextureUsage(String imageDef);
	/**
	 * Parse une Layout
	 * @param resourcePath Chemin de la ressource
	 * @return Layout parsée
	 */
	Layout parseLayout(String resourcePath);
	/**
	 * Parse un NumbersDefinition, un type de définition des numéros
	 * 
	 * @param resourcePath Chemin d'acces à la ressource
	 * @return NumbersDefinition correspondante au fichier
	 */
	NumbersDefinition parseNumbersDefinition(String resourcePath);
	/**
	 * Parse un SliderDefinition, un type de définition de slider
	 * 
	 * @param resourcePath Chemin d'acces à la ressource
	 * @return SliderDefinition correspondante au fichier
	 */
	SliderDefinition parseSliderDefinition(String resourcePath);
	/**
	 * Parse un WindowDefinition, un type de définition de fenêtre
	 * 
	 * @param resourcePath Chemin d'acces à la ressource
	 * @return WindowDefinition correspondante au fichier
	 */
	WindowDefinition parseWindowDefinition(String resourcePath);
}
