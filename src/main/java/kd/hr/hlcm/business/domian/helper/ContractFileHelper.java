package kd.hr.hlcm.business.domian.helper;

/**
 * 合同档案帮助类
 */
public class ContractFileHelper {

    /**
     * 合同模板的当前历史版本（模板 vid 指向的 hlcm_contracttemplatehis），没有时为 null
     */
    public static kd.bos.dataentity.entity.DynamicObject loadTemplateHis(kd.bos.dataentity.entity.DynamicObject template) {
        long vid = template.getLong("vid");
        return vid == 0L ? null
            : new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("hlcm_contracttemplatehis").loadSingle(vid);
    }

    /**
     * 保存合同模板的历史版本
     */
    public static void saveTemplateHis(kd.bos.dataentity.entity.DynamicObject his) {
        new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("hlcm_contracttemplatehis").saveOne(his);
    }
}
