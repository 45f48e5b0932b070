// Stand-in for the host platform: an entity type with its app id and configured operations.
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final String appId;
    private final JSONObject operations;

    public MainEntityType(String name, String appId, JSONObject operations) {
        super(name);
        this.appId = appId;
        this.operations = operations == null ? new JSONObject() : operations;
    }

    public String getAppId() {
        return appId;
    }

    /** The configuration of an operation (action, plugins, validators), or null. */
    public JSONObject getOperation(String key) {
        return operations.getJSONObject(key);
    }
}
