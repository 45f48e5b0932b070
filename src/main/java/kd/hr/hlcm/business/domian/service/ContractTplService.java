/*
 * A static check that reads hlcm_contracttemplate to tell whether a template is system-preset.
 */
package kd.hr.hlcm.business.domian.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同模板服务
 */
public class ContractTplService {
    private ContractTplService() {
    }

    /**
     * 是否系统预置的合同模板（预置模板不允许变更）；未保存的模板不是
     */
    public static boolean checkTplIsPreData(long templatePk) {
        // Only issyspreset is read; a pk with no template row yields null, and so the result is
        // false.
        DynamicObject template = new HRBaseServiceHelper("hlcm_contracttemplate").queryOne("issyspreset", templatePk);
        return template != null && template.getBoolean("issyspreset");
    }
}
