package tasks;

import android.os.AsyncTask;

/**
 * Base of the app's background commands: doInBackground on a worker thread, onPostExecute on the
 * main thread, started with execute() or executeOnExecutor().
 */
public abstract class AsyncCommandTask<Params, Result> extends AsyncTask<Params, Void, Result> {
}
