/*
 * Exercises the save, changesave and delete operations of the contract template entity and the
 * save of the map configuration entity against the in-memory TestStore. Each test seeds JSON rows
 * and runs an operation, either through TestStore.run on stored ids or through
 * OperationServiceHelper on loaded objects. It then reads back template, history, keyword mapping
 * and attachment rows to check how they were linked to one another.
 */
package kd.hr.hlcm.database;

import static kd.hr.hlcm.TestStore.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

class TemplateOpsTest {
    /**
     * T is the template entity and H its history entity, whose vid points back to the template id.
     * A is the attachment entity, whose fbilltype and finterid name the owning entity and row.
     */
    static final String T = "hlcm_contracttemplate", H = "hlcm_contracttemplatehis", A = "bos_attachment";

    /**
     * Returns every row of entity whose prop equals value as an array, so tests can index the hits
     * or count them; no match gives an empty array.
     */
    static DynamicObject[] q(String entity, String prop, Object value) {
        return DataStore.query(entity, null, new QFilter(prop, "=", value)).toArray(new DynamicObject[0]);
    }

    /**
     * Loads the stored row, deletes it, then saves the loaded copy, so the save operation meets an
     * object that is not in the store, as on a first save. The object keeps its id, and the tests
     * read the saved row back under that same id.
     */
    static OperationResult runNew(String entity, long id) {
        DynamicObject o = load(entity, id);
        DataStore.delete(entity, id);
        return OperationServiceHelper.executeOperate("save", entity, new DynamicObject[] {o}, OperateOption.create());
    }

    @Test
    void firstSaveVersionsMappingAndAttachments() {
        // Template 500 carries two variable mappings and two attachments bound to it through
        // fbilltype and finterid.
        seed("{'" + T + "':[{id:500,varmap_entryentity:[{variable:'n',mapfield:'name'},{variable:'m',mapfield:'number'}]}],"
            + "'" + A + "':[{id:1,fbilltype:'" + T + "',finterid:500},{id:2,fbilltype:'" + T + "',finterid:500}]}");
        assertTrue(runNew(T, 500).isSuccess());
        // The first save creates one history row whose vid is the template id, and the template's
        // vid is then set to that history row's id.
        DynamicObject his = q(H, "vid", 500)[0], tpl = load(T, 500);
        long vid = his.getLong("id");
        assertEquals(vid, tpl.getLong("vid"));
        assertEquals("1", his.getString("iscurrentversion"));
        // A keyword mapping is created for the template and bound to the history id through
        // bizvid, with one entry per variable mapping (2 here).
        DynamicObject map = load("hrcs_keywordmapping", tpl.getLong("keywordmapping"));
        assertEquals(vid, map.getLong("bizvid"));
        assertEquals(2, map.getDynamicObjectCollection("entryentity").size());
        // Both attachments are copied onto the history row. The copy's fnumber uses the
        // templatehis prefix and the history id, while original 2 keeps the template prefix with
        // 500.
        DynamicObject[] copies = q(A, "finterid", vid);
        assertEquals(2, copies.length);
        assertEquals("rc-upload-templatehis-" + vid, copies[1].getString("fnumber"));
        assertEquals("rc-upload-template-500", load(A, 2).getString("fnumber"));
        // A second save of the now stored template adds no history row and no further copies: 2
        // originals plus 2 copies give 4 attachments.
        assertTrue(run(T, "save", new long[] {500}).isSuccess());
        assertEquals(1, q(H, "vid", 500).length);
        assertEquals(4, DataStore.query(A, null).size());
    }

    @Test
    void batchSaveMixingNewAndStoredTemplates() {
        // 499 stays stored, while 500 and 501 become new after the deletes below. 500 has a
        // mapping but no attachment; 501 has both.
        seed("{'" + T + "':[{id:499},{id:500,varmap_entryentity:[{variable:'n',mapfield:'name'}]},"
            + "{id:501,varmap_entryentity:[{variable:'n',mapfield:'name'}]}],'" + A + "':[{id:1,fbilltype:'" + T + "',finterid:501}]}");
        // The objects are loaded before the deletes, so one call saves a mix of new and stored
        // objects, in the order 500, 499, 501.
        DynamicObject[] batch = {load(T, 500), load(T, 499), load(T, 501)};
        DataStore.delete(T, 500);
        DataStore.delete(T, 501);
        assertTrue(OperationServiceHelper.executeOperate("save", T, batch, OperateOption.create()).isSuccess());
        // Stored 499 gets no history row. New 501 gets one, plus a keyword mapping and one
        // attachment copy bound to that history id.
        assertEquals(0, q(H, "vid", 499).length);
        long vid = q(H, "vid", 501)[0].getLong("id");
        assertEquals(vid, load("hrcs_keywordmapping", load(T, 501).getLong("keywordmapping")).getLong("bizvid"));
        assertEquals(1, q(A, "finterid", vid).length);
    }

    @Test
    void saveRefusesPresetAndBadMappings() {
        // Template 1 is system preset; template 2 maps variable a twice and leaves b without a
        // mapfield.
        seed("{'" + T + "':[{id:1,issyspreset:true},{id:2,varmap_entryentity:[{variable:'a',mapfield:'x'},"
            + "{variable:'a',mapfield:'y'},{variable:'b'}]}]}");
        // Each failure is one line keyed by template id. Template 2 reports two lines, one for
        // each bad row, counted from 1.
        assertEquals("1: 系统预置的合同模板数据，不允许执行该操作。\n2: 变量映射第2行：变量a已映射，不能重复映射。\n"
            + "2: 变量映射第3行：变量b未设置映射字段。\n", errors(run(T, "save", new long[] {1, 2})));
    }

    @Test
    void changeSaveMakesNewVersionAndMovesAttachments() {
        // History 600 is the current version of template 500. Attachment 1 belongs to the
        // template, while attachment 2, named c, belongs to the change form
        // hlcm_contracttemplatech.
        seed("{bos_user:[{id:7}],'" + T + "':[{id:500,vid:600,changereason:'r',modifier:7,modifytime:'2026-03-01',"
            + "varmap_entryentity:[{variable:'n',mapfield:'name'}]}],'" + H + "':[{id:600,vid:500,iscurrentversion:'1'}],"
            + "'" + A + "':[{id:1,fbilltype:'" + T + "',finterid:500},{id:2,fbilltype:'hlcm_contracttemplatech',finterid:500,name:'c'}]}");
        assertTrue(run(T, "changesave", new long[] {500}).isSuccess());
        DynamicObject tpl = load(T, 500), row = tpl.getDynamicObjectCollection("entryentity").get(0);
        long vid = tpl.getLong("vid");
        // The template's change entry records the old history id 600, the change reason r and
        // modifier 7 as the change person.
        assertEquals("600 r 7", row.getLong("hisid") + " " + row.getString("chchangereason") + " " + row.getLong("changeperson.id"));
        // The old history row stops being current; a new history row pointing back to 500 becomes
        // both the template's vid and the mapping's bizvid.
        assertEquals("0", load(H, 600).getString("iscurrentversion"));
        assertEquals(500, load(H, vid).getLong("vid"));
        assertEquals(vid, load("hrcs_keywordmapping", tpl.getLong("keywordmapping")).getLong("bizvid"));
        // The template's own attachment 1 is gone and a row with the templatehis prefix sits on
        // the new history row. The change-form attachment is rebound to the template, keeping its
        // name and taking the template fnumber.
        assertNull(load(A, 1));
        assertEquals("rc-upload-templatehis-" + vid, q(A, "finterid", vid)[0].getString("fnumber"));
        DynamicObject moved = q(A, "fbilltype", T)[0];
        assertEquals("c rc-upload-template-500", moved.getString("name") + " " + moved.getString("fnumber"));
    }

    @Test
    void presetTemplateNotDeleted() {
        seed("{'" + T + "':[{id:1,issyspreset:true},{id:2}]}");
        // Only preset 1 is refused; template 2 is deleted in the same call.
        assertEquals("1: 系统预置的合同模板数据，不允许执行该操作。\n", errors(run(T, "delete", new long[] {1, 2})));
        assertNotNull(load(T, 1));
        assertNull(load(T, 2));
    }

    @Test
    void mapConfigKeywordsUnique() {
        // Keyword n appears at ids 1 and 3, so saving 1 clashes with stored row 3, while m at id 2
        // is unique.
        seed("{hlcm_mapconfig:[{id:1,number:'n'},{id:2,number:'m'},{id:3,number:'n'},{id:4,number:'k'}]}");
        assertEquals("1: 关键字n已存在映射配置，不能重复配置。\n", errors(run("hlcm_mapconfig", "save", new long[] {1, 2})));
        // Two copies of row 4 get id 0 and the new keyword z, so they clash only with each other,
        // and the error is reported under id 0.
        DynamicObject a = load("hlcm_mapconfig", 4), b = load("hlcm_mapconfig", 4);
        for (DynamicObject o : new DynamicObject[] {a, b}) {
            o.set("id", 0);
            o.set("number", "z");
        }
        assertEquals("0: 关键字z已存在映射配置，不能重复配置。\n", errors(
            OperationServiceHelper.executeOperate("save", "hlcm_mapconfig", new DynamicObject[] {a, b}, OperateOption.create())));
    }
}
