// Stand-in for the host platform: a translatable text given by its default text and resource id.
package kd.bos.dataentity.resource.promptenum;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String defaultText;
    private final String resourceId;
    private final String project;

    public MultiLangEnumBridge(String defaultText, String resourceId, String project) {
        this.defaultText = defaultText;
        this.resourceId = resourceId;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(defaultText, resourceId, project);
    }
}
