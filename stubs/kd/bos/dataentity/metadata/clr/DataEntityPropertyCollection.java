// Stand-in for the host platform: the properties of an entity type, found by name whatever its case.
package kd.bos.dataentity.metadata.clr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection implements Iterable<IDataEntityProperty> {
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public void add(IDataEntityProperty property) {
        properties.put(property.getName().toLowerCase(), property);
    }

    public IDataEntityProperty get(String name) {
        return name == null ? null : properties.get(name.toLowerCase());
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    @Override
    public Iterator<IDataEntityProperty> iterator() {
        return properties.values().iterator();
    }
}
