package callback;

/**
 * Callbacks of the persistence commands.
 */
public class TaskCallbacks {

    public interface CallbackListener {
        /**
         * The save path treats resultCode -1 as failure; the load path passes the loaded list as
         * data.
         */
        void onResult(int resultCode, Object data);
    }
}
