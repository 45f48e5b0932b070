/*
 * Converts an admin org, position or job id into the id of its history version valid today. It
 * queries the matching entity for a non-current row whose boid is that id and whose bsed–bsled
 * range covers today.
 */
package kd.hr.hlcm.business.infrastructure.client.hbpm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.business.domian.utils.HLCMDateUtils;

/**
 * 组织、岗位、职务服务客户端：把当前行政组织（haos_adminorghr）、岗位（hbpm_positionhr）、
 * 职务（hbjm_jobhr）的 id 换成今天生效的历史版本 id（同实体中 boid 为该 id 的非当前版本）
 */
public interface IHbpmService {

    static IHbpmService getInstance() {
        // Each call returns a new stateless instance that uses only the default methods.
        return new IHbpmService() {
        };
    }

    /** 行政组织历史版本 id，id 为空或无生效历史版本时返回 null */
    default Long getAdminOrgHis(Long id) {
        return hisId("haos_adminorghr", id);
    }

    /** 岗位历史版本 id */
    default Long getPosHis(Long id) {
        return hisId("hbpm_positionhr", id);
    }

    /** 职务历史版本 id */
    default Long getJobHis(Long id) {
        return hisId("hbjm_jobhr", id);
    }

    private Long hisId(String entity, Long id) {
        // A null or 0 id returns null without querying.
        if (id == null || id == 0L) {
            return null;
        }
        // iscurrentversion "0" limits the search to history rows; if none is valid today the
        // result is null.
        QFilter filter = new QFilter("boid", "=", id).and("iscurrentversion", "=", "0")
                .and(HLCMDateUtils.validToday("bsed", "bsled"));
        DynamicObject his = new HRBaseServiceHelper(entity).queryOne("id", new QFilter[]{filter});
        return his == null ? null : (Long) his.getPkValue();
    }
}
