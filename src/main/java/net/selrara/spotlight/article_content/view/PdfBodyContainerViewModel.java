/*
 * A ViewModel that holds PDF download state: an OkHttp response body, a progress bar, an initial
 * file name and a snackbar. It owns the response body: replacing it with a different body closes
 * the old one, and clearing the ViewModel closes the current one.
 */
package net.selrara.spotlight.article_content.view;

import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import com.google.android.material.snackbar.Snackbar;

import okhttp3.ResponseBody;

public class PdfBodyContainerViewModel extends ViewModel {

    private ResponseBody pdfBody;
    private ProgressBar progressBar;
    private String initialFileName;
    private Snackbar snackbar;

    public ResponseBody getPdfBody() {
        return pdfBody;
    }

    public void setPdfBody(ResponseBody pdfBody) {
        // Setting the same instance again does not close it; setting null closes the current body
        // and drops it.
        if (this.pdfBody != null && this.pdfBody != pdfBody) {
            this.pdfBody.close();
        }
        this.pdfBody = pdfBody;
    }

    @Override
    protected void onCleared() {
        // The body is closed exactly once here and nulled so it cannot be used after the ViewModel
        // is cleared.
        if (pdfBody != null) {
            pdfBody.close();
            pdfBody = null;
        }
        super.onCleared();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Holds the view reference as given; nothing here clears it when the ViewModel is cleared.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public String getInitialFileName() {
        return initialFileName;
    }

    public void setInitialFileName(String initialFileName) {
        this.initialFileName = initialFileName;
    }

    public Snackbar getSnackBar() {
        return snackbar;
    }

    public void setSnackBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

}
