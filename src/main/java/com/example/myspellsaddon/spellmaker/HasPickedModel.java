package com.example.myspellsaddon.spellmaker;

/**
 * Implemented by objects that carry a model picked from the {@link ModelCatalog}.
 */
public interface HasPickedModel {
    /**
     * Catalogue identifier.
     *
     * @return the selected model id.
     */
    String getModelId();
}
