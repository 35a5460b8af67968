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
import java.util.Objects;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {  //Downloads a file in the background and reports the progress
    private String pathFile = "";
    interface OnPreExecuteListener{        // callbacks for the download's start, progress and end
        void onPreExecute();             //when task is about to be executed it call this on the UI thread
        void setProgress(int progress);
        void onPostExecute();          //after the background computation has finished it will call this on the UI thread
    }

    private OnPreExecuteListener mListener;

    @Override
    protected void onPreExecute() {      //calls onPreExecute on the listener if one is set
        super.onPreExecute();
        if(mListener!=null)
        {
            mListener.onPreExecute();
        }
    }
    protected String doInBackground(String... f_url) {
        int count;            
        try {
            String url = f_url[0];
            String fileName = f_url[1];
            String storagePath = f_url[2];
            pathFile = storagePath +"/"+ fileName;
            File folder = new File(storagePath);
            if (!folder.exists()) {
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();
            }
            URL url2 = new URL(url);
            URLConnection connection = url2.openConnection();
            connection.connect();
            int lenghtOfFile = connection.getContentLength();
            InputStream input = new BufferedInputStream(url2.openStream());

            OutputStream output = new FileOutputStream(pathFile);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            Log.e("Error: ", Objects.requireNonNull(e.getMessage()));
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
            mListener.onPostExecute();
        }
    }

    void setListener(OnPreExecuteListener listener) {    //sets the listener
        mListener = listener;
    }

}
