package kd.hr.hlcm.business.domian.utils;

/**
 * 合同签署工具
 */
public class ContractSignUtils {
}
