package callbacks;

/**
 * Interface for progress listeners.
 */
public interface ProgressListener {
	/**
	 * Called when the progress is changed.
	 * @param progress The progress value.
	 */
	void onProgress(float progress);
	/**
	 * Takes no progress value, unlike onProgress.
	 */
	void notifyChanged();
}
