/*
 * Compresses a batch of image files on a background thread, writing each one as a JPEG into
 * zipPath. Progress is sent as a percentage to an optional Handler, and the list of output paths
 * is handed to an optional listener on the main thread. setZipPath must be called before execute;
 * otherwise doInBackground throws whenever it receives any lists.
 */
package cn.rendaren.wholesale.imagepress;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BmpZipTask extends AsyncTask<List<String>, Integer, List<String>> {

    /**
     * Refilled in onPostExecute with the final output paths; the same-named local in
     * doInBackground shadows it.
     */
    public List<String> compressPaths = new ArrayList<String>();
    private Handler handler;
    private String zipPath;
    public static final int WHAT = 0;
    private isLoadDataListener loadListener;

    public BmpZipTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * With this constructor no handler is set, so progress updates are dropped.
     */
    public BmpZipTask() {
        super();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Queues a starting value of 0 so the handler sees progress begin before any file is
        // processed.
        publishProgress(0);
        System.gc();
    }

    @Override
    protected List<String> doInBackground(List<String>... lists) {
        // Stays null when no lists are passed, and onPostExecute then reports an empty list.
        List<String> compressPaths = null;
        // Flattens every argument list into one, skipping null lists and null or empty path
        // strings.
        if (lists != null && lists.length != 0) {
            List<String> filePaths = new ArrayList<String>();
            for (int i = 0; i < lists.length; i++) {
                if (lists[i] != null) {
                    for (int n = 0; n < lists[i].size(); n++) {
                        if (!TextUtils.isEmpty(lists[i].get(n))) {
                            filePaths.add(lists[i].get(n));
                        }
                    }
                }
            }
            // Checked after flattening, so the exception is thrown even if every path was filtered
            // out.
            if (android.text.TextUtils.isEmpty(zipPath)) {
                throw new NullPointerException("zipPath is illegal");
            }
            compressPaths = new ArrayList<String>();
            for (int i = 0; i < filePaths.size(); i++) {
                // The index keeps file names distinct within one run even when several files are
                // written in the same millisecond.
                String fileName = System.currentTimeMillis() + "_" + i + ".jpg";
                BitmapResizeUtil.compressBitmap(filePaths.get(i), zipPath,
                        fileName,
                        RotatePictureUtil.getBitmapDegree(filePaths.get(i)));
                // zipPath is joined to the file name with no separator, so it must already end
                // with one.
                compressPaths.add(zipPath + fileName);
                // progress in percent of compressed files
                publishProgress((int) (((float) compressPaths.size() / filePaths.size()) * 100));
                System.gc();
            }
        }
        return compressPaths;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        super.onPostExecute(strings);
        // Sends a final 100 even when there were no files to process.
        publishProgress(100);
        compressPaths.clear();
        if (strings != null) {
            compressPaths.addAll(strings);
        }
        // The listener is not called if the task is cancelled, because onPostExecute does not run
        // in that case.
        if (loadListener != null) {
            loadListener.loadComplete(compressPaths);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... positions) {
        super.onProgressUpdate(positions);
        if (handler != null && positions != null && positions.length > 0) {
            Message message = handler.obtainMessage();
            message.what = WHAT;
            // Only the first value is forwarded, as arg1 of a message whose what is WHAT.
            message.arg1 = positions[0];
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setLoadDataComplete(isLoadDataListener dataComplete) {
        loadListener = dataComplete;
    }

    public interface isLoadDataListener {
        void loadComplete(List<String> complete);
    }
}
