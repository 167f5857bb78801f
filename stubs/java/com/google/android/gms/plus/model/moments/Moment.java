/* Stand-in (stubs/) for a Google+ app activity (moment). */
package com.google.android.gms.plus.model.moments;

public class Moment {
    private final String id;
    private final String type;
    private final ItemScope cible;
    private final ItemScope resultat;

    private Moment(String id, String type, ItemScope cible, ItemScope resultat) {
        this.id = id;
        this.type = type;
        this.cible = cible;
        this.resultat = resultat;
    }

    /** The same moment under the id the store gives it. */
    public Moment avecId(String nouvelId) {
        return new Moment(nouvelId, type, cible, resultat);
    }

    public String getId() {
        return id;
    }

    public ItemScope getTarget() {
        return cible;
    }

    public ItemScope getResult() {
        return resultat;
    }

    public static class Builder {
        private String type;
        private ItemScope cible;
        private ItemScope resultat;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setTarget(ItemScope cible) {
            this.cible = cible;
            return this;
        }

        public Builder setResult(ItemScope resultat) {
            this.resultat = resultat;
            return this;
        }

        public Moment build() {
            return new Moment(null, type, cible, resultat);
        }
    }
}
