package com.fensalia.miix.ahangmp3.v6.fx.model;

/**
 * L'effet que l'utilisateur peut ajouter sur le son.
 */
public class FX {

    /**
     * Identifiant unique d'un effet.
     */
    public Long id;

    /**
     * L'identifiant de l'effet.
     */
    public String fxId = "fxId";

    /**
     * Numero du deck.
     */
    public Integer deckId = 0;

    /**
     * L'effet est selectionne.
     */
    public Boolean isSelected = false;

    /**
     * la position de l'effet dans la liste
     */
    public Integer positionId = 0;

    /**
     * Un constructeur.
     */
    public FX() {
    }

    /**
     * Un constructeur avec parametres.
     *
     * @param fxId       de l'effet
     * @param deckId     de l'effet
     * @param isSelected specifiant si l'effet est selectionne
     * @param positionId la position de l'effet dans la liste
     */
    public FX(String fxId, Integer deckId, Boolean isSelected, Integer positionId) {
        this.fxId = fxId;
        this.deckId = deckId;
        this.isSelected = isSelected;
        this.positionId = positionId;
    }
}
