/*
 * Holds one language setting per instance, starting as Japanese; the shared instance from get() is
 * read and replaced through the getter and setter, and each language constant carries a short
 * label.
 */
package com.veldevo.deathland.language;

/**
 * 言語管理クラス
 */
public class LanguageManager
{
    public enum Language
    {
        JAPANESE("Ja"),
        ENGLISH("En");
        
        /**
         * Set once by the constructor: "Ja" for JAPANESE, "En" for ENGLISH.
         */
        private String label;
        
        private Language(final String label)
        {
            this.label = label;
        }
        
        public String getLabel()
        {
            return this.label;
        }
    };
    
    private Language currentLanguage;
    
    /**
     * Created when the class loads, so get() never returns null; the public constructor can still
     * make separate instances with their own setting.
     */
    private static LanguageManager self = new LanguageManager();
    
    
    public LanguageManager()
    {
        this.currentLanguage = Language.JAPANESE;
    }
    
    public static LanguageManager get()
    {
        return LanguageManager.self;
    }
    
    public Language getCurrentLanguage()
    {
        return this.currentLanguage;
    }
    

    /**
     * Takes any value without checking, so after a null argument getCurrentLanguage returns null.
     */
    public void setCurrentLanguage(Language currentLanguage)
    {
        this.currentLanguage = currentLanguage;
    }
}
