/*
 * For cancel and relieve bills, checks that every other agreement listed in otherprotocol for
 * cancelling together belongs to the same employee as the bill. The listed ids are loaded from
 * hlcm_contractsource, and those whose empnumber differs from the bill's are collected by their
 * number into a fatal error. Other bill types return immediately.
 */
package kd.hr.hlcm.opplugin.validator.common.cancel;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hlcm.business.domian.repository.HLCMCommonRepository;

/**
 * 一同解除的其他附属协议须归属当前员工。
 */
public class EmpNumberSameConAndYGCancelValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel", "hlcm_empprotocolrelieve");
        if (!entitySets.contains(getEntityKey())) {
            return;
        }
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection otherProtocolEntry = dataEntity.getDynamicObjectCollection("otherprotocol");
            if (otherProtocolEntry == null || otherProtocolEntry.size() == 0) {
                continue;
            }
            // Zero ids are dropped so that rows with no agreement selected are ignored, and if
            // nothing remains, no query is made for that bill.
            Long[] toCancelOtherIds = otherProtocolEntry.stream().map(row -> row.getLong("fbasedataid.id")).filter(id -> id != 0).toArray(Long[]::new);
            if (toCancelOtherIds.length == 0) {
                continue;
            }
            DynamicObject[] toCancelOtherProtocols = HLCMCommonRepository.queryDynamicObjectByPks("hlcm_contractsource", null, toCancelOtherIds);
            if (toCancelOtherProtocols == null || toCancelOtherProtocols.length == 0) {
                continue;
            }
            String billEmpNumber = dataEntity.getString("empnumber");
            // The comparison is exact string equality on empnumber. For example, a bill for
            // employee "A1" with agreements C1 (owned by A1) and C2 (owned by B2) yields [C2].
            List<String> otherEmpProtocolNumbers = Arrays.stream(toCancelOtherProtocols).filter(protocol -> !billEmpNumber.equals(protocol.getString("empnumber"))).map(protocol -> protocol.getString("number")).collect(Collectors.toList());
            if(otherEmpProtocolNumbers.size() > 0) {
                // The list is formatted through its toString, so the message shows the numbers as,
                // for example, [C2, C3].
                String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("一同解除的其他附属协议（合同编号：%s）不归属当前员工，请重新填写。", "EmpNumberSameConAndYGCancelValidator_0", "hr-hlcm-opplugin"), otherEmpProtocolNumbers);
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
