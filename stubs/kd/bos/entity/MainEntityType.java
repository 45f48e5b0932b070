// Stand-in for the host platform: an entity type with its app id, configured operations and the
// entity it extends (whose table it shares).
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final String appId;
    private final JSONObject operations;
    private final String parent;

    public MainEntityType(String name, String appId, JSONObject operations, String parent) {
        super(name);
        this.appId = appId;
        this.operations = operations == null ? new JSONObject() : operations;
        this.parent = parent;
    }

    /** The entity whose records this one shares: the root of its "extends" chain, or itself. */
    public String getTableEntity() {
        return parent == null ? getName() : EntityMetadataCache.getDataEntityType(parent).getTableEntity();
    }

    public String getAppId() {
        return appId;
    }

    /** The configuration of an operation (action, plugins, validators), or null. */
    public JSONObject getOperation(String key) {
        return operations.getJSONObject(key);
    }
}
