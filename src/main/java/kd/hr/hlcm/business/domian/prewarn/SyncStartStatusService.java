package kd.hr.hlcm.business.domian.prewarn;

/**
 * 删除预警单删除时，同步员工合同状态；同步不续签预警列表数据状态（hlcm_prewarning）
 */
public class SyncStartStatusService {
    private static final SyncStartStatusService INSTANCE = new SyncStartStatusService();

    public static SyncStartStatusService getInstance() {
        return INSTANCE;
    }
}
