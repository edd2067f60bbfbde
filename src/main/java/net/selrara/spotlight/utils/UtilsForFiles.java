/*
 * Saves a downloaded PDF response body into a document the user picks through the system
 * create-document screen. startPdfFileChooser stores the suggested file name and the body in the
 * view model, then launches the picker. handlePdfDownloading must then be called with that
 * launcher's result: it reads the body back from the view model and copies it to the returned URI.
 * Once a URI comes back, the progress bar and the preparing-PDF snackbar held by the view model
 * are removed, whether the copy succeeds or fails.
 */
package net.selrara.spotlight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.util.Pair;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.PdfBodyContainerViewModel;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;

import okhttp3.ResponseBody;

/**
 * All utils that deal with files
 */
public class UtilsForFiles {

    private static final String TAG = "UtilsForFiles";

    /**
     * The body is parked in the view model before launching because the later result callback
     * receives only the ActivityResult, so the view model is the only route to the data; a name
     * "my-article" is offered as "my-article.pdf".
     */
    public static void startPdfFileChooser(PdfBodyContainerViewModel pdfBodyContainerViewModel,
                                           Pair<String, ResponseBody> pdfContent,
                                           ActivityResultLauncher<Intent> resultLauncher) {
        String pdfFileName = pdfContent.first;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        String fileNamePdf = pdfFileName + ".pdf";
        intent.putExtra(Intent.EXTRA_TITLE, fileNamePdf);
        // Kept so a failed copy can report which file was being saved.
        pdfBodyContainerViewModel.setInitialFileName(fileNamePdf);
        pdfBodyContainerViewModel.setPdfBody(pdfContent.second);
        resultLauncher.launch(intent);
    }

    public static void handlePdfDownloading(Context context,
                                            ActivityResult result,
                                            PdfBodyContainerViewModel pdfBodyContainerViewModel) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ResponseBody pdfBody = pdfBodyContainerViewModel.getPdfBody();
        // On cancel or a missing body this returns before the finally block, so the loading
        // indicators are left as they are.
        if (result.getResultCode() != Activity.RESULT_OK || pdfBody == null) {
            // nothing to do here - user has cancelled the file creation,
            // or there is no body
            return;
        }
        Intent resultData = result.getData();
        if (resultData != null) {
            String initialFileName = pdfBodyContainerViewModel.getInitialFileName();
            try {
                // Copies in 4096-byte chunks until read returns -1, writing only the count read; a
                // 10000-byte body goes out as 4096, 4096 and 1808 bytes.
                byte[] fileReader = new byte[4096];
                inputStream = pdfBody.byteStream();
                outputStream = context.getContentResolver().openOutputStream(resultData.getData());
                // write the response body into the file
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                SnackAndToastUtils.showToast(context, R.string.pdf_successfully_downloaded);

            } catch (IOException e) {
                // something went wrong in the download
                showPdfDownloadError(context, pdfBodyContainerViewModel, "PDF IOException", initialFileName);
            } finally {
                // Runs after success and failure alike; on an IOException the indicators were
                // already removed by showPdfDownloadError, so this second call finds no snackbar.
                removeLoadingIndicators(pdfBodyContainerViewModel);
                // A failure while closing shows the error toast even if the success toast was
                // already shown.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    // still let the user know the download has failed
                    showPdfDownloadError(context, pdfBodyContainerViewModel, "PDF Stream IOException", initialFileName);
                }
            }
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the bar up until removeLoadingIndicators dismisses it.
     */
    public static Snackbar createPreparingPdfSnack(View view) {
        return SnackAndToastUtils.getSnackBarView(view, view.getContext().getString(R.string.preparing_pdf), BaseTransientBottomBar.LENGTH_INDEFINITE);
    }

    private static void showPdfDownloadError(Context context, PdfBodyContainerViewModel pdfBodyContainerViewModel,
                                             String info, String initialFileName) {
        removeLoadingIndicators(pdfBodyContainerViewModel);
        // The stored file name is logged as the article slug to identify the failed download.
        LoggingUtils.logError(TAG, new SpotlightAndroidException(info), " while downloading PDF with article slug " + initialFileName);
        SnackAndToastUtils.showErrorToast(context, context.getString(R.string.article_pdf_download_error));
    }

    private static void removeLoadingIndicators(PdfBodyContainerViewModel pdfBodyContainerViewModel) {
        UtilsForViews.handleViewDisplays(View.GONE, pdfBodyContainerViewModel.getProgressBar());
        Snackbar snackBar = pdfBodyContainerViewModel.getSnackBar();
        if (snackBar != null) {
            snackBar.dismiss();
            // Clearing the reference makes a repeated call skip the dismiss, which happens when
            // both the error path and the finally block run.
            pdfBodyContainerViewModel.setSnackBar(null);
        }
    }
}
