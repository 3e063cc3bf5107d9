/*
 * A name paired with a map of properties, treated as a value: two descriptors are equal exactly
 * when both names and both maps are equal. The hash mixes the same two parts, so equal descriptors
 * hash alike.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final int hashCode() {
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) o;
        if (!this.name.equals(fieldDescriptor.name) || !this.properties.equals(fieldDescriptor.properties)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // Only the map's values are printed; its keys are left out.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
