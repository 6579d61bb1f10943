/*
 * Holds the text of one offer as a single String.
 */
package com.gardavex.matkaone.model;

public class ModelOffer {
    private String offer;

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }
}
