/*
 * Serves as the base for adapters that fill themselves from a background AsyncTask. A subclass
 * parses its data in onDataParserInBackground and passes each DataItem to
 * AsyncDataParser.publishProgress. Those items arrive one at a time on the main thread in
 * onDataParserProgressUpdate. The Boolean result then arrives in onDataParserPostExecute.
 * startAsyncTask creates a new parser on each call and runs it on the shared thread-pool executor.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.os.AsyncTask;

import picture.image.photo.gallery.folder.models.DataItem;

public abstract class AsyncTaskAdapter extends SelectorAdapter {

    abstract Boolean onDataParserInBackground(AsyncDataParser dataParser);

    abstract void onDataParserPreExecute();

    abstract void onDataParserPostExecute(Boolean result);

    abstract void onDataParserProgressUpdate(DataItem item);

    public void startAsyncTask() {
        AsyncDataParser parser = new AsyncDataParser();
        parser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AsyncTaskAdapter(Context context) {
        super(context);
    }

    class AsyncDataParser extends AsyncTask<Void, DataItem, Boolean> {

        @Override
        protected void onPreExecute() {
            onDataParserPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return onDataParserInBackground(AsyncDataParser.this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDataParserPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(DataItem... values) {
            // Only the first value is used, because the public publishProgress always passes
            // exactly one item.
            onDataParserProgressUpdate(values[0]);
        }

        public void publishProgress(DataItem item) {
            // exposes the protected AsyncTask.publishProgress to the adapter
            super.publishProgress(item);
        }
    }
}
