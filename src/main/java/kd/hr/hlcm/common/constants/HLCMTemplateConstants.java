package kd.hr.hlcm.common.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants shared by the contract template operations.
 */
public final class HLCMTemplateConstants {

    /**
     * Properties that are not copied when a template (or one of its attachments) is copied into
     * a new row: the copy gets its own id and version fields, which the callers set themselves.
     */
    public static final Set<String> IGNORE_KEYS =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("id", "vid", "iscurrentversion")));

    private HLCMTemplateConstants() {
    }
}
