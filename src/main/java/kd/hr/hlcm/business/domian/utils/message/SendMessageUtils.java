/*
 * Finds the number of the message template registered for an entity under the terminate scene. It
 * returns an empty string rather than null when none is found.
 */
package kd.hr.hlcm.business.domian.utils.message;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息模板（msg_template）查询
 */
public final class SendMessageUtils {
    private SendMessageUtils() {
    }

    /** 实体的“终止”消息模板编码，没有模板时为空串 */
    public static String getTempNumTerminate(String entityNumber) {
        // The template must match both the entity number and the terminate scene.
        QFilter filter = new QFilter("entitynumber", "=", entityNumber).and("scene", "=", "terminate");
        DynamicObject template = new HRBaseServiceHelper("msg_template").queryOne("number", new QFilter[] {filter});
        return template == null ? "" : template.getString("number");
    }
}
