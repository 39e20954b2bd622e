/*
 * Provides the single shared facade for WebSuggestion entities, built when the class initializes
 * and reached through get. Lookups by id go through getEntity on SerializableEntityFacade and are
 * cast to WebSuggestion.
 */
package com.veldevo.deathland.entity.facade.suggestion;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.suggestion.WebSuggestion;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class WebSuggestionFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -7529442543914620693L;
    
    /**
     * The only instance this class creates; get hands it to every caller.
     */
    private static WebSuggestionFacade self = new WebSuggestionFacade(WebSuggestion.class);
    
    protected WebSuggestionFacade(Class<? extends Entity> type) {
        super(type);
    }

    public static WebSuggestionFacade get() {
        return self;
    }
    
    /**
     * Casts the getEntity result for the id to WebSuggestion; a null result passes through the
     * cast unchanged.
     */
    public WebSuggestion findById(long id) {
        return (WebSuggestion)getEntity(id);
    }

    @Override
    public long getSerialVersionUID() {
        return WebSuggestionFacade.serialVersionUID;
    }
}
