/*
 * Validation rules for contract sign-apply bills. The batch methods take bills, often with maps
 * built by the caller, such as employee id to apply rows or contracts and assignment id to primary
 * assignment relation. They return a message keyed by bill id, leaving out bills that pass. The
 * single-bill methods return "" on success. Shared private helpers resolve post type and
 * management organization with a fallback to the assignment relation and compare dates by calendar
 * day. They also map protocol types to contract categories and load messages from the
 * hr-hlcm-business bundle.
 */
package kd.hr.hlcm.business.domian.repository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.entity.NoticeEntity;
import kd.hr.hlcm.common.enums.CertificateTypeEnum;
import kd.hr.hlcm.common.enums.ContractStatusEnum;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.common.utils.IDCardUtils;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 合同签署申请单校验
 */
public class ContractSignApplyRepository {
    /**
     * A stateless singleton; all shared helpers are static.
     */
    private static final ContractSignApplyRepository INSTANCE = new ContractSignApplyRepository();

    public static ContractSignApplyRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 申请单退回提交前校验：申请单的原合同档案（oldcontract）下已存在其他未提交（billstatus A）的合同申请单时不可退回，
     * 按申请单 id 返回提示；无原合同档案的申请单不在结果中。各类申请单共用 hlcm_contractapplybase 的记录
     */
    public Map<Long, NoticeEntity> isUnSubmitBillBatch(List<Long> pks) {
        // Apply bills of every kind live in hlcm_contractapplybase, so one helper covers both
        // queries.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_contractapplybase");
        Map<Long, List<Long>> fileToBills = new HashMap<>();
        // Groups the requested bills by their old contract archive; bills without one (id 0) are
        // never added and so can get no notice.
        for (DynamicObject bill : helper.query("id,oldcontract.id", new QFilter[] {new QFilter("id", "in", pks)})) {
            if (bill.getLong("oldcontract.id") != 0) {
                fileToBills.computeIfAbsent(bill.getLong("oldcontract.id"), k -> new ArrayList<>()).add(bill.getLong("id"));
            }
        }
        Map<Long, NoticeEntity> result = new HashMap<>();
        // A single query finds unsubmitted bills (status A) under any of those archives. It leaves
        // out the requested bills themselves, so a batch does not block itself.
        for (DynamicObject draft : helper.query("id,billno,oldcontract.id,oldcontract.number", new QFilter[] {
                new QFilter("oldcontract", "in", fileToBills.keySet()), new QFilter("billstatus", "=", "A"), new QFilter("id", "not in", pks)})) {
            String msg = msg("合同档案%1$s下已存在未提交的合同申请单%2$s，不能退回提交。", 0, draft.getString("oldcontract.number"), draft.getString("billno"));
            // Each draft flags every requested bill on the same archive. putIfAbsent keeps the
            // message from the first draft found for a bill.
            fileToBills.get(draft.getLong("oldcontract.id"))
                .forEach(billId -> result.putIfAbsent(billId, new NoticeEntity(msg)));
        }
        return result;
    }

    private static final String BUNDLE = "hr-hlcm-business";

    /**
     * The resource key is "ContractSignApplyRepository_" plus n, so n must stay unique per message
     * text; args fill the %s placeholders.
     */
    private static String msg(String text, int n, Object... args) {
        return ResManager.loadKDString(text, "ContractSignApplyRepository_" + n, BUNDLE, args);
    }

    private static String empName(DynamicObject bill) {
        String name = bill.getString("empname");
        // The name typed on the bill is preferred; the linked employee's name is used only when it
        // is empty.
        return HRStringUtils.isNotEmpty(name) ? name : bill.getString("employee.name");
    }

    private static String day(Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // date is formatted in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** 日期按天比较，a 早于 b 返回负数 */
    private static int compareDay(Date a, Date b) {
        // Comparing the strings drops the time of day, and zero-padded yyyy-MM-dd text sorts like
        // the dates themselves, so day "09" sorts before day "10".
        return day(a).compareTo(day(b));
    }

    /** 单据的任职类型，单据未填时取主任职关系的任职类型 */
    private static long postypeId(DynamicObject bill, Map<Long, DynamicObject> assignmentMap) {
        long id = bill.getLong("postype.id");
        DynamicObject rel = assignmentMap.get(bill.getLong("assignment.id"));
        // Example: a bill with post type 0 whose assignment maps to a relation with post type 5
        // resolves to 5. With no relation, the bill's 0 is kept.
        return id != 0L || rel == null ? id : rel.getLong("postype.id");
    }

    /** 单据的管理组织，单据未填时取主任职关系的公司 */
    private static long orgId(DynamicObject bill, Map<Long, DynamicObject> assignmentMap) {
        long id = bill.getLong("ermanorg.id");
        DynamicObject rel = assignmentMap.get(bill.getLong("assignment.id"));
        // Uses the same fallback as postypeId, but takes the relation's company as the
        // organization.
        return id != 0L || rel == null ? id : rel.getLong("company.id");
    }

    /** 进行中的申请单：已提交或已审核，且未处理结束、未归档 */
    private static boolean inProgress(DynamicObject apply) {
        String billStatus = apply.getString("billstatus");
        String handleStatus = apply.getString("handlestatus");
        // Both parts must hold: a submitted or approved bill status, and a handle status that is
        // neither PROCESSEND nor ARCHIVE.
        return (BillStatusEnum.STATUS_SUBMITED.getCode().equals(billStatus) || BillStatusEnum.STATUS_PASS.getCode().equals(billStatus))
                && !HandleStatusEnum.PROCESSEND.getCombKey().equals(handleStatus) && !HandleStatusEnum.ARCHIVE.getCombKey().equals(handleStatus);
    }

    /** 协议（用工协议、其他协议，不含劳动合同）的协议类型，劳动合同或无类型时为 null */
    private static String protocolTypeOf(DynamicObject bill) {
        String protocolType = bill.getString("protocoltype");
        // Null means the bill falls outside the protocol checks, either because its type is
        // unknown or because it is a labour contract (CON).
        return category(protocolType) == null || ProtocolTypeEnum.CON.getCombKey().equals(protocolType) ? null : protocolType;
    }

    /** 协议类型对应的合同大类 */
    private static ContractTypeCatEnum category(String protocolType) {
        ProtocolTypeEnum type = ProtocolTypeEnum.getValueByKey(protocolType);
        // The category is picked by the protocol type's ordinal, so ContractTypeCatEnum must
        // declare its constants in the same order as ProtocolTypeEnum.
        return type == null ? null : ContractTypeCatEnum.values()[type.ordinal()];
    }

    /** 同一工作关系（任职类型、管理组织）下进行中的其他申请单，protocolType/businessType 为空时不限 */
    private static DynamicObject findInProgressApply(DynamicObject bill, List<DynamicObject> applies, Map<Long, DynamicObject> assignmentMap,
            String protocolType, String businessType) {
        for (DynamicObject apply : applies) {
            // The bill itself is skipped by id. The apply's own post type and organization are
            // compared with the bill's resolved values; a null protocol or business type matches
            // any value.
            if (apply.getLong("id") != bill.getLong("id") && inProgress(apply)
                    && apply.getLong("postype.id") == postypeId(bill, assignmentMap) && apply.getLong("ermanorg.id") == orgId(bill, assignmentMap)
                    && (protocolType == null || protocolType.equals(apply.getString("protocoltype")))
                    && (businessType == null || businessType.equals(apply.getString("businesstype")))) {
                return apply;
            }
        }
        return null;
    }

    /** 员工同任职类型、同协议类型、指定状态的合同 */
    private static List<DynamicObject> contractsOf(DynamicObject bill, Map<Long, List<DynamicObject>> empIdToContracts,
            Map<Long, DynamicObject> assignmentMap, String protocolType, String contractStatus) {
        List<DynamicObject> result = new ArrayList<>();
        // An employee missing from the map yields an empty list. protocolType must not be null,
        // because equals is called on it. Only the post type is matched here, not the
        // organization.
        for (DynamicObject contract : empIdToContracts.getOrDefault(bill.getLong("employee.id"), Collections.emptyList())) {
            if (protocolType.equals(contract.getString("protocoltype")) && contractStatus.equals(contract.getString("contractstatus"))
                    && contract.getLong("postype.id") == postypeId(bill, assignmentMap)) {
                result.add(contract);
            }
        }
        return result;
    }

    /**
     * 劳动合同签订：同一工作关系下已有进行中的劳动合同申请单时不可再签
     */
    public Map<Long, String> isContractInValueValidateBatch(List<DynamicObject> bills, Map<Long, List<DynamicObject>> empIdToApplyRows,
            Map<Long, DynamicObject> assignmentMap) {
        Map<Long, String> result = new HashMap<>();
        String con = ProtocolTypeEnum.CON.getCombKey();
        for (DynamicObject bill : bills) {
            // Only labour-contract bills are searched, for an in-progress labour-contract apply of
            // any business type.
            DynamicObject apply = !con.equals(bill.getString("protocoltype")) ? null : findInProgressApply(bill,
                    empIdToApplyRows.getOrDefault(bill.getLong("employee.id"), Collections.emptyList()), assignmentMap, con, null);
            if (apply != null) {
                result.put(bill.getLong("id"), msg("检测到%1$s在同一工作关系下已有进行中的劳动合同申请（单据编号：%2$s），不可再发起申请。", 1,
                        empName(bill), apply.getString("billno")));
            }
        }
        return result;
    }

    /**
     * 劳动合同续签、改签生效：员工同一任职类型下至少有一份生效中的劳动合同
     */
    public Map<Long, String> isContractToBeValueValidateBatch(List<DynamicObject> bills, Map<Long, List<DynamicObject>> empIdToContracts,
            Map<Long, DynamicObject> assignmentMap) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            String businessType = bill.getString("businesstype");
            // Only renew and change labour-contract bills are checked. These bills need an
            // in-effect labour contract under the same post type.
            boolean renewOrChange = BusinessTypeEnum.RENEW.getCombKey().equals(businessType) || BusinessTypeEnum.CHANGE.getCombKey().equals(businessType);
            if (renewOrChange && ProtocolTypeEnum.CON.getCombKey().equals(bill.getString("protocoltype"))
                    && contractsOf(bill, empIdToContracts, assignmentMap, ProtocolTypeEnum.CON.getCombKey(), ContractStatusEnum.STATUS_IN_EFFECT.getCode()).isEmpty()) {
                // The second placeholder is filled with the business type looked up from its key.
                result.put(bill.getLong("id"), msg("检测到%1$s没有生效中的劳动合同，不可%2$s。", 2, empName(bill), BusinessTypeEnum.getValueByKey(businessType)));
            }
        }
        return result;
    }

    /**
     * 劳动合同签订：员工同一任职类型下已有待生效的劳动合同时不可再签
     */
    public Map<Long, String> isContractValuingValidateBatch(List<DynamicObject> bills, Map<Long, List<DynamicObject>> empIdToContracts,
            Map<Long, DynamicObject> assignmentMap) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            if (ProtocolTypeEnum.CON.getCombKey().equals(bill.getString("protocoltype"))) {
                // A single pending labour contract under the same post type blocks the bill; the
                // message names the first one found.
                List<DynamicObject> pending = contractsOf(bill, empIdToContracts, assignmentMap, ProtocolTypeEnum.CON.getCombKey(), ContractStatusEnum.STATUS_PENDING.getCode());
                if (!pending.isEmpty()) {
                    result.put(bill.getLong("id"), msg("检测到%1$s已有待生效的劳动合同（合同编号：%2$s），不可再签订。", 3, empName(bill), pending.get(0).getString("number")));
                }
            }
        }
        return result;
    }

    /**
     * 协议（劳动合同除外）：同一工作关系下同单据类型（协议类型、业务类型）不能同时有进行中的申请单
     */
    public Map<Long, String> isProtocolInValueValidateBatch(List<DynamicObject> bills, Map<Long, List<DynamicObject>> empIdToApplyRows,
            Map<Long, DynamicObject> assignmentMap) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            // Besides the protocol type, the found apply must also have the bill's own business
            // type, so different business types do not block each other.
            DynamicObject apply = protocolTypeOf(bill) == null ? null : findInProgressApply(bill, empIdToApplyRows.getOrDefault(bill.getLong("employee.id"),
                    Collections.emptyList()), assignmentMap, protocolTypeOf(bill), bill.getString("businesstype"));
            if (apply != null) {
                result.put(bill.getLong("id"), msg("检测到%1$s在同一工作关系下已有进行中的同类申请单（单据编号：%2$s），不可重复发起。", 4,
                        empName(bill), apply.getString("billno")));
            }
        }
        return result;
    }

    /**
     * 协议（劳务类，劳动合同除外）：员工同类协议中有已超过服务期限（计划结束日期已过、未结束）需要顺延的协议时不可提交，本单的原合同除外
     */
    public Map<Long, String> isProtocolToBeValueValidateBatch(List<DynamicObject> bills, Map<Long, List<DynamicObject>> empIdToContracts,
            Map<Long, DynamicObject> assignmentMap) {
        Map<Long, String> result = new HashMap<>();
        // today is taken once, so all bills in the call are judged against the same day.
        Date today = new Date();
        for (DynamicObject bill : bills) {
            String protocolType = protocolTypeOf(bill);
            if (protocolType == null) {
                continue;
            }
            for (DynamicObject contract : contractsOf(bill, empIdToContracts, assignmentMap, protocolType, ContractStatusEnum.STATUS_IN_EFFECT.getCode())) {
                Date planEnd = contract.getDate("planenddate");
                // A contract is overdue when its planned end day is before today and it has no
                // actual end date. The bill's own old contract, matched by number, is exempt.
                if (planEnd != null && contract.getDate("enddate") == null && compareDay(planEnd, today) < 0
                        && !Objects.equals(contract.getString("number"), bill.getString("oldcontract.number"))) {
                    result.put(bill.getLong("id"), msg("检测到%1$s的%2$s（合同编号：%3$s）已超过服务期限，请先顺延或续签。", 5,
                            empName(bill), category(protocolType).getValue(), contract.getString("number")));
                    // The break keeps one message per bill, naming the first overdue contract.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 协议（劳动合同除外）：员工同一任职类型下已有同类待生效的协议时不可再签
     */
    public Map<Long, String> isProtocolValuingValidateBatch(List<DynamicObject> bills, Map<Long, DynamicObject> assignmentMap,
            Map<Long, List<DynamicObject>> empIdToContracts) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            String protocolType = protocolTypeOf(bill);
            if (protocolType == null) {
                continue;
            }
            List<DynamicObject> pending = contractsOf(bill, empIdToContracts, assignmentMap, protocolType, ContractStatusEnum.STATUS_PENDING.getCode());
            if (!pending.isEmpty()) {
                result.put(bill.getLong("id"), msg("检测到%1$s已有待生效的%2$s（合同编号：%3$s），不可再签订。", 6,
                        empName(bill), category(protocolType).getValue(), pending.get(0).getString("number")));
            }
        }
        return result;
    }

    /**
     * 合同开始日期不能早于员工入职日期，入职日期按合同编号取，取不到的不校验
     */
    public Map<Long, String> isCheckContractUseStartDateBatch(List<DynamicObject> bills, Map<String, Date> contractNumberToEntryDate) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            Date start = bill.getDate("startdate");
            // The entry date is looked up by the bill's contract number; a missing start date or
            // entry date skips the bill.
            Date entryDate = contractNumberToEntryDate.get(bill.getString("contractnumber"));
            if (start != null && entryDate != null && compareDay(start, entryDate) < 0) {
                result.put(bill.getLong("id"), msg("合同开始日期（%1$s）不能早于员工入职日期（%2$s）。", 7, day(start), day(entryDate)));
            }
        }
        return result;
    }

    /**
     * 合同编号与其他申请单（本批或已有的、未废弃的各类申请单）重复
     */
    public Map<Long, String> isExistsContractNumberBatch(List<DynamicObject> bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            String number = bill.getString("contractnumber");
            if (HRStringUtils.isEmpty(number)) {
                continue;
            }
            // In-batch duplicates are found by object identity, so the bill never matches itself
            // while other bills with the same number do.
            List<DynamicObject> others = new ArrayList<>();
            for (DynamicObject other : bills) {
                if (other != bill && number.equals(other.getString("contractnumber"))) {
                    others.add(other);
                }
            }
            // The stored bills are searched too, excluding this bill's id and deprecated bills.
            // Only billno is read from them.
            QFilter[] filters = {new QFilter("contractnumber", "=", number), new QFilter("id", "!=", bill.getLong("id")),
                    new QFilter("billstatus", "!=", BillStatusEnum.STATUS_DEPRECATED.getCode())};
            others.addAll(Arrays.asList(new HRBaseServiceHelper("hlcm_contractapplybase").queryOriginalArray("billno", filters)));
            if (!others.isEmpty()) {
                // In-batch duplicates are added first, so they are named ahead of stored ones.
                result.put(bill.getLong("id"), msg("合同编号“%1$s”已被申请单“%2$s”使用，请修改。", 8, number, others.get(0).getString("billno")));
            }
        }
        return result;
    }

    /**
     * 合同类型须属于协议类型对应的合同大类
     */
    public Map<Long, String> contractTypeCatValidateBatch(List<DynamicObject> bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            ContractTypeCatEnum cat = category(bill.getString("protocoltype"));
            DynamicObject contractType = bill.getDynamicObject("contracttype");
            // Unknown protocol types and empty contract types pass; otherwise the type's group
            // must equal the category's id.
            if (cat != null && contractType != null && contractType.getLong("group.id") != cat.getPkId()) {
                result.put(bill.getLong("id"), msg("合同类型“%1$s”不属于%2$s大类，请重新选择。", 9, contractType.getString("name"), cat.getValue()));
            }
        }
        return result;
    }

    /**
     * 流程签署日期≤试用期到期日期≤合同止
     */
    public String isDateEndSignValidate(DynamicObject bill) {
        Date sign = bill.getDate("signdate");
        Date probationEnd = bill.getDate("probationenddate");
        Date end = bill.getDate("planenddate");
        // The three pairs are checked in order and the first failure is returned. Example: sign
        // after probation end reports message 10 even if sign is also after the contract end.
        if (sign != null && probationEnd != null && compareDay(sign, probationEnd) > 0) {
            return msg("流程签署日期不能晚于试用期到期日期。", 10);
        }
        if (probationEnd != null && end != null && compareDay(probationEnd, end) > 0) {
            return msg("试用期到期日期不能晚于合同结束日期。", 11);
        }
        // This pair is still checked when the probation end date is empty, so sign and contract
        // end are compared directly.
        return sign != null && end != null && compareDay(sign, end) > 0 ? msg("流程签署日期不能晚于合同结束日期。", 12) : "";
    }

    /**
     * 合同起≤合同止
     */
    public String isDateStartEndValidate(DynamicObject bill) {
        Date start = bill.getDate("startdate");
        Date end = bill.getDate("planenddate");
        return start != null && end != null && compareDay(start, end) > 0 ? msg("合同开始日期不能晚于合同结束日期。", 13) : "";
    }

    /** 原合同的结束日期：已结束取结束日期，否则取计划结束日期 */
    private static Date oldEnd(DynamicObject old) {
        // An actual end date takes precedence over the planned one; both empty gives null, which
        // the callers treat as nothing to check.
        return old.getDate("enddate") != null ? old.getDate("enddate") : old.getDate("planenddate");
    }

    /**
     * 合同起始日期不能早于上次合同结束日期
     */
    public String isDateStartOldEnd2Validate(DynamicObject bill) {
        DynamicObject old = bill.getDynamicObject("oldcontract");
        Date start = bill.getDate("startdate");
        Date end = old == null ? null : oldEnd(old);
        // A start on the same day as the old end passes, since only an earlier day fails.
        return start != null && end != null && compareDay(start, end) < 0 ? msg("合同开始日期不能早于上次合同结束日期（%s）。", 14, day(end)) : "";
    }

    /**
     * 合同起始日期不能早于上次合同起始日期
     */
    public String isDateStartOldStartValidate(DynamicObject bill) {
        DynamicObject old = bill.getDynamicObject("oldcontract");
        Date start = bill.getDate("startdate");
        Date oldStart = old == null ? null : old.getDate("startdate");
        return start != null && oldStart != null && compareDay(start, oldStart) < 0 ? msg("合同开始日期不能早于上次合同开始日期（%s）。", 15, day(oldStart)) : "";
    }

    /**
     * 续签：开始日期为原合同结束日期的次日，结束日期晚于原合同结束日期
     */
    public String renewStartEndDate4OldContractValidate(DynamicObject bill) {
        DynamicObject old = bill.getDynamicObject("oldcontract");
        // Only renew bills with an old contract that has some end date are checked; all others
        // pass.
        if (!BusinessTypeEnum.RENEW.getCombKey().equals(bill.getString("businesstype")) || old == null || oldEnd(old) == null) {
            return "";
        }
        Date oldEnd = oldEnd(old);
        Date start = bill.getDate("startdate");
        Date end = bill.getDate("planenddate");
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(oldEnd);
        // Adds one calendar day in the default time zone, so a month end rolls to the 1st of the
        // next month.
        nextDay.add(Calendar.DATE, 1);
        // The start must fall exactly on that next day; a start given as empty skips this check.
        if (start != null && !day(start).equals(day(nextDay.getTime()))) {
            return msg("续签合同的开始日期应为原合同结束日期（%s）的次日。", 16, day(oldEnd));
        }
        // An end on the same day as the old end fails, because the end must be strictly later.
        return end != null && compareDay(end, oldEnd) <= 0 ? msg("续签合同的结束日期应晚于原合同结束日期（%s）。", 17, day(oldEnd)) : "";
    }

    /**
     * 新签、续签、改签的证件号码：必填，居民身份证须格式正确
     */
    public String checkIDCard(DynamicObject bill) {
        String cardNumber = bill.getString("cardnumber");
        if (HRStringUtils.isEmpty(cardNumber)) {
            return msg("%s的证件号码为空，请先维护证件号码。", 18, empName(bill));
        }
        // Only the resident ID card type gets a format check; other card types pass once a number
        // is present.
        boolean idCard = CertificateTypeEnum.ID_CARD.getCombKey() == bill.getLong("cardtype.id");
        return idCard && !IDCardUtils.validIdentityCardNo(null, "CN01", cardNumber) ? msg("%s的居民身份证号码格式错误，请修改。", 19, empName(bill)) : "";
    }

    /**
     * 电子签署：分录合同模板须支持电子签署
     */
    public String checkEleSign(DynamicObjectCollection entryRows, String msgSoFar) {
        // The text is loaded without arguments, so its %1$s and %2$s stay in place for
        // checkEntrySignWay to fill with the row number and template name.
        return checkEntrySignWay(entryRows, msgSoFar, SignWayEnum.ELECTRONIC.getCombKey(), msg("第%1$s行附属协议的合同模板“%2$s”不支持电子签署，请重新选择。", 20));
    }

    /**
     * 纸质签署：分录合同模板须支持纸质签署
     */
    public String checkPaperSign(DynamicObjectCollection entryRows, String msgSoFar) {
        return checkEntrySignWay(entryRows, msgSoFar, "2", msg("第%1$s行附属协议的合同模板“%2$s”不支持纸质签署，请重新选择。", 21));
    }

    /** 模板签署方式为空不限，否则为逗号分隔的可用签署方式 */
    private static String checkEntrySignWay(DynamicObjectCollection entryRows, String msgSoFar, String signWay, String text) {
        // New problems are appended to earlier ones, separated by a newline.
        StringBuilder message = new StringBuilder(msgSoFar == null ? "" : msgSoFar);
        for (int i = 0; i < entryRows.size(); i++) {
            DynamicObject template = entryRows.get(i).getDynamicObject("contracttemplate");
            String ways = template == null ? null : template.getString("signway");
            // An empty signway allows any way. Otherwise the allowed ways are split on commas and
            // must contain signWay exactly. Example: ways "1,3" with signWay "2" flags the row,
            // and the message shows row i+1, counting from 1.
            if (HRStringUtils.isNotEmpty(ways) && !Arrays.asList(ways.split(",")).contains(signWay)) {
                message.append(message.length() == 0 ? "" : "\n").append(String.format(text, i + 1, template.getString("name")));
            }
        }
        return message.toString();
    }
}
