/*
 * Sends a terminate notice. It reads a msg_template by number and uses the template's entity
 * number to find the business bill's employee. It then writes a msg_message row carrying the
 * template's content. getInstance returns a new stateless implementation on each call.
 */
package kd.hr.hlcm.business.domian.service.message;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息发送服务：消息写入消息中心（msg_message）
 */
public interface ISendMessageService {
    static ISendMessageService getInstance() {
        return new ISendMessageService() {
        };
    }

    /** 按模板给单据的员工发送终止消息 */
    default void sendTerminateMsg(long bizDataId, String messageTemplateNumber) {
        DynamicObject template = new HRBaseServiceHelper("msg_template")
            .queryOne("number,entitynumber,content", new QFilter[] {new QFilter("number", "=", messageTemplateNumber)});
        String entityNumber = template.getString("entitynumber");
        // The bill is read, employee field only, from whichever entity the template names, so
        // bizDataId must belong to that entity.
        DynamicObject bill = new HRBaseServiceHelper(entityNumber).queryOne("employee", bizDataId);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("msg_message");
        DynamicObject message = helper.generateEmptyDynamicObject();
        message.set("template", template.getPkValue());
        message.set("entitynumber", entityNumber);
        message.set("bizdataid", bizDataId);
        message.set("receiver", bill.getLong("employee.id"));
        // The content is copied as stored in the template; no placeholders are filled here.
        message.set("content", template.getString("content"));
        message.set("sendtime", new Date());
        helper.saveOne(message);
    }
}
