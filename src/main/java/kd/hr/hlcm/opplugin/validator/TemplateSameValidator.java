/*
 * Rejects a contract application whose agreement entries reuse a contract template that is already
 * chosen on the header or on another entry. Each bill's header template id seeds a set, and entry
 * template ids are then added one by one; the first add that fails raises a fatal error for that
 * bill. Cancel, relieve and end bills are skipped entirely, and the elapsed time is logged.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 合同申请同分录模板重复校验
 */
public class TemplateSameValidator extends HRDataBaseValidator {

    /**
     * Log实例
     */
    private static final Log LOGGER = LogFactory.getLog(TemplateSameValidator.class);

    @Override
    public void validate() {
        Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel", "hlcm_empprotocolrelieve",
                "hlcm_contractapplyend");
        // 以下单据类型不做校验
        if (entitySets.contains(getEntityKey())) {
            return;
        }
        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject bill = dataEntity.getDataEntity();
            DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
            if (entry == null || entry.size() == 0) {
                continue;
            }
            HashSet<Long> idSet = new HashSet<>();
            // A null or zero id means no template is selected, so it stays out of the set and can
            // never clash with anything.
            Long billTemplate = bill.getLong("contractemplate.id");
            if (billTemplate != null && billTemplate != 0L) {
                idSet.add(billTemplate);
            }
            for (DynamicObject entryDy : entry) {
                Long entryTemplate = entryDy.getLong("contracttemplate.id");
                if (entryTemplate == null || entryTemplate == 0L) {
                    continue;
                }
                // Set.add returns false when the id is already present. For example, with header 5
                // and entries 7 and 5, adding 7 succeeds and adding 5 fails, so the bill gets one
                // error; break then stops further messages for that bill.
                if (!idSet.add(entryTemplate)) {
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("附属协议分录中存在与主单据或其他分录相同的合同模板，请检查。", "TemplateSameValidator_0", "hr-hlcm-opplugin"));
                    break;
                }
            }
        }
        LOGGER.info("TemplateSameValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);
    }
}
