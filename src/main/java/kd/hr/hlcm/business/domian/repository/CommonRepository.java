package kd.hr.hlcm.business.domian.repository;

/**
 * 通用查询
 */
public class CommonRepository {
}
