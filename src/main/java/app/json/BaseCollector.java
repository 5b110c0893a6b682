/*
 * Base Collector whose collect returns an immutable empty list for every log, so subclasses only
 * need to implement create.
 */
package app.json;

import java.util.Collection;
import java.util.Collections;

import com.microsoft.appcenter.ingestion.models.Log;

import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;

public abstract class BaseCollector implements Collector {
    @Override
    public Collection<CommonSchemaLog> collect(Log ctx) {
        return Collections.emptyList();
    }
}
