/* Stand-in (stubs/) for a Google+ ItemScope: its fields, and toString() as JSON. */
package com.google.android.gms.plus.model.moments;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ItemScope {
    private final Map<String, Object> champs;

    private ItemScope(Map<String, Object> champs) {
        this.champs = champs;
    }

    public String getName() {
        return (String) champs.get("name");
    }

    public String getDescription() {
        return (String) champs.get("description");
    }

    public String getUrl() {
        return (String) champs.get("url");
    }

    private JSONObject enJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : champs.entrySet()) {
                Object v = e.getValue();
                json.put(e.getKey(), v instanceof ItemScope ? ((ItemScope) v).enJson() : v);
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return json;
    }

    @Override
    public String toString() {
        return enJson().toString();
    }

    public static class Builder {
        private final Map<String, Object> champs = new LinkedHashMap<>();

        private Builder mettre(String clef, Object valeur) {
            champs.put(clef, valeur);
            return this;
        }

        public Builder setType(String v) {
            return mettre("type", v);
        }

        public Builder setName(String v) {
            return mettre("name", v);
        }

        public Builder setUrl(String v) {
            return mettre("url", v);
        }

        public Builder setDescription(String v) {
            return mettre("description", v);
        }

        public Builder setRatingValue(String v) {
            return mettre("ratingValue", v);
        }

        public Builder setBestRating(String v) {
            return mettre("bestRating", v);
        }

        public Builder setWorstRating(String v) {
            return mettre("worstRating", v);
        }

        public Builder setReviewRating(ItemScope v) {
            return mettre("reviewRating", v);
        }

        public ItemScope build() {
            return new ItemScope(new LinkedHashMap<>(champs));
        }
    }
}
