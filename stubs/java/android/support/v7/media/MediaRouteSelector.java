/* Stand-in (stubs/) for mediarouter-v7's MediaRouteSelector (no registry serves mediarouter-v7). */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> categories;

    private MediaRouteSelector(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getControlCategories() {
        return categories;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder addControlCategory(String categorie) {
            // A null category is added here, while the library's Builder throws
            // IllegalArgumentException.
            if (!categories.contains(categorie)) categories.add(categorie);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(categories));
        }
    }
}
