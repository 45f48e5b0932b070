/*
 * Checks mapping configurations (hlcm_mapconfig) before they are saved: each keyword ("number") may
 * be mapped by one configuration only, so a keyword that another record of the batch or another
 * stored configuration already maps is refused.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 映射配置保存校验
 */
public class MapConfigValidator extends AbstractValidator {

    @Override
    public void validate() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(getEntityKey());
        Set<String> batch = new HashSet<>();
        for (ExtendedDataEntity bill : getDataEntities()) {
            DynamicObject config = bill.getDataEntity();
            String number = config.getString("number");
            if (!batch.add(number) || helper.query("id", new QFilter[] {
                new QFilter("number", "=", number), new QFilter("id", "!=", config.getLong("id"))}).length > 0) {
                addErrorMessage(bill, ResManager.loadKDString("关键字%s已存在映射配置，不能重复配置。",
                        "MapConfigValidator_0", "hr-hlcm-opplugin", number));
            }
        }
    }
}
