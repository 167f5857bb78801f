/* Stand-in (stubs/) for a Google+ PersonBuffer. */
package com.google.android.gms.plus.model.people;

import java.util.List;

public class PersonBuffer {
    private final List<Person> personnes;

    public PersonBuffer(List<Person> personnes) {
        this.personnes = personnes;
    }

    public int getCount() {
        return personnes.size();
    }

    public Person get(int position) {
        return personnes.get(position);
    }

    /**
     * This stub's close does nothing, whereas the library's PersonBuffer releases its underlying
     * data.
     */
    public void close() {
    }
}
