package net.selrara.spotlight.base.view;

/**
 * This abstract class solves the issues between its sub classes having to manually
 * implement the same interfaces. This class handles them and the sub class just needs to
 * extend it to work.
 */
public abstract class VoiceSearchableRvFrag extends RvFrag implements VoiceSearchable {

    /**
     * Subclasses must assign this. While it is null, voice checks report false and queries passed
     * to setVoiceSearchQuery are dropped.
     */
    protected VoiceSearchCheckable viewModel;

    @Override
    public void onPause() {
        super.onPause();
        // Runs after super.onPause on every pause, so the saved state matches the list as it was
        // last shown.
        saveRecyclerViewState();
    }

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
