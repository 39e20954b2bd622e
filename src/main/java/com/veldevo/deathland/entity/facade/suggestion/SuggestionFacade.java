/*
 * Provides the single shared facade for Suggestion entities, built when the class initializes and
 * reached through get. Lookups by id go through getEntity on SerializableEntityFacade and are cast
 * to Suggestion.
 */
package com.veldevo.deathland.entity.facade.suggestion;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.suggestion.Suggestion;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class SuggestionFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -8923982382928367697L;
    
    /**
     * The only instance this class creates; get hands it to every caller.
     */
    private static SuggestionFacade self = new SuggestionFacade(Suggestion.class);
    
    protected SuggestionFacade(Class<? extends Entity> type) {
        super(type);
    }
    
    public static SuggestionFacade get() {
        return self;
    }
    
    /**
     * Casts the getEntity result for the id to Suggestion; a null result passes through the cast
     * unchanged.
     */
    public Suggestion findById(long id) {
        return (Suggestion)getEntity(id);
    }

    @Override
    public long getSerialVersionUID() {
        return SuggestionFacade.serialVersionUID;
    }

}
