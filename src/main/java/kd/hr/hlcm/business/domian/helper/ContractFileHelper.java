package kd.hr.hlcm.business.domian.helper;

/**
 * 合同档案帮助类
 */
public class ContractFileHelper {
}
