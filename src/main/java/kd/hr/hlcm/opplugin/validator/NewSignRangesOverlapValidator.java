/*
 * Rejects a newly signed labour contract whose start and end dates intersect the effective period
 * of an existing current-version labour contract file for the same employee and position type.
 * validate makes two passes over the same entities: the first builds one
 * employee-and-position-type filter per qualifying entity and ORs them into a single query, and
 * the second looks up each entity's files in a map grouped by the same PosTypePerson key.
 * contractRangesOverlap then picks the first non-discarded file whose date range overlaps, and
 * that file's number goes into the warning.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.HLCMCommonRepository;
import kd.hr.hlcm.business.domian.utils.HLCMDateUtils;
import kd.hr.hlcm.common.entity.PosTypePerson;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 新签劳动合同的日期区间不能与已有合同档案的生效区间有交集
 *
 */
public class NewSignRangesOverlapValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(NewSignRangesOverlapValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<QFilter> filters = Lists.newArrayListWithCapacity(dataEntities.length);
        // The same key function is applied both to the entities being validated and to the queried
        // contract files, so the later map lookup only matches when both yield equal employee and
        // position type ids under PosTypePerson equality.
        Function<DynamicObject, PosTypePerson> keyFunction = (DynamicObject dy) -> {
            long posTypeId = dy.getLong("postype_id");
            return new PosTypePerson(posTypeId, dy.getLong("employee_id"));
        };
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            final DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Only new-sign labour contracts are checked; the second pass repeats this exact
            // condition so that both passes select the same entities.
            if (!HRStringUtils.equals(dataEntity.getString("businesstype"), BusinessTypeEnum.NEW.getCombKey()) ||
                    !HRStringUtils.equals(dataEntity.getString("protocoltype"), ProtocolTypeEnum.CON.getCombKey())) {
                continue;
            }
            PosTypePerson posTypePerson = keyFunction.apply(dataEntity);
            QFilter personFilter = new QFilter("employee", "=", posTypePerson.getEmployeeId())
                    .and(new QFilter("postype", "=", posTypePerson.getPosTypeId()));
            filters.add(personFilter);
        }
        // When no entity qualifies, the query is skipped entirely and no messages are added.
        if (filters.isEmpty()) {
            return;
        }
        QFilter filter = new QFilter("iscurrentversion", "=", "1")
                .and(new QFilter("protocoltype", "=", ProtocolTypeEnum.CON.getCombKey()));
        //上面分别设置了合同档案的当前版本为1，是，协议类型为劳动合同
        //如果过滤器中有多组人员岗位及雇员则使用或
        filters.stream().reduce((f1, f2) -> f1.or(f2)).ifPresent(filter::and);

        DynamicObject[] personContracts = HLCMCommonRepository.queryDynamicObjects("hlcm_contractsource",
                "number,employee.id,postype.id,startdate,planenddate,enddate,lastPlanEndDate,signstatus", new QFilter[]{filter});
        // One employee and position type pair can own several contract files, so each key maps to
        // a list.
        Map<PosTypePerson, List<DynamicObject>> contractMap = Arrays.stream(personContracts)
                .collect(Collectors.groupingBy(keyFunction));
        LOGGER.info("####fmx-NewSignRangesOverlapValidator-cost0:" + (System.currentTimeMillis() - start1));
        start1 = System.currentTimeMillis();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            final DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals(dataEntity.getString("businesstype"), BusinessTypeEnum.NEW.getCombKey()) ||
                    !HRStringUtils.equals(dataEntity.getString("protocoltype"), ProtocolTypeEnum.CON.getCombKey())) {
                continue;
            }
            // A null or empty list means the person has no current labour contract file, so there
            // is nothing to overlap.
            List<DynamicObject> contracts = contractMap.get(keyFunction.apply(dataEntity));
            if (CollectionUtils.isEmpty(contracts)) {
                continue;
            }
            Date startDate0 = dataEntity.getDate("startdate");
            Date endDate0 = dataEntity.getDate("enddate");
            //调用contractRangesOverlap判断区间是否有交集，有交叉日期时给出提示信息
            contractRangesOverlap(startDate0, endDate0, contracts).ifPresent(dy -> {
                // This is added with addMessage rather than addFatalErrorMessage, and it names
                // only the first overlapping file found.
                addMessage(extendedDataEntity, String.format(Locale.ROOT, ResManager.loadKDString(
                                "检测到合同开始日期、计划结束时间与%s的合同生效时间存在交叉，请检查。", "NewSignRangesOverlapValidator_0",
                                "hr-hlcm-opplugin", new Object[0]),
                        dy.getString("number")));
            });
        }
        LOGGER.info("NewSignRangesOverlapValidator.validate ValidatorCostTime:{}", (System.currentTimeMillis() - start1));
    }

    /**
     * 返回第一个与给定日期区间存在交叉的非废弃合同
     */
    private Optional<DynamicObject> contractRangesOverlap(Date startDate0, Date endDate0,
                                                          List<DynamicObject> contracts) {
        // Files are checked in the order the query returned them, and the first overlapping one
        // wins.
        for (DynamicObject contract : contracts) {
            if (HRStringUtils.equals(contract.getString("signstatus"),
                    ContractFileSignStatusEnum.DISCARD_SIGNED.getCombKey())) {
                continue;
            }
            final Date startDate = contract.getDate("startdate");
            // The end date falls back in order: the actual end date, then the last planned end
            // date, then the planned end date. For example, a file with no actual end date but a
            // last planned end date is compared up to that last planned end.
            final Date endDate;
            if (contract.getDate("enddate") != null) {
                endDate = contract.getDate("enddate");
            } else if (contract.getDate("lastplanenddate") != null) {
                endDate = contract.getDate("lastplanenddate");
            } else {
                endDate = contract.getDate("planenddate");
            }
            // Whether touching boundaries or a null end counts as overlap is decided by
            // HLCMDateUtils.rangesOverlap.
            if (HLCMDateUtils.rangesOverlap(startDate0, endDate0, startDate, endDate)) {
                return Optional.of(contract);
            }
        }
        // Empty means every file was discarded or none intersected the new contract's range.
        return Optional.empty();
    }

}
