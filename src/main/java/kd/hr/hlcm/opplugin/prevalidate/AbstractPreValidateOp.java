/*
 * Adds the property keys listed in the PreValidateOp annotation on the concrete subclass to the
 * fields the operation loads, so later stages can read them; nothing is added without the
 * annotation or keys.
 */
package kd.hr.hlcm.opplugin.prevalidate;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 操作校验基类
 */
public class AbstractPreValidateOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        PreValidateOp preValidateOp = this.getClass().getAnnotation(PreValidateOp.class);
        if (preValidateOp == null) {
            return;
        }

        String[] properties = preValidateOp.onPrepareProperties();
        if (properties.length == 0) {
            return;
        }

        evt.getFieldKeys().addAll(Arrays.stream(properties).collect(Collectors.toList()));
    }
}
