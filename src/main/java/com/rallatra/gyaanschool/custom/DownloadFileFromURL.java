package com.rallatra.gyaanschool.custom;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {  //Downloads a file in the background and reports the progress
    private String pathFile = "";
    interface DownloadListener{        // callbacks for the download's start, progress and end
        void onPreExecute();             //when task is about to be executed it call this on the UI thread
        void setProgress(int progress);
        void onPostExecute(boolean downloaded); //after the background computation has finished it will call this on the UI thread; false when the download failed
    }

    private DownloadListener mListener;

    @Override
    protected void onPreExecute() {      //calls onPreExecute on the listener if one is set
        super.onPreExecute();
        if(mListener!=null)
        {
            mListener.onPreExecute();
        }
    }
    protected String doInBackground(String... params) {
        int count;            
        try {
            String fileName = params[1];
            String storagePath = params[2];
            pathFile = storagePath +"/"+ fileName;
            File folder = new File(storagePath);
            if (!folder.exists()) {
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();
            }
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            int lengthOfFile = connection.getContentLength();
            // Both streams are closed however the copy ends.
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(pathFile)) {

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The length is -1 when the server does not send it; then no progress is shown.
                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
            }
        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
            // A failed download leaves no partial file behind and returns no path.
            //noinspection ResultOfMethodCallIgnored
            new File(pathFile).delete();
            return null;
        }

        return pathFile;
    }

    protected void onProgressUpdate(String... progress) {
        if(mListener!=null)
        {
            mListener.setProgress(Integer.parseInt(progress[0]));
        }
    }

    @Override
    protected void onPostExecute(String fileName) {
        if(mListener!=null)
        {
            mListener.onPostExecute(fileName != null);
        }
    }

    void setListener(DownloadListener listener) {    //sets the listener
        mListener = listener;
    }

}
