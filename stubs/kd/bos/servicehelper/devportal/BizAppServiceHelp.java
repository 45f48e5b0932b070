// Stand-in for the host platform: the app that owns a form, from the entity metadata.
package kd.bos.servicehelper.devportal;

import kd.bos.entity.EntityMetadataCache;

public class BizAppServiceHelp {
    public static String getAppIdByFormNum(String formNumber) {
        return EntityMetadataCache.getDataEntityType(formNumber).getAppId();
    }
}
