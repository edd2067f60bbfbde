/*
 * Holds the state of a writer-or-publisher selection step: the Dialog being shown, the chosen
 * Writer, and whether to follow from the all-articles option. It also holds a LiveData of one-shot
 * events carrying the outcome of a follow action. Each event pairs the followed WriterBase with
 * its FollowEnum state.
 */
package net.selrara.spotlight.base.viewmodel;

import android.app.Dialog;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;

public class WritersPublisherSelectViewModel extends ViewModel {

    private Dialog dialog;
    private Writer writer;
    /**
     * Only stored and returned here. Callers set it and read it back.
     */
    private boolean doFollowOnAllArticleOption;

    private MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> writerFollowResult = new MutableLiveData<>();
    /**
     * Returns the mutable LiveData itself, so callers can post follow results directly.
     */
    public MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> getWriterFollowResult() { return writerFollowResult; }

    public Writer getWriter() {
        return writer;
    }

    public void setWriter(Writer w) {
        this.writer = w;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog d) {
        this.dialog = d;
    }

    public boolean isDoFollowOnAllArticleOption() {
        return doFollowOnAllArticleOption;
    }

    public void setDoFollowOnAllArticleOption(boolean doFollowOnAllArticleOption) {
        this.doFollowOnAllArticleOption = doFollowOnAllArticleOption;
    }
}
