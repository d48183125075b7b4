package com.elraro.news.view.ptr;

public interface ILoadingLayout {

    /**
     * A pull moves through RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH and then REFRESHING. LOADING
     * is deprecated, so new code should not set it.
     */
    public static enum State {
        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET,

        /**
         * When the UI is in a state which means that the user has started
         * Pulling to Refresh, but has not yet met the threshold.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which means that the user has pulled enough
         * to refresh
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a
         * pull-gesture.
         */
        REFRESHING,

        /**
         * 加载更多
         */
        @Deprecated
        LOADING,

        /**
         * 无更多数据
         */
        NO_MORE_DATA
    }

    /**
     * Called when the UI has been pulled by the user.
     * 
     * @param scale
     *            - scale of the current pull compared to the threshold.
     */
    public void onPull(float scale);

    /**
     * @return The content size of this layout.
     */
    public int getContentSize();

    /**
     * Should return the value most recently passed to setState, or NONE before any call.
     */
    public State getState();

    public void setState(State state);

}
