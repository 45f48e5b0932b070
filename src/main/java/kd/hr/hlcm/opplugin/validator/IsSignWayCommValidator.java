/*
 * Checks each bill's sign way against its certificate type and its entry rows. For electronic
 * signing (sign way "1") the certificate type must be one of the four types in cardTypeSets.
 * Unless ContractSignUtils says entry data need not be checked, the entry rows then go to the
 * electronic check or, for sign way "2", the paper check of ContractSignApplyRepository. The two
 * checks are independent, so one bill can receive two fatal errors.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;
import kd.hr.hlcm.business.domian.utils.ContractSignUtils;
import kd.hr.hlcm.common.enums.CertificateTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

public class IsSignWayCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsSignWayCommValidator.class);

    /**
     * Unmodifiable set of the combined keys of the ID card, passport and the two mainland travel
     * permits; it is compared with the "id" of the selected cardtype, so a match needs those keys
     * to equal the ids.
     */
    private static final Set<Long> cardTypeSets = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(CertificateTypeEnum.ID_CARD.getCombKey(),
            CertificateTypeEnum.PASSPORT.getCombKey(),
            CertificateTypeEnum.HONG_KONG_AND_MACAO_RESIDENTS_MAINLAND_PASS.getCombKey(),
            CertificateTypeEnum.TAIWAN_RESIDENTS_MAINLAND_PASS.getCombKey())));

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // 获取当前操作的数数据对象
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            DynamicObject cardType = dynamicObject.getDynamicObject("cardtype");
            String signWay = dynamicObject.getString("signway");
            DynamicObjectCollection dys = dynamicObject.getDynamicObjectCollection("entryentity");
            // A null card type skips this check, as does any sign way other than "1".
            if (cardType != null && SignWayEnum.ELECTRONIC.getCombKey().equals(signWay) && !cardTypeSets.contains(cardType.getLong("id"))) {
                String errorMsg = ResManager.loadKDString("检测到当前员工的签署方式为“电子签署”，证件类型仅支持中国居民身份证、护照、港澳居民往来内地通行证、台湾居民来往大陆通行证，请修改。",
                        "IsSignWayValidator_1", "hr-hlcm-business", new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
            // Starts empty and is passed into the repository check, whose return value replaces
            // it; it stays empty when no entry check runs.
            String tmpMsg = "";
            // Entry checks run only when the bill has entry rows and notCheckEntryData returns
            // false.
            if (!CollectionUtils.isEmpty(dys) && !ContractSignUtils.notCheckEntryData(dynamicObject)) {
                if (SignWayEnum.ELECTRONIC.getCombKey().equals(signWay)) {
                    tmpMsg = ContractSignApplyRepository.getInstance().checkEleSign(dys, tmpMsg);
                } else if ("2".equals(signWay)) {
                    tmpMsg = ContractSignApplyRepository.getInstance().checkPaperSign(dys, tmpMsg);
                } else  {
                    // Any other sign way only logs a warning, so no entry error can arise for it.
                    LOG.warn("signWay|{}", signWay);
                }

            }

            // An empty message means the entry checks found nothing to report.
            if (HRStringUtils.isNotEmpty(tmpMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, tmpMsg);
            }
        }

        LOG.info("IsSignWayCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
