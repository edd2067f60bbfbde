package net.selrara.spotlight.base.view;

/**
 * This abstract class solves the issues between its sub classes having to manually
 * implement the same interfaces. This class handles them and the sub class just needs to
 * extend it to work.
 */
public abstract class VoiceSearchableBaseFragment extends BaseFragment implements VoiceSearchable {

    /**
     * Subclasses must assign this. While it is null, lastSearchWasVoice reports false and
     * setVoiceSearchQuery drops the query.
     */
    protected VoiceSearchCheckable viewModel;

    /*******************************************************************************
     * VoiceSearchable interface implementation
     *******************************************************************************/

    @Override
    public boolean lastSearchWasVoice() {
        if (viewModel == null) return false;
        return viewModel.lastSearchWasVoice();
    }

    @Override
    public void setVoiceSearchQuery(String query) {
        if (viewModel != null) viewModel.setVoiceSearchQuery(query);
    }

    public abstract void initSearchViewDisplay();
}
