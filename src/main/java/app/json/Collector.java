/*
 * Turns a Log into CommonSchemaLog entries through collect, and makes a new Log through create.
 */
package app.json;

import java.util.Collection;

import com.microsoft.appcenter.ingestion.models.Log;

import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;

public interface Collector {
    Collection<CommonSchemaLog> collect(Log ctx);

    Log create();
}
