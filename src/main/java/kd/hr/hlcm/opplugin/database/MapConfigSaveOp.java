/*
 * Registers MapConfigValidator on this save operation, so every entity passes through it before
 * the save goes ahead.
 */
package kd.hr.hlcm.opplugin.database;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.MapConfigValidator;

public final class MapConfigSaveOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new MapConfigValidator());
    }
}
