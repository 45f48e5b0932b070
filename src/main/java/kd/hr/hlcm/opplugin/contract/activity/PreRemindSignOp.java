package kd.hr.hlcm.opplugin.contract.activity;

import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 *@Description 提醒
 */
public class PreRemindSignOp extends HRDataBaseOp {

}
