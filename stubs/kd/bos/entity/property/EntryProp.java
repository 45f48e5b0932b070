// Stand-in for the host platform: an entry property, whose rows have their own type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;

public class EntryProp implements IDataEntityProperty {
    private final String name;
    private final EntryType itemType;

    public EntryProp(String name, EntryType itemType) {
        this.name = name;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    public EntryType getItemType() {
        return itemType;
    }
}
