/*
 * Shows a PDF named by the intent's "fileName" extra from the app's external "pdfs" folder, first
 * downloading it from the storage URL when it is not there yet. The download runs through
 * DownloadFileFromURL, whose listener drives a progress dialog. When the download ends, the
 * listener either shows the file or offers a retry that recreates the activity. A banner ad is
 * loaded in both cases.
 */
package com.rallatra.gyaanschool.custom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.GraphQl;

import java.io.File;
import java.util.Objects;

public class PdfActivity extends AppCompatActivity {
    private String fileName;
    private PDFView pdfView;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {/*shows the pdf, downloading it from the server first if it isn't stored yet.*/
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // requireNonNull throws when external storage is unavailable and getExternalFilesDir
        // returns null.
        String path = Objects.requireNonNull(getExternalFilesDir("pdfs")).getAbsolutePath();
        parseIntent();
        mapToXml();
        // Without a file name there is nothing to open or download, so the activity closes.
        if (fileName == null || fileName.isEmpty()) {
            finish();
            return;
        }

        final File file = new File(path + "/" + fileName);
        // A file already present is shown without any network access.
        if (file.exists()) {
            showPdf(file);
        } else {
            DownloadFileFromURL downloadTask = new DownloadFileFromURL(); /*downloads the file from the URL execute function*/
            downloadTask.setListener(new DownloadFileFromURL.DownloadListener() {
                @Override
                public void onPreExecute() {
                    pd = new ProgressDialog(PdfActivity.this);
                    pd.setTitle("Downloading...");
                    pd.setMessage("Please wait.");

                    pd.setMax(100);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    pd.setCancelable(false);

                    pd.show();
                }

                @Override
                public void setProgress(int progress) {
                    // Progress arrives as a whole percentage, matching the dialog maximum of 100.
                    pd.setProgress(progress);
                }

                @Override
                public void onPostExecute(boolean downloaded) {
                    if (pd != null)
                        pd.dismiss();
                    if (downloaded)
                        showPdf(file);
                    else
                        Helper.showRetryDialog(PdfActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                recreate();
                            }
                        });
                }
            });
            // The task reads its arguments by position as URL, file name, then folder, so "a.pdf"
            // is fetched from the storage URL plus "a.pdf" and saved as path/a.pdf.
            downloadTask.execute(GraphQl.getStorageUrl() + fileName, fileName, path);
        }

        initializeAd();
    }

    private void initializeAd() {
        AdView adView = findViewById(R.id.adView); /*loads the google ad*/
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void showPdf(File file) {
        pdfView.fromFile(file) /*have pdf load parameters*/
                .enableSwipe(true)
                .swipeHorizontal(false)
                .spacing(0)
                .load();
    }

    private void mapToXml() {
        pdfView = findViewById(R.id.pdfView); /*link xml file with java file*/
    }

    private void parseIntent() {
        Intent intent = getIntent();     /*gets the file name passed with the intent*/
        fileName = intent.getStringExtra("fileName");
    }
}
