/*
 * Writes one business operation log row per call. It creates an empty operation-log object, fills
 * it, and saves it immediately. The current user comes from the request context, so this must be
 * called while a request context is available.
 */
package kd.hr.hlcm.business.domian.utils;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 业务操作日志（bos_operationlog）
 */
public final class OperationLogUtils {
    private OperationLogUtils() {
    }

    /** 写一条操作日志，记录当前用户与时间；pkValue 为空时不指向具体单据 */
    public static void writeLog(String appId, String entityNumber, String operationKey, String operationName,
        MultiLangEnumBridge description, Object pkValue) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_operationlog");
        DynamicObject log = helper.generateEmptyDynamicObject();
        log.set("appid", appId);
        log.set("entitynumber", entityNumber);
        log.set("opkey", operationKey);
        log.set("opname", operationName);
        // description must not be null; its localized text is resolved at write time.
        log.set("opdescription", description.loadKDString());
        // The key is stored as text, so a long id 100 becomes "100".
        log.set("pkvalue", pkValue == null ? null : pkValue.toString());
        log.set("user", RequestContext.get().getCurrUserId());
        // Log time is the current moment with its time of day, not the midnight date used by the
        // date helpers.
        log.set("logtime", new Date());
        helper.saveOne(log);
    }
}
